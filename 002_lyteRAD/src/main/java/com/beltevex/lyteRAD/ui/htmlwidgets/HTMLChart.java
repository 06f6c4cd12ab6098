/*
 * Renders a chart as a single img tag whose src asks the /graphserver path for the graph named by
 * the GRAPHNAME widget parameter; paramStr is not read.
 */
package com.beltevex.lyteRAD.ui.htmlwidgets;

import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.ui.widgets.WidgetParameter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import javax.swing.ImageIcon;

public class HTMLChart extends AbstractWidget {
    
    private static ImageIcon icon;    
    
    static {
        icon = new ImageIcon(HTMLChart.class.getResource("/com/beltevex/lyteRAD/ui/icons/widgets/chart_pie.png"));        
    }
    
    public String getDescription() {
        return "HTMLChart";
    }
    
    public String getName() {
        return "HTMLChart";
    }
    
    public String render(String paramStr) {
        String graphname="";
        StringBuilder tabledata = new StringBuilder();
        Iterator itr = widgetParameters.listIterator();
        while(itr.hasNext()) {
            WidgetParameter param = (WidgetParameter)itr.next();
            Logger.debug(this, param.toString());
            // Names match case-insensitively, and the last GRAPHNAME entry wins; with none,
            // graphname stays empty and the URL ends in "graphname=".
            if(param.getName().equalsIgnoreCase("GRAPHNAME"))  {
                graphname = param.getValue().toString();
            }            
        }        
        try {
            // URL-encoding turns "Sales Q1" into "Sales+Q1", so spaces and '&' in a name cannot
            // split the query string.
            graphname = URLEncoder.encode(graphname, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required of every Java runtime, so this branch only logs.
            Logger.debug(this, e.toString());
        }
        tabledata.append("<img src=\"/graphserver?graphname="+graphname+"\">");
        return tabledata.toString();
    }
    
    public ImageIcon getIcon() {
        return icon;
    }
}
