/*
 * Builds a report step by step in the advanced designer and checks both the saved file and the
 * generated page. The steps add a derived Amount field, hide Price, subtotal Qty and Amount, set
 * header and footer, set globals and add a Net expression. The fixture gives subtotals Amount 11
 * and Qty 10, so Net is 1.0. Each window is found after the click that opens it and closed with
 * its own Ok or Done before the next designer button is pressed.
 */
package com.beltevex.lyteRAD.ui.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.TestUi;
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
 * The advanced designer (the default editor) with columns, a derived math field with
 * subtotal, header and footer, globals and a subtotal expression, saved and generated.
 */
public class ReportDesignerTest {

	@Test
	public void designerBuildsReportWithDerivedFieldSubtotalsAndExpression() throws Exception {
		Xlaunch xl = Gui.desktop();
		Config.defaultReportsEditor = XReportDesigner2.REPORTSDESIGNER;
		TestUi.edt(() -> xl.updateStatus(NotifyEvent.MENU_REPORTS, null));
		TestUi.click(TestUi.button(xl.getContentPane(), "Create New Report"));
		Chooser tables = TestUi.window(Chooser.class);
		TestUi.edt(() -> TestUi.find(tables, JList.class).setSelectedValue("Sales", false));
		TestUi.click(TestUi.button(tables, "Ok"));
		XReportDesigner2 designer = TestUi.find(xl.getContentPane(), XReportDesigner2.class);

		// derived field Amount = Qty * Price
		TestUi.click(TestUi.button(designer, "Derived Fields"));
		// The field is named in the calculations window, and its formula is entered in the
		// separate Math Trigger frame that Create opens.
		XReportCalculations calc = TestUi.window(XReportCalculations.class);
		TestUi.edt(() -> TestUi.find(calc, JTextField.class).setText("Amount"));
		TestUi.click(TestUi.button(calc, "Create"));
		Frame math = TestUi.frame("Math Trigger");
		// The formula gives Amount 4.5, 4.0 and 2.5 for the three fixture rows.
		TestUi.edt(() -> TestUi.find(math, JTextArea.class).setText("$Sales.Qty$*$Sales.Price$"));
		TestUi.click(TestUi.button(math, "Ok"));
		TestUi.click(TestUi.button(calc, "Done"));

		// columns: hide Price, subtotal Qty and Amount
		TestUi.click(TestUi.button(designer, "Columns"));
		XColumnEditor columns = TestUi.window(XColumnEditor.class);
		TestUi.edt(() -> {
			// Rows follow the Sales columns and then the derived field: 0 Item, 1 Qty, 2 Price, 3
			// Amount. Clearing column 1 on row 2 leaves Price hidden, as asserted after loading.
			// Column 3 on rows 1 and 3 subtotals Qty and Amount.
			JTable t = TestUi.find(columns, JTable.class);
			assertEquals("Amount", t.getValueAt(3, 0));
			t.setValueAt(Boolean.FALSE, 2, 1);
			t.setValueAt(Boolean.TRUE, 1, 3);
			t.setValueAt(Boolean.TRUE, 3, 3);
		});
		TestUi.click(TestUi.button(columns, "Ok"));

		TestUi.click(TestUi.button(designer, "Header"));
		XReportsAdvHeaders headers = TestUi.window(XReportsAdvHeaders.class);
		TestUi.edt(() -> {
			((JTextArea) TestUi.field(headers, "headerText")).setText("Fruit totals");
			((JTextArea) TestUi.field(headers, "footerText")).setText("Page $PAGENO");
		});
		TestUi.click(TestUi.button(headers, "Ok"));

		TestUi.click(TestUi.button(designer, "Globals"));
		XReportGlobals globals = TestUi.window(XReportGlobals.class);
		TestUi.edt(() -> {
			// The loaded report gives 39 lines per page for the 40 set here.
			globals.setLines(40);
			globals.setGridLines(true);
			globals.setPageBreak(true);
		});
		TestUi.click(TestUi.button(globals, "Ok"));

		// expression Net = Amount - Qty
		TestUi.click(TestUi.button(designer, "SubTotals"));
		XpressionBuilder expr = TestUi.window(XpressionBuilder.class);
		// Every Add click runs on the event thread in one batch, after the combo is set. Amount is
		// added first, then "-" is chosen and Qty added, giving Net = Amount - Qty, which is 11 -
		// 10 = 1.0.
		TestUi.edt(() -> {
			JComboBox column = TestUi.field(expr, "columnBox");
			((JTextField) TestUi.field(expr, "label")).setText("Net = ");
			column.setSelectedItem("Amount");
			TestUi.button(expr, "Add").doClick();
			((JComboBox) TestUi.field(expr, "operatorBox")).setSelectedItem("-");
			column.setSelectedItem("Qty");
			TestUi.button(expr, "Add").doClick();
		});
		TestUi.click(TestUi.button(expr, "Ok"));
		TestUi.click(TestUi.button(designer, "Save"));

		Report rep = new Report();
		// A report created from a table without a name saves as Sales_Report.rpt.
		rep.load("Sales_Report.rpt");
		assertTrue(rep.getReportFields()[2].isHidden());
		assertEquals("Amount", rep.getDerivedFields()[0].getColName());
		assertEquals("Fruit totals", rep.getHeader().getHeaderText());
		assertEquals(39, rep.getLinesPerPage());
		assertTrue(rep.getGridLines() && rep.getPageBreak());
		rep.generate();
		String page = rep.getPage(0);
		// Amount 4.5 + 4 + 2.5 = 11, Qty 3 + 2 + 5 = 10
		assertTrue(page, page.contains("Fruit totals") && page.contains("Page 1") && page.contains("Net = 1.0"));
		assertTrue(page, page.contains(Config.lyteRADNF.format(11.0)) && page.contains(Config.lyteRADNF.format(10.0)));
		// ">Price<" would match a Price header cell, which a hidden column must not render.
		assertFalse(page, page.contains(">Price<"));
	}
}
