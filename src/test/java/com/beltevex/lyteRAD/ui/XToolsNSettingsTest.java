/*
 * Exercises the Tools & Settings tab of a desktop built with ShellUi, which openTools reaches
 * through the MENU_TOOLS link. One test changes two settings, checks that config.properties on
 * disk holds them, and checks that Config.initialize reads them back into the static fields and
 * into a newly built tab. One imports a CSV, exports the table as XML and imports that XML into a
 * second table. One installs a driver jar and saves SQL settings once Config.pro is set. A
 * DialogAnswerer answers the dialogs, and the helpers count or await its recorded messages.
 */
package com.beltevex.lyteRAD.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.DialogAnswerer;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.TestHome;
import com.beltevex.lyteRAD.TestUi;
import com.beltevex.lyteRAD.pro.jdbc.XSQLSettings;
import com.beltevex.lyteRAD.tools.XToolsNSettings;
import com.beltevex.lyteRAD.ui.wizards.XMLMetadataEditor;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import org.junit.Test;

/** The Tools & Settings tab: settings kept in config.properties, and the tools it opens. */
public class XToolsNSettingsTest {

	private static XToolsNSettings openTools(Xlaunch xl) throws Exception {
		ShellUi.followMenuLink(xl, "MENU_TOOLS");
		return TestUi.find(xl, XToolsNSettings.class);
	}

	/**
	 * Reads a properties file the program wrote, so that saved values can be checked;
	 * try-with-resources closes the stream even if load throws.
	 */
	private static Properties load(File file) throws Exception {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(file)) {
			p.load(in);
		}
		return p;
	}

	/**
	 * Counts the recorded dialog messages that contain text. importFile compares this count before
	 * and after an import, so a success message left over from an earlier import cannot satisfy a
	 * later one.
	 */
	private static int count(DialogAnswerer answers, String text) {
		int n = 0;
		for (String m : answers.messages)
			if (m.contains(text))
				n++;
		return n;
	}

	/** Runs a CSV or XML import wizard from the tools tab through the column editor. */
	private static void importFile(XToolsNSettings tools, String button, String ws, String table, File file, DialogAnswerer answers) throws Exception {
		int before = count(answers, "Data import succesfull");
		TestUi.click(TestUi.button(tools, button));
		// The three wizard steps give the workspace, the target table name and the source file
		// path, in that order.
		ShellUi.wizardStep(ws);
		ShellUi.wizardStep(table);
		ShellUi.wizardStep(file.getPath());
		XMLMetadataEditor columns = TestUi.window(XMLMetadataEditor.class);
		// Confirming the column editor starts the import, whose success message arrives later.
		TestUi.click(TestUi.button(columns, "ok"));
		// Polls every 50 ms for at most 100 rounds, about five seconds, until one more success
		// message is recorded; if none arrives, the assertion after the loop fails.
		for (int i = 0; i < 100 && count(answers, "Data import succesfull") == before; i++)
			Thread.sleep(50);
		assertEquals(before + 1, count(answers, "Data import succesfull"));
	}

	@Test
	public void settingsAreKeptAcrossARestart() throws Exception {
		File home = TestHome.make("tools");
		DialogAnswerer.start("OK"); // the licence check's trial refusal
		Config.initialize();
		Xlaunch xl = ShellUi.newXlaunch();
		XToolsNSettings tools = openTools(xl);
		assertEquals("Tools & Settings", TestUi.find(xl, javax.swing.JTabbedPane.class).getTitleAt(0));

		// Clicking the Show hints checkbox turns hints off, which is saved as Hints=false.
		TestUi.click(TestUi.button(tools, "Show hints"));
		List<JComboBox> designers = TestUi.all(tools, JComboBox.class);
		// The second combo box on the tab chooses the reports designer; selecting Basic Wizard is
		// saved as DefaultReportsEditor 0, as the assertions below read.
		TestUi.edt(() -> designers.get(1).setSelectedItem("Basic Wizard"));
		Properties saved = load(new File(home, "config.properties"));
		assertEquals("false", saved.getProperty("Hints"));
		assertEquals("0", saved.getProperty("DefaultReportsEditor"));

		// a restart reads them back
		Config.hints = true;
		// The static fields are first set to the opposite values, so the assertions after
		// initialize show that the values were read from the file and not left over.
		Config.defaultReportsEditor = 1;
		Config.initialize();
		assertFalse(Config.hints);
		assertEquals(0, Config.defaultReportsEditor);
		// A tab built after the reload shows the checkbox unticked, so the tab takes its state
		// from Config.
		XToolsNSettings again = TestUi.edt(() -> new XToolsNSettings(xl));
		assertFalse(((JCheckBox) TestUi.button(again, "Show hints")).isSelected());
	}

	@Test
	public void importsCsvExportsXmlAndImportsIt() throws Exception {
		TestHome.make("data");
		DialogAnswerer answers = DialogAnswerer.start("Yes"); // yes, the first CSV row names the columns
		Xlaunch xl = ShellUi.newXlaunch();
		XToolsNSettings tools = openTools(xl);
		File csv = File.createTempFile("people", ".csv");
		// A header row plus two data rows, so the import should yield two records.
		Files.write(csv.toPath(), "name,city\nAnn,Oslo\nBob,Rome\n".getBytes());

		importFile(tools, "Import CSV", "data", "People", csv, answers);
		assertEquals(2, Table.getHandle("People").getRecCount());

		File out = Files.createTempDirectory("xml").toFile();
		// The export wizard takes the workspace, the table and the target directory, and it writes
		// People.xml there.
		TestUi.click(TestUi.button(tools, "Export XML"));
		ShellUi.wizardStep("data");
		ShellUi.wizardStep("People");
		ShellUi.wizardStep(out.getPath());
		assertTrue(answers.await("Data export succesful", 5000));
		File xml = new File(out, "People.xml");
		assertTrue(new String(Files.readAllBytes(xml.toPath())).contains("Oslo"));

		// The exported file goes into a new table, Copy; the before-and-after count in importFile
		// matters here because the first import's success message is already recorded.
		importFile(tools, "Import XML", "data", "Copy", xml, answers);
		assertEquals(2, Table.getHandle("Copy").getRecCount());
	}

	@Test
	public void installsADriverAndSavesSqlSettings() throws Exception {
		File home = TestHome.make("db");
		DialogAnswerer answers = DialogAnswerer.start("OK");
		Xlaunch xl = ShellUi.newXlaunch();
		XToolsNSettings tools = openTools(xl);
		File jar = new File(Files.createTempDirectory("drv").toFile(), "mydriver.jar");
		// The jar holds only four bytes; the test checks only that the installer copies the file
		// into lib under the home.
		Files.write(jar.toPath(), new byte[] {'P', 'K', 5, 6});

		TestUi.click(TestUi.button(tools, "Install JDBC Driver"));
		ShellUi.wizardStep(jar.getPath());
		assertTrue(answers.await("Driver was succesfully installed", 5000));
		assertTrue(new File(home, "lib/mydriver.jar").isFile());

		TestUi.click(TestUi.button(tools, "SQL Settings"));
		// Without Config.pro the SQL Settings button only reports a Pro Only message; once the
		// flag is true, the same button opens the XSQLSettings window.
		assertTrue(answers.await("SQL Settings is a Pro Only feature", 5000));
		Config.pro = true; // what a verified licence sets
		TestUi.click(TestUi.button(tools, "SQL Settings"));
		XSQLSettings sql = TestUi.window(XSQLSettings.class);
		// Pressing Ok without changes writes SQL.Properties under the workspace's applications
		// directory, with the embedded Derby driver as JDBC Driver, and closes the window.
		TestUi.click(TestUi.button(sql, "Ok"));
		Properties saved = load(new File(home, "applications/db/SQL.Properties"));
		assertEquals("org.apache.derby.jdbc.EmbeddedDriver", saved.getProperty("JDBC Driver"));
		assertFalse(sql.isShowing());
	}
}
