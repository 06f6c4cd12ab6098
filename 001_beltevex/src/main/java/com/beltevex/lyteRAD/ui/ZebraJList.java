package com.beltevex.lyteRAD.ui;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Cell renderer that paints a list's rows in alternating colours (zebra rows), in the font the
 * lists share (regularFont).
 */
public class ZebraJList extends DefaultListCellRenderer {

    public static Font regularFont = new Font("Verdana", Font.PLAIN, 12);

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (!isSelected) {
            setBackground(index % 2 == 0 ? Theme.TABLECOLOR1 : Theme.TABLECOLOR2);
        }
        return this;
    }
}
