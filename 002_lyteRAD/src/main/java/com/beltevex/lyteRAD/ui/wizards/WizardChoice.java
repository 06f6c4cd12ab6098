/*
 * A parameter that also carries an ordered list of text options, added one at a time.
 */
package com.beltevex.lyteRAD.ui.wizards;

import java.util.ArrayList;

public class WizardChoice extends WizardParameter {
    private ArrayList choices = new ArrayList();

    public WizardChoice(String txt, byte type, String name) {
        super(txt, type, name);
    }

    public void addChoice(String choice) {
        choices.add(choice);
    }

    /**
     * Returns a fresh array in insertion order.
     */
    public String[] getChoices() {
        return (String[]) choices.toArray(new String[0]);
    }
}
