/*
 * Checked error for wizard steps; Wizard.next shows its message and closes the frame.
 */
package com.beltevex.lyteRAD.ui.wizards;

public class WizardException extends Exception {
    public WizardException(String message) {
        super(message);
    }
}
