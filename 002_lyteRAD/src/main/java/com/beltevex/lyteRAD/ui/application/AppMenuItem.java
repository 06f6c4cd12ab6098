/*
 * A menu item paired with an AppButton: it takes the button's text once at construction and keeps
 * the button for getAppButton.
 */
package com.beltevex.lyteRAD.ui.application;

public class AppMenuItem extends XMenuItem {
    
    private AppButton appButton;

    public AppMenuItem(AppButton appButton) {
        super(appButton.getText());
        this.setAppButton(appButton);
    }

    public AppButton getAppButton() {
        return appButton;
    }

    public void setAppButton(AppButton appButton) {
        this.appButton = appButton;
    }
}
