package com.beltevex.lyteRAD.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.DialogAnswerer;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.TestHome;
import com.beltevex.lyteRAD.ui.widgets.XQueryPane;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

/** Issue 5, job 6: Advanced Find (XQueryWizard) and Find & Replace (TextReplaceWizard, a Pro button). */
public class FindReplaceTest {

	@Test
	public void advancedFindThenReplace() throws Exception {
		TestHome.make("find");
		TableDataTest.customers();
		DialogAnswerer.start("Yes");
		Xlaunch xl = ShellUi.newXlaunch();
		ShellUi.followMenuLink(xl, "MENU_TABLES");
		JList list = ShellUi.find(xl, JList.class);
		ShellUi.onEdt(() -> list.setSelectedValue("Customers", false));
		ShellUi.click(ShellUi.button(xl, "View & Edit Table Data"));
		XQueryPane pane = ShellUi.find(xl, XQueryPane.class);
		JTable grid = ShellUi.find(pane, JTable.class);

		ShellUi.click(ShellUi.button(pane, "Advanced Find"));
		XQueryWizard wizard = ShellUi.window(XQueryWizard.class, 5000);
		ShellUi.onEdt(() -> {
			try {
				((JComboBox) TableSchemaTest.field(wizard, "searchField")).setSelectedItem("Town");
				((JTextField) TableSchemaTest.field(wizard, "searchText")).setText("Paris");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		ShellUi.click(ShellUi.button(wizard, "Add Condition"));
		ShellUi.click(ShellUi.button(wizard, "Done"));
		assertEquals(2, grid.getRowCount());
		assertEquals("Ann", grid.getValueAt(0, 0));
		assertEquals("Cid", grid.getValueAt(1, 0));

		assertFalse(Config.pro); // so the pane's Find & Replace button is off; the wizard is opened as it would
		TextReplaceWizard replace = ShellUi.onEdt(() -> new TextReplaceWizard(Table.getHandle("Customers"), pane));
		ShellUi.onEdt(() -> {
			try {
				((JTextField) TableSchemaTest.field(replace, "findtext")).setText("Paris");
				((JTextField) TableSchemaTest.field(replace, "replacetext")).setText("Rome");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		ShellUi.click(ShellUi.button(replace, "Ok"));
		assertEquals(0, grid.getRowCount()); // the Paris filter now finds nobody
		Table.clearHandles();
		Table customers = Table.getHandle("Customers");
		assertEquals("Rome", customers.getRecord("Ann").get("Town"));
		assertEquals("Rome", customers.getRecord("Cid").get("Town"));
		assertEquals("Oslo", customers.getRecord("Bob").get("Town"));
	}
}
