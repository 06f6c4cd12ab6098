/*
 * Prepends a fixed term to string values unless the string already starts with it, so repeated
 * application adds the term only once.
 */
package com.beltevex.lyteRAD.modifiers;

import java.io.Serializable;

public class Prefix implements Modifier, Serializable
{
	private String pref;
	private static final String name = "Prefix";
	private static final String prompt = "Prefix term";
	private static final String defaultParam = "PRE-";
        /**
         * A fixed serial version lets saved instances keep deserialising after the class is
         * recompiled.
         */
        static final long serialVersionUID = 1595156623312207006L;
	
	@Override public String getName() 
	{
		return name;
	}
	@Override
	public String getParam()
	{
		return pref;
	}
	
	@Override public void setParam(String val)
	{
		pref = val;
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
	public boolean isDate()
	{
		return false;
	}
	@Override
	public Object apply(Object value) throws ConstraintsException
	{

		if (value instanceof String)
		{
			// With "PRE-", "ABC" becomes "PRE-ABC". A null or empty term, or a value that is not a
			// string, passes through untouched.
			if (pref != null && !((String)value).startsWith(pref))
			{
				value = pref + (String)value;
			}
		}
		return value;
	}
	@Override
	public boolean isNumeric() 
	{
		return false;
	}
	
	public Prefix(String pref)
	{
		this.pref = pref;
	}

}
