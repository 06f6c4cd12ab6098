/*
 * Base for phone-screen preview widgets: it loads a phone frame image and keeps a text cursor (x,
 * y) that subclasses reset in paint and then advance through printString, printBoxedString,
 * printTableData and newLine. Each helper draws at the cursor and moves it, so the order of calls
 * sets the layout.
 */
package com.beltevex.lyteRAD.mobile.widgets;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.ui.widgets.AbstractWidget;
import com.beltevex.lyteRAD.utils.Utils;

import java.awt.Graphics;
import java.awt.Image;
import java.io.File;

public abstract class MobileWidget extends AbstractWidget{

    public MobileWidget(boolean preview) {
        super(preview);
    }

    /**
     * Loaded once per instance, when fields are initialised, from the images folder under
     * Config.LSHOME.
     */
    Image phoneImage = Utils.getImageFromFile(Config.LSHOME + File.separatorChar +
                "images" + File.separatorChar + "lytePhone.png", this);
    // Positions and spacing used for drawing the various widgets.
    int marginX = 50;
    int marginY = 75;
    /**
     * y is a text baseline, not a top edge; the box helpers draw relative to it.
     */
    int x = 0;
    int y = 0;
    int padX = 20;
    int padY = 20;
    int maxX = 210;

    // Simulates the input box on the mobile screen
    protected void printBoxedString(String text, Graphics g) {
        printBoxedString(text, g, true);
    }

    protected void printBoxedString(String text, Graphics g, boolean fullBox) {

        // With padY 20 the box spans y-14 to y+4 around the baseline; a full box runs to maxX,
        // 210.
        if (fullBox)
          g.drawRect(x, y - padY + 6, maxX - x, padY - 2);
        else
          g.drawRect(x, y - padY + 6, g.getFontMetrics().stringWidth(text), padY - 2);
        printString(text,g);
    }

    protected void printBoxedString(String text, int colWidth, Graphics g) {
        
        // Table cells are colWidth+4 wide and are not followed by padX, so cells in a row abut.
        g.drawRect(x, y - padY + 6, colWidth + 4, padY - 4);
        g.drawString( text, x + 1, y);
        x += colWidth + 4;
    }

    // Prints table data on the screen
    protected void printTableData(String[][] tabledata, int numColumns, int numRows, Graphics g) {
        // Get the maximum width of each column
        int colWidth[] = new int[numColumns];
        for (int cols = 0; cols < numColumns; cols++) {
            colWidth[cols] = 0;
        }
        // First pass finds each column's widest string. Callers must pass numRows and numColumns
        // no larger than the array's size, or indexing throws.
        for (int row = 0; row < numRows; row++) {
            for(int cols = 0; cols < numColumns; cols++) {
                int w = g.getFontMetrics().stringWidth(tabledata[row][cols]);
                if ( colWidth[cols] < w)
                    colWidth[cols] = w;
            }
        }
        for (int row = 0; row < numRows; row++) {
            for (int cols = 0; cols < numColumns; cols++) {
                printBoxedString(tabledata[row][cols], colWidth[cols], g);
            }
            newLine();
        }
        

    }


    // Prints a string at the current position and advances the position past it
    protected void printString(String text, Graphics g) {
        g.drawString(text,x , y );
        // For example, "Back" of width 30 from x=50 leaves x at 100.
        x += g.getFontMetrics().stringWidth(text) + padX;
    }

    // Add a new line
    protected void newLine() {
        x = marginX;
        y += padY;
    }
    
}
