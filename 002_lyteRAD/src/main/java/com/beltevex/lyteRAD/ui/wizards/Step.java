package com.beltevex.lyteRAD.ui.wizards;

import java.util.Iterator;
import java.util.Vector;

/**
 * 
 * The <code>Step<code/> object represents one step of the wizard. 
 * Using the <code>Flow<code/> object, you can use the <code>Step<code/> to 
 * navigate to the correct step.
 *
 */
public class Step {
	String message;
	private String title;
	private  Step nextStep=null;
	private  Step prevStep=null;
	
	/**
	 * getAllParameters returns this same Vector, not a copy, so callers that modify it change the
	 * step.
	 */
	Vector parameters;
	public Step(String message, String title){
		this.message=message;
		this.title=title;
		parameters=new Vector();
	}

	public void addParameter(WizardParameter wp){
		parameters.add(wp);
	}
	
	
	public Iterator getParamsIterator(){

		return parameters.iterator();
		
	}
	
	public Vector getAllParameters() {
		return parameters;
	}

	public String getText(){
		return message;
	}

	public Step getNextStep() {
		return nextStep;
	}

	/**
	 * Flow.addStep sets both links. Changing them by hand can make next() and prev() disagree with
	 * the order in Flow.
	 */
	public void setNextStep(Step nextStep) {
		this.nextStep = nextStep;
	}

	public Step getPrevStep() {
		return prevStep;
	}

	public void setPrevStep(Step prevStep) {
		this.prevStep = prevStep;
	}
	
	
	
	/**
	 * Override this method to provide your custom valiadation
	 * @return false if any parameter has no value or an empty string value
	 */
	protected boolean isValid(){
				
		// A step with no parameters is valid, and a non-String value only has to be non-null.
		Iterator itr=this.getParamsIterator();
		
		while(itr.hasNext()){
			
			WizardParameter param=(WizardParameter)itr.next();
			
			if(param.getValue()==null){
				return false;
			}
			
			if((param.getValue() instanceof String) && (((String) param.getValue()).isEmpty())){
				return false;
			}
			
			
		}
		return true;
	}
	
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title){
		this.title=title;
	}
	
	//to be overriden for a custom action to be executed on this step
	public void action() throws WizardException{

	}
	
}
