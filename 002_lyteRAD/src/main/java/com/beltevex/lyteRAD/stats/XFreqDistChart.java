/*
 * Turns a FrequencyDistribution into a vertical bar chart; each setData call rebuilds the dataset
 * and replaces the shown chart, using the name given earlier to setVariableName for the title,
 * axis and series.
 */
package com.beltevex.lyteRAD.stats;

import com.beltevex.lyteRAD.Config;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * Bar chart of a frequency distribution: one bar per class, labelled with the class bounds.
 */
public class XFreqDistChart extends JPanel {

    private String variableName = "";
    private DefaultCategoryDataset dataset = new DefaultCategoryDataset();

    public XFreqDistChart() {
        super(new BorderLayout());
        setBackground(Color.WHITE);
    }

    public void setVariableName(String name) {
        variableName = name;
    }

    public void setData(FrequencyDistribution fd) {
        // Clearing first keeps bars from a previous distribution out of the new chart.
        dataset.clear();
        int[] frequencies = fd.getFrequencies();
        double size = fd.getClassSize();
        for (int i = 0; i < frequencies.length; i++) {
            // Class i spans lowest + size*i to lowest + size*(i+1): with lowest 10 and size 5,
            // class 2 is labelled with the formatted 20 and 25.
            dataset.addValue(frequencies[i], variableName, Config.lyteRADNF.format(fd.getLowest() + size * i) + " - "
                    + Config.lyteRADNF.format(fd.getLowest() + size * i + size));
        }
        JFreeChart chart = ChartFactory.createBarChart("Frequency Distribution of " + variableName,
                variableName, "Frequency", dataset, PlotOrientation.VERTICAL, false, true, false);
        removeAll();
        add(new ChartPanel(chart), BorderLayout.CENTER);
        revalidate();
    }
}
