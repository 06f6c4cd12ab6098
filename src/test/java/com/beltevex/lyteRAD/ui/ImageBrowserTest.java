/*
 * Checks the ImageBrowser tab of View & Edit Table Data on an Items table of three rows. Two of
 * the rows have a small PNG written into the table's images folder. The test counts the viewer's
 * image map, clicks into the thumbnails and checks the record text shown, then narrows the map
 * with quick find.
 */
package com.beltevex.lyteRAD.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.DialogAnswerer;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.TestHome;
import com.beltevex.lyteRAD.TestUi;
import com.beltevex.lyteRAD.ui.widgets.XImageRolodex;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.Test;

/** The ImageBrowser tab shows a table's images; a click shows the record, quick find filters. */
public class ImageBrowserTest {

	@Test
	public void browseImages() throws Exception {
		TestHome.make("images");
		Table items = TestHome.table("Items", "Name", MetaData.STRING, "Photo", MetaData.SMALLIMAGE);
		// Created first so that ImageIO.write has a folder to write each PNG into, under the same
		// name the row's Photo holds.
		new File(Config.getImagesRoot("Items")).mkdirs();
		for (String name : new String[] { "Cup", "Mug", "Jar" }) {
			Record r = items.createEmptyRec();
			r.set("Name", name);
			if (!name.equals("Jar")) { // Jar has no image
				ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(Config.getImagesRoot("Items") + name + ".png"));
				r.set("Photo", name + ".png");
			}
			items.addRecord(r);
		}
		items.save();
		DialogAnswerer.start("Yes");
		Xlaunch xl = ShellUi.newXlaunch();
		ShellUi.tableAction(xl, "Items", "View & Edit Table Data");
		JTabbedPane tabs = TestUi.find(xl, JTabbedPane.class);
		// The browser is expected as the third tab, at index 2.
		assertEquals("ImageBrowser", tabs.getTitleAt(2));
		XImageRolodex rolodex = (XImageRolodex) tabs.getComponentAt(2);
		RolodexImageViewer viewer = TestUi.find(rolodex, RolodexImageViewer.class);
		// The map holds two entries, Cup and Mug; Jar is left out because it has no image.
		assertEquals(2, ((Map) TestUi.field(viewer, "imageMap")).size());

		TestUi.edt(() -> tabs.setSelectedIndex(2));
		ShellUi.settle();
		TestUi.edt(() -> { // a divider move refreshes the thumbnails; a click at once opens the first one
			TestUi.find(rolodex, JSplitPane.class).setDividerLocation(200);
			viewer.dispatchEvent(new MouseEvent(viewer, MouseEvent.MOUSE_CLICKED, 0, 0, 30, 30, 1, false));
		});
		String shown = viewer.getImageKey().toString();
		// The test does not fix which thumbnail comes first, so either name with an image is
		// accepted, and the record pane must mention it.
		assertTrue(shown.equals("Cup") || shown.equals("Mug"));
		assertTrue(TestUi.find(rolodex, JEditorPane.class).getText().contains(shown));

		TestUi.edt(() -> TestUi.find(rolodex, JTextField.class).setText("Mug"));
		TestUi.click((JButton) TestUi.field(rolodex, "quickFindButton"));
		// After quick find on Mug, only one of the two rows with an image matches, so the map
		// shrinks from 2 entries to 1.
		assertEquals(1, ((Map) TestUi.field(viewer, "imageMap")).size());
	}
}
