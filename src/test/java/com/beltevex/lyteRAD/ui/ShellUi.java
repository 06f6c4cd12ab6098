package com.beltevex.lyteRAD.ui;

import com.beltevex.lyteRAD.TestUi;
import com.beltevex.lyteRAD.ui.wizards.WizardFrame;

import java.awt.Container;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/** Test helper for the desktop's shell tests: starts the desktop and drives its main menu, labels and wizards. */
final class ShellUi {

	private ShellUi() {
	}

	/** Lets the event queue run what was queued (the menus Xlaunch builds later, repaints). */
	static void settle() throws Exception {
		TestUi.edt(() -> { });
		TestUi.edt(() -> { });
	}

	static Xlaunch newXlaunch() throws Exception {
		Xlaunch xl = TestUi.edt(() -> {
			Xlaunch x = new Xlaunch();
			x.setVisible(true);
			return x;
		});
		settle();
		return xl;
	}

	static JLabel label(Container c, String prefix) {
		for (JLabel l : TestUi.all(c, JLabel.class))
			if (l.getText() != null && l.getText().startsWith(prefix))
				return l;
		return null;
	}

	static void click(JLabel label) throws Exception {
		TestUi.edt(() -> label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false)));
	}

	/**
	 * Clicks the link of the main menu page (help/mainmenu.html as XLRHome shows it) whose href
	 * ends with the menu name, e.g. "MENU_TABLES".
	 */
	static void followMenuLink(Xlaunch xl, String menu) throws Exception {
		XLRHome home = TestUi.find(xl, XLRHome.class);
		JTextPane pane = TestUi.find(home, JTextPane.class);
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) { // the page loads in the background
			HTMLDocument doc = (HTMLDocument) pane.getDocument();
			for (HTMLDocument.Iterator it = doc.getIterator(HTML.Tag.A); it.isValid(); it.next()) {
				String href = (String) it.getAttributes().getAttribute(HTML.Attribute.HREF);
				if (href != null && href.endsWith("=" + menu)) {
					URL url = new URL(doc.getBase(), href);
					TestUi.edt(() -> home.hyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, url)));
					settle();
					return;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("main menu has no link to " + menu);
	}

	/** Opens the Tables menu, selects the table and presses the button, e.g. "View & Edit Table Data". */
	static void tableAction(Xlaunch xl, String table, String button) throws Exception {
		followMenuLink(xl, "MENU_TABLES");
		JList list = TestUi.find(xl, JList.class);
		TestUi.edt(() -> list.setSelectedValue(table, false));
		TestUi.click(TestUi.button(xl, button));
	}

	/** Fills the one field of the wizard step on screen (a choice or a text) and presses Next or Finish. */
	static void wizardStep(String value) throws Exception {
		WizardFrame wizard = TestUi.window(WizardFrame.class);
		TestUi.edt(() -> {
			JComboBox box = TestUi.find(wizard, JComboBox.class);
			if (box != null)
				box.setSelectedItem(value);
			else
				TestUi.find(wizard, JTextField.class).setText(value);
		});
		TestUi.click(TestUi.button(wizard, "Next", "Finish"));
		settle();
	}

	/** The page an editor pane shows, once the one named has loaded (HTML pages load in the background). */
	static URL page(JEditorPane pane, String name) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			URL page = TestUi.edt(() -> pane.getDocument().getLength() > 0 ? pane.getPage() : null);
			if (page != null && page.toString().endsWith(name))
				return page;
			Thread.sleep(50);
		}
		return pane.getPage();
	}
}
