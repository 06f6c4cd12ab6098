/*
 * Serializable ad record: image, click-through URL, id, and the view and click counts that ADProxy
 * updates.
 */
package com.beltevex.lyteRAD.adwave;

import java.io.Serializable;

import javax.swing.ImageIcon;

public class AD implements Serializable
{
    public ImageIcon image;

    String URL;
    String id;
    int clicks; // number of clicks till now
    int views;

    public String getAdId()
    {
        return id;
    }

    public String getAdURL()
    {
        return URL;
    }

}
