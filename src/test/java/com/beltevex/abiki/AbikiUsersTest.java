/*
 * Opens user management from a console link and types a name and password into the first text
 * field and the first password field. It then saves and closes the window. Clicking the link again
 * must return the very same window object. A fresh PermissionSettings for Abiki then loads the
 * stored tables and finds the user.
 */
package com.beltevex.abiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.beltevex.lyteRAD.TestUi;
import com.beltevex.lyteRAD.permissions.PermissionSettings;
import com.beltevex.lyteRAD.permissions.XUserMgt;

import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The user management link opens the users window (one, reused); a user saved there is stored with the Abiki app. */
public class AbikiUsersTest {

	@Test
	public void addUserFromTheConsole() throws Exception {
		AbikiFrame frame = AbikiHome.start();
		JTextPane pane = TestUi.find(frame.getContentPane(), JTextPane.class);
		AbikiHome.click(pane, "USERMGMT?cmd=none");
		XUserMgt users = TestUi.window(XUserMgt.class);
		// Both fields are filled on the event thread, and this finishes before Save is clicked.
		SwingUtilities.invokeAndWait(() -> {
			TestUi.find(users.getContentPane(), JTextField.class).setText("ravi");
			TestUi.find(users.getContentPane(), JPasswordField.class).setText("pw1");
		});
		TestUi.click(TestUi.button(users.getContentPane(), "Save"));
		TestUi.click(TestUi.button(users.getContentPane(), "Close"));
		AbikiHome.click(pane, "USERMGMT?cmd=none");
		// assertSame checks identity, so a new window on the second click would fail the test.
		assertSame(users, TestUi.window(XUserMgt.class));

		PermissionSettings stored = new PermissionSettings();
		stored.setAppName("Abiki");
		assertTrue(stored.loadTables());
		assertEquals("ravi", stored.getUser("ravi").getNickName());
	}
}
