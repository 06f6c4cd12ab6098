package com.beltevex.abiki;

import com.beltevex.lyteRAD.DialogAnswerer;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.TestHome;
import com.beltevex.lyteRAD.ui.application.Application;
import com.beltevex.lyteRAD.ui.reports.Report;
import com.beltevex.lyteRAD.ui.reports.ReportField;

import java.awt.Frame;
import java.net.URL;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

/**
 * Test helper: a fresh LSHOME whose Abiki workspace (with the shipped Abiki suite) holds two apps
 * built as the packager builds them: Shop (enabled; browses table Stock(Item, Qty), shows report
 * StockList) and Chores (disabled; adds to table Todo(Task)). {@link #start()} starts the console
 * as its main does, with every option pane answered ("Yes" where offered).
 */
final class AbikiHome {

	static DialogAnswerer answers;

	private AbikiHome() {
	}

	static AbikiFrame start() throws Exception {
		TestHome.make("Abiki");
		answers = DialogAnswerer.start("Yes");
		TestHome.add(TestHome.table("Stock", "Item", MetaData.STRING, "Qty", MetaData.INTEGER), "Apple", 3);
		new Report("Stock", "StockList", new ReportField[] { new ReportField("Item", MetaData.STRING), new ReportField("Qty", MetaData.INTEGER) }).save();
		Application shop = new Application("Shop", "Abiki");
		shop.addComponent(TestHome.component("XQueryPane", "XQueryPane Stock", "Stock"));
		shop.addComponent(TestHome.component("XReportViewer", "XReportViewer StockList", "StockList"));
		shop.save();
		TestHome.table("Todo", "Task", MetaData.STRING);
		Application chores = new Application("Chores", "Abiki");
		chores.addComponent(TestHome.component("XAddRowPane", "XAddRowPane Todo", "Todo"));
		chores.setEnabled(false);
		chores.save();

		AbikiFrame.main(new String[0]);
		for (Frame f : Frame.getFrames())
			if (f instanceof AbikiFrame && f.isShowing())
				return (AbikiFrame) f;
		throw new AssertionError("no console window");
	}

	/** Activates a console link (http://localhost/<link>) as a click on it does. */
	static void click(JTextPane pane, String link) throws Exception {
		URL url = new URL("http://localhost/" + link);
		SwingUtilities.invokeAndWait(() -> pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, url)));
	}

	/** Waits (up to 5 s) until the text holds the part. */
	static boolean waitFor(JTextPane pane, String part) throws InterruptedException {
		for (int i = 0; i < 100 && !pane.getText().contains(part); i++)
			Thread.sleep(50);
		return pane.getText().contains(part);
	}
}
