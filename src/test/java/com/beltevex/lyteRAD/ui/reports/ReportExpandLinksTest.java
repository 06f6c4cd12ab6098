package com.beltevex.lyteRAD.ui.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.TableFactory;
import com.beltevex.lyteRAD.TestHome;

import org.junit.Test;

/** "Expand links" in a report: every record keeps its row and shows its linked record's columns. */
public class ReportExpandLinksTest {

	@Test
	public void expandedLinksKeepTheFirstRecord() throws Exception {
		String page = expandedOrders("red", "Apple");
		assertTrue(page, page.contains("First") && page.contains("Second") && page.contains("red"));
	}

	@Test
	public void aRecordWithoutLinkedRecordShowsNoOtherRecordsColumns() throws Exception {
		String page = expandedOrders("crimson", "Plum");
		assertTrue(page, page.contains("Second"));
		assertEquals(page, 1, page.split("crimson", -1).length - 1);
	}

	/** Orders "First" (an Apple of the given colour) and "Second" (of the given kind), reported with links expanded. */
	private static String expandedOrders(String appleColour, String secondKind) throws Exception {
		Gui.sales();
		TestHome.add(TestHome.table("Fruit", "Name", MetaData.STRING, "Colour", MetaData.STRING), "Apple", appleColour);
		MetaData md = new MetaData();
		md.add("Order", MetaData.STRING);
		md.addLink("Kind", MetaData.LINK, "Fruit", "Name");
		md.setKey(0);
		Table orders = TableFactory.createTableImpl("Orders", md);
		TestHome.add(orders, "First", "Apple");
		TestHome.add(orders, "Second", secondKind);
		Report rep = new Report("Orders", "Orders", new ReportField[0]);
		rep.expandLink = true;
		rep.generate();
		return rep.getPage(0);
	}
}
