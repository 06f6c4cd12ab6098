/*
 * Clamps Integer and Float values into bounds read from a "lower-upper" parameter text. setParam
 * and the String constructor both reparse that text, and apply leaves values of any other type
 * unchanged.
 */
package com.beltevex.lyteRAD.modifiers;

import java.io.Serializable;

/**
 * Define a range for a numeric value, any values outside this range will be
 * set to the maximum or minumim values.
 */
public class RangeLimiter implements Modifier, Serializable
{
	String range;
	/**
	 * Both limits stay 0 until a range with a dash after index 0 is parsed.
	 */
	float upper;
	float lower;
	private static final String name = "RangeLimiter";
	private static final String prompt = "Range";
	private static final String defaultParam = "0-99";
        static final long serialVersionUID = 5561739218905452963L;
	
	@Override public String getName() 
	{
		return name;
	}
	
	@Override public void setParam(String val)
	{
		range = val;
		parse();
	}
	
	@Override
	public String getParam()
	{
		return range;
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

	public float getUpperLimit()
	{
		return upper;
	}
	
	public float getLowerLimit()
	{
		return lower;
	}
	
	@Override
	public boolean isDate()
	{
		return false;
	}
	
	public RangeLimiter(Object limits)
	{
		if (limits instanceof String)
		{
			range = (String)limits;
			parse();
		}
	}
	
	private void parse()
	{
                if (range == null)
                    return;
                
		// Only the first dash splits the text, so "0-99" gives lower 0 and upper 99, and a text
		// that starts with a minus sign is not split. Float.parseFloat throws
		// NumberFormatException on a bad half, and that exception reaches the caller.
		int index = range.indexOf("-");
		
		if (index > 0)
		{
			lower = Float.parseFloat(range.substring(0, index));
			upper = Float.parseFloat(range.substring(index + 1));
		}
	}


	@Override
	public boolean isNumeric() 
	{
		return true;
	}

	@Override
	public Object apply(Object value) throws ConstraintsException 
	{
		Object retVal = value;
		
		if (value instanceof Integer)
		{
			int testVal = (Integer)value;
			// The upper limit is tested first. For an Integer the float limit is truncated, so
			// with an upper limit of 99.5 the value 100 becomes 99.
			if (testVal > upper)
				retVal = new Integer((int)upper);
			else if (testVal < lower)
				retVal = new Integer((int)lower);
		}
		else if (value instanceof Float)
		{
			float testVal = (Float)value;
			if (testVal > upper)
				retVal = new Float(upper);
			else if (testVal < lower)
				retVal = new Float(lower);
		}
		
		return retVal;
	}

}
