/*
 * Builds and shows a three-step XML export wizard: workspace choice, table choice, then an
 * XportStep of type XML that holds a file location parameter. Unlike the CSV export, there is no
 * way to skip the workspace step.
 */
package com.beltevex.lyteRAD.ui.wizards;

public class Export2XMLWizard extends Wizard {
	String STEP1="This wizard will help you export tables as XML files."+
	"These exported XML files can be opened in other applications like spreadsheet viewers and web browsers.\n\n"
	+"Select a workspace that contains the table to be exported.";
	String STEP2="\n\nChoose a table to be exported\n\n";
	String STEP3	="\n\nSpecify a location to save the exported table, And press finish to close this wizard and export the table.";
	public Export2XMLWizard() {
		
		saveWorkspace();
			
		Step step=new Step(STEP1,"XML Export Wizard");
		step.addParameter(new WizardParameter("Choose Workspace",(byte) 2, "Workspace"));
		flow.addStep(step);

		step=new Step(STEP2,"Choose Table");
		step.addParameter(new WizardParameter("Choose a table",(byte) 5,"Tablename"));
		flow.addStep(step);
		
		step=new XportStep(STEP3,"Choose Location",XportStep.XML);
		// The location parameter gets its chooser settings through setParamForParams before the
		// step joins the flow.
		WizardParameter wParam=new  WizardParameter("Location",(byte) 7,"Location");
		FileChooserParams fcParams = new FileChooserParams();
		fcParams.setFileTypes(1);
		fcParams.setStartDir(null);
		wParam.setParamForParams(fcParams);
		step.addParameter(wParam);
		flow.addStep(step);
		show();
	}

}
