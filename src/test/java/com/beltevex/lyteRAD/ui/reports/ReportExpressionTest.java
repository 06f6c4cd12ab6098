package com.beltevex.lyteRAD.ui.reports;

import static org.junit.Assert.assertTrue;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.query.Query;
import com.beltevex.lyteRAD.trigger.MathTrigger;

import org.junit.Test;

/** Subtotals of a report: the expression when there are no derived fields (Report keeps them null), derived fields per group. */
public class ReportExpressionTest {

	@Test
	public void expressionOverColumnSubtotalsNeedsNoDerivedFields() throws Exception {
		Gui.sales();
		Report rep = new Report("Sales", "Qty", new ReportField[0]);
		rep.getReportFields()[1].setAccumulate(true);
		ReportExpression expr = new ReportExpression("Units = ");
		expr.add('+', "Qty");
		rep.setExpression(expr);
		rep.generate();
		assertTrue(rep.getPage(0), rep.getPage(0).contains("Units = 10.0"));
	}

	@Test
	public void derivedFieldSubtotalsRestartForEachGroup() throws Exception {
		Gui.sales();
		MathTrigger trigger = new MathTrigger("Sales", "Amount");
		trigger.setMathExpr("$Sales.Qty$*$Sales.Price$");
		DerivedField amount = new DerivedField(trigger);
		amount.setAccumulate(true);
		Report rep = new Report("Sales", "Amounts", new ReportField[0], new DerivedField[] { amount });
		rep.getMathTriggers().add(trigger);
		rep.query = new Query("Sales");
		rep.query.setGroupBy("Item");
		rep.generate();
		// one row per Item: each group's subtotal is its own row's Qty * Price
		for (double total : new double[] { 4.5, 4.0, 2.5 })
			assertTrue(rep.getPage(0), rep.getPage(0).contains("<b>" + Config.lyteRADNF.format(total) + "</b>"));
	}
}
