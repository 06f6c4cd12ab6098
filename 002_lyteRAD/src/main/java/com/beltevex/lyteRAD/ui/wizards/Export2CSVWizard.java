/*
 * Sets up and shows a CSV export wizard. configureFlow adds an optional workspace step, a table
 * step and an XportStep of type CSV that carries a file location parameter, and show() follows
 * once the flow is built. saveWorkspace() runs before any step is created.
 */
package com.beltevex.lyteRAD.ui.wizards;

/**
 * Wizard to export a table to a CSV file.
 * When a workspace is given, the workspace selection step is skipped.
 */
public class Export2CSVWizard extends Wizard{
	String STEP1="This wizard will help you export tables as CSV files."+
			"These exported CSV files can be imported into other applications like spreadsheets.\n\n"
			+"Select a workspace that contains the table to be exported.";
	String STEP2="\n\nChoose a table to be exported\n\n";
	String STEP3	="\n\nSpecify a location to save the exported table, And press finish to close this wizard and export the table.";
	public Export2CSVWizard(){

		saveWorkspace();
		configureFlow(null);
		show();
	}
	
	public Export2CSVWizard(String workspace){
		
		saveWorkspace();
		configureFlow(workspace);
		show();
	}

	/**
	 * 
	 * @param workspace
	 */
	private void configureFlow(String workspace) {
		Step step=new Step(STEP1,"CSV Export Wizard");
		step.addParameter(new WizardParameter("Choose Workspace",(byte) 2, "Workspace"));
		// The first step object is built either way, but it is only linked into the flow when no
		// workspace is given: configureFlow(null) yields three steps, while configureFlow("ws")
		// yields two, starting at the table choice.
		if(workspace==null){
			 flow.addStep(step);
		}
		
		step=new Step(STEP2,"Choose Table");
		step.addParameter(new WizardParameter("Choose a table",(byte) 5,"Tablename"));
		flow.addStep(step);
		
		if(workspace==null){
			 step=new XportStep(STEP3,"Choose Location",XportStep.CSV);
		 }else{
			 
			 step=new XportStep(STEP3,"Choose Location",XportStep.CSV,workspace);
		 }
		
		
		WizardParameter wParam=new  WizardParameter("Location",(byte) 7,"Location");
		FileChooserParams fcParams = new FileChooserParams();
		fcParams.setFileTypes(1);
		fcParams.setStartDir(null);
		wParam.setParamForParams(fcParams);
		step.addParameter(wParam);
		flow.addStep(step);
	
	}
}
