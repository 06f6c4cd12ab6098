/*
 * Button that carries one attached object, set by whichever constructor built it: an application
 * component, a Swing component or a widget, so the other two getters return null. Its toString
 * returns the label text, so it shows by that text wherever its string form is used.
 */
package com.beltevex.lyteRAD.ui.application;

import com.beltevex.lyteRAD.ui.widgets.AbstractWidget;

import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * A button that carries an associated component or widget.
 */
public class AppButton extends JButton
{
    private AppComponent appComponent;
    private JComponent actionableComp;
    private AbstractWidget widget;

    public AppButton (String buttonText, AppComponent ac)
    {
        super (buttonText);
        appComponent = ac;
    }

    public AppButton (String buttonText, JComponent ac)
    {
        super (buttonText);
        actionableComp = ac;
    }

    public AppButton (String buttonText, AbstractWidget widget)
    {
        super (buttonText);
        this.widget = widget;
    }

    public AppComponent getAppComponent ()
    {
        return this.appComponent;
    }

    public JComponent getActionableComp ()
    {
        return this.actionableComp;
    }

    public AbstractWidget getWidget ()
    {
        return this.widget;
    }

    public String toString ()
    {
        return this.getText ();
    }
}
