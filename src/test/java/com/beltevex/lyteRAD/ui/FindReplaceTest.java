/*
 * Tests two search tools on the shared Customers fixture of three rows, two of them in Paris. The
 * first test filters the data grid with the Advanced Find wizard, then builds the Find & Replace
 * wizard directly and swaps Paris for Rome. The second adds a row with no phone and checks that
 * the replace still saves. Both tests clear the held handles and take a fresh one, so the checks
 * read the table as stored.
 */
package com.beltevex.lyteRAD.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.DialogAnswerer;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.TestHome;
import com.beltevex.lyteRAD.TestUi;
import com.beltevex.lyteRAD.ui.widgets.XQueryPane;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

/** Advanced Find (XQueryWizard) and Find & Replace (TextReplaceWizard, a Pro button). */
public class FindReplaceTest {

	@Test
	public void advancedFindThenReplace() throws Exception {
		TestHome.make("find");
		TableDataTest.customers();
		// Dialogs raised during the test are answered Yes, which lets the replace go ahead.
		DialogAnswerer.start("Yes");
		Xlaunch xl = ShellUi.newXlaunch();
		ShellUi.tableAction(xl, "Customers", "View & Edit Table Data");
		XQueryPane pane = TestUi.find(xl, XQueryPane.class);
		JTable grid = TestUi.find(pane, JTable.class);

		TestUi.click(TestUi.button(pane, "Advanced Find"));
		XQueryWizard wizard = TestUi.window(XQueryWizard.class);
		TestUi.edt(() -> {
			try {
				((JComboBox) TestUi.field(wizard, "searchField")).setSelectedItem("Town");
				((JTextField) TestUi.field(wizard, "searchText")).setText("Paris");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		TestUi.click(TestUi.button(wizard, "Add Condition"));
		TestUi.click(TestUi.button(wizard, "Done"));
		// Only Ann and Cid live in Paris, so two of the three rows stay, in the order the fixture
		// added them.
		assertEquals(2, grid.getRowCount());
		assertEquals("Ann", grid.getValueAt(0, 0));
		assertEquals("Cid", grid.getValueAt(1, 0));

		assertFalse(Config.pro); // so the pane's Find & Replace button is off; the wizard is opened as it would
		// The wizard is built on the same pane, so its change shows in the filtered grid checked
		// next.
		TextReplaceWizard replace = TestUi.edt(() -> new TextReplaceWizard(Table.getHandle("Customers"), pane));
		replaceParisWithRome(replace);
		assertEquals(0, grid.getRowCount()); // the Paris filter now finds nobody
		Table.clearHandles();
		Table customers = Table.getHandle("Customers");
		assertEquals("Rome", customers.getRecord("Ann").get("Town"));
		assertEquals("Rome", customers.getRecord("Cid").get("Town"));
		assertEquals("Oslo", customers.getRecord("Bob").get("Town"));
	}

	@Test
	public void replaceSavesWhenACellIsEmpty() throws Exception {
		TestHome.make("findempty");
		Table customers = TableDataTest.customers();
		Record dan = customers.createEmptyRec();
		dan.set("Name", "Dan"); // no phone
		dan.set("Town", "Paris");
		customers.addRecord(dan);
		customers.save();
		DialogAnswerer.start("Yes");
		// No desktop is started here, so the wizard gets its own XQueryPane for the Customers
		// table.
		TextReplaceWizard replace = TestUi.edt(() -> new TextReplaceWizard(customers, new XQueryPane("Customers")));
		replaceParisWithRome(replace);
		Table.clearHandles();
		Table saved = Table.getHandle("Customers");
		assertEquals("Rome", saved.getRecord("Ann").get("Town"));
		// Dan's Town becoming Rome shows that his empty Phone cell did not stop the save.
		assertEquals("Rome", saved.getRecord("Dan").get("Town"));
	}

	/** Types Paris as the text to find and Rome as its replacement, and presses Ok. */
	private static void replaceParisWithRome(TextReplaceWizard replace) throws Exception {
		// The fields are looked up by the names findtext and replacetext, and any exception from a
		// lookup is rethrown wrapped in a RuntimeException.
		TestUi.edt(() -> {
			try {
				((JTextField) TestUi.field(replace, "findtext")).setText("Paris");
				((JTextField) TestUi.field(replace, "replacetext")).setText("Rome");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		TestUi.click(TestUi.button(replace, "Ok"));
	}
}
