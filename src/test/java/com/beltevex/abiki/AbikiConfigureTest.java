package com.beltevex.abiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.beltevex.lyteRAD.LinkElement;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.TestUi;
import com.beltevex.lyteRAD.ui.XLinkWizard;
import com.beltevex.lyteRAD.ui.reports.Report;
import com.beltevex.lyteRAD.ui.reports.XReportGlobals;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Configure shows the app's tables and reports; the table editor and the report editor change and save them, then return to the console. */
public class AbikiConfigureTest {

	@Test
	public void editTableAndReportOfAnApp() throws Exception {
		AbikiFrame frame = AbikiHome.start();
		Console console = TestUi.find(frame.getContentPane(), Console.class);
		JTextPane pane = TestUi.find(console, JTextPane.class);
		AbikiHome.click(pane, "CONFIGURE?cmd=Shop");
		assertTrue(pane.getText().contains("TABLEEDIT?cmd=Stock"));
		assertTrue(pane.getText().contains("REPORTEDIT?cmd=StockList"));

		AbikiHome.click(pane, "TABLEEDIT?cmd=Stock");
		TableEditor tables = TestUi.find(frame.getContentPane(), TableEditor.class);
		// The field text and type are set on the event thread, and this finishes before the button
		// is clicked, so Add Field reads the new values.
		SwingUtilities.invokeAndWait(() -> {
			TestUi.find(tables, JTextField.class).setText("Price");
			TestUi.find(tables, JComboBox.class).setSelectedItem("Decimal");
		});
		TestUi.click(TestUi.button(tables, "Add Field")); // the schema question is answered Yes
		SwingUtilities.invokeAndWait(() -> {
			TestUi.find(tables, JTextField.class).setText("Kind");
			TestUi.find(tables, JComboBox.class).setSelectedItem("Link");
		});
		TestUi.click(TestUi.button(tables, "Add Field")); // opens the link wizard, as on the desktop
		XLinkWizard link = TestUi.window(XLinkWizard.class);
		JComboBox linked = TestUi.find(link.getContentPane(), JComboBox.class);
		SwingUtilities.invokeAndWait(() -> linked.setSelectedItem("Todo"));
		TestUi.click(TestUi.button(link.getContentPane(), "Ok"));
		TestUi.click(TestUi.button(tables, "Done"));
		assertSame(console, frame.getContentPane().getComponent(0));
		// Dropping the cached handles makes getHandle load Stock again, so the asserts check what
		// was saved rather than the in-memory table.
		Table.clearHandles(); // read it back from the store
		MetaData md = Table.getHandle("Stock").metaData;
		// Item and Qty are columns 0 and 1, so the new Price lands at 2 and Kind at 3; the Decimal
		// choice is stored as MetaData.FLOAT.
		assertEquals(2, md.getColNum("Price"));
		assertEquals(MetaData.FLOAT, md.getElement(2).getType());
		assertEquals("Todo", ((LinkElement) md.getElement(3)).getLinkTable());

		AbikiHome.click(pane, "REPORTEDIT?cmd=StockList");
		ReportEditor reports = TestUi.find(frame.getContentPane(), ReportEditor.class);
		TestUi.click(TestUi.button(reports, "Globals"));
		XReportGlobals globals = TestUi.window(XReportGlobals.class);
		TestUi.click(TestUi.button(globals.getContentPane(), "Show grid lines"));
		TestUi.click(TestUi.button(globals.getContentPane(), "Ok"));
		TestUi.click(TestUi.button(reports, "Done"));
		assertSame(console, frame.getContentPane().getComponent(0));
		// A new Report loaded by name reads the saved report, not the editor's copy.
		Report saved = new Report();
		saved.load("StockList");
		assertTrue(saved.getGridLines());
		// A non-empty message list shows that at least one option pane came up and was answered
		// during the edits.
		assertFalse(AbikiHome.answers.messages.isEmpty());
	}
}
