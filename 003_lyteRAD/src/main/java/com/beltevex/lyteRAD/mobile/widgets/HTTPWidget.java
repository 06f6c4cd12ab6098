package com.beltevex.lyteRAD.mobile.widgets;

import java.awt.Graphics;

import javax.swing.ImageIcon;

public class HTTPWidget extends MobileWidget {

    /** Creates a new instance of HTTPWidget */
    public HTTPWidget (boolean preview) {
        super(preview);
    }

    public String getDescription() {
        return "A record can be sent to a URL ";
    }

    public String getName() {
        return "HTTP Send ";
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
        // Reset the pen so each repaint draws at the same place.
        x = marginX;
        y = marginY;
        printString("URL", g);
        newLine();
        // With the default fullBox, the box runs from x to maxX. After newLine x is 50, so the box
        // is 210 - 50 = 160 px wide whatever the URL length.
        printBoxedString("http://sync.example", g);
        newLine();
        printString("Back", g);
        printString("     .    ", g);
        printString("  .    ", g);
        printString("Sync", g);
    }

}
