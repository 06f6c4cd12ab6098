/*
 * Runs an end-to-end check of the desktop shell's backup and restore. A workspace with a one-row
 * Items table is backed up through the MENU_BACKUP wizard to a zip in a temporary folder. The zip
 * is then restored through MENU_RESTORE into a second, empty workspace. The checks cover the
 * active workspace, the restored store file, the workspace label and the row count.
 */
package com.beltevex.lyteRAD.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.beltevex.lyteRAD.DialogAnswerer;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.TestHome;
import com.beltevex.lyteRAD.TestUi;
import com.beltevex.lyteRAD.ui.wizards.XInstallWorkspaceSelector;
import com.beltevex.lyteRAD.utils.Utils;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JComboBox;

import org.junit.Test;

/** Back up a workspace to a zip from the main menu, and restore it as another workspace. */
public class BackupRestoreTest {

	@Test
	public void backsUpAndRestoresAsAnotherWorkspace() throws Exception {
		File home = TestHome.make("shop");
		TestHome.add(TestHome.table("Items", "Item", MetaData.STRING), "pen");
		// Created before the desktop starts, so the selector's combo box can offer it as an
		// existing workspace to restore into.
		Utils.createWorkSpaceIfEmpty("shopcopy", true); // an empty workspace to restore into
		DialogAnswerer answers = DialogAnswerer.start("OK");
		Xlaunch xl = ShellUi.newXlaunch();

		File out = Files.createTempDirectory("backup").toFile();
		ShellUi.followMenuLink(xl, "MENU_BACKUP");
		ShellUi.wizardStep("shop");
		// The first wizard step takes the workspace name and this one the output folder, so the
		// zip is expected under the workspace's name.
		ShellUi.wizardStep(out.getPath());
		File zip = new File(out, "shop.zip");
		assertTrue(zip.isFile());

		TestUi.click(TestUi.button(xl, "Main Menu"));
		ShellUi.followMenuLink(xl, "MENU_RESTORE");
		ShellUi.wizardStep(zip.getPath());
		XInstallWorkspaceSelector selector = TestUi.window(XInstallWorkspaceSelector.class);
		TestUi.edt(() -> TestUi.find(selector, JComboBox.class).setSelectedItem("shopcopy"));
		TestUi.click(TestUi.button(selector, "Use an existing Workspace for the Application"));
		TestUi.click(TestUi.button(selector, "Overwrite existing files"));
		TestUi.click(TestUi.button(selector, "Ok"));
		assertTrue(answers.await("succesfully", 5000));

		assertEquals("shopcopy", Table.getWorkspace());
		assertTrue(new File(home, "applications/shopcopy/store/Items").isFile());
		assertNotNull(ShellUi.label(xl, "Workspace: shopcopy"));
		assertEquals(1, Table.getHandle("Items").getRecCount());
	}
}
