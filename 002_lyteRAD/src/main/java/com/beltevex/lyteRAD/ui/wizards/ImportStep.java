/*
 * Runs the last step of an import. action gathers the parameters of this step and of every step
 * before it and picks the values named Location, Workspace and Tablename. It passes them to an
 * Importer that reads XML or CSV according to the type given to the constructor.
 */
package com.beltevex.lyteRAD.ui.wizards;

import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.utils.Importer;

import java.util.Iterator;
import java.util.Vector;

/**
 * The <code>ImportStep</code> executes the final step of the import wizard which involves importing the 
 * data of a selected XML or CSV file.
 * 
 *
 */
public class ImportStep extends Step{
	public static byte XML=0;
	/**
	 * importType is compared with these, so a type matching neither makes action import nothing.
	 */
	public static byte CSV=1;
	
	private byte importType;
	private String workspace;
	private String tablename;
	public ImportStep(String message,String title,byte type){
		super(message,title);
		importType=type;
	}
	
	private Vector getAllParams(){
		Vector allparams=new Vector();
		allparams.addAll(getAllParameters());
		Step currentStep=this;
		// This step's parameters come first, then each earlier step's. If a name repeats, the
		// earliest step's value is the one left after the loop.
		while(currentStep.getPrevStep()!=null){
			currentStep=currentStep.getPrevStep();
			allparams.addAll(currentStep.getAllParameters());
		}
		return allparams;
	}
	
	public void action()throws WizardException{
		
		
		try{
			String location=null;
			Vector allParams=getAllParams();
			Iterator itr=allParams.iterator();
			while(itr.hasNext()){
				WizardParameter wParam=(WizardParameter)itr.next();
				if(wParam.getName().equals("Location")){
					location=(String)wParam.getValue();
				}
				if(wParam.getName().equals("Workspace")){
					workspace=(String)wParam.getValue();
					Logger.debug(this,"TABLEWSPACE="+Table.getWorkspace());
				}
				if(wParam.getName().equals("Tablename")){
					tablename=(String)wParam.getValue();
				}
			}
			if(importType==XML)	{
				Logger.info(this," Importing XML from "+ location);
				Importer xmlImporter=new Importer(location,XML);
				xmlImporter.setWorkspace(workspace);
				xmlImporter.setTablename(tablename);
				xmlImporter.importXML();
			}else if(importType==CSV){
				Logger.info(this," Importing CSV from "+ location);
				Importer csvImporter=new Importer(location,CSV);
				csvImporter.setTablename(tablename);
				csvImporter.setWorkspace(workspace);
				csvImporter.importCSV();
			}
			
				
		}catch(Exception ex){
			Logger.error(this,"Error in importing table",ex);
			throw new WizardException(ex.getMessage());
		}
		}
}
