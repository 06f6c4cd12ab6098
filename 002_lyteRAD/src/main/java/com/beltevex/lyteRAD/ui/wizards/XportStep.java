/*
 * A wizard step that exports one table to XML or CSV. action gathers parameters from this step and
 * every earlier step, takes the Workspace, Location and Tablename values, sets the Table
 * workspace, runs the matching exporter and shows a success dialog. Any failure is logged and
 * rethrown as a WizardException.
 */
package com.beltevex.lyteRAD.ui.wizards;

import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.utils.CSVExport;
import com.beltevex.lyteRAD.utils.XMLExport;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

public class XportStep extends Step {

    /**
     * These are not final, and exportType is compared against them; any other value exports
     * nothing but still shows the success dialog.
     */
    public static byte XML = 0;
    public static byte CSV = 1;
    private byte exportType;
    /**
     * A workspace given to the constructor is overwritten if any step in the chain has a Workspace
     * parameter.
     */
    private String workspace = null;

    public XportStep(String stepName, String id, byte exportType) {
        super(stepName, id);
        this.exportType = exportType;
    }

    public XportStep(String stepName, String id, byte exportType, String ws) {
        super(stepName, id);
        this.exportType = exportType;
        this.workspace = ws;
    }

    /**
     * The list holds this step's parameters first, then those of each earlier step, walking back
     * through getPrevStep to the first step.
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
        try {
            String location = null, tablename = null;
            Vector allParams = getAllParams();
            Iterator itr = allParams.iterator();
            // Later list entries overwrite earlier ones, so when several steps share a parameter
            // name, the step furthest back wins. For example, a Location on the previous step
            // overrides one on this step. A name that never appears stays null and is passed on as
            // null.
            while (itr.hasNext()) {
                WizardParameter wParam = (WizardParameter) itr.next();
                if (wParam.getName().equals("Workspace")) {
                    workspace = (String) wParam.getValue();
                }
                if (wParam.getName().equals("Location")) {
                    location = (String) wParam.getValue();
                }
                if (wParam.getName().equals("Tablename")) {
                    tablename = (String) wParam.getValue();
                }
            }
            if (exportType == XportStep.XML) {
                Logger.info(this, " Exporting as XML: " + tablename + " in " + workspace + " to " + location);
                XMLExport xmlExporter = new XMLExport(tablename, location);
                // The workspace is set after the exporter is built but before export runs.
                Table.setWorkspace(workspace);
                xmlExporter.export();
            } else if (exportType == XportStep.CSV) {
                Logger.info(this, " Exporting as CSV: " + tablename + " in " + workspace + " to " + location);
                CSVExport csvExporter = new CSVExport(tablename, location);
                Table.setWorkspace(workspace);
                csvExporter.export();
            }
            JOptionPane.showMessageDialog(null, "Data export succesful");
        } catch (Exception ex) {
            Logger.error(this, "Error in exporting table", ex);
            // Only the message is kept in the WizardException; the full exception is recorded by
            // the log line above.
            throw new WizardException(ex.getMessage());
        }
    }
}
