/*
 * Diagram shape drawn as a header bar with a centred title above an image, and sized to that
 * image. Text metrics are computed once, on the first render. A double click opens a form designer
 * for the shape's table, built once and then reused.
 */
package com.beltevex.lyteRAD.ui.graphics;

import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.ui.forms.XFormDesigner;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class FormShape extends VisualShape
{
    public int MINWIDTH=64;

    private String header="Form";
    private int strlen=-1,strStartX=-1,strStartY;
    private Image img;
    private int padY=8;
    private Table table;
    private XFormDesigner formDesigner;

    
    public FormShape(int startX, int startY, Image img,String header, Table table) 
    {
        this.img=img;
        this.table=table;
        // The shape's size comes from the image's own width and height.
        width=img.getWidth(null);
        this.header=header;

        height=img.getHeight(null);
        setBounds(startX,startY,startX+width,startY+img.getHeight(null));
    }


    private void init(Graphics g)
    {
        // Caches the header metrics on the first render only, with strlen -1 marking them as
        // unset; a 30-pixel header in a 64-wide shape starts 17 pixels in.
        strlen= g.getFontMetrics().stringWidth(header);
        strStartX=(width-strlen)/2;
        strStartY=g.getFontMetrics().getHeight()+padY/2;
        linegap=(int)(g.getFontMetrics().getHeight()*LINEHEIGHT);
    }
        
    
    public void render(Graphics g)
    {
        if(strlen==-1)
            init(g);        

        if(selected)
            g.setColor(HIGHLIGHTCOLOR);
        else
            g.setColor(DRAWINGCOLOR);

        // The header bar is one font height plus padY tall.
        g.fillRect(startX,startY,
            width,
            g.getFontMetrics().getHeight()+padY);

        g.setColor(Color.white);
        g.drawString(header,startX+strStartX,startY+strStartY);

        int currY=startY+strStartY;
        currY=newline(g,currY);
        currY+=padY;
        int currX=startX+padX;
        
        if(img.getWidth(null)<width)
            startX+=(width-img.getWidth(null))/2;

        // The image is drawn just below the header bar.
        g.drawImage(img,
            startX,
            startY+g.getFontMetrics().getHeight()+padY,
            null);
    }    

    public void clicked()
    {
        if(formDesigner==null)
            formDesigner=new XFormDesigner(table.getTableName(),table.metaData);

         formDesigner.setVisible(true);
    }


}
