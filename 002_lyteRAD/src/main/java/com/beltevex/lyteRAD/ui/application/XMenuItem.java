/*
 * A menu item that takes the theme background and picks a stock icon from keywords in its label.
 * The second constructor skips the icon. The four icons are loaded once, when the class is
 * initialised, and shared by every instance.
 */
package com.beltevex.lyteRAD.ui.application;

import com.beltevex.lyteRAD.ui.Theme;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

public class XMenuItem extends JMenuItem {

    private static ImageIcon addIcon = new ImageIcon(XMenuItem.class
            .getResource("/com/beltevex/lyteRAD/ui/icons/widgets/add.png"));
    private static ImageIcon searchIcon = new ImageIcon(XMenuItem.class
            .getResource("/com/beltevex/lyteRAD/ui/icons/widgets/magnifier.png"));
    private static ImageIcon newIcon = new ImageIcon(XMenuItem.class
            .getResource("/com/beltevex/lyteRAD/ui/icons/widgets/page_white_swoosh.png"));
    private static ImageIcon quitIcon = new ImageIcon(XMenuItem.class
            .getResource("/com/beltevex/lyteRAD/ui/icons/widgets/door_out.png"));

    /**
     * Checks run in order and the first match wins, and the matching is case-sensitive. "Add "
     * needs its trailing space: "Add New" gets the add icon, "Address" gets none, and "Find All"
     * gets the search icon.
     */
    public XMenuItem(String txt) {
        super(txt);
        this.setBackground(Theme.background);
        if (txt.contains("Add ")) {
            this.setIcon(addIcon);
        } else if (txt.contains("Search") || txt.contains("Find")) {
            this.setIcon(searchIcon);
        } else if (txt.contains("New")) {
            this.setIcon(newIcon);
        } else if (txt.contains("Quit") || txt.contains("Exit")) {
            this.setIcon(quitIcon);
        }
    }
    
    /**
     * The noicon value is never read, so any call to this constructor gives an item without an
     * icon.
     */
    public XMenuItem(String txt, boolean noicon) {
        super(txt);
        this.setBackground(Theme.background);
        this.setIcon(null);
    }
}
