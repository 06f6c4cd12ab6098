/*
 * Base for diagram shapes that holds public bounds, size and selection state and does strict
 * hit-testing. Its text helpers clip strings at the shape's right edge less padX. Subclasses
 * supply render and may override clicked, which does nothing here.
 */
package com.beltevex.lyteRAD.ui.graphics;

import java.awt.Color;
import java.awt.Graphics;

/**
 *Abstract class for shape to be drawn
 */
public abstract class VisualShape implements Shape
{
    public static Color HIGHLIGHTCOLOR=Color.ORANGE;
    public static Color DRAWINGCOLOR=Color.BLACK;
    public int startX,startY,endX,endY;

    public static int padX=5;

    public int width,height;

    boolean selected=false;
    boolean fixed=false;

    int maxX;

    protected int linegap=0;
    protected double LINEHEIGHT=0.25;

    /**
     *sets the bounds for the shape
     */
    public void setBounds(int startX, int startY, int endX, int endY) 
    {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        // maxX is the right edge print clips to, padX inside the shape's end.
        maxX=endX-padX;
        width=endX-startX;
        height=endY-startY;
    }

    public boolean contains(int x, int y) 
    {
        boolean contains=false;
        // Strict comparisons, so points on the border are not inside.
        if(x>startX && x<endX && y>startY && y<endY)
        {
            contains=true;
        }
        return contains;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected) 
    {
        this.selected = selected;
    }

    public boolean isFixed()
    {
        return fixed;
    }

   
    /**
     *draws the text at the given position, truncated to fit inside the shape
     */
    protected int print(Graphics g,String text,int currX,int currY) {
        String toBePrinted=text;
        int strLen=g.getFontMetrics().stringWidth(text);

        // Cuts text in proportion to the space left: with currX 105 and maxX 185, a 160-pixel
        // string of 20 characters keeps 10; if nothing fits, the whole string is drawn.
        if (currX+strLen>=maxX) {
            float ratio=((float) (maxX-currX))/strLen;
            int whatFits=(int) (text.length()*ratio);
            
            if(whatFits>0)
                toBePrinted=text.substring(0, whatFits);
        }
    
        g.drawString(toBePrinted,currX,currY);
        return currY;
    }

    protected int newline(Graphics g,int currY){
        // Moves the baseline down one font height and returns it, so the caller must keep the
        // returned value.
        currY += g.getFontMetrics().getHeight();
        return currY;
    }
    public void clicked(){}
    public abstract void render(Graphics g);
}
