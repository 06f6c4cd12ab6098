package com.beltevex.lyteRAD.pro.visualizers;

import java.awt.Graphics;

/**
 * The area of text lines drawn between two baseline corners, given in any order, with the key of
 * what was drawn there. It reaches one line height above the upper baseline.
 */
public class Box implements VisualShape {

    private static final int LINEHEIGHT = 20;
    private int x1, y1, x2, y2;
    private Object key;
    private String legend;
    private boolean selected = false;
    private boolean shaded = false;

    public Box(int x, int y, Object key) {
        this.x1 = this.x2 = x;
        this.y1 = this.y2 = y;
        this.key = key;
    }

    /**
     * Sets the corner opposite the one given to the constructor.
     */
    public void setBounds(int x, int y) {
        this.x2 = x;
        this.y2 = y;
    }

    public boolean contains(int x, int y) {
        return x >= getX() && x <= Math.max(x1, x2) && y >= getY() - LINEHEIGHT && y <= Math.max(y1, y2);
    }

    public void render(Graphics g) {
        g.drawRect(getX(), getY() - LINEHEIGHT, Math.abs(x2 - x1), Math.abs(y2 - y1) + LINEHEIGHT);
        if (legend != null) {
            g.drawString(legend, getX(), getY());
        }
    }

    public void setSelected(boolean val) {
        selected = val;
    }

    public Object getKey() {
        return key;
    }

    public void setLegend(String val) {
        legend = val;
    }

    public int getX() {
        return Math.min(x1, x2);
    }

    public int getY() {
        return Math.min(y1, y2);
    }

    public int getRadius() {
        return Math.abs(x2 - x1);
    }

    public boolean isShaded() {
        return shaded;
    }

    public void setShaded(boolean value) {
        shaded = value;
    }
}
