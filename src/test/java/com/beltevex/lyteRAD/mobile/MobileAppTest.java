/*
 * Makes a Category table and a Notes table linking to it, then builds the components the app
 * designer makes for a one-table mobile app and calls createMobileApp. Five mobile widgets are
 * created, and only browse and add are pointed at Notes. The test checks that the .app file is
 * written and that data files for both Notes and the linked Category appear under mobiledata. It
 * polls for those files because the store writes them on another thread, then inspects the byte
 * layout of the notes file.
 */
package com.beltevex.lyteRAD.mobile;

import static org.junit.Assert.assertTrue;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.TableFactory;
import com.beltevex.lyteRAD.TestHome;
import com.beltevex.lyteRAD.ui.application.AppComponent;
import com.beltevex.lyteRAD.ui.widgets.AbstractWidget;
import com.beltevex.lyteRAD.ui.widgets.WidgetParameter;
import com.beltevex.lyteRAD.utils.Utils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Vector;

import org.junit.Test;

/** The mobile companion app of an app's tables, made as the app designer makes it. */
public class MobileAppTest {

	/**
	 * ISO-8859-1 maps each byte to one char, so binary file content can be searched as text; a
	 * file not yet written reads as "", which keeps the polling loop waiting instead of failing.
	 */
	private static String contents(File f) throws IOException {
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1) : "";
	}

	@Test
	public void exportsLinkedTablesAndSavesTheMobileApp() throws Exception {
		TestHome.make("mob");
		Config.pro = true; // what a verified licence would set
		TestHome.add(TestHome.table("Category", "Name", MetaData.STRING), "Food");
		MetaData md = new MetaData();
		md.add("Id", MetaData.INTEGER);
		md.add("Body", MetaData.LARGETEXT);
		md.addLink("Cat", MetaData.LINK, "Category", "Name");
		md.setKey(0);
		Table notes = TableFactory.createTableImpl("Notes", md);
		for (int i = 1; i <= 2; i++) {
			Record r = new Record(md);
			r.set("Id", i);
			r.set("Body", "note " + i);
			r.set("Cat", "Food");
			notes.addRecord(r);
		}
		notes.save();

		// the components XAppDesigner.makeMobileApp builds for a one-table app
		Vector comps = new Vector();
		WidgetParameter parm = new WidgetParameter("TABLENAME", "TableName", (byte) 1);
		parm.setValue("Notes");
		ArrayList parmList = new ArrayList();
		parmList.add(parm);
		for (String type : new String[] {"mobile.BrowseWidget", "mobile.AddWidget", "mobile.HTTPWidget", "mobile.SMSWidget", "mobile.ChartWidget"}) {
			AbstractWidget w = MobileFactory.createWidget(type, false);
			// Only the browse and add widgets get the TABLENAME parameter; the others keep the
			// parameters the factory gave them.
			if (type.endsWith("BrowseWidget") || type.endsWith("AddWidget"))
				w.setWidgetParameters(parmList);
			comps.add(new AppComponent(w.getWidgetParameters(), type));
			w.setSize(240, 320);
			// Painting into an off-screen image exercises each widget's drawing without a window
			// on screen.
			w.paint(new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB).getGraphics());
		}
		Utils.createMobileApp("NotesApp", comps);

		File mobile = new File(Config.getApplicationPath() + Config.mobilePath);
		assertTrue(new File(mobile, "NotesApp.app").isFile());
		// "note 2" is the body of the last note added, so finding it means the file holds the
		// records through to the last.
		String[][] expected = {{"notes", "note 2"}, {"category", "Food"}}; // the linked table goes along
		for (String[] table : expected) {
			File dat = new File(mobile, "mobiledata" + File.separator + table[0] + ".dat");
			// Polls every 50 ms until the expected text appears or 5000 ms pass; the asserts below
			// then report which table failed.
			long end = System.currentTimeMillis() + 5000; // the mobile store writes on its own thread
			while (!contents(dat).contains(table[1]) && System.currentTimeMillis() < end)
				Thread.sleep(50);
			assertTrue(table[0], contents(dat).startsWith("lyte")); // MetaData.MAGICNUMBER
			assertTrue(table[0], contents(dat).contains(table[1]));
		}
		// the last record's stored offset points at the end marker that follows it
		ByteBuffer notesDat = ByteBuffer.wrap(Files.readAllBytes(new File(mobile, "mobiledata" + File.separator + "notes.dat").toPath()));
		boolean lastOffsetFound = false;
		// Scans every 4-byte big-endian window that ends before the final 8 bytes for a value
		// equal to limit() - 8, the position where those 8 bytes start; for a 100-byte file it
		// looks for 92 at positions 0 to 88.
		for (int i = 0; i + 4 <= notesDat.limit() - 8; i++)
			lastOffsetFound |= notesDat.getInt(i) == notesDat.limit() - 8;
		assertTrue(lastOffsetFound);
	}
}
