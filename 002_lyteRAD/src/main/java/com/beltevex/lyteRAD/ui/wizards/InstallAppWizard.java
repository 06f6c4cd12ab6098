package com.beltevex.lyteRAD.ui.wizards;

import com.beltevex.lyteRAD.ui.Xlaunch;

/**
 * Implements the wizard that installs lyteRAD application. This is 
 * a one step wizard that only involves chosing the zip file that needs to be decompressed
 * to the lyteRAD installation directory.
 * 
 */

public class InstallAppWizard extends Wizard {
	/**
	 * Stays null with the no-argument constructor. InstallStep then skips notifying a launcher.
	 */
	private Xlaunch xl=null;
	String STEP1="This wizard will help you install a new lyteRAD application.\n\n"+
	"Locate the application distributable and click finish to install the application.\n\n" +
	"The application distributable is a compressed zip of the application workspace." ;

	public InstallAppWizard(){
		
			process();
	}
	
	public InstallAppWizard(Xlaunch xl){
		this.xl=xl;
		process();
	}
	
	
	private void process(){
		Step step =new InstallStep(STEP1,"App Installation Wizard");
		((InstallStep)step).setParent(xl);
		FileChooserParams fcParams=new FileChooserParams();
		fcParams.setFileTypes(0);
		fcParams.setStartDir(null);
		
		// InstallStep.action() reads the zip path from "Location".
		WizardParameter wParam=new  WizardParameter("Location",(byte) 7,"Location");
			wParam.setParamForParams(fcParams);
		step.addParameter(wParam);
		flow.addStep(step);		
		show();
	}
	public void setParent(Xlaunch xl){
		this.xl=xl;
	}
}
