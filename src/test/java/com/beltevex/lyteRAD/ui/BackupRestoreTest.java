package com.beltevex.lyteRAD.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.beltevex.lyteRAD.DialogAnswerer;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.TableFactory;
import com.beltevex.lyteRAD.TestHome;
import com.beltevex.lyteRAD.ui.wizards.XInstallWorkspaceSelector;
import com.beltevex.lyteRAD.utils.Utils;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JComboBox;

import org.junit.Test;

/** Job 7: back up a workspace to a zip from the main menu, and restore it as another workspace. */
public class BackupRestoreTest {

	@Test
	public void backsUpAndRestoresAsAnotherWorkspace() throws Exception {
		File home = TestHome.make("shop");
		MetaData md = new MetaData();
		md.add("Item", MetaData.STRING);
		md.setKey(0);
		Table items = TableFactory.createTableImpl("Items", md);
		Record r = new Record(md);
		r.set("Item", "pen");
		items.addRecord(r);
		items.save();
		Utils.createWorkSpaceIfEmpty("shopcopy", true); // an empty workspace to restore into
		DialogAnswerer answers = DialogAnswerer.start("OK");
		Xlaunch xl = ShellUi.newXlaunch();

		File out = Files.createTempDirectory("backup").toFile();
		ShellUi.followMenuLink(xl, "MENU_BACKUP");
		ShellUi.wizardStep("shop");
		ShellUi.wizardStep(out.getPath());
		File zip = new File(out, "shop.zip");
		assertTrue(zip.isFile());

		ShellUi.click(ShellUi.button(xl, "Main Menu"));
		ShellUi.followMenuLink(xl, "MENU_RESTORE");
		ShellUi.wizardStep(zip.getPath());
		XInstallWorkspaceSelector selector = ShellUi.window(XInstallWorkspaceSelector.class, 5000);
		ShellUi.onEdt(() -> ShellUi.find(selector, JComboBox.class).setSelectedItem("shopcopy"));
		ShellUi.click(ShellUi.button(selector, "Use an existing Workspace for the Application"));
		ShellUi.click(ShellUi.button(selector, "Overwrite existing files"));
		ShellUi.click(ShellUi.button(selector, "Ok"));
		assertTrue(answers.await("succesfully", 5000));

		assertEquals("shopcopy", Table.getWorkspace());
		assertTrue(new File(home, "applications/shopcopy/store/Items").isFile());
		assertNotNull(ShellUi.label(xl, "Workspace: shopcopy"));
		assertEquals(1, Table.getHandle("Items").getRecCount());
	}
}
