package com.beltevex.lyteRAD.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.DialogAnswerer;
import com.beltevex.lyteRAD.ui.application.XAppContainer;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

/** The first start of an app with a Credentials component sets up its administrator. */
public class FirstRunTest {

	private static List<String> instances(LinkedList perms) {
		List<String> names = new LinkedList<String>();
		for (Object p : perms)
			names.add(((Permission) p).getInstance());
		return names;
	}

	@Test(timeout = 60000)
	public void firstStartAsksForTheAdministratorAndStoresHim() throws Exception {
		ShopApp.make();
		// the two first-run prompts, then the login
		DialogAnswerer.start("OK", "boss", "s3cret", "boss", "s3cret");
		XAppContainer runner = new XAppContainer("Shop", "Shop");

		File dir = new File(Config.getApplicationPath(), "Shop");
		for (String table : new String[] { "LRUsers", "LRRoles", "LRPermissions", "LRPermissionTypes", "LRPermissionMap" })
			assertTrue(table, new File(dir, table).isFile());
		// and none of them lands among the workspace's own tables
		assertFalse(new File(Config.getStorePath(), "LRPermissions").exists());
		User boss = Config.permissions.getUser("boss");
		assertEquals("AdminRole", boss.getRole());
		assertNotEquals("s3cret", boss.getPassword());
		assertTrue(Config.permissions.getRole("AdminRole").isAdmin());
		assertTrue(Config.role.isAdmin());
		// the permissions list the app's menu items and tabs
		Vector all = Config.permissions.getAllPermissions();
		assertTrue(instances((LinkedList) all.get(0)).containsAll(List.of("Manage Users", "Manage Roles", "Quit Shop")));
		assertEquals(List.of("Browse Items", "Add Item"), instances((LinkedList) all.get(1)));
		runner.dispose();
	}
}
