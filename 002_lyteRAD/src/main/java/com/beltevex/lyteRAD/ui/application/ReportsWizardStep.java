/*
 * Second step of the application wizard, where the user attaches reports to the application being
 * built. The New and Select buttons either open a chooser or ask the XAppWizard notifier to create
 * a report. The outcome comes back through notify, which uses lastEvt to tell which button started
 * the flow. It uses newReport to carry a report name until the report-open event arrives. Each
 * report added with create set to true becomes two XReportViewer components on the shared
 * Application, which is then saved; refresh rebuilds the visible list from those components
 * without adding any.
 */
package com.beltevex.lyteRAD.ui.application;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.ui.Chooser;
import com.beltevex.lyteRAD.ui.ComponentNotifier;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.UiUtils;
import com.beltevex.lyteRAD.ui.XTemplatesDialog;
import com.beltevex.lyteRAD.ui.widgets.WidgetParameter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JOptionPane;

public class ReportsWizardStep extends AbstractWizardStep implements
        ComponentNotifier {

    private XTemplatesDialog tableCreator = null;
    private Chooser chooser;
    /**
     * Which button began the current flow: NEW or OPEN, or 0 once the flow has ended or a listed
     * report was reopened.
     */
    private int lastEvt;
    /**
     * File name chosen for a report being created, kept until a REPORT_OPEN event adds it to the
     * list; null between flows.
     */
    private String newReport;
    private static final int NEW = 1;
    private static final int OPEN = 2;

    ReportsWizardStep(XAppWizard notifier, Application app) {
        super(notifier, app);
        newButton.setText("Create and Add a New Report");
        selectButton.setText("Choose an Existing Report to be displayed");
        helpPane.setEditable(false);
        tableHeader.setText("Reports used by this Application");

        try {
            // The help page is loaded as a local file URL under Config.LSHOME; if it cannot be
            // read, the error is logged and the step is still built.
            helpPane.setPage((new StringBuilder()).append("file:///")
                    .append(Config.LSHOME).append("/help/").append(
                    "App_Step2.html").toString());
        } catch (IOException ie) {
            Logger.error(this, "Exception:", ie);
        }

        // An application that already has components has its existing reports listed at once.
        if (app.getComponents().size() > 0) {
            refresh();
        }
    }

    @Override
    protected void newButtonAction() {
        // With defaultReportsEditor 0 the notifier creates a report straight away; any other value
        // first shows a chooser to pick a table, and the rest of the flow happens in notify.
        if (Config.defaultReportsEditor == 0) {
            UiUtils.showWaitWindow();
            notifier.createReport(this);
            UiUtils.hideWaitWindow();
            lastEvt = NEW;
        } else {
            // An existing chooser is reused only if its type is 0; otherwise, for example after
            // Select left a report chooser behind, a new one is built.
            if (chooser == null || chooser.getChooserType() != 0) {
                chooser = new Chooser(this, Chooser.STORETYPE);
            }
            chooser.setAlwaysOnTop(true);
            chooser.setVisible(true);
            lastEvt = NEW;
        }
    }

    @Override
    protected void selectButtonAction() {
        chooser = new Chooser(this, Chooser.REPORTTYPE);
        chooser.setVisible(true);
        lastEvt = OPEN;
    }

    public void notify(NotifyEvent evt, HashMap args) {
        if (evt == NotifyEvent.SELECTED &&
                chooser.getChooserType() == 0) {
            // A table was picked after New. The user is asked for a file name that defaults to the
            // table name plus "_Report", so table orders proposes orders_Report; cancelling the
            // prompt gives null and ends the flow with nothing created.
            String tableName = chooser.getSelected();

            if (null != tableName) {
                chooser.setVisible(false);
                String fileName = (String) JOptionPane.showInputDialog(getParent(),
                        "Report filename? ", "Customized Dialog",
                        JOptionPane.PLAIN_MESSAGE, null, null, tableName +
                                "_" + "Report");
                if (fileName == null) {
                    return;
                }
                notifier.createReport(tableName, fileName, this);
                // Kept so a later REPORT_OPEN event can add it; when the report was created
                // directly in newButtonAction this stays null and the name comes from the REPNAME
                // argument instead.
                newReport = fileName;
            }
        } else if ((evt == NotifyEvent.REPORT_OPEN) && (lastEvt == NEW)) {
            // Only handled while a New flow is open, so reopening a listed report
            // (processListClicked sets lastEvt to 0) does not add it again; with neither a stored
            // name nor a REPNAME argument the event is ignored.
            if (newReport == null) {
                Object temp = args.get("REPNAME");
                if (temp == null) {
                    return;
                } else {
                    newReport = temp.toString();
                }
            }

            if (newReport != null) {
                addToList(newReport, true);
            }

            // Both are cleared so the next REPORT_OPEN event is not taken as part of this flow.
            newReport = null;
            lastEvt = 0;
        } else if (evt == NotifyEvent.SELECTED &&
                chooser.getChooserType() == 1) {
            // A chooser of type 1 returned an existing report; it is hidden and the report is
            // added as if new, which creates its viewer components.
            chooser.setVisible(false);

            String reportName = chooser.getSelected();

            if (addToList(reportName, true)) {
            }
        }
    }

    @Override
    protected void refresh() {
        // The list is cleared first and refilled with create false, so only names are shown and
        // nothing is added or saved. A report added through addToList has two XReportViewer
        // components, so its name reaches addToList twice here.
        listModel.removeAllElements();

        if (app.getComponents().size() > 0) {
            Iterator itr = app.getComponents().iterator();

            while (itr.hasNext()) {
                AppComponent appComp = (AppComponent) itr.next();

                if (appComp.getWidgetClass()
                        .endsWith("XReportViewer")) {
                    String reportname = getParam(appComp,
                            "REPORTNAME");

                    if (reportname != null) {
                        addToList(reportname, false);
                    }
                }
            }
        }
    }

    @Override
    protected boolean addToList(String repname, boolean create) {
        // Components are added only when the base class accepted the name and create is true; a
        // false result leaves the application unchanged.
        boolean addedSuccesfully = super.addToList(repname, create);

        if (addedSuccesfully && create) {
            //Pane for viewing the report
            ArrayList aList = new ArrayList();
            // The report name is carried as a REPORTNAME widget parameter of kind 3; the same list
            // object is passed to both viewer components below.
            WidgetParameter widgetParam = new WidgetParameter(
                    "REPORTNAME", "Choose report to be viewed",
                    (byte) 3);
            widgetParam.setValue(repname);
            aList.add(widgetParam);

            AppComponent appcomp = new AppComponent(aList,
                    "XReportViewer");
            // The full class name is stored, and refresh matches on its XReportViewer suffix to
            // find the report again.
            appcomp.setWidgetClass(
                    "com.beltevex.lyteRAD.ui.widgets.XReportViewer");
            appcomp.setDisplayText("Report  (" + repname + ")");
            app.addComponent(appcomp);

            //Second viewer component for the same report, with display type 2
            appcomp = new AppComponent(aList, "XReportViewer");
            appcomp.setWidgetClass(
                    "com.beltevex.lyteRAD.ui.widgets.XReportViewer");
            appcomp.setDisplayText("Report  (" + repname + ")");
            appcomp.setDisplayType(2);
            app.addComponent(appcomp);

            // Description and icon are reset to fixed values, and the application is saved after
            // every added report.
            app.setDescription("None");
            app.setIcon("java_src.png");
            app.save();
        }

        return addedSuccesfully;
    }

    @Override
    protected void nextButtonAction() {
        notifier.nextButtonAction();
    }

    @Override
    protected void processListClicked() {
        if (selectedList.getSelectedValue() == null) {
            return;
        }
        String selection = selectedList.getSelectedValue().toString();
        // Reopens the clicked report; lastEvt goes to 0 so a resulting REPORT_OPEN event is not
        // treated as a new report to add.
        notifier.createReport(selection, this);
        lastEvt = 0;
    }
}
