/*
 * Describes a hidden user-management widget. Its constructor shows only a placeholder label, its
 * name, description and both icons are fixed values, and render does nothing, so the widget
 * carries metadata but has no runtime behaviour.
 */
package com.beltevex.lyteRAD.ui.widgets;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class Credentials extends AbstractWidget {

	public Credentials(boolean preview) {
		super(preview);
		add(new JLabel("No Preview Available"));
	}

	public ImageIcon getLargeIcon() {
		return new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/tab_go.png"));
	}

	@Override
	public String getDescription() {
		return "Create Roles for different menu access. Create users based on rolescredentials of user established based on role.";
	}

	@Override
	public String getName() {
		return "User Managment for the application";
	}

	@Override
	public void render() {

	}

	public ImageIcon getIcon() {
		return new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/lock.png"));
	}
	
	
	/**
	 * Returning true keeps this widget flagged as hidden.
	 */
	@Override
	public boolean isHidden()
	{
		return true;
	}
}
