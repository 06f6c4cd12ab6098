/*
 * Rejects null and zero-length strings by throwing ConstraintsException, and returns every other
 * value unchanged. It takes no parameter: setParam ignores its argument, and getParam and
 * getParamPrompt return null.
 */
package com.beltevex.lyteRAD.modifiers;

import java.io.Serializable;

/**
 * A modifier that checks that a value is not empty.
 * 
 */
public class NonEmpty implements Modifier, Serializable {
    
    private final static String name = "NonEmpty";
    static final long serialVersionUID = 3710664721917338711L;
    
    public String getName() {
        return name;
    }

    public Object apply(Object value) throws ConstraintsException {
        // A whitespace-only string such as " " has length one, so it passes.
        if (value == null || (value instanceof String && ((String)value).isEmpty()))
             throw new ConstraintsException("Value cannot be empty");
        return value;
    }

    public boolean needsParam() {
        return false;
    }

    public String getDefaultParam() {
        // Unlike the null returned by ToLower, this throws; needsParam reports false for this
        // modifier.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public String getParam() {
        return null;
    }

    public String getParamPrompt() {
        return null;
    }

    
    public void setParam(String val) {
    }

    public boolean isNumeric() {
        return false;
    }


    public boolean isDate() {
        return false;
    }
}
