/*
 * Form-style shape with an image and header that overrides clicked to do nothing, so double clicks
 * open no designer.
 */
package com.beltevex.lyteRAD.ui.graphics;

import com.beltevex.lyteRAD.Table;

import java.awt.Image;

public class WidgetShape extends FormShape 
{
    
    Table table;
    public WidgetShape(int startX, int startY, Image img, String header, Table table) 
    {
        super(startX,startY,img,header,table);
        this.table=table;
    }

    public void clicked()
    {
    }
}
