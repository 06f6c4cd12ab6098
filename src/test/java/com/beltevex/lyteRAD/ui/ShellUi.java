package com.beltevex.lyteRAD.ui;

import com.beltevex.lyteRAD.ui.wizards.WizardFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/** Test helper for the desktop's shell tests: runs code on the event thread and finds components. */
final class ShellUi {

	private ShellUi() {
	}

	static <T> T onEdt(Callable<T> code) throws Exception {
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

	static void onEdt(Runnable code) throws Exception {
		SwingUtilities.invokeAndWait(code);
	}

	/** Lets the event queue run what was queued (the menus Xlaunch builds later, repaints). */
	static void settle() throws Exception {
		onEdt(() -> { });
		onEdt(() -> { });
	}

	static Xlaunch newXlaunch() throws Exception {
		Xlaunch xl = onEdt(() -> {
			Xlaunch x = new Xlaunch();
			x.setVisible(true);
			return x;
		});
		settle();
		return xl;
	}

	static List<Component> all(Container c) {
		List<Component> list = new ArrayList<Component>();
		for (Component child : c.getComponents()) {
			list.add(child);
			if (child instanceof Container)
				list.addAll(all((Container) child));
		}
		return list;
	}

	static <T> T find(Container c, Class<T> type) {
		for (Component child : all(c))
			if (type.isInstance(child))
				return type.cast(child);
		return null;
	}

	/** The first button with one of the texts. */
	static AbstractButton button(Container c, String... texts) {
		for (Component child : all(c))
			if (child instanceof AbstractButton && Arrays.asList(texts).contains(((AbstractButton) child).getText()))
				return (AbstractButton) child;
		throw new AssertionError("no button " + texts[0]);
	}

	static JLabel label(Container c, String prefix) {
		for (Component child : all(c))
			if (child instanceof JLabel && ((JLabel) child).getText() != null && ((JLabel) child).getText().startsWith(prefix))
				return (JLabel) child;
		return null;
	}

	static void click(JLabel label) throws Exception {
		onEdt(() -> label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false)));
	}

	static void click(AbstractButton b) throws Exception {
		onEdt(() -> b.doClick());
	}

	/**
	 * Clicks the link of the main menu page (help/mainmenu.html as XLRHome shows it) whose href
	 * ends with the menu name, e.g. "MENU_TABLES".
	 */
	static void followMenuLink(Xlaunch xl, String menu) throws Exception {
		XLRHome home = find(xl, XLRHome.class);
		JTextPane pane = find(home, JTextPane.class);
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) { // the page loads in the background
			HTMLDocument doc = (HTMLDocument) pane.getDocument();
			for (HTMLDocument.Iterator it = doc.getIterator(HTML.Tag.A); it.isValid(); it.next()) {
				String href = (String) it.getAttributes().getAttribute(HTML.Attribute.HREF);
				if (href != null && href.endsWith("=" + menu)) {
					URL url = new URL(doc.getBase(), href);
					onEdt(() -> home.hyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, url)));
					settle();
					return;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("main menu has no link to " + menu);
	}

	/** Fills the one field of the wizard step on screen (a choice or a text) and presses Next or Finish. */
	static void wizardStep(String value) throws Exception {
		WizardFrame wizard = window(WizardFrame.class, 5000);
		onEdt(() -> {
			JComboBox box = find(wizard, JComboBox.class);
			if (box != null)
				box.setSelectedItem(value);
			else
				find(wizard, JTextField.class).setText(value);
		});
		click(button(wizard, "Next", "Finish"));
		settle();
	}

	/** The page an editor pane shows, once the one named has loaded (HTML pages load in the background). */
	static URL page(JEditorPane pane, String name) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			URL page = onEdt(() -> pane.getDocument().getLength() > 0 ? pane.getPage() : null);
			if (page != null && page.toString().endsWith(name))
				return page;
			Thread.sleep(50);
		}
		return pane.getPage();
	}

	/** The first showing window of the type, waiting for it up to the given time. */
	static <T extends Window> T window(Class<T> type, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return type.cast(w);
			Thread.sleep(50);
		}
		return null;
	}
}
