/*
 * Wraps a LinkExplorer, built from the given table and column names, in a themed panel whose
 * BorderLayout lets the explorer fill all of the space.
 */
package com.beltevex.lyteRAD.pro.visualizers;

import com.beltevex.lyteRAD.ui.Theme;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Panel that shows a table's links in a LinkExplorer.
 */
public class XRelationships extends JPanel {

    private LinkExplorer explorer;

    public XRelationships(String tablename, String colname) {
        super(new BorderLayout());
        setBackground(Theme.layer1);
        explorer = new LinkExplorer(tablename, colname);
        add(explorer, BorderLayout.CENTER);
    }
}
