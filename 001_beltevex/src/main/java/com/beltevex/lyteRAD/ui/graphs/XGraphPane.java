/*
 * Builds JFreeChart pie, 3D bar or line charts from table records described by one or more
 * GraphData entries. createChart first calls createDataset, which reads each GraphData's table
 * into one shared category dataset, up to pointsLimit records per entry. Each entry is read either
 * by counting how often each X value occurs or by taking each record's Y value. The first
 * GraphData in the list supplies the title, axis labels and description. The chart kind comes from
 * chartType, so setChartType must be called before createChart to change it.
 */
package com.beltevex.lyteRAD.ui.graphs;

import com.beltevex.lyteRAD.DatabaseException;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.ui.Theme;
import com.beltevex.lyteRAD.ui.UiUtils;
import com.beltevex.lyteRAD.utils.RecordsIterator;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.BarRenderer3D;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.CategoryToPieDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.ui.HorizontalAlignment;
import org.jfree.ui.RectangleEdge;
import org.jfree.util.TableOrder;

public class XGraphPane {
	
	/**
	 * Default cap on records read per GraphData when the single-argument constructor is used.
	 */
	private static final int MAX = 3000;

	/**
	 * Holds GraphData entries in insertion order; both constructors put one at index 0, and that
	 * entry drives the chart labels.
	 */
	private Vector graphDataList;

	private int pointsLimit;

	/**
	 * Values other than PIE and BAR fall through to the line chart in createChart.
	 */
	private int chartType = LINE;

	public static final int PIE = 1;
	public static final int LINE = 2;
	public static final int BAR = 3;

	/**
	 * Palette of six colors that CustomRenderer cycles through by category column.
	 */
	private static final CategoryItemRenderer renderer = new CustomRenderer(new Paint[] { new Color(200, 118, 83),
			new Color(62, 97, 189), new Color(198, 164, 85), new Color(217, 162, 138), new Color(118, 143, 211),
			new Color(216, 193, 141) });

	public XGraphPane(GraphData gd) {
		graphDataList = new Vector();
		graphDataList.add(gd);
		pointsLimit = MAX;
	}

	public XGraphPane(GraphData gd, int limit) {
		graphDataList = new Vector();
		graphDataList.add(gd);
		// limit caps records read per GraphData in both modes; zero or a negative value reads
		// none.
		pointsLimit = limit;
	}

	/**
	 * Each added GraphData contributes its records to the same dataset; entries sharing an X
	 * column name share a row key, so equal X values overwrite one another.
	 */
	public void addGraphData(GraphData gd) {
		graphDataList.add(gd);
	}

	/**
	 * Merges all GraphData entries into one dataset whose row key is the X column name and whose
	 * column keys are the X values as strings. If reading an entry throws, the stack trace is
	 * printed and the wait window hidden. An error dialog follows only on the event dispatch
	 * thread, and the loop then moves to the next entry.
	 */
	@SuppressWarnings("deprecation")
	private CategoryDataset createDataset() {
		DefaultCategoryDataset defaultcategorydataset = new DefaultCategoryDataset();

		for (int numGDs = 0; numGDs < graphDataList.size(); numGDs++) {
			GraphData graphData = (GraphData) graphDataList.get(numGDs);
			try {
				Table table = Table.getHandle(graphData.getXTablename());
				RecordsIterator recIterator = table.getRecordsIterator();
				int i = 0;
				if (graphData.countXColumn()) {
					//create data using count
					createGraphDataUsingCount(recIterator, defaultcategorydataset, graphData);
				}else{
					//create data using values
					while (recIterator.hasNext() && i < pointsLimit) {
						Record rec = recIterator.next();
						// Only records with both column names set count against pointsLimit; a Y
						// value that is neither Integer nor Float adds nothing but still counts.
						if (graphData.getColumnNameY() != null && graphData.getColumnNameX() != null) {
							if (rec.get(graphData.getColumnNameY()) instanceof Integer) {
								// A repeated X value replaces the earlier value for that category,
								// since addValue keeps one value per row and column key.
								defaultcategorydataset.addValue(((Integer) rec.get(graphData.getColumnNameY())).intValue(), graphData.getColumnNameX(),
										(rec.get(graphData.getColumnNameX())).toString());
							} else if (rec.get(graphData.getColumnNameY()) instanceof Float) {
								// Float values are truncated toward zero by the int cast, e.g. 3.7
								// becomes 3 and -2.9 becomes -2.
								defaultcategorydataset.addValue((int) (new Float(rec.get(graphData.getColumnNameY()).toString())).floatValue(),
										graphData.getColumnNameX(), (rec.get(graphData.getColumnNameX())).toString());
							}
							i++;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				UiUtils.hideWaitWindow();
				if (SwingUtilities.isEventDispatchThread()) {
					JOptionPane.showMessageDialog(null, "Unable to read graph data.", "Graph", JOptionPane.ERROR_MESSAGE);
				}
			}

		}
		return defaultcategorydataset;

	}
	
	/**
	 * Counts how many of the first pointsLimit records hold each X value, then adds one dataset
	 * value per distinct X. For example, X values A, B, A give A=2 and B=1. A record whose read
	 * throws DatabaseException is skipped but still counts toward the limit. Category order
	 * follows HashMap iteration, not record order.
	 */
	private void createGraphDataUsingCount(RecordsIterator recIterator, DefaultCategoryDataset defaultcategorydataset, GraphData graphData){
		HashMap values = new HashMap();
		int i = 0;
		while (recIterator.hasNext() && i < pointsLimit) {
			Record rec = recIterator.next();
			
			try {
				if(values.containsKey(rec.get(graphData.getColumnNameX()))){
					// The stored count is unboxed, incremented and reboxed into a new Integer, so
					// the map entry must be replaced.
					Integer I = (Integer)values.get(rec.get(graphData.getColumnNameX()));
					values.remove(rec.get(graphData.getColumnNameX()));
					I++;
					values.put(rec.get(graphData.getColumnNameX()), I);	
				}else{
					values.put(rec.get(graphData.getColumnNameX()), new Integer(1));
				}
				
			} catch (DatabaseException e) {
				e.printStackTrace();
			}
			i++;
		}
		Logger.debug(this,"==>"+values);
		Iterator itr = values.keySet().iterator();
		while(itr.hasNext()){
			Object key = itr.next();
			defaultcategorydataset.addValue((Integer)values.get(key), graphData.getColumnNameX(), key.toString());
		}
	}
	
	/**
	 * Bar color read by the BAR renderer at paint time; each BAR call to createChart overwrites it
	 * with that call's fgcolor.
	 */
	private Color graphcolor = Theme.background;

	/**
	 * Shows the wait window, builds the dataset, creates the chart for chartType and hides the
	 * wait window before returning. fgcolor and bgcolor are used only by the BAR branch.
	 */
	public JFreeChart createChart(Color fgcolor , Color bgcolor) {
		UiUtils.showWaitWindow();
		CategoryDataset categorydataset = createDataset();
		JFreeChart jfreechart = null;
		// create the chart...
		GraphData graphData = (GraphData) graphDataList.get(0);

		switch (chartType) {
		case PIE: {
			// Takes row 0 of the dataset, the series of the first X column name added, giving one
			// slice per X value.
			DefaultPieDataset pds = new DefaultPieDataset(new CategoryToPieDataset(categorydataset, TableOrder.BY_ROW, 0));
			jfreechart = ChartFactory.createPieChart(graphData.getChartTitle(), pds, false, // legend?
					true, // tooltips?
					false // URLs?
			);
		}
			break;
		case BAR:
			
			jfreechart = ChartFactory.createBarChart3D(graphData.getChartTitle(), // chart
					// title
					graphData.getLegendX(), // domain axis label
					graphData.getLegendY(), // range axis label
					categorydataset, // data
					graphData.getPlotOrientation(), false, // include legend
					true, false);
			
			jfreechart.setBackgroundPaint(bgcolor);
			final CategoryPlot plot = jfreechart.getCategoryPlot();
	        plot.setBackgroundPaint(bgcolor);
	        
	        graphcolor = fgcolor;
	        // Replaces the 3D renderer that createBarChart3D installed, so every bar in every
	        // series is painted with graphcolor.
	        final BarRenderer renderer = new BarRenderer() {
	            @Override
	            public Paint getItemPaint(final int row, final int col) {
	                return graphcolor;
	            }
	        };
	        plot.setRenderer(renderer);
	        break;

		case LINE:
		default:
			
			jfreechart = ChartFactory.createLineChart(graphData.getChartTitle(), // chart
					// title
					graphData.getLegendX(), // domain axis label
					graphData.getLegendY(), // range axis label
					categorydataset, // data
					PlotOrientation.VERTICAL, // orientation
					false, // include legend
					true, // tooltips?
					false // URLs?
			);
			break;
		}

		// display the graph description as a subtitle
		if (graphData.getDescription() != null && graphData.getDescription().length() > 0) {
			jfreechart.addSubtitle(new TextTitle(graphData.getDescription()));
		}

		// at the bottom right displays the chart title
		TextTitle texttitle = new TextTitle(graphData.getChartTitle());
		texttitle.setFont(new Font("SansSerif", 0, 10));
		texttitle.setPosition(RectangleEdge.BOTTOM);
		texttitle.setHorizontalAlignment(HorizontalAlignment.RIGHT);
		jfreechart.addSubtitle(texttitle);

		// Pie charts do not use a CategoryPlot, so these axis settings apply only to bar and line
		// charts.
		if (jfreechart.getPlot() instanceof CategoryPlot) {
			CategoryPlot categoryplot = (CategoryPlot) jfreechart.getPlot();
			categoryplot.setRangeGridlinePaint(Color.white);
			NumberAxis numberaxis = (NumberAxis) categoryplot.getRangeAxis();
			// Integer tick units match the whole-number counts and truncated values the dataset
			// holds.
			numberaxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());

			// An unknown chartType also gets a line chart, but this check skips its shape
			// settings.
			if (chartType == LINE) {
				
				LineAndShapeRenderer lineandshaperenderer = (LineAndShapeRenderer) categoryplot.getRenderer();
				lineandshaperenderer.setShapesVisible(true);
				lineandshaperenderer.setDrawOutlines(true);
				lineandshaperenderer.setUseFillPaint(true);
			}
		}

		UiUtils.hideWaitWindow();

		return jfreechart;
	}

	public static void main(String args[]) {

		JFrame jf = new JFrame();

		GraphData gd = new GraphData("tablename", "Name", "Age");
		GraphPane gp = new GraphPane(gd, 3);
		JFreeChart jfreechart = gp.createChart();
		ChartPanel cp = new ChartPanel(jfreechart);

		jf.getContentPane().add(cp);
		jf.show();

	}

	/**
	 * @return the chartType
	 */
	public int getChartType() {
		return chartType;
	}

	/**
	 * @param chartType
	 *            the chartType to set
	 */
	public void setChartType(int chartType) {
		this.chartType = chartType;
	}

	/**
	 * 3D bar renderer that paints items by category column, wrapping round the palette; with six
	 * colors, column 7 uses colors[1].
	 */
	static class CustomRenderer extends BarRenderer3D {

		/** The colors. */
		private Paint[] colors;

		/**
		 * Creates a new renderer.
		 * 
		 * @param colors
		 *            the colors.
		 */
		public CustomRenderer(final Paint[] colors) {
			this.colors = colors;
		}

		/**
		 * Returns the paint for an item, cycling through the colors by category.
		 * 
		 * @param row
		 *            the series.
		 * @param column
		 *            the category.
		 * 
		 * @return The item color.
		 */
		@Override
		public Paint getItemPaint(final int row, final int column) {
			return this.colors[column % this.colors.length];
		}

	}

}
