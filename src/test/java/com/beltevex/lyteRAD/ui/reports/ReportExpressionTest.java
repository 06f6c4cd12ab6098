package com.beltevex.lyteRAD.ui.reports;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The subtotal expression of a report that has no derived fields (Report keeps them null). */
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
}
