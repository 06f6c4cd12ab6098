/*
 * Deletes the disabled Chores app through its RECYCLE link, then checks both the files and the
 * console page.
 */
package com.beltevex.abiki;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.TestUi;

import java.io.File;

import javax.swing.JTextPane;

import org.junit.Test;

/** The Delete (RECYCLE) link of a disabled app removes the app's file; its tables stay. */
public class AbikiRecycleTest {

	@Test
	public void deleteDisabledApp() throws Exception {
		AbikiFrame frame = AbikiHome.start();
		JTextPane pane = TestUi.find(frame.getContentPane(), JTextPane.class);
		AbikiHome.click(pane, "RECYCLE?cmd=Chores");
		assertFalse(new File(Config.getApplicationPath() + "Chores.app").exists());
		assertTrue(new File(Config.getApplicationPath() + "Shop.app").exists());
		assertTrue(new File(Config.LSHOME + "/applications/Abiki/store/Todo").exists());
		assertFalse(pane.getText().contains("Chores"));
		assertTrue(pane.getText().contains("Shop"));
	}
}
