/*
 * Button that holds the text component it fills; setTextField writes the given text there and
 * ignores null.
 */
package com.beltevex.lyteRAD.ui;

import javax.swing.JButton;
import javax.swing.text.JTextComponent;

@SuppressWarnings("serial")
public class FileBrowseButton extends JButton {
	private JTextComponent textfield;

	public FileBrowseButton(String text, JTextComponent textfield) {
		super(text);
		this.textfield = textfield;
	}
	public void setTextField(String text){
		if(text==null)return;
		this.textfield.setText(text);
	}
}
