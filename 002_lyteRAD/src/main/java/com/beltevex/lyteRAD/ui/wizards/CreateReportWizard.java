/*
 * Sets up a four-step report wizard that asks for a report name, a workspace, a source table and a
 * header text. The parameter names Reportname, Workspace, Tablename and Headertext must match
 * exactly the names that CreateReportStep searches for. The last step both asks for the header and
 * builds the report. The constructor ends by calling show, so creating the wizard opens it.
 */
package com.beltevex.lyteRAD.ui.wizards;

/**
 * Wizard that generates a simple report from a table.
 */
public class CreateReportWizard extends Wizard {

    String STEP1 = "This wizard will help you generate a simple report from a table.\n\n" +
                   "Reports are customized views of data stored in tables. These reports are genarated" +
                   " in a print friendly format for easy hard copies. \n\n" +
                   "Note: Use Reports Designer in the top menu to create complex reports.\n\n" +
                   "Choose a name for the report";

    String STEP2 = "LyteRAD uses the concept of workspace to organizes your data files into a convenient"+
                   " folder structure. This folder will contain all your application data like tables, reports and charts.\n\n" +
                   "Select a workspace to store this report, if you have not created a workspace, choose default.";

    String STEP3 = "\n\nTables act as the source of data for reports. \n\n" +
                   "Choose a table to be used as the source of data.";

    String STEP4 = "A report header is a descriptive title that is shown at the top of a report page. " +
                   "Enter a short description about the report to be shown at the top of the page\n\n" +
                   "Note: You can further customize the header information using Report Designer in the top menu.";

    public CreateReportWizard(){
        Step  step = new Step(STEP1, "Report Wizard");
        // The third argument, Reportname, is the lookup name used by CreateReportStep.
        WizardParameter param = new WizardParameter("Name your report",
                                             (byte) 1,
                                             "Reportname");
        step.addParameter(param);
        flow.addStep(step);

        step = new Step(STEP2,"Choose Workspace");
        step.addParameter(new WizardParameter("Choose Workspace",
                                              (byte) 2,
                                              "Workspace"));
        flow.addStep(step);

       step = new Step(STEP3,"Choose Table");
       param = new WizardParameter("Choose a table",
                                    (byte) 5,
                                    "Tablename");
       step.addParameter(param);
       flow.addStep(step);

       // The header prompt lives on the building step itself. Its parameter is still found because
       // getAllParams starts with that step's own parameters.
       step = new CreateReportStep(STEP4, "Report Header");
       param = new WizardParameter("Header text",
                                             (byte) 1,
                                             "Headertext");
       step.addParameter(param);
       flow.addStep(step);

       // Called after all four steps are in the flow.
       show();

    }

}
