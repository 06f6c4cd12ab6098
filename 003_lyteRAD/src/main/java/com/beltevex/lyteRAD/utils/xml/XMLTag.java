package com.beltevex.lyteRAD.utils.xml;

/**
 * One field of an XMLRecord: the tag (column) name and its text.
 */
public class XMLTag {

    private String name;
    private String value;

    public XMLTag(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String toString() {
        return name + "=" + value;
    }
}
