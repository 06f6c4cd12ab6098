/*
 * Last step of the application wizard, which lists every component already on the Application and
 * finishes the wizard. Components cannot be added here: New only offers to switch to the advanced
 * editor, and Select is hidden. The Next button, relabelled Finish, creates a launcher named after
 * the application.
 */
package com.beltevex.lyteRAD.ui.application;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.ui.ComponentNotifier;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.utils.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JOptionPane;

public class WidgetsWizardStep extends AbstractWizardStep implements
        ComponentNotifier {

    public WidgetsWizardStep(XAppWizard notifier, Application app) {
        super(notifier, app);
        newButton.setText("Add a new Application Component");
        selectButton.setVisible(false);
        helpPane.setEditable(false);
        nextButton.setText("Finish");
        tableHeader.setText("Application contains the following components");

        try {
            helpPane.setPage((new StringBuilder()).append("file:///")
                    .append(Config.LSHOME).append("/help/").append(
                    "App_Step3.html").toString());
        } catch (IOException ie) {
            Logger.error(this, "Exception:", ie);
        }
    }

    @Override
    protected void refresh() {
        // Each component becomes one line: its display text, then its short widget name and table
        // name in brackets. A browse pane for orders reads "Browse (orders) [QueryPane, " followed
        // by its table name and "]". create is false, so nothing is added, and an application with
        // no components leaves the list empty.
        listModel.removeAllElements();

        Iterator itr = app.getComponents().iterator();

        while (itr.hasNext()) {
            AppComponent comp = (AppComponent) itr.next();
            addToList((comp.getDisplayText() + " [" +
                    getWidgetName(comp.getWidgetClass()) + ", " +
                    comp.getTableName() + "]"), false);
        }
    }

    /**
     * Drops the package and one leading X; for example,
     * "com.beltevex.lyteRAD.ui.widgets.XReportViewer" gives "ReportViewer". A name without a dot is
     * kept whole, because lastIndexOf returns -1 and the substring starts at 0.
     */
    private String getWidgetName(String classname) {
        String result = classname;
        result = classname.substring(classname.lastIndexOf(".") + 1);

        if (result.startsWith("X")) {
            result = result.substring(1);
        }

        return result;

    }

    @Override
    protected void newButtonAction() {
        // Only Yes switches editors; any other answer leaves the step as it is.
        if (JOptionPane.showConfirmDialog(this,
                    "You need to use the Advanced Editor to add new components. Do you want to switch now?",
                    "Switch To Advanced Editor",
                    JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            switchEditor();

            return;
        }
    }

    @Override
    protected void selectButtonAction() {
    }

    //Create the launcher for the application
    @Override
    protected void nextButtonAction() {
        // Finishing with no components only shows a message; otherwise the launcher is created
        // from the application name.
        if (app.getComponents().size() <= 0) {
            JOptionPane.showMessageDialog(this,
                "There are no application components to save!");

            return;
        }

        Utils.createLauncher(app.getApplicationName());
    }

    public void notify(NotifyEvent evt, HashMap args) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    protected void processListClicked() {
    }
}
