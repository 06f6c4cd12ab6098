package com.beltevex.lyteRAD.ui.graphs;

import com.beltevex.lyteRAD.DatabaseException;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.ui.Theme;
import com.beltevex.lyteRAD.utils.RecordsIterator;

import java.awt.Color;
import java.awt.Font;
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
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.CategoryToPieDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.ui.HorizontalAlignment;
import org.jfree.ui.RectangleEdge;
import org.jfree.util.TableOrder;

/**
 * This is a helper class for jfreechart. Creates a JFreeChart with the help of
 * graphData.
 * 
 */
public class GraphPane {

	/** Max number of points a chart will show */
	private static final int MAX = 3000;

	/**
	 * Each entry adds one series. The first also supplies the title, legends and description in
	 * createChart.
	 */
	private Vector graphDataList;

	/**
	 * Caps the records read per GraphData, not the distinct values or plotted points.
	 */
	private int pointsLimit;

	/**
	 * These codes differ from XGraph's BAR, LINE and PIE values.
	 */
	private int chartType = GraphPane.LINE;
	public static final int PIE = 1;
	public static final int LINE = 2;
	public static final int BAR = 3;

	/**
	 * Side Effects
	 * <ul>
	 * <li>Maximum size of points in a graph is set to {@link GraphPane#MAX}.</li>
	 * </ul>
	 * 
	 * @param gd
	 * @see GraphPane#GraphPane(GraphData, int)
	 */
	public GraphPane(GraphData gd) {
		this.graphDataList = new Vector();
		this.graphDataList.add(gd);
		this.pointsLimit = GraphPane.MAX;
	}

	/**
	 * Side Effects
	 * <ul>
	 * <li>When points in data > limit then limit points are taken into
	 * consideration</li>
	 * </ul>
	 * 
	 * @param gd
	 * @param limit
	 *            Maximum number of points that will be taken into
	 *            consideration.
	 */
	public GraphPane(GraphData gd, int limit) {
		this.graphDataList = new Vector();
		this.graphDataList.add(gd);
		this.pointsLimit = limit;
	}

	/**
	 * Adds a new series to the chart. XAxis is calculated using the parameters
	 * in gd.
	 * 
	 * @param gd
	 */
	public void addGraphData(GraphData gd) {
		this.graphDataList.add(gd);
	}

	/**
	 * The series key is the X column name and the category is the X value as text. addValue
	 * replaces an existing value for the same series and category, so repeated X values keep the
	 * last row. GraphData entries with the same X column name share one series. A failing table is
	 * logged and the remaining entries still run.
	 */
	private CategoryDataset createDataset() {
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		for (int numGDs = 0; numGDs < this.graphDataList.size(); numGDs++) {
			GraphData graphData = (GraphData) this.graphDataList.get(numGDs);
			try {
				Table table = Table.getHandle(graphData.getXTablename());

				RecordsIterator recIterator = table.getRecordsIterator();
				Record rec;
				int i = 0;
				if (graphData.countXColumn()) {
					createGraphDataUsingCount(recIterator, dataset, graphData);
				}
				else {
					// Y values that are neither Integer nor Float are skipped but still count
					// toward the limit.
					while (recIterator.hasNext() && i < this.pointsLimit) {
						rec = recIterator.next();
						if (graphData.getColumnNameY() != null
								&& graphData.getColumnNameX() != null) {
							if (rec.get(graphData.getColumnNameY()) instanceof Integer) {
								dataset.addValue(((Integer) rec.get(graphData
										.getColumnNameY())).intValue(),
										graphData.getColumnNameX(), rec.get(
												graphData.getColumnNameX())
												.toString());
							}
							else
								if (rec.get(graphData.getColumnNameY()) instanceof Float) {
									// The cast truncates toward zero: 3.7 plots as 3.
									dataset
											.addValue(
													(int) new Float(
															rec.get(
																	graphData
																			.getColumnNameY())
																	.toString())
															.floatValue(),
													graphData.getColumnNameX(),
													rec.get(
															graphData
																	.getColumnNameX())
															.toString());
								}
							i++;
						}
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		return dataset;
	}

	/**
	 * This method adds each value of x axis and then counts its occurence.
	 * 
	 * @param recIterator
	 * @param dataset
	 * @param graphData
	 */
	private void createGraphDataUsingCount(RecordsIterator recIterator,
			DefaultCategoryDataset dataset, GraphData graphData) {
		Record rec;
		int i;
		// Key is the value
		// values is the number of times value has occurred;
		HashMap values = new HashMap();
		// The limit counts records read, not distinct values. Example: X values A, B, A give A=2
		// and B=1.
		for (i = 0; recIterator.hasNext() && i < this.pointsLimit; i++) {
			rec = recIterator.next();
			try {
				// we increase the count by one if it has already been added in
				// the hashmap
				if (values.containsKey(rec.get(graphData.getColumnNameX()))) {
					Integer count = (Integer) values.get(rec.get(graphData
							.getColumnNameX()));
					values.remove(rec.get(graphData.getColumnNameX()));
					count = new Integer(count.intValue() + 1);
					values.put(rec.get(graphData.getColumnNameX()), count);

				}
				else {
					// we simpy add the key to the hashmap if it is not already
					// there and set its values to one.
					values.put(rec.get(graphData.getColumnNameX()),
							new Integer(1));
				}
			}
			catch (DatabaseException ex) {
				ex.printStackTrace();
			}
		}
		Logger.debug(this, "==>" + values);
		// HashMap order is unspecified, so categories need not follow record order.
		for (Iterator itr = values.keySet().iterator(); itr.hasNext();) {
			Object key = itr.next();
			dataset.addValue((Integer) values.get(key), graphData
					.getColumnNameX(), key.toString());
		}

	}

	/**
	 * Create chart with the values when it is called.
	 * 
	 * 
	 * @return
	 * @see org.jfree.chart.ChartFactory
	 */
	public JFreeChart createChart() {
		// The chart type comes from this pane, not from GraphData's chartType.
		CategoryDataset dataset = createDataset();
		JFreeChart chart = null;
		GraphData graphData = (GraphData) this.graphDataList.get(0);
		switch (this.chartType) {
		case PIE:
			// Only row 0, the first series, becomes the pie; other series are dropped.
			DefaultPieDataset pieDataset = new DefaultPieDataset(
					new CategoryToPieDataset(dataset, TableOrder.BY_ROW, 0));
			chart = ChartFactory.createPieChart(graphData.getChartTitle(),
					pieDataset, false, true, false);
			break;
		case BAR:
			chart = ChartFactory.createBarChart(graphData.getChartTitle(),
					graphData.getLegendX(), graphData.getLegendY(), dataset,
					PlotOrientation.VERTICAL, false, true, false);
			break;
		case LINE:
		default:
			chart = ChartFactory.createLineChart(graphData.getChartTitle(),
					graphData.getLegendX(), graphData.getLegendY(), dataset,
					PlotOrientation.VERTICAL, false, true, false);
		}

		// Create description
		if (graphData.getDescription() != null
				&& graphData.getDescription().length() > 0) {
			chart.addSubtitle(new TextTitle(graphData.getDescription()));
		}
		// Add Title
		TextTitle chartTitleText = new TextTitle(graphData.getChartTitle());
		chartTitleText.setFont(new Font("SansSerif", Font.PLAIN, 10));
		chartTitleText.setPosition(RectangleEdge.BOTTOM);
		chartTitleText.setHorizontalAlignment(HorizontalAlignment.RIGHT);
		// This repeats the chart title as a second, small subtitle at the bottom right.
		chart.addSubtitle(chartTitleText);
		// Begin Formatting

		chart.getPlot().setBackgroundPaint(Theme.layer1);

		chart.setBorderVisible(false);

		chart.getPlot().setOutlinePaint(Theme.layer1);
		if (chart.getPlot() instanceof CategoryPlot) {
			CategoryPlot categoryPlot = (CategoryPlot) chart.getPlot();
			categoryPlot.setRangeGridlinePaint(Color.white);

			final NumberAxis numberAxis = (NumberAxis) categoryPlot
					.getRangeAxis();
			// Values are added as whole numbers, so ticks are restricted to integers.
			numberAxis.setStandardTickUnits(NumberAxis
					.createIntegerTickUnits());

			if (this.chartType == GraphPane.LINE) {
				// The cast holds because createLineChart installs a LineAndShapeRenderer. Only an
				// exact LINE type gets these settings; unknown types fall to the line chart
				// without them.
				final LineAndShapeRenderer lineRenderer = (LineAndShapeRenderer) categoryPlot
						.getRenderer();
				lineRenderer.setShapesVisible(true);
				lineRenderer.setDrawOutlines(true);
				lineRenderer.setUseFillPaint(true);
			}
		}
		return chart;
	}

	public static void main(String[] args) {
		JFrame jf = new JFrame();
		GraphData gd = new GraphData("tablename", "Name", "Age");
		// Demo with a limit of 3 records per series.
		GraphPane gp = new GraphPane(gd, 3);
		JFreeChart jfreechart = gp.createChart();
		ChartPanel cp = new ChartPanel(jfreechart);
		jf.getContentPane().add(cp);
		jf.show();
	}

	public int getChartType() {
		return this.chartType;
	}

	/**
	 * @param chartType
	 * @see GraphPane#PIE
	 * @see GraphPane#BAR
	 * @see GraphPane#LINE
	 */
	public void setChartType(int chartType) {
		this.chartType = chartType;
	}

}
