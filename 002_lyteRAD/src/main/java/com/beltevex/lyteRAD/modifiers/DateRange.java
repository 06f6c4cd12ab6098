/*
 * Clamps date strings into a configured range. The parameter text is split at its first dash, and
 * each half is parsed with the shared format in Config into the lower and upper limit. apply
 * parses a string value the same way, replaces it with the nearer limit when it falls outside, and
 * returns that limit formatted with the same format.
 */
package com.beltevex.lyteRAD.modifiers;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

/**
 * Date range constraint
 */
public class DateRange implements Modifier, Serializable
{
	String range;
	Date upper;
	Date lower;
	private static final String name = "DateRange";
	private static final String prompt = "Range";
	private static final String defaultParam = "1.12.2009-1.12.2010";
	/**
	 * Set once when the class loads. parseValue falls back to it for text it cannot parse, so such
	 * a value is clamped as if it were that moment.
	 */
	private static Date TODAY = new Date();
	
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
		
	public Date getUpperLimit()
	{
		return upper;
	}
	
	public Date getLowerLimit()
	{
		return lower;
	}
	@Override
	public boolean isDate()
	{
		return true;
	}
	
	public DateRange(Object limits)
	{
		if (limits instanceof String)
		{
			range = (String)limits;
			parse();
		}
	}
	
	private void parse()
	{
		int index = range.indexOf("-");
		try
		{
			// If there is no dash, or the dash is at index 0, both limits keep their previous
			// values. A parse failure is logged and can leave the lower limit updated while the
			// upper is not.
			if (index > 0)
			{
				lower = Config.lyteRADDF.parse(range.substring(0, index));
				upper = Config.lyteRADDF.parse(range.substring(index + 1));
			}
		}
		catch (Exception e)
		{
			Logger.error(this, "Error parsing data range: " + range, e);
		}
	}


	@Override
	public boolean isNumeric() 
	{
		return false;
	}

	@Override
	public Object apply(Object value) throws ConstraintsException 
	{
		Object retVal = value;
		
		// Only strings are checked, and the upper limit is tested first. A string that is in range
		// is returned as given, not reformatted.
		if (value instanceof String)
		{
			Date testVal = parseValue((String)value);
			if (upper != null && testVal.after(upper))
			{
				retVal = upper;
			}
			else if (lower != null && testVal.before(lower))
			{
				retVal = lower;
			}
		}
		if (retVal instanceof Date)
			return Config.lyteRADDF.format(retVal);
		else
			return retVal;
	}
	
	private Date parseValue(String dateStr)
	{
		Date dt = TODAY;
		
		try
		{
			dt = Config.lyteRADDF.parse(dateStr);
		}
		catch (ParseException ex)
		{
			Logger.error(this, "error parsing date " + dateStr, ex);
		}
		
		return dt;
	}

}
