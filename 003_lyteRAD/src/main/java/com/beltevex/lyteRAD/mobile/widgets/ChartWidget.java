package com.beltevex.lyteRAD.mobile.widgets;

import java.awt.Graphics;

import javax.swing.ImageIcon;

public class ChartWidget extends MobileWidget {

    /** Creates a new instance of ChartWidget */
    public ChartWidget (boolean preview) {
        super(preview);
    }
    
    public String getDescription() {
        return "Mobile PieChart for a Column Data.";
    }

    public String getName() {
        return "Pie Chart";
    }


    public void render() {
        // This widget is entirely static
        // So no need to handle data binding with the database
        // Solely works in the view mode
    }

    public ImageIcon getIcon() {
        return new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/chart_pie.png"));
    }

    /**
     * Paints only the phone frame at (1,1). It sets no colour and prints no text or chart.
     */
    public void paint(Graphics g) {
        super.paint(g);
        g.drawImage(phoneImage, 1, 1 , this);
    }
    
}
