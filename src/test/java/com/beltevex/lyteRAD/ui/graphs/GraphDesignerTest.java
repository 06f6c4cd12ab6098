/*
 * Takes a graph through its full life cycle from the Graphs menu. It picks Sales, sets the X and Y
 * columns through the column chooser, sets the title, bar type and horizontal orientation, then
 * saves and previews. It checks the saved Sales_Graph.grf through GraphData. It reopens the graph
 * from the menu list, switches the type to Pie and saves again, then deletes it and checks the
 * file is gone. The menu is refreshed with updateStatus before each list selection, and the
 * designer's private fields are reached by name through TestUi.field.
 */
package com.beltevex.lyteRAD.ui.graphs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.TestUi;
import com.beltevex.lyteRAD.ui.Chooser;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.Xlaunch;
import com.beltevex.lyteRAD.ui.reports.ColumnChooser;
import com.beltevex.lyteRAD.ui.reports.Gui;
import com.beltevex.lyteRAD.ui.tabs.XGraphsMenu;

import java.awt.Window;
import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextField;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.PlotOrientation;
import org.junit.Test;

/** A graph is created from the Graphs menu, saved, opened, modified and deleted. */
public class GraphDesignerTest {

	/** Picks Sales:column in the column chooser that the designer's button opens. */
	private static void chooseColumn(XGraphDesigner designer, String button, String column) throws Exception {
		// The button is named by its field, for example xDataButton or yColumnButton.
		TestUi.click(TestUi.field(designer, button));
		ColumnChooser[] chooser = new ColumnChooser[1];
		// Visible JFrames are polled up to 50 times, 100 ms apart (about 5 seconds), for one that
		// holds a ColumnChooser. If none appears, chooser[0] stays null and the next step fails.
		for (int i = 0; i < 50 && chooser[0] == null; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JFrame && w.isShowing() && TestUi.find((JFrame) w, ColumnChooser.class) != null)
					chooser[0] = TestUi.find((JFrame) w, ColumnChooser.class);
			Thread.sleep(100);
		}
		// The table combo is set before the column list. The chosen column is stored as
		// table:column, for example Sales:Item.
		TestUi.edt(() -> {
			TestUi.find(chooser[0], JComboBox.class).setSelectedItem("Sales");
			TestUi.find(chooser[0], JList.class).setSelectedValue(column, false);
		});
		TestUi.click(TestUi.button(chooser[0], "Ok"));
	}

	@Test
	public void graphIsSavedOpenedModifiedAndDeleted() throws Exception {
		Xlaunch xl = Gui.desktop();
		TestUi.edt(() -> xl.updateStatus(NotifyEvent.MENU_GRAPHS, null));
		XGraphsMenu menu = TestUi.find(xl.getContentPane(), XGraphsMenu.class);
		TestUi.click(TestUi.button(menu, "Create New Graph"));
		Chooser tables = TestUi.window(Chooser.class);
		TestUi.edt(() -> TestUi.find(tables, JList.class).setSelectedValue("Sales", false));
		TestUi.click(TestUi.button(tables, "Ok"));

		XGraphDesigner designer = TestUi.find(xl.getContentPane(), XGraphDesigner.class);
		chooseColumn(designer, "xDataButton", "Item");
		chooseColumn(designer, "yColumnButton", "Qty");
		TestUi.edt(() -> {
			((JTextField) TestUi.field(designer, "chartTitle")).setText("Quantities");
			((JComboBox) TestUi.field(designer, "graphType")).setSelectedItem("Bar");
			((JComboBox) TestUi.field(designer, "orientation")).setSelectedItem("Horizontal");
		});
		// Save runs before Preview, and the preview must place a ChartPanel inside the designer.
		TestUi.click(TestUi.button(designer, "Save"));
		TestUi.click(TestUi.button(designer, "Preview"));
		assertNotNull(TestUi.find(designer, ChartPanel.class));

		File grf = new File(Config.getGraphPath(), "Sales_Graph.grf");
		// The graph is loaded here by bare name and later by name with the .grf extension, so both
		// forms are exercised.
		GraphData saved = GraphData.load("Sales_Graph");
		assertEquals("Sales:Item", saved.getColX());
		// As these assertions show, the designer stores "Bar" as chart type 3; after the switch to
		// "Pie" the type reads back as 1.
		assertEquals(3, saved.getChartType());
		assertEquals(PlotOrientation.HORIZONTAL, saved.getPlotOrientation());

		// Refreshed so the menu's list includes the graph file just saved.
		TestUi.edt(() -> xl.updateStatus(NotifyEvent.MENU_GRAPHS, null));
		JList list = TestUi.find(menu, JList.class);
		TestUi.edt(() -> list.setSelectedValue("Sales_Graph.grf", false));
		TestUi.click(TestUi.button(menu, "View & Modify Graph"));
		XGraphDesigner reopened = TestUi.find(xl.getContentPane(), XGraphDesigner.class);
		// Reopening the graph must reload the Y column, Sales:Qty, into yDataField.
		assertEquals("Sales:Qty", ((JTextField) TestUi.field(reopened, "yDataField")).getText());
		TestUi.edt(() -> ((JComboBox) TestUi.field(reopened, "graphType")).setSelectedItem("Pie"));
		TestUi.click(TestUi.button(reopened, "Save"));
		assertEquals(1, GraphData.load("Sales_Graph.grf").getChartType());

		// Refreshed again before the delete, so the selection is made on the current list
		// contents.
		TestUi.edt(() -> xl.updateStatus(NotifyEvent.MENU_GRAPHS, null));
		TestUi.edt(() -> list.setSelectedValue("Sales_Graph.grf", false));
		TestUi.click(TestUi.button(menu, "Delete Graph"));
		assertFalse(grf.exists());
		// The answerer installed by Gui.sales records option-pane messages and presses OK. That is
		// how the save notice is captured here.
		assertTrue(Gui.answers.messages.toString().contains("Graph was Saved"));
	}
}
