package com.beltevex.lyteRAD.pro.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.TableFactory;
import com.beltevex.lyteRAD.TestHome;

import java.awt.Component;
import java.awt.Container;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Job 6: the SQL settings switch a workspace to the JDBC store (Derby embedded), and tables work there. */
public class XSQLSettingsTest {

	private static AbstractButton button(Container root, String text) {
		for (Component c : root.getComponents()) {
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
				return (AbstractButton) c;
			if (c instanceof Container) {
				AbstractButton found = button((Container) c, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	@Test
	public void switchesWorkspaceToDerby() throws Exception {
		TestHome.make("jdbc");
		Config.pro = true; // what a verified licence would set
		assertEquals(Config.LYTESTORE, Config.getDbType());
		XSQLSettings settings = new XSQLSettings();
		SwingUtilities.invokeAndWait(button(settings.getContentPane(), "Ok")::doClick);
		assertTrue(new File(Config.getConfigPath() + Config.sqlPropertyFile).isFile());
		assertEquals(Config.SQLDB, Config.getDbType());

		MetaData md = new MetaData();
		md.add("Item", MetaData.STRING);
		md.add("Qty", MetaData.INTEGER);
		md.setKey(0);
		Table items = TableFactory.createTableImpl("Items", md);
		assertTrue(items instanceof SQLImpl);
		Record r = new Record(md);
		r.set("Item", "a");
		r.set("Qty", 3);
		items.addRecord(r);
		items.save();
		Table.clearHandles();
		Table again = Table.getHandle("Items");
		assertEquals(1, again.getRecCount());
		assertEquals(3, again.getRecord("a").get("Qty"));
		assertTrue(new File(Config.getConfigPath() + "derby").isDirectory());
	}
}
