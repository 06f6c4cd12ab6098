package com.beltevex.lyteRAD.ui.application;

import static org.junit.Assert.assertNotNull;

import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.TestHome;
import com.beltevex.lyteRAD.TestUi;
import com.beltevex.lyteRAD.ui.reports.Gui;
import com.beltevex.lyteRAD.ui.reports.Report;
import com.beltevex.lyteRAD.ui.reports.ReportField;
import com.beltevex.lyteRAD.ui.widgets.XLauncherWidget;

import org.junit.Test;

/** An app holding a Launchpad whose optional settings were left empty in the packager opens with a button for each other app. */
public class LauncherAppTest {

	@Test
	public void launchpadWithEmptyOptionsOpens() throws Exception {
		Gui.sales();
		new Report("Sales", "SalesReport", new ReportField[] { new ReportField("Item", (byte) 3) }).save();
		Application shop = new Application("Shop", Table.getWorkspace());
		shop.addComponent(TestHome.component("XQueryPane", "Browse", "Sales"));
		shop.save();
		Application suite = new Application("Suite", Table.getWorkspace());
		// "Display Dashboard?" and the report prefix stay null, as the packager saves them when not filled in
		suite.addComponent(TestHome.component("XLauncherWidget", "Home", null, "SalesReport.rpt"));
		suite.save();

		XAppContainer[] run = new XAppContainer[1];
		TestUi.edt(() -> run[0] = new XAppContainer("Suite", Table.getWorkspace()));
		XLauncherWidget launcher = TestUi.find(run[0].getContentPane(), XLauncherWidget.class);
		assertNotNull(launcher);
		TestUi.button(launcher, "Shop");
	}
}
