package com.beltevex.lyteRAD.mobile.lytestore;

import java.util.Date;
import java.util.Vector;

/**
 * This class represents a database Table Record
 * 
 */
public class Record {

    // holds elements of a row inside a table
    public Vector items = new Vector();
    private MetaData metaData = null;
    // length of the record when stored in a file
    public int lengthInBytes = 0;

    /**
     * creates a Record using metaData
     * @param metaData
     */
    public Record(MetaData metaData) {
        // Item 0 always holds the flags int, so column values start at item 1.
        items.insertElementAt(new Integer(metaData.CLEARFLAG), 0);
        this.metaData = metaData;
    }

    /**
     * Get a Value by colName
     * @param colName of the object to get
     * @return Object colNAme
     */
    public Object get(String colName) {
        // get the colNum for that name
        int i = metaData.getColNum(colName);
        // get value by col number, item 0 holds the flags
        return items.elementAt(i + 1);
    }

    public void upDateFlags(int flags) {
        items.setElementAt(new Integer(flags), 0);
    }

    public int getFlags() {
        return ((Integer) items.elementAt(0)).intValue();
    }

    /**
     * Get a value from item when pos is given
     * @param pos , which item to get
     * @return Object
     */
    public Object get(int pos) {
        return items.elementAt(pos + 1);
    }

    /**
     * Set a value to the row using pos to get Elemetn
     * @param pos of elemt
     * @param obj to set
     */
    public void set(int pos, Object obj) {
        // Inserts rather than replaces, so setting the same position twice shifts later items.
        // Values must be set in column order.
        items.insertElementAt(obj, pos);
        // obj must not be null. A String adds its length plus 2, so "abc" adds 5. A Date adds 8,
        // and an unlisted class adds nothing.
        String objType = obj.getClass().getName();
        if (objType.endsWith("Integer")) {
            lengthInBytes += metaData.INTSIZE;
        } else if (objType.endsWith("Float")) {
            lengthInBytes += metaData.FLOATSIZE;
        } else if (objType.endsWith("Short")) {
            lengthInBytes += metaData.SHORTSIZE;
        } else if (objType.endsWith("Boolean")) {
            lengthInBytes += metaData.BOOLSIZE;
        } else if (objType.endsWith("String")) {
            lengthInBytes += ((String) obj).length();
            lengthInBytes += metaData.SHORTSIZE;
        } else if (objType.endsWith("Long")) {
            lengthInBytes += metaData.LONGSIZE;
        } else if (objType.endsWith("Date")) { // if date
            lengthInBytes += metaData.LONGSIZE;
        }
    }

    /**
     * Get a colName and set
     * @param colName
     * @param obj
     */
    public void set(String colName, Object obj) {
        // set(int) takes the raw items index, unlike get(int), which adds 1 itself. That is why
        // the column number is shifted here.
        int i = metaData.getColNum(colName);
        set(i + 1, obj);
    }

    /**
     * Get a the string value for colName
     * @param colName to get value from
     */
    public String getAsString(String colName) {
        Element e = metaData.getElement(colName);
        byte colType = e.getType();
        // Dates come back as epoch milliseconds, so new Date(0) gives "0".
        if (colType == metaData.DATE) {
            Date dt = (Date) get(colName);
            long ldate = ((Date) get(colName)).getTime();
            return (new Long(ldate)).toString();
        } else {
            return get(colName).toString();
        }
    }

    /**
     * Date.toString formats in the JVM default time zone.
     */
    public String getDateString(long time) {
        return new Date(time).toString();
    }
}
