/*
 * Lists saved graphs in a menu pane and turns its buttons into graph actions: open a selected
 * graph in a designer tab, delete its file, or start a new graph by picking a table. A new graph
 * goes through a table chooser built once in newButton, which disables the main frame until the
 * chooser calls back notify. notify re-enables the frame and then either asks for a graph filename
 * or, when visualizerSelected is set and the edition check passes, asks for a column and opens the
 * visualizer tabs. The run button hands control to the main frame's visualizers view.
 */
package com.beltevex.lyteRAD.ui.tabs;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.pro.visualizers.XDataBubble;
import com.beltevex.lyteRAD.pro.visualizers.XRelationships;
import com.beltevex.lyteRAD.stats.XStatisticsViewer;
import com.beltevex.lyteRAD.ui.Chooser;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.Xlaunch;
import com.beltevex.lyteRAD.ui.graphs.XGraphDesigner;

import java.io.File;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Custom Menu pane, which resolves to <code>AbstractMenu</code>.
 * 
 *
 */
public class XGraphsMenu extends AbstractMenu {

    /** Chooser for launch parameters and parent management */
    private Chooser storeChooser;

    /**
     * Picks which branch notify takes for a chosen table: false starts a graph designer, true
     * opens the visualizer tabs.
     */
    private boolean visualizerSelected = false;

    /** Creates a new menu pane linked to the main frame */
    public XGraphsMenu(Xlaunch xl) {
        // The second argument is passed to AbstractMenu unchanged.
        super(xl, 4);
        //
        // override any required menu items
        newButton.setText("Create New Graph");
        openButton.setText("View & Modify Graph");
        runButton.setText("Data Analytics & Visualizers");
        // enable the run button now with a different icon for this tab
        openButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/chart_pie.png")));
        // The run button is enabled here because on this tab it opens the visualizers view rather
        // than running a stored item.
        runButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/qbic.png")));
        runButton.setEnabled(true);
        deleteButton.setText("Delete Graph");
        // The zap button is hidden, so the no-op zap() is not reachable through it.
        zapButton.setVisible(false);
        listHeader.setText("Select A Saved Graph");
        // populate lists again
        populateStoreList();
        visualizerSelected = false;
    }

    /** Handles top level notify method from other classes. */
    @Override
    public void notify(NotifyEvent evt, HashMap args) {
        // Only a selection from a chooser reporting type 0 is handled; other SELECTED events fall
        // through without action.
        if ((evt == NotifyEvent.SELECTED) && (storeChooser.getChooserType() == 0)) {
            String tableName = storeChooser.getSelected();
            // newButton disabled the main frame while the chooser was open, so it is re-enabled
            // before any dialog appears.
            xl.setEnabled(true);
            if ((null != tableName) && (!visualizerSelected)) {
                xl.clearTab();
                storeChooser.setVisible(false);
                // The suggested name is the table name plus "_Graph", for example table "sales"
                // gives "sales_Graph"; the user may edit it.
                String fileName = (String) JOptionPane.showInputDialog(this.getParent(), "Graph filename? ",
                                "Customized Dialog", JOptionPane.PLAIN_MESSAGE, null, null, tableName + "_Graph");

                // prepare for graphing
                XGraphDesigner xGraphsDesigner = new XGraphDesigner(xl);
                xGraphsDesigner.setFilename(fileName);
                xl.addTab("Graph", xGraphsDesigner);
                xl.enableBackButton(NotifyEvent.MENU_GRAPHS);
            } else if ((null != tableName) && visualizerSelected
                            && ((!Config.pro) || ((Config.pro && (Config.isPersonalEdition()))))) {
                // get the table handle for its metadata
                Table table = Table.getHandle(tableName);
                // Builds the dialog's choice list from the table's column names in column order,
                // for example three columns give a three-element array.
                int num = table.metaData.getNumColumns();
                String[] fields = new String[num];
                for (int i = 0; i < num; i++) {
                    fields[i] = table.metaData.getElement(i).getName();
                }
                storeChooser.setVisible(false);
                String col = (String) JOptionPane.showInputDialog(this.getParent(),
                                "Choose column source for visualization?", "Customized Dialog", JOptionPane.PLAIN_MESSAGE,
                                null, fields, null);
                // Any failure while building the three visualizer tabs is logged, leaving whatever
                // tabs were added before the failure.
                try {
                    xl.clearTab();
                    xl.addTab("Data Bubble Analysis", new XDataBubble(tableName, col));
                    xl.addTab("Relationships", new XRelationships(tableName, col));
                    xl.addTab("Statistics", new XStatisticsViewer(tableName));
                    xl.enableBackButton(NotifyEvent.MENU_GRAPHS);
                } catch (Exception e) {
                    Logger.error(this, "error creating visualizers", e);
                }
            }

        } else if (evt == NotifyEvent.CANCELLED) {
            // Cancelling disposes the chooser and restores the main frame, which newButton had
            // disabled.
            storeChooser.dispose();
            xl.setEnabled(true);
            xl.setVisible(true);
        }
    }

    @Override
    protected void listValueChanged() {
        super.listValueChanged();
    }

    @Override
    protected void zap() {
        return;
    }

    @Override
    protected void delete() {
        // A negative index means nothing is selected, so there is no file to delete.
        if (jList1.getSelectedIndex() < 0) {
            JOptionPane.showMessageDialog(this, "Select a Graph from the list");
            return;
        }
        String graphname = jList1.getSelectedValue().toString();
        if (null != graphname) {
            if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete " + graphname + " ?",
                            "Delete Graph", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
                // The file path is the configured graph directory joined directly to the list
                // entry, for example the graph path plus "sales_Graph".
                File graphFile = new File(Config.getGraphPath() + graphname);
                graphFile.delete();
            }
            // The list is refreshed whether or not the user confirmed, so it always reflects the
            // graph files on disk.
            refresh();
        }
    }

    @Override
    protected void open() {
        // Opening a saved graph clears the visualizer flag so a later chooser selection starts a
        // designer.
        visualizerSelected = false;
        if (jList1.getSelectedIndex() < 0) {
            JOptionPane.showMessageDialog(this, "Select a Graph from the list");
            return;
        }
        String fileName = jList1.getSelectedValue().toString();
        if (null != fileName) {
            xl.clearTab();
            xl.addTab("Graph", new XGraphDesigner(xl, fileName));
            xl.enableBackButton(NotifyEvent.MENU_GRAPHS);
        }
    }

    @Override
    protected void newButton() {

        // The chooser is created on first use and reused on later clicks, so its selection state
        // lives across calls.
        if (storeChooser == null) {
            storeChooser = new Chooser(this, Chooser.STORETYPE);
        }
        // Keeps the chooser above the main frame, which is disabled on the next lines and cannot
        // take focus.
        storeChooser.setAlwaysOnTop(true);
        storeChooser.setVisible(true);
        xl.setEnabled(false);
    }

    /** Control taken from main frame */
    @Override
    protected void run() {
        // Visualizers are shown by the main frame through the MENU_VISUALIZERS status rather than
        // by this pane.
        xl.updateStatus(NotifyEvent.MENU_VISUALIZERS, null);
    }

    /** {@inheritDoc} */
    @Override
    protected void listSelectionDoubleClick() {
        // A double-click on a list entry behaves like the open button.
        open();
    }
}
