package com.beltevex.lyteRAD.ui.graphics;

import java.awt.Graphics;

/**
 * A labelled line joining two shapes, from the source's right edge to the destination's left edge
 * at mid-height; with arrow set, it ends in an arrow head at the destination. It follows the shapes
 * when they are dragged and is itself never selected or moved.
 */
public class Connector extends VisualShape
{
    private VisualShape src,dest;
    private String header;
    private boolean arrow;

    public Connector(VisualShape src,VisualShape dest,String header,boolean arrow) 
    {
        this.src=src;
        this.dest=dest;
        this.header=header;
        this.arrow=arrow;
        fixed=true;
    }

    public boolean contains(int x,int y)
    {
        return false;
    }

    public void render(Graphics g)
    {
        int x1=src.endX,y1=(src.startY+src.endY)/2;
        int x2=dest.startX,y2=(dest.startY+dest.endY)/2;
        g.setColor(DRAWINGCOLOR);
        g.drawLine(x1,y1,x2,y2);
        g.drawString(header,(x1+x2)/2,(y1+y2)/2-2);
        if(arrow)
        {
            double angle=Math.atan2(y2-y1,x2-x1);
            int[] xs={x2,(int)(x2-10*Math.cos(angle-0.4)),(int)(x2-10*Math.cos(angle+0.4))};
            int[] ys={y2,(int)(y2-10*Math.sin(angle-0.4)),(int)(y2-10*Math.sin(angle+0.4))};
            g.fillPolygon(xs,ys,3);
        }
    }
}
