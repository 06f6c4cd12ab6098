/*
 * Defines a five-step application wizard. Each of the first four steps shows an explanatory text
 * and asks for one parameter: ApplicationName, Workspace, WidgetType and Tablename. The last step,
 * CreateAppStep, reads those parameters by name from every earlier step, so the names must match
 * exactly. The constructor builds the flow and then calls show, so creating the object opens the
 * wizard.
 */
package com.beltevex.lyteRAD.ui.wizards;

/**
 * Wizard that builds a simple application from a table.
 */
public class CreateAppWizard extends Wizard
{
    /**
     * STEP2 is the text of the first step shown and STEP1 that of the second. The order on screen
     * follows the addStep calls, not these names.
     */
    String STEP2 = "This wizard will help you build a simple application from a table.\n\nLyteRAD creates applications " +
            "by combining data and various user interaction elements called widgets. If you have not yet defined your data as tables, " +
            "launch the 'create new table' wizard from the home page.\n\n\n" +
            "If you have already defined your data as tables. Fill in a name for your application and click next.";
    String STEP1 = "Think of a workspace as a convenient way to organize a group of related charts, reports, tables and application data into a logical folder structure. " +
            "The workspace folder will contain your new application and all its related data\n\n\n" +
            "Select the workspace you used to create tables, Choose default if you did not specify one.";
    String STEP3 = "Widgets form the visual experience of an application. They access  data that is stored in tables and present them in a visual form.\n\n" +
            "Some widgets provide the ability to add and modify data, while others simply present captured data.Choosing widgets depends on the functionality that is needed in an application.\n" +
            "Select as many or as few as you need.";
    String STEP4 = "A table acts as the source of data for any application. A table holds records or rows of data that will be used by the widgets to provide various functionality.\n\n\n" +
            "Select the table to be used as a data source for the new application.\n\n" +
            "Note: You can build more complex applications using Application Designer in the top menu.";
    String STEP5 = "Thats it, we're done.\n\n" +
            "Your new application will be saved in your workspace.\n\n" +
            "Click Finish to create the application and close this wizard.";

    public CreateAppWizard()
    {
        Step step = new Step(STEP2, "Application Wizard");
        // The third argument, ApplicationName, is the name the final step searches for.
        step.addParameter(new WizardParameter("Name your application",
                                              (byte) 1, "ApplicationName"));
        flow.addStep(step);

        step = new Step(STEP1, "Choose Workspace");
        step.addParameter(new WizardParameter("Choose Workspace", (byte) 2,
                "Workspace"));
        flow.addStep(step);

        step = new Step(STEP3, "Add Widgets");
        step.addParameter(new WizardParameter("Choose Widgets", (byte) 3,
                "WidgetType"));
        flow.addStep(step);

        step = new Step(STEP4, "Choose Table");
        step.addParameter(new WizardParameter("Choose Tablename", (byte) 5,
                "Tablename"));
        flow.addStep(step);

        // The last step takes no input. It only shows the closing text and builds the application
        // in its action.
        step = new CreateAppStep(STEP5, "Congratulations");
        flow.addStep(step);
        // Runs after all five steps have been added, because show works from the flow built above.
        show();
    }


}
