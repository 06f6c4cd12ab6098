/*
 * Contract for drawn graph nodes: the explorer matches a click by comparing getX/getY with the
 * selected position, and finds the node's centre by adding getRadius()/2 to each.
 */
package com.beltevex.lyteRAD.pro.visualizers;

import java.awt.Graphics;

public interface VisualShape {
    public boolean contains(int x, int y);
    public void render(Graphics g);
    public void setSelected(boolean val);
    public Object getKey();
    public void setLegend(String val);
    public int getX();
    public int getY();
    public int getRadius();
    public boolean isShaded();
    public void setShaded(boolean value);

}
