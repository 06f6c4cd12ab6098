package com.beltevex.lyteRAD.mobile.widgets;

import java.awt.Graphics;

import javax.swing.ImageIcon;

public class SMSWidget extends MobileWidget {

    /** Creates a new instance of SMSWidget */
    public SMSWidget (boolean preview) {
        super(preview);
    }

    public String getDescription() {
        return "A record can be sent as a text SMS";
    }

    public String getName() {
        return "Send SMS ";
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
        // Reset the pen to the margins before each repaint.
        x = marginX;
        y = marginY;
        printString("Phone No", g);
        newLine();
        // Full box from x = 50 to maxX = 210, so 160 px wide regardless of the number's length.
        printBoxedString("+915550100123", g);
        newLine();
        printString("Back", g);
        printString("     .    ", g);
        printString("  .    ", g);
        printString("Send", g);
    }

}
