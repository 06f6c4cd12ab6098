package com.beltevex.lyteRAD.ui.reports;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.DialogAnswerer;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.TableFactory;
import com.beltevex.lyteRAD.TestHome;
import com.beltevex.lyteRAD.ui.Xlaunch;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * Test helper: a workspace with a filled Sales table, the desktop frame, component look-ups, and
 * daemons that press OK in every option pane and approve {@link #file} in every file chooser, so
 * no test blocks on a modal dialog.
 */
public final class Gui {

	public static volatile File file;
	public static DialogAnswerer answers;

	private Gui() {
	}

	/** The desktop frame over {@link #sales()}. */
	public static Xlaunch desktop() throws Exception {
		sales();
		final Xlaunch[] xl = new Xlaunch[1];
		SwingUtilities.invokeAndWait(() -> xl[0] = new Xlaunch());
		SwingUtilities.invokeAndWait(() -> { }); // let the menus made later on the event thread appear
		return xl[0];
	}

	/** A fresh LSHOME whose workspace holds Sales(Item, Qty, Price): Apple 3 1.5, Pear 2 2.0, Plum 5 0.5. */
	public static void sales() throws Exception {
		TestHome.make("rep");
		answerModals();
		Config.initialize();
		MetaData md = new MetaData();
		md.add("Item", MetaData.STRING);
		md.add("Qty", MetaData.INTEGER);
		md.add("Price", MetaData.FLOAT);
		md.setKey(0);
		Table sales = TableFactory.createTableImpl("Sales", md);
		Object[][] rows = { { "Apple", 3, 1.5f }, { "Pear", 2, 2.0f }, { "Plum", 5, 0.5f } };
		for (Object[] row : rows) {
			Record r = new Record(md);
			r.set("Item", row[0]);
			r.set("Qty", row[1]);
			r.set("Price", row[2]);
			sales.addRecord(r);
		}
		sales.save();
	}

	private static void answerModals() {
		answers = DialogAnswerer.start("OK");
		Thread t = new Thread(() -> {
			while (true) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
				for (Window w : Window.getWindows()) {
					JFileChooser fc = w instanceof JDialog && w.isShowing() ? find(w, JFileChooser.class) : null;
					if (fc != null) {
						SwingUtilities.invokeLater(() -> {
							if (fc.isShowing()) {
								fc.setSelectedFile(file);
								fc.approveSelection();
							}
						});
					}
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	public static <T> T find(Container root, Class<T> type) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				return type.cast(c);
			if (c instanceof Container) {
				T found = find((Container) c, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	public static AbstractButton button(Container root, String text) {
		for (Component c : root.getComponents()) {
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
				return (AbstractButton) c;
			if (c instanceof Container) {
				AbstractButton found = button((Container) c, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** The showing window of the given type, waiting up to 5 seconds for it. */
	public static <T extends Window> T window(Class<T> type) throws InterruptedException {
		for (int i = 0; i < 50; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing())
					return type.cast(w);
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	/** The showing frame with the given title, waiting up to 5 seconds for it. */
	public static java.awt.Frame frame(String title) throws InterruptedException {
		for (int i = 0; i < 50; i++) {
			for (java.awt.Frame f : java.awt.Frame.getFrames()) {
				if (title.equals(f.getTitle()) && f.isShowing())
					return f;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no frame " + title + " shown");
	}

	/** Runs a step on the event thread. */
	public static void edt(Step step) throws Exception {
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				step.run();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null)
			throw failure[0];
	}

	public interface Step {
		void run() throws Exception;
	}

	/** A private member of one of the program's forms (its NetBeans-made inputs have no names). */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object form, String name) throws Exception {
		java.lang.reflect.Field f = form.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(form);
	}

	/** Presses a button on the event thread and waits for its handling (modal panes are answered meanwhile). */
	public static void click(AbstractButton b) throws Exception {
		SwingUtilities.invokeAndWait(b::doClick);
	}
}
