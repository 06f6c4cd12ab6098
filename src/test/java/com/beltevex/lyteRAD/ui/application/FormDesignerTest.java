/*
 * Opens the form designer for Sales, adds a visual group of the first two fields, applies the
 * IceCrystals theme and saves. It then reads Sales.form as a properties file and checks the group
 * list, the group's members, its colour and the label colour. Finally it clears the form cache and
 * builds an XAddRowPane for Sales. That pane must show a titled border named Group0, which proves
 * the data entry pane lays out the saved form.
 */
package com.beltevex.lyteRAD.ui.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.TestUi;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.Xlaunch;
import com.beltevex.lyteRAD.ui.forms.FormProperties;
import com.beltevex.lyteRAD.ui.forms.XFormGlobals;
import com.beltevex.lyteRAD.ui.forms.XVGroupEditor;
import com.beltevex.lyteRAD.ui.reports.Gui;
import com.beltevex.lyteRAD.ui.tabs.XDiagramsMenu;
import com.beltevex.lyteRAD.ui.widgets.XAddRowPane;

import java.awt.Container;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.border.TitledBorder;

import org.junit.Test;

/** The form designer, from Forms & Diagrams, groups fields, applies a theme and saves the form the data entry pane then lays out. */
public class FormDesignerTest {

	@Test
	public void groupAndThemeAreSavedAndUsedByTheDataEntryForm() throws Exception {
		Xlaunch xl = Gui.desktop();
		Config.pro = true;
		TestUi.edt(() -> xl.updateStatus(NotifyEvent.MENU_FORM, null));
		XDiagramsMenu menu = TestUi.find(xl.getContentPane(), XDiagramsMenu.class);
		TestUi.edt(() -> TestUi.find(menu, JList.class).setSelectedValue("Sales", false));
		TestUi.click(TestUi.button(xl.getContentPane(), "Design A Form"));

		// The trailing space is part of the button text being matched.
		TestUi.click(TestUi.button(xl.getContentPane(), "New Visual Group "));
		XVGroupEditor editor = TestUi.window(XVGroupEditor.class);
		// Indices 0 and 1 select the first two fields, which ">>" moves into the group. The file
		// asserts them as "Item,Qty".
		TestUi.edt(() -> TestUi.find(editor.getContentPane(), JList.class).setSelectedIndices(new int[] { 0, 1 }));
		TestUi.click(TestUi.button(editor.getContentPane(), ">>"));
		TestUi.click(TestUi.button(editor.getContentPane(), "OK"));

		TestUi.click(TestUi.button(xl.getContentPane(), "Colors & Fonts"));
		XFormGlobals globals = TestUi.window(XFormGlobals.class);
		// The theme picked in the first combo box of the globals window is where the colour
		// properties asserted below come from.
		TestUi.edt(() -> TestUi.find(globals.getContentPane(), JComboBox.class).setSelectedItem("IceCrystals"));
		TestUi.click(TestUi.button(globals.getContentPane(), "Apply"));
		TestUi.click(TestUi.button(xl.getContentPane(), "Save & Close"));

		Properties form = new Properties();
		form.load(new FileInputStream(new File(Config.getResourcesPath(), "Sales.form")));
		// VGROUPS lists the group names; the first group created is named Group0.
		assertEquals("Group0", form.getProperty("VGROUPS"));
		assertEquals("Item,Qty", form.getProperty("Group0"));
		assertEquals("#e7f7ff", form.getProperty("Group0_Color"));
		assertEquals("#004284", form.getProperty("FORMLABELCOLOR"));

		// Cleared so the new pane reads Sales.form as just saved, rather than form properties held
		// from earlier.
		FormProperties.clearCache();
		XAddRowPane[] pane = new XAddRowPane[1];
		TestUi.edt(() -> pane[0] = new XAddRowPane("Sales"));
		assertTrue(hasGroup(pane[0], "Group0"));
	}

	/**
	 * Scans every JComponent under the container for a TitledBorder with the given title. It
	 * returns false when none exists, for example when the group was not laid out.
	 */
	private static boolean hasGroup(Container c, String title) {
		for (JComponent child : TestUi.all(c, JComponent.class))
			if (child.getBorder() instanceof TitledBorder && title.equals(((TitledBorder) child.getBorder()).getTitle()))
				return true;
		return false;
	}
}
