package com.beltevex.abiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.beltevex.lyteRAD.permissions.PermissionSettings;
import com.beltevex.lyteRAD.permissions.XUserMgt;

import java.awt.Window;

import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Job 4: the user management link opens the users window (one, reused); a user saved there is stored with the Abiki app. */
public class AbikiUsersTest {

	private static XUserMgt shown() {
		for (Window w : Window.getWindows())
			if (w instanceof XUserMgt && w.isShowing())
				return (XUserMgt) w;
		return null;
	}

	@Test
	public void addUserFromTheConsole() throws Exception {
		AbikiFrame frame = AbikiHome.start();
		JTextPane pane = AbikiHome.find(frame.getContentPane(), JTextPane.class);
		AbikiHome.click(pane, "USERMGMT?cmd=none");
		XUserMgt users = shown();
		SwingUtilities.invokeAndWait(() -> {
			AbikiHome.find(users.getContentPane(), JTextField.class).setText("ravi");
			AbikiHome.find(users.getContentPane(), JPasswordField.class).setText("pw1");
		});
		AbikiHome.press(users.getContentPane(), "Save");
		AbikiHome.press(users.getContentPane(), "Close");
		AbikiHome.click(pane, "USERMGMT?cmd=none");
		assertSame(users, shown());

		PermissionSettings stored = new PermissionSettings();
		stored.setAppName("Abiki");
		assertTrue(stored.loadTables());
		assertEquals("ravi", stored.getUser("ravi").getNickName());
	}
}
