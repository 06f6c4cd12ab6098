/*
 * Builds a four-step table creation wizard by adding steps to the inherited flow, which links each
 * step to the one added before it, and then calls show(). The first three steps each carry one
 * WizardParameter, keyed tableName, metaData and workSpace. The last is a CreateTableStep that is
 * given no parameters of its own.
 */
package com.beltevex.lyteRAD.ui.wizards;

public class CreateTableWizard extends Wizard{
	String STEP1="This wizard will help you build a table to store data.\n\n"
		+ "A table is a collection of records which can be used as a source of data for applications.\n\n"
		+ "The first step in creating a table is to give it a unique name.";
	String STEP2="A record holds a group of related data items. LyteRAD supports various datatypes, " +
			"" +
			"shown below is a sample table definetion that can be modified to your need. Add new data definetions " +
			"at the end.";
	String STEP3="Think of a workspace as a convenient way to organize a group of related charts, reports, tables " +
			"and application data into a logical folder structure. The workspace folder will contain your new table"+"\n\n\n"+
			"Select a workspace to create the table, Or choose default if you dont need one.";
	String STEP4="Thats it, we're done.\n\n"+
			"Your new Table will be saved in your workspace.\n\n"+
			"Click Finish to create the table and close this wizard.\n\n"+
			"Note: You can create more complicated tables from the Table Designer in the top menu.";
	
	
	public CreateTableWizard(){
		
		
		Step step=new Step(STEP1,"Table Wizard");
		step.addParameter(new WizardParameter("Name Your Table", (byte) 1, "tableName"));
		
		flow.addStep(step);
		
		step=new Step(STEP2,"Define columns");
		step.addParameter(new WizardParameter("Get Column Details",(byte) 6,"metaData"));
		flow.addStep(step);
		
		
		step=new Step(STEP3,"Choose Workspace");
		step.addParameter(new WizardParameter("Choose Workspace", (byte) 2, "workSpace"));
		flow.addStep(step);
		
		
		// Added last so it ends the chain of steps; show() is reached only after all four steps
		// are in the flow.
		step=new CreateTableStep(STEP4,"Congratulations");
		flow.addStep(step);

		show();
	}
	

	
	

	
}
