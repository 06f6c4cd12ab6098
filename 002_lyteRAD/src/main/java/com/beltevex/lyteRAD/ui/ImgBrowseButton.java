/*
 * Loads an image file chosen for a form field and writes its path into the linked text field. It
 * stores the image, shrunk if needed to fit 320x240, in a map shared with the matching view
 * button, under this button's id. enableView then switches that view button on, tinting it when
 * Config.hints is set.
 */
package com.beltevex.lyteRAD.ui;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.utils.Utils;

import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.text.JTextComponent;

public class ImgBrowseButton extends JButton {
    private JTextComponent textfield;
    /**
     * Map shared with ImgViewButton; the entry under id is the image that the view button opens
     * and edits.
     */
    private HashMap imgs;
    private int id;
    //final variables to define max sizes an image can have on browse
    private static final int MAXWIDTH = 320;
    private static final int MAXHEIGHT = 240;
    private ImgViewButton viewBtn;

    /** Creates a new instance of ImgBrowseButton */
    public ImgBrowseButton(String text, JTextComponent textfield, int imageId, HashMap images, ImgViewButton viewBtn) {
        super(text);
        this.viewBtn = viewBtn;
        imgs = images;
        id = imageId;
        this.textfield = textfield;
    }

    public void enableView(){
        viewBtn.setEnabled(true);
        //shows the view grouping
        if(Config.hints)
            viewBtn.setBackground(Theme.PALEYELLOW);
    }
    
    public void setImageFile(String filename){
        BufferedImage image;
        try {
            // The path is written before the file is read, so it stays in the field even if
            // loading fails.
            textfield.setText(filename);
            image = ImageIO.read(new File(filename));
            // ImageIO.read returns null for unknown formats; this turns that case into the same
            // logged failure as an I/O error, and the map is left unchanged.
            if (image == null) {
                throw new IOException("No image reader for " + filename);
            }

            // Images within both limits are stored at their own size.
            BufferedImage scaledImage = image;
            if (image.getWidth(null) > MAXWIDTH || image.getHeight(null) > MAXHEIGHT) {
                int width = image.getWidth(null);
                int height = image.getHeight(null);

                double scalingFactor = 1.0;

                // Scales by the side that is further over its limit: 640x480 gives 320/640 = 0.5, so 320x240.
                if ((long) width * MAXHEIGHT > (long) height * MAXWIDTH) {
                    scalingFactor = ((double) MAXWIDTH) / width;
                } else {
                    scalingFactor = ((double) MAXHEIGHT) / height;
                }

                scaledImage = Utils.getScaledInstance(image, (int) (width * scalingFactor), (int) (height * scalingFactor), RenderingHints.VALUE_INTERPOLATION_BILINEAR, true);
            }
         
            imgs.put(new Integer(id), scaledImage);
            
        } catch (IOException ex) {
            Logger.getLogger(ImgBrowseButton.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
