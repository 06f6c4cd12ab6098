package com.beltevex.lyteRAD.ui.widgets;

import javax.swing.ImageIcon;

/**
 * Icons used to represent a widget.
 */
public interface Widget {

	/**
	 * Returns the Icon to be used for representing a widget.
	 * 
	 * @return ImageIcon Icon to be used for representing the widget
	 */
	public ImageIcon getIcon();

  /**
   * Larger counterpart of getIcon; the widgets here load both from classpath images.
   */
  public abstract ImageIcon getLargeIcon();
}
