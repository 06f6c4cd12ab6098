/*
 * First step of the application wizard, where the user picks or creates the tables that store the
 * application's data. New opens an XTemplatesDialog and Select opens a store chooser; both report
 * back through notify. That method uses lastEvt for the button that started the flow and newTable
 * for a created table awaiting its TABLE_OPEN event. Adding a table with create set to true places
 * a browse pane, a data-entry pane and one entry pane per linked table on the shared Application,
 * then saves it. refresh rebuilds the list from those panes, and the Next button warns when no
 * components exist yet.
 */
package com.beltevex.lyteRAD.ui.application;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.LinkElement;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.ui.Chooser;
import com.beltevex.lyteRAD.ui.ComponentNotifier;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.XTemplatesDialog;
import com.beltevex.lyteRAD.ui.widgets.WidgetParameter;
import com.beltevex.lyteRAD.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JOptionPane;

public class TableWizardStep extends AbstractWizardStep implements
        ComponentNotifier {

    private XTemplatesDialog tableCreator = null;
    private Chooser chooser;
    /**
     * Set to NEW or OPEN by the two buttons, and back to 0 when a flow ends, is cancelled or a
     * listed table is reopened.
     */
    private int lastEvt;
    /**
     * Name of a table just sent for creation, held until a TABLE_OPEN event adds it.
     */
    private String newTable;
    private static final int NEW = 1;
    private static final int OPEN = 2;

    TableWizardStep(XAppWizard notifier, Application app) {
        super(notifier, app);
        newButton.setText("Create a New Table to store data");
        selectButton.setText("Select an Existing Table for data storage");
        helpPane.setEditable(false);

        try {
            // The help page is read from the local help folder; a read failure is logged and the
            // step stays usable.
            helpPane.setPage((new StringBuilder()).append("file:///")
                    .append(Config.LSHOME).append("/help/").append(
                    "App_Step1.html").toString());
        } catch (IOException ie) {
            Logger.error(this, "Exception:", ie);
        }

        if (app.getComponents().size() > 0) {
            refresh();
        }
    }

    @Override
    protected void refresh() {
        // The list is rebuilt with create false, so only names appear and nothing is added or
        // saved. Every pane built by addToList carries TABLENAME, so a table is passed to
        // addToList once per pane, and linked tables that got their own entry panes are listed
        // too.
        listModel.removeAllElements();

        if (app.getComponents().size() > 0) {
            Iterator itr = app.getComponents().iterator();

            while (itr.hasNext()) {
                AppComponent appComp = (AppComponent) itr.next();

                if (appComp.getWidgetClass().endsWith("XAddRowPane") ||
                        appComp.getWidgetClass().endsWith("XQueryPane")) {
                    String tablename = getParam(appComp, "TABLENAME");

                    if (tablename != null) {
                        addToList(tablename, false);
                    }
                }
            }
        }
    }

    @Override
    protected void newButtonAction() {
        // The dialog is built once and reinitialised on later clicks rather than rebuilt.
        if (tableCreator == null) {
            tableCreator = new XTemplatesDialog(this);
        } else {
            tableCreator.reinit();
        }
        tableCreator.setVisible(true);
        tableCreator.setAlwaysOnTop(true);
        lastEvt = NEW;
    }

    @Override
    protected void selectButtonAction() {
        chooser = new Chooser(this, Chooser.STORETYPE);
        chooser.setVisible(true);
        lastEvt = OPEN;
    }

    public void notify(NotifyEvent evt, HashMap args) {
        // The template dialog was confirmed. If the table already exists the user must confirm
        // overwriting it; OK_OPTION has the same value as YES_OPTION, so only Yes goes on, while
        // No, Cancel or closing the prompt stops before any table is created.
        if (lastEvt == NEW && evt == NotifyEvent.SELECTED) {
            tableCreator.setVisible(false);

            String tabname = tableCreator.getTableName();

            if (Utils.tableExists(tabname)) {
                if (JOptionPane.showConfirmDialog(this,
                            "Are you sure you want to overwrite existing table " +
                            tabname + " ?") != JOptionPane.OK_OPTION) {
                    return;
                }
            }

            String template = tableCreator.getTemplate();
            // The notifier creates the table from the chosen template; the name is kept so a later
            // TABLE_OPEN event can add it.
            notifier.createTables(tabname, template, this);
            newTable = tabname;
        } else if ((evt == NotifyEvent.TABLE_OPEN) && (lastEvt == NEW)) {
            // Only counted during a New flow, so a TABLE_OPEN event from reopening a listed table
            // is ignored here.
            if (newTable == null) {
                return;
            }

            if (addToList(newTable, true)) {
            }

            newTable = null;
            lastEvt = 0;
        } else if ((lastEvt == OPEN) && (evt == NotifyEvent.SELECTED)) {
            // An existing table was chosen: it is added with its panes just like a created one,
            // then the chooser is hidden.
            lastEvt = 0;

            String tabname = chooser.getSelected();

            if (addToList(tabname, true)) {
            }

            chooser.setVisible(false);
        } else if (evt == NotifyEvent.CANCELLED) {
            // Cancelling either dialog ends the flow; the chooser is hidden if one was built.
            lastEvt = 0;

            if (chooser != null) {
                chooser.setVisible(false);
            }
        }
    }

    @Override
    protected boolean addToList(String tabname, boolean create) {
        boolean addedSuccesfully = super.addToList(tabname, create);

        // Panes are added only when the base class accepted the name and create is true.
        if (addedSuccesfully && create) {
            //Browse Panel
            ArrayList aList = new ArrayList();
            WidgetParameter widgetParam = new WidgetParameter("TABLENAME",
                    "TABLENAME", (byte) 1);
            widgetParam.setValue(tabname);
            aList.add(widgetParam);

            AppComponent appcomp = new AppComponent(aList, "XQueryPane");
            // The full widget class is stored, and refresh matches on its suffix to recover the
            // table name.
            appcomp.setWidgetClass(
                    "com.beltevex.lyteRAD.ui.widgets.XQueryPane");

            StringBuffer displayText = new StringBuffer("Browse (");
            displayText.append(tabname);
            displayText.append(')');
            appcomp.setDisplayText(displayText.toString());
            app.addComponent(appcomp);

            //Data Entry Panel
            appcomp = new AppComponent(aList, "XAddRowPane");
            appcomp.setWidgetClass(
                    "com.beltevex.lyteRAD.ui.widgets.XAddRowPane");
            appcomp.setDisplayText("Add Data To (" + tabname + ")");
            // The entry pane for the table itself uses display type 1; the entry panes for linked
            // tables below use type 3.
            appcomp.setDisplayType(1);
            app.addComponent(appcomp);

            // Each LinkElement column gets a data-entry pane for the table it links to. For table
            // orders with one column linking to customers, the components are Browse (orders), Add
            // Data To (orders) and Add To customers.
            Table tab = Table.getHandle(tabname);
            MetaData md = tab.metaData;

            for (int i = 0; i < md.getNumColumns(); i++) {
                if (md.getElement(i) instanceof LinkElement) {
                    LinkElement le = (LinkElement) md.getElement(i);
                    aList = new ArrayList();
                    widgetParam = new WidgetParameter("TABLENAME",
                            "TABLENAME", (byte) 1);
                    widgetParam.setValue(le.getLinkTable());
                    aList.add(widgetParam);
                    appcomp = new AppComponent(aList, "XAddRowPane");
                    appcomp.setWidgetClass(
                            "com.beltevex.lyteRAD.ui.widgets.XAddRowPane");
                    appcomp.setDisplayText("Add To " + le.getLinkTable());
                    appcomp.setDisplayType(3);
                    app.addComponent(appcomp);
                }
            }

            // Description and icon are reset to fixed values, and the application is saved after
            // every added table.
            app.setDescription("None");
            app.setIcon("java_src.png");
            app.save();
        }

        return addedSuccesfully;
    }

    @Override
    protected void nextButtonAction() {
        // With no components the user is asked to confirm; only an explicit No stops, so closing
        // the prompt still moves on to the next step.
        if ((app.getComponents().size() <= 0) &&
                (JOptionPane.showConfirmDialog(null,
                        "You have not added any tables for storage, Are you sure you want to continue?",
                        "Application Creation Step", JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)) {
            return;
        }
        notifier.nextButtonAction();
    }

    @Override
    protected void processListClicked() {
        if (selectedList.getSelectedValue() == null) {
            return;
        }
        String selection = selectedList.getSelectedValue().toString();
        // Opens the clicked table with no template; newTable and lastEvt are cleared so its
        // TABLE_OPEN event adds nothing.
        notifier.createTables(selection, null, this);
        newTable = null;
        lastEvt = 0;
    }
}
