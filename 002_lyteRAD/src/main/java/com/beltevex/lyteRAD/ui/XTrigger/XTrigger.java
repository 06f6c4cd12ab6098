/*
 * Contract for a trigger-parameter panel: accepts help text, builds the Trigger.
 */
package com.beltevex.lyteRAD.ui.XTrigger;

import com.beltevex.lyteRAD.trigger.Trigger;

public interface XTrigger {

	public void setHelpText(String txt);

	public Trigger getTrigger();
}
