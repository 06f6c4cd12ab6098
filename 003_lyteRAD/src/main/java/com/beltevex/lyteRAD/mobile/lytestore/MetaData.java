package com.beltevex.lyteRAD.mobile.lytestore;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Represents the MetaData of a mobile table.
 * 
 */
public class MetaData {
    // table to which the metadata belongs
    public Table table;
    // keep track of all colums (Elements type)
    private Vector elements;
    // hash table to keep track of where values are
    private Hashtable index;
    // no of columns
    private int colCount;
    // key column number
    private int keyCol;
    // start of data offset in the file
    private int dataOffset;
    // size of table
    private int size;
    // stream pointing to the start of the data in the file
    public DataInputStream disDataStart = null;

    public MetaData() {
        elements = new Vector();
        index = new Hashtable();
        colCount = 0;
        dataOffset = 0;
    }
    /**
     * Written as the first int of the header and checked by load. A file that does not start with
     * it loads no columns.
     */
    public int MAGICNUMBER = 0x6C797465;
    public static byte UNDEFINED = -1;
    public final static byte INTEGER = 1;
    public final static byte FLOAT = 2;
    public final static byte STRING = 3;
    public final static byte BOOLEAN = 4;
    public final static byte DATE = 5;
    // One to One link to another column
    public final static byte LINK = 6;
    public final static byte TRIGGER = 7;
    // assigned automatically when a new record is added
    public final static byte AUTOINC = 8;
    public final static byte LARGETEXT = 9;
    public final static byte COMPLEX = 10;
    public final static byte SMALLIMAGE = 11;
    /**
     * Byte sizes that Record uses to add up lengthInBytes.
     */
    public byte LONGSIZE = 8;
    public byte FLOATSIZE = 8;
    public byte INTSIZE = 4;
    public byte SHORTSIZE = 2;
    public byte BOOLSIZE = 1;
    // flags used to mark a record as deleted or edited
    public int CLEARFLAG = 0x00000000;
    public int DELETEFLAG = 0x08000000;
    public int UPDATEOLDFLAG = 0x04000000;
    public int UPDATENEWFLAG = 0x02000000;
    public int NEWRECORDFLAG = 0x01000000;
    // indicates that the record has been synced to the server
    public int SYNCFLAG = 0x80000000;
    public int FRESHFLAG = 0x40000000;
    public FileStore fs = null;

    /**
     * Add a column and its type to the meta data
     * @param name column name
     * @param type column type
     */
    public void add(String name, byte type) {
        // Each column adds one length byte, one type byte and its name to the header size. For
        // example, "price" adds 7.
        colCount++;
        // name length byte and type byte
        dataOffset += 2;
        dataOffset += name.length();
        elements.addElement(new Element(name, type));
    }

    /**
     * Add a link to a column
     * @param name of column
     * @param linkTable table to link to
     * @param linkField name to use for link
     */
    public void addLink(String name, String linkTable, String linkField) {
        colCount++;
        // name, link table and link field length bytes plus type byte
        dataOffset += 4;
        dataOffset += name.length();
        dataOffset += linkTable.length();
        dataOffset += linkField.length();

        elements.addElement(new LinkElement(name, linkTable, linkField));
    }

    /**
     * Load meta data from file file - loads the table's metadata from
     * the disk
     * @throws MobileException
     */
    public void load() throws MobileException {

        // Reads the header from the current position of fs.dis. disDataStart is the same stream,
        // left just past the header.
        DataInputStream dis = table.fs.dis;
        disDataStart = dis;
        try {
            // set the size of table from totla file size
            size = (int) table.fs.getFilesize();
            // read the header of tablenow
            if (dis.readInt() == MAGICNUMBER) {
                // The stored offset replaces anything that add or addLink accumulated.
                dataOffset = dis.readInt();
                int nameLen = (int) dis.readShort();
                dis.skip(nameLen);

                // table name skipped, read the number of cols
                colCount = (int) dis.readShort();
                // loop through the number of columns and make add them as columns
                for (int i = 0; i < colCount; i++) {
                    // read the column name
                    int colNameLen = (int) dis.readByte();
                    byte[] bytes = new byte[colNameLen];
                    dis.readFully(bytes, 0, colNameLen);
                    String colName = new String(bytes);
                    byte colType = dis.readByte();

                    // if column is a forigen key read the linking info
                    if (colType == LINK) {
                        int len = (int) dis.readByte();
                        bytes = new byte[len];
                        dis.readFully(bytes, 0, len);
                        String linkTable = new String(bytes);
                        len = (int) dis.readByte();
                        bytes = new byte[len];
                        dis.readFully(bytes, 0, len);
                        String linkField = new String(bytes);
                        elements.addElement(new LinkElement(colName, linkTable, linkField));
                    } else {// add a col of a type
                        elements.addElement(new Element(colName, colType));
                    }
                }
                // The key column is the last header field, matching the order in create.
                keyCol = dis.readShort();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw new MobileException("Unable to Read Table.");
        }
    }

    /**
     * Create a table in the disk
     * @throws MobileException
     */
    public void create() throws MobileException {
        // open a write stream at offest 0
        table.fs.writeOpen(0);
        // get the file stream
        DataOutputStream dos = table.fs.dos;

        // the data part holds the file offset were data starts
        // the int is where were the start data is stored
        dataOffset += (2 * INTSIZE + 3 * SHORTSIZE + table.tableName.length());
        // create the file and the table header here
        // write the header which includes table name and table metadata
        try {
            dos.writeInt(MAGICNUMBER);
            dos.writeInt(dataOffset);

            dos.writeShort(table.tableName.length());
            // US-ASCII encodes one byte per character, which keeps the written bytes equal to the
            // lengths used in dataOffset.
            byte[] bytes = table.tableName.getBytes("US-ASCII");
            dos.write(bytes, 0, bytes.length);

            dos.writeShort(colCount);
            for (int i = 0; i < colCount; i++) {
                Element element = (Element) elements.elementAt(i);
                String colName = element.getName();
                byte colType = element.getType();
                dos.writeByte(colName.length());
                bytes = new byte[colName.length()];
                bytes = colName.getBytes("US-ASCII");
                dos.write(bytes, 0, bytes.length);

                dos.writeByte(colType);
                if (colType == LINK) {
                    LinkElement lnElement = (LinkElement) elements.elementAt(i);
                    //write lnk table name
                    dos.writeByte(lnElement.getLinkTable().length());
                    bytes = new byte[lnElement.getLinkTable().length()];
                    bytes = lnElement.getLinkTable().getBytes("US-ASCII");
                    dos.write(bytes, 0, bytes.length);

                    //write lnk tbl field name
                    dos.writeByte(lnElement.getLinkField().length());
                    bytes = new byte[lnElement.getLinkField().length()];
                    bytes = lnElement.getLinkField().getBytes("US-ASCII");
                    dos.write(bytes, 0, bytes.length);

                }
            }
            dos.writeShort(keyCol);
            dos.flush();
        } catch (IOException ex) {
            ex.printStackTrace();
            throw new MobileException("Unable to Create Table.");
        }
        // close the file
        table.fs.closeFile();
    }

    /**
     * Get number of columns
     * @return no of columns in metadata
     */
    public int getNumCols() {
        return (colCount);
    }

    /**
     * Gets the element at position pos
     * @param pos position of element
     * @return element in metadata at pos
     */
    public Element getElement(int pos) {
        return ((Element) elements.elementAt(pos));
    }

    /**
     * Get col names as an array
     * @return array containing col names
     */
    public String[] getColNamesAsArray() {
        String[] colNames = new String[colCount];
        for (int i = 0; i < colCount; i++) {
            colNames[i] = getElement(i).getName();
        }

        return colNames;
    }

    /**
     * Get position of a column
     * @param colName name of the column
     * @return position of the col in the metadata
     */
    public int getColNum(String colName) {
        for (int i = 0; i < colCount; i++) {
            if (getElement(i).getName().equalsIgnoreCase(colName)) {
                return i;
            }
        }

        // Returns -1 for an unknown name. Record.get(String) then returns item 0, the flags.
        return -1;
    }

    /**
     * Get a column type for a col in the metadata
     * @param colName to get number for
     * @return type of that column
     */
    public byte getColType(String colName) {
        for (int i = 0; i < colCount; i++) {
            Element e = getElement(i);
            if (e.getName().equalsIgnoreCase(colName)) {
                return e.getType();
            }
        }

        // -1 is also the value of UNDEFINED.
        return -1;
    }

    /**
     * Get a column from the meta data table
     * @param colName to get as a String
     * @return the column element for that string
     */
    public Element getElement(String colName) {
        for (int i = 0; i < colCount; i++) {
            Element e = getElement(i);
            if (e.getName().equalsIgnoreCase(colName)) {
                return e;
            }
        }

        return null;
    }

    public void setKey(int colNum) {
        // Key positions are 1-based. Zero or values past colCount are ignored and the previous key
        // is kept.
        if (colNum > 0 && colNum <= colCount) {
            keyCol = colNum;
        }
    }

    public int getKey() {
        return (keyCol);
    }

    public void addToIndex(Object key, Object value) {
        // index is a Hashtable, so a null key or value throws.
        index.put(key, value);
    }

    /**
     * Set the Table size
     * @param fileSize
     */
    public void setTableSize(int fileSize) {
        size = fileSize;
    }

    /**
     * Retrieve the table size
     * @return the table size in bytes.
     */
    public int getTableSize() {
        return size;
    }

    /**
     * Returns the offset wehere data starts within the table file.
     * Basicalyt the size of the table metadata header.
     * @return the data start offset
     */
    public int getDataOffset() {
        return dataOffset;
    }
}
