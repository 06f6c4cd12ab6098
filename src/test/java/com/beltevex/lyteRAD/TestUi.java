package com.beltevex.lyteRAD;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

/** Test helper: finds components, windows and private members, and runs code on the event thread. */
public final class TestUi {

	private TestUi() {
	}

	public interface Step {
		void run() throws Exception;
	}

	/** Runs a step on the event thread and waits for it. */
	public static void edt(Step step) throws Exception {
		edt(() -> {
			step.run();
			return null;
		});
	}

	/** Runs code on the event thread and returns its result. */
	public static <T> T edt(Callable<T> code) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> error = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(code.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null)
			throw error.get();
		return result.get();
	}

	/** Presses a button on the event thread and waits for its handling (modal dialogs are answered meanwhile). */
	public static void click(AbstractButton b) throws Exception {
		SwingUtilities.invokeAndWait(b::doClick);
	}

	/** Every component below c (the items of a menu too). */
	public static List<Component> all(Container c) {
		return all(c, Component.class);
	}

	public static <T> List<T> all(Container c, Class<T> type) {
		List<T> list = new ArrayList<T>();
		for (Component child : c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents()) {
			if (type.isInstance(child))
				list.add(type.cast(child));
			if (child instanceof Container)
				list.addAll(all((Container) child, type));
		}
		return list;
	}

	/** The first component of the type below c, or null. */
	public static <T> T find(Container c, Class<T> type) {
		List<T> found = all(c, type);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The first button below c with one of the texts. */
	public static AbstractButton button(Container c, String... texts) {
		for (AbstractButton b : all(c, AbstractButton.class))
			if (Arrays.asList(texts).contains(b.getText()))
				return b;
		throw new AssertionError("no button " + texts[0]);
	}

	/** The item of one of the bar's menus with the text. */
	public static AbstractButton menuItem(JMenuBar bar, String text) {
		for (int i = 0; i < bar.getMenuCount(); i++)
			for (AbstractButton b : all(bar.getMenu(i), AbstractButton.class))
				if (text.equals(b.getText()))
					return b;
		throw new AssertionError("no menu item " + text);
	}

	/** The showing window of the type, waiting up to 5 seconds for it. */
	public static <T extends Window> T window(Class<T> type) throws InterruptedException {
		return window(type, 5000);
	}

	public static <T extends Window> T window(Class<T> type, long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50))
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return type.cast(w);
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	/** The showing frame with the title, waiting up to 5 seconds for it. */
	public static Frame frame(String title) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Frame f : Frame.getFrames())
				if (title.equals(f.getTitle()) && f.isShowing())
					return f;
			Thread.sleep(50);
		}
		throw new AssertionError("no frame " + title + " shown");
	}

	/** A private member of one of the program's objects (its NetBeans-made inputs have no names). */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}
}
