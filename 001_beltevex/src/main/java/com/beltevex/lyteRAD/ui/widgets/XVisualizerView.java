/*
 * Shows either a sample bubble chart in preview or an XDataBubble for a configured table and
 * column. render clears the panel and reads VISUALIZERNAME. In live mode it then reads TABLENAME
 * and COLUMNNAME in a second pass and places the data bubble through a UI helper built on this
 * panel. The preview constructor calls render straight away, so its placeholder label is replaced
 * at once.
 */
package com.beltevex.lyteRAD.ui.widgets;

import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.pro.visualizers.BubbleChart;
import com.beltevex.lyteRAD.pro.visualizers.XDataBubble;
import com.beltevex.lyteRAD.ui.Theme;
import com.beltevex.lyteRAD.ui.UI;

import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class XVisualizerView extends AbstractWidget {

    private String visualizername;
    private BubbleChart bubbleChart;
    private XDataBubble dataBubble;
    private String tableName;
    private String col;

    /**
     * Creates new form XVisualizerView
     */
    public XVisualizerView(boolean preview) {
        super(preview);
        setBackground(Theme.layer1);
        // The label remains only until render runs, since render starts with removeAll.
        add(new JLabel("No Preview available"));
        if (preview) {
            render();
        }
    }

    public ImageIcon getLargeIcon() {
        return new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/tab_go.png"));
    }

    public ImageIcon getIcon() {
        return new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/chart_pie.png"));
    }

    @Override
    public String getDescription() {
        return "Displays a saved visualizer in a viewer pane The visualizer pane can zoom and pan for more detailed views. The graph can also be saved\n"
                + "as an image for reference";
    }

    @Override
    public String getName() {
        return "Visualizer Viewer";
    }

    @Override
    public void render() {
        removeAll();
        if (widgetParameters != null) {
            Iterator itr = widgetParameters.listIterator();

            while (itr.hasNext()) {

                WidgetParameter param = (WidgetParameter) itr.next();
                Logger.debug(this, param.toString());
                if (param.getName().equalsIgnoreCase("VISUALIZERNAME")) {
                    visualizername = param.getValue().toString();
                }
            }
        }
        if (preview) {
            // Preview draws the built-in DUMMYTABLE using its Name column.
            bubbleChart = new BubbleChart("DUMMYTABLE", "Name");
            add(bubbleChart);
        } else {
            // Live mode reads widgetParameters without a null check; a missing TABLENAME or
            // COLUMNNAME keeps whatever value the field had from an earlier render.
            Iterator itr = widgetParameters.listIterator();

            while (itr.hasNext()) {

                WidgetParameter param = (WidgetParameter) itr.next();
                Logger.debug(this, param.toString());
                if (param.getName().equalsIgnoreCase("TABLENAME")) {
                    tableName = param.getValue().toString();
                }
                if (param.getName().equalsIgnoreCase("COLUMNNAME")) {
                    col = param.getValue().toString();
                }
            }
            dataBubble = new XDataBubble(tableName, col);
            UI ui = new UI(this);
            ui.add(dataBubble, 1, 1);
        }

    }
}
