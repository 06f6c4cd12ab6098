/*
 * Starts Shop with answers for the first-run setup and login, opens Manage Roles from the menu,
 * and saves a role Clerk with only Quit Shop and Add Item ticked. It then adds user ann with that
 * role and starts the app again, logging in as ann. Only the listed tab and menu item are expected
 * to be enabled, and the listed tab is selected. tick is also used by XRoleMgtTest.
 */
package com.beltevex.lyteRAD.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.DialogAnswerer;
import com.beltevex.lyteRAD.TestUi;
import com.beltevex.lyteRAD.ui.application.XAppContainer;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Manage Roles makes a role from the app's menu items and tabs; its users get nothing else. */
public class RolesTest {

	/** Clicks the check box with the given text in whichever list holds it. */
	static void tick(XRoleMgt roles, String text) throws Exception {
		// Searches every CheckBoxList in the window, in the order TestUi.all returns them.
		for (CheckBoxList list : TestUi.all(roles.getContentPane(), CheckBoxList.class)) {
			ListModel model = list.getModel();
			for (int i = 0; i < model.getSize(); i++) {
				if (text.equals(((JCheckBox) model.getElementAt(i)).getText())) {
					Rectangle cell = list.getCellBounds(i, i);
					// A mouse press 5 pixels inside the cell is sent on the event thread, so the
					// list's own press handling changes the check box, as a user's click would.
					SwingUtilities.invokeAndWait(() -> list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED,
							System.currentTimeMillis(), 0, cell.x + 5, cell.y + 5, 1, false)));
					// Stops at the first match, so a text present in two lists ticks only the
					// first.
					return;
				}
			}
		}
		// A text found in no list fails the test instead of being ignored.
		throw new AssertionError("no check box " + text);
	}

	@Test(timeout = 60000)
	public void aRestrictedRoleGetsOnlyWhatItLists() throws Exception {
		ShopApp.make();
		// The answers cover the first start's setup and login as boss, then the second start's
		// login as ann with pw1.
		DialogAnswerer.start("OK", "boss", "s3cret", "boss", "s3cret", "ann", "pw1");
		XAppContainer runner = new XAppContainer("Shop", "Shop");
		TestUi.click(TestUi.menuItem(runner.getJMenuBar(), "Manage Roles"));
		XRoleMgt roles = TestUi.window(XRoleMgt.class);
		SwingUtilities.invokeAndWait(() -> TestUi.find(roles.getContentPane(), JTextField.class).setText("Clerk"));
		tick(roles, "Quit Shop");
		tick(roles, "Add Item");
		TestUi.click(TestUi.button(roles.getContentPane(), "Save"));
		roles.dispose();
		runner.dispose();
		// ann is added through the permission settings directly, with role Clerk and the password
		// the scripted login will give.
		Config.permissions.addUser(new User("ann", "Clerk", "Ann", "Lee", "", "", "pw1"));

		runner = new XAppContainer("Shop", "Shop");
		assertEquals("Clerk", Config.role.getRole());
		JTabbedPane tabs = TestUi.find(runner.getContentPane(), JTabbedPane.class);
		// Browse Items was not ticked for Clerk, so its tab is disabled and the selection is
		// expected to move to Add Item.
		assertFalse(tabs.isEnabledAt(tabs.indexOfTab("Browse Items")));
		assertTrue(tabs.isEnabledAt(tabs.indexOfTab("Add Item")));
		assertEquals("Add Item", tabs.getTitleAt(tabs.getSelectedIndex()));
		assertTrue(TestUi.menuItem(runner.getJMenuBar(), "Quit Shop").isEnabled());
		assertFalse(TestUi.menuItem(runner.getJMenuBar(), "Manage Users").isEnabled());
		assertFalse(TestUi.menuItem(runner.getJMenuBar(), "Manage Roles").isEnabled());
		runner.dispose();
	}
}
