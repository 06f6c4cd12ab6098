/*
 * Drives the desktop's main window through its menu links; tab reports the title of the tabbed
 * pane's first tab, or null when the pane has none. One test goes from the Tables menu into
 * browsing a table and returns with Back and Main Menu. One clicks the version label to open the
 * free edition's About box. One opens the help viewer, checks that every link on the contents page
 * names a file under the home's help directory, and follows one link.
 */
package com.beltevex.lyteRAD.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.TestHome;
import com.beltevex.lyteRAD.TestUi;
import com.beltevex.lyteRAD.ui.license.LicenseViewer;
import com.beltevex.lyteRAD.ui.widgets.XHelpViewer;

import java.io.File;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.junit.Test;

/** Jobs 2, 3 and 6: the main menu's links, Home and Back, the About box, the help pages. */
public class XlaunchMenuTest {

	private static String tab(Xlaunch xl) {
		JTabbedPane tabs = TestUi.find(xl, JTabbedPane.class);
		return tabs.getTabCount() == 0 ? null : tabs.getTitleAt(0);
	}

	@Test
	public void homeAndBackNavigateBetweenMenus() throws Exception {
		TestHome.make("nav");
		TestHome.add(TestHome.table("Items", "Item", MetaData.STRING), "pen");
		Xlaunch xl = ShellUi.newXlaunch();

		ShellUi.followMenuLink(xl, "MENU_TABLES");
		assertEquals("Table Designer", tab(xl));
		JList list = TestUi.find(xl, JList.class);
		TestUi.edt(() -> list.setSelectedValue("Items", false));
		TestUi.click(TestUi.button(xl, "View & Edit Table Data"));
		assertEquals("Browse Items", tab(xl));

		// Back returns to the previous tab, the Table Designer, and Main Menu then returns to the
		// App Desktop.
		TestUi.click(TestUi.button(xl, "Back"));
		assertEquals("Table Designer", tab(xl));
		TestUi.click(TestUi.button(xl, "Main Menu"));
		assertEquals("App Desktop", tab(xl));
		assertNotNull(ShellUi.label(xl, "LyteRAD Main Menu"));
	}

	@Test
	public void versionLabelOpensAboutBox() throws Exception {
		TestHome.make("about");
		Xlaunch xl = ShellUi.newXlaunch();

		// The version label is matched by its prefix only, so the click does not depend on the
		// full version text.
		ShellUi.click(ShellUi.label(xl, "Ver "));
		LicenseViewer about = TestUi.window(LicenseViewer.class);
		assertNotNull(about);
		assertNotNull(ShellUi.label(about, "Ver: CE 3.4"));
		assertNotNull(ShellUi.label(about, "[Free Edition]"));
		TestUi.click(TestUi.button(about, "Ok"));
		assertTrue(!about.isShowing());
	}

	@Test
	public void helpPagesOpenFromTheMenu() throws Exception {
		File home = TestHome.make("help");
		Xlaunch xl = ShellUi.newXlaunch();

		ShellUi.followMenuLink(xl, "MENU_HELP");
		assertEquals("Overview", tab(xl));
		XHelpViewer viewer = TestUi.find(xl, XHelpViewer.class);
		JEditorPane pane = TestUi.find(viewer, JEditorPane.class);
		assertTrue(ShellUi.page(pane, "help/tut_main.html").toString().endsWith("help/tut_main.html"));
		// every page the contents page links to is there, and a link opens it
		int links = 0;
		// The page loads in the background, so this loop reads the document again every 50 ms for
		// up to five seconds until it finds at least one anchor; the href of each anchor found
		// must name a file under help.
		for (long end = System.currentTimeMillis() + 5000; links == 0 && System.currentTimeMillis() < end; Thread.sleep(50)) {
			HTMLDocument doc = (HTMLDocument) pane.getDocument(); // loads in the background
			for (HTMLDocument.Iterator it = doc.getIterator(HTML.Tag.A); it.isValid(); it.next(), links++)
				assertTrue(new File(home, "help/" + it.getAttributes().getAttribute(HTML.Attribute.HREF)).isFile());
		}
		assertTrue(links > 0);
		// The link target is resolved against the current page, so the event carries an absolute
		// URL as a real click would, and the viewer must then show exactly that URL.
		URL tables = new URL(pane.getPage(), "tables.html");
		TestUi.edt(() -> viewer.hyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, tables)));
		assertEquals(tables, ShellUi.page(pane, "help/tables.html"));
	}
}
