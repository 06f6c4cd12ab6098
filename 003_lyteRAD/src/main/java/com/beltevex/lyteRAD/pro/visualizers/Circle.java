package com.beltevex.lyteRAD.pro.visualizers;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

/*
 Class   : Circle
 Uses    : this class is used by the Classes to draw their circles
 interface VisualShape
 Summary :
 to draw circles as processing and visualization ojects on the graphics object.
 Each object should be added into an array of circle objects so as to store
 information about the point inside its bounds etc.
 Stores information about its X, Y, and bounding radius as well.
 */
public class Circle implements VisualShape {

    Color color;
    private int x;
    private int y;
    private int radius;
    boolean selected = false;
    Object key;
    private String legend;
    /**
     * Off by default, so render fills with the flat colour.
     */
    private boolean shaded = false;

    /*
     Method  : Circle(int, int, int, Color, Object)
     Takes   :
     integers for the topleft x and y coords,
     int for radius of the circle, Color of the circle and a
     key for this shape in order to identify it in collections.
     Summary :
     constructor passes parameters to data members.
     */
    public Circle(int x, int y, int radius, Color color, Object key) {
        this.color = color;
        this.x = x;
        this.y = y;
        this.radius = radius;
        this.key = key;

    }

//* this method returns a darker variant of the color used as the end of the gradient
    private Color incrementColor(Color color) {
        // Takes 10 off each channel, then a further 90 off the largest one. For example,
        // (200,100,50) gives (100,90,40). Negative channels are clamped to 0 because Color rejects
        // values outside 0 to 255.
        int r = color.getRed();
        int g = color.getGreen();
        int b = color.getBlue();
        r -= 10;
        g -= 10;
        b -= 10;

        // On a tie with red, green or blue is darkened instead.
        if (r > b && r > g) {
            r = (r - 90) % 254;
        } else if (g > b) {
            g = (g - 90) % 254;
        } else {
            b = (b - 90) % 254;
        }
        return new Color(Math.max(r, 0), Math.max(g, 0), Math.max(b, 0));

    }

    /*
     Method  : render(Graphics)
     Takes   : Graphics g, the current drawing object, cast to 2D for the gradient
     Summary : draws the current circle on the panel
     Note:
     Pass this method a graphics Object rather than the Graphics2D because
     we set the default Methods of the Graphics Object to the properties of this circle,
     and that needs the Graphics methods rather than the G2d methods
     */
    public void render(Graphics g) {
        g.setColor(color);
        if (shaded) {
            // The gradient runs across the bounding square from top-left to bottom-right. setPaint
            // replaces the colour set above, so fillOval uses the gradient.
            GradientPaint gp = new GradientPaint(x, y, color,
                    ((float) x) + radius,
                    ((float) y) + radius,
                    incrementColor(color));
            ((Graphics2D) g).setPaint(gp);
        }
        // radius is passed as both width and height, so it is the diameter and x, y is the
        // top-left corner.
        g.fillOval(x, y, radius, radius);
        if (legend != null) {
            g.setColor(Color.BLACK);
            int width = g.getFontMetrics().stringWidth(legend);
            // Centres the legend horizontally on the circle.
            width = x - (width / 2) + (radius / 2);
            g.drawString(legend, width, y + (radius / 2 + (g.getFontMetrics().getHeight() / 2)));

        }

    }

    public Object getKey() {
        return key;
    }

    /*
     Method  : contains(int,int)
     Takes   : two integral points,
     Summary :
     returns true if the point passed to this method
     lies in the bounding square of the circle.
     */
    public boolean contains(int x, int y) {
        boolean contains = false;

        // The test is strict and uses the square, so edge pixels miss while the corners outside
        // the circle still hit.
        if ((x > this.x) && (x < (this.x + radius)) &&
                (y > this.y) && (y < (this.y + radius))) {
            contains = true;
        }

        return contains;
    }

    public void setSelected(boolean b) {
        selected = b;
    }

    public String getLegend() {
        return legend;
    }

    public void setLegend(String legend) {
        this.legend = legend;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getRadius() {
        return radius;
    }

    public boolean isShaded() {
        return shaded;
    }

    public void setShaded(boolean shaded) {
        this.shaded = shaded;
    }
}
