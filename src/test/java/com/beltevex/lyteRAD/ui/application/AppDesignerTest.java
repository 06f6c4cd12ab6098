/*
 * Drives the advanced application designer from the desktop's packager menu; the tests that open
 * the designer first set Config.defaultAppEditor to ADVANCEDEDITOR. Apps are named through
 * XAppGlobals, and components are picked through launchButton by the widget class of their launch
 * button. Each component is set up in a WidgetProperties window whose private fields are reached
 * by reflection. The tests check that a saved app reloads with its parameters and can be reopened
 * for modification, and that XBrowseAll exclusions keep Stock out of a Browse All pane. They also
 * check that each Value cell gets its own editor and that closing the properties window from its
 * title bar disposes it.
 */
package com.beltevex.lyteRAD.ui.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.TestHome;
import com.beltevex.lyteRAD.TestUi;
import com.beltevex.lyteRAD.ui.Chooser;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.WidgetLaunchButton;
import com.beltevex.lyteRAD.ui.Xlaunch;
import com.beltevex.lyteRAD.ui.reports.Gui;
import com.beltevex.lyteRAD.ui.tabs.XPackagerMenu;
import com.beltevex.lyteRAD.ui.widgets.WParamEditor;
import com.beltevex.lyteRAD.ui.widgets.WParamType;
import com.beltevex.lyteRAD.ui.widgets.WidgetFactory;
import com.beltevex.lyteRAD.ui.widgets.WidgetParameter;
import com.beltevex.lyteRAD.ui.widgets.WidgetProperties;
import com.beltevex.lyteRAD.ui.widgets.XBrowseAll;
import com.beltevex.lyteRAD.ui.widgets.XQueryPane;

import java.awt.Container;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

import org.junit.Test;

/** The advanced app designer adds a component from the factory, sets its parameters and the app's properties, saves, and reopens it. */
public class AppDesignerTest {

	@Test
	public void componentWithParametersIsSavedAndReopened() throws Exception {
		Xlaunch xl = Gui.desktop();
		Config.defaultAppEditor = XAppDesigner.ADVANCEDEDITOR;
		// updateStatus with MENU_PACKAGER switches the desktop to the packager menu, and it is
		// called on the event thread.
		TestUi.edt(() -> xl.updateStatus(NotifyEvent.MENU_PACKAGER, null));
		TestUi.click(TestUi.button(xl.getContentPane(), "Create New Application"));
		XAppGlobals globals = TestUi.window(XAppGlobals.class);
		TestUi.edt(() -> globals.setAppName("Shop2"));
		TestUi.click(TestUi.button(globals.getContentPane(), "Ok"));

		TestUi.click(launchButton(xl.getContentPane(), "XTreeBrowser"));
		TestUi.click(TestUi.button(xl.getContentPane(), "Add This Component to Application"));
		WidgetProperties props = TestUi.window(WidgetProperties.class);
		TestUi.edt(() -> {
			// Rows 0, 1 and 2 of the parameter model take Sales, Item and Qty through setParam on
			// each row's WParamType value, and displayText sets the name shown for the component.
			TableModel params = TestUi.field(props, "dataSrcModel");
			((WParamType) params.getValueAt(0, 1)).setParam("Sales");
			((WParamType) params.getValueAt(1, 1)).setParam("Item");
			((WParamType) params.getValueAt(2, 1)).setParam("Qty");
			((JTextField) TestUi.field(props, "displayText")).setText("Fruit Tree");
		});
		TestUi.click(TestUi.button(props.getContentPane(), "Ok"));
		TestUi.click(TestUi.button(xl.getContentPane(), "Save"));

		// The app is reloaded from disk through a new Application, so the assertions read what
		// Save wrote and not the designer's objects.
		Application app = new Application("Shop2");
		app.load("Shop2");
		AppComponent tree = (AppComponent) app.getComponents().get(0);
		assertEquals("Fruit Tree", tree.getDisplayText());
		assertEquals("Sales", ((WidgetParameter) tree.getWidgetParameters().get(0)).getValue());
		assertEquals("Item", ((WidgetParameter) tree.getWidgetParameters().get(1)).getValue());

		TestUi.edt(() -> xl.updateStatus(NotifyEvent.MENU_PACKAGER, null));
		XPackagerMenu menu = TestUi.find(xl.getContentPane(), XPackagerMenu.class);
		// The packager list names apps with the .app suffix.
		TestUi.edt(() -> TestUi.find(menu, JList.class).setSelectedValue("Shop2.app", false));
		TestUi.click(TestUi.button(xl.getContentPane(), "Modify An Application"));
		XAppDesigner designer = TestUi.find(xl.getContentPane(), XAppDesigner.class);
		// Cell 0,0 of the designer's component table must show the first component's display text.
		assertTrue(String.valueOf(TestUi.find(designer, JTable.class).getValueAt(0, 0)).contains("Fruit Tree"));

		// Config.pro is set before View App Assembly, and the click must then open an XAppAssembly
		// holding an AppAssembly.
		Config.pro = true;
		TestUi.click(TestUi.button(designer, "View App Assembly"));
		assertNotNull(TestUi.find(TestUi.find(xl.getContentPane(), XAppAssembly.class), AppAssembly.class));
	}

	/** A Browse All pane with Stock excluded through XBrowseAll: the app offers the other tables and browses the one picked. */
	@Test
	public void browseAllPaneLeavesOutTheExcludedTables() throws Exception {
		Xlaunch xl = Gui.desktop();
		TestHome.table("Stock", "Item", MetaData.STRING);
		Config.defaultAppEditor = XAppDesigner.ADVANCEDEDITOR;
		TestUi.edt(() -> xl.updateStatus(NotifyEvent.MENU_PACKAGER, null));
		TestUi.click(TestUi.button(xl.getContentPane(), "Create New Application"));
		XAppGlobals globals = TestUi.field(TestUi.find(xl.getContentPane(), XAppDesigner.class), "appGlobals"); // not the other test's
		TestUi.edt(() -> globals.setAppName("Browser"));
		TestUi.click(TestUi.button(globals.getContentPane(), "Ok"));
		TestUi.click(launchButton(xl.getContentPane(), "XBrowseAny"));
		TestUi.click(TestUi.button(xl.getContentPane(), "Add This Component to Application"));
		XBrowseAll exclusions = TestUi.window(XBrowseAll.class);
		// Add in XBrowseAll opens a Chooser of tables, and picking Stock there puts it on the
		// exclusion list before Ok leads on to the WidgetProperties window.
		TestUi.click(TestUi.button(exclusions.getContentPane(), "Add"));
		Chooser stock = TestUi.window(Chooser.class);
		TestUi.edt(() -> TestUi.find(stock, JList.class).setSelectedValue("Stock", false));
		TestUi.click(TestUi.button(stock, "Ok"));
		TestUi.click(TestUi.button(exclusions.getContentPane(), "Ok"));
		WidgetProperties props = TestUi.window(WidgetProperties.class);
		TestUi.edt(() -> ((JTextField) TestUi.field(props, "displayText")).setText("All Tables"));
		TestUi.click(TestUi.button(props.getContentPane(), "Ok"));
		TestUi.click(TestUi.button(xl.getContentPane(), "Save"));

		XAppContainer app = TestUi.edt(() -> new XAppContainer("Browser", Table.getWorkspace()));
		JList tables = TestUi.find(app.getContentPane(), JList.class); // the pane's list: Sales, not Stock
		// With Stock excluded, the list holds a single table, Sales.
		assertEquals(1, tables.getModel().getSize());
		TestUi.edt(() -> tables.setSelectedValue("Sales", false));
		TestUi.click(TestUi.button(app.getContentPane(), "Ok"));
		// Ok opens the picked table in an XAppFrame that holds an XQueryPane, which must show the
		// three rows of Sales.
		XQueryPane sales = TestUi.find(TestUi.window(XAppFrame.class), XQueryPane.class);
		assertEquals(3, TestUi.find(sales, JTable.class).getRowCount());
	}

	/** A chooser cell and an empty cell in one Value column: the empty one, asked for first, gets no chooser, and the chooser cell still gets its own. */
	@Test
	public void eachParameterCellIsEditedByTheEditorOfItsOwnValue() throws Exception {
		Gui.sales();
		List params = WidgetFactory.getWidgetParams("XQueryPane");
		params.add(new WidgetParameter("EXCLUSIONLIST", "Tables to be excluded", (byte) 5));
		// The listener passed to WidgetProperties ignores its events, because only the cell editor
		// is checked.
		WidgetProperties props = TestUi.edt(() -> new WidgetProperties("Browser", params, (evt, args) -> { }));
		// propertiesPanel is a scroll pane whose viewport view is the parameter table.
		JTable table = (JTable) ((JScrollPane) TestUi.field(props, "propertiesPanel")).getViewport().getView();
		TestUi.edt(() -> {
			// Row 1 is edited first and row 0 second; the editor in use at the end must be a
			// WParamEditor, so the editor chosen for the first cell must not carry over to the
			// second.
			table.editCellAt(1, 1);
			table.editCellAt(0, 1);
		});
		assertTrue(table.getEditorComponent() instanceof WParamEditor);
	}

	/** Closing a component's properties from the title bar cancels them as Cancel does; the program goes on. */
	@Test
	public void closingThePropertiesFromTheTitleBarCancelsThem() throws Exception {
		Xlaunch xl = Gui.desktop();
		Config.defaultAppEditor = XAppDesigner.ADVANCEDEDITOR;
		TestUi.edt(() -> xl.updateStatus(NotifyEvent.MENU_PACKAGER, null));
		TestUi.click(TestUi.button(xl.getContentPane(), "Create New Application"));
		XAppGlobals globals = TestUi.field(TestUi.find(xl.getContentPane(), XAppDesigner.class), "appGlobals");
		TestUi.edt(() -> globals.setAppName("Closed"));
		TestUi.click(TestUi.button(globals.getContentPane(), "Ok"));
		TestUi.click(launchButton(xl.getContentPane(), "XTreeBrowser"));
		TestUi.click(TestUi.button(xl.getContentPane(), "Add This Component to Application"));
		WidgetProperties props = TestUi.window(WidgetProperties.class);
		// A WINDOW_CLOSING event dispatched on the event thread acts as a click on the close box,
		// after which the window must no longer be displayable.
		TestUi.edt(() -> props.dispatchEvent(new WindowEvent(props, WindowEvent.WINDOW_CLOSING)));
		assertFalse(props.isDisplayable());
	}

	/**
	 * Returns the first launch button in the container whose widget class equals widget, or null
	 * when none matches.
	 */
	private static WidgetLaunchButton launchButton(Container c, String widget) {
		for (WidgetLaunchButton b : TestUi.all(c, WidgetLaunchButton.class))
			if (widget.equals(b.getWidgetClass()))
				return b;
		return null;
	}
}
