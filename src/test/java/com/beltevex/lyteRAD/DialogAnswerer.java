package com.beltevex.lyteRAD;

import com.beltevex.lyteRAD.permissions.Xlogon;

import java.awt.Window;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Test helper: answers every modal dialog that shows, so no test blocks. An option pane gets the
 * button with the given text (else its first), an input pane first gets the next typed text; their
 * messages are kept. A login dialog (Xlogon) gets the next two typed texts; a file chooser, while
 * {@link #file} is set, approves that file.
 */
public final class DialogAnswerer extends Thread {

	public final List<String> messages = new CopyOnWriteArrayList<String>();
	public final Queue<String> typed = new ConcurrentLinkedQueue<String>();
	public volatile File file;
	private final String answer;

	private DialogAnswerer(String answer) {
		this.answer = answer;
		setDaemon(true);
	}

	public static DialogAnswerer start(String answer, String... typed) {
		DialogAnswerer a = new DialogAnswerer(answer);
		a.typed.addAll(Arrays.asList(typed));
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
				try {
					answer((JDialog) w, done);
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
	}

	private void answer(JDialog w, List<Window> done) throws Exception {
		JOptionPane pane = TestUi.find(w, JOptionPane.class);
		JFileChooser chooser = TestUi.find(w, JFileChooser.class);
		if (w.getContentPane() instanceof Xlogon) {
			Xlogon logon = (Xlogon) w.getContentPane();
			if (typed.isEmpty() || !logon.getUserName().isEmpty())
				return;
			List<JTextField> fields = TestUi.all(logon, JTextField.class);
			String user = typed.poll(), password = typed.poll();
			SwingUtilities.invokeAndWait(() -> {
				fields.get(0).setText(user);
				fields.get(1).setText(password);
			});
			SwingUtilities.invokeLater(logon.getOkButton()::doClick);
		} else if (pane != null) {
			AbstractButton button = button(pane);
			if (button == null)
				return;
			done.add(w);
			messages.add(String.valueOf(pane.getMessage()));
			JTextField input = TestUi.find(pane, JTextField.class);
			if (input != null && !typed.isEmpty()) {
				String text = typed.poll();
				SwingUtilities.invokeLater(() -> input.setText(text));
			}
			SwingUtilities.invokeLater(button::doClick);
		} else if (chooser != null && file != null) {
			File chosen = file;
			SwingUtilities.invokeLater(() -> {
				if (chooser.isShowing()) {
					chooser.setSelectedFile(chosen);
					chooser.approveSelection();
				}
			});
		}
	}

	private AbstractButton button(JOptionPane pane) {
		List<AbstractButton> buttons = TestUi.all(pane, AbstractButton.class);
		for (AbstractButton b : buttons)
			if (answer.equalsIgnoreCase(b.getText()))
				return b;
		return buttons.isEmpty() ? null : buttons.get(0);
	}
}
