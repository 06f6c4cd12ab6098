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

import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.Test;

/** Issue 5, job 1: the Tables menu creates a blank table and one from a shipped template. */
public class TablesCreateTest {

	static void createTable(Xlaunch xl, String name, String template) throws Exception {
		ShellUi.click(ShellUi.button(xl, "Create New Table"));
		XTemplatesDialog dialog = ShellUi.window(XTemplatesDialog.class, 5000);
		ShellUi.onEdt(() -> {
			ShellUi.find(dialog, JTextField.class).setText(name);
			ShellUi.find(dialog, JList.class).setSelectedValue(template == null ? "Blank Table" : template, false);
		});
		ShellUi.click(ShellUi.button(dialog, "Ok"));
	}

	static void addField(TableEditor editor, String name, String type) throws Exception {
		ShellUi.onEdt(() -> {
			ShellUi.find(editor, JTextField.class).setText(name);
			ShellUi.find(editor, JComboBox.class).setSelectedItem(type);
		});
		ShellUi.click(ShellUi.button(editor, "Add Field"));
	}

	@Test
	public void createBlankAndFromTemplate() throws Exception {
		TestHome.make("create");
		DialogAnswerer.start("Yes"); // the trial refusal, and "auto generate a unique ID?"
		Xlaunch xl = ShellUi.newXlaunch();
		ShellUi.followMenuLink(xl, "MENU_TABLES");
		ShellUi.click(ShellUi.button(xl, "Create New Table"));
		XTemplatesDialog dialog = ShellUi.window(XTemplatesDialog.class, 5000);
		ShellUi.click(ShellUi.button(dialog, "Cancel"));
		assertFalse(dialog.isShowing());

		createTable(xl, "Notes", null);
		TableEditor editor = ShellUi.find(xl, TableEditor.class);
		addField(editor, "Title", "Text");
		ShellUi.click(ShellUi.button(editor, "Save Table"));
		assertTrue(new File(Config.getStorePath() + "Notes").exists());
		MetaData md = Table.getHandle("Notes").metaData;
		assertEquals(2, md.getNumColumns());
		assertEquals(MetaData.AUTOINC, md.getColumnType("ID"));
		assertEquals(MetaData.STRING, md.getColumnType("Title"));

		ShellUi.click(ShellUi.button(xl, "Main Menu"));
		ShellUi.followMenuLink(xl, "MENU_TABLES");
		createTable(xl, "People", "Contacts");
		ShellUi.click(ShellUi.button(ShellUi.find(xl, TableEditor.class), "Save Table"));
		Table.clearHandles();
		md = Table.getHandle("People").metaData;
		assertEquals(7, md.getNumColumns());
		assertEquals(MetaData.SMALLIMAGE, md.getColumnType("Photo"));

		ShellUi.click(ShellUi.button(xl, "Main Menu"));
		ShellUi.followMenuLink(xl, "MENU_TABLES");
		JList list = ShellUi.find(xl, JList.class);
		assertEquals(2, list.getModel().getSize());
		assertTrue("Notes".equals(list.getModel().getElementAt(0)) || "Notes".equals(list.getModel().getElementAt(1)));
	}
}
