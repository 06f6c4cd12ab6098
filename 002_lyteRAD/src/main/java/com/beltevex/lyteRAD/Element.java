/*
 * Describes a named, typed item that can be serialized, together with a vector of modifiers. Names
 * are upper-cased whenever the configured storage is not LYTESTORE, so later comparisons all see
 * the same case.
 */
package com.beltevex.lyteRAD;

import java.io.Serializable;
import java.util.Vector;

/**
 *
 * Object representing a field or macro or a simple expression within the field
 *
 */
public class Element implements Serializable{
    String name;
    byte type;
    Vector modifiers;
    static final long serialVersionUID = 1073542579909058697L;

    public Element(String elementName,byte elementType) {
        if (Config.getType() != Config.LYTESTORE)
            elementName = elementName.toUpperCase();
        name = elementName;
        type = elementType;
        modifiers = new Vector();
    }
    public String getName(){
        return name;
    }
    public byte getType()
    {
        return type;
    }
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof Element) {
            Element element = (Element)obj;
            if (element.getName().equals(name)&&element.getType() == type) {
                result = true;
            }
        }
        return result;
    }

    public boolean matchesName(Object obj) {
        boolean result = false;
        if (obj instanceof Element) {
            Element element = (Element)obj;
            if (element.getName().equals(name)) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        // Uses the same two fields as equals; for a null name the result is 79 * 395 + type, which
        // is 31205 + type.
        hash = 79 * hash + (this.name != null ? this.name.hashCode() : 0);
        hash = 79 * hash + this.type;
        return hash;
    }

    void setModifiers(Vector selectedModifiers) {
        modifiers = selectedModifiers;
    }

    Vector getModifiers() {
        // Creates an empty vector on demand, so callers get a non-null list even after
        // setModifiers(null).
        if (modifiers == null)
            modifiers = new Vector();
        return modifiers;
    }

}
