package com.beltevex.lyteRAD.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.DialogAnswerer;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.TestHome;
import com.beltevex.lyteRAD.TestUi;
import com.beltevex.lyteRAD.adwave.ADProxy;
import com.beltevex.lyteRAD.ui.usagestats.UsageStats;
import com.beltevex.lyteRAD.ui.wizards.XInstallWorkspaceSelector;
import com.beltevex.lyteRAD.ui.application.Application;
import com.beltevex.lyteRAD.utils.Utils;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import vendor.example.VendorServer;

/** The maker's online services, answered by the replacement server the JVM's proxy settings point at. */
public class OnlineServicesTest {

	private static VendorServer server;
	private static File root;

	@BeforeClass
	public static void startReplacement() throws Exception {
		TestHome.make("default");
		root = Files.createTempDirectory("vendor").toFile();
		// The server answers from these two files, while it builds the gallery page from whichever
		// zips lie in webstore/lyteapps.
		for (String f : new String[] { "lyterad/updates/lrupdates.php", "webstore/lyteapps/Contacts.zip" }) {
			new File(root, f).getParentFile().mkdirs();
			// Files.copy throws if the target exists, which a fresh temporary directory rules out.
			Files.copy(new File("stubs/vendor.example", f).toPath(), new File(root, f).toPath());
		}
		// Port 0 lets the system pick a free port; getPort then reports the one actually bound,
		// which is used for the proxy port.
		server = new VendorServer(0, root);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	@AfterClass
	public static void stopReplacement() {
		server.stop();
	}

	/** The update check as Xlaunch makes it at start. */
	private static UpdateManagerWidget checkForUpdates() {
		UpdateManagerWidget updMan = new UpdateManagerWidget(false);
		// The stats parameter is what the server appends to stats.log, which the first test reads
		// back.
		String lrUrl = "http://vendor.example/lyterad/updates/lrupdates.php?version=CE" + Config.version_no + "&stats="
				+ UsageStats.getStatString();
		updMan.addUpdateParam(new UpdateParams(lrUrl, Config.version_no));
		return updMan;
	}

	@Test
	public void updateIsOfferedOnlyWhenANewerVersionIsListed() throws Exception {
		// The copied version list is expected to offer nothing newer, so no update is available.
		assertFalse(checkForUpdates().upDatesAvailable());
		// Each logged stats line ends in a newline, so a length above 1 means a non-empty stats
		// string actually arrived.
		assertTrue(new String(Files.readAllBytes(new File(root, "stats.log").toPath())).length() > 1);

		// The server reads the file again on every request, so the next check sees version 9.1
		// with its feature text.
		Files.write(new File(root, "lyterad/updates/lrupdates.php").toPath(),
				"<version>\n9.1\n</version>\n<features>\nFaster reports\n</features>\n<location>\n</location>\n<filesize>\n0\n</filesize>\n"
						.getBytes());
		UpdateManagerWidget updMan = checkForUpdates();
		assertTrue(updMan.upDatesAvailable());
		// The feature text comes back with the trailing newline it had in the list.
		assertEquals("Faster reports\n", updMan.updateInfo());
	}

	@Test
	public void galleryAppIsListedDownloadedInstalledAndLaunchable() throws Exception {
		String page;
		// The "\A" delimiter makes next() return the whole response as one token.
		try (Scanner in = new Scanner(new URL("http://vendor.example/webstore/lyteapps/lalist.php").openStream()).useDelimiter("\\A")) {
			page = in.next();
		}
		// The served page escapes & as &amp; inside the href, so the escape is undone before the
		// URL is built.
		Matcher link = Pattern.compile("href=\"([^\"]*NAME=Contacts[^\"]*)\"").matcher(page);
		assertTrue(page, link.find());

		XHelpViewer viewer = (XHelpViewer) WidgetFactory.createWidget("XHelpViewer", false);
		viewer.setWidgetParameters(new ArrayList<WidgetParameter>());
		// The answerer is started before the click so it is ready when the install question
		// appears.
		DialogAnswerer answers = DialogAnswerer.start("Yes");
		URL url = new URL(link.group(1).replace("&amp;", "&"));
		// The link is followed on the Swing event thread, while the test thread waits up to 20
		// seconds for the answered prompt.
		SwingUtilities.invokeLater(() -> viewer.hyperlinkUpdate(new HyperlinkEvent(viewer, HyperlinkEvent.EventType.ACTIVATED, url)));
		assertTrue(answers.await("install Contacts", 20000));
		assertTrue(new File(Config.LSHOME, "applications/Contacts.zip").isFile());

		// After the download a workspace selector opens, and clicking Ok finishes the install into
		// the Contacts workspace.
		XInstallWorkspaceSelector selector = TestUi.window(XInstallWorkspaceSelector.class, 20000);
		TestUi.click(TestUi.button(selector, "Ok"));
		assertEquals("Contacts", Table.getWorkspace());
		assertEquals(3, Table.getHandle("Contacts").getRecCount());
		assertTrue(new File(Config.LSHOME, Utils.getLauncherName().replace("LyteRAD", "Contacts")).isFile());
		Application app = new Application("Contacts", "Contacts");
		app.load("Contacts", "Contacts");
		assertEquals(2, app.getComponents().size());
	}

	@Test
	public void adsAndUsageStatsDoNotBlock() throws Exception {
		// The ads host gets 404 from the server, so the whole block must fall back to the default
		// ad and still finish within 5 seconds.
		long start = System.currentTimeMillis();
		assertNotNull(ADProxy.getInstance().getNextAD());
		assertTrue(ADProxy.getInstance().isShowingDefault());
		UsageStats.updateMaxTable(3);
		UsageStats.save();
		UsageStats.load();
		assertTrue(UsageStats.getStatString().length() > 0);
		assertTrue(System.currentTimeMillis() - start < 5000);
	}
}
