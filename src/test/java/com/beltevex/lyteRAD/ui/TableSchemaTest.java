package com.beltevex.lyteRAD.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beltevex.abiki.TableEditor;
import com.beltevex.lyteRAD.DialogAnswerer;
import com.beltevex.lyteRAD.LinkElement;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.TableFactory;
import com.beltevex.lyteRAD.TestHome;
import com.beltevex.lyteRAD.modifiers.XConstraintsWizard;
import com.beltevex.lyteRAD.ui.XTrigger.XTriggerChooser;
import com.beltevex.lyteRAD.ui.graphics.ConstraintsShape;
import com.beltevex.lyteRAD.ui.widgets.XAddRowPane;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

/** Issue 5, job 2: Modify Table Schema adds and deletes columns, a link, a trigger, a multi-item column, and a NonEmpty constraint. */
public class TableSchemaTest {

	static Table table(String name, String... textCols) throws Exception {
		MetaData md = new MetaData();
		for (String col : textCols)
			md.add(col, MetaData.STRING);
		md.setKey(0);
		Table t = TableFactory.createTableImpl(name, md);
		t.save();
		return t;
	}

	static List<JComboBox> combos(Container c) {
		return ShellUi.all(c).stream().filter(x -> x instanceof JComboBox).map(x -> (JComboBox) x).collect(Collectors.toList());
	}

	@Test
	public void modifySchemaFromTheTablesMenu() throws Exception {
		TestHome.make("schema");
		Table cities = table("Cities", "City");
		Record paris = cities.createEmptyRec();
		paris.set("City", "Paris");
		cities.addRecord(paris);
		cities.save();
		table("Visits", "Who");
		Table before = table("Customers", "Name", "Phone");
		Record zed = before.createEmptyRec();
		zed.set("Name", "Zed");
		zed.set("Phone", "123");
		before.addRecord(zed);
		before.save();
		DialogAnswerer.start("Yes");
		Xlaunch xl = ShellUi.newXlaunch();
		ShellUi.followMenuLink(xl, "MENU_TABLES");
		JList list = ShellUi.find(xl, JList.class);
		ShellUi.onEdt(() -> list.setSelectedValue("Customers", false));
		ShellUi.click(ShellUi.button(xl, "Modify Table Schema"));
		TableEditor editor = ShellUi.find(xl, TableEditor.class);

		TablesCreateTest.addField(editor, "Email", "Text");
		JTable fields = ShellUi.find(editor, JTable.class);
		ShellUi.onEdt(() -> fields.setRowSelectionInterval(1, 1)); // Phone
		ShellUi.click(ShellUi.button(editor, "Delete Field"));

		TablesCreateTest.addField(editor, "HomeCity", "Link");
		XLinkWizard link = ShellUi.window(XLinkWizard.class, 5000);
		ShellUi.onEdt(() -> combos(link).get(0).setSelectedItem("Cities"));
		ShellUi.onEdt(() -> combos(link).get(1).setSelectedItem("City"));
		ShellUi.click(ShellUi.button(link, "Ok"));

		TablesCreateTest.addField(editor, "LogVisit", "Trigger");
		XTriggerChooser chooser = ShellUi.window(XTriggerChooser.class, 5000);
		ShellUi.click(ShellUi.button(chooser, "Ok")); // "Add a new entry"
		TriggerBuilder builder = ShellUi.window(TriggerBuilder.class, 5000);
		ShellUi.onEdt(() -> combos(builder).get(0).setSelectedItem("Visits"));
		ShellUi.onEdt(() -> combos(builder).get(1).setSelectedItem("Name")); // Visits.Who <- Name
		ShellUi.click(ShellUi.button(builder, "Ok"));

		TablesCreateTest.addField(editor, "Orders", "Multi Item");
		XMultiItemWizard multi = ShellUi.window(XMultiItemWizard.class, 5000);
		ShellUi.click(ShellUi.find(multi, JCheckBox.class));
		ShellUi.onEdt(() -> combos(multi).get(0).setSelectedItem("Visits"));
		ShellUi.click(ShellUi.button(multi, "Ok"));
		ShellUi.click(ShellUi.button(editor, "Save Table"));

		Table.clearHandles();
		Table customers = Table.getHandle("Customers");
		MetaData md = customers.metaData;
		assertEquals(-1, md.getColNum("Phone"));
		assertEquals(MetaData.STRING, md.getColumnType("Email"));
		LinkElement homeCity = (LinkElement) md.getElement(md.getColNum("HomeCity"));
		assertEquals("Cities", homeCity.getLinkTable());
		assertEquals("City", homeCity.getLinkField());
		assertEquals(1, md.getComplexData().size());
		assertEquals(1, md.getTriggers().size());
		assertEquals("Zed", customers.getRecord("Zed").get("Name")); // rows keep their data through the changes

		Record ann = customers.createEmptyRec();
		ann.set("Name", "Ann");
		ann.set("Email", "ann@example.org");
		ann.set("HomeCity", "Paris");
		customers.addRecord(ann); // the trigger adds Ann to Visits
		assertTrue(Table.getHandle("Visits").recExists("ANN"));
	}

	@Test
	public void nonEmptyConstraintRefusesAnEmptyField() throws Exception {
		TestHome.make("constraint");
		Table.clearHandles();
		Table people = table("People", "Name", "Town");
		XConstraintsWizard wizard = new XConstraintsWizard(people.metaData,
				new ConstraintsShape(0, 0, new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "Const", people));
		JList available = (JList) ShellUi.all(wizard).stream().filter(x -> x instanceof JList).findFirst().get();
		ShellUi.onEdt(() -> {
			combos(wizard).get(0).setSelectedItem("Town");
			available.setSelectedValue("NonEmpty", false);
		});
		ShellUi.click(ShellUi.button(wizard, ">>"));
		ShellUi.click(ShellUi.button(wizard, "Done"));
		Table.clearHandles();
		assertEquals("NonEmpty", ((com.beltevex.lyteRAD.modifiers.Modifier) Table.getHandle("People").metaData.getModifiers("Town").get(0)).getName());

		XAddRowPane form = ShellUi.onEdt(() -> new XAddRowPane("People"));
		Component[] fields = (Component[]) field(form, "textfields");
		ShellUi.onEdt(() -> ((JTextField) fields[0]).setText("Bo"));
		ShellUi.click(ShellUi.button(form, "Save"));
		assertEquals(0, Table.getHandle("People").getRecCount());
		ShellUi.onEdt(() -> ((JTextField) fields[1]).setText("Oslo"));
		ShellUi.click(ShellUi.button(form, "Save"));
		assertEquals(1, Table.getHandle("People").getRecCount());
	}

	static Object field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
