/*
 * Lays out a vertical split pane and, on render, fills the bottom half with a JFreeChart chart
 * built from a saved graph and the top half with a table query pane. The graph and table names
 * come from the GRAPHNAME and TABLENAME widget parameters, and both panes are built only when
 * render runs. Until then the split pane is empty, apart from its default settings.
 */
package com.beltevex.lyteRAD.ui.widgets;

import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.ui.Theme;
import com.beltevex.lyteRAD.ui.graphs.GraphData;
import com.beltevex.lyteRAD.ui.graphs.XGraphPane;

import java.util.Iterator;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JSplitPane;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

/** Split pane viewer
 *  Shows a graph at the bottom and a table browser at the top.
 */
public class XSplitView extends AbstractWidget {
    /**
     * Holds the chart at the bottom and the query pane at the top, and each render replaces both
     * components.
     */
    private JSplitPane jSplitPane1;

    /** Creates new form XSplitView */
    public XSplitView(boolean preview) {
        super(preview);
        initComponents();
        // Sets the widget background to the same theme colour that render later uses for the chart
        // background paint.
        setBackground(Theme.layer1);
    }
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        jSplitPane1 = new javax.swing.JSplitPane();

        // This divider position of 150 only applies until render moves the divider to 200.
        jSplitPane1.setDividerLocation(150);
        jSplitPane1.setDividerSize(3);
        jSplitPane1.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);

        // The split pane fills the whole widget both ways, with a default size of 400 by 300.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jSplitPane1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jSplitPane1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE));
    }

    public ImageIcon getLargeIcon() {
        return new ImageIcon(this.getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/tab_go.png"));
    }

    @Override
    public String getDescription() {
         return "A split pane viewer shows a summary graph at "
                 + "the "
                + "bottom and a table browser in the top panel.";
    }


    @Override
    public String getName() {
        return "Split Pane Summary";
    }

    /**
     * 
     * Example of a chart Widget.
     *      builds the graph and table browser from the widget parameters
     *      draw the display
     */
    @Override
    public void render() {
        //Step through parameters and get graph name and table name
      String graphname = null;
      String tablename = null;
        // Names match without regard to case, and a later duplicate overwrites an earlier one, so
        // each name keeps the last value seen or stays null.
        Iterator itr = widgetParameters.listIterator();
        while (itr.hasNext()) {
            WidgetParameter param = (WidgetParameter) itr.next();
            Logger.debug(this,param.toString());
            if (param.getName().equalsIgnoreCase("GRAPHNAME")) {
                 graphname = param.getValue().toString();
            }else{
                if (param.getName().equalsIgnoreCase("TABLENAME")) {
                     tablename = param.getValue().toString();
                }
            }
        }
        
        // The chart type stored in the loaded graph data is copied onto the pane before the chart
        // is created.
        GraphData gd = GraphData.load(graphname);
        XGraphPane gp = new XGraphPane(gd);
        gp.setChartType(gd.getChartType());
        // The two theme colours are passed to the chart builder, and the chart's own background is
        // then set to layer1 as well.
        JFreeChart jfc =  gp.createChart(Theme.layer1,Theme.background);
        jfc.setBackgroundPaint(Theme.layer1);        
        ChartPanel newChart = new ChartPanel(jfc);
        newChart.setBackground(Theme.background);
        jSplitPane1.setBottomComponent(newChart);
        jSplitPane1.setTopComponent(new XQueryPane(tablename));
        // The divider is set after both components are in place, giving the top query pane 200
        // pixels.
        jSplitPane1.setDividerLocation(200);
    }
    public ImageIcon getIcon() {
        return new ImageIcon(this.getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/application_side_boxes.png"));
    }
}
