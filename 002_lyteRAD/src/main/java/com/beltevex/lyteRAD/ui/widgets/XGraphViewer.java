/*
 * A widget that shows a saved graph. render takes the name from a GRAPHNAME parameter and loads
 * GraphData by that name. XGraphPane then builds a JFreeChart of the stored chart type, which is
 * added inside a ChartPanel coloured with Theme values.
 */
package com.beltevex.lyteRAD.ui.widgets;

import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.ui.Theme;
import com.beltevex.lyteRAD.ui.graphs.GraphData;
import com.beltevex.lyteRAD.ui.graphs.XGraphPane;

import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

/**
 * A viewer for a saved graph.
 * Needs a GraphData name to be passed in as it does not
 * have GraphData associated with it.
 * Can zoom and pan for more detailed views of graphs.
 */

public class XGraphViewer extends AbstractWidget {

    private String graphname;
    private GraphData gd;

    public XGraphViewer(boolean preview) {
        super(preview);
        setBackground(Theme.layer1);
        add(new JLabel("No Preview available"));
    }

    public ImageIcon getIcon() {
        return new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/chart_pie.png"));
    }

    @Override
    public String getDescription() {
        return "Displays a saved graph in a viewer pane The graph pane can zoom and pan for more detailed views. The graph can also be saved \nas an image for reference";
    }

    @Override
    public String getName() {
        return "Graph Viewer";
    }

    @Override
    public void render() {
        // Clearing first removes the placeholder label and any chart from an earlier render, so
        // repeated calls replace the chart instead of adding a second one.
        removeAll();
        for (Iterator itr = widgetParameters.listIterator(); itr.hasNext();) {
            WidgetParameter param = (WidgetParameter) itr.next();
            Logger.debug(this, param.toString());

            // Matching ignores case and the last GRAPHNAME wins. If none is present, graphname
            // keeps its previous value, which is null on the first render.
            if (param.getName().equalsIgnoreCase("GRAPHNAME")) {
                graphname = param.getValue().toString();
            } 
        }

        gd = GraphData.load(graphname);
        XGraphPane gp = new XGraphPane(gd);
            // The chart type is copied from the loaded data before createChart, so the chart is
            // built as that type.
            gp.setChartType(gd.getChartType());
            JFreeChart jfc = gp.createChart();
            jfc.setBackgroundPaint(Theme.layer1);
            ChartPanel newChart = new ChartPanel(jfc);
            // The chart is painted with Theme.layer1 and the panel around it with
            // Theme.background.
            newChart.setBackground(Theme.background);
            add(newChart);

    }

}
