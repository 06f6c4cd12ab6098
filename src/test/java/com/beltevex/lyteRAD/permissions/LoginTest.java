/*
 * Makes the Shop app and its permission tables with administrator boss and password s3cret before
 * the app starts. The start is then given scripted answers: a password differing only in case, an
 * unknown user, then the right pair. The test expects exactly two refusals and the administrator
 * role after the third try.
 */
package com.beltevex.lyteRAD.permissions;

import static org.junit.Assert.assertEquals;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.DialogAnswerer;
import com.beltevex.lyteRAD.ui.application.XAppContainer;

import org.junit.Test;

/** A later start asks for a login, refuses a wrong password and lets the right one in. */
public class LoginTest {

	@Test(timeout = 60000)
	public void wrongPasswordIsRefusedRightOneLogsIn() throws Exception {
		ShopApp.make();
		PermissionSettings earlier = new PermissionSettings();
		earlier.setAppName("Shop");
		earlier.createTables("boss", "s3cret");

		// "S3cret" differs from the stored password only in case, so one of the two refusals
		// expects passwords to be compared with case.
		DialogAnswerer answers = DialogAnswerer.start("OK", "boss", "S3cret", "nobody", "s3cret", "boss", "s3cret");
		XAppContainer runner = new XAppContainer("Shop", "Shop");

		assertEquals(2, answers.messages.stream().filter("Invalid UserName or Password!"::equals).count());
		assertEquals("AdminRole", Config.role.getRole());
		runner.dispose();
	}
}
