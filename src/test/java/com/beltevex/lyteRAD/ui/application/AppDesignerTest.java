package com.beltevex.lyteRAD.ui.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.WidgetLaunchButton;
import com.beltevex.lyteRAD.ui.Xlaunch;
import com.beltevex.lyteRAD.ui.reports.Gui;
import com.beltevex.lyteRAD.ui.tabs.XPackagerMenu;
import com.beltevex.lyteRAD.ui.widgets.WParamType;
import com.beltevex.lyteRAD.ui.widgets.WidgetParameter;
import com.beltevex.lyteRAD.ui.widgets.WidgetProperties;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

import org.junit.Test;

/** Job 7.4: the advanced app designer adds a component from the factory, sets its parameters and the app's properties, saves, and reopens it. */
public class AppDesignerTest {

	@Test
	public void componentWithParametersIsSavedAndReopened() throws Exception {
		Xlaunch xl = Gui.desktop();
		Config.defaultAppEditor = XAppDesigner.ADVANCEDEDITOR;
		Gui.edt(() -> xl.updateStatus(NotifyEvent.MENU_PACKAGER, null));
		Gui.click(Gui.button(xl.getContentPane(), "Create New Application"));
		XAppGlobals globals = Gui.window(XAppGlobals.class);
		Gui.edt(() -> globals.setAppName("Shop2"));
		Gui.click(Gui.button(globals.getContentPane(), "Ok"));

		Gui.click(launchButton(xl.getContentPane(), "XTreeBrowser"));
		Gui.click(Gui.button(xl.getContentPane(), "Add This Component to Application"));
		WidgetProperties props = Gui.window(WidgetProperties.class);
		Gui.edt(() -> {
			TableModel params = Gui.field(props, "dataSrcModel");
			((WParamType) params.getValueAt(0, 1)).setParam("Sales");
			((WParamType) params.getValueAt(1, 1)).setParam("Item");
			((WParamType) params.getValueAt(2, 1)).setParam("Qty");
			((JTextField) Gui.field(props, "displayText")).setText("Fruit Tree");
		});
		Gui.click(Gui.button(props.getContentPane(), "Ok"));
		Gui.click(Gui.button(xl.getContentPane(), "Save"));

		Application app = new Application("Shop2");
		app.load("Shop2");
		AppComponent tree = (AppComponent) app.getComponents().get(0);
		assertEquals("Fruit Tree", tree.getDisplayText());
		assertEquals("Sales", ((WidgetParameter) tree.getWidgetParameters().get(0)).getValue());
		assertEquals("Item", ((WidgetParameter) tree.getWidgetParameters().get(1)).getValue());

		Gui.edt(() -> xl.updateStatus(NotifyEvent.MENU_PACKAGER, null));
		XPackagerMenu menu = Gui.find(xl.getContentPane(), XPackagerMenu.class);
		Gui.edt(() -> Gui.find(menu, JList.class).setSelectedValue("Shop2.app", false));
		Gui.click(Gui.button(xl.getContentPane(), "Modify An Application"));
		XAppDesigner designer = Gui.find(xl.getContentPane(), XAppDesigner.class);
		assertTrue(String.valueOf(Gui.find(designer, JTable.class).getValueAt(0, 0)).contains("Fruit Tree"));

		Config.pro = true;
		Gui.click(Gui.button(designer, "View App Assembly"));
		assertNotNull(Gui.find(Gui.find(xl.getContentPane(), XAppAssembly.class), AppAssembly.class));
	}

	private static WidgetLaunchButton launchButton(Container c, String widget) {
		for (Component child : c.getComponents()) {
			if (child instanceof WidgetLaunchButton && widget.equals(((WidgetLaunchButton) child).getWidgetClass()))
				return (WidgetLaunchButton) child;
			if (child instanceof Container && launchButton((Container) child, widget) != null)
				return launchButton((Container) child, widget);
		}
		return null;
	}
}
