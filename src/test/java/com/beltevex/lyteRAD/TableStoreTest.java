/*
 * Builds tables through TableFactory in a fresh workspace "ws" for each test and drives them
 * through the Table methods. Reloading with Table.clearHandles and Table.getHandle shows what the
 * saved file keeps. The person helper fills a full People record, including the next sequence
 * number and the City link to the table that citiesWithPune creates and saves first. Other tests
 * cover link keys, cascading deletes to rows registered with addMultiItem, the column and record
 * limits, a save onto a folder, and refusal to drop the key column.
 */
package com.beltevex.lyteRAD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.ImageIcon;

import org.junit.Before;
import org.junit.Test;

/** Tables in the file store (LyteStore) — create, add, update, delete, save, reload; keys and free-edition limits. */
public class TableStoreTest {

	@Before
	public void home() throws Exception {
		TestHome.make("ws");
	}

	private static Record person(Table t, String name, int age, float worth, String born) throws Exception {
		Record rec = t.createEmptyRec();
		// Defaults first, so columns left unset (Picture, Doc) still hold values; Alice's Picture
		// reads back as Config.NULLOBJ.
		rec.fillDefaults();
		rec.set("Name", name);
		rec.set("Age", age);
		rec.set("Worth", worth);
		rec.set("Active", Boolean.TRUE);
		rec.set("Born", born);
		rec.set("Notes", "<html>notes of " + name + "</html>");
		// Each call takes a new number for the AUTOINC column.
		rec.set("No", t.getNextSeqNo());
		// Pune is the one city citiesWithPune stores.
		rec.set("City", "Pune");
		return rec;
	}

	/** The Cities table, keyed by City, holding Pune. */
	private static void citiesWithPune() throws Exception {
		MetaData cmd = new MetaData();
		cmd.add("City", MetaData.STRING);
		cmd.setKey(0);
		Table cities = TableFactory.createTableImpl("Cities", cmd);
		Record city = cities.createEmptyRec();
		city.set("City", "Pune");
		cities.addRecord(city);
		cities.save();
	}

	@Test
	public void createAddUpdateDeleteSaveAndReload() throws Exception {
		citiesWithPune();

		MetaData md = new MetaData();
		md.add("Name", MetaData.STRING);
		md.add("Age", MetaData.INTEGER);
		md.add("Worth", MetaData.FLOAT);
		md.add("Active", MetaData.BOOLEAN);
		md.add("Born", MetaData.DATE);
		md.add("Notes", MetaData.LARGETEXT);
		md.add("No", MetaData.AUTOINC);
		md.add("Picture", MetaData.SMALLIMAGE);
		md.add("Doc", MetaData.FILE);
		// City is a link column pointing at the City field of the Cities table.
		md.addLink("City", MetaData.LINK, "Cities", "City");
		md.setKey(0);
		Table t = TableFactory.createTableImpl("People", md);
		assertTrue(t instanceof LyteStore);

		t.addRecord(person(t, "Alice", 30, 1000.5f, "01.02.1990"));
		Record bob = person(t, "Bob", 40, 20f, "15.06.1980");
		// A 4 by 3 image; only Bob gets one, and its width is checked after the reload.
		bob.set("Picture", new ImageIcon(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB)));
		t.addRecord(bob);
		t.addRecord(person(t, "Carol", 50, 0f, ""));
		try {
			// Keys compare without case, so ALICE clashes with Alice and the count stays 3.
			t.addRecord(person(t, "ALICE", 1, 1f, ""));
			fail("a key that differs only in case is a duplicate");
		} catch (DatabaseException expected) {
		}
		assertEquals(3, t.getRecCount());

		Record changed = person(t, "Bob", 41, 25f, "15.06.1980");
		// The person helper draws a new number and sets no picture, so both are copied from the
		// stored record; "bob" and "BOB" find it because lookups ignore case.
		changed.set("No", t.getRecord("bob").get("No"));
		changed.set("Picture", t.getRecord("BOB").get("Picture"));
		t.updateRecord("Bob", changed);
		t.deleteRecord("carol");
		t.save();
		// The table is stored as one file, named after the table, under the store path.
		assertTrue(new File(Config.getStorePath() + "People").isFile());

		Table.clearHandles();
		Table p = Table.getHandle("People");
		assertEquals(2, p.getRecCount());
		assertNull(p.getRecord("Carol"));
		Record b = p.getRecord("Bob");
		assertEquals(41, b.get("Age"));
		assertEquals(25f, b.get("Worth"));
		assertEquals(Boolean.TRUE, b.get("Active"));
		assertEquals(Config.lyteRADDF.parse("15.06.1980"), b.get("Born"));
		assertEquals("Pune", b.get("City"));
		assertEquals(4, ((ImageIcon) b.get("Picture")).getIconWidth());
		assertTrue(p.getRecord("ALICE").get("Notes").toString().contains("notes of Alice"));
		assertEquals(Config.NULLOBJ, p.getRecord("Alice").get("Picture"));
		// The sequence counter survives the reload and stays above every number already given out.
		assertTrue(p.getNextSeqNo() > (Integer) b.get("No"));
		assertEquals("City", ((LinkElement) p.metaData.getElement(p.metaData.getColNum("City"))).getLinkField());
	}

	@Test
	public void updatingARecordWhoseKeyIsALink() throws Exception {
		citiesWithPune();

		MetaData md = new MetaData();
		// The key column itself is the link.
		md.addLink("City", MetaData.LINK, "Cities", "City");
		md.add("Office", MetaData.STRING);
		md.setKey(0);
		Table t = TableFactory.createTableImpl("Offices", md);
		Record office = t.createEmptyRec();
		office.set("City", "Pune");
		office.set("Office", "Old Road");
		t.addRecord(office);
		Record changed = t.createEmptyRec();
		changed.set("City", "Pune");
		changed.set("Office", "New Road");
		// Updating under the same key replaces the record in place, so the count stays 1.
		t.updateRecord("Pune", changed);
		assertEquals(1, t.getRecCount());
		assertEquals("New Road", t.getRecord("Pune").get("Office"));
	}

	@Test
	public void deletingARecordDeletesItsMultiItemRows() throws Exception {
		MetaData md = new MetaData();
		md.add("No", MetaData.INTEGER);
		md.setKey(0);
		Table orders = TableFactory.createTableImpl("Orders", md);
		md = new MetaData();
		md.add("Id", MetaData.INTEGER);
		md.addLink("Order", MetaData.LINK, "Orders", "No");
		md.add("Item", MetaData.STRING);
		md.setKey(0);
		Table lines = TableFactory.createTableImpl("Lines", md);
		orders.addMultiItem(new MultiItemData("Lines", "Order", "No", "Lines", "Lines", null, null));
		for (int no = 1; no <= 2; no++) {
			Record order = orders.createEmptyRec();
			order.set("No", no);
			orders.addRecord(order);
			for (int i = 0; i < 2; i++) {
				Record line = lines.createEmptyRec();
				// Ids 10, 11, 20 and 21.
				line.set("Id", no * 10 + i);
				line.set("Order", "" + no);
				line.set("Item", "item" + i);
				lines.addRecord(line);
			}
		}
		orders.deleteRecord("1");
		assertEquals(1, orders.getRecCount());
		assertEquals(2, lines.getRecCount());
		assertNull(lines.getRecord("10"));
		assertEquals("2", lines.getRecord("21").get("Order"));
	}

	@Test
	public void freeEditionLimits() throws Exception {
		MetaData wide = new MetaData();
		// Twelve columns are accepted, and the thirteenth add throws.
		for (int i = 0; i < 12; i++)
			wide.add("C" + i, MetaData.INTEGER);
		try {
			wide.add("C12", MetaData.INTEGER);
			fail("the free edition has at most 12 columns");
		} catch (BadMetadataException expected) {
		}

		MetaData md = new MetaData();
		md.add("Id", MetaData.INTEGER);
		md.setKey(0);
		Table t = TableFactory.createTableImpl("Many", md);
		// Ids 0 to 999 fill the table to the 1000-record limit.
		for (int i = 0; i < 1000; i++) {
			Record rec = t.createEmptyRec();
			rec.set("Id", i);
			t.addRecord(rec);
		}
		Record rec = t.createEmptyRec();
		rec.set("Id", 1000);
		try {
			t.addRecord(rec);
			fail("the free edition holds at most 1000 records a table");
		} catch (MaxRecordsException expected) {
		}
		// The refused record was not counted.
		assertEquals(1000, t.getRecCount());
	}

	@Test
	public void aSaveThatCannotWriteTheFileFails() throws Exception {
		Table t = TestHome.table("Notes", "Title", MetaData.STRING);
		File file = new File(Config.getStorePath() + "Notes");
		// The table's file is replaced by a folder of the same name, so the save cannot write
		// there.
		assertTrue(file.delete() && file.mkdir());
		Record rec = t.createEmptyRec();
		rec.set("Title", "kept?");
		t.addRecord(rec);
		try {
			t.save();
			fail("a table whose file cannot be written is not saved");
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void deletingTheKeyColumnIsRefused() throws Exception {
		Table t = TestHome.table("Pets", "Name", MetaData.STRING, "Kind", MetaData.STRING);
		try {
			// The key column stays, and the assertions below show the table is unchanged.
			t.deleteColumn("Name");
			fail("the key column cannot be deleted");
		} catch (BadMetadataException expected) {
		}
		assertEquals("Name", t.metaData.getKeyColName());
		assertEquals(2, t.metaData.getNumColumns());
	}
}
