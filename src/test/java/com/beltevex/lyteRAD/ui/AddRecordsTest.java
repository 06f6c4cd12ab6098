/*
 * Drives the Add Records form, XAddRowPane, through the shell UI and also directly. The tests type
 * into its fields on the event thread, press its buttons, then read the saved records back from
 * the tables. DialogAnswerer answers dialogs with Yes and supplies the file a chooser returns.
 * Each test makes its own home folder and tables. The form's textfields array is indexed by column
 * position.
 */
package com.beltevex.lyteRAD.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.DialogAnswerer;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.MultiItemData;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.TableFactory;
import com.beltevex.lyteRAD.TestHome;
import com.beltevex.lyteRAD.TestUi;
import com.beltevex.lyteRAD.ui.hints.XHints;
import com.beltevex.lyteRAD.ui.widgets.XAddRowPane;
import com.beltevex.lyteRAD.ui.widgets.XEkitEditor;

import java.awt.Component;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.Test;

/** Add Records takes text, numbers, a date, HTML text, an image file and a scan, and refuses a wrong number. */
public class AddRecordsTest {

	@Test
	public void addRecordsOfEveryKind() throws Exception {
		File home = TestHome.make("add");
		// Column order sets the field indexes used below: 0 Name, 1 Qty, 2 Price, 3 Added, 4
		// Notes, 5 Photo, 6 Manual.
		TestHome.table("Items", "Name", MetaData.STRING, "Qty", MetaData.INTEGER, "Price", MetaData.FLOAT, "Added", MetaData.DATE, "Notes",
				MetaData.LARGETEXT, "Photo", MetaData.SMALLIMAGE, "Manual", MetaData.FILE);
		File doc = new File(home, "manual.txt");
		java.nio.file.Files.write(doc.toPath(), "handle with care".getBytes());
		File png = new File(home, "cup.png");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		// Every dialog is answered Yes; answers.file is set later as the file that Browse For
		// Image receives.
		DialogAnswerer answers = DialogAnswerer.start("Yes");
		Xlaunch xl = ShellUi.newXlaunch();
		ShellUi.tableAction(xl, "Items", "View & Edit Table Data");
		XAddRowPane form = TestUi.find(xl, XAddRowPane.class);
		// textfields is read by reflection; index i holds the input for column i of Items.
		Component[] f = (Component[]) TestUi.field(form, "textfields");

		// Qty holds 12x, which is not an integer, so Save must refuse the row: no record is
		// stored, the status label names Qty, and the hints panel shows no save.
		TestUi.edt(() -> {
			((JTextField) f[0]).setText("Cup");
			((JTextField) f[1]).setText("12x");
			((JTextField) f[2]).setText("2.5");
		});
		TestUi.click(TestUi.button(form, "Save"));
		assertEquals(0, Table.getHandle("Items").getRecCount());
		assertEquals(" invalid data in Qty", ((JLabel) TestUi.field(form, "statusPane")).getText());
		assertFalse(((JLabel) TestUi.field(XHints.getInstance(), "helpTitle")).getText().contains("Saved"));

		// The date goes through the format and back so it keeps only what lyteRADDF holds and can
		// equal the stored Added value.
		Date day = Config.lyteRADDF.parse(Config.lyteRADDF.format(new Date(0)));
		TestUi.edt(() -> {
			((JTextField) f[1]).setText("12");
			try {
				((XDatePicker) f[3]).setDate(day);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// Notes is filled through the HTML editor window, whose Done hands the text back to the
		// form.
		TestUi.click(TestUi.button(form, "Open HTML Editor"));
		XEkitEditor ekit = TestUi.window(XEkitEditor.class);
		TestUi.edt(() -> TestUi.find(ekit, JEditorPane.class).setText("<html><body><b>fine china</b></body></html>"));
		TestUi.click(TestUi.button(ekit, "Done"));
		answers.file = png;
		TestUi.click(TestUi.button(form, "Browse For Image"));
		// Manual, a file column, takes a path typed into its field rather than a chooser.
		TestUi.edt(() -> ((JTextComponent) f[6]).setText(doc.getPath()));
		TestUi.click(TestUi.button(form, "Save"));

		Record cup = Table.getHandle("Items").getRecord("Cup");
		assertEquals(12, cup.get("Qty"));
		assertEquals(2.5f, cup.get("Price"));
		assertEquals(day, cup.get("Added"));
		assertTrue(cup.get("Notes").toString().contains("<b>fine china</b>"));
		// The photo is stored as key + _ + file name, Cup_cup.png, and copied to the table's
		// images root; the manual keeps its plain name and is copied to the CMS root.
		assertEquals("Cup_cup.png", cup.get("Photo"));
		assertTrue(new File(Config.getImagesRoot("Items") + "Cup_cup.png").exists());
		assertEquals("manual.txt", cup.get("Manual"));
		assertTrue(new File(Config.getCMSRoot("Items"), "manual.txt").exists());

		TestUi.edt(() -> ((JTextField) f[0]).setText("Mug"));
		// Acquire opens an image editor on a blank scanned page; its Ok puts a TWAIN: reference in
		// the Photo field, and the saved Photo is then an ImageIcon rather than a file name.
		TestUi.click(TestUi.button(form, "Acquire")); // the scanner stand-in gives a blank page
		ImageEditor scan = TestUi.window(ImageEditor.class);
		TestUi.click(TestUi.button(scan, "Ok"));
		assertTrue(((JTextComponent) f[5]).getText().startsWith("TWAIN:"));
		TestUi.click(TestUi.button(form, "Save"));
		assertTrue(Table.getHandle("Items").getRecord("Mug").get("Photo") instanceof ImageIcon);
		assertEquals(Config.NULLOBJ, Table.getHandle("Items").getRecord("Mug").get("Manual")); // an empty file field
	}

	@Test
	public void anImageBrowsedIntoTheSecondImageColumnIsSaved() throws Exception {
		// Two image columns each get a Browse For Image button, in column order, and only the
		// second one, Back, receives the file.
		File home = TestHome.make("images");
		TestHome.table("Pics", "Name", MetaData.STRING, "Front", MetaData.SMALLIMAGE, "Back", MetaData.SMALLIMAGE);
		File png = new File(home, "cup.png");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		DialogAnswerer answers = DialogAnswerer.start("Yes");
		// TestUi.edt builds the pane on the event thread and returns it.
		XAddRowPane form = TestUi.edt(() -> new XAddRowPane("Pics"));
		Component[] f = (Component[]) TestUi.field(form, "textfields");
		TestUi.edt(() -> ((JTextField) f[0]).setText("Jug"));
		answers.file = png;
		List<AbstractButton> browse = new ArrayList<AbstractButton>();
		for (AbstractButton b : TestUi.all(form, AbstractButton.class))
			if ("Browse For Image".equals(b.getText()))
				browse.add(b);
		TestUi.click(browse.get(1)); // the first image column stays empty
		TestUi.click(TestUi.button(form, "Save"));
		Record jug = Table.getHandle("Pics").getRecord("Jug");
		assertNotNull(jug);
		// The name again follows key + _ + file name, Jug_cup.png, stored in Back.
		assertEquals("Jug_cup.png", jug.get("Back"));
	}

	/** Closing a child-rows form from the title bar gives the parent form back, as the child form's Cancel does. */
	@Test
	public void closingTheChildRowsFormGivesTheParentFormBack() throws Exception {
		TestHome.make("multi");
		Table orders = TestHome.table("Orders", "No", MetaData.STRING);
		TestHome.table("Lines", "Id", MetaData.STRING, "Order", MetaData.STRING);
		// Lines rows are tied to an order through its No, and the form shows a Lines button that
		// opens the child rows form.
		orders.addMultiItem(new MultiItemData("Lines", "Order", "No", "Lines", "Lines", null, null));
		orders.save();
		XAddRowPane form = TestUi.edt(() -> new XAddRowPane("Orders"));
		Component[] f = (Component[]) TestUi.field(form, "textfields");
		TestUi.edt(() -> ((JTextField) f[0]).setText("A1"));
		TestUi.click(TestUi.button(form, "Lines"));
		MultiDataForm lines = TestUi.window(MultiDataForm.class);
		// A WINDOW_CLOSING event stands for the title-bar close; the parent form must be enabled
		// again and the child window disposed.
		TestUi.edt(() -> lines.dispatchEvent(new WindowEvent(lines, WindowEvent.WINDOW_CLOSING)));
		assertTrue(form.isEnabled());
		assertFalse(lines.isDisplayable());
	}

	@Test
	public void aLinkShownByItsDisplayFieldMayStayEmpty() throws Exception {
		TestHome.make("link");
		TestHome.table("Cities", "City", MetaData.STRING, "Country", MetaData.STRING);
		MetaData md = new MetaData();
		md.add("Name", MetaData.STRING);
		// Dest links to Cities by City and shows Country; saving with Dest untouched must store an
		// empty string rather than refuse the row.
		md.addLink("Dest", MetaData.LINK, "Cities", "City", "Country");
		md.setKey(0);
		TableFactory.createTableImpl("Trips", md).save();
		XAddRowPane form = TestUi.edt(() -> new XAddRowPane("Trips"));
		Component[] f = (Component[]) TestUi.field(form, "textfields");
		TestUi.edt(() -> ((JTextField) f[0]).setText("Tour"));
		TestUi.click(TestUi.button(form, "Save"));
		assertEquals("", Table.getHandle("Trips").getRecord("Tour").get("Dest"));
	}
}
