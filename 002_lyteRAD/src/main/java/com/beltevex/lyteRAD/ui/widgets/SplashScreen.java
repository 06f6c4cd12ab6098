package com.beltevex.lyteRAD.ui.widgets;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.ui.ImagePanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;

import javax.swing.JFrame;

/**
 *SplashScreen.java
 *A wrapper class around ImagePanel to show the splash screen image in a JFrame
 *window & to have some control with the location it is displayed on the screen
 */
public class SplashScreen extends JFrame {
    /**
     * Evaluated during field initialisation, before init() reloads Config.LSHOME from the system
     * property. The default path therefore uses whatever LSHOME held before this frame was
     * constructed.
     */
    String image = Config.LSHOME+"/images/lyteRAD.png";
    String title = null;

    public SplashScreen(String image){
        this.image = image;
        init();
    }

    public SplashScreen(String image,String title){
        this.image = image;
        this.title = title;
        init();
    }

    public SplashScreen() {
        if(Config.pro && !Config.isPersonalEdition()){
            image = Config.LSHOME+"/images/lyteRAD_Pro.png";
        }
        init();
    }

    public void paint(Graphics graphics){
        // Paints the child components, so the image panel appears beneath the title drawn next.
        super.paintComponents(graphics);
        if(title != null){//if title parameter is present than show it
            Graphics2D g = (Graphics2D)graphics;
            Rectangle dim = getBounds();
            double width = dim.getWidth();
            double height = dim.getHeight();
            g.setColor(Color.WHITE);
            g.setFont(new Font("Arial",Font.BOLD | Font.ITALIC,24));
            java.awt.geom.Rectangle2D rect = g.getFontMetrics().getStringBounds(title,g);
            // Centres the text's bounding box in the window. For example, a 400-pixel window and
            // 200-pixel text give x = 100. The y value is passed to drawString as the baseline.
            height = height/2.0 - rect.getHeight()/2.0 - rect.getY();
            width = width/2.0 - rect.getWidth()/2.0;
            g.setPaintMode();
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.drawString(title,(int)width,(int)height);
         
        }
    }

    /**
     * Sizes the frame to the image, centres it and makes it visible. Constructors call it, so a
     * new SplashScreen shows itself at once.
     */
    public void init() {
        setResizable(false);
        setUndecorated(true);
        //init globals
        Config.LSHOME = System.getProperty("LSHOME");
        //get the panel to show the image
        ImagePanel imagePanel = new ImagePanel(image);
        //set the dimension of the window equal to the width and height of the
        //image
        setPreferredSize(new Dimension(imagePanel.getImageWidth(),imagePanel.getImageHeight()));
        //add the panel to the frame
        add(imagePanel);
        
        setAlwaysOnTop(true);
        //make the frame the exact size of the image
        pack();
        //get the dimension of the screen
        Dimension screenDimension = Toolkit.getDefaultToolkit().getScreenSize();
        //find the location of the top left corner of this splashscreen to be
        //shown on the screen
        int x = (int)(screenDimension.getWidth()-this.getWidth())/2;
        // Centred vertically and then raised 25 pixels to leave room for a bottom taskbar. For
        // example, a 1080-pixel screen and a 300-pixel image give 390, then 365.
        int y = (int)(screenDimension.getHeight()-this.getHeight())/2;
        //provide for the space occupied by the taskbar
        //TODO: Fix for bottom,left,right taskbar area
        y -= 25;
        this.setLocation(x,y);
        this.setVisible(true);
    }
    /** Form editor generated layout of an empty 400x300 frame.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setAlwaysOnTop(true);
        setResizable(false);
        setUndecorated(true);
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 300, Short.MAX_VALUE)
        );
        pack();
    }//GEN-END:initComponents
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new SplashScreen().setVisible(true);
            }
        });
    }
}
