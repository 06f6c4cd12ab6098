package com.beltevex.lyteRAD.mobile.widgets;

import java.awt.Graphics;

import javax.swing.ImageIcon;

public class BrowseWidget extends MobileWidget {

    // Dummy data; the first row holds the column names.
    private String[][] tabledata = {{"ID", "Category", "Item Description"},
    {"1", "Appliance", "CodeReader"},
    {"2", "Peripheral", "FlashReader"},
    {"3", "Appliance", "GPS Device"},
    {"4", "Appliance", "IR Booster"},
    {"5", "Peripheral", "Quartz Timer"}};

    /** Creates a new instance of BrowseWidget */
    public BrowseWidget(boolean preview) {
        super(preview);
    }

    public String getDescription() {
        return "A generic data browser widget, Typically used\n "
                + "to browse table data on a mobile screen.";
    }

    public String getName() {
        return "Data Browser";
    }


    public void render() {
        // This widget is entirely static
        // So no need to handle data binding with the database
        // Solely works in the view mode
    }

    public ImageIcon getIcon() {
        return new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/application_side_tree.png"));
    }

    public void paint(Graphics g) {
        super.paint(g);
        g.drawImage(phoneImage, 1, 1 , this);
        g.setColor(java.awt.Color.WHITE);
        // The pen must start at the margins on every repaint, because the table rows advance y.
        x = marginX;
        y = marginY;
        // Three columns and six rows match tabledata: the header plus five records. Larger counts
        // throw ArrayIndexOutOfBoundsException.
        printTableData(tabledata, 3, 6, g);
        newLine();
        newLine();
        newLine();
        printString("Back", g);
        // Spacer strings push "View" to the right. Each printString also adds padX (20 px) after
        // its text.
        printString("     .    ", g);
        printString("  .    ", g);
        printString("View", g);
    }
}
