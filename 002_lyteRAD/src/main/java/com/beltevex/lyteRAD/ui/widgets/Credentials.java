/*
 * A hidden widget with an empty render(); it shows only a "No Preview Available" label and
 * contributes a description, a name and a lock icon.
 */
package com.beltevex.lyteRAD.ui.widgets;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Hidden widget for role based user management of the application.
 *
 */
public class Credentials  extends AbstractWidget{

    public Credentials(boolean preview) {
        super(preview);
        add(new JLabel("No Preview Available"));
    }

    @Override
    public String getDescription() {return "Create Roles for different menu access. Create users based on rolescredentials of user established based on role.";}

    @Override
    public String getName() {return "User Managment for the application";}

    @Override
    public void render() {
    }

    public ImageIcon getIcon(){return new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/lock.png"));}

    /**
     * This overrides the inherited default of false, so the widget is reported as hidden.
     */
    @Override
    public boolean isHidden() { return true; }

}
