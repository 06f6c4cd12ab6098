package com.beltevex.lyteRAD.permissions;

import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.TestHome;
import com.beltevex.lyteRAD.ui.application.AppComponent;
import com.beltevex.lyteRAD.ui.application.Application;
import com.beltevex.lyteRAD.ui.widgets.WidgetFactory;

import java.util.Vector;

/**
 * Test helper: a fresh LSHOME whose workspace Shop holds the app Shop, built as the packager builds
 * one: tabs "Browse Items" (XQueryPane) and "Add Item" (XAddRowPane) over Items(Name, Price), and a
 * Credentials component.
 */
final class ShopApp {

	private ShopApp() {
	}

	static void make() throws Exception {
		TestHome.make("Shop");
		TestHome.add(TestHome.table("Items", "Name", MetaData.STRING, "Price", MetaData.STRING), "Pen", "2");
		Vector comps = new Vector();
		comps.add(TestHome.component("XQueryPane", "Browse Items", "Items"));
		comps.add(TestHome.component("XAddRowPane", "Add Item", "Items"));
		comps.add(new AppComponent(WidgetFactory.getWidgetParams("Credentials"), "Credentials"));
		Application app = new Application("Shop", "Shop");
		app.setComponents(comps);
		app.save();
	}
}
