/*
 * Builds and shows a wizard that exports a table to a CSV file. It asks for a workspace, but only
 * when none is passed in, then for a table, the field and record delimiters, and finally a save
 * location on an export step. Both constructors run the same sequence: save the workspace,
 * configure the flow, then show it. The flow must be complete before show is called.
 */
package com.beltevex.lyteRAD.ui.wizards;

public class Export2CSVWizard extends Wizard {

    String STEP1 = "This wizard will help you export tables as CSV files."
            + "These exported CSV files can be imported into other applications like spreadsheets.\n\n" + "Select a workspace that contains the table to be exported.";
    String STEP2 = "\n\nChoose a table to be exported\n\n";
    String STEP2A = "\n\nChoose a Delimiter\n\n";
    String STEP3 = "\n\nSpecify a location to save the exported table, And press finish to close this wizard and export the table.";

    public Export2CSVWizard() {
        saveWorkspace();
        configureFlow(null);
        show();
    }

    public Export2CSVWizard(String workspace) {
        saveWorkspace();
        configureFlow(workspace);
        show();
    }

    /**
     * Steps are added to the flow in the order they should appear. The first step object is built
     * even when it is skipped, and the variable is then reused for the next step.
     */
    private void configureFlow(String workspace) {
        Step step = new Step(STEP1, "CSV Export Wizard");

        step.addParameter(new WizardParameter("Choose Workspace", (byte) 2, "Workspace"));

        // The workspace step is only shown when no workspace was given
        if (workspace == null) {
            this.flow.addStep(step);
        }
        step = new Step(STEP2, "Choose Table");
        step.addParameter(new WizardParameter("Choose a table", (byte) 5, "Tablename"));
        this.flow.addStep(step);

        step = new Step(STEP2A, "Choose Delimiters for the CSV file");
        // The fourth argument supplies the preset delimiters: a comma between fields and a newline
        // between records.
        step.addParameter(new WizardParameter("Field Delimiter", (byte) 1, "FieldDelimiter", ","));
        step.addParameter(new WizardParameter("Record Delimiter", (byte) 1, "RecordDelimiter", "\n"));
        this.flow.addStep(step);

        // The workspace is handed to the export step only when the caller gave one, because the
        // workspace step was then left out of the flow.
        if (workspace == null) {
            step = new XportStep(STEP3, "Choose Location", XportStep.CSV);
        } else {
            step = new XportStep(STEP3, "Choose Location", XportStep.CSV, workspace);
        }
        // The Location parameter carries file-chooser settings, and its start directory is left
        // null.
        WizardParameter wParam = new WizardParameter("Location", (byte) 7, "Location");
        FileChooserParams fcParams = new FileChooserParams();
        fcParams.setFileTypes(1);
        fcParams.setStartDir(null);
        wParam.setParamForParams(fcParams);
        step.addParameter(wParam);
        this.flow.addStep(step);
    }
}
