/*
 * Lower-cases string values and returns every other value unchanged. It takes no parameter, so its
 * parameter getters return null.
 */
package com.beltevex.lyteRAD.modifiers;

import java.io.Serializable;

public class ToLower implements Modifier, Serializable {

    private static final String name = "ToLower";
		
	@Override public String getName() {
		return name;
	}

	@Override public void setParam(String val) {
		//Donothing
	}
	
	@Override
	public String getParam() {
		return null;
	}
	
	@Override 
	public String getParamPrompt() {
		return null;
	}

	@Override
	public String getDefaultParam() {
		return null;
	}	
	
	@Override public boolean needsParam() {
		return false;
	}
	
	@Override
	public boolean isNumeric() {
		return false;
	}
	
	@Override
	public boolean isDate()
	{
		return false;
	}
	
	@Override
	public Object apply(Object value) throws ConstraintsException {
		// toLowerCase() without arguments uses the default locale, so results can differ between
		// machines.
		if (value instanceof String)
			value = ((String)value).toLowerCase();
		
		return value;
	}
	
}
