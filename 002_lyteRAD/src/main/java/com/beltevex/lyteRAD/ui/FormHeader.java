/*
 * Holds a form header: two text lines, an optional logo and an edit-lock flag, read from a
 * Properties object at construction and written back by updateProperties, while setLogoImage
 * writes the logo key itself. The logo is loaded from the images folder under the resources path
 * and scaled down when either side exceeds 256 pixels. getHeaderText renders the two lines as
 * right-aligned HTML, and configureHeader opens an XFormLayout editor for the file name given to
 * the constructor.
 */
package com.beltevex.lyteRAD.ui;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.utils.Utils;

import java.awt.RenderingHints;
import java.io.File;
import java.io.IOException;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class FormHeader {
    private Icon logo = null;
    private String logoimage;
    private String line1="Click To Edit";
    private String line2="Street name, City Name, Phone: 000123455";
    private Properties prop;
    private boolean lockChanges=false;
    private String filename;
    /**
     * Logo size limit in pixels; larger images are scaled to fit inside it.
     */
    private int MAXHEIGHT=256;
    private int MAXWIDTH=256;

    public FormHeader(Properties prop,String filename){
        this.filename=filename;
        this.prop=prop;
        loadHeader();
    }


    public void configureHeader(ComponentNotifier notifier) {
        // The wait window covers only the creation of the editor.
        UiUtils.showWaitWindow();
        XFormLayout xform=new XFormLayout(this.filename,notifier);
        xform.setVisible(true);
        xform.setAlwaysOnTop(true);
        UiUtils.hideWaitWindow();
    }

    public String getHeaderText(){
        StringBuilder sb=new StringBuilder();
        sb.append("<html>");
        sb.append("<head><style type=\"text/css\"><!--body {font: 10px arial}"
                + ".p {font: 10px arial}--></style>\n");
        sb.append("<body align=\"right\"><h2>");
        sb.append(line1+"</h2>");
        sb.append("<small>"+line2 +"</small>");
        sb.append("</body></html");
        return sb.toString();
    }

    public Icon getIcon(){
        return logo;
    }

    public String getLine1(){return line1; }

    public String getLine2(){return line2; }

    public String getLogoImage(){ return this.logoimage;}

    /**
     * Stores the name in the properties and loads the icon; a null name changes neither the icon
     * nor the properties.
     */
    public void setLogoImage(String image){
        this.logoimage=image;
        if(image!=null){
            prop.setProperty("LogoImage",image);
            String imagePath= Config.getResourcesPath()+File.separatorChar+"images"+File.separatorChar + image;
            this.logo=new ImageIcon(imagePath);
            if(this.logo.getIconHeight()>MAXHEIGHT || this.logo.getIconWidth()>MAXWIDTH){
                //we need to rescale image
                try {
                    // One scale for both sides keeps the aspect ratio: a 512 by 300 image gives
                    // min(0.5, 0.853) = 0.5, so 256 by 150.
                    double scale=Math.min((double)this.MAXWIDTH/this.logo.getIconWidth(),(double)this.MAXHEIGHT/this.logo.getIconHeight());
                    // At least 1 pixel, so very thin images keep a drawable size.
                    int targetWidth=Math.max(1,(int)Math.round(this.logo.getIconWidth()*scale));
                    int targetHeight=Math.max(1,(int)Math.round(this.logo.getIconHeight()*scale));
                    this.logo=new ImageIcon(Utils.getScaledInstance(ImageIO.read(new File(imagePath)), targetWidth,targetHeight, RenderingHints.VALUE_INTERPOLATION_BILINEAR,true));
                } catch (IOException ex) {
                    // On a read failure the unscaled icon stays in place.
                    Logger.error(this,"error rescaling image",ex);
                }
            }
        }
    }

    public void lockEditing() {
        this.lockChanges=true;
    }
    
    public boolean changesLocked(){
        return lockChanges;
    }

    void setLine1(String text) {
       this.line1=text;
    }

    void setLine2(String text) {
       this.line2=text;
    }

    private void loadHeader() {
        // Keys that are absent keep the field defaults.
        if(this.prop.containsKey("LogoImage")) logoimage=prop.getProperty("LogoImage");
        if(this.prop.containsKey("HEADERLINE1")) this.line1=prop.getProperty("HEADERLINE1");
        if(this.prop.containsKey("HEADERLINE2")) this.line2=prop.getProperty("HEADERLINE2");
        if(this.prop.containsKey("LOCKEDITS")) this.lockChanges=Boolean.parseBoolean(this.prop.getProperty("LOCKEDITS"));
        // With no LogoImage key this passes null, so no icon is loaded.
        setLogoImage(logoimage);
    }

    public void updateProperties(){
        // A null properties object makes this a no-op.
        if(this.prop==null) return;
        this.prop.setProperty("HEADERLINE1",this.line1);
        this.prop.setProperty("HEADERLINE2",this.line2);
        this.prop.setProperty("LOCKEDITS",Boolean.toString(this.lockChanges));
    }
   
}
