/*
 * Swing panel that keeps an ordered list of shapes, paints them over an optional light grid, and
 * lets the mouse hover, drag and double-click them. paint works out the drawable area, clears it
 * and draws the grid. It then resets the text cursor, stores the Graphics for the print helpers
 * and renders each shape in list order. mouseMoved picks the shape under the pointer as the
 * selection, and mouseDragged moves that selection, snapped to the grid. A double click calls the
 * selection's clicked method, and every mouse release goes to the subclass's processPopup.
 */
package com.beltevex.lyteRAD.ui.graphics;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JPanel;

/**
 *Swing canvas to paint shapes
 */
public abstract class AbstractCanvas extends JPanel implements MouseMotionListener,MouseListener
{
    protected boolean selected=false;
    /**
     * Holds Shape objects; paint renders them in index order and mouseMoved hit-tests them in the
     * same order.
     */
    protected Vector shapes = new Vector();
    protected Shape selectedShape;

    protected int currX;
    protected int currY;

    protected int marginX=0;
    protected int marginY=0;

    protected int padX=10;
    protected int padY=10;

    protected int maxX;
    protected int maxY;
    protected int linegap;
    /**
     * Fraction of the font height that newline adds as extra space between text lines.
     */
    protected double LINEHEIGHT=0.4;

    /**
     * Set only by paint; print, println and newline read it, so they need paint to have run first.
     */
    protected Graphics g;

    protected boolean grid=true;
    protected int gridX=25;
    protected int gridY=25;

    protected static final Color LIGHTGRAY=Color.decode("#efefef");
    protected boolean snapON=true;

    public AbstractCanvas()
    {
        addMouseMotionListener(this);
        addMouseListener(this);
    }

    private void drawBackground(Graphics g)
    {
        if(grid)
        {
            g.setColor(LIGHTGRAY);
            // Vertical lines every gridX pixels from marginX up to but not including maxX; with
            // the defaults and a 100-wide area, lines fall at 0, 25, 50 and 75.
            for(int x=marginX; x< maxX ; x+=gridX)
            {
                g.drawLine(x,marginY,x,maxY);
            }

            for(int y=marginY; y< maxY ; y+=gridY)
            {
                g.drawLine(marginX,y,maxX,y);
            }
        }
    }

    public void paint(Graphics g)
    {
        // The area comes from the clip bounds minus the margins; maxX and maxY also bound the grid
        // drawn next.
        maxX=(int)g.getClipBounds().getWidth()-marginX;
        maxY=(int)g.getClipBounds().getHeight()-marginY;
        g.clearRect(marginX,marginY,maxX,maxY);
        drawBackground(g);
        // The text cursor starts one font height below the top margin, so the first printed
        // baseline leaves room for the text above it.
        currY=marginY+g.getFontMetrics().getHeight();
        linegap=(int)(g.getFontMetrics().getHeight()*LINEHEIGHT);
        this.g=g;

        if(shapes.size()>0)
        {
            for(int i=0;i<shapes.size();i++)
            {
                Shape shape=(Shape)shapes.get(i);
                shape.render(g);
            }
        }
    }

    protected void println(String text, int maxX) {
        print(text, maxX);
        newline();
    }


    protected void newline(){
        currY += g.getFontMetrics().getHeight() + linegap;
    }

    protected void print(String text,int maxX) {
        String toBePrinted=text;
        int strLen= g.getFontMetrics().stringWidth(text);

        // Text that is too wide is cut by the fraction of width that fits: with marginX 0 and maxX
        // 100, a 200-pixel string of 40 characters keeps its first 20.
        if (marginX +strLen>maxX) {
            float ratio=((float) (maxX-marginX))/strLen;
            int whatFits=(int) (text.length()*ratio);
            toBePrinted=text.substring(0, whatFits);
        }
        g.drawString(toBePrinted, marginX, currY);
    }

    /**
     * the popupmenu
     */
    protected abstract void processPopup(MouseEvent e);

    public void mouseDragged(MouseEvent e)
    {
        // isFixed is only reached when selected is true, and in that case mouseMoved has left
        // selectedShape pointing at the hovered shape.
        VisualShape selectedShape=(VisualShape)this.selectedShape;
        if(selected&& !selectedShape.isFixed())
        {
            int stX=e.getX();int stY=e.getY();
            if(snapON)
            {
                stX=e.getX()/gridX;stX*=gridX;
                stX+=marginX;

                stY=e.getY()/gridY;stY*=gridY;
                stY+=marginY;
            }
            // End points move with the start so the shape keeps its width and height.
            selectedShape.endX=stX+selectedShape.width;
            selectedShape.endY=stY+selectedShape.height;
            selectedShape.startX=stX;
            selectedShape.startY=stY;

            repaint();
        }
    }

    public void mouseMoved( MouseEvent e ){
        selected=false;
        Shape newSelectedShape=null;
        // The first shape in list order that contains the point wins.
        for(int i=0;i<shapes.size();i++){
            Shape shape=(Shape)shapes.get(i);
            if(shape.contains(e.getX(),e.getY()))
            {
                shape.setSelected(true);
                newSelectedShape=shape;
                selected=true;
                break;
            }
        }

        // If it is the same shape as before, there is nothing to deselect and no repaint.
        if(newSelectedShape==selectedShape)
            return;

        if(selectedShape!=null)
            selectedShape.setSelected(false);

        selectedShape=newSelectedShape;
        repaint();
    }

    public void mouseClicked( MouseEvent e ){
        if(e.getClickCount()>1&&selectedShape!=null)
        {
            selectedShape.clicked();
        }

    }
    public void mousePressed(MouseEvent e){
    }
    public void mouseReleased(MouseEvent e){
        // Called for every release; the subclass decides whether it opens a popup.
        processPopup(e);
    }

    public void mouseEntered(MouseEvent e){}
    public void mouseExited(MouseEvent e){}
}
