/*
 * Opens the image stored under its id, in the map shared with ImgBrowseButton, in an ImageEditor.
 * It passes itself, so the editor's Ok hands the edited image back through acquired, which
 * replaces the map entry. An empty linked text field means no file was chosen, and only a message
 * is shown.
 */
package com.beltevex.lyteRAD.ui;

import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

public class ImgViewButton extends JButton {
    private JTextComponent textfield;
    private HashMap imgs;
    private int id;

    /** Creates a new instance of ImgViewButton */
    public ImgViewButton(String text, JTextComponent textfield, int imageId, HashMap images) {
        super(text);
        imgs = images;
        id = imageId;
        this.textfield = textfield;
    }

    public void view(){
        String text = textfield.getText().trim();
        if(!text.isEmpty()){
            BufferedImage image = (BufferedImage)imgs.get(new Integer(id));
            
            ImageEditor ed = new ImageEditor(this,new ImagePanel(image));
            ed.setVisible(true);
            // Resets the tint that enableView may have applied.
            setBackground(Theme.background);
        }else{
            JOptionPane.showMessageDialog(this, "No image to view");
        }
    }

    public void acquired(BufferedImage img){
        imgs.remove(new Integer(id));
        imgs.put(new Integer(id), img);
    }
}
