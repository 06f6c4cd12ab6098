package com.beltevex.lyteRAD.ui.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.ui.Chooser;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.Xlaunch;

import java.awt.Frame;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * Job 2: the advanced designer (the default editor) with columns, a derived math field with
 * subtotal, header and footer, globals and a subtotal expression, saved and generated.
 */
public class ReportDesignerTest {

	@Test
	public void designerBuildsReportWithDerivedFieldSubtotalsAndExpression() throws Exception {
		Xlaunch xl = Gui.desktop();
		Config.defaultReportsEditor = XReportDesigner2.REPORTSDESIGNER;
		Gui.edt(() -> xl.updateStatus(NotifyEvent.MENU_REPORTS, null));
		Gui.click(Gui.button(xl.getContentPane(), "Create New Report"));
		Chooser tables = Gui.window(Chooser.class);
		Gui.edt(() -> Gui.find(tables, JList.class).setSelectedValue("Sales", false));
		Gui.click(Gui.button(tables, "Ok"));
		XReportDesigner2 designer = Gui.find(xl.getContentPane(), XReportDesigner2.class);

		// derived field Amount = Qty * Price
		Gui.click(Gui.button(designer, "Derived Fields"));
		XReportCalculations calc = Gui.window(XReportCalculations.class);
		Gui.edt(() -> Gui.find(calc, JTextField.class).setText("Amount"));
		Gui.click(Gui.button(calc, "Create"));
		Frame math = Gui.frame("Math Trigger");
		Gui.edt(() -> Gui.find(math, JTextArea.class).setText("$Sales.Qty$*$Sales.Price$"));
		Gui.click(Gui.button(math, "Ok"));
		Gui.click(Gui.button(calc, "Done"));

		// columns: hide Price, subtotal Qty and Amount
		Gui.click(Gui.button(designer, "Columns"));
		XColumnEditor columns = Gui.window(XColumnEditor.class);
		Gui.edt(() -> {
			JTable t = Gui.find(columns, JTable.class);
			assertEquals("Amount", t.getValueAt(3, 0));
			t.setValueAt(Boolean.FALSE, 2, 1);
			t.setValueAt(Boolean.TRUE, 1, 3);
			t.setValueAt(Boolean.TRUE, 3, 3);
		});
		Gui.click(Gui.button(columns, "Ok"));

		Gui.click(Gui.button(designer, "Header"));
		XReportsAdvHeaders headers = Gui.window(XReportsAdvHeaders.class);
		Gui.edt(() -> {
			((JTextArea) Gui.field(headers, "headerText")).setText("Fruit totals");
			((JTextArea) Gui.field(headers, "footerText")).setText("Page $PAGENO");
		});
		Gui.click(Gui.button(headers, "Ok"));

		Gui.click(Gui.button(designer, "Globals"));
		XReportGlobals globals = Gui.window(XReportGlobals.class);
		Gui.edt(() -> {
			globals.setLines(40);
			globals.setGridLines(true);
			globals.setPageBreak(true);
		});
		Gui.click(Gui.button(globals, "Ok"));

		// expression Net = Amount - Qty
		Gui.click(Gui.button(designer, "SubTotals"));
		XpressionBuilder expr = Gui.window(XpressionBuilder.class);
		Gui.edt(() -> {
			JComboBox column = Gui.field(expr, "columnBox");
			((JTextField) Gui.field(expr, "label")).setText("Net = ");
			column.setSelectedItem("Amount");
			Gui.button(expr, "Add").doClick();
			((JComboBox) Gui.field(expr, "operatorBox")).setSelectedItem("-");
			column.setSelectedItem("Qty");
			Gui.button(expr, "Add").doClick();
		});
		Gui.click(Gui.button(expr, "Ok"));
		Gui.click(Gui.button(designer, "Save"));

		Report rep = new Report();
		rep.load("Sales_Report.rpt");
		assertTrue(rep.getReportFields()[2].isHidden());
		assertEquals("Amount", rep.getDerivedFields()[0].getColName());
		assertEquals("Fruit totals", rep.getHeader().getHeaderText());
		assertEquals(39, rep.getLinesPerPage());
		assertTrue(rep.getGridLines() && rep.getPageBreak());
		rep.generate();
		String page = rep.getPage(0);
		// Amount 4.5 + 4 + 2.5 = 11, Qty 3 + 2 + 5 = 10
		assertTrue(page, page.contains("Fruit totals") && page.contains("Page ") && page.contains("Net = 1.0"));
		assertTrue(page, page.contains(Config.lyteRADNF.format(11.0)) && page.contains(Config.lyteRADNF.format(10.0)));
		assertFalse(page, page.contains(">Price<"));
	}
}
