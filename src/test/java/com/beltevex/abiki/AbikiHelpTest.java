package com.beltevex.abiki;

import static org.junit.Assert.assertTrue;

import com.beltevex.lyteRAD.TestUi;

import javax.swing.JTextPane;

import org.junit.Test;

/** The User Guide link shows the shipped help page in the console, whose link leads back to the list. */
public class AbikiHelpTest {

	@Test
	public void userGuideAndBack() throws Exception {
		AbikiFrame frame = AbikiHome.start();
		JTextPane pane = TestUi.find(frame.getContentPane(), JTextPane.class);
		AbikiHome.click(pane, "HELP?cmd=index.html");
		assertTrue(AbikiHome.waitFor(pane, "Abiki User Guide"));
		assertTrue(pane.getText().contains("http://localhost/HOME?cmd=none"));
		AbikiHome.click(pane, "HOME?cmd=none");
		assertTrue(pane.getText().contains("DISABLE?cmd=Shop"));
	}
}
