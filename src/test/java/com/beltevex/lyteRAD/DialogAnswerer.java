package com.beltevex.lyteRAD;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Test helper: presses a button of every option pane dialog that shows (the one with the given text, else the first) and keeps their messages. */
public final class DialogAnswerer extends Thread {

	public final List<String> messages = new CopyOnWriteArrayList<String>();
	private final String answer;

	private DialogAnswerer(String answer) {
		this.answer = answer;
		setDaemon(true);
	}

	public static DialogAnswerer start(String answer) {
		DialogAnswerer a = new DialogAnswerer(answer);
		a.start();
		return a;
	}

	/** Waits until a dialog whose message contains the text has been answered. */
	public boolean await(String text, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			for (String m : messages)
				if (m.contains(text))
					return true;
			Thread.sleep(50);
		}
		return false;
	}

	public void run() {
		List<Window> done = new CopyOnWriteArrayList<Window>();
		while (true) {
			for (Window w : Window.getWindows()) {
				if (!(w instanceof JDialog) || !w.isShowing() || done.contains(w))
					continue;
				JOptionPane pane = find(w, JOptionPane.class);
				if (pane == null)
					continue;
				AbstractButton button = button(pane);
				if (button == null)
					continue;
				done.add(w);
				messages.add(String.valueOf(pane.getMessage()));
				SwingUtilities.invokeLater(button::doClick);
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private AbstractButton button(Container c) {
		AbstractButton first = null;
		for (Component child : all(c)) {
			if (child instanceof AbstractButton) {
				if (answer.equalsIgnoreCase(((AbstractButton) child).getText()))
					return (AbstractButton) child;
				if (first == null)
					first = (AbstractButton) child;
			}
		}
		return first;
	}

	static List<Component> all(Container c) {
		List<Component> list = new java.util.ArrayList<Component>();
		for (Component child : c.getComponents()) {
			list.add(child);
			if (child instanceof Container)
				list.addAll(all((Container) child));
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	static <T> T find(Container c, Class<T> type) {
		for (Component child : all(c))
			if (type.isInstance(child))
				return (T) child;
		return null;
	}
}
