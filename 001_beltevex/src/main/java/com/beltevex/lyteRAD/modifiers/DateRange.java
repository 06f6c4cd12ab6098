/*
 * Clamps a date string into a configured range. The range text is split at its first hyphen, and
 * both halves are parsed with Config.lyteRADDF, either in the constructor from a String or later
 * through setParam. apply parses the incoming string and compares it with each bound that was
 * parsed. A value past a bound is replaced by that bound, formatted back to a string; any other
 * value is returned as given.
 */
package com.beltevex.lyteRAD.modifiers;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

public class DateRange implements Modifier, Serializable{
    String range;
    Date upper, lower;
    private final static String name = "DateRange";
    private final static String prompt = "Range";
    private final static String defaultParam = "1.12.2009-1.12.2010";
    /**
     * Set once, when the class loads; parseValue falls back to this date for unparseable input.
     */
    private static Date TODAY = new Date();
    static final long serialVersionUID = 5605399646044546081L;
    
    public String getName() {
        return name;
    }

    public void setParam(String val) {
        range = val;
        parse();
    }

    public String getParam() {
        return range;
    }

    public String getParamPrompt() {
        return prompt;
    }

    public String getDefaultParam() {
        return defaultParam;
    }

    public boolean needsParam() {
        return true;
    }
    
    public Date getUpperLimit() {
        return upper;
    }

    public Date getLowerLimit() {
        return lower;
    }

    @Override
    public boolean isDate() {
        return true;
    }

    /**
     * For a non-String argument, range and both bounds stay null, so apply returns every value
     * unchanged and getParam returns null.
     */
    public DateRange(Object limits) {
        if (limits instanceof String) {
            range = (String)limits;
            parse();
        }        
    }
    
    private void parse() {
        // For the default "1.12.2009-1.12.2010" the index is 9, giving lower "1.12.2009" and upper
        // "1.12.2010"; without a hyphen after the first character both bounds keep their previous
        // values.
        int index = range.indexOf("-");
        try {
            if (index > 0) {
                lower = Config.lyteRADDF.parse(range.substring(0, index));
                upper = Config.lyteRADDF.parse(range.substring(index+1));
            }
        } catch (Exception e) {
            // If lower parsed but upper failed, lower has already been replaced while upper keeps
            // its old value.
            Logger.error(this, "Error parsing data range: " + range, e);
        }
    }

    @Override
    public boolean isNumeric() {
        return false;
    }

    public Object apply(Object value) throws ConstraintsException {
        Object retVal = value;
        if (value instanceof String) {
            // An unparseable value is compared as the class-load date, so it can still be clamped
            // to a bound.
            Date testVal = parseValue((String)value);           
            // A bound that was never parsed is not checked.
            if (upper != null && testVal.after(upper)) {
                retVal = upper;
            } else if (lower != null && testVal.before(lower)) {
                retVal = lower;
            }
        }
        // Only a clamped result is a Date, so only clamped values are reformatted; strings inside
        // the range come back exactly as passed.
        if (retVal instanceof Date) {
            return Config.lyteRADDF.format(retVal);
        }
        return retVal;
    }

    private Date parseValue(String dateStr) {
        Date dt = TODAY;
        try {
            dt = Config.lyteRADDF.parse(dateStr);
        } catch (ParseException ex) {
            Logger.error(this, "error parsing date " +  dateStr, ex);
        }
        return dt;
    }
}
