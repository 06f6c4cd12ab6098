/*
 * Public data holder for one UI group: its name, panel, parent UI, fields, background colour and
 * position.
 */
package com.beltevex.lyteRAD.ui;

import java.awt.Color;
import java.util.Vector;

import javax.swing.JPanel;

public class Group {
    public String groupName;
    public JPanel panel;
    public UI ui; //the parent ui
    public Vector groupFields;
    public String backColor="#ffffff";
    public int position=0;

    public void setBackColor(String newColor) {
        // The colour is parsed by Color.decode, e.g. "#ffffff", and is stored even when there is
        // no panel yet.
        this.backColor=newColor;
        if(this.panel!=null)
            panel.setBackground(Color.decode(newColor));
    }
}
