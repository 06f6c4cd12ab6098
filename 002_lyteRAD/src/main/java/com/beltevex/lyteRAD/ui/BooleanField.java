package com.beltevex.lyteRAD.ui;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class BooleanField extends JTextField {
	
	public BooleanField( int cols ) {
		super( cols );
	}
	
	public BooleanField() {
		super();
	}
	
	protected Document createDefaultModel() {
		return new BooleanDocument();
	}
		
	// replaces the content with either True or False on every insert
	static class BooleanDocument extends PlainDocument {
		public void insertString( int offset, String text, 
				AttributeSet attributes ) throws BadLocationException {
		
			if ( text == null) return;

			// The content always ends with an implicit newline, so length minus 1 is the text
			// length, and the whole existing text is removed.
			super.remove(0, getContent().length() - 1);
			// only assume the first character for Y or T
			// and set the value to true or false
			if(text.charAt(0) == 't' || text.charAt(0) == 'T' ||
					text.charAt(0) == 'y' || text.charAt(0) == 'Y'
			){
				super.insertString( 0, new String("True"), attributes );
			}
			else{
				super.insertString( 0, new String("False"), attributes );
			}			
		}
	}
}
