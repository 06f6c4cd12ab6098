/*
 * Starts Shop as boss, opens Manage Users, and saves two users, ann and tmp, through the form. It
 * then selects ann and changes only her last name, and selects and deletes tmp. It checks the
 * stored users, then restarts the app with Config.role cleared and expects ann's scripted login to
 * succeed without an "Invalid" message.
 */
package com.beltevex.lyteRAD.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.DialogAnswerer;
import com.beltevex.lyteRAD.TestUi;
import com.beltevex.lyteRAD.ui.application.XAppContainer;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The administrator adds, changes and deletes users in Manage Users; the new user logs in. */
public class UserMgtTest {

	@Test(timeout = 60000)
	public void addChangeDeleteUsersAndTheNewOneLogsIn() throws Exception {
		ShopApp.make();
		DialogAnswerer answers = DialogAnswerer.start("OK", "boss", "s3cret", "boss", "s3cret", "ann", "pw1");
		XAppContainer runner = new XAppContainer("Shop", "Shop");
		TestUi.click(TestUi.menuItem(runner.getJMenuBar(), "Manage Users"));
		XUserMgt users = TestUi.window(XUserMgt.class);
		// Nick Name, First Name, Last Name, Email, Phone, Password
		List<JTextField> fields = TestUi.all(users.getContentPane(), JTextField.class);
		JComboBox role = TestUi.find(users.getContentPane(), JComboBox.class);
		JList list = TestUi.find(users.getContentPane(), JList.class);
		// Both users get role AdminRole, last name Smith and password pw1; each is saved with its
		// own click.
		for (String name : new String[] { "ann", "tmp" }) {
			SwingUtilities.invokeAndWait(() -> {
				fields.get(0).setText(name);
				role.setSelectedItem("AdminRole");
				fields.get(2).setText("Smith");
				fields.get(5).setText("pw1");
			});
			TestUi.click(TestUi.button(users.getContentPane(), "Save"));
		}
		// Selecting ann loads her into the form; only the last name is edited before saving.
		SwingUtilities.invokeAndWait(() -> {
			list.setSelectedValue("ann", false);
			fields.get(2).setText("Lee");
		});
		TestUi.click(TestUi.button(users.getContentPane(), "Save"));
		SwingUtilities.invokeAndWait(() -> list.setSelectedValue("tmp", false));
		TestUi.click(TestUi.button(users.getContentPane(), "Delete"));

		// boss comes first from the first-run setup; tmp is gone after Delete.
		assertEquals(List.of("boss", "ann"), Config.permissions.getUsers());
		assertEquals("Lee", Config.permissions.getUser("ann").getLastName());
		assertNull(Config.permissions.getUser("tmp"));
		users.dispose();
		runner.dispose();

		// a new start: the change with a blank password kept ann's password
		Config.role = null;
		runner = new XAppContainer("Shop", "Shop");
		assertEquals("AdminRole", Config.role.getRole());
		// The login answers for this start are ann and pw1, so no "Invalid" message means her
		// saved password still matched.
		assertEquals(List.of(), answers.messages.stream().filter(m -> m.startsWith("Invalid")).toList());
		runner.dispose();
	}
}
