/*
 * Form-style shape whose double click opens a constraints wizard for its table, and which saves
 * the table when that wizard reports updated modifiers.
 */
package com.beltevex.lyteRAD.ui.graphics;

import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.modifiers.XConstraintsWizard;
import com.beltevex.lyteRAD.ui.ComponentNotifier;
import com.beltevex.lyteRAD.ui.NotifyEvent;

import java.awt.Image;
import java.util.HashMap;

public class ConstraintsShape extends FormShape implements ComponentNotifier
{
    private Table table;

    private XConstraintsWizard xcw;

    public ConstraintsShape(int startX, int startY, Image img,String header, Table table) 
    {
        super(startX,startY,img,header,table);
        this.table=table;
    }


    public void clicked()
    {
        if(xcw==null)
        {
            xcw=new XConstraintsWizard(table.metaData,this);
        }

        xcw.setVisible(true);
    }

    public void notify(NotifyEvent evt,HashMap args)
    {
        // Only modifier updates mark the table dirty and save it; other events are ignored.
        if(evt==NotifyEvent.MODIFIERSUPDATE)
        {
            table.setDirty();
            table.save();
        }
    }
}
