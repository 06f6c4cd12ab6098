/*
 * Draws a fixed mock-up of a phone data-entry form with no database binding: label lines alternate
 * with boxed sample values, followed by a row of Back and Save soft keys. Drawing goes through the
 * shared cursor helpers in MobileWidget.
 */
package com.beltevex.lyteRAD.mobile.widgets;

import java.awt.Graphics;

import javax.swing.ImageIcon;

public class AddWidget extends MobileWidget {

    /** Creates a new instance of AddWidget */
    public AddWidget(boolean preview) {
        super(preview);
    }

    public String getDescription() {
        return "Mobile version of a data entry form. This \ngeneric form can be used to add records to any table.";
    }

    public String getName() {
        return "Add Data";
    }


    public void render() {
    }

    public ImageIcon getIcon() {
        return new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/application_side_tree.png"));
    }

    // This widget is entirely static
    // So no need to handle data binding with the database
    // Solely works in the view mode
    public void paint(Graphics g) {

        super.paint(g);
        g.drawImage(phoneImage, 1, 1 , this);
        g.setColor(java.awt.Color.WHITE);
        // The cursor fields persist between repaints, so they are reset to the top-left margin
        // first; otherwise each repaint would continue below where the last one stopped.
        x = marginX;
        y = marginY;
        printString("Serial ID", g);
        newLine();
        printBoxedString("0023452", g);
        newLine();
        printString("Category", g);
        newLine();
        printBoxedString("Appliance", g);
        newLine();
        printString("Item Description", g);
        newLine();
        printBoxedString("230 GSM Sheets", g);
        newLine();
        printString("Quantity", g);
        newLine();
        printBoxedString("900", g);
        newLine();
        // The second newLine leaves one empty row of padY (20 px) between the last field and the
        // soft keys.
        newLine();
        printString("Back", g);
        // These filler strings, each followed by padX from printString, push Save toward the right
        // edge.
        printString("     .    ", g);
        printString("  .    ", g);
        printString("Save", g);
    }

}
