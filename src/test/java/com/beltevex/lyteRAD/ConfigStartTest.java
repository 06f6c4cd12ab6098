package com.beltevex.lyteRAD;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The start's settings are read before the licence message, while which the start goes on; log lines carry the date. */
public class ConfigStartTest {

	@Test
	public void settingsAreReadBeforeTheLicenceMessage() throws Exception {
		File home = TestHome.make(null);
		Files.write(new File(home, "config.properties").toPath(), "CheckUpdates=false\nTips=false\n".getBytes());
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(log, true));
		SwingUtilities.invokeLater(Config::initialize);

		JDialog licence = TestUi.window(JDialog.class, 20000); // "Your trial period has expired..."
		System.setOut(out);
		assertFalse(Config.isCheckForUpdates());
		assertFalse(Config.tips);
		assertTrue(log.toString(), log.toString().contains(new SimpleDateFormat("dd.MM.yy ").format(new Date())));
		TestUi.edt(licence::dispose);
	}
}
