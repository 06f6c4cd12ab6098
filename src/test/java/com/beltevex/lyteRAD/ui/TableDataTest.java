package com.beltevex.lyteRAD.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beltevex.lyteRAD.DialogAnswerer;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.TableFactory;
import com.beltevex.lyteRAD.TestHome;
import com.beltevex.lyteRAD.ui.application.XAppFrame;
import com.beltevex.lyteRAD.ui.widgets.XAddRowPane;
import com.beltevex.lyteRAD.ui.widgets.XQueryPane;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import org.junit.Test;

/** Issue 5, job 4: View & Edit Table Data finds, groups, expands links, shows, edits and deletes rows. */
public class TableDataTest {

	static Table customers() throws Exception {
		Table cities = TableSchemaTest.table("Cities", "City", "Country");
		String[][] c = { { "Paris", "France" }, { "Oslo", "Norway" } };
		for (String[] v : c) {
			Record r = cities.createEmptyRec();
			r.set("City", v[0]);
			r.set("Country", v[1]);
			cities.addRecord(r);
		}
		cities.save();
		MetaData md = new MetaData();
		md.add("Name", MetaData.STRING);
		md.add("Phone", MetaData.STRING);
		md.addLink("Town", MetaData.LINK, "Cities", "City");
		md.add("Photo", MetaData.SMALLIMAGE);
		md.setKey(0);
		Table t = TableFactory.createTableImpl("Customers", md);
		String[][] p = { { "Ann", "111", "Paris" }, { "Bob", "222", "Oslo" }, { "Cid", "333", "Paris" } };
		for (String[] v : p) {
			Record r = t.createEmptyRec();
			r.set("Name", v[0]);
			r.set("Phone", v[1]);
			r.set("Town", v[2]);
			r.set("Photo", v[0] + "_face.png"); // a name in the table's images folder
			t.addRecord(r);
		}
		t.save();
		return t;
	}

	static void menu(XQueryPane pane, String item) throws Exception {
		ShellUi.click(ShellUi.button((JPopupMenu) TableSchemaTest.field(pane, "popup"), item));
	}

	@Test
	public void browseFindGroupExpandViewEditDelete() throws Exception {
		TestHome.make("data");
		customers();
		DialogAnswerer.start("Yes");
		Xlaunch xl = ShellUi.newXlaunch();
		ShellUi.followMenuLink(xl, "MENU_TABLES");
		JList list = ShellUi.find(xl, JList.class);
		ShellUi.onEdt(() -> list.setSelectedValue("Customers", false));
		ShellUi.click(ShellUi.button(xl, "View & Edit Table Data"));
		XQueryPane pane = ShellUi.find(xl, XQueryPane.class);
		JTable grid = ShellUi.find(pane, JTable.class);
		assertEquals(3, grid.getRowCount());

		ShellUi.onEdt(() -> ShellUi.find(pane, JTextField.class).setText("bo"));
		ShellUi.click(ShellUi.button(pane, "Go"));
		assertEquals(1, grid.getRowCount());
		assertEquals("Bob", grid.getValueAt(0, 0));
		ShellUi.onEdt(() -> ShellUi.find(pane, JTextField.class).setText(""));
		ShellUi.click(ShellUi.button(pane, "Go"));

		ShellUi.onEdt(() -> ShellUi.find(pane, JComboBox.class).setSelectedItem("Town"));
		assertEquals(5, grid.getRowCount()); // two group headings, three rows
		ShellUi.onEdt(() -> ShellUi.find(pane, JComboBox.class).setSelectedItem("None"));

		ShellUi.click(ShellUi.find(pane, JCheckBox.class)); // Expand Links
		assertEquals(5, grid.getColumnCount()); // + Cities.Country
		assertEquals("France", grid.getValueAt(0, 4));
		ShellUi.click(ShellUi.find(pane, JCheckBox.class));

		ShellUi.onEdt(() -> grid.setRowSelectionInterval(0, 0)); // Ann
		menu(pane, "View Record");
		XRichRecordViewer viewer = ShellUi.window(XRichRecordViewer.class, 5000);
		assertTrue(ShellUi.find(viewer, JTextPane.class).getText().contains("111"));

		menu(pane, "Edit Record");
		XAppFrame editor = ShellUi.window(XAppFrame.class, 5000);
		XAddRowPane form = ShellUi.find(editor, XAddRowPane.class);
		Component[] fields = (Component[]) TableSchemaTest.field(form, "textfields");
		ShellUi.onEdt(() -> ((JTextField) fields[1]).setText("999"));
		ShellUi.click(ShellUi.button(form, "Save"));
		assertEquals("999", Table.getHandle("Customers").getRecord("Ann").get("Phone"));
		assertEquals("Ann_face.png", Table.getHandle("Customers").getRecord("Ann").get("Photo"));
		assertFalse(editor.isShowing());

		ShellUi.onEdt(() -> grid.setRowSelectionInterval(1, 1)); // Bob
		menu(pane, "Delete Record");
		assertEquals(2, Table.getHandle("Customers").getRecCount());
		assertEquals(2, grid.getRowCount());
	}
}
