/*
 * Selects Sales in the Forms & Diagrams menu, creates its data model diagram and presses Save
 * Image. It then checks that images/Sales_ER_diagram.jpg under the resources path reads as an
 * image wider than 100 pixels.
 */
package com.beltevex.lyteRAD.ui.application;

import static org.junit.Assert.assertTrue;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.TestUi;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.Xlaunch;
import com.beltevex.lyteRAD.ui.reports.Gui;
import com.beltevex.lyteRAD.ui.tabs.XDiagramsMenu;

import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JList;

import org.junit.Test;

/** The ER diagram of a table, from Forms & Diagrams, is saved as an image. */
public class ERDiagramTest {

	@Test
	public void diagramIsSavedAsImage() throws Exception {
		Xlaunch xl = Gui.desktop();
		// The pro flag is switched on before the menu is built and its buttons are looked up.
		Config.pro = true;
		TestUi.edt(() -> xl.updateStatus(NotifyEvent.MENU_FORM, null));
		XDiagramsMenu menu = TestUi.find(xl.getContentPane(), XDiagramsMenu.class);
		TestUi.edt(() -> TestUi.find(menu, JList.class).setSelectedValue("Sales", false));
		TestUi.click(TestUi.button(xl.getContentPane(), "Create Data Model Diagrams"));
		TestUi.click(TestUi.button(xl.getContentPane(), "Save Image"));

		// The resources path is joined to "images" by plain string concatenation, so it must
		// already end with a separator.
		File image = new File(Config.getResourcesPath() + "images", "Sales_ER_diagram.jpg");
		assertTrue(image.isFile());
		// If the file cannot be decoded, ImageIO.read returns null and the test fails here. The
		// width check also rejects a degenerate image.
		assertTrue(ImageIO.read(image).getWidth() > 100);
	}
}
