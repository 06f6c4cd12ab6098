package com.beltevex.abiki;

import com.beltevex.lyteRAD.DialogAnswerer;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.TableFactory;
import com.beltevex.lyteRAD.TestHome;
import com.beltevex.lyteRAD.ui.application.AppComponent;
import com.beltevex.lyteRAD.ui.application.Application;
import com.beltevex.lyteRAD.ui.reports.Report;
import com.beltevex.lyteRAD.ui.reports.ReportField;
import com.beltevex.lyteRAD.ui.widgets.WidgetFactory;
import com.beltevex.lyteRAD.ui.widgets.WidgetParameter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.net.URL;
import java.util.List;

import javax.swing.AbstractButton;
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
		MetaData md = new MetaData();
		md.add("Item", MetaData.STRING);
		md.add("Qty", MetaData.INTEGER);
		md.setKey(0);
		Table stock = TableFactory.createTableImpl("Stock", md);
		Record r = new Record(md);
		r.set("Item", "Apple");
		r.set("Qty", 3);
		stock.addRecord(r);
		stock.save();
		new Report("Stock", "StockList", new ReportField[] { new ReportField("Item", MetaData.STRING), new ReportField("Qty", MetaData.INTEGER) }).save();
		Application shop = new Application("Shop", "Abiki");
		shop.addComponent(component("XQueryPane", "Stock"));
		shop.addComponent(component("XReportViewer", "StockList"));
		shop.save();
		MetaData todo = new MetaData();
		todo.add("Task", MetaData.STRING);
		todo.setKey(0);
		TableFactory.createTableImpl("Todo", todo).save();
		Application chores = new Application("Chores", "Abiki");
		chores.addComponent(component("XAddRowPane", "Todo"));
		chores.setEnabled(false);
		chores.save();

		AbikiFrame.main(new String[0]);
		for (Frame f : Frame.getFrames())
			if (f instanceof AbikiFrame && f.isShowing())
				return (AbikiFrame) f;
		throw new AssertionError("no console window");
	}

	private static AppComponent component(String type, String value) {
		List params = WidgetFactory.getWidgetParams(type);
		((WidgetParameter) params.get(0)).setValue(value);
		AppComponent comp = new AppComponent(params, type);
		comp.setWidgetClass("com.beltevex.lyteRAD.ui.widgets." + type);
		comp.setDisplayText(type + " " + value);
		return comp;
	}

	/** Activates a console link (http://localhost/<link>) as a click on it does. */
	static void click(JTextPane pane, String link) throws Exception {
		URL url = new URL("http://localhost/" + link);
		SwingUtilities.invokeAndWait(() -> pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, url)));
	}

	static void press(Container c, String text) throws Exception {
		AbstractButton b = button(c, text);
		SwingUtilities.invokeAndWait(b::doClick);
	}

	static AbstractButton button(Container c, String text) {
		for (AbstractButton b : all(c, AbstractButton.class))
			if (text.equals(b.getText()))
				return b;
		throw new AssertionError("no button " + text);
	}

	static <T> T find(Container c, Class<T> type) {
		List<T> found = all(c, type);
		return found.isEmpty() ? null : found.get(0);
	}

	static <T> List<T> all(Container c, Class<T> type) {
		List<T> list = new java.util.ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				list.add(type.cast(child));
			if (child instanceof Container)
				list.addAll(all((Container) child, type));
		}
		return list;
	}

	/** Waits (up to 5 s) until the text holds the part. */
	static boolean waitFor(JTextPane pane, String part) throws InterruptedException {
		for (int i = 0; i < 100 && !pane.getText().contains(part); i++)
			Thread.sleep(50);
		return pane.getText().contains(part);
	}
}
