package com.beltevex.lyteRAD.permissions;

import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.TableFactory;
import com.beltevex.lyteRAD.TestHome;
import com.beltevex.lyteRAD.ui.application.AppComponent;
import com.beltevex.lyteRAD.ui.application.Application;
import com.beltevex.lyteRAD.ui.widgets.WidgetFactory;
import com.beltevex.lyteRAD.ui.widgets.WidgetParameter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.Vector;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Test helper: a fresh LSHOME whose workspace Shop holds the app Shop, built as the packager builds
 * one: tabs "Browse Items" (XQueryPane) and "Add Item" (XAddRowPane) over Items(Name, Price), and a
 * Credentials component. answer() starts a thread that answers the option panes with OK (an input
 * pane first gets the next typed text) and the login dialog with the next two typed texts.
 */
final class ShopApp {

	static final List<String> messages = new CopyOnWriteArrayList<String>();
	private static final Queue<String> typed = new ConcurrentLinkedQueue<String>();

	private ShopApp() {
	}

	static void make() throws Exception {
		TestHome.make("Shop");
		MetaData md = new MetaData();
		md.add("Name", MetaData.STRING);
		md.add("Price", MetaData.STRING);
		md.setKey(0);
		Table items = TableFactory.createTableImpl("Items", md);
		Record r = new Record(md);
		r.set("Name", "Pen");
		r.set("Price", "2");
		items.addRecord(r);
		items.save();
		Vector comps = new Vector();
		comps.add(component("XQueryPane", "Browse Items"));
		comps.add(component("XAddRowPane", "Add Item"));
		comps.add(new AppComponent(WidgetFactory.getWidgetParams("Credentials"), "Credentials"));
		Application app = new Application("Shop", "Shop");
		app.setComponents(comps);
		app.save();
	}

	private static AppComponent component(String type, String text) {
		List params = WidgetFactory.getWidgetParams(type);
		((WidgetParameter) params.get(0)).setValue("Items");
		AppComponent comp = new AppComponent(params, type);
		comp.setWidgetClass("com.beltevex.lyteRAD.ui.widgets." + type);
		comp.setDisplayText(text);
		return comp;
	}

	static void answer(String... texts) {
		typed.addAll(Arrays.asList(texts));
		Thread t = new Thread(() -> {
			List<Window> done = new ArrayList<Window>();
			while (true) {
				for (Window w : Window.getWindows()) {
					if (!(w instanceof JDialog) || !w.isShowing() || done.contains(w))
						continue;
					Container content = ((JDialog) w).getContentPane();
					JOptionPane pane = find(content, JOptionPane.class);
					try {
						if (content instanceof Xlogon && !typed.isEmpty() && ((Xlogon) content).getUserName().isEmpty()) {
							List<JTextField> fields = all(content, JTextField.class);
							String user = typed.poll(), password = typed.poll();
							SwingUtilities.invokeAndWait(() -> {
								fields.get(0).setText(user);
								fields.get(1).setText(password);
							});
							SwingUtilities.invokeLater(((Xlogon) content).getOkButton()::doClick);
						} else if (pane != null) {
							done.add(w);
							messages.add(String.valueOf(pane.getMessage()));
							JTextField input = find(pane, JTextField.class);
							if (input != null)
								SwingUtilities.invokeAndWait(() -> input.setText(typed.poll()));
							SwingUtilities.invokeLater(find(pane, AbstractButton.class)::doClick);
						}
					} catch (Exception e) {
						return;
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	static <T> T find(Container c, Class<T> type) {
		List<T> found = all(c, type);
		return found.isEmpty() ? null : found.get(0);
	}

	static <T> List<T> all(Container c, Class<T> type) {
		List<T> list = new ArrayList<T>();
		for (Component child : c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents()) {
			if (type.isInstance(child))
				list.add(type.cast(child));
			if (child instanceof Container)
				list.addAll(all((Container) child, type));
		}
		return list;
	}

	static AbstractButton button(Container c, String text) {
		for (AbstractButton b : all(c, AbstractButton.class))
			if (text.equals(b.getText()))
				return b;
		return null;
	}

	static AbstractButton menuItem(JMenuBar bar, String text) {
		for (int i = 0; i < bar.getMenuCount(); i++)
			if (button(bar.getMenu(i), text) != null)
				return button(bar.getMenu(i), text);
		return null;
	}

	static void click(AbstractButton b) throws Exception {
		SwingUtilities.invokeAndWait(b::doClick);
	}

	static <T extends Window> T window(Class<T> type) {
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing())
				return type.cast(w);
		return null;
	}
}
