/*
 * Zips a workspace holding one table row and one report file, and reads the workspace name back
 * from the zip. It then extracts the zip under the name "copy" while scripted dialog answers are
 * given. It checks that the copy became the current workspace with the row and the report, and
 * that the original workspace's files are still on disk.
 */
package com.beltevex.lyteRAD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import com.beltevex.lyteRAD.ui.wizards.InstallStep;
import com.beltevex.lyteRAD.utils.ZipIt;

import org.junit.Test;

/** A workspace zipped as the backup wizard does it, and installed again under another name as the install step does it. */
public class ZipItTest {

	@Test
	public void zipAWorkspaceAndInstallItUnderAnotherName() throws Exception {
		File home = TestHome.make("ws");
		TestHome.add(TestHome.table("Notes", "Note", MetaData.STRING), "remember");
		Files.writeString(new File(Config.getReportsPath(), "Weekly").toPath(), "report");

		File zip = new File(home, "ws.zip");
		// The path handed in is the workspace directory under LSHOME's application path, not the
		// store inside it.
		new ZipIt().zipWorkspace(Config.LSHOME + File.separator + Config.applicationPath + "ws", zip.getPath());
		assertEquals("ws", new ZipIt().getWorkSpaceNameFromZipfile(zip.getPath()));

		DialogAnswerer answers = DialogAnswerer.start("OK");
		InstallStep.completeWorkspaceExtraction(zip.getPath(), null, "copy", false);
		assertTrue(answers.await("extracted", 5000));

		assertEquals("copy", Table.getWorkspace());
		assertEquals("report", Files.readString(new File(Config.getReportsPath(), "Weekly").toPath()));
		Table copy = Table.getHandle("Notes");
		assertEquals(1, copy.getRecCount());
		// The key lookup in capitals finds the record stored as "remember".
		assertEquals("remember", copy.getRecord("REMEMBER").get("Note"));
		assertTrue("the original stays", new File(home, "applications/ws/store/Notes").isFile());
	}
}
