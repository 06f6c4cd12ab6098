package com.beltevex.lyteRAD.ui.wizards;

import java.util.Vector;

/**
 * The flow object keeps track of the  steps of the wizard.
 * The flow object is contained in the wizard. When the next step of the 
 * algorithm(flow) has to be executed. the next() method on the flow object 
 * should be called which will return the right step to execute.
 * 
 *
 */
public class Flow {
	Vector steps;
	Step currentStep=null;
	public Flow(){
		steps=new Vector();
	}
	
	/**
	 * Adds a step to the flow. Its important that a step uses this method
	 * so that it references the previous step and the next step.
	 * @param step
	 */
	public void addStep(Step step){
		// A step joins the chain only here. The first step keeps a null previous link and the last
		// step a null next link.
		if(steps.size()>0){
			Step prevStep=(Step)steps.get(steps.size()-1);
			prevStep.setNextStep(step);
			step.setPrevStep(prevStep);
			steps.add(step);
		}else{
			steps.add(step);
		}
	}
	
	/**
	 * The first call returns the first step and later calls follow the next links, giving null
	 * past the last step. Check hasNext() first.
	 */
	public Step next(){
			
		if(currentStep==null){
			currentStep=(Step)steps.get(0);
		}else{
			currentStep=currentStep.getNextStep();
		}
		return currentStep;
	}
	
	
	/**
	 * Only valid once next() has set a current step. Check hasPrev() first.
	 */
	public Step prev(){
		currentStep=currentStep.getPrevStep();
		return currentStep;
	}
	
	
	public boolean hasNext(){
		// Before the first next(), this is true whenever the flow has at least one step.
		if(currentStep==null && steps.size()>0){
			return true;
		}
		if(currentStep.getNextStep()!=null){
			return true;
		}
		
		return false;
	}
	
	public boolean hasPrev(){
		if(currentStep!=null && currentStep.getPrevStep()!=null){
			return true;
		}
		return false;
	}
}
