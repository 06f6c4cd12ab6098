/*
 * Feeds every record of an eight-row table to Statistics, built from the table's MetaData, then
 * reads back one Collector per numeric column and one PearsonCorrelation per pair of those
 * columns. Collectors come in column order X, Y, Z, and the first correlation pairs X with Y. The
 * test calls evaluate before reading a statistic's derived values. A FrequencyDistribution is then
 * built over X's evaluated StandardDeviation.
 */
package com.beltevex.lyteRAD;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.beltevex.lyteRAD.stats.Collector;
import com.beltevex.lyteRAD.stats.FrequencyDistribution;
import com.beltevex.lyteRAD.stats.PearsonCorrelation;
import com.beltevex.lyteRAD.stats.StandardDeviation;
import com.beltevex.lyteRAD.stats.Statistics;
import com.beltevex.lyteRAD.utils.RecordsIterator;

import org.junit.Test;

/** Statistics over a table's numeric columns (standard deviation, Pearson correlation, frequency distribution). */
public class StatisticsTest {

	@Test
	public void statisticsOverNumericColumns() throws Exception {
		TestHome.make("ws");
		MetaData md = new MetaData();
		md.add("Name", MetaData.STRING);
		md.add("X", MetaData.INTEGER);
		md.add("Y", MetaData.FLOAT);
		md.add("Z", MetaData.FLOAT);
		md.setKey(0);
		Table t = TableFactory.createTableImpl("Points", md);
		// 4 occurs three times, so it is the mode, and the range is 9 - 0 = 9.
		int[] xs = { 0, 2, 4, 4, 4, 6, 7, 9 };
		for (int i = 0; i < xs.length; i++) {
			Record rec = t.createEmptyRec();
			rec.set("Name", "p" + i);
			rec.set("X", xs[i]);
			// Y = 3X + 1 is exactly linear in X, so their correlation is 1.0.
			rec.set("Y", 3f * xs[i] + 1);
			// Z runs -10 to -3, all negative.
			rec.set("Z", -10f + i);
			t.addRecord(rec);
		}

		Statistics stats = new Statistics(Table.getHandle("Points").metaData);
		RecordsIterator itr = t.getRecordsIterator();
		while (itr.hasNext())
			stats.process(itr.next());

		List<Collector> collectors = new ArrayList<Collector>();
		for (Iterator i = stats.getStatCollectors(); i.hasNext();)
			collectors.add((Collector) i.next());
		// Name is text, so only X, Y and Z count; their pairs XY, XZ and YZ give three
		// correlations.
		assertEquals("one statistic per numeric column", 3, collectors.size());
		StandardDeviation x = (StandardDeviation) collectors.get(0).getStat();
		assertEquals("X", collectors.get(0).getName());
		// sample standard deviation of 0,2,4,4,4,6,7,9: mean 4.5, squares 56, 56/7
		assertEquals(Math.sqrt(8), x.evaluate(), 1e-9);
		assertEquals(4.5, x.getMean(), 1e-9);
		assertEquals(4.0, x.getMode(), 1e-9);
		assertEquals(9.0, x.getRange(), 1e-9);
		StandardDeviation z = (StandardDeviation) collectors.get(2).getStat();
		// Evaluated first, before highest, lowest and median are read.
		z.evaluate();
		assertEquals("highest of all-negative values", -3.0, z.getHighest(), 1e-9);
		assertEquals(-10.0, z.getLowest(), 1e-9);
		// The middle two of -10 to -3 are -7 and -6, and their mean is -6.5.
		assertEquals("median of an even count", -6.5, z.getMedian(), 1e-9);

		List<PearsonCorrelation> corrs = new ArrayList<PearsonCorrelation>();
		for (Iterator i = stats.getCorrelations(); i.hasNext();)
			corrs.add((PearsonCorrelation) i.next());
		assertEquals("one correlation per pair", 3, corrs.size());
		assertEquals("X", corrs.get(0).getXName());
		assertEquals("Y", corrs.get(0).getYName());
		assertEquals(1.0, corrs.get(0).evaluate(), 1e-9);

		FrequencyDistribution fd = new FrequencyDistribution(x);
		fd.evaluate();
		// 6 classes of (9-0)/6 = 1.5 and one more for the highest value
		assertEquals(1.5, fd.getClassSize(), 1e-9);
		// Bins start at 0, 1.5, 3, 4.5, 6 and 7.5, plus one for 9: 0, 2, then 4,4,4, none, 6 and
		// 7, none, and 9 give 1,1,3,0,2,0,1.
		assertArrayEquals(new int[] { 1, 1, 3, 0, 2, 0, 1 }, fd.getFrequencies());
	}
}
