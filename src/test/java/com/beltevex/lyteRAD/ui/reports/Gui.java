package com.beltevex.lyteRAD.ui.reports;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.DialogAnswerer;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.TestHome;
import com.beltevex.lyteRAD.ui.Xlaunch;

import javax.swing.SwingUtilities;

/**
 * Test helper: a workspace with a filled Sales table and the desktop frame over it, with {@link #answers}
 * pressing OK in every option pane (and approving its file in every file chooser), so no test blocks
 * on a modal dialog.
 */
public final class Gui {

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
		answers = DialogAnswerer.start("OK");
		Config.initialize();
		Table sales = TestHome.table("Sales", "Item", MetaData.STRING, "Qty", MetaData.INTEGER, "Price", MetaData.FLOAT);
		TestHome.add(sales, "Apple", 3, 1.5f);
		TestHome.add(sales, "Pear", 2, 2.0f);
		TestHome.add(sales, "Plum", 5, 0.5f);
	}
}
