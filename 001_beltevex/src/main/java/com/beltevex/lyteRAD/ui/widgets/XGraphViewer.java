/*
 * A widget that shows one stored graph as an interactive chart. render reads the GRAPHNAME
 * parameter and loads the graph's data with GraphData.load. XGraphPane then builds a JFreeChart in
 * the theme colours for the stored chart type, and the chart is placed in a ChartPanel in place of
 * whatever the panel held.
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
 * Displays a saved graph in a viewer pane. 
 * The graph pane can zoom and pan for more detailed views.
 * The graph can also be saved as an image for reference
 *
 */
public class XGraphViewer extends AbstractWidget {
	/**
	 * Taken from the last GRAPHNAME parameter on each render; kept from an earlier render when
	 * none is given.
	 */
	private String graphname;
	private GraphData gd;
	
	
	public XGraphViewer(boolean preview) {
		super(preview);
		setBackground(Theme.layer1);
		JLabel lbl = new JLabel("No Preview available");
		this.add(lbl);
	}

	public ImageIcon getLargeIcon() {
		return new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/tab_go.png"));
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
		// Clearing first drops the preview label or an earlier chart, so a repeated render shows
		// one chart.
		this.removeAll();
		
		Iterator itr = widgetParameters.listIterator();
		while(itr.hasNext()){
			WidgetParameter param = (WidgetParameter) itr.next();
			Logger.debug(this, param.toString());
			if(param.getName().equalsIgnoreCase("GRAPHNAME")){
				graphname = param.getValue().toString();
			}
		}
		gd = GraphData.load(graphname);
		
		XGraphPane gp = new XGraphPane(gd);
		gp.setChartType(gd.getChartType());
		JFreeChart jfc = gp.createChart(Theme.layer1, Theme.background);
		jfc.setBackgroundPaint(Theme.layer1);
		//create a chart from this graph dataset
		ChartPanel newChart = new ChartPanel(jfc);
		newChart.setBackground(Theme.background);
				
		this.add(newChart);
		
	}

}
