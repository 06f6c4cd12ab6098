/*
 * Builds three tables in a fresh workspace: Items keyed by name, an empty Log, and Orders whose
 * Item field links to Items. It attaches a math trigger, an add-row trigger and an update-field
 * trigger to Orders, adds orders, and checks each trigger's effect. It checks again after the
 * table handles are dropped and Orders is reloaded. A second test feeds arithmetic strings to
 * Expression and checks precedence, left-to-right grouping, percent, true division and the refusal
 * of unbalanced brackets.
 */
package com.beltevex.lyteRAD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.beltevex.lyteRAD.math.Expression;
import com.beltevex.lyteRAD.math.InvalidExpressionException;
import com.beltevex.lyteRAD.query.Query;
import com.beltevex.lyteRAD.trigger.AddRowTrigger;
import com.beltevex.lyteRAD.trigger.MathTrigger;
import com.beltevex.lyteRAD.trigger.Trigger;
import com.beltevex.lyteRAD.trigger.TriggerParameter;
import com.beltevex.lyteRAD.trigger.UpdateFieldTrigger;

import org.junit.Test;

/** Triggers that run when a record is added (math, add-row, update-field) and the expression evaluator they use. */
public class TriggerMathTest {

	/**
	 * Adds one order and saves it at once; the caller reads trigger results straight after this
	 * returns, so the triggers are expected to have run by then.
	 */
	private static void order(Table orders, int no, String item, int qty) throws Exception {
		Record rec = orders.createEmptyRec();
		rec.set("No", no);
		rec.set("Item", item);
		rec.set("Qty", qty);
		orders.addRecord(rec);
		orders.save();
	}

	@Test
	public void triggersRunWhenARecordIsAdded() throws Exception {
		TestHome.make("ws");
		MetaData md = new MetaData();
		md.add("Item", MetaData.STRING);
		md.add("Price", MetaData.FLOAT);
		md.add("Stock", MetaData.INTEGER);
		// Key column 0 is Item, so Items rows are fetched by the item name; the later lookup with
		// "PEN" expects the stored "Pen" to be found.
		md.setKey(0);
		Table items = TableFactory.createTableImpl("Items", md);
		Record pen = items.createEmptyRec();
		pen.set("Item", "Pen");
		pen.set("Price", 1.25f);
		pen.set("Stock", 10);
		items.addRecord(pen);
		items.save();

		md = new MetaData();
		md.add("No", MetaData.INTEGER);
		md.add("Qty", MetaData.INTEGER);
		md.setKey(0);
		// Log is saved empty so the add-row trigger has a destination table in the workspace
		// before any order arrives.
		TableFactory.createTableImpl("Log", md).save();

		md = new MetaData();
		md.add("No", MetaData.INTEGER);
		// The link from Orders.Item to Items.Item is what lets the expression reach $Items.Price$
		// for the ordered item.
		md.addLink("Item", MetaData.LINK, "Items", "Item");
		md.add("Qty", MetaData.INTEGER);
		md.setKey(0);
		Table orders = TableFactory.createTableImpl("Orders", md);

		MathTrigger total = new MathTrigger("Orders", "Total");
		// For the first order of 3 Pens at 1.25 this gives Total = 3 * 1.25 = 3.75.
		total.setMathExpr("Total=$Orders.Qty$*$Items.Price$");
		orders.addTrigger("Total", total);
		Trigger log = new AddRowTrigger("Log");
		log.setSourceTablename("Orders");
		log.setDestTablename("Log");
		log.addParameter(new TriggerParameter("No", "No", Trigger.PARAMCOPY));
		log.addParameter(new TriggerParameter("Qty", "Qty", Trigger.PARAMCOPY));
		orders.addTrigger("Log", log);
		Trigger stock = new UpdateFieldTrigger("Stock");
		stock.setSourceTablename("Orders");
		stock.setDestTablename("Items");
		Query match = new Query("Items");
		// "$Item$" is filled from the incoming order's Item field, so the query matches the Items
		// row being ordered.
		match.addQueryParameter("Item", "$Item$", '=', MetaData.STRING);
		stock.setQuery(match);
		// PARAMSUBTRACT takes the order's Qty from the matched row's Stock: 10 - 3 = 7 after the
		// first order.
		stock.addParameter(new TriggerParameter("Qty", "Stock", Trigger.PARAMSUBTRACT));
		orders.addTrigger("Stock", stock);

		order(orders, 1, "Pen", 3);
		assertEquals("Total", total.getVariable());
		assertEquals(3.75, total.getResult(), 1e-6);
		assertEquals(1, Table.getHandle("Log").getRecCount());
		assertEquals(3, Table.getHandle("Log").getRecord("1").get("Qty"));
		assertEquals(7, Table.getHandle("Items").getRecord("Pen").get("Stock"));

		// the triggers are kept with the table and run again after a reload
		Table.clearHandles();
		// After clearHandles this handle is read back from storage, so the triggers that fire next
		// come from the saved table definition, not from the objects built above.
		orders = Table.getHandle("Orders");
		order(orders, 2, "Pen", 4);
		// 4 * 1.25 = 5.0; index 0 is expected to be the math trigger, the first one added.
		assertEquals(5.0, ((MathTrigger) orders.metaData.getTrigger(0)).getResult(), 1e-6);
		assertEquals(2, Table.getHandle("Log").getRecCount());
		// Stock goes from 7 to 7 - 4 = 3.
		assertEquals(3, Table.getHandle("Items").getRecord("PEN").get("Stock"));
	}

	@Test
	public void expressions() throws Exception {
		// Multiplication binds tighter: 2 + (3 * 4) = 14, not (2 + 3) * 4 = 20.
		assertEquals(14.0, new Expression("2 + 3 * 4").getResult(), 1e-9);
		assertEquals(20.0, new Expression("(2+3)*4").getResult(), 1e-9);
		assertEquals(14.0, new Expression("2*(3+4)").getResult(), 1e-9);
		// Subtraction groups from the left: (8 - 3) - 2 = 3; grouping from the right would give 7.
		assertEquals(3.0, new Expression("8-3-2").getResult(), 1e-9);
		// Division also groups from the left: (8 / 2) / 2 = 2, not 8 / (2 / 2) = 8.
		assertEquals(2.0, new Expression("8/2/2").getResult(), 1e-9);
		// The percent sign scales 10 to a hundredth, so 200 * 0.10 = 20.
		assertEquals(20.0, new Expression("200*10%").getResult(), 1e-9);
		// Integer operands still give a fractional result: 3.5, not 3.
		assertEquals(3.5, new Expression("7/2").getResult(), 1e-9);
		try {
			// The constructor itself throws, so the string is parsed when the Expression is made,
			// not when the result is asked for.
			new Expression("(2+3");
			fail("unbalanced braces are rejected");
		} catch (InvalidExpressionException expected) {
		}
	}
}
