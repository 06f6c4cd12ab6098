/*
 * Combo-box table cell editor that sets a WParamType's value from a list chosen by the parameter's
 * type code. The lists are filled once at construction: table names from the table implementation,
 * and plain file names from the reports, graph, resources and images directories. Choosing a table
 * for a type 1 parameter also reloads columns with that table's column names, so type 0 parameters
 * edited afterwards offer those columns. Each selection is written straight into the current
 * parameter through setParam.
 */
package com.beltevex.lyteRAD.ui.widgets;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.TableFactory;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

public class WParamEditor extends JComboBox implements TableCellEditor {

    /**
     * Holds table names, not file names, once fetchFiles() replaces it.
     */
    ArrayList files;

    /**
     * Column names of the last table chosen for a type 1 parameter; empty until then.
     */
    ArrayList columns;

    ArrayList reports;

    ArrayList graphs;

    ArrayList images;

    ArrayList html;

    public WParamType currParam;

    WParamEditor thisBox = this;

    public WParamEditor() {
        columns = new ArrayList();
        files = new ArrayList();
        reports = new ArrayList();
        graphs = new ArrayList();
        images = new ArrayList();
        html = new ArrayList();
        this.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Skips events with no selection, such as the one from setSelectedIndex(-1) when a
                // cell starts editing.
                if (thisBox.getSelectedIndex() < 0) {
                    return;
                }
                com.beltevex.lyteRAD.Logger.debug(this, "selection event");
                if (currParam.getType() == 1) {
                    Table table = Table.getHandle(thisBox.getSelectedItem().toString());
                    columns.clear();
                    // An unknown table name only clears the columns and leaves the parameter
                    // unchanged.
                    if (table != null) {
                        for (int i = 0; i < table.metaData.getNumColumns(); i++) {
                            columns.add(table.metaData.getElement(i).getName());
                        }
                        currParam.setParam(thisBox.getSelectedItem().toString());
                    }
                } else if ((currParam != null) && (thisBox.getSelectedItem() != null)) currParam.setParam(thisBox.getSelectedItem().toString());
            }
        });
        fetchFiles();
    }

    /**
     * Empties the box, adopts the cell value as the current parameter and fills it from the list
     * matching its type code.
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        removeAllItems();
        currParam = (WParamType) value;
        thisBox.setSelectedIndex(-1);
        List source = null;
        if (currParam.getType() == 1) {
            source = files;
        } else if (currParam.getType() == 0) {
            source = columns;
        } else if (currParam.getType() == 3) {
            source = reports;
        } else if (currParam.getType() == 4) {
            source = graphs;
        } else if (currParam.getType() == 6) {
            source = images;
        } else if (currParam.getType() == 7) {
            source = html;
        }
        for (int i = 0; i < source.size(); i++) {
            this.addItem(source.get(i));
        }
        // Selecting the only entry fires the action listener, so the parameter is set without user
        // input.
        if (source.size() == 1) this.setSelectedIndex(0);
        return this;
    }

    /**
     * Reads every source once, so later directory changes are not seen by this editor instance.
     */
    private void fetchFiles() {
        File root = new File(Config.getStorePath());
        files = TableFactory.createTableImpl().getTableList();
        root = new File(Config.getReportsPath());
        listFiles(reports, root);
        root = new File(Config.getGraphPath());
        listFiles(graphs, root);
        root = new File(Config.getResourcesPath());
        listFiles(html, root);
        root = new File(Config.getResourcesPath() + File.separator + "images");
        listFiles(images, root);
    }

    /**
     * Replaces the list with names of regular files directly under root; if root cannot be listed
     * the old contents stay.
     */
    private void listFiles(ArrayList files, File root) {
        com.beltevex.lyteRAD.Logger.debug(this, "file list: " + root.getAbsolutePath());
        File[] list = root.listFiles();
        if (list == null) return;
        files.clear();
        for (int i = 0; i < list.length; i++) {
            if (list[i].isFile()) files.add(list[i].getName());
        }
    }

    /**
     * The parameter itself was already updated by the action listener; this only reports the
     * selection.
     */
    public Object getCellEditorValue() {
        return this.getSelectedItem();
    }

    public boolean isCellEditable(EventObject anEvent) {
        return true;
    }

    public boolean shouldSelectCell(EventObject anEvent) {
        return true;
    }

    public boolean stopCellEditing() {
        return true;
    }

    public void cancelCellEditing() {
    }

    /**
     * Listeners are neither stored nor notified.
     */
    public void addCellEditorListener(CellEditorListener l) {
    }

    public void removeCellEditorListener(CellEditorListener l) {
    }
}
