/*
 * Drives the desktop's Tables menu against a fresh home with two one-column tables, Pets holding
 * one record and Toys empty. With every dialog answered Yes, it zaps Pets and checks that a fresh
 * handle counts no records. It then deletes Toys and checks that its store file is gone and that
 * the list keeps only Pets.
 */
package com.beltevex.lyteRAD.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.DialogAnswerer;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.TestHome;
import com.beltevex.lyteRAD.TestUi;

import java.io.File;

import javax.swing.JList;

import org.junit.Test;

/** The Tables menu zaps (empties) a table and deletes one. */
public class TablesDeleteZapTest {

	@Test
	public void zapAndDelete() throws Exception {
		TestHome.make("zap");
		TestHome.add(TestHome.table("Pets", "Name", MetaData.STRING), "Rex");
		TestHome.table("Toys", "Toy", MetaData.STRING);
		DialogAnswerer answers = DialogAnswerer.start("Yes");
		Xlaunch xl = ShellUi.newXlaunch();
		ShellUi.followMenuLink(xl, "MENU_TABLES");
		JList list = TestUi.find(xl, JList.class);

		// The selection is set on the Swing event thread through TestUi.edt, and each button then
		// acts on the table selected in the list.
		TestUi.edt(() -> list.setSelectedValue("Pets", false));
		TestUi.click(TestUi.button(xl, "Zap Data In Table"));
		// The zap asks for confirmation with this text; the test waits up to 2000 ms for that
		// dialog, which the Yes given to DialogAnswerer.start answers.
		assertTrue(answers.await("delete all records from Pets", 2000));
		// Handles are cleared first, so the record count below is read through a handle obtained
		// after the zap.
		Table.clearHandles();
		assertEquals(0, Table.getHandle("Pets").getRecCount());

		TestUi.edt(() -> list.setSelectedValue("Toys", false));
		TestUi.click(TestUi.button(xl, "Delete Table"));
		// Deleting Toys removes its file under the store path and its entry from the same list,
		// which leaves one element, Pets.
		assertFalse(new File(Config.getStorePath() + "Toys").exists());
		assertEquals(1, list.getModel().getSize());
		assertEquals("Pets", list.getModel().getElementAt(0));
	}
}
