/*
 * Checks the round trip between text files and tables: CSV and XML files go through Importer,
 * which opens a column-type editor that editColumns fills in on the event thread, and the result
 * is read back with Table.getHandle and written out with CSVExport or XMLExport. Before each test,
 * home() makes a fresh home with workspace "ws", and a DialogAnswerer started with "Yes" answers
 * each dialog and collects its messages. The parser tests call CSVParser and XMLParser directly
 * and check the fields of the XMLRecords they return.
 */
package com.beltevex.lyteRAD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import com.beltevex.lyteRAD.ui.wizards.ImportStep;
import com.beltevex.lyteRAD.ui.wizards.XMLMetadataEditor;
import com.beltevex.lyteRAD.utils.CSVExport;
import com.beltevex.lyteRAD.utils.CSVParser;
import com.beltevex.lyteRAD.utils.Importer;
import com.beltevex.lyteRAD.utils.XMLExport;
import com.beltevex.lyteRAD.utils.XMLParser;
import com.beltevex.lyteRAD.utils.xml.NonUniqueColumnException;
import com.beltevex.lyteRAD.utils.xml.XMLRecord;

import org.junit.Before;
import org.junit.Test;

/** Jobs 3 and 4: import CSV and XML files into tables (Importer, with its column editor), export tables to CSV and XML and read them back. */
public class ImportExportTest {

	/**
	 * Folder under the fresh home where each test writes its input files and where the exports are
	 * written.
	 */
	private File dir;
	/**
	 * Answers the importer's dialogs; editColumns uses its collected messages to wait for the
	 * import to finish.
	 */
	private DialogAnswerer answers;

	@Before
	public void home() throws Exception {
		// TestHome.make also opens workspace "ws", so every table made later in the test belongs
		// to it.
		dir = new File(TestHome.make("ws"), "files");
		dir.mkdirs();
		answers = DialogAnswerer.start("Yes");
	}

	/** Sets the types in the column editor the importer opens, as a user would, and presses ok. */
	private void editColumns(String... types) throws Exception {
		// Waits up to ten seconds because the importer shows the editor only after it has read the
		// file.
		XMLMetadataEditor editor = TestUi.window(XMLMetadataEditor.class, 10000);
		// Row n of the editor's model is the file's nth column and model column 1 holds its type;
		// called with no types, the loop does nothing and the editor is confirmed as it came.
		TestUi.edt(() -> {
			JTable table = TestUi.find(editor, JTable.class);
			for (int row = 0; row < types.length; row++)
				table.getModel().setValueAt(types[row], row, 1);
		});
		// Cleared so that a success message from an earlier import cannot satisfy the wait below.
		answers.messages.clear();
		// Queued rather than clicked with a waiting call, so this thread stays free to wait for
		// the message while the import runs on the event thread.
		SwingUtilities.invokeLater(TestUi.button(editor, "ok")::doClick);
		assertTrue(answers.await("import succesfull", 15000));
	}

	@Test
	public void importCsvAndExportItWithChosenDelimiters() throws Exception {
		File csv = new File(dir, "fruit.csv");
		Files.writeString(csv.toPath(), "Name,Qty,Price,Day\n"
				+ "Apple,5,1.5,03-02-2024\n"
				+ "Kiwi,many,2.0,01-01-2024\n"
				+ "Fig,7,3.25,10-10-2023\n");
		// Table name and workspace are set before importCSV, which reads the file and opens the
		// column editor.
		Importer importer = new Importer(csv.getPath(), ImportStep.CSV);
		importer.setTablename("Fruit");
		importer.setWorkspace("ws");
		importer.importCSV();
		// Types follow the header order Name, Qty, Price, Day, and Name ends up as the key used by
		// getRecord.
		editColumns("Text", "Numeric", "Decimal", "Date");

		Table t = Table.getHandle("Fruit");
		// The header line is not a record, which leaves three data rows; only two of them pass the
		// column types.
		assertEquals(2, t.getRecCount());
		assertNull("the row with a bad number is skipped", t.getRecord("Kiwi"));
		assertEquals(7, t.getRecord("Fig").get("Qty"));
		assertEquals(3.25f, t.getRecord("Fig").get("Price"));
		// The file's day-month-year dates with dashes are stored as the same date that
		// Config.lyteRADDF reads from the dotted form.
		assertEquals(Config.lyteRADDF.parse("03.02.2024"), t.getRecord("Apple").get("Day"));

		// a second file with a header row is appended to the table that now exists, column by column
		File more = new File(dir, "more.csv");
		Files.writeString(more.toPath(), "Name,Qty,Price,Day\nPear,2,0.5,24-12-2024\n");
		importer = new Importer(more.getPath(), ImportStep.CSV);
		importer.setTablename("Fruit");
		importer.setWorkspace("ws");
		importer.importCSV();
		// No types are set, so the editor is only confirmed for the table that already exists.
		editColumns();
		t = Table.getHandle("Fruit");
		assertEquals(3, t.getRecCount());
		assertEquals(Config.lyteRADDF.parse("24.12.2024"), t.getRecord("Pear").get("Day"));

		CSVExport export = new CSVExport("Fruit", dir.getPath());
		// Field delimiter ";" and record delimiter "|": the expected text has no newlines, ends
		// with "|", and writes floats and dates in the program's own format.
		export.setDelims(";", "|");
		export.export();
		assertEquals("Apple;5;1.5;03.02.2024|Fig;7;3.25;10.10.2023|Pear;2;0.5;24.12.2024|",
				Files.readString(new File(dir, "Fruit.csv").toPath()));
	}

	@Test
	public void aTextValueWithACommaIsExportedQuoted() throws Exception {
		// TestHome.table creates and saves the table, and its first column, Name, is the key.
		Table t = TestHome.table("Paint", "Name", MetaData.STRING, "Colours", MetaData.STRING);
		TestHome.add(t, "Pen", "red, blue");
		new CSVExport("Paint", dir.getPath()).export();
		// With the default comma and newline delimiters, the cell that holds a comma is quoted so
		// it reads back as one cell.
		assertEquals("Pen,\"red, blue\"\n", Files.readString(new File(dir, "Paint.csv").toPath()));
	}

	@Test
	public void importXmlAndExportItAsXml() throws Exception {
		File xml = new File(dir, "stock.xml");
		// Pad's Count "ten" will fail the Numeric type, and "&amp;" is the XML escape for "&".
		Files.writeString(xml.toPath(), "<?xml version=\"1.0\"?>\n<shop>\n"
				+ " <Stock><Item>Pen</Item><Count>10</Count></Stock>\n"
				+ " <Stock><Item>Pad</Item><Count>ten</Count></Stock>\n"
				+ " <Stock><Item>Ink &amp; Nib</Item><Count>4</Count></Stock>\n</shop>\n");
		Importer importer = new Importer(xml.getPath(), ImportStep.XML);
		importer.setTablename("Stock");
		importer.setWorkspace("ws");
		// Each Stock element becomes a record, and its child tags Item and Count become the
		// columns.
		importer.importXML();
		editColumns("Text", "Numeric");

		Table t = Table.getHandle("Stock");
		assertEquals(2, t.getRecCount());
		assertNull("the record with a bad number is skipped", t.getRecord("Pad"));
		// The entity is decoded on import, so the key is stored as "Ink & Nib".
		assertEquals(4, t.getRecord("Ink & Nib").get("Count"));

		new XMLExport("Stock", dir.getPath()).export();
		XMLParser parser = new XMLParser(new File(dir, "Stock.xml").getPath(), 100);
		parser.parseDocument();
		// The exported file names its workspace and table; the parser reads its records back in
		// the order Pen, Ink & Nib, with the values as strings.
		assertEquals("ws", parser.getWorkspace());
		assertEquals("Stock", parser.getTablename());
		Vector records = parser.getRecords();
		assertEquals(2, records.size());
		assertEquals("Ink & Nib", ((XMLRecord) records.get(1)).getField("Item").getValue());
		assertEquals("10", ((XMLRecord) records.get(0)).getField("Count").getValue());
	}

	@Test
	public void aRepeatedTagInARecordStopsTheXmlParse() throws Exception {
		File xml = new File(dir, "bad.xml");
		// Record T carries column A twice.
		Files.writeString(xml.toPath(), "<ws><T><A>1</A><A>2</A></T></ws>");
		try {
			new XMLParser(xml.getPath(), 100).parseDocument();
			fail("a tag that repeats inside a record is rejected");
		} catch (NonUniqueColumnException expected) {
		}
	}

	@Test
	public void aCsvLineStartingWithAnEmptyCellKeepsItsColumns() throws Exception {
		File csv = new File(dir, "gaps.csv");
		Files.writeString(csv.toPath(), ",5,1.5\n");
		CSVParser parser = new CSVParser(csv.getPath(), 100);
		parser.parse();
		XMLRecord rec = (XMLRecord) parser.getRecords().get(0);
		// Columns of a headerless file are named column0, column1 and so on; the empty first cell
		// still takes column0, so 5 stays in column1.
		assertEquals("", rec.getField("column0").getValue());
		assertEquals("5", rec.getField("column1").getValue());
		assertEquals("1.5", rec.getField("column2").getValue());
	}

	@Test
	public void aQuotedCsvCellKeepsItsCommas() throws Exception {
		File csv = new File(dir, "quoted.csv");
		Files.writeString(csv.toPath(), "a,\"x, y\",\",b\",\"say \"\"hi\"\", ok\"\n");
		CSVParser parser = new CSVParser(csv.getPath(), 100);
		parser.parse();
		XMLRecord rec = (XMLRecord) parser.getRecords().get(0);
		assertEquals("a", rec.getField("column0").getValue());
		assertEquals("x, y", rec.getField("column1").getValue());
		assertEquals(",b", rec.getField("column2").getValue());
		// Inside quotes, commas are kept and a doubled quote stands for one quote, so "say ""hi"",
		// ok" gives say "hi", ok.
		assertEquals("say \"hi\", ok", rec.getField("column3").getValue());
	}
}
