/*
 * Points a workspace at a database through its SQL.Properties file and checks that TableFactory
 * then returns SQLImpl tables whose add, update, delete and save reach that database. The data is
 * read back after Table.clearHandles drops the cached handles. The properties name SQLImpl's
 * default driver and connection URL and leave the third and fourth entries empty. After each test,
 * close() calls SQLImpl.close so that the next test does not start with the open connection.
 */
package com.beltevex.lyteRAD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

import com.beltevex.lyteRAD.pro.jdbc.SQLImpl;

import org.junit.After;
import org.junit.Test;

/** A workspace whose SQL.Properties names embedded Derby keeps its tables in the database (SQLImpl through TableFactory). */
public class SqlStoreTest {

	@After
	public void close() {
		// Runs after each test so that the connection made for one workspace does not carry over
		// to the next.
		SQLImpl.close();
	}

	/**
	 * Fills all six columns; Notes is derived from the item name so it can be checked after the
	 * reload.
	 */
	private static Record item(Table t, String item, int qty, float price, boolean inStock, String since) throws Exception {
		Record rec = t.createEmptyRec();
		rec.set("Item", item);
		rec.set("Qty", qty);
		rec.set("Price", price);
		rec.set("InStock", inStock);
		rec.set("Since", since);
		rec.set("Notes", "about " + item);
		return rec;
	}

	@Test
	public void tablesLiveInTheDatabaseNamedBySqlProperties() throws Exception {
		TestHome.make("sqlws");
		Properties props = new Properties();
		props.setProperty(Config.sqlProperties[0], SQLImpl.defaultJDBCDriver);
		props.setProperty(Config.sqlProperties[1], SQLImpl.defaultconnectionURL);
		props.setProperty(Config.sqlProperties[2], "");
		props.setProperty(Config.sqlProperties[3], "");
		// Written into the fresh home's config folder before getDbType is asked, so the type is
		// read from this file.
		try (OutputStream out = new FileOutputStream(Config.getConfigPath() + Config.sqlPropertyFile)) {
			props.store(out, null);
		}
		assertEquals(Config.SQLDB, Config.getDbType());

		MetaData md = new MetaData();
		md.add("Item", MetaData.STRING);
		md.add("Qty", MetaData.INTEGER);
		md.add("Price", MetaData.FLOAT);
		md.add("InStock", MetaData.BOOLEAN);
		md.add("Since", MetaData.DATE);
		md.add("Notes", MetaData.LARGETEXT);
		md.setKey(0);
		Table t = TableFactory.createTableImpl("Items", md);
		assertTrue(t instanceof SQLImpl);
		assertTrue(SQLProxy.checkConnection());
		t.addRecord(item(t, "Pen", 10, 1.25f, true, "01.03.2024"));
		t.addRecord(item(t, "Ink", 3, 4.5f, false, "15.12.2023"));
		// Pad gets an empty date; it is deleted below, so the empty value is never read back.
		t.addRecord(item(t, "Pad", 7, 2f, true, ""));
		try {
			// The key Pen already exists, so the second insert raises DatabaseException.
			t.addRecord(item(t, "Pen", 1, 1f, true, ""));
			fail("the database refuses a second row with the same key");
		} catch (DatabaseException expected) {
		}
		// Updated by its old key with a full replacement record, so every column changes at once.
		t.updateRecord("Ink", item(t, "Ink", 30, 4.75f, true, "16.12.2023"));
		t.deleteRecord("Pad");
		t.save();

		// Without this, getHandle would return the table object above instead of reading it from
		// the database.
		Table.clearHandles();
		Table s = Table.getHandle("Items");
		assertTrue(s instanceof SQLImpl);
		assertEquals(2, s.getRecCount());
		assertNull(s.getRecord("Pad"));
		Record ink = s.getRecord("Ink");
		assertEquals(30, ink.get("Qty"));
		assertEquals(4.75f, ink.get("Price"));
		assertEquals(Boolean.TRUE, ink.get("InStock"));
		assertEquals(Config.lyteRADDF.parse("16.12.2023"), ink.get("Since"));
		assertEquals("about Ink", ink.get("Notes"));
		assertEquals(Boolean.TRUE, s.getRecord("Pen").get("InStock"));
		assertEquals(10, s.getRecord("Pen").get("Qty"));
	}

	@Test
	public void withoutSqlPropertiesTheDefaultDatabaseIsConnected() throws Exception {
		// This fresh home gets no properties file, so the connection comes from the default
		// settings.
		TestHome.make("plainws");
		assertTrue(SQLProxy.checkConnection());
	}
}
