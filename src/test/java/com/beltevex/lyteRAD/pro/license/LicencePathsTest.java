/*
 * Uses one fresh home for all tests, with a dialog answerer started once and its messages cleared
 * before each check. One test writes a licence file that does not verify and expects the client to
 * refuse it, fall back to "CE" and show no dialog. Another clicks the licence wizard's button and
 * runs the app licence creator, and expects no licence file from either. A third expects an app
 * licence check to fail and the LicenseWidget to exit with status 0 after a failure message.
 */
package com.beltevex.lyteRAD.pro.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.DialogAnswerer;
import com.beltevex.lyteRAD.TestHome;
import com.beltevex.lyteRAD.TestUi;
import com.beltevex.lyteRAD.pro.InvalidLicenseException;
import com.beltevex.lyteRAD.ui.widgets.AbstractWidget;
import com.beltevex.lyteRAD.ui.widgets.WidgetFactory;
import com.beltevex.lyteRAD.ui.widgets.WidgetParameter;
import com.beltevex.lyteRAD.utils.Utils;

import java.io.File;
import java.io.FileWriter;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

import org.junit.BeforeClass;
import org.junit.Test;

/** With the shipped empty registration file no licence verifies and none can be made (the start as the free edition is XlaunchStartTest's). */
public class LicencePathsTest {

	/**
	 * Shared by all tests and started once in home(); each test clears its messages before the
	 * part it checks.
	 */
	private static DialogAnswerer dialogs;

	@BeforeClass
	public static void home() throws Exception {
		TestHome.make("lic");
		dialogs = DialogAnswerer.start("OK");
	}

	@Test
	public void licenceFileThatDoesNotVerifyIsRefusedWithoutTrial() throws Exception {
		try (FileWriter w = new FileWriter(new File(Config.LSHOME, "lrpro.lic"))) {
			w.write("not a licence");
		}
		dialogs.messages.clear();
		LicenseClient client = new LicenseClient();
		try {
			client.verify();
			fail();
		} catch (InvalidLicenseException expected) {
		}
		// After the refusal the client reports the free edition, and no dialog offered a trial.
		assertEquals("CE", client.getVersion());
		assertTrue(dialogs.messages.toString(), dialogs.messages.isEmpty());
		new File(Config.LSHOME, "lrpro.lic").delete();
	}

	@Test
	public void licenceMakersFailCleanlyAndWriteNothing() throws Exception {
		LicenseCreatorWizard wizard = new LicenseCreatorWizard();
		// The first AbstractButton in the wizard is the one clicked; the wizard is expected to
		// close with no licence file written.
		AbstractButton generate = TestUi.find(wizard.getContentPane(), AbstractButton.class);
		TestUi.click(generate);
		assertFalse(wizard.isDisplayable());
		assertFalse(new File(Config.LSHOME + File.separator + "license", "lrpro.lic").exists());
		new com.beltevex.lyteRAD.ui.license.LicenseCreator("App").run();
		assertFalse(new File(Config.getApplicationPath(), "App.lic").exists());
	}

	@Test
	public void licensedAppIsRefused() throws Exception {
		// a licensed app gets the shipped public store beside it, as XAppDesigner copies it
		Utils.copyFile(Config.LSHOME + File.separator + "applicpub", Config.getApplicationPath() + File.separator + "applicpub");
		try {
			// This client and its exception are the separate ui.license classes, used for per-app
			// licences.
			new com.beltevex.lyteRAD.ui.license.LicenseClient("App").verify();
			fail();
		} catch (com.beltevex.lyteRAD.ui.license.InvalidLicenseException expected) {
		}
		AbstractWidget widget = WidgetFactory.createWidget("LicenseWidget", false);
		List<WidgetParameter> params = new ArrayList<WidgetParameter>();
		WidgetParameter p = new WidgetParameter("APPNAME", "app", (byte) 2);
		p.setValue("App");
		params.add(p);
		widget.setWidgetParameters(params);
		dialogs.messages.clear();
		// This manager allows every permission but turns System.exit into a SecurityException
		// carrying the status, so the widget's exit reaches the test instead of ending the JVM.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			widget.render();
			fail();
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
		} finally {
			// Removed in finally so later tests run without the exit trap, even when render does
			// not exit.
			System.setSecurityManager(null);
		}
		assertTrue(dialogs.messages.toString(), dialogs.messages.stream().anyMatch(m -> m.startsWith("Application license verification failed")));
	}
}
