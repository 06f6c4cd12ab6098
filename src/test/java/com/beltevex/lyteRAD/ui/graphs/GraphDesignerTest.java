package com.beltevex.lyteRAD.ui.graphs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.beltevex.lyteRAD.Config;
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

/** Job 6: a graph is created from the Graphs menu, saved, opened, modified and deleted. */
public class GraphDesignerTest {

	/** Picks Sales:column in the column chooser that the designer's button opens. */
	private static void chooseColumn(XGraphDesigner designer, String button, String column) throws Exception {
		Gui.click(Gui.field(designer, button));
		ColumnChooser[] chooser = new ColumnChooser[1];
		for (int i = 0; i < 50 && chooser[0] == null; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JFrame && w.isShowing() && Gui.find((JFrame) w, ColumnChooser.class) != null)
					chooser[0] = Gui.find((JFrame) w, ColumnChooser.class);
			Thread.sleep(100);
		}
		Gui.edt(() -> {
			Gui.find(chooser[0], JComboBox.class).setSelectedItem("Sales");
			Gui.find(chooser[0], JList.class).setSelectedValue(column, false);
		});
		Gui.click(Gui.button(chooser[0], "Ok"));
	}

	@Test
	public void graphIsSavedOpenedModifiedAndDeleted() throws Exception {
		Xlaunch xl = Gui.desktop();
		Gui.edt(() -> xl.updateStatus(NotifyEvent.MENU_GRAPHS, null));
		XGraphsMenu menu = Gui.find(xl.getContentPane(), XGraphsMenu.class);
		Gui.click(Gui.button(menu, "Create New Graph"));
		Chooser tables = Gui.window(Chooser.class);
		Gui.edt(() -> Gui.find(tables, JList.class).setSelectedValue("Sales", false));
		Gui.click(Gui.button(tables, "Ok"));

		XGraphDesigner designer = Gui.find(xl.getContentPane(), XGraphDesigner.class);
		chooseColumn(designer, "xDataButton", "Item");
		chooseColumn(designer, "yColumnButton", "Qty");
		Gui.edt(() -> {
			((JTextField) Gui.field(designer, "chartTitle")).setText("Quantities");
			((JComboBox) Gui.field(designer, "graphType")).setSelectedItem("Bar");
			((JComboBox) Gui.field(designer, "orientation")).setSelectedItem("Horizontal");
		});
		Gui.click(Gui.button(designer, "Save"));
		Gui.click(Gui.button(designer, "Preview"));
		assertNotNull(Gui.find(designer, ChartPanel.class));

		File grf = new File(Config.getGraphPath(), "Sales_Graph.grf");
		GraphData saved = GraphData.load("Sales_Graph");
		assertEquals("Sales:Item", saved.getColX());
		assertEquals(3, saved.getChartType());
		assertEquals(PlotOrientation.HORIZONTAL, saved.getPlotOrientation());

		Gui.edt(() -> xl.updateStatus(NotifyEvent.MENU_GRAPHS, null));
		JList list = Gui.find(menu, JList.class);
		Gui.edt(() -> list.setSelectedValue("Sales_Graph.grf", false));
		Gui.click(Gui.button(menu, "View & Modify Graph"));
		XGraphDesigner reopened = Gui.find(xl.getContentPane(), XGraphDesigner.class);
		assertEquals("Sales:Qty", ((JTextField) Gui.field(reopened, "yDataField")).getText());
		Gui.edt(() -> ((JComboBox) Gui.field(reopened, "graphType")).setSelectedItem("Pie"));
		Gui.click(Gui.button(reopened, "Save"));
		assertEquals(1, GraphData.load("Sales_Graph.grf").getChartType());

		Gui.edt(() -> xl.updateStatus(NotifyEvent.MENU_GRAPHS, null));
		Gui.edt(() -> list.setSelectedValue("Sales_Graph.grf", false));
		Gui.click(Gui.button(menu, "Delete Graph"));
		assertFalse(grf.exists());
		assertTrue(Gui.answers.messages.toString().contains("Graph was Saved"));
	}
}
