package com.beltevex.abiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.TestUi;
import com.beltevex.lyteRAD.ui.widgets.SplashScreen;

import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.JTextPane;

import org.junit.Test;

/** The start shows the splash, then the console page listing the workspace's apps, each enabled or disabled; closing the window ends the program. */
public class AbikiStartTest {

	@Test
	public void splashThenAppsEnabledOrDisabled() throws Exception {
		AbikiFrame frame = AbikiHome.start();
		SplashScreen splash = null;
		for (Window w : Window.getWindows())
			if (w instanceof SplashScreen)
				splash = (SplashScreen) w;
		assertNotNull(splash);
		assertEquals(400, splash.getWidth()); // sized to the shipped AbikiSplash.png
		assertEquals(250, splash.getHeight());

		assertEquals("Abiki", Table.getWorkspace());
		assertEquals(JFrame.EXIT_ON_CLOSE, frame.getDefaultCloseOperation());
		JTextPane pane = TestUi.find(frame.getContentPane(), JTextPane.class);
		String page = pane.getText();
		assertTrue(page.contains("DISABLE?cmd=Shop"));
		assertFalse(page.contains("ENABLE?cmd=Shop\""));
		assertTrue(page.contains("ENABLE?cmd=Chores"));
		assertTrue(page.contains("RECYCLE?cmd=Chores"));
		assertFalse(page.contains("cmd=Abiki"));
	}
}
