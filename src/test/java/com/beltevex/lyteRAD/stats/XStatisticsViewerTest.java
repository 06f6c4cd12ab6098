/*
 * Builds an Items table with a text key and two number columns, then opens the statistics viewer
 * on it. The test reads the figures table, the frequency chart and the correlations table that the
 * viewer shows. Quantities are 2, 4, 6, 8 and 14, and each price is twice its quantity.
 */
package com.beltevex.lyteRAD.stats;

import static org.junit.Assert.assertEquals;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.TableFactory;
import com.beltevex.lyteRAD.TestHome;
import com.beltevex.lyteRAD.TestUi;

import java.awt.Container;

import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.jfree.chart.ChartPanel;
import org.jfree.data.category.CategoryDataset;
import org.junit.Test;

/** The statistics viewer of a table's numeric columns, with the frequency chart. */
public class XStatisticsViewerTest {

	@Test
	public void showsFiguresChartAndCorrelation() throws Exception {
		TestHome.make("stats");
		Config.pro = true; // what a verified licence would set
		MetaData md = new MetaData();
		md.add("Item", MetaData.STRING);
		md.add("Qty", MetaData.INTEGER);
		md.add("Price", MetaData.FLOAT);
		md.setKey(0);
		Table items = TableFactory.createTableImpl("Items", md);
		// The mean is (2+4+6+8+14)/5 = 34/5 = 6.8 and the max is 14; a price of 2 x Qty makes the
		// two columns exactly correlated.
		int[] qty = {2, 4, 6, 8, 14};
		for (int i = 0; i < qty.length; i++) {
			Record r = new Record(md);
			r.set("Item", "i" + i);
			r.set("Qty", qty[i]);
			r.set("Price", 2f * qty[i]);
			items.addRecord(r);
		}
		items.save();

		XStatisticsViewer viewer = new XStatisticsViewer("Items");
		JTabbedPane tabs = TestUi.find(viewer, JTabbedPane.class);
		// The three tabs are Qty, then Price, then the correlations tab at index 2.
		assertEquals(3, tabs.getTabCount());
		assertEquals("Qty", tabs.getTitleAt(0));
		XBaseStatistic qtyStats = (XBaseStatistic) tabs.getComponentAt(0);
		JTable figures = TestUi.find(qtyStats, JTable.class);
		assertEquals("Mean", figures.getValueAt(0, 0));
		assertEquals("6.8", figures.getValueAt(0, 1));
		assertEquals("14.0", figures.getValueAt(5, 1)); // Max
		// The chart's dataset holds the count of each class in row 0, with one column for each
		// class label such as 2 - 4.
		CategoryDataset bins = TestUi.find(qtyStats, ChartPanel.class).getChart().getCategoryPlot().getDataset();
		int counted = 0;
		for (int c = 0; c < bins.getColumnCount(); c++)
			counted += bins.getValue(0, c).intValue();
		assertEquals(5, counted); // every value lands in a class, the classes starting at the lowest
		assertEquals("2 - 4", bins.getColumnKey(0));
		// Qty and Price are exactly proportional, so the correlation shows as 1.
		JTable correlations = TestUi.find((Container) tabs.getComponentAt(2), JTable.class);
		assertEquals("Qty - Price", correlations.getValueAt(0, 0));
		assertEquals("1", correlations.getValueAt(0, 1));
	}
}
