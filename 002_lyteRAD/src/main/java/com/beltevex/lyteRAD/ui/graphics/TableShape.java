/*
 * Diagram shape for a database table: a fixed 90 by 80 box with the table name in a filled header
 * bar. Below the bar it lists up to two column names, followed by an ellipsis. Rendering sets a
 * fixed small font first, so the cached header metrics match what is drawn. A double click opens a
 * new table editor window each time.
 */
package com.beltevex.lyteRAD.ui.graphics;

import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.ui.UiUtils;
import com.beltevex.abiki.TableEditor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JFrame;

public class TableShape extends VisualShape
{
    private static int MAXWIDTH=90;
    private static int MAXHEIGHT=80;

    private String header;
    private int tablewidth=MAXWIDTH,tableheight=MAXHEIGHT;
    
    private int strlen=-1,strStartX=-1,strStartY;
    private int padY=8;

    private Table table;
    private static final int MAXFIELDS=2;

    private static final Font defaultfont=new Font("Verdana",Font.PLAIN,10);

    public TableShape(int startX, int startY, Table table) 
    {
        this.table=table;
        header=table.getTableName();
        setBounds(startX,startY,startX+tablewidth,startY+tableheight);
    }
      
    public String getHeader()
    {
        return header;
    }
    
    private void init(Graphics g)
    {
        strlen= g.getFontMetrics().stringWidth(header);
        // Centres the header within MAXWIDTH, which equals the box width; strlen -1 marks the
        // metrics as not yet computed.
        strStartX=(MAXWIDTH-strlen)/2;
        strStartY=g.getFontMetrics().getHeight()+padY/2;
        linegap=(int)(g.getFontMetrics().getHeight()*LINEHEIGHT);
    }
        
    
    public void render(Graphics g)
    {
        // The font is set before init so the header width is measured in the font it is drawn
        // with.
        g.setFont(defaultfont);
        if(strlen==-1)
            init(g);
        
        if(selected)
            g.setColor(HIGHLIGHTCOLOR);
        else
            g.setColor(DRAWINGCOLOR);

        g.drawRect(startX,startY,
            tablewidth,
            tableheight);

        g.fillRect(startX,startY,
            tablewidth,
            g.getFontMetrics().getHeight()+padY);

        g.setColor(Color.white);
        g.drawString(header,startX+strStartX,startY+strStartY);

        int currY=startY+strStartY;
        currY=newline(g,currY);
        currY+=padY;
        int currX=startX+padX;

        // The colour is reset because drawing the header left it white.
        if(selected)
            g.setColor(HIGHLIGHTCOLOR);
        else
            g.setColor(DRAWINGCOLOR);

        // Stops at the column count or MAXFIELDS, whichever is smaller: a five-column table lists
        // two names and an empty one lists none, while the ellipsis is always drawn.
        for(int i=0;i<table.metaData.getNumColumns()&&i<MAXFIELDS;i++)
        {
            print(g,table.metaData.getElement(i).getName(),currX,currY);
            currY=newline(g,currY);
        }
        print(g,"...",currX,currY);
    }

    public void clicked()
    {
        // A fresh frame is made on each click, so repeated double clicks open several editors, and
        // closing one disposes only that frame.
        JFrame jf =new JFrame();
        jf.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        jf.setSize(new Dimension(700, 500));
        UiUtils.centerWindow(jf);
        jf.getContentPane().add(new TableEditor(table.getTableName(),null));
        jf.setVisible(true);
    }


}
