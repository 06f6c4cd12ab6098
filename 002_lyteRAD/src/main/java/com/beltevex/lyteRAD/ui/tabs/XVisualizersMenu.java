/*
 * A menu tab that lets the user pick a table from a list and open one of three analysis views on
 * it: Data Bubble, Relationships or Statistics. The new, open and run buttons are relabelled for
 * the three views, and each one, like a double-click, calls processButtonPress with a type
 * constant. That method checks the edition flags and the list selection, collects the table's
 * column names, builds the chosen view and swaps it into the Xlaunch tab area, enabling a back
 * button to this menu.
 */
package com.beltevex.lyteRAD.ui.tabs;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.pro.visualizers.XDataBubble;
import com.beltevex.lyteRAD.pro.visualizers.XRelationships;
import com.beltevex.lyteRAD.stats.XStatisticsViewer;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.Xlaunch;

import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class XVisualizersMenu extends AbstractMenu {

    /**
     * These values pick the branch of the switch in processButtonPress; any other value matches no
     * case and does nothing.
     */
    private static final int DATABUBBLE = 0;
    private static final int RELATIONSHIPS = 1;
    private static final int STATISTICS = 2;

    /**
     * Creates a new instance of XVisualizersMenu
     * @param xl A reference to the calling Xlaunch object
     */
    public XVisualizersMenu(Xlaunch xl) {
        super(xl, 0);

        listHeader.setText("Select A Table For Analysis");

        // delete() and zap() have empty bodies here, so both buttons are hidden and disabled.
        deleteButton.setVisible(false);
        deleteButton.setEnabled(false);
        zapButton.setEnabled(false);
        zapButton.setVisible(false);

        // The labels match the routing below: newButton() opens Data Bubble, open() opens
        // Relationships and run() opens Statistics.
        newButton.setText("Data Bubble Analysis");
        openButton.setText("Relationships");
        openButton.setEnabled(true);
        runButton.setText("Statistics");

        newButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/flickr.png")));
        openButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/database.png")));
        runButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/chart.png")));

        runButton.setEnabled(true);
        populateStoreList();

    }

    /**
     * Events are ignored by this menu.
     */
    @Override public void notify(NotifyEvent evt, HashMap args) {
    }

    @Override protected void zap() {
    }

    @Override protected void delete() {
    }

    @Override protected void open() {
            processButtonPress(RELATIONSHIPS);
    }

    @Override protected void newButton() {
        processButtonPress(DATABUBBLE);
    }

    @Override protected void run() {
        processButtonPress(STATISTICS);
    }

    private void processButtonPress(int vizType) {
        // Only a run where Config.pro is true and isPersonalEdition() returns false gets past this
        // check; every other combination shows the message and stops.
        if (Config.pro == false || (Config.pro == true && Config.isPersonalEdition())) {
            JOptionPane.showMessageDialog(this, "Data Analytics is a Pro Only feature, You can buy a Pro license from www.appmaker.example");
            return;
        }

        // getSelectedIndex() is -1 when no row is selected.
        if (jList1.getSelectedIndex() < 0) {
            JOptionPane.showMessageDialog(this, "Select a Table from the list");
            return;
        }

        String tableName = jList1.getSelectedValue().toString();

        // Column names are gathered in metadata order, for example three names for a three-column
        // table, and are used only as the Data Bubble choices.
        Table table = Table.getHandle(tableName);
        int num = table.metaData.getNumColumns();
        String[] fields = new String[num];
        for (int i = 0; i < num; i++) {
            fields[i] = table.metaData.getElement(i).getName();
        }

        // Any exception from building a view is logged and shown to the user.
        try {
            switch (vizType) {
                case DATABUBBLE:
                    //prompt for column name
                    String col = (String) JOptionPane.showInputDialog(getParent(), "Choose column source for visualization?", "Customized Dialog", JOptionPane.PLAIN_MESSAGE, null, fields, null);
                    if (col != null) {
                        // The view is built before clearTab, so if its constructor throws,
                        // the current tab stays in place.
                        XDataBubble bubble = new XDataBubble(tableName, col);
                        xl.clearTab();
                        xl.addTab("Data Bubble Analysis", bubble);
                        xl.enableBackButton(NotifyEvent.MENU_VISUALIZERS);
                    }
                    break;

                case RELATIONSHIPS:
                    // As with the bubble, the view is created before clearTab, so a failing
                    // constructor leaves the existing tab in place.
                    XRelationships relationships = new XRelationships(tableName, null);
                    xl.clearTab();
                    xl.addTab("Relationships", relationships);
                    xl.enableBackButton(NotifyEvent.MENU_VISUALIZERS);
                    break;

                case STATISTICS:
                    XStatisticsViewer statistics = new XStatisticsViewer(tableName);
                    xl.clearTab();
                    xl.addTab("Statistics", statistics);
                    xl.enableBackButton(NotifyEvent.MENU_VISUALIZERS);
                    break;
            }
        } catch (Exception e) {
            Logger.error(this, "error creating visualizers", e);
            JOptionPane.showMessageDialog(this, "Could not open the view for table " + tableName);
        }
    }

    /**
     * A double-click on a table acts like the Data Bubble button.
     */
    @Override protected void listSelectionDoubleClick() {
        newButton();
    }
}
