/*
 * Tests table creation from the Tables menu. It cancels the templates dialog, creates a blank
 * table Notes with one added Text field, and creates People from the Contacts template. It then
 * checks that both tables are listed. createTable and addField are shared helpers, and
 * TableSchemaTest also uses addField to add fields through the TableEditor.
 */
package com.beltevex.lyteRAD.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beltevex.abiki.TableEditor;
import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.DialogAnswerer;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.TestHome;
import com.beltevex.lyteRAD.TestUi;

import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.Test;

/** The Tables menu creates a blank table and one from a shipped template. */
public class TablesCreateTest {

	/**
	 * A null template selects Blank Table in the dialog's list; otherwise the given name is
	 * selected.
	 */
	static void createTable(Xlaunch xl, String name, String template) throws Exception {
		TestUi.click(TestUi.button(xl, "Create New Table"));
		XTemplatesDialog dialog = TestUi.window(XTemplatesDialog.class);
		TestUi.edt(() -> {
			TestUi.find(dialog, JTextField.class).setText(name);
			TestUi.find(dialog, JList.class).setSelectedValue(template == null ? "Blank Table" : template, false);
		});
		TestUi.click(TestUi.button(dialog, "Ok"));
	}

	/**
	 * Types the field name, picks its type label such as Text, Link or Trigger, and presses Add
	 * Field. Any wizard that the type opens is left for the caller to drive.
	 */
	static void addField(TableEditor editor, String name, String type) throws Exception {
		TestUi.edt(() -> {
			TestUi.find(editor, JTextField.class).setText(name);
			TestUi.find(editor, JComboBox.class).setSelectedItem(type);
		});
		TestUi.click(TestUi.button(editor, "Add Field"));
	}

	@Test
	public void createBlankAndFromTemplate() throws Exception {
		TestHome.make("create");
		DialogAnswerer.start("Yes"); // the trial refusal, and "auto generate a unique ID?"
		Xlaunch xl = ShellUi.newXlaunch();
		ShellUi.followMenuLink(xl, "MENU_TABLES");
		TestUi.click(TestUi.button(xl, "Create New Table"));
		XTemplatesDialog dialog = TestUi.window(XTemplatesDialog.class);
		// Cancel must close the dialog without creating a table, before the real creations below.
		TestUi.click(TestUi.button(dialog, "Cancel"));
		assertFalse(dialog.isShowing());

		createTable(xl, "Notes", null);
		TableEditor editor = TestUi.find(xl, TableEditor.class);
		addField(editor, "Title", "Text");
		TestUi.click(TestUi.button(editor, "Save Table"));
		assertTrue(new File(Config.getStorePath() + "Notes").exists());
		MetaData md = Table.getHandle("Notes").metaData;
		assertEquals(2, md.getNumColumns());
		assertEquals(MetaData.AUTOINC, md.getColumnType("ID"));
		assertEquals(MetaData.STRING, md.getColumnType("Title"));

		TestUi.click(TestUi.button(xl, "Main Menu"));
		ShellUi.followMenuLink(xl, "MENU_TABLES");
		createTable(xl, "People", "Contacts");
		// The template's columns are saved as they come: 7 of them, including a small-image Photo.
		TestUi.click(TestUi.button(TestUi.find(xl, TableEditor.class), "Save Table"));
		Table.clearHandles();
		md = Table.getHandle("People").metaData;
		assertEquals(7, md.getNumColumns());
		assertEquals(MetaData.SMALLIMAGE, md.getColumnType("Photo"));

		TestUi.click(TestUi.button(xl, "Main Menu"));
		ShellUi.followMenuLink(xl, "MENU_TABLES");
		JList list = TestUi.find(xl, JList.class);
		// Exactly the two created tables are listed, and since their order is not fixed, Notes is
		// accepted in either place.
		assertEquals(2, list.getModel().getSize());
		assertTrue("Notes".equals(list.getModel().getElementAt(0)) || "Notes".equals(list.getModel().getElementAt(1)));
	}
}
