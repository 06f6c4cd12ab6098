package com.beltevex.lyteRAD.utils.xml;

import java.util.Iterator;
import java.util.Vector;

/**
 * One record read from an XML or CSV file: the table it belongs to and its fields, in file order.
 * A field name may occur only once per record.
 */
public class XMLRecord {

    private String tablename;
    private Vector fields = new Vector();

    public XMLRecord(String tablename) {
        this.tablename = tablename;
    }

    public void addTag(String name, String value) throws NonUniqueColumnException {
        Iterator itr = fields.iterator();
        while (itr.hasNext()) {
            if (((XMLTag) itr.next()).getName().equals(name)) {
                throw new NonUniqueColumnException(name);
            }
        }
        fields.add(new XMLTag(name, value));
    }

    public Vector getFields() {
        return fields;
    }

    public XMLTag getField(String name) throws InvalidXMLTagException {
        Iterator itr = fields.iterator();
        while (itr.hasNext()) {
            XMLTag tag = (XMLTag) itr.next();
            if (tag.getName().equals(name)) {
                return tag;
            }
        }
        throw new InvalidXMLTagException(name);
    }

    public String toString() {
        return tablename + fields.toString();
    }
}
