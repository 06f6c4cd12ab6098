package com.beltevex.lyteRAD.pro.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.TestHome;
import com.beltevex.lyteRAD.TestUi;

import java.io.File;

import org.junit.Test;

/** The SQL settings switch a workspace to the JDBC store (Derby embedded), and tables work there. */
public class XSQLSettingsTest {

	@Test
	public void switchesWorkspaceToDerby() throws Exception {
		TestHome.make("jdbc");
		Config.pro = true; // what a verified licence would set
		assertEquals(Config.LYTESTORE, Config.getDbType());
		XSQLSettings settings = new XSQLSettings();
		TestUi.click(TestUi.button(settings.getContentPane(), "Ok"));
		assertTrue(new File(Config.getConfigPath() + Config.sqlPropertyFile).isFile());
		assertEquals(Config.SQLDB, Config.getDbType());

		// a new table lives in the Derby database there (its rows are SqlStoreTest's)
		assertTrue(TestHome.table("Items", "Item", MetaData.STRING) instanceof SQLImpl);
		assertTrue(new File(Config.getConfigPath() + "derby").isDirectory());
	}
}
