/*
 * Tests Modify Table Schema from the Tables menu. The first test edits Customers through the
 * TableEditor: it adds Email and deletes Phone, then adds a link, a trigger and a multi-item
 * column through their wizards. It saves, reloads and checks the metadata, the kept row and the
 * trigger firing. The second test deletes an existing trigger row, and the third adds a NonEmpty
 * constraint on Town and checks an add-row form against it.
 */
package com.beltevex.lyteRAD.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beltevex.abiki.TableEditor;
import com.beltevex.lyteRAD.DialogAnswerer;
import com.beltevex.lyteRAD.LinkElement;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.TestHome;
import com.beltevex.lyteRAD.TestUi;
import com.beltevex.lyteRAD.modifiers.XConstraintsWizard;
import com.beltevex.lyteRAD.trigger.MathTrigger;
import com.beltevex.lyteRAD.ui.XTrigger.XTriggerChooser;
import com.beltevex.lyteRAD.ui.widgets.XAddRowPane;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

/** Modify Table Schema adds and deletes columns, a link, a trigger, a multi-item column, and a NonEmpty constraint. */
public class TableSchemaTest {

	@Test
	public void modifySchemaFromTheTablesMenu() throws Exception {
		TestHome.make("schema");
		// Cities is the link target and Visits the trigger target. Customers starts with one row,
		// Zed, to show that data survives the schema changes.
		TestHome.add(TestHome.table("Cities", "City", MetaData.STRING), "Paris");
		TestHome.table("Visits", "Who", MetaData.STRING);
		TestHome.add(TestHome.table("Customers", "Name", MetaData.STRING, "Phone", MetaData.STRING), "Zed", "123");
		DialogAnswerer.start("Yes");
		Xlaunch xl = ShellUi.newXlaunch();
		ShellUi.tableAction(xl, "Customers", "Modify Table Schema");
		TableEditor editor = TestUi.find(xl, TableEditor.class);

		TablesCreateTest.addField(editor, "Email", "Text");
		JTable fields = TestUi.find(editor, JTable.class);
		// Row 1 of the field grid is Phone, because the new Email row is appended after Name and
		// Phone.
		TestUi.edt(() -> fields.setRowSelectionInterval(1, 1)); // Phone
		TestUi.click(TestUi.button(editor, "Delete Field"));

		TablesCreateTest.addField(editor, "HomeCity", "Link");
		XLinkWizard link = TestUi.window(XLinkWizard.class);
		// The first combo box picks the linked table and the second its field, which gives
		// HomeCity a link to Cities.City.
		TestUi.edt(() -> TestUi.all(link, JComboBox.class).get(0).setSelectedItem("Cities"));
		TestUi.edt(() -> TestUi.all(link, JComboBox.class).get(1).setSelectedItem("City"));
		TestUi.click(TestUi.button(link, "Ok"));

		TablesCreateTest.addField(editor, "LogVisit", "Trigger");
		XTriggerChooser chooser = TestUi.window(XTriggerChooser.class);
		TestUi.click(TestUi.button(chooser, "Ok")); // "Add a new entry"
		TriggerBuilder builder = TestUi.window(TriggerBuilder.class);
		// The builder fills Visits' Who from this table's Name, so adding a Customers row copies
		// its name into Visits.
		TestUi.edt(() -> TestUi.all(builder, JComboBox.class).get(0).setSelectedItem("Visits"));
		TestUi.edt(() -> TestUi.all(builder, JComboBox.class).get(1).setSelectedItem("Name")); // Visits.Who <- Name
		TestUi.click(TestUi.button(builder, "Ok"));
		// The trigger appears as the last row of the field grid, with Trigger in column 1.
		assertEquals("Trigger", fields.getValueAt(fields.getRowCount() - 1, 1));

		TablesCreateTest.addField(editor, "Orders", "Multi Item");
		XMultiItemWizard multi = TestUi.window(XMultiItemWizard.class);
		TestUi.click(TestUi.find(multi, JCheckBox.class));
		TestUi.edt(() -> TestUi.all(multi, JComboBox.class).get(0).setSelectedItem("Visits"));
		TestUi.click(TestUi.button(multi, "Ok"));
		TestUi.click(TestUi.button(editor, "Save Table"));

		// The held handles are cleared so that Customers is read back as Save Table stored it.
		Table.clearHandles();
		Table customers = Table.getHandle("Customers");
		MetaData md = customers.metaData;
		// A column number of -1 means Phone is no longer a column.
		assertEquals(-1, md.getColNum("Phone"));
		assertEquals(MetaData.STRING, md.getColumnType("Email"));
		LinkElement homeCity = (LinkElement) md.getElement(md.getColNum("HomeCity"));
		assertEquals("Cities", homeCity.getLinkTable());
		assertEquals("City", homeCity.getLinkField());
		// Orders is the only complex-data entry and LogVisit the only trigger.
		assertEquals(1, md.getComplexData().size());
		assertEquals(1, md.getTriggers().size());
		assertEquals("Zed", customers.getRecord("Zed").get("Name")); // rows keep their data through the changes

		Record ann = customers.createEmptyRec();
		ann.set("Name", "Ann");
		ann.set("Email", "ann@example.org");
		ann.set("HomeCity", "Paris");
		customers.addRecord(ann); // the trigger adds Ann to Visits
		// The trigger's copy is looked up under ANN, in capitals.
		assertTrue(Table.getHandle("Visits").recExists("ANN"));
	}

	@Test
	public void aTriggerIsListedAndDeleted() throws Exception {
		TestHome.make("trigger");
		Table sales = TestHome.table("Sales", "Item", MetaData.STRING);
		// A MathTrigger named Total is attached in code and saved, so the editor lists it as a row
		// under Item.
		sales.addTrigger("Total", new MathTrigger("Sales", "Total"));
		sales.save();
		DialogAnswerer.start("Yes");
		Xlaunch xl = ShellUi.newXlaunch();
		ShellUi.tableAction(xl, "Sales", "Modify Table Schema");
		TableEditor editor = TestUi.find(xl, TableEditor.class);
		JTable fields = TestUi.find(editor, JTable.class);
		// Row 0 is Item and row 1 is the trigger Total, which Delete Field then removes.
		assertEquals("Total", fields.getValueAt(1, 0));
		TestUi.edt(() -> fields.setRowSelectionInterval(1, 1));
		TestUi.click(TestUi.button(editor, "Delete Field"));
		Table.clearHandles();
		assertEquals(0, Table.getHandle("Sales").metaData.getTriggers().size());
	}

	@Test
	public void nonEmptyConstraintRefusesAnEmptyField() throws Exception {
		TestHome.make("constraint");
		TestHome.table("People", "Name", MetaData.STRING, "Town", MetaData.STRING);
		Xlaunch xl = ShellUi.newXlaunch();
		ShellUi.tableAction(xl, "People", "Modify Table Schema");
		TableEditor editor = TestUi.find(xl, TableEditor.class);
		// Constraints is reached through the editor's popup menu field rather than through a
		// button.
		TestUi.click(TestUi.button((JPopupMenu) TestUi.field(editor, "popup"), "Constraints"));
		XConstraintsWizard wizard = TestUi.window(XConstraintsWizard.class);
		JList available = TestUi.find(wizard, JList.class);
		// The combo box picks the column and the list picks the constraint; >> and Done then apply
		// it.
		TestUi.edt(() -> {
			TestUi.all(wizard, JComboBox.class).get(0).setSelectedItem("Town");
			available.setSelectedValue("NonEmpty", false);
		});
		TestUi.click(TestUi.button(wizard, ">>"));
		TestUi.click(TestUi.button(wizard, "Done"));
		Table.clearHandles();
		assertEquals("NonEmpty", ((com.beltevex.lyteRAD.modifiers.Modifier) Table.getHandle("People").metaData.getModifiers("Town").get(0)).getName());

		// The form is built directly for People without the desktop; fields[0] is Name and
		// fields[1] is Town.
		XAddRowPane form = TestUi.edt(() -> new XAddRowPane("People"));
		Component[] fields = (Component[]) TestUi.field(form, "textfields");
		TestUi.edt(() -> ((JTextField) fields[0]).setText("Bo"));
		TestUi.click(TestUi.button(form, "Save"));
		// With Town empty, the NonEmpty constraint refuses the save and no row is stored.
		assertEquals(0, Table.getHandle("People").getRecCount());
		TestUi.edt(() -> ((JTextField) fields[1]).setText("Oslo"));
		TestUi.click(TestUi.button(form, "Save"));
		// Once Town has a value, the same form saves the row.
		assertEquals(1, Table.getHandle("People").getRecCount());
	}
}
