package com.beltevex.lyteRAD.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.DialogAnswerer;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.TableFactory;
import com.beltevex.lyteRAD.TestHome;
import com.beltevex.lyteRAD.ui.widgets.XAddRowPane;
import com.beltevex.lyteRAD.ui.widgets.XEkitEditor;

import java.awt.Component;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

/** Issue 5, job 5: Add Records takes text, numbers, a date, HTML text, an image file and a scan, and refuses a wrong number. */
public class AddRecordsTest {

	/** Picks the file in the next file chooser that opens (it is modal, so from another thread). */
	static void chooseFile(File file) {
		Thread t = new Thread(() -> {
			for (int i = 0; i < 100; i++) {
				for (Window w : Window.getWindows()) {
					JFileChooser jfc = w.isShowing() && w instanceof javax.swing.JDialog ? ShellUi.find((javax.swing.JDialog) w, JFileChooser.class) : null;
					if (jfc != null) {
						SwingUtilities.invokeLater(() -> {
							jfc.setSelectedFile(file);
							jfc.approveSelection();
						});
						return;
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	@Test
	public void addRecordsOfEveryKind() throws Exception {
		File home = TestHome.make("add");
		MetaData md = new MetaData();
		md.add("Name", MetaData.STRING);
		md.add("Qty", MetaData.INTEGER);
		md.add("Price", MetaData.FLOAT);
		md.add("Added", MetaData.DATE);
		md.add("Notes", MetaData.LARGETEXT);
		md.add("Photo", MetaData.SMALLIMAGE);
		md.setKey(0);
		TableFactory.createTableImpl("Items", md).save();
		File png = new File(home, "cup.png");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		DialogAnswerer.start("Yes");
		Xlaunch xl = ShellUi.newXlaunch();
		ShellUi.followMenuLink(xl, "MENU_TABLES");
		JList list = ShellUi.find(xl, JList.class);
		ShellUi.onEdt(() -> list.setSelectedValue("Items", false));
		ShellUi.click(ShellUi.button(xl, "View & Edit Table Data"));
		XAddRowPane form = ShellUi.find(xl, XAddRowPane.class);
		Component[] f = (Component[]) TableSchemaTest.field(form, "textfields");

		ShellUi.onEdt(() -> {
			((JTextField) f[0]).setText("Cup");
			((JTextField) f[1]).setText("12x");
			((JTextField) f[2]).setText("2.5");
		});
		ShellUi.click(ShellUi.button(form, "Save"));
		assertEquals(0, Table.getHandle("Items").getRecCount());
		assertEquals(" invalid data in Qty", ((JLabel) TableSchemaTest.field(form, "statusPane")).getText());

		Date day = Config.lyteRADDF.parse(Config.lyteRADDF.format(new Date(0)));
		ShellUi.onEdt(() -> {
			((JTextField) f[1]).setText("12");
			try {
				((XDatePicker) f[3]).setDate(day);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		ShellUi.click(ShellUi.button(form, "Open HTML Editor"));
		XEkitEditor ekit = ShellUi.window(XEkitEditor.class, 5000);
		ShellUi.onEdt(() -> ShellUi.find(ekit, JEditorPane.class).setText("<html><body><b>fine china</b></body></html>"));
		ShellUi.click(ShellUi.button(ekit, "Done"));
		chooseFile(png);
		ShellUi.click(ShellUi.button(form, "Browse For Image"));
		ShellUi.click(ShellUi.button(form, "Save"));

		Record cup = Table.getHandle("Items").getRecord("Cup");
		assertEquals(12, cup.get("Qty"));
		assertEquals(2.5f, cup.get("Price"));
		assertEquals(day, cup.get("Added"));
		assertTrue(cup.get("Notes").toString().contains("<b>fine china</b>"));
		assertEquals("Cup_cup.png", cup.get("Photo"));
		assertTrue(new File(Config.getImagesRoot("Items") + "Cup_cup.png").exists());

		ShellUi.onEdt(() -> ((JTextField) f[0]).setText("Mug"));
		ShellUi.click(ShellUi.button(form, "Acquire")); // the scanner stand-in gives a blank page
		ImageEditor scan = ShellUi.window(ImageEditor.class, 5000);
		ShellUi.click(ShellUi.button(scan, "Ok"));
		assertTrue(((JTextComponent) f[5]).getText().startsWith("TWAIN:"));
		ShellUi.click(ShellUi.button(form, "Save"));
		assertTrue(Table.getHandle("Items").getRecord("Mug").get("Photo") instanceof ImageIcon);
	}

	@Test
	public void aLinkShownByItsDisplayFieldMayStayEmpty() throws Exception {
		TestHome.make("link");
		TableSchemaTest.table("Cities", "City", "Country");
		MetaData md = new MetaData();
		md.add("Name", MetaData.STRING);
		md.addLink("Dest", MetaData.LINK, "Cities", "City", "Country");
		md.setKey(0);
		TableFactory.createTableImpl("Trips", md).save();
		XAddRowPane form = ShellUi.onEdt(() -> new XAddRowPane("Trips"));
		Component[] f = (Component[]) TableSchemaTest.field(form, "textfields");
		ShellUi.onEdt(() -> ((JTextField) f[0]).setText("Tour"));
		ShellUi.click(ShellUi.button(form, "Save"));
		assertEquals("", Table.getHandle("Trips").getRecord("Tour").get("Dest"));
	}
}
