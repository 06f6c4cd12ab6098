/*
 * A mutable description of one wizard input. Its type code selects the widget WizardFrame builds,
 * value holds the user's entry, and defaultVal is the fallback shown when value is null.
 * paramForParams carries data for the specific type: a String array of choices for CHOICE, or a
 * FileChooserParams for FILE.
 */
package com.beltevex.lyteRAD.ui.wizards;

public class WizardParameter {

	/**
	 * WizardFrame's switches match these codes; any other code gets an empty row and stores
	 * nothing.
	 */
	public static final byte TEXTFIELD = 1;
	public static final byte WORKSPACE = 2;
	public static final byte WIDGET = 3;
	public static final byte CHOICE = 4;
	public static final byte TABLE = 5;
	public static final byte METADATA = 6;
	public static final byte FILE = 7;
	public static final byte TEXTAREA = 8;

	public static int OPTIONS;
	private String displayText;
	private String name;
	private Object value;
	private Object defaultVal = null;
	private byte type;
	private Object paramForParams;

	public WizardParameter( String txt, byte type, String name, Object defaultVal ) {
		this.defaultVal = defaultVal;
		this.name = name;
		this.type = type;
		this.displayText = txt;
	}
	/**
	 * Leaves defaultVal null, so an empty field shows nothing until a value is set.
	 */
	public WizardParameter( String txt, byte type, String name ) {
		this.name = name;
		this.type = type;
		this.displayText = txt;

	}

	public Object getDefaultValue() {
		return defaultVal;

	}
	public String getDisplayText() {
		return displayText;
	}

	public void setDisplayText( String displayText ) {
		this.displayText = displayText;
	}

	public Object getValue() {
		return value;
	}

	public void setValue( Object value ) {
		this.value = value;
	}

	public byte getType() {
		return type;
	}

	public void setType( byte type ) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName( String name ) {
		this.name = name;
	}

	public Object getParamForParams() {
		return paramForParams;
	}

	public void setParamForParams( Object paramForParams ) {
		this.paramForParams = paramForParams;
	}
}
