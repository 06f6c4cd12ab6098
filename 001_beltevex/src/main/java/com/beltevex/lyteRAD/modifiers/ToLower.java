/*
 * Lower-cases string values and returns all other values, including null, unchanged. It takes no
 * parameter, so the parameter getters return null and setParam does nothing.
 */
package com.beltevex.lyteRAD.modifiers;

import java.io.Serializable;

/**
 * A modifier that converts a string value to all lower case
 * 
 */
public class ToLower implements Modifier, Serializable{
    private final static String name = "ToLower";
    static final long serialVersionUID = 1507521143142520301L;
   
    public String getName() {
        return name;
    }

    public void setParam(String val) {

    }

    public String getParam() {
        return null;
    }

    public String getParamPrompt() {
        return null;
    }

    public String getDefaultParam() {
        return null;
    }

    public boolean needsParam() {
        return false;
    }

    public boolean isNumeric() {
        return false;
    }

    public boolean isDate() {
        return false;
    }

    public Object apply(Object value) throws ConstraintsException {
        if (value instanceof String) {
            // toLowerCase without arguments uses the JVM default locale, so results for some
            // letters depend on that locale.
            value = ((String)value).toLowerCase();
        }
        return value;
    }

}
