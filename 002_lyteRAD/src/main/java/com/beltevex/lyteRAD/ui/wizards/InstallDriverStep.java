package com.beltevex.lyteRAD.ui.wizards;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.utils.Filter;
import com.beltevex.lyteRAD.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * The <code>Step<code/> that is executed to install the driver file to lyteRAD.
 *  The file is copied to the install directory of lyteRAD.
 * 
 *
 */
public class InstallDriverStep extends Step{
	public InstallDriverStep(String message, String title) {
		super(message, title);
		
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
	
	
	/**
	 * The loop body runs once per collected parameter, so the checks, copy, relaunch and dialog
	 * repeat for each one. The single-step driver wizard supplies exactly one parameter.
	 */
	public void action() throws WizardException {
		String location=null;
		Vector allParams=getAllParams();
		Iterator itr=allParams.iterator();
		while(itr.hasNext()){
			OutputStream outStream = null;
			InputStream inStream = null;
			
			try{
						WizardParameter wParam=(WizardParameter)itr.next();
						if(wParam.getName().equals("Location")){
							location=(String)wParam.getValue();
						}
						File driverFile=new File(location);
						
							if(!driverFile.exists()){
								throw new WizardException("Missing driver file");
							}
							
							// Only the endings .jar, .JAR and .Jar pass. Other casings such as
							// .jAr are rejected.
							if(!driverFile.getName().endsWith(".jar") && !driverFile.getName().endsWith(".JAR") && !driverFile.getName().endsWith(".Jar")){
								throw new WizardException("Driver file is not a valid (.jar) files.");
							}
						
						
						// where the file lands in the lib directory
							String jarFile = driverFile.getAbsolutePath().substring(driverFile.getAbsolutePath().lastIndexOf(File.separatorChar)+1);
							// The copy keeps the source file name. For example,
							// /home/u/drv/driver.jar is copied to LSHOME/lib/driver.jar.
							File destFile = new File(Config.LSHOME+File.separator+"lib"+File.separator);
						
							// FileOutputStream truncates, so a lib file with the same name is
							// overwritten.
							outStream =	new BufferedOutputStream(new FileOutputStream(destFile+File.separator+jarFile));
							inStream = new BufferedInputStream(new FileInputStream(location));
							// copyInputStream closes both streams itself. The finally block closes
							// them again to cover failures before or during the copy.
							copyInputStream(inStream, outStream);

							// recreate the launchers of all apps

							updateAllClassPaths();

						// give feedback to the user
							JOptionPane.showMessageDialog(null,"Driver was succesfully installed. Please restart LyteRAD for changes to take effect.");

					}catch(Exception ex){
						Logger.error(this,"error copying driver file",ex);
						throw new WizardException(ex.getMessage());
				}	finally{
						// A close failure here is thrown from finally and replaces any exception
						// already on its way out.
						try{
						if (outStream  != null) outStream.close();
						if (inStream != null)inStream.close();
						}catch(java.io.IOException ex){
							Logger.error(this,"error copying driver file",ex);
							throw new WizardException(ex.getMessage());
						}
					}
			}
	}
			
			// recreate the launchers of all apps in all workspaces
			private void updateAllClassPaths(){
				// Table's workspace is global. It is switched to each workspace directory in turn
				// and restored in finally, even after a swallowed error.
				String oldwSpace=Table.getWorkspace();
				try{
				
					
					Vector items=Utils.getDirsOnly(Config.LSHOME+File.separator+Config.applicationPath);				 
					for(int j=0;j<items.size();j++){
						Table.setWorkspace((String)items.get(j));
						File apps=new File(Config.getApplicationPath());
						// listFiles returns null when the path is not a readable directory. The
						// resulting exception ends the whole update and is passed on to the caller.
						File[] fileslist=apps.listFiles(new Filter(filterlist));	   
						for(int i=0;i<fileslist.length;i++){
							String appname=fileslist[i].getName();
							// The name is cut at the last dot: "sales.app" gives "sales", and
							// "my.sales.app" gives "my.sales".
							appname = appname.substring(0, appname.lastIndexOf('.'));
							
							Logger.info(this,"Creating launcher for "+appname);
							Utils.createLauncher(appname,false);
						}
					}
					//create the lauchner for lyteRAD standalone
					Utils.createLauncher("", "com.beltevex.lyteRAD.ui.Xlaunch",Config.LSHOME+File.separator,"LyteRAD", false);
						
					}catch(Exception e){
						throw new RuntimeException(e.getMessage(), e);
					}finally{
						Table.setWorkspace(oldwSpace);
					}
				}
				
			
			private static final void copyInputStream(InputStream in, OutputStream out)
			throws IOException
			{
				// Copies in 1 KB chunks until read returns -1, then closes both streams.
				byte[] buffer = new byte[1024];
				int len;
				while((len = in.read(buffer)) >= 0)
					out.write(buffer, 0, len);
				in.close();
				out.close();
			}
			private static final String[] filterlist={".app"};
		}
