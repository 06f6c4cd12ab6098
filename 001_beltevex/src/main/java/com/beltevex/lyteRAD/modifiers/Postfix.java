/*
 * Appends a configured suffix to string values that do not already end with it. The suffix comes
 * from the constructor or from setParam, and getParam returns it. Non-string values pass through
 * unchanged.
 */
package com.beltevex.lyteRAD.modifiers;

import java.io.Serializable;

public class Postfix implements Modifier, Serializable{

    private String pfix;

    private final static String name = "Postfix";
    private final static String prompt = "Postfix term";
    private final static String defaultParam = "-POST";
    static final long serialVersionUID = -4746667921750200962L;

    public String getName() {
        return name;
    }

    public String getParam() {
        return pfix;
    }

    public void setParam(String val) {
        this.pfix = val;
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

    @Override
    public boolean isDate() {
        return false;
    }

    /**
     * A null suffix is accepted and turns apply into a no-op.
     */
    public Postfix(String pfix) {
        this.pfix = pfix;
    }

    public boolean isNumeric() {
        return false;
    }


    /**
     * Adds the postfix specified. If the string already ends with the postfix,
     * then it is not re added.
     * @param value
     * @return
     * @throws com.beltevex.lyteRAD.modifiers.ConstraintsException
     */
    public Object apply(Object value) throws ConstraintsException {
        // With "-POST", "abc" becomes "abc-POST" and "abc-POST" stays as it is; an empty suffix
        // always matches endsWith, so nothing changes.
        if (value instanceof String && pfix != null) {
            if (!((String)value).endsWith(pfix))
                value = ((String)value)+pfix;
        }
        return value;
    }
}
