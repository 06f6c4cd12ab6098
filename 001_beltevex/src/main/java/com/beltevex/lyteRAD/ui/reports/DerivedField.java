package com.beltevex.lyteRAD.ui.reports;

import com.beltevex.lyteRAD.trigger.MathTrigger;

/**
 * A report column computed by a MathTrigger rather than read from the table. The report runs the
 * trigger for each record; format() then prints its latest result like a float column, adding it
 * to the subtotal when accumulate is set.
 */
public class DerivedField extends ReportField {

	private MathTrigger trigger;

	public DerivedField(MathTrigger trigger) {
		// column type 2 is a float column
		super(trigger.getVariable(), (byte) 2);
		this.trigger = trigger;
	}

	public String format() {
		return format(new Float((float) trigger.getResult()));
	}
}
