/*
 * Declares the icon accessor each widget type provides.
 */
package com.beltevex.lyteRAD.ui.widgets;

import javax.swing.ImageIcon;

public interface Widget {

    public ImageIcon getIcon();
}
