/*
 * Walks the workspace chooser on a fresh home whose only workspace is alpha. Creating Shop from
 * the text field closes the chooser, makes Shop's store directory and makes Shop current. A click
 * on the header's workspace label then reopens the chooser, and the test switches back to alpha.
 * Table.getWorkspace and the header label are checked after each switch, and config.properties
 * must finally hold alpha as LastOpenWorkspace.
 */
package com.beltevex.lyteRAD.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.DialogAnswerer;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.TestHome;
import com.beltevex.lyteRAD.TestUi;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.Test;

/** Create a workspace and switch to another from the workspace chooser; the header shows it. */
public class XWorkspaceChooserTest {

	@Test
	public void createsAndSwitchesWorkspaces() throws Exception {
		File home = TestHome.make("alpha");
		DialogAnswerer.start("OK"); // the licence check's trial refusal
		Config.initialize(); // reads config.properties, where the chooser keeps its choice
		Xlaunch xl = ShellUi.newXlaunch();

		ShellUi.followMenuLink(xl, "MENU_WORKSPACE");
		XWorkspaceChooser chooser = TestUi.window(XWorkspaceChooser.class);
		assertNotNull(chooser);
		JList list = TestUi.find(chooser, JList.class);
		assertTrue(((DefaultListModel) list.getModel()).contains("alpha"));
		TestUi.edt(() -> TestUi.find(chooser, JTextField.class).setText("Shop"));
		TestUi.click(TestUi.button(chooser, "Create"));

		assertFalse(chooser.isShowing());
		assertTrue(new File(home, "applications/Shop/store").isDirectory());
		assertEquals("Shop", Table.getWorkspace());
		assertNotNull(ShellUi.label(xl, "Workspace: Shop"));

		// The label is found by its prefix alone, so the click works whichever workspace is
		// current; it shows the same chooser instance again, so the list reference taken earlier
		// still applies.
		ShellUi.click(ShellUi.label(xl, "Workspace: "));
		assertTrue(chooser.isShowing());
		assertTrue(((DefaultListModel) list.getModel()).contains("Shop"));
		TestUi.edt(() -> list.setSelectedValue("alpha", false));
		TestUi.click(TestUi.button(chooser, "Open"));
		assertEquals("alpha", Table.getWorkspace());
		assertNotNull(ShellUi.label(xl, "Workspace: alpha"));
		// kept for the next start
		Properties config = new Properties();
		config.load(new FileInputStream(new File(home, "config.properties")));
		assertEquals("alpha", config.getProperty("LastOpenWorkspace"));
	}
}
