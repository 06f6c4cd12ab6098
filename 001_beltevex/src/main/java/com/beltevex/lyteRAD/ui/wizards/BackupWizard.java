/*
 * Builds a two-step Wizard that zips one workspace folder into a single archive file. The
 * constructor saves the workspace, adds a step whose workspace parameter is preset to the open
 * workspace, then adds a BackupStep with a Location file parameter and shows the wizard.
 * BackupStep.action collects the location from its own parameters and the workspace from the
 * previous step. It zips the workspace folder and reports success in a message box, or logs the
 * failure and rethrows it as a WizardException.
 */
package com.beltevex.lyteRAD.ui.wizards;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.utils.ZipIt;

import java.io.File;
import java.util.Iterator;

import javax.swing.JOptionPane;

/**
 * Two-step wizard that backs up a workspace: choose the workspace, then the folder where
 * &lt;workspace&gt;.zip is written. InstallAppWizard installs such a zip again.
 */
public class BackupWizard extends Wizard {

    String STEP1 = "This wizard will help you back up a workspace, with its tables, reports, graphs and applications, "
            + "to a compressed zip file.\n\nSelect the workspace to back up.";
    String STEP2 = "\n\nSpecify a folder to save the backup in, and press finish to create the zip file.\n\n"
            + "Use Restore to install the backup again.";

    public BackupWizard() {
        saveWorkspace();

        Step step = new Step(STEP1, "Backup Wizard");
        WizardParameter wsParam = new WizardParameter("Choose Workspace", WizardParameter.WORKSPACE, "Workspace");
        // Preset to the workspace now open, so going on without a change backs up that one.
        wsParam.setValue(Table.getWorkspace());
        step.addParameter(wsParam);
        flow.addStep(step);

        step = new BackupStep(STEP2, "Choose Location");
        WizardParameter wParam = new WizardParameter("Location", WizardParameter.FILE, "Location");
        FileChooserParams fcParams = new FileChooserParams();
        fcParams.setFileTypes(1);
        fcParams.setStartDir(null);
        wParam.setParamForParams(fcParams);
        step.addParameter(wParam);
        flow.addStep(step);
        show();
    }

    /**
     * Zips LSHOME/applications/&lt;workspace&gt; into &lt;location&gt;/&lt;workspace&gt;.zip.
     */
    static class BackupStep extends Step {

        BackupStep(String message, String title) {
            super(message, title);
        }

        @Override
        public void action() throws WizardException {
            String workspace = null, location = null;
            Iterator itr = getAllParameters().iterator();
            while (itr.hasNext()) {
                WizardParameter wParam = (WizardParameter) itr.next();
                // Parameters are found by name, so the names given in the constructor must stay
                // "Location" and "Workspace" for these lookups to match.
                if (wParam.getName().equals("Location")) location = (String) wParam.getValue();
            }
            // The workspace parameter belongs to the previous step, so this step must come
            // directly after the workspace step in the flow.
            itr = getPrevStep().getAllParameters().iterator();
            while (itr.hasNext()) {
                WizardParameter wParam = (WizardParameter) itr.next();
                if (wParam.getName().equals("Workspace")) workspace = (String) wParam.getValue();
            }
            // For example, the location /out and the workspace shop give /out/shop.zip on a Unix
            // file system.
            String zipFile = location + File.separator + workspace + ".zip";
            try {
                Logger.info(this, " Backing up workspace " + workspace + " to " + zipFile);
                new ZipIt().zipWorkspace(Config.LSHOME + File.separator + Config.applicationPath + workspace, zipFile);
            } catch (Exception ex) {
                Logger.error(this, "Error in backing up workspace", ex);
                // The full exception is logged first, and only its message travels on in the
                // WizardException, which also skips the success message.
                throw new WizardException(ex.getMessage());
            }
            // Reached only when zipWorkspace returns without throwing.
            JOptionPane.showMessageDialog(null, "Workspace " + workspace + " backed up to " + zipFile);
        }
    }
}
