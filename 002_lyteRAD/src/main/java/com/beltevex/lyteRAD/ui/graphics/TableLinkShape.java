/*
 * Connector between two VisualShapes under a header label, always passing true as its final
 * argument.
 */
package com.beltevex.lyteRAD.ui.graphics;

public class TableLinkShape extends Connector 
{
    public TableLinkShape(VisualShape src,VisualShape dest,String header) 
    {
        super(src,dest,header,true);
    }
}
