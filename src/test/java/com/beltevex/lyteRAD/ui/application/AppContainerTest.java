package com.beltevex.lyteRAD.ui.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.ui.graphs.GraphData;
import com.beltevex.lyteRAD.ui.reports.Gui;
import com.beltevex.lyteRAD.ui.reports.Report;
import com.beltevex.lyteRAD.ui.reports.ReportField;
import com.beltevex.lyteRAD.ui.widgets.WidgetFactory;
import com.beltevex.lyteRAD.ui.widgets.WidgetParameter;
import com.beltevex.lyteRAD.ui.widgets.XAddRowPane;
import com.beltevex.lyteRAD.ui.wizards.WizardFrame;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.Test;

/** Job 7.6: a built app run by XAppContainer opens each component, its menus, About, the CSV export and debug logs, and quits. */
public class AppContainerTest {

	private static AppComponent comp(String type, String text, int display, String... values) {
		List params = WidgetFactory.getWidgetParams(type);
		for (int i = 0; i < values.length; i++)
			((WidgetParameter) params.get(i)).setValue(values[i]);
		AppComponent c = new AppComponent(params, type);
		c.setWidgetClass("com.beltevex.lyteRAD.ui.widgets." + type);
		c.setDisplayText(text);
		c.setDisplayType(display);
		return c;
	}

	@Test
	public void everyComponentMenuAndToolRuns() throws Exception {
		Gui.desktop();
		new Report("Sales", "SalesReport", new ReportField[] { new ReportField("Item", (byte) 3) }).save();
		GraphData graph = new GraphData("Sales", "Sales:Item", "Sales:Qty");
		graph.setChartTitle("Quantities");
		graph.save("SalesGraph");
		Application app = new Application("All", Table.getWorkspace());
		String[] tabs = { "XQueryPane", "XReportViewer", "XGraphViewer", "XTreeBrowser", "XListViewer", "XSplitView", "XWelcomePage", "XHelpViewer", "XMultiReportViewer", "XImageRolodex" };
		String[][] values = { { "Sales" }, { "SalesReport.rpt" }, { "SalesGraph.grf" }, { "Sales", "Qty", "Item" }, { "Sales", "Item", "Qty", "Qty" },
				{ "Sales", "SalesGraph.grf" }, { "SalesGraph.grf", "lyteRAD.png", "mainmenu.html" }, { "mainmenu.html" }, { "SalesReport.rpt", "" }, { "Sales" } };
		for (int i = 0; i < tabs.length; i++)
			app.addComponent(comp(tabs[i], tabs[i], AppComponent.DISPTYPE_TAB, values[i]));
		app.addComponent(comp("XAddRowPane", "Add Sales", AppComponent.DISPTYPE_BUTTON, "Sales"));
		app.addComponent(comp("XAddRowPane", "Add To Sales", AppComponent.DISPTYPE_APP_MENUONLY, "Sales"));
		app.addComponent(comp("PostIt", "Notes", AppComponent.DISPTYPE_TAB, "Sales", "SalesReport.rpt", "Item"));
		app.save();

		XAppContainer[] run = new XAppContainer[1];
		Gui.edt(() -> run[0] = new XAppContainer("All", Table.getWorkspace()));
		XAppContainer container = run[0];
		JTabbedPane pane = Gui.find(container.getContentPane(), JTabbedPane.class);
		assertEquals(tabs.length, pane.getTabCount());
		for (int i = 0; i < tabs.length; i++) {
			int tab = i;
			Gui.edt(() -> pane.setSelectedIndex(tab));
			assertTrue(pane.getComponentAt(i).getClass().getSimpleName(), pane.getComponentAt(i).isShowing());
		}

		Gui.edt(() -> item(container, "Add To Sales").doClick());
		assertNotNull(showing(XAddRowPane.class));
		Gui.edt(() -> item(container, "About").doClick());

		int level = Logger.level;
		Gui.edt(() -> item(container, "Debug Logs").doClick());
		assertTrue(Logger.level != level);

		File dir = Files.createTempDirectory("csv").toFile();
		Gui.edt(() -> item(container, "Export").doClick());
		WizardFrame wizard = Gui.window(WizardFrame.class);
		Gui.click(Gui.button(wizard.getContentPane(), "Next"));
		Gui.click(Gui.button(wizard.getContentPane(), "Next"));
		Gui.edt(() -> Gui.find(wizard.getContentPane(), JTextField.class).setText(dir.getPath()));
		Gui.click(Gui.button(wizard.getContentPane(), "Finish"));
		assertTrue(new String(Files.readAllBytes(new File(dir, "Sales.csv").toPath())).contains("Apple"));

		Gui.edt(() -> item(container, "Quit All").doClick());
		assertFalse(container.isShowing());
	}

	private static JMenuItem item(XAppContainer container, String text) {
		JMenuBar bar = container.getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++)
			for (int j = 0; j < bar.getMenu(i).getItemCount(); j++)
				if (bar.getMenu(i).getItem(j) != null && text.equals(bar.getMenu(i).getItem(j).getText()))
					return bar.getMenu(i).getItem(j);
		throw new AssertionError("no menu item " + text);
	}

	private static Object showing(Class<?> type) {
		for (Window w : Window.getWindows())
			if (w.isShowing() && Gui.find(w, type) != null)
				return Gui.find(w, type);
		return null;
	}
}
