/*
 * Shows a list of check boxes that the user ticks by clicking; the boxes themselves are the list's
 * elements, drawn directly by the renderer and toggled by the mouse listener, so the model must
 * hold JCheckBox objects as setData puts there.
 */
package com.beltevex.lyteRAD.permissions;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * A list of check boxes, one per name; a click toggles an enabled box.
 */
public class CheckBoxList extends JList {

    public CheckBoxList() {
        setCellRenderer(new ListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                return (JCheckBox) value;
            }
        });
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                int index = locationToIndex(e.getPoint());
                // locationToIndex gives -1 for an empty list and otherwise the nearest cell, so a
                // click below the last row toggles the last box.
                if (index >= 0) {
                    JCheckBox box = (JCheckBox) getModel().getElementAt(index);
                    if (box.isEnabled()) {
                        box.setSelected(!box.isSelected());
                        // The box is not a live child component, so the list must be repainted to
                        // show the new state.
                        repaint();
                    }
                }
            }
        });
    }

    public void setData(String[] names) {
        JCheckBox[] boxes = new JCheckBox[names.length];
        for (int i = 0; i < names.length; i++) {
            boxes[i] = new JCheckBox(names[i]);
            boxes[i].setOpaque(false);
        }
        setListData(boxes);
    }
}
