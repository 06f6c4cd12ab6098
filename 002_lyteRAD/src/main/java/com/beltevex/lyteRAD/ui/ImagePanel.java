/*
 * Draws one BufferedImage, scaled by a display factor and centred inside a drawing area, with an
 * optional caption underneath. The area size lives in width and height, taken from the panel's
 * bounds or set through setHackedSize, and a width of -1 means the area must be read again.
 * computeBounds turns that area and the target size xWidth by yHeight into the top-left draw
 * offset. refresh, reinit and the setImage methods reset this state so the next repaint or paint
 * recomputes it, and setImage also asks for a one-time clearing fill before the new image is
 * drawn.
 */
package com.beltevex.lyteRAD.ui;

import com.beltevex.lyteRAD.Logger;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ImagePanel extends javax.swing.JPanel {

    private BufferedImage image;
    /**
     * Top-left draw position set by computeBounds; it stays at -1 until the first successful
     * computation.
     */
    private int imageSrcX = -1,  imageSrcY = -1;
    private boolean ready = false;
    boolean clear = false;
    /**
     * Drawing area size; -1 means it is taken from getBounds on the next computeBounds call.
     */
    double width = -1, height = -1;
    Dimension startSize = null;
    /**
     * Size used for centring; 0 means computeBounds falls back to the image's own width or height.
     */
    int xWidth = 0, yHeight = 0;
    private double scalingFactor = 1.0d;
    private String text = null;

    /** Creates new form ImagePanel */
    public ImagePanel(String filename) {
        super();
        try {
            initComponents();
            // A file that no reader understands leaves image null, so the panel paints nothing; a
            // read error is only logged.
            image = ImageIO.read(new File(filename));
            if (image != null) {
                setSize(new Dimension(image.getWidth(null), image.getHeight(null)));
            }
            computeBounds();
        } catch (IOException ex) {
           Logger.error(this, "error loading image",ex);
        }
    }

    public ImagePanel(BufferedImage image) {
        initComponents();
        this.image = image;
        computeBounds();
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Nothing is drawn until computeBounds succeeds, for example while the panel still has
        // zero size.
        if (!ready) {
            if (!computeBounds()) {
                return;
            }

        }
        // clear is set by setImage, so the previous picture's area is filled once before the new
        // picture is drawn.
        if (clear) {
            Color currColor = this.getForeground();
            setForeground(Theme.background);
            g.fillRect(0, 0, (int) width, (int) height);
            setForeground(currColor);
            clear = false;

        }
        if (image == null) {
            return;
        }

        // The draw size is the image size times scalingFactor, and transparent pixels show
        // Theme.background.
        g.drawImage(image, imageSrcX, imageSrcY, (int) (image.getWidth() * scalingFactor), (int) (image.getHeight() * scalingFactor), Theme.background, null);
        if(text != null){
            // The caption is centred under the image: a 200-wide image at x 50 with a 60-wide
            // string starts at 50 + 100 - 30 = 120, one font line below the image.
            int x = imageSrcX + (int)(image.getWidth() * scalingFactor)/2 - g.getFontMetrics().stringWidth(text)/2;
            int y = imageSrcY + (int)(image.getHeight() * scalingFactor) + g.getFontMetrics().getHeight();
            g.drawString(text, x,y);
        }
    }

    private boolean computeBounds() {

        Rectangle dim = getBounds();

        if (width == -1) {
            width = dim.getWidth();
            height = dim.getHeight();
        }

        // With no image, the area size is stored as the target size and the call still counts as
        // success, so paint runs and stops at the null check.
        if (image == null) {
            xWidth = (int) width;
            yHeight = (int) height;
            return true;
        }

        // A zero-sized area means layout has not happened yet; width goes back to -1 so the next
        // call reads the bounds again.
        if (width == 0 || height == 0) {
            width = -1;
            return false;
        }

        if (xWidth == 0) {
            xWidth = image.getWidth(null);
        }
        if (yHeight == 0) {
            yHeight = image.getHeight(null);
        }

        if (xWidth >= width) {
            imageSrcX = 0;
        } else {
            // Centring: in a 400-wide area a 300-wide target starts at 200 - 150 = 50, while a
            // target as wide as the area or wider starts at 0.
            imageSrcX = (int) ((width / 2) - xWidth / 2);
        }

        if (yHeight >= height) {
            imageSrcY = 0;
        } else {
            imageSrcY = (int) (height / 2) - yHeight / 2;
        }

        ready = true;
        return true;
    }

    /**
     * Sets the area size to a known value, such as the viewport's, before the panel has been laid
     * out; a later refresh or a change of size discards it.
     */
    public void setHackedSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getImageWidth() {
        if (image == null) {
            return 0;
        }
        return image.getWidth(this);
    }

    public int getImageHeight() {
        if (image == null) {
            return 0;
        }
        return image.getHeight(this);
    }

    @Override
    public void repaint() {

        // Skips the repaint request while the area cannot yet be measured.
        if (!computeBounds()) {
            return;
        }
        super.repaint();
    }

    /** Registers the resize listener and sets the layout. */
    private void initComponents() {
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                formComponentResized(evt);
            }
        });
        setLayout(new java.awt.BorderLayout());
    }

    private void formComponentResized(java.awt.event.ComponentEvent evt) {
        reinit();
    }

    /**
     * The first call records the size; later calls invalidate the computed layout only when the
     * size has actually changed.
     */
    public void reinit() {
        if (startSize == null) {
            startSize = getSize();
        } else if (!startSize.equals(getSize())) {
            width = -1;
            ready = false;
            startSize = getSize();
        }
    }

    BufferedImage getImage() {
        return image;
    }

    /**
     * Makes the next computeBounds read the area again from the current bounds.
     */
    public void refresh() {
        width = -1;
        revalidate();
        repaint();
    }

    public void setImage(BufferedImage image) {
        this.image = image;
        // Zero target sizes make computeBounds centre the image by its natural size.
        xWidth = 0;
        yHeight = 0;
        clear = true;
        text = null;
        this.repaint();
    }

    public void setImage(BufferedImage image, int xWidth, int yHeight) {
        // The target sizes are the draw size used for centring, which callers pass already
        // multiplied by their display factor.
        this.xWidth = xWidth;
        this.yHeight = yHeight;
        this.image = image;
        clear = true;
        text = null;
        this.repaint();
    }

    public void setScalingFactor(double d) {
        scalingFactor = d;
    }
    
    /**
     * The caption stays until the next setImage clears it.
     */
    public void setText(String text){
        this.text = text;
    }
}
