/*
 * Describes a table column that points to a field of another table, and is always given the
 * MetaData.LINK type.
 */
package com.beltevex.lyteRAD.mobile.lytestore;

/**
 * Represents a column in a Table that links to a field of another table
 */
public class LinkElement extends Element {

    private String linkTable;
    private String linkField;
    static final long serialVersionUID = 4297071132944946445L;

    public LinkElement(String name, String linkTableName, String linkFieldName) {
        super(name, MetaData.LINK);
        linkTable = linkTableName;
        linkField = linkFieldName;
    }

    public String getLinkTable() {
        return (linkTable);
    }

    public String getLinkField() {
        return (linkField);
    }

    /**
     * Two link columns are equal only when their name, type, link table and link field all match.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof LinkElement) {
            LinkElement element = (LinkElement) obj;
            if (element.getName().equals(name) && element.getType() == type &&
                    element.getLinkField().equals(linkField) &&
                    element.getLinkTable().equals(linkTable)) {
                result = true;
            }
        }
        return (result);
    }
}
