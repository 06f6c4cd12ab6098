/*
 * Builds a Notes table with a large text column and a link to Category, then checks the pro
 * visualizers over it. Each view is sized and painted onto an off-screen image, and mouse clicks
 * are sent to it. makeTables runs once and sets Config.pro before any view is built. Each test
 * then reads the shapes, selections or item lists that painting and clicking leave on the
 * component.
 */
package com.beltevex.lyteRAD.pro.visualizers;

import static org.junit.Assert.assertEquals;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.TableFactory;
import com.beltevex.lyteRAD.TestHome;
import com.beltevex.lyteRAD.TestUi;
import com.beltevex.lyteRAD.ui.FlowingTextPane;
import com.beltevex.lyteRAD.ui.widgets.AbstractWidget;
import com.beltevex.lyteRAD.ui.widgets.WidgetFactory;
import com.beltevex.lyteRAD.ui.widgets.WidgetParameter;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 1 and 2: data bubble, relationships (link explorer), visualizer view and large text reader over a table with a link. */
public class VisualizersTest {

	@BeforeClass
	public static void makeTables() throws Exception {
		TestHome.make("viz");
		Config.pro = true; // what a verified licence would set
		Table category = TestHome.table("Category", "Name", MetaData.STRING);
		TestHome.add(category, "Food");
		TestHome.add(category, "Books");
		// Notes is built by hand with TableFactory, since it needs a large text column and a link
		// column.
		MetaData md = new MetaData();
		md.add("Id", MetaData.INTEGER);
		md.add("Kind", MetaData.STRING);
		md.add("Body", MetaData.LARGETEXT);
		// Cat links each note to a Category row by Name.
		md.addLink("Cat", MetaData.LINK, "Category", "Name");
		md.setKey(0);
		Table notes = TableFactory.createTableImpl("Notes", md);
		// Three notes, two of kind home and one of work, two filed under Food and one under Books;
		// bread appears in both Food notes.
		Object[][] rows = {{1, "home", "bread butter bread", "Food"}, {2, "home", "novel poems", "Books"},
				{3, "work", "bread report", "Food"}};
		for (Object[] row : rows) {
			Record r = new Record(md);
			r.set("Id", row[0]);
			r.set("Kind", row[1]);
			r.set("Body", row[2]);
			r.set("Cat", row[3]);
			notes.addRecord(r);
		}
		// Saved so that the views, which are given only the table name, can open it.
		notes.save();
	}

	/**
	 * The tests read shapes only after this: a 600x400 size, a layout pass and a paint into a
	 * throwaway image.
	 */
	private static void paint(JComponent c) {
		c.setSize(new Dimension(600, 400));
		c.doLayout();
		c.paint(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB).getGraphics());
	}

	@Test
	public void yearInfoNamesTheBusiestMonths() throws Exception {
		// Read day first, the four dates fall in January twice, in February and in March, so those
		// three months are named in calendar order.
		Record rec = new Record(Table.getHandle("Notes").metaData);
		rec.set("Body", "bread report");
		YearInfo year = new YearInfo("Body");
		for (String date : new String[] {"01.01.2009", "02.01.2009", "03.02.2009", "04.03.2009"})
			year.hitsUp(date, rec);
		assertEquals("Jan, Feb, Mar", year.getActiveMonths());
	}

	@Test
	public void bubbleChartGroupsAndSelects() {
		// Groups Notes by Kind, giving one bubble for each distinct value.
		XDataBubble db = new XDataBubble("Notes", "Kind");
		BubbleChart bc = TestUi.find(db, BubbleChart.class);
		paint(bc);
		assertEquals(2, bc.shapes.size()); // home, work
		VisualShape home = null;
		for (Object s : bc.shapes)
			if (((VisualShape) s).getKey().equals("home"))
				home = (VisualShape) s;
		// A click two pixels inside the home bubble's top-left corner selects it.
		bc.dispatchEvent(new MouseEvent(bc, MouseEvent.MOUSE_CLICKED, 0, 0, home.getX() + 2, home.getY() + 2, 1, false));
		assertEquals("home", bc.selectedObject);
		// Pattern search turned on after selecting home makes the next paint add Box shapes for
		// words of that group, kept only when they match at least once.
		bc.searchPatterns(true);
		bc.setMinMatchCount(1);
		paint(bc);
		Set<Object> words = new HashSet<Object>();
		for (Object s : bc.shapes)
			if (s instanceof Box)
				words.add(((Box) s).getKey());
		assertEquals(Set.of("bread", "home"), words); // words of the "home" rows only, seen more than once
	}

	@Test
	public void relationshipsViewOfLinks() {
		// The only shape is the Cat link column; clicking it and painting again fills
		// mostUsedItems.
		XRelationships rel = new XRelationships("Notes", null);
		LinkExplorer le = TestUi.find(rel, LinkExplorer.class);
		paint(le);
		assertEquals(1, le.shapes.size());
		VisualShape cat = (VisualShape) le.shapes.get(0);
		assertEquals("Cat", cat.getKey());
		// Food is expected because two of the three notes link to it.
		le.dispatchEvent(new MouseEvent(le, MouseEvent.MOUSE_CLICKED, 0, 0, cat.getX() + 3, cat.getY() + 3, 1, false));
		paint(le);
		assertEquals(List.of("Food"), le.mostUsedItems);
	}

	@Test
	public void visualizerViewWidget() {
		// Parameters are filled by position, 0 the table and 1 the column to group by, before
		// render builds the chart.
		AbstractWidget w = WidgetFactory.createWidget("XVisualizerView", false);
		List params = WidgetFactory.getWidgetParams("XVisualizerView");
		((WidgetParameter) params.get(0)).setValue("Notes");
		((WidgetParameter) params.get(1)).setValue("Cat");
		w.setWidgetParameters(params);
		w.render();
		BubbleChart bc = TestUi.find(w, BubbleChart.class);
		paint(bc);
		assertEquals(2, bc.shapes.size()); // Food, Books
	}

	@Test
	public void largeTextReaderPagesAndSelects() throws Exception {
		// Parameter 1 names Id as the key column, and a click at (30, 5) near the top left lands
		// in the first record's text.
		AbstractWidget w = WidgetFactory.createWidget("XLargeTextReader", false);
		List params = WidgetFactory.getWidgetParams("XLargeTextReader");
		((WidgetParameter) params.get(0)).setValue("Notes");
		((WidgetParameter) params.get(1)).setValue("Id");
		w.setWidgetParameters(params);
		w.render();
		FlowingTextPane pane = TestUi.find(w, FlowingTextPane.class);
		pane.setSize(new Dimension(600, 400));
		pane.paint(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB).getGraphics());
		pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_CLICKED, 0, 0, 30, 5, 1, false));
		Object key = TestUi.field(pane, "selectedKey");
		assertEquals(1, key); // the first record's text, picked by its key
	}

}
