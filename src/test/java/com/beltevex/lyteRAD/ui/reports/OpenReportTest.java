/*
 * Saves a Stock report on Sales with header "Old header" and opens it from the Reports menu in the
 * advanced designer. It checks that the header editor shows the saved text, replaces it and saves.
 * Reloading Stock.rpt must then return the new header.
 */
package com.beltevex.lyteRAD.ui.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.TestUi;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.Xlaunch;
import com.beltevex.lyteRAD.ui.tabs.XReportsMenu;

import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JTextArea;

import org.junit.Test;

/** A saved report is opened from the Reports menu, edited in the designer and saved again. */
public class OpenReportTest {

	@Test
	public void savedReportOpensInDesignerAndKeepsEdits() throws Exception {
		Xlaunch xl = Gui.desktop();
		Report old = new Report("Sales", "Stock", new ReportField[0]);
		old.setHeader(new ReportHeader("Old header"));
		old.save();
		// Set before the menu opens, so View & Edit Report opens an XReportDesigner2.
		Config.defaultReportsEditor = XReportDesigner2.REPORTSDESIGNER;
		TestUi.edt(() -> xl.updateStatus(NotifyEvent.MENU_REPORTS, null));
		XReportsMenu menu = TestUi.find(xl.getContentPane(), XReportsMenu.class);
		TestUi.edt(() -> TestUi.find(menu, JList.class).setSelectedValue("Stock.rpt", false));
		TestUi.click(TestUi.button(menu, "View & Edit Report"));

		XReportDesigner2 designer = TestUi.find(xl.getContentPane(), XReportDesigner2.class);
		String body = ((JEditorPane) TestUi.field(designer, "reportPane")).getText();
		// Pear is a fixture row, so the designer rendered table rows even though the report was
		// saved with an empty field array.
		assertTrue(body, body.contains("Pear"));
		TestUi.click(TestUi.button(designer, "Header"));
		XReportsAdvHeaders headers = TestUi.window(XReportsAdvHeaders.class);
		TestUi.edt(() -> {
			JTextArea text = TestUi.field(headers, "headerText");
			assertEquals("Old header", text.getText());
			text.setText("Stock on hand");
		});
		TestUi.click(TestUi.button(headers, "Ok"));
		TestUi.click(TestUi.button(designer, "Save"));

		Report rep = new Report();
		// Loaded by name with the .rpt extension, as the menu lists it.
		rep.load("Stock.rpt");
		assertEquals("Stock on hand", rep.getHeader().getHeaderText());
	}
}
