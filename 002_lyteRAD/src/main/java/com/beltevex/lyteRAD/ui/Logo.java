package com.beltevex.lyteRAD.ui;

import java.io.Serializable;

/**
 * Object for defininig reports logos and image edits
 */
public class Logo implements Serializable{
    /**
     * Orientation values. Neither the constructor nor setOrientation checks that a value is in
     * 0..3.
     */
    public static final int TOPLEFT = 0;
    public static final int TOPRIGHT = 1;
    public static final int BOTTLEFT = 2;
    public static final int BOTTRIGHT = 3;
    /**
     * A String and an int are the only fields, so default serialization covers the whole object.
     */
    private String logoFileName;
    private int orientation;
    
    /**
     * Constructor
     * @param fileName full path to the image file
     * @param orientation where to put image on page..valid values are defined above
     */
    public Logo(String fileName, int orientation){
        logoFileName = fileName;
        this.orientation = orientation;
    }

    /**
     * full path to the image file
     */
    public String getFileName() {
        return logoFileName;
    }

    /**
     * full path to the image file
     */
    public void setFileName(String logoFileName) {
        this.logoFileName = logoFileName;
    }

    /**
     * where to put image on page..valid values are defined above
     */
    public int getOrientation() {
        return orientation;
    }

    /**
     * where to put image on page..valid values are defined above
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
    
    
}
