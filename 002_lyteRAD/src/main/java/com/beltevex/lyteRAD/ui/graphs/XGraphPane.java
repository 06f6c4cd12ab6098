/*
 * Builds a JFreeChart pie, 3D bar or line chart from table records described by one or more
 * GraphData objects. createChart shows a wait window and calls createDataset. That method reads
 * each GraphData's table up to pointsLimit records and either plots the Y column against the X
 * column or, when countXColumn is set, counts how often each X value occurs through
 * createGraphDataUsingCount. The chart title, axis legends and description come from the first
 * GraphData only. The chart type is read when createChart runs, so setChartType must be called
 * before it; 3D bar charts are colored per category by the nested CustomRenderer.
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

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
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

	//default data point maximum count
	private static final int MAX = 3000;

	//data (graph data objects) store
	private Vector graphDataList;
	/**
	 * Caps how many records are taken from each GraphData's table; it is MAX when the one-argument
	 * constructor is used.
	 */
	private int pointsLimit;

	//type of chart
	private int chartType = 2;

	public static final int PIE = 1;
	public static final int LINE = 2;
	public static final int BAR = 3;

	//renderer used for bar charts
	private static final CategoryItemRenderer renderer = new CustomRenderer(
			new Paint[] { new Color(200, 118, 83), new Color(62, 97, 189),
					new Color(198, 164, 85), new Color(217, 162, 138),
					new Color(118, 143, 211), new Color(216, 193, 141),

			});

	public XGraphPane(GraphData gd) {
		graphDataList = new Vector();
		graphDataList.add(gd);
		pointsLimit = MAX;
	}

	public XGraphPane(GraphData gd, int limit) {
		graphDataList = new Vector();
		graphDataList.add(gd);
		pointsLimit = limit;
	}

	/**
	 * Each added GraphData becomes another series in the same dataset, keyed by its X column name.
	 * Two GraphData with the same X column name therefore write into one row, and their values for
	 * equal categories replace each other.
	 */
	public void addGraphData(GraphData gd) {
		graphDataList.add(gd);

	}

	//this is a "magic" method which pulls in records of the db and prepares
	//a dataset
	private CategoryDataset createDataset() {
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		for (int numGDs = 0; numGDs < graphDataList.size(); numGDs++) {
			GraphData graphData = (GraphData) graphDataList.get(numGDs);
			try {
				//open up the given table
				Table table = Table.getHandle(graphData.getXTablename());
				RecordsIterator recIterator = table.getRecordsIterator();
				int i = 0;
				if (graphData.countXColumn()) {
					createGraphDataUsingCount(recIterator, dataset, graphData);
				} else {
					// In this mode i counts only records whose X and Y column names are both set,
					// so when either name is null the whole table is read and nothing is added. A
					// record whose Y value is neither Integer nor Float still counts toward the
					// limit but adds no point.
					while (recIterator.hasNext() && (i < pointsLimit)) {
						Record rec = recIterator.next();
						if (graphData.getColumnNameY() != null
								&& graphData.getColumnNameX() != null) {

							if (rec.get(graphData.getColumnNameY()) instanceof Integer) {

								// The category is the record's X value as text, and addValue
								// replaces an earlier value under the same keys. For X values a,
								// b, a, the Y of the second a is the one plotted.
								dataset.addValue(((Integer) rec.get(
										graphData.getColumnNameY())).intValue(),
										graphData.getColumnNameX(), rec.get(
												graphData.getColumnNameX())
												.toString());

							} else if (rec.get(graphData.getColumnNameY()) instanceof Float) {

								// Float values are truncated to whole numbers, so 4.7 is plotted
								// as 4.
								dataset.addValue((int) (new Float(
										(rec.get(graphData.getColumnNameY()))
												.toString())).floatValue(),
										graphData.getColumnNameX(), rec.get(
												graphData.getColumnNameX())
												.toString());
							}

							i++;
						}

					}
				}
			} catch (Exception e) {
				// An error while reading one GraphData's table is printed and the loop moves on to
				// the next one, so the chart can end up with fewer series.
				e.printStackTrace();
			}
		}

		return dataset;

	}

	//counts how often each value of the X column occurs and adds the counts
	//to the dataset
	private void createGraphDataUsingCount(RecordsIterator recIterator,
			DefaultCategoryDataset dataset, GraphData graphData) {
		// Maps each distinct X value to its occurrence count; X values a, b, a give a=2 and b=1.
		HashMap values = new HashMap();
		// Here every record read counts toward pointsLimit, and a record whose X value cannot be
		// read is skipped after its error is printed.
		for (int i = 0; recIterator.hasNext() && (i < pointsLimit); i++) {
			Record rec = recIterator.next();
			try {
				if (values.containsKey(rec.get(graphData.getColumnNameX()))) {
					Integer I = (Integer) values.get(rec.get(graphData
							.getColumnNameX()));
					values.remove(rec.get(graphData.getColumnNameX()));
					I = I.intValue() + 1;
					values.put(rec.get(graphData.getColumnNameX()), I);
				} else {
					values.put(rec.get(graphData.getColumnNameX()), new Integer(
							1));
				}
			} catch (DatabaseException ex) {
				ex.printStackTrace();
			}
		}

		Logger.debug(this, "==>" + values);

		// Categories follow the HashMap's iteration order, not the order in which the values
		// appeared in the table.
		for (Iterator itr = values.keySet().iterator(); itr.hasNext();) {
			Object key = itr.next();
			dataset.addValue((Integer) values.get(key), graphData
					.getColumnNameX(), key.toString());

		}

	}

	//this method creates the actual jFree object requested by the user
	public JFreeChart createChart() {
		JFreeChart chart = null;

		// The wait window stays up while createDataset reads every table.
		UiUtils.showWaitWindow();
		CategoryDataset dataset = createDataset();
		GraphData graphData = (GraphData) graphDataList.get(0);
		switch (chartType) {
		case 1:
			// The pie is built from row 0 of the category dataset, the first series added to it;
			// values from any other GraphData are not shown.
			DefaultPieDataset pds = new DefaultPieDataset(
					new CategoryToPieDataset(dataset, TableOrder.BY_ROW, 0));
			chart = ChartFactory.createPieChart(graphData.getChartTitle(), pds,
					false, true, false);

			break;

		case 3:
			chart = ChartFactory.createBarChart3D(graphData.getChartTitle(),
					graphData.getLegendX(), graphData.getLegendY(), dataset,
					PlotOrientation.VERTICAL, false, true, false);
			chart.setBackgroundPaint(Theme.background);
			CategoryPlot plot = chart.getCategoryPlot();
			plot.setBackgroundPaint(Theme.background);
			// Each bar chart gets its own renderer using the shared static palette.
			plot.setRenderer(new CustomRenderer(((CustomRenderer) renderer).colors));
			break;

		default:

			chart = ChartFactory.createLineChart(graphData.getChartTitle(),
					graphData.getLegendX(), graphData.getLegendY(), dataset,
					PlotOrientation.VERTICAL, false, true, false);

		}

		//add description
		if (graphData.getDescription() != null
				&& graphData.getDescription().length() > 0) {

			// The description subtitle is added only when the description is non-empty.
			chart.addSubtitle(new TextTitle(graphData.getDescription()));
		}

		//add the footer at the bottom
		TextTitle title = new TextTitle(graphData.getChartTitle());
		title.setFont(new Font("SansSerif", Font.PLAIN, 10));
		title.setPosition(RectangleEdge.BOTTOM);
		title.setHorizontalAlignment(HorizontalAlignment.RIGHT);

		chart.addSubtitle(title);

		// Pie charts have a PiePlot and skip this block. Line and bar plots get integer-only tick
		// units on the value axis, which matches the whole-number values that createDataset
		// produces.
		if (chart.getPlot() instanceof CategoryPlot) {
			CategoryPlot plot = (CategoryPlot) chart.getPlot();
			plot.setRangeGridlinePaint(Color.white);
			NumberAxis axis = (NumberAxis) plot.getRangeAxis();
			axis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
			// The renderer is cast to LineAndShapeRenderer only for LINE. A chartType other than
			// 1, 2 or 3 also yields a line chart, but it keeps the renderer's default shape
			// settings.
			if (this.chartType == XGraphPane.LINE) {
				LineAndShapeRenderer lineRenderer = (LineAndShapeRenderer) plot
						.getRenderer();
				lineRenderer.setShapesVisible(true);
				lineRenderer.setDrawOutlines(true);
				lineRenderer.setUseFillPaint(true);
			}
		}

		UiUtils.hideWaitWindow();
		return chart;
	}

	/**
	 * Demo entry point that places a chart for a sample GraphData in a ChartPanel inside a frame.
	 */
	public static void main(String[] args) {
		JFrame jf = new JFrame();
		GraphData gd = new GraphData("tablename", "Name", "Age");

		GraphPane gp = new GraphPane(gd, 3);
		JFreeChart chart = gp.createChart();
		ChartPanel cp = new ChartPanel(chart);
		jf.getContentPane().add(cp);
		jf.show();

	}

	/**
	 * @return Returns the chartType.
	 */
	public int getChartType() {
		return chartType;
	}

	/**
	 * @param chartType
	 *            The chartType to set.
	 */
	public void setChartType(int chartType) {
		// Takes effect on the next createChart call; no range check is made.
		this.chartType = chartType;
	}

	/**
	 * 3D bar renderer that colors each category from a fixed palette.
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
		public CustomRenderer(Paint[] colors) {
			// The array reference is stored as given, so each bar chart's renderer, built from the
			// static renderer's colors, uses that same palette array.
			this.colors = colors;
		}

		/**
		 * Returns the paint for an item, cycling through the colors by
		 * category.
		 * 
		 * @param row
		 *            the series.
		 * @param column
		 *            the category.
		 * 
		 * @return The item color.
		 */
		public Paint getItemPaint(final int row, final int column) {
			// Color depends only on the category index. With six colors, category 7 uses
			// colors[1], so every series in one category shares a color.
			return this.colors[column % this.colors.length];
		}
	}
}
