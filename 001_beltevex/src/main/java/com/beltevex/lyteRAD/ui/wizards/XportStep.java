/*
 * Exports one table to a file as XML or CSV as a step of a wizard. When action runs, it gathers
 * the parameters of this step and every earlier step, picks out the workspace, location, table
 * name and delimiters by name, sets the shared Table workspace, then runs the matching exporter
 * and shows a success dialog. Any failure is logged and rethrown as a WizardException.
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
     * Type codes passed to the constructors and compared with exportType in action.
     */
    public static byte XML = 0;
    public static byte CSV = 1;

    private byte exportType;
    private String workspace = null;
    /**
     * These defaults are used only for CSV, and they stay unless a FieldDelimiter or
     * RecordDelimiter parameter replaces them.
     */
    private String fieldDelim = ",";
    private String recDelim = "\n";

    public XportStep(String message, String title, byte type) {
        super(message, title);
        exportType = type;
    }

    public XportStep(String message, String title, byte type, String workspace) {
        super(message, title);
        exportType = type;
        this.workspace = workspace;
    }

    /**
     * Adds this step's parameters first, then each predecessor's, walking back until getPrevStep
     * returns null, so nearer steps come before earlier ones.
     */
    private Vector getAllParams() {
        Vector allparams  = new Vector();
        allparams.addAll(getAllParameters());
        Step currentStep = this;
        while (currentStep.getPrevStep() != null) {

            currentStep = currentStep.getPrevStep();
            allparams.addAll(currentStep.getAllParameters());

        }

        return allparams;

    }

    @Override
    public void action() throws WizardException {

        try{
            String location = null,tablename=null;
            Vector allParams = getAllParams();
            Iterator itr = allParams.iterator();
            WizardParameter wParam;
            // A later match overwrites an earlier one, so an earlier step's value wins over this
            // step's value for the same name; with no Workspace parameter, the workspace given to
            // the constructor is kept.
            while (itr.hasNext()) {
                wParam = (WizardParameter) itr.next();
                if (wParam.getName().equals("Workspace")) {
                    workspace = (String) wParam.getValue();
                }

                if(wParam.getName().equals("Location")) location = (String) wParam.getValue();
                if (wParam.getName().equals("Tablename")) tablename = (String) wParam.getValue();
                if (wParam.getName().equals("FieldDelimiter")) fieldDelim = (String) wParam.getValue();
                if (wParam.getName().equals("RecordDelimiter")) recDelim = (String) wParam.getValue();
            }
            if( exportType== XML)  {
                Logger.info(this, " Exporting as XML: " + tablename + " in "+ workspace + " to "+ location );
                XMLExport xmlExporter = new XMLExport(tablename,location);
                // Table's workspace is set after the exporter is built but before export runs.
                Table.setWorkspace(workspace);
                xmlExporter.export();
            }else if(exportType== CSV)  {
                Logger.info(this, " Exporting as CSV: " + tablename + " in "+ workspace + " to "+ location );
                CSVExport csvExporter = new CSVExport(tablename,location);
                csvExporter.setDelims(fieldDelim, recDelim);
                Table.setWorkspace(workspace);
                csvExporter.export();
            }
            // Shown whenever no exception occurred, even when exportType matched neither code.
            JOptionPane.showMessageDialog(null,"Data export succesful");
        }catch(Exception ex){
            Logger.error(this,"Error in exporting table",ex);
            // Only the message is passed on; the full exception goes to the log.
            throw new WizardException(ex.getMessage());
        }

    }
}
