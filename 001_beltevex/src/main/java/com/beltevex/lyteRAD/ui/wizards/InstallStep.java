/*
 * Installs an application workspace from a zip archive in two phases. First, action gathers the
 * parameters of this step and every earlier step, picks the Location value and calls
 * extractWorkSpace. That method reads the workspace name from the archive and opens a selector
 * dialog. Then completeWorkspaceExtraction settles name clashes, unzips the archive into the
 * application path and makes it the current workspace. It also notifies the launcher and creates a
 * launcher for each .app file it finds. Any failure in action is logged and rethrown as a
 * WizardException.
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

public class InstallStep extends Step {

    /**
     * File suffixes that mark installed applications, which get launchers after extraction.
     */
    private static final String[] filterlist = {".app"};
    private Xlaunch parent;

    public InstallStep(String message, String title) {
        super(message, title);
    }

    public void setParent(Xlaunch xl) {
        parent = xl;
    }

    /**
     * Walks back through the getPrevStep chain. It collects this step's parameters first, then
     * each earlier step's, from nearest to farthest.
     */
    private Vector getAllParams() {
        Vector allparams = new Vector();
        allparams.addAll(this.getAllParameters());
        Step currentStep = this;
        while (currentStep.getPrevStep() != null) {
            currentStep = currentStep.getPrevStep();
            allparams.addAll(currentStep.getAllParameters());
        }
        return allparams;
    }

    @Override
    public void action() throws WizardException {
        Table.getWorkspace();
        try {
            String location = null;
            Vector allParams = getAllParams();
            Iterator itr = allParams.iterator();
            // The last match wins, so if steps A, B and this one all have a Location, the order is
            // this, B, A and A's value is used. If none matches, location stays null.
            while (itr.hasNext()) {
                WizardParameter wParam = (WizardParameter) itr.next();
                if (wParam.getName().equals("Location")) {
                    location = (String) wParam.getValue();
                }
            }
            extractWorkSpace(location, parent);
        } catch (Exception ex) {
            // Only the message of the original exception is carried into the WizardException.
            Logger.error(this, "Error extracting zip file", ex);
            throw new WizardException(ex.getMessage());
        }
    }

    /**
     * Nothing is unzipped here. The method reads the workspace name stored in the zip and shows
     * the selector dialog with it.
     */
    public static void extractWorkSpace(String location, Xlaunch xl) throws IOException {
        String zipfileWrkSpacename = "";
        Logger.info(InstallStep.class," Extracting application workspace from "+location);        
        ZipIt udZipUtility = new ZipIt();
        zipfileWrkSpacename = udZipUtility.getWorkSpaceNameFromZipfile(location);
        XInstallWorkspaceSelector xiws=new XInstallWorkspaceSelector(location, zipfileWrkSpacename, xl);
        xiws.setVisible(true);         
    }
    
    public static void completeWorkspaceExtraction(String location, Xlaunch xl, String zipfileWrkSpacename,boolean overwrite) throws IOException{
            Logger.info(InstallStep.class," Extracting application workspace from "+location);        
        ZipIt udZipUtility = new ZipIt();
            boolean done = false;
            String workspace=null;
            // Names of the directories already under the application path, used to detect a
            // clashing workspace name.
            Vector items = Utils.getDirsOnly(Config.LSHOME + File.separator + Config.applicationPath);
            //Check for workspace name already exists 
            while (!done && !overwrite) {
                if (items.contains(zipfileWrkSpacename)) {
                    zipfileWrkSpacename = javax.swing.JOptionPane.showInputDialog(
                            null, "Workspace " + zipfileWrkSpacename + " already exists Please enter a new name. ", "Enter appname", javax.swing.JOptionPane.WARNING_MESSAGE);
                } else {
                    done = true;
                }
            }
            if (zipfileWrkSpacename==null) 
                throw new IOException("Installation Aborted");
            // The workspace path is read back from ZipIt after unzipping instead of being built
            // here.
            udZipUtility.unZipWorkspace(location, Config.LSHOME + File.separator + Config.applicationPath, zipfileWrkSpacename);            
            workspace = udZipUtility.getWorkspace();
            Utils.createWorkSpaceIfEmpty(workspace, true);
            Table.setWorkspace(workspace);
            // A launcher is optional; when one is given, it receives the new workspace under the
            // key WORKSPACE.
            if (xl!=null){
                HashMap args=new HashMap();
                args.put("WORKSPACE",workspace);
                xl.updateStatus(NotifyEvent.WRKSPACESELECTED,args);
            }

        File apps = new File(Config.getApplicationPath());
        File[] fileslist = apps.listFiles(new Filter(filterlist));
        for (int i = 0; i < fileslist.length; i++) {
            String appname = fileslist[i].getName();
            // Keeps the name up to the last dot, so "sales.report.app" gives "sales.report".
            appname = appname.substring(0, appname.lastIndexOf('.'));
            Logger.debug(InstallStep.class, "Creating launcher for " + appname);
            Utils.createLauncher(appname);
        }
        // The success dialog appears only when no .app files were found. Otherwise creating the
        // launchers is the only visible result.
        if (fileslist.length == 0) {
            JOptionPane.showMessageDialog(null, "Data extracted from " + location + " succesfully");
        }        
    }
}
