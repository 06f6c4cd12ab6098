package com.beltevex.lyteRAD.ui.wizards;

/**
 * The <code>InstallDriverWizard</code> This class implements a wizard that installs a jdbc driver to lyteRAD. The 
 * install directory is LSHOME/lib
 *
 */
public class InstallDriverWizard extends Wizard{
	 
	String STEP1="This wizard will help you install a new database driver. Every database vendor provides a jdbc driver (.jar file) that can be used by tools like LyteRAD to connect to the database."+
	"\n\nLocate the driver file that you would have downloaded from the database vendors website.";
	
	/**
	 * A one-step wizard: the single InstallDriverStep both collects the jar path and performs the
	 * install.
	 */
	public InstallDriverWizard(){
			Step step=new InstallDriverStep(STEP1,"Install Driver Wizard");
		// InstallDriverStep reads only the name "Location". The label text can change freely.
		WizardParameter wParam=new  WizardParameter("Locate new driver file",(byte) 7,"Location");
		FileChooserParams fcParams = new FileChooserParams();
		fcParams.setFileTypes(0);
		fcParams.setStartDir("");
		
		wParam.setParamForParams(fcParams);
			
		step.addParameter(wParam);
		flow.addStep(step);		
		show();
	}

}
