/*
 * Sets up Shop's permissions directly, without an app runner, with one menu item and two tabs
 * listed, and opens the role window. It saves Clerk twice and expects the second save refused. It
 * then loads Clerk from the role list and adds a tab to it. Finally it tries to delete Clerk while
 * a user holds it, then again after that user is removed.
 */
package com.beltevex.lyteRAD.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.DialogAnswerer;
import com.beltevex.lyteRAD.TestHome;
import com.beltevex.lyteRAD.TestUi;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The rules of Manage Roles: no duplicate names, a loaded role is changed in place, a role in use is kept. */
public class XRoleMgtTest {

	/**
	 * Reads the role's "Widgets" permission list and returns each Permission's instance name in
	 * the stored order.
	 */
	private static List<String> widgets(String role) {
		List<String> names = new LinkedList<String>();
		for (Object p : (LinkedList) Config.permissions.getRole(role).getPermissionMap().get("Widgets"))
			names.add(((Permission) p).getInstance());
		return names;
	}

	@Test(timeout = 60000)
	public void duplicateRefusedChangeKeptRoleInUseNotDeleted() throws Exception {
		TestHome.make("Shop");
		Config.permissions = new PermissionSettings();
		Config.permissions.setAppName("Shop");
		Config.permissions.createTables("boss", "s3cret");
		// populatePermissions supplies the menu item and tab names the role window offers as check
		// boxes.
		Config.permissions.populatePermissions(new LinkedList(List.of("Quit Shop")), new LinkedList(List.of("Browse Items", "Add Item")), new HashMap());
		DialogAnswerer answers = DialogAnswerer.start("OK");
		XRoleMgt roles = new XRoleMgt();
		SwingUtilities.invokeAndWait(() -> roles.setVisible(true));
		JTextField name = TestUi.find(roles.getContentPane(), JTextField.class);
		// The same name and tick are saved twice; the second save is the duplicate, refused with
		// the message asserted below.
		for (int i = 0; i < 2; i++) {
			SwingUtilities.invokeAndWait(() -> name.setText("Clerk"));
			RolesTest.tick(roles, "Add Item");
			TestUi.click(TestUi.button(roles.getContentPane(), "Save"));
		}
		assertTrue(answers.messages.contains("Duplicate role Name Cannot be Empty."));
		// AdminRole comes from createTables; only one Clerk was stored.
		assertEquals(List.of("AdminRole", "Clerk"), Config.permissions.getRoles());

		TestUi.click(TestUi.button(roles.getContentPane(), "Modify Existing Role"));
		JList list = TestUi.find(roles.getContentPane(), JList.class);
		// Row 1 is the second role in the list, Clerk, after AdminRole.
		Rectangle cell = list.getCellBounds(1, 1);
		SwingUtilities.invokeAndWait(() -> list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, cell.x + 5, cell.y + 5, 1, false)));
		assertEquals("Clerk", name.getText());
		// Add Item is still ticked from loading Clerk; ticking Browse Items adds the other tab.
		RolesTest.tick(roles, "Browse Items");
		TestUi.click(TestUi.button(roles.getContentPane(), "Save"));
		// The expected order is the order the tabs were given to populatePermissions, not the
		// order they were ticked.
		assertEquals(List.of("Browse Items", "Add Item"), widgets("Clerk"));

		Config.permissions.addUser(new User("ann", "Clerk", "", "", "", "", "pw1"));
		SwingUtilities.invokeAndWait(() -> name.setText("Clerk"));
		TestUi.click(TestUi.button(roles.getContentPane(), "Delete Role"));
		// ann holds Clerk, so the deletion is refused; once she is deleted, the same click removes
		// the role.
		assertTrue(answers.messages.contains("In use, Cannot Delete Role.!"));
		Config.permissions.deleteUser("ann");
		TestUi.click(TestUi.button(roles.getContentPane(), "Delete Role"));
		assertNull(Config.permissions.getRole("Clerk"));
		roles.dispose();
	}
}
