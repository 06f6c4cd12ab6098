/*
 * Appends a fixed suffix to string values and skips strings that already end with it, so applying
 * it twice gives the same result as applying it once.
 */
package com.beltevex.lyteRAD.modifiers;

import java.io.Serializable;

public class Postfix implements Modifier, Serializable
{
	private String pfix;
	private static final String name = "Postfix";
	private static final String prompt = "Postfix term";
	private static final String defaultParam = "-POST";
	
	@Override public String getName() 
	{
		return name;
	}
	@Override
	public String getParam()
	{
		return pfix;
	}
	
	@Override public void setParam(String val)
	{
		pfix = val;
	}
	
	@Override 
	public String getParamPrompt()
	{
		return prompt;
	}

	@Override
	public String getDefaultParam()
	{
		return defaultParam;
	}	
	
	@Override public boolean needsParam()
	{
		return true;
	}

	@Override
	public Object apply(Object value) throws ConstraintsException
	{
		if (value instanceof String)
		{
			// With the suffix "-POST", "ABC" becomes "ABC-POST" and "ABC-POST" stays as it is. A
			// null suffix, an empty suffix or a value that is not a string leaves the value
			// unchanged.
			if (pfix != null && !((String)value).endsWith(pfix))
			{
				value = (String)value + pfix;
			}
		}
		return value;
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
	
	public Postfix(String pfix)
	{
		this.pfix = pfix;
	}

}
