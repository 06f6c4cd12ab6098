/*
 * Drives the app desktop through its Swing handlers on the event thread. An app saved to the
 * workspace shows up as a button, and the test hovers over that button. Toggling disable twice
 * turns the stored enabled flag off and back on. Edit puts an XAppDesigner in the desktop frame,
 * and launch opens a frame titled with the app's name. A second test expects save to throw a
 * RuntimeException when a directory already sits at the app's file path. The helpers paint the
 * desktop into an offscreen image and reload the app from disk, so each assertion sees what was
 * saved.
 */
package com.beltevex.lyteRAD.ui.application;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.TestHome;
import com.beltevex.lyteRAD.TestUi;
import com.beltevex.lyteRAD.ui.XAppDesktop;
import com.beltevex.lyteRAD.ui.Xlaunch;
import com.beltevex.lyteRAD.ui.reports.Gui;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.Test;

/** The app desktop disables and enables an app, opens it for customising, and launches it. */
public class AppDesktopTest {

	@Test
	public void desktopTogglesCustomisesAndLaunchesApp() throws Exception {
		Xlaunch xl = Gui.desktop();
		Application app = new Application("Shop", Table.getWorkspace());
		app.addComponent(TestHome.component("XQueryPane", "Browse Sales", "Sales"));
		app.setSplashImage("l3.png");
		app.save();

		// A one-element array lets the lambda run on the event thread hand back the desktop, since
		// a lambda cannot assign a local variable.
		XAppDesktop[] desk = new XAppDesktop[1];
		BufferedImage screen = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
		TestUi.edt(() -> {
			desk[0] = new XAppDesktop(xl);
			desk[0].setSize(600, 400);
			paint(desk[0], screen);
		});
		// The desktop is painted in its own event-thread call after construction, then painted
		// again before the first button's startX and startY fields are read.
		TestUi.edt(() -> paint(desk[0], screen));
		Object shop = ((Object[]) TestUi.field(desk[0], "buttons"))[0];
		int x = (Integer) TestUi.field(shop, "startX") + 5;
		int y = (Integer) TestUi.field(shop, "startY") + 5;
		// The point sits 5 pixels inside the first button's corner; for example, startX 20 gives x
		// 25. The disable, edit and launch handlers below take no app argument, and this hover is
		// the only step that points at the Shop button before them.
		TestUi.edt(() -> desk[0].mouseMoved(new MouseEvent(desk[0], MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false)));

		// Disable acts as a toggle: the first call leaves the saved app disabled and the second
		// enables it again, each time checked against a fresh load from disk.
		TestUi.edt(() -> desk[0].disableButtonActionPerformed(null));
		assertFalse(reload().isEnabled());
		TestUi.edt(() -> desk[0].disableButtonActionPerformed(null));
		assertTrue(reload().isEnabled());

		TestUi.edt(() -> desk[0].editButtonActionPerformed());
		assertNotNull(TestUi.find(xl.getContentPane(), XAppDesigner.class));

		TestUi.edt(() -> desk[0].launchButtonActionPerformed());
		assertNotNull(TestUi.frame("Shop"));
	}

	@Test
	public void anAppWhoseFileCannotBeWrittenIsNotSaved() throws Exception {
		TestHome.make("ws");
		// A directory named Shop.app at the path save writes to makes the write fail. The mkdirs
		// check guards that this setup really happened.
		assertTrue(new File(Config.getApplicationPath(), "Shop.app").mkdirs());
		try {
			new Application("Shop", "ws").save();
			// Reached only if save returns normally instead of throwing.
			fail("an app whose file cannot be written is not saved");
		} catch (RuntimeException expected) {
		}
	}

	private static void paint(XAppDesktop desk, BufferedImage screen) {
		Graphics g = screen.getGraphics();
		// The clip covers the whole 600x400 image, so the desktop paints in full.
		g.setClip(0, 0, 600, 400);
		desk.paint(g);
	}

	/**
	 * Builds a new instance loaded by name, so the enabled flag reflects what the handler wrote to
	 * disk rather than the test's in-memory object.
	 */
	private static Application reload() {
		Application app = new Application("Shop");
		app.load("Shop");
		return app;
	}
}
