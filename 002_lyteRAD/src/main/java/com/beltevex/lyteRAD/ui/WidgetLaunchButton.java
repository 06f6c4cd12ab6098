package com.beltevex.lyteRAD.ui;

import javax.swing.JButton;

/**
 * Button carrying a widget class name, read back through getWidgetClass.
 */
public class WidgetLaunchButton extends JButton {

	private String widgetClass;

	/**
	 * Creates a button with text.
	 * 
	 * @param title
	 *            Text of button
	 */
	public WidgetLaunchButton(String title, String widgetClass) {
		super(title);
		this.widgetClass = widgetClass;

	}

	public String getWidgetClass() {
		return widgetClass;
	}
}
