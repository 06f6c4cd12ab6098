/*
 * Runs the basic report wizard from the Reports menu over the Sales table and names the report
 * FruitSales with header "Fruit sales". After Save & Preview it checks that the .rpt file exists
 * and reloads it to compare the table and header. It then reads the viewer's HTML for the header
 * and for the Apple and Plum rows of Gui's fixture data.
 */
package com.beltevex.lyteRAD.ui.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.TestUi;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.Xlaunch;
import com.beltevex.lyteRAD.ui.widgets.XReportViewer;

import java.io.File;

import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The basic report wizard, from the Reports menu, saves reports/<name>.rpt and previews it. */
public class BasicReportWizardTest {

	@Test
	public void wizardSavesAndPreviewsReportOfChosenTable() throws Exception {
		Xlaunch xl = Gui.desktop();
		// Must be set before the Create New Report click; BASICWIZARD makes that click open the
		// XBasicReportWizard looked up next.
		Config.defaultReportsEditor = XReportDesigner2.BASICWIZARD;
		SwingUtilities.invokeAndWait(() -> xl.updateStatus(NotifyEvent.MENU_REPORTS, null));
		TestUi.click(TestUi.button(xl.getContentPane(), "Create New Report"));
		XBasicReportWizard wizard = TestUi.find(xl.getContentPane(), XBasicReportWizard.class);
		SwingUtilities.invokeAndWait(() -> {
			// TestUi.field throws checked exceptions, which a Runnable cannot declare. They are
			// rewrapped as AssertionError so the test fails.
			try {
				((JList) TestUi.field(wizard, "jList1")).setSelectedValue("Sales", false);
				((JTextField) TestUi.field(wizard, "reportName")).setText("FruitSales");
				((JTextField) TestUi.field(wizard, "header")).setText("Fruit sales");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		TestUi.click(TestUi.button(wizard, "Save & Preview"));

		assertTrue(new File(Config.getReportsPath(), "FruitSales.rpt").isFile());
		Report saved = new Report();
		saved.load("FruitSales");
		assertEquals("Sales", saved.getTablename());
		assertEquals("Fruit sales", saved.getHeader().getHeaderText());
		XReportViewer viewer = TestUi.find(xl.getContentPane(), XReportViewer.class);
		String page = TestUi.find(viewer, JEditorPane.class).getText();
		// Apple and Plum are the first and last of the three fixture rows.
		assertTrue(page, page.contains("Fruit sales") && page.contains("Apple") && page.contains("Plum"));
	}
}
