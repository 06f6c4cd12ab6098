package com.beltevex.lyteRAD.ui.graphics;

import java.awt.Graphics;

/**
 *Interface for shapes in a diagrammatic representation
 */
public interface Shape
{
    public boolean contains(int x,int y);

    public boolean isSelected();

    public void setSelected(boolean selected);

    public void render(Graphics g);

    /**
     * The canvas never drags a shape that reports itself fixed.
     */
    public boolean isFixed();

    public void clicked();
}
