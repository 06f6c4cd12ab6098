package com.beltevex.lyteRAD.ui.widgets;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A tree leaf that shows a record's display text and keeps the record's key.
 */
public class TreeItem extends DefaultMutableTreeNode {

    private Object key;

    public TreeItem(String text, Object key) {
        super(text);
        this.key = key;
    }

    public Object getKey() {
        return key;
    }
}
