/*
 * Text-field table cell editor for free-text WParamType values. Opening a cell loads the
 * parameter's current string. Pressing Enter, stopping the edit and cancelling it each write the
 * field's text back through setParam, so a cancelled edit is kept too. Listener registration is
 * ignored.
 */
package com.beltevex.lyteRAD.ui.widgets;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

public class WStringParamEditor extends JTextField implements TableCellEditor {

    public WParamType currParam;

    public WStringParamEditor thisBox = this;

    public WStringParamEditor() {
        super("");
        this.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                currParam.setParam(thisBox.getText());
            }
        });
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // Must run before any action event or stop/cancel call, since those use currParam.
        currParam = (WParamType) value;
        thisBox.setText(currParam.getParam());
        return this;
    }

    public Object getCellEditorValue() {
        return this.getText();
    }

    public boolean isCellEditable(EventObject anEvent) {
        return true;
    }

    public boolean shouldSelectCell(EventObject anEvent) {
        return true;
    }

    public boolean stopCellEditing() {
        currParam.setParam(this.getText());
        return true;
    }

    public void cancelCellEditing() {
        currParam.setParam(this.getText());
    }

    public void addCellEditorListener(CellEditorListener l) {
    }

    public void removeCellEditorListener(CellEditorListener l) {
    }
}
