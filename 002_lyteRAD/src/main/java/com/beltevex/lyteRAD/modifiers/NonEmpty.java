/*
 * Rejects missing values. apply throws ConstraintsException for null or an empty string and
 * returns anything else unchanged, and the modifier takes no parameter.
 */
package com.beltevex.lyteRAD.modifiers;

import java.io.Serializable;

public class NonEmpty implements Modifier, Serializable {
    private static final String name = "NonEmpty";
    
    @Override
    public String getName() {
        return name;
    }

    @Override
    public Object apply(Object value) throws ConstraintsException {
        // A string of only spaces has a length above zero and passes, as does any object that is
        // not a string.
        if (value == null || ((value instanceof String) && ((String)value).isEmpty()))
        {
            throw new ConstraintsException("Value cannot be empty");
        }
        
        return value;
    }

    @Override
    public boolean needsParam()
    {
        return false;
    }
    
    @Override
    public String getDefaultParam() 
    {
        // Unlike the other parameter getters here, this one throws UnsupportedOperationException
        // instead of returning null.
        throw new UnsupportedOperationException("Not supported yet.");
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
    public void setParam(String val) 
    {
        //Nothing to do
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
}
