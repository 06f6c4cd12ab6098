/*
 * Installs an application from a zip. action takes the Location value from this step and earlier
 * ones and hands it to extractWorkSpace. That method unzips the archive into the application
 * directory under a workspace name that does not yet exist, and makes that workspace current in
 * Table. It then notifies the optional Xlaunch parent and creates a launcher for each .app file
 * found. setParent must be called before action for the notification to happen.
 */
package com.beltevex.lyteRAD.ui.wizards;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.Xlaunch;
import com.beltevex.lyteRAD.utils.Filter;
import com.beltevex.lyteRAD.utils.Utils;
import com.beltevex.lyteRAD.utils.ZipIt;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * The last <code>Step</code> of the <code>Wizard<code/> that will actually import the zip file and create 
 * all the necessary workspaces.
 * 
 *
 */
public class InstallStep extends Step {
	/**
	 * Stays null unless setParent is called; extractWorkSpace then skips the status update.
	 */
	private Xlaunch parent;
	public InstallStep(String message, String title) {
		super(message, title);
	}
	public void setParent(Xlaunch xl){
		parent=xl;
	}
	
	private Vector getAllParams(){
		Vector allparams=new Vector();
		allparams.addAll(getAllParameters());
		Step currentStep=this;
		while(currentStep.getPrevStep()!=null){
			currentStep=currentStep.getPrevStep();
			allparams.addAll(currentStep.getAllParameters());
		}
		return allparams;
	}
	
	public void action() throws WizardException {
			Table.getWorkspace();
			try{
				String location=null;
				Vector allParams=getAllParams();
				Iterator itr=allParams.iterator();
				while(itr.hasNext()){
					WizardParameter wParam=(WizardParameter)itr.next();
					if(wParam.getName().equals("Location")){
						location=(String)wParam.getValue();
					}
				}
				
					//now extract this file to the workspace directory
					extractWorkSpace(location,parent);
			   
					
			}catch(Exception ex){
				Logger.error(this,"Error extracting zip file",ex);
				throw new WizardException(ex.getMessage());
			}
			
			}
	
			/**
			 * Static, so callers outside a wizard can use it with a zip path and an optional
			 * launcher.
			 */
			public static void extractWorkSpace(String location, Xlaunch xl) throws IOException {
				  
				    Logger.info(InstallStep.class," Extracting application workspace from "+location);
		   			boolean done=false;
		   		
			      ZipIt udZipUtility = new ZipIt();
		   		String zipfileWrkSpacename = udZipUtility.getWorkSpaceNameFromZipfile(location);
		   		Vector items = Utils.getDirsOnly(Config.LSHOME+File.separator+Config.applicationPath);
		   		// ask for a new name while the workspace already exists
		   		while(!done){
		   			if(items.contains(zipfileWrkSpacename)){
		   				zipfileWrkSpacename = JOptionPane.showInputDialog(null,
		   						"Workspace "+zipfileWrkSpacename+" already exists Please enter a new name. ",
		   						"Enter appname", JOptionPane.WARNING_MESSAGE);
		   			}else{
		   				done=true;
		   			}
		   			  		
		   		}
		   		// A cancelled prompt stops here before anything is unzipped; action turns this
		   		// into a WizardException with the message Installation Aborted.
		   		if(zipfileWrkSpacename == null){
		   			throw new IOException("Installation Aborted");
		   		}
		   		// use the final value to unzip to the workspace
			      udZipUtility.unZipWorkspace(location,Config.LSHOME+File.separator+Config.applicationPath,zipfileWrkSpacename);

			      String workspace = udZipUtility.getWorkspace();
			      Utils.createWorkSpaceIfEmpty(workspace,true);
			      
			      
			      // The current workspace is switched and not restored afterwards.
			      Table.setWorkspace(workspace);
			     
			      if(xl!=null){
			          // notify the launcher that the workspace was selected
			          HashMap args = new HashMap();
			          args.put("WORKSPACE", workspace);
			          xl.updateStatus(NotifyEvent.WRKSPACESELECTED,args);
			      }
			   		 // create all launchers
			      File apps=new File(Config.getApplicationPath());
				 			 		   // If the listing fails, listFiles returns null and the loop
				 			 		   // below throws, which action reports as a WizardException.
				 			 		   File[] fileslist=apps.listFiles(new Filter(filterlist));
				 			 		  for(int i=0;i<fileslist.length;i++){
				 			 			String appname=fileslist[i].getName();
				 			 			// The name is cut at the last dot: "sales.app" gives
				 			 			// "sales".
				 			 			appname = appname.substring(0, appname.lastIndexOf('.'));
				 			 			
				 			 			Logger.debug(InstallStep.class,"Creating launcher for "+appname);
				 			 			Utils.createLauncher(appname);
				 			 		  }
				 			 		 // The success message shows only when the workspace has no
				 			 		 // .app files.
				 			 		 if(fileslist.length==0)
				 			 		 JOptionPane.showMessageDialog(null,"Data extracted from "+location+" succesfully");
			   		
			   }
			
										
				private static final String[] filterlist={".app"};
					
	}
