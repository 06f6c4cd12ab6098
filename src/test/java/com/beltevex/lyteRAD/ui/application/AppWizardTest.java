/*
 * Walks the basic application wizard from the packager menu. It names the app Shop, picks the
 * Sales table in the chooser and passes the remaining steps. It then checks that the saved .app
 * holds a query pane followed by an add-row pane. It also checks that Shop.sh in LSHOME starts
 * XAppContainer with the app name and the workspace name. The steps after naming are reached
 * through the wizard's private step array: index 0 is the table step, and 1 and 2 are the steps
 * after it.
 */
package com.beltevex.lyteRAD.ui.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.TestUi;
import com.beltevex.lyteRAD.ui.Chooser;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.Xlaunch;
import com.beltevex.lyteRAD.ui.reports.Gui;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.Test;

/** The basic app wizard names an app, adds a table, writes the .app and the launcher. */
public class AppWizardTest {

	@Test
	public void wizardWritesAppAndLauncher() throws Exception {
		Xlaunch xl = Gui.desktop();
		// Set before the click, so Create New Application opens under editor setting 0, which
		// yields the XAppWizard looked up next.
		Config.defaultAppEditor = 0;
		TestUi.edt(() -> xl.updateStatus(NotifyEvent.MENU_PACKAGER, null));
		TestUi.click(TestUi.button(xl.getContentPane(), "Create New Application"));
		XAppWizard wizard = TestUi.find(xl.getContentPane(), XAppWizard.class);
		AppNameWizardStep namer = TestUi.find(wizard, AppNameWizardStep.class);
		TestUi.edt(() -> TestUi.find(namer, JTextField.class).setText("Shop"));
		TestUi.click(namer.nextButton);

		// After the name step's Next, the table step sits at index 0 of the wizard's step array.
		TableWizardStep tables = (TableWizardStep) ((JPanel[]) TestUi.field(wizard, "step"))[0];
		TestUi.click(tables.selectButton);
		Chooser chooser = TestUi.window(Chooser.class);
		TestUi.edt(() -> TestUi.find(chooser.getContentPane(), JList.class).setSelectedValue("Sales", false));
		TestUi.click(TestUi.button(chooser.getContentPane(), "Ok"));
		TestUi.click(tables.nextButton);
		// Steps 1 and 2 are passed with their default settings.
		TestUi.click(((AbstractWizardStep) ((JPanel[]) TestUi.field(wizard, "step"))[1]).nextButton);
		TestUi.click(((AbstractWizardStep) ((JPanel[]) TestUi.field(wizard, "step"))[2]).nextButton);

		assertTrue(new File(Config.getApplicationPath(), "Shop.app").isFile());
		Application app = new Application("Shop");
		app.load("Shop");
		// Both components come from the single Sales table chosen above: index 0 is the query pane
		// and index 1 the add-row pane.
		assertEquals("XQueryPane", ((AppComponent) app.getComponents().get(0)).getType());
		assertEquals("XAddRowPane", ((AppComponent) app.getComponents().get(1)).getType());
		String launcher = new String(Files.readAllBytes(new File(Config.LSHOME, "Shop.sh").toPath()));
		// The workspace name "rep" is the one Gui.sales creates with TestHome.make("rep").
		assertTrue(launcher, launcher.contains("XAppContainer \"Shop\" \"rep\""));
	}
}
