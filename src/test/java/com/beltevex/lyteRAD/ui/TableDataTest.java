/*
 * Drives View & Edit Table Data on a Customers table whose Town column links to a Cities table.
 * customers() builds and saves that fixture and is also called by other tests, and menu() picks an
 * item from the pane's popup menu. One test walks through quick find, grouping, link expansion,
 * view, edit and delete. The other checks that a refused edit keeps the form open and that a later
 * save keeps the untouched image and file columns.
 */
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
import com.beltevex.lyteRAD.TestUi;
import com.beltevex.lyteRAD.ui.application.XAppFrame;
import com.beltevex.lyteRAD.ui.widgets.XAddRowPane;
import com.beltevex.lyteRAD.ui.widgets.XQueryPane;

import java.awt.Component;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import org.junit.Test;

/** View & Edit Table Data finds, groups, expands links, shows, edits and deletes rows. */
public class TableDataTest {

	/**
	 * Creates Cities with Paris and Oslo, then Customers keyed on Name (column 0) with Phone, a
	 * Town link to Cities.City and a small-image Photo. Ann and Cid are in Paris and Bob is in
	 * Oslo.
	 */
	static Table customers() throws Exception {
		Table cities = TestHome.table("Cities", "City", MetaData.STRING, "Country", MetaData.STRING);
		TestHome.add(cities, "Paris", "France");
		TestHome.add(cities, "Oslo", "Norway");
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

	/**
	 * The popup is read from the pane's field named popup, and the item is clicked as a button by
	 * its label.
	 */
	static void menu(XQueryPane pane, String item) throws Exception {
		TestUi.click(TestUi.button((JPopupMenu) TestUi.field(pane, "popup"), item));
	}

	@Test
	public void browseFindGroupExpandViewEditDelete() throws Exception {
		TestHome.make("data");
		customers();
		DialogAnswerer.start("Yes");
		Xlaunch xl = ShellUi.newXlaunch();
		ShellUi.tableAction(xl, "Customers", "View & Edit Table Data");
		XQueryPane pane = TestUi.find(xl, XQueryPane.class);
		JTable grid = TestUi.find(pane, JTable.class);
		assertEquals(3, grid.getRowCount());

		// The quick-find text bo matches only Bob. Clearing it and pressing Go again brings back
		// all three rows for the steps that follow.
		TestUi.edt(() -> TestUi.find(pane, JTextField.class).setText("bo"));
		TestUi.click(TestUi.button(pane, "Go"));
		assertEquals(1, grid.getRowCount());
		assertEquals("Bob", grid.getValueAt(0, 0));
		TestUi.edt(() -> TestUi.find(pane, JTextField.class).setText(""));
		TestUi.click(TestUi.button(pane, "Go"));

		TestUi.edt(() -> TestUi.find(pane, JComboBox.class).setSelectedItem("Town"));
		assertEquals(5, grid.getRowCount()); // two group headings, three rows
		TestUi.edt(() -> TestUi.find(pane, JComboBox.class).setSelectedItem("None"));

		TestUi.click(TestUi.find(pane, JCheckBox.class)); // Expand Links
		assertEquals(5, grid.getColumnCount()); // + Cities.Country
		// With links expanded, column 4 holds Country from Cities; row 0 is Ann, whose town Paris
		// maps to France.
		assertEquals("France", grid.getValueAt(0, 4));
		TestUi.click(TestUi.find(pane, JCheckBox.class));

		TestUi.edt(() -> grid.setRowSelectionInterval(0, 0)); // Ann
		menu(pane, "View Record");
		XRichRecordViewer viewer = TestUi.window(XRichRecordViewer.class);
		assertTrue(TestUi.find(viewer, JTextPane.class).getText().contains("111"));

		// Edit Record acts on Ann, the row that is still selected.
		menu(pane, "Edit Record");
		XAppFrame editor = TestUi.window(XAppFrame.class);
		XAddRowPane form = TestUi.find(editor, XAddRowPane.class);
		Component[] fields = (Component[]) TestUi.field(form, "textfields");
		// fields[1] is the Phone field, following the column order Name, Phone, Town, Photo.
		TestUi.edt(() -> ((JTextField) fields[1]).setText("999"));
		TestUi.click(TestUi.button(form, "Save"));
		assertEquals("999", Table.getHandle("Customers").getRecord("Ann").get("Phone"));
		// Photo must come back unchanged, so saving the form keeps an image value that the user
		// did not edit.
		assertEquals("Ann_face.png", Table.getHandle("Customers").getRecord("Ann").get("Photo"));
		assertFalse(editor.isShowing());

		TestUi.edt(() -> grid.setRowSelectionInterval(1, 1)); // Bob
		menu(pane, "Delete Record");
		assertEquals(2, Table.getHandle("Customers").getRecCount());
		assertEquals(2, grid.getRowCount());
	}

	@Test
	public void editKeepsTheFileAndTheScan() throws Exception {
		TestHome.make("edit");
		// The columns in order are Code, Name, Qty (integer), Scan (small image) and Manual
		// (file), so f[1] is Name and f[2] is Qty.
		Table items = TestHome.table("Items", "Code", MetaData.STRING, "Name", MetaData.STRING, "Qty", MetaData.INTEGER, "Scan", MetaData.SMALLIMAGE,
				"Manual", MetaData.FILE);
		TestHome.add(items, "c1", "Cup", 1, new ImageIcon(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB)), "manual.txt");
		DialogAnswerer.start("Yes");
		Xlaunch xl = ShellUi.newXlaunch();
		ShellUi.tableAction(xl, "Items", "View & Edit Table Data");
		XQueryPane pane = TestUi.find(xl, XQueryPane.class);
		TestUi.edt(() -> TestUi.find(pane, JTable.class).setRowSelectionInterval(0, 0));
		menu(pane, "Edit Record");
		XAppFrame editor = TestUi.window(XAppFrame.class);
		XAddRowPane form = TestUi.find(editor, XAddRowPane.class);
		Component[] f = (Component[]) TestUi.field(form, "textfields");
		// abc is not an integer, so the save is refused for the Qty field.
		TestUi.edt(() -> ((JTextField) f[2]).setText("abc"));
		TestUi.click(TestUi.button(form, "Save"));
		assertTrue(editor.isShowing()); // a refused save keeps the form open
		// Name is set to Mug and Qty back to 1, so the second save goes through.
		TestUi.edt(() -> {
			((JTextField) f[1]).setText("Mug");
			((JTextField) f[2]).setText("1");
		});
		TestUi.click(TestUi.button(form, "Save"));
		Record mug = Table.getHandle("Items").getRecord("c1");
		assertEquals("Mug", mug.get("Name"));
		assertEquals("manual.txt", mug.get("Manual"));
		// Scan must still hold an ImageIcon and Manual its file name after the form is saved.
		assertTrue(mug.get("Scan") instanceof ImageIcon);
	}
}
