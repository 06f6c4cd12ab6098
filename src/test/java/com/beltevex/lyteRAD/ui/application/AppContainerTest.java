/*
 * Builds apps over the Sales table that Gui sets up and runs them in XAppContainer, created on the
 * Swing event thread. The first test saves a report and a graph over Sales and puts ten tab
 * components, a button, a menu-only entry and a PostIt into one app. It then checks that each tab
 * shows and drives the menu items for adding a row, About, debug logs, CSV export and quitting.
 * The statistics test passes the Pro check twice, once refused and once allowed. The last two
 * tests dispose the container, change the table, and use private fields to check that widgets
 * catch up only after the container is shown again.
 */
package com.beltevex.lyteRAD.ui.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.TestHome;
import com.beltevex.lyteRAD.TestUi;
import com.beltevex.lyteRAD.stats.XStatisticsViewer;
import com.beltevex.lyteRAD.ui.Chooser;
import com.beltevex.lyteRAD.ui.FlowingTextPane;
import com.beltevex.lyteRAD.ui.graphs.GraphData;
import com.beltevex.lyteRAD.ui.reports.Gui;
import com.beltevex.lyteRAD.ui.reports.Report;
import com.beltevex.lyteRAD.ui.reports.ReportField;
import com.beltevex.lyteRAD.ui.widgets.XAddRowPane;
import com.beltevex.lyteRAD.ui.widgets.XQueryPane;
import com.beltevex.lyteRAD.ui.widgets.XReportViewer;
import com.beltevex.lyteRAD.ui.widgets.XTreeBrowser;
import com.beltevex.lyteRAD.ui.wizards.WizardFrame;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.Test;

/** A built app run by XAppContainer opens each component, its menus, About, the CSV export and debug logs, and quits. */
public class AppContainerTest {

	@Test
	public void everyComponentMenuAndToolRuns() throws Exception {
		Gui.desktop();
		// The report and graph saved here are the files that the SalesReport.rpt and
		// SalesGraph.grf values below refer to.
		new Report("Sales", "SalesReport", new ReportField[] { new ReportField("Item", (byte) 3) }).save();
		GraphData graph = new GraphData("Sales", "Sales:Item", "Sales:Qty");
		graph.setChartTitle("Quantities");
		graph.save("SalesGraph");
		Application app = new Application("All", Table.getWorkspace());
		// tabs and values are parallel arrays: values[i] holds the parameters of the component
		// named tabs[i]. Both arrays must keep the same length and order, and the tab-count
		// assertion relies on tabs.length.
		String[] tabs = { "XQueryPane", "XReportViewer", "XGraphViewer", "XTreeBrowser", "XListViewer", "XSplitView", "XWelcomePage", "XHelpViewer", "XMultiReportViewer", "XImageRolodex" };
		String[][] values = { { "Sales" }, { "SalesReport.rpt" }, { "SalesGraph.grf" }, { "Sales", "Qty", "Item" }, { "Sales", "Item", "Qty", "Qty" },
				{ "Sales", "SalesGraph.grf" }, { "SalesGraph.grf", "lyteRAD.png", "mainmenu.html" }, { "mainmenu.html" }, { "SalesReport.rpt", "" }, { "Sales" } };
		for (int i = 0; i < tabs.length; i++)
			app.addComponent(TestHome.component(tabs[i], tabs[i], values[i]));
		// The button, the menu-only entry and the PostIt are added after the ten tab components,
		// and the tab count below must still equal tabs.length.
		AppComponent button = TestHome.component("XAddRowPane", "Add Sales", "Sales");
		button.setDisplayType(AppComponent.DISPTYPE_BUTTON);
		app.addComponent(button);
		AppComponent menuOnly = TestHome.component("XAddRowPane", "Add To Sales", "Sales");
		menuOnly.setDisplayType(AppComponent.DISPTYPE_APP_MENUONLY);
		app.addComponent(menuOnly);
		app.addComponent(TestHome.component("PostIt", "Notes", "Sales", "SalesReport.rpt", "Item"));
		app.save();

		// A one-element array lets the lambda that runs on the event thread hand the new container
		// back, because a lambda cannot assign a local variable.
		XAppContainer[] run = new XAppContainer[1];
		TestUi.edt(() -> run[0] = new XAppContainer("All", Table.getWorkspace()));
		XAppContainer container = run[0];
		JTabbedPane pane = TestUi.find(container.getContentPane(), JTabbedPane.class);
		assertEquals(tabs.length, pane.getTabCount());
		for (int i = 0; i < tabs.length; i++) {
			// The index is copied into tab for the lambda. Each tab is selected before its
			// isShowing check, and the failure message names the component's class.
			int tab = i;
			TestUi.edt(() -> pane.setSelectedIndex(tab));
			assertTrue(pane.getComponentAt(i).getClass().getSimpleName(), pane.getComponentAt(i).isShowing());
		}

		// Add To Sales was added as menu-only, so it is reached from the menu bar, and its
		// XAddRowPane must appear in some showing window.
		TestUi.click(TestUi.menuItem(container.getJMenuBar(), "Add To Sales"));
		assertNotNull(showing(XAddRowPane.class));
		TestUi.click(TestUi.menuItem(container.getJMenuBar(), "About"));

		// The level is read before the click, so the assertion needs only a change, in whichever
		// direction the toggle goes.
		int level = Logger.level;
		TestUi.click(TestUi.menuItem(container.getJMenuBar(), "Debug Logs"));
		assertTrue(Logger.level != level);

		File dir = Files.createTempDirectory("csv").toFile();
		// The export wizard is stepped with Next twice, given the temp directory in its text field
		// and finished; Sales.csv must then contain Apple from the Sales data.
		TestUi.click(TestUi.menuItem(container.getJMenuBar(), "Export"));
		WizardFrame wizard = TestUi.window(WizardFrame.class);
		TestUi.click(TestUi.button(wizard.getContentPane(), "Next"));
		TestUi.click(TestUi.button(wizard.getContentPane(), "Next"));
		TestUi.edt(() -> TestUi.find(wizard.getContentPane(), JTextField.class).setText(dir.getPath()));
		TestUi.click(TestUi.button(wizard.getContentPane(), "Finish"));
		assertTrue(new String(Files.readAllBytes(new File(dir, "Sales.csv").toPath())).contains("Apple"));

		// Quit All must close the container.
		TestUi.click(TestUi.menuItem(container.getJMenuBar(), "Quit All"));
		assertFalse(container.isShowing());
	}

	/** Tools > Statistics: a pro feature in the free edition; behind the check, the chosen table's figures. */
	@Test
	public void statisticsOfAChosenTable() throws Exception {
		Gui.sales();
		Application app = new Application("Stats", Table.getWorkspace());
		app.addComponent(TestHome.component("XQueryPane", "Sales", "Sales"));
		app.save();
		XAppContainer container = TestUi.edt(() -> new XAppContainer("Stats", Table.getWorkspace()));
		// In the free edition, Statistics only shows a Pro Only message; once Config.pro is set,
		// it asks for a table through a Chooser and opens an XStatisticsViewer as the selected
		// tab.
		TestUi.click(TestUi.menuItem(container.getJMenuBar(), "Statistics"));
		assertTrue(Gui.answers.await("Pro Only", 5000));

		Config.pro = true; // what a verified licence would set
		TestUi.click(TestUi.menuItem(container.getJMenuBar(), "Statistics"));
		Chooser tables = TestUi.window(Chooser.class);
		TestUi.edt(() -> TestUi.find(tables, JList.class).setSelectedValue("Sales", false));
		TestUi.click(TestUi.button(tables, "Ok"));
		JTabbedPane pane = TestUi.find(container.getContentPane(), JTabbedPane.class);
		// The viewer's first column tab is Qty; row 5, column 1 of its table is the Max figure,
		// and it reads 5.0 because the largest Qty in Sales is 5.
		JTabbedPane columns = TestUi.find((XStatisticsViewer) pane.getSelectedComponent(), JTabbedPane.class);
		assertEquals("Qty", columns.getTitleAt(0));
		assertEquals("5.0", TestUi.find((Container) columns.getComponentAt(0), JTable.class).getValueAt(5, 1)); // Max
	}

	/** A closed app's tree browser is not rebuilt on table changes; shown again, it shows them and follows the table again. */
	@Test
	public void aClosedTreeBrowserFollowsItsTableOnlyOnceShownAgain() throws Exception {
		Gui.sales();
		Application app = new Application("Tree", Table.getWorkspace());
		app.addComponent(TestHome.component("XTreeBrowser", "Tree", "Sales", "Qty", "Item"));
		app.save();
		XAppContainer container = TestUi.edt(() -> new XAppContainer("Tree", Table.getWorkspace()));
		XTreeBrowser tree = TestUi.find(container.getContentPane(), XTreeBrowser.class);
		// The container is disposed but its widgets are kept, so the tree can be inspected while
		// closed and shown again later with setVisible.
		TestUi.edt(container::dispose);
		// TestUi.field reads the private jtree by reflection, and identity comparisons show
		// whether the browser built a new tree.
		JTree closed = TestUi.field(tree, "jtree");
		TestUi.edt(() -> TestHome.add(Table.getHandle("Sales"), "Fig", 4, 1.0f));
		// It is the same instance after the add, so the closed browser did not rebuild.
		assertSame(closed, TestUi.field(tree, "jtree"));
		TestUi.edt(() -> container.setVisible(true));
		JTree shown = TestUi.field(tree, "jtree");
		assertEquals(4, shown.getModel().getChildCount(shown.getModel().getRoot())); // Qty 3, 2, 5 and Fig's 4
		TestUi.edt(() -> TestHome.add(Table.getHandle("Sales"), "Kiwi", 6, 1.0f));
		// Once the container is shown, a further add replaces the tree again, so the browser
		// follows the table once more.
		assertNotSame(shown, TestUi.field(tree, "jtree"));
	}

	/** A closed app's widgets over a table are not refreshed on its changes; shown again, they catch up and follow the table again. */
	@Test
	public void aClosedAppsTableWidgetsFollowTheirTableOnlyOnceShownAgain() throws Exception {
		Gui.sales();
		TestHome.add(TestHome.table("Notes", "Item", MetaData.STRING, "Text", MetaData.LARGETEXT), "Apple", "red");
		new Report("Notes", "NotesReport", new ReportField[] { new ReportField("Item", (byte) 3) }).save();
		Application app = new Application("Notes", Table.getWorkspace());
		app.addComponent(TestHome.component("XQueryPane", "Grid", "Notes"));
		app.addComponent(TestHome.component("XReportViewer", "Report", "NotesReport.rpt"));
		app.addComponent(TestHome.component("XLargeTextReader", "Reader", "Notes", "Item"));
		app.addComponent(TestHome.component("XAddRowPane", "Form", "Notes"));
		app.save();
		XAppContainer container = TestUi.edt(() -> new XAppContainer("Notes", Table.getWorkspace()));
		XQueryPane grid = TestUi.find(container.getContentPane(), XQueryPane.class);
		XReportViewer report = TestUi.find(container.getContentPane(), XReportViewer.class);
		FlowingTextPane reader = TestUi.find(container.getContentPane(), FlowingTextPane.class);
		XAddRowPane form = TestUi.find(container.getContentPane(), XAddRowPane.class);
		TestUi.edt(container::dispose);
		// The identity of the reader's pageStarts and of the form's imageButtons shows whether
		// those widgets rebuilt; the grid's row count and the report's preview text show whether
		// the other two refreshed.
		Object pages = TestUi.field(reader, "pageStarts");
		Object fields = TestUi.field(form, "imageButtons");
		TestUi.edt(() -> TestHome.add(Table.getHandle("Notes"), "Fig", "purple"));
		// While the container is closed, the grid still has one row and the preview lacks Fig.
		assertEquals(1, ((JTable) TestUi.field(grid, "table")).getRowCount());
		assertFalse(((JEditorPane) TestUi.field(report, "previewPane")).getText().contains("Fig"));
		assertSame(pages, TestUi.field(reader, "pageStarts"));
		assertSame(fields, TestUi.field(form, "imageButtons"));
		TestUi.edt(() -> container.setVisible(true));
		// Shown again, the grid has both rows, the preview lists Fig and the reader's pageStarts
		// is replaced.
		assertEquals(2, ((JTable) TestUi.field(grid, "table")).getRowCount());
		assertTrue(((JEditorPane) TestUi.field(report, "previewPane")).getText().contains("Fig"));
		Object caughtUp = TestUi.field(reader, "pageStarts");
		assertNotSame(pages, caughtUp);
		// A second add while the container shows must reach all four widgets: three rows, Kiwi in
		// the preview, a new pageStarts and a new imageButtons.
		TestUi.edt(() -> TestHome.add(Table.getHandle("Notes"), "Kiwi", "green"));
		assertEquals(3, ((JTable) TestUi.field(grid, "table")).getRowCount());
		assertTrue(((JEditorPane) TestUi.field(report, "previewPane")).getText().contains("Kiwi"));
		assertNotSame(caughtUp, TestUi.field(reader, "pageStarts"));
		assertNotSame(fields, TestUi.field(form, "imageButtons"));
	}

	/**
	 * Returns the first component of the given type found in a showing window, or null if there is
	 * none; hidden windows are skipped.
	 */
	private static Object showing(Class<?> type) {
		for (Window w : Window.getWindows())
			if (w.isShowing() && TestUi.find(w, type) != null)
				return TestUi.find(w, type);
		return null;
	}
}
