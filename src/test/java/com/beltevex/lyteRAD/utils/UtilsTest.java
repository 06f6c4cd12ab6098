/*
 * Tests the Utils helpers: date macros, turning text into column values, field validation, SQL
 * literals and type mapping, HTML stripping, and the workspace folders and template saving. setUp
 * builds a test home with the workspace "ws" once for the class, and workspaceAndSavedObjects
 * relies on the folders it makes.
 */
package com.beltevex.lyteRAD.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Element;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.NULLOBJ;
import com.beltevex.lyteRAD.TableTemplate;
import com.beltevex.lyteRAD.TestHome;

import java.io.File;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

public class UtilsTest {

	private static File home;

	@BeforeClass
	public static void setUp() throws Exception {
		home = TestHome.make("ws");
	}

	/**
	 * Builds today at 00:00:00.000, optionally sets the day of the month, then adds years, months
	 * and days in that order. For example, midnight(-1, 1, 0, 0) is the 1st of this month minus
	 * one day, the last day of the previous month. Setting day 1 before adding months keeps the
	 * month arithmetic from clamping a day such as the 31st.
	 */
	private static Date midnight(int addDays, int setDay, int addMonths, int addYears) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		if (setDay > 0)
			cal.set(Calendar.DATE, setDay);
		cal.add(Calendar.YEAR, addYears);
		cal.add(Calendar.MONTH, addMonths);
		cal.add(Calendar.DATE, addDays);
		return cal.getTime();
	}

	@Test
	public void dateMacros() {
		// Each comparison is with an exact Date, so the macro must also zero the time fields.
		assertEquals(midnight(0, 0, 0, 0), Utils.evaluateDateMacro("$TODAY$"));
		assertEquals(midnight(1, 0, 0, 0), Utils.evaluateDateMacro("$TOMORROW$"));
		assertEquals(midnight(0, 1, 0, 0), Utils.evaluateDateMacro("$STARTOFTHISMONTH$"));
		assertEquals(midnight(-1, 1, 0, 0), Utils.evaluateDateMacro("$ENDOFPREVIOUSMONTH$"));
		// For example, in May this is 1 February of the same year.
		assertEquals(midnight(0, 1, -3, 0), Utils.evaluateDateMacro("$STARTOFPAST3MONTHS$"));
		// The end of the previous year is checked field by field, so its time of day is not
		// asserted.
		Calendar endOfYear = Calendar.getInstance();
		endOfYear.setTime((Date) Utils.evaluateDateMacro("$ENDOFPREVIOUSYEAR$"));
		assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 1, endOfYear.get(Calendar.YEAR));
		assertEquals(Calendar.DECEMBER, endOfYear.get(Calendar.MONTH));
		assertEquals(31, endOfYear.get(Calendar.DATE));
		// An unknown macro gives null rather than throwing.
		assertNull(Utils.evaluateDateMacro("$SOMEDAY$"));
	}

	@Test
	public void parsingTextToColumnValues() throws Exception {
		// Surrounding spaces are accepted and the fraction is dropped, not rounded, since 12.7
		// gives 12 rather than 13.
		assertEquals(12, Utils.getObjFromString(MetaData.INTEGER, " 12.7 "));
		// Empty text gives a NULLOBJ rather than null, here and for dates.
		assertTrue(Utils.getObjFromString(MetaData.INTEGER, "") instanceof NULLOBJ);
		assertEquals(2.5f, Utils.getObjFromString(MetaData.FLOAT, "2.5"));
		assertEquals(Boolean.TRUE, Utils.getObjFromString(MetaData.BOOLEAN, "True"));
		assertEquals(Config.lyteRADDF.parse("31.12.2020"), Utils.getObjFromString(MetaData.DATE, "31.12.2020"));
		assertTrue(Utils.getObjFromString(MetaData.DATE, "") instanceof NULLOBJ);
		// Strings are kept exactly as given, spaces included.
		assertEquals(" a b ", Utils.getObjFromString(MetaData.STRING, " a b "));
		// Each row holds a type code as a decimal string and text that must fail for it. fail
		// throws an AssertionError, which the ParseException catch does not swallow.
		String[][] bad = { { "1", "12a" }, { "2", "x" }, { "5", "tomorrow" } };
		for (String[] b : bad) {
			try {
				Utils.getObjFromString(Byte.parseByte(b[0]), b[1]);
				fail(b[1] + " parsed as type " + b[0]);
			} catch (ParseException expected) {
			}
		}
		// The result is always dd.MM.yyyy. "1-5-99" read as mm-dd-yy gives 05.01.1999, with single
		// digits padded and 99 taken as 1999. Text that does not fit the given pattern, as in the
		// third case, comes back unchanged.
		assertEquals("31.12.2020", Utils.convertDate("31/12/2020", "dd/mm/yyyy", "/"));
		assertEquals("05.01.1999", Utils.convertDate("1-5-99", "mm-dd-yy", "-"));
		assertEquals("2020/12/31", Utils.convertDate("2020/12/31", "dd/mm/yyyy", "/"));
		// A bracketed value is returned on its own, and text without brackets comes back whole.
		assertEquals("7", Utils.parseMappedLinkText("Acme [7]"));
		assertEquals("Acme", Utils.parseMappedLinkText("Acme"));
	}

	@Test
	public void validatingFields() {
		// Validation accepts a fraction for INTEGER, matching the parser, which drops it.
		assertTrue(Utils.validateField(MetaData.INTEGER, "-12.7", "n"));
		assertFalse(Utils.validateField(MetaData.INTEGER, "12a", "n"));
		assertTrue(Utils.validateField(MetaData.FLOAT, "1e3", "f"));
		assertFalse(Utils.validateField(MetaData.FLOAT, "one", "f"));
		assertFalse(Utils.validateField(MetaData.BOOLEAN, "maybe", "b"));
		assertTrue(Utils.validateField(MetaData.DATE, "1.2.2020", "d"));
		// 31 February does not exist and is rejected, while an empty date is valid.
		assertFalse(Utils.validateField(MetaData.DATE, "31.02.2020", "d"));
		assertTrue(Utils.validateField(MetaData.DATE, "", "d"));
		assertTrue(Utils.validateField(MetaData.STRING, "anything 'at all'", "s"));
	}

	@Test
	public void sqlText() throws Exception {
		// A single quote inside a string is doubled.
		assertEquals("'O''Neil'", Utils.SQLValue(MetaData.STRING, "O'Neil"));
		assertEquals("NULL", Utils.SQLValue(MetaData.INTEGER, new NULLOBJ()));
		// Dates become 'yyyy-MM-dd' literals and TRUE becomes '1'.
		assertEquals("'2020-12-31'", Utils.SQLValue(MetaData.DATE, Config.lyteRADDF.parse("31.12.2020")));
		assertEquals("'1'", Utils.SQLValue(MetaData.BOOLEAN, Boolean.TRUE));
		byte[] types = { MetaData.INTEGER, MetaData.FLOAT, MetaData.STRING, MetaData.BOOLEAN, MetaData.DATE,
				MetaData.LARGETEXT, MetaData.SMALLIMAGE };
		// Each type must survive a round trip to the SQL type and back, with size 0, and must
		// match its own SQL type.
		for (byte type : types) {
			int sqlType = Utils.LSType2SQLType(type);
			assertEquals(type, Utils.SQLType2LSType(sqlType, 0));
			assertTrue(Utils.matchingDataType(sqlType, type));
		}
		assertTrue(Utils.matchingDataType(Utils.LSType2SQLType(MetaData.AUTOINC), MetaData.INTEGER));
		assertFalse(Utils.matchingDataType(java.sql.Types.VARCHAR, MetaData.INTEGER));
		// VARCHAR maps by size: 1000 gives LARGETEXT, and a type with no mapping, such as ARRAY,
		// gives -1.
		assertEquals(MetaData.LARGETEXT, Utils.SQLType2LSType(java.sql.Types.VARCHAR, 1000));
		assertEquals(-1, Utils.SQLType2LSType(java.sql.Types.ARRAY, 0));
		// SQLImpl reads the type between the first and the last space of a column definition
		String sql = Utils.SQLString(new Element("PRICE", MetaData.FLOAT));
		assertEquals("REAL", sql.substring(sql.indexOf(' '), sql.lastIndexOf(' ')).trim());
	}

	@Test
	public void strippingHTML() {
		// The head with its title is dropped, entities are decoded with &nbsp; as a space, and br
		// and p become single spaces. Only the ends are trimmed.
		assertEquals("Hello 123 When you click <Run> & wait",
				Utils.stripHTML("<HTML><HEAD><title>t</title></HEAD><BODY>Hello 123<br><p>When you <b>click</b> &lt;Run&gt; &amp;&nbsp;wait</p></BODY></HTML>").trim());
	}

	@Test
	public void workspaceAndSavedObjects() throws Exception {
		File ws = new File(home, "applications" + File.separator + "ws");
		// All seven folders must exist in the workspace that setUp made.
		for (String dir : new String[] { "store", "reports", "graphs", "resources", "applications", "cmsfiles", "images" })
			assertTrue(dir, new File(ws, dir).isDirectory());
		// a template is saved through saveObjects and read back by TableTemplate.load
		MetaData md = new MetaData();
		md.add("Name", MetaData.STRING);
		new TableTemplate("Contacts", md).save();
		TableTemplate loaded = TableTemplate.load("Contacts");
		// The template is loaded by name alone and keeps both its table name and its column type.
		assertEquals("Contacts", loaded.getTablename());
		assertEquals(MetaData.STRING, loaded.getMetaData().getColumnType("Name"));
	}
}
