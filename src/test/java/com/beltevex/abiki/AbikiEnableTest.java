/*
 * Flips both apps' states with console links and checks the change in three places. The console
 * now offers the opposite link for each app. Shop's saved file loads as disabled. A WebService for
 * the Abiki suite, on a free port, lists Chores but not Shop on its root page.
 */
package com.beltevex.abiki;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beltevex.lyteRAD.TestUi;
import com.beltevex.lyteRAD.pro.server.WebApps;
import com.beltevex.lyteRAD.ui.application.Application;
import com.beltevex.lyteRAD.pro.server.WebService;

import javax.swing.JTextPane;

import org.junit.Test;

/** Disable and Enable change the app's state; the web suite shows only enabled apps. */
public class AbikiEnableTest {

	@Test
	public void disableAndEnableShowInTheWebSuite() throws Exception {
		AbikiFrame frame = AbikiHome.start();
		JTextPane pane = TestUi.find(frame.getContentPane(), JTextPane.class);
		AbikiHome.click(pane, "DISABLE?cmd=Shop");
		AbikiHome.click(pane, "ENABLE?cmd=Chores");
		assertTrue(pane.getText().contains("ENABLE?cmd=Shop"));
		assertTrue(pane.getText().contains("DISABLE?cmd=Chores"));
		Application shop = new Application("Shop");
		shop.load("Shop");
		assertFalse(shop.isEnabled());

		Application abiki = new Application("Abiki");
		abiki.load("Abiki");
		WebService web = new WebService(abiki, false);
		int port = WebApps.freePort();
		web.setPort(port);
		web.start();
		try {
			String suite = WebApps.page(port, "/", null);
			assertTrue(suite.contains("href=\"/Chores\""));
			assertFalse(suite.contains("href=\"/Shop\""));
		} finally {
			web.stop();
		}
	}
}
