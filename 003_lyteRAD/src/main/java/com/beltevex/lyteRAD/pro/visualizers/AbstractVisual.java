package com.beltevex.lyteRAD.pro.visualizers;

import com.beltevex.lyteRAD.Table;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Random;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Base panel of the visualizers. It holds the table and source column, the pen position used to
 * lay out text tags, and the shapes drawn by the last paint. A click on a circle selects it (a
 * click elsewhere clears the selection); a click on a text tag shows the matching records.
 */
public abstract class AbstractVisual extends JPanel {

    protected static RenderingHints renderHints = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    private static Color[] palette = {new Color(0x5d99cd), new Color(0xe0a040), new Color(0x70b060),
        new Color(0xc86060), new Color(0x9070c0), new Color(0x50b0b0), new Color(0xd080b0)};
    protected Table table;
    protected String srcCol;
    protected int x = 0, y = 0, padX = 10, padY = 20, marginX = 15, marginY = 25;
    protected int maxX = 0, currMaxY = 0, intervalX = 0, minSize = 10;
    protected int selectedX, selectedY;
    protected boolean selected = false;
    protected Object selectedObject = null;
    protected Vector shapes = new Vector();
    protected Random random = new Random();

    public AbstractVisual(String tablename, String colname) {
        table = Table.getHandle(tablename);
        srcCol = colname;
        setBackground(Color.WHITE);
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                shapeClicked(e.getX(), e.getY());
            }
        });
    }

    public abstract void render();

    protected abstract void displayRecords(String key);

    /**
     * The last drawn shape under the point wins, as tags are drawn over the circles.
     */
    protected void shapeClicked(int px, int py) {
        for (int i = shapes.size() - 1; i >= 0; i--) {
            VisualShape shape = (VisualShape) shapes.get(i);
            if (shape.contains(px, py)) {
                if (shape instanceof Box) {
                    displayRecords(shape.getKey().toString());
                    return;
                }
                selected = true;
                selectedObject = shape.getKey();
                selectedX = shape.getX();
                selectedY = shape.getY();
                render();
                repaint();
                return;
            }
        }
        selected = false;
        selectedObject = null;
        render();
        repaint();
    }

    public void setMinMatchCount(int count) {
        minSize = count;
    }

    protected Font getProportionalFont(int size) {
        return new Font("Arial", Font.BOLD, Math.max(9, Math.min(size + 2, 48)));
    }

    protected Color randomizeColor() {
        return palette[random.nextInt(palette.length)];
    }

    protected Color selectedColor(Object key, Object selection) {
        return key.equals(selection) ? Color.ORANGE : Color.LIGHT_GRAY;
    }

    protected void newLine() {
        x = marginX;
        y += Math.max(currMaxY, padY);
        currMaxY = 0;
    }

    /**
     * Draws text at the pen position, moves the pen past it and returns a Box over it, outlined
     * when boxed is true, so a click on the text can be found.
     */
    protected VisualShape printString(String text, Graphics g, boolean boxed) {
        int width = g.getFontMetrics().stringWidth(text);
        g.drawString(text, x, y);
        Box box = new Box(x, y, text);
        box.setBounds(x + width, y);
        if (boxed) {
            g.drawRect(x - 2, y - g.getFontMetrics().getAscent(), width + 4, g.getFontMetrics().getHeight());
        }
        x += width + padX;
        return box;
    }

    protected void printSelection(String text, Graphics g) {
        g.drawString("Showing: " + text, marginX, getHeight() - padY);
    }
}
