/*
 * Upper-cases string values and passes other values through. setParam ignores its argument and the
 * parameter getters return null.
 */
package com.beltevex.lyteRAD.modifiers;

import java.io.Serializable;

/**
 * Modifier to set a string field to upper case
 */
public class ToUpper implements Modifier, Serializable
{
    private static final String name = "ToUpper";
        /**
         * A fixed serial version keeps stored instances readable after the class is recompiled.
         */
        static final long serialVersionUID = -5997616831270719251L;
		
	@Override public String getName() 
        {
		return name;
	}

	@Override public void setParam(String val) 
        {
		//Donothing
	}
	
	@Override
	public String getParam()
        {
		return null;
	}
	
	@Override 
	public String getParamPrompt()
        {
		return null;
	}

	@Override
	public String getDefaultParam()
        {
		return null;
	}	
	
	@Override public boolean needsParam()
        {
		return false;
	}
	
	@Override
	public boolean isNumeric()
        {
		return false;
	}
	
	@Override
	public boolean isDate()
	{
		return false;
	}
	
	@Override
	public Object apply(Object value) throws ConstraintsException
        {
		// toUpperCase() without arguments follows the default locale, and its result can be longer
		// than its input.
		if (value instanceof String)
			value = ((String)value).toUpperCase();
		
		return value;
	}
	
}
