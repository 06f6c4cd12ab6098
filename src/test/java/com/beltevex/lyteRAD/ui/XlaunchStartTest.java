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
import com.beltevex.lyteRAD.ui.widgets.SplashScreen;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import javax.swing.JTabbedPane;
import javax.swing.JTextPane;

import org.junit.Test;

/**
 * The desktop starts from its main on a fresh LSHOME: the licence check refuses the trial
 * (the shipped key store holds no key) and says so, the program runs as the free edition, the
 * splash and the main window with its main menu show, in the workspace open when it last closed,
 * and nothing is logged as an error.
 */
public class XlaunchStartTest {

	/** Copies what is written to a stream into the log as well. */
	private static PrintStream tee(PrintStream to, ByteArrayOutputStream log) {
		return new PrintStream(new OutputStream() {

			public void write(int b) {
				to.write(b);
				synchronized (log) {
					log.write(b);
				}
			}
		}, true);
	}

	@Test
	public void startsAsFreeEditionWithMainMenu() throws Exception {
		File home = TestHome.make("alpha");
		// the workspace open when the program last closed
		Files.write(new File(home, "config.properties").toPath(), "LastOpenWorkspace=alpha\n".getBytes(), StandardOpenOption.APPEND);
		Table.setWorkspace("default");
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(tee(System.out, log));
		System.setErr(tee(System.err, log));
		DialogAnswerer answerer = DialogAnswerer.start("OK");

		Xlaunch.main(new String[0]);

		assertTrue(answerer.await("trial period has expired", 20000));
		Xlaunch xl = TestUi.window(Xlaunch.class, 20000);
		assertNotNull(xl);
		ShellUi.settle();
		assertFalse(Config.pro);
		assertEquals("CE 3.4", Config.version);
		boolean splash = false;
		for (Window w : Window.getWindows())
			splash |= w instanceof SplashScreen;
		assertTrue(splash);
		JTabbedPane tabs = TestUi.find(xl, JTabbedPane.class);
		assertEquals("App Desktop", tabs.getTitleAt(0));
		assertEquals("alpha", Table.getWorkspace());
		assertNotNull(ShellUi.label(xl, "Workspace: alpha"));
		JTextPane menu = TestUi.find(TestUi.find(xl, XLRHome.class), JTextPane.class);
		assertTrue(menu.getPage().toString().endsWith("help/mainmenu.html"));

		Thread.sleep(4500); // the splash closes and the welcome hints show
		ShellUi.settle();
		String text;
		synchronized (log) {
			text = log.toString();
		}
		for (String line : text.split("\n")) {
			// The licence client's own report of the refused trial (its licence manager is never
			// made with the first commit's store passwords): the one error line a start logs.
			if (line.contains("uninstalling eval license"))
				continue;
			assertFalse(text, line.contains("Exception") || line.contains("ERROR"));
		}
	}
}
