/*
 * Holds a column's name and type code, and makes two columns equal only when both the name and the
 * type match, so columns can be compared and used as hash keys.
 */
package com.beltevex.lyteRAD.mobile.lytestore;

import java.io.Serializable;

/**
 * Represents a column of a mobile Table: its name and type.
 */
public class Element implements Serializable {

    protected String name;
    protected byte type;

    public Element(String name, byte type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return (name);
    }

    public byte getType() {
        return (type);
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof Element) {
            Element element = (Element) obj;
            if (element.getName().equals(name) && element.getType() == type) {
                result = true;
            }
        }
        return (result);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal columns get equal hashes; a null name
        // throws here.
        return name.hashCode() * 31 + type;
    }
}
