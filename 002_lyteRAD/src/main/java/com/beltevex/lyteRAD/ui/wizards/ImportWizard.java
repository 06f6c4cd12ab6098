package com.beltevex.lyteRAD.ui.wizards;

/**
 * 
 * The ImportWizard implements the IMport wizard that helps users import tables from CSV or
 * XML files. The type of import is specified by the import type parameter passed to the constructor
 * of the wizard.
 * 
 *
 */
public class ImportWizard extends Wizard{
	private byte importType;
	private static final String STEP1="This wizard will help you import tables.\n\n"
		+"Select a workspace to save your newly imported tables.";
	
	private static final String STEP2="\n\n Specify a name for your new table.";
	private static final String XMLSTEP="This wizard will help you import tables from XML files.\n\n"
		+"Choose an XML file that needs to be imported.";
	
	private static final String CSVSTEP="This wizard will help you import tables from CSV files.\n\n"
		+"Choose an CSV file that needs to be imported.";
	
	public ImportWizard(byte type){
		saveWorkspace();
			importType=type;	
			
			Step step=null;
			
		    // The title says "XML" only for ImportStep.XML. Every other type is titled CSV.
		    step=new Step(STEP1,((type==ImportStep.XML)?"XML":"CSV")+" Import Wizard");
			step.addParameter(new WizardParameter("Choose Workspace",(byte) 2, "Workspace"));
			flow.addStep(step);
			
			step=new Step(STEP2,((type==ImportStep.XML)?"XML":"CSV")+" Import Wizard");
			// "Workspace" and "Tablename" are the exact names ImportStep.action() looks up, so
			// renaming either one loses that value.
			step.addParameter(new WizardParameter("Tablename",(byte) 1, "Tablename"));
			flow.addStep(step);
			
			if(type==XportStep.XML)	{
				// The ImportStep has to be last, because it collects values by walking back
				// through the earlier steps.
				step=new ImportStep(XMLSTEP,"XML Import Wizard",ImportStep.XML);
			}else if(type==XportStep.CSV){
				step=new ImportStep(CSVSTEP,"CSV Import Wizard",ImportStep.CSV);
			}
			
			FileChooserParams fcParams=new FileChooserParams();
			fcParams.setFileTypes(0);
			fcParams.setStartDir(null);
						
			// ImportStep.action() reads the file path from the parameter named "Location".
			WizardParameter wParam=new  WizardParameter("Location",(byte) 7,"Location");
			wParam.setParamForParams(fcParams);
				
			step.addParameter(wParam);
			
			
			flow.addStep(step);
			show();
	
	}
}
