package com.beltevex.lyteRAD.ui.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.Xlaunch;
import com.beltevex.lyteRAD.ui.forms.FormProperties;
import com.beltevex.lyteRAD.ui.forms.XFormGlobals;
import com.beltevex.lyteRAD.ui.forms.XVGroupEditor;
import com.beltevex.lyteRAD.ui.reports.Gui;
import com.beltevex.lyteRAD.ui.tabs.XDiagramsMenu;
import com.beltevex.lyteRAD.ui.widgets.XAddRowPane;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.border.TitledBorder;

import org.junit.Test;

/** Job 7.1: the form designer, from Forms & Diagrams, groups fields, applies a theme and saves the form the data entry pane then lays out. */
public class FormDesignerTest {

	@Test
	public void groupAndThemeAreSavedAndUsedByTheDataEntryForm() throws Exception {
		Xlaunch xl = Gui.desktop();
		Config.pro = true;
		Gui.edt(() -> xl.updateStatus(NotifyEvent.MENU_FORM, null));
		XDiagramsMenu menu = Gui.find(xl.getContentPane(), XDiagramsMenu.class);
		Gui.edt(() -> Gui.find(menu, JList.class).setSelectedValue("Sales", false));
		Gui.click(Gui.button(xl.getContentPane(), "Design A Form"));

		Gui.click(Gui.button(xl.getContentPane(), "New Visual Group "));
		XVGroupEditor editor = Gui.window(XVGroupEditor.class);
		Gui.edt(() -> Gui.find(editor.getContentPane(), JList.class).setSelectedIndices(new int[] { 0, 1 }));
		Gui.click(Gui.button(editor.getContentPane(), ">>"));
		Gui.click(Gui.button(editor.getContentPane(), "OK"));

		Gui.click(Gui.button(xl.getContentPane(), "Colors & Fonts"));
		XFormGlobals globals = Gui.window(XFormGlobals.class);
		Gui.edt(() -> Gui.find(globals.getContentPane(), JComboBox.class).setSelectedItem("IceCrystals"));
		Gui.click(Gui.button(globals.getContentPane(), "Apply"));
		Gui.click(Gui.button(xl.getContentPane(), "Save & Close"));

		Properties form = new Properties();
		form.load(new FileInputStream(new File(Config.getResourcesPath(), "Sales.form")));
		assertEquals("Group0", form.getProperty("VGROUPS"));
		assertEquals("Item,Qty", form.getProperty("Group0"));
		assertEquals("#e7f7ff", form.getProperty("Group0_Color"));
		assertEquals("#004284", form.getProperty("FORMLABELCOLOR"));

		FormProperties.clearCache();
		XAddRowPane[] pane = new XAddRowPane[1];
		Gui.edt(() -> pane[0] = new XAddRowPane("Sales"));
		assertTrue(hasGroup(pane[0], "Group0"));
	}

	private static boolean hasGroup(Container c, String title) {
		for (Component child : c.getComponents()) {
			if (child instanceof JComponent && ((JComponent) child).getBorder() instanceof TitledBorder
					&& title.equals(((TitledBorder) ((JComponent) child).getBorder()).getTitle()))
				return true;
			if (child instanceof Container && hasGroup((Container) child, title))
				return true;
		}
		return false;
	}
}
