package com.beltevex.lyteRAD.mobile;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.DatabaseException;
import com.beltevex.lyteRAD.Element;
import com.beltevex.lyteRAD.LinkElement;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.NULLOBJ;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.mobile.lytestore.FileStore;
import com.beltevex.lyteRAD.mobile.lytestore.MobileException;
import com.beltevex.lyteRAD.utils.RecordsIterator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.TimeZone;

/**
 * This class is used to export a Beltevex RAD table with all nessecary pre-requisites into a table
 * that can be viewed by a mobile app. To call the class create a new RADToMobile object with
 * a Table handle and the export list can be retrieved by using the getExportedList function.
 * 
 */
public class RADToMobile {

    /**
     * List containing all tables that need to be exported to mobile table
     */
    private List<String> tableList = new LinkedList<String>();
    /**
     * List the tables that have been exported
     */
    private ArrayList tablesExported = new ArrayList();

    /**
     * tableList is fully built before the loop starts. It holds the given table plus every table
     * reachable through link columns, and each lower-cased name appears once.
     */
    public RADToMobile(Table table) {
        // Export table passed in to the mobile app
        makeTableList(table.getTableName());
        ListIterator<String> tableListIter = tableList.listIterator();
        while (tableListIter.hasNext()) {
            String tableName = tableListIter.next();
            Table tableItem = Table.getHandle(tableName);
            tablesExported.add(tableName);
            Logger.info(this, "exporting: " + tableName);
            createMobileTable(tableItem);
        }

    }

    public ArrayList getExportedList() {
        return tablesExported;
    }

    /**
     * Generates a list of pre-requisite tables for this table that will have to be exported
     * as well for the table to be viewed correctly
     * @param tableName
     */
    private void makeTableList(String tableName) {
        // Names are compared in lower case. Checking before recursing stops two tables that link
        // to each other from recursing forever.
        if (!tableList.contains(tableName.toLowerCase())) {
            tableList.add(tableName.toLowerCase());

            // retrieve the table handle 
            Table table = Table.getHandle(tableName);

            // get metadata for this table
            MetaData metaData = table.metaData;

            // iterate thru all the elements in the metadata
            int colCount = metaData.getNumColumns();
            for (int i = 0; i < colCount; i++) {
                // get element for this column
                Element element = table.metaData.getElement(i);
                // if link then expand and add table to list of tables to convert
                if (element.getType() == 6) {
                    LinkElement lnElement = (LinkElement) (Object) element;
                    // Depth-first, so a linked table is always listed after the table that links
                    // to it.
                    makeTableList(lnElement.getLinkTable());
                }
            }
        }
    }

    /**
     * Creates the mobile table file for the given table and copies its records into it
     */
    private void createMobileTable(Table table) {
        int colCount = table.metaData.getNumColumns();
        RecordsIterator recIterator = table.getRecordsIterator();
        // Counts only the columns that reach the mobile metadata. Types other than those listed
        // below, such as 7, are dropped, so mobile positions can differ from source positions.
        int newColCount = 0;
        // Create the meta data for Mobile Table
        com.beltevex.lyteRAD.mobile.lytestore.MetaData mobileMetaData = new com.beltevex.lyteRAD.mobile.lytestore.MetaData();
        for (int i = 0; i < colCount; i++) {
            // get element for this column
            Element element = table.metaData.getElement(i);
            // if the element is a large text type then change its type to string
            if (element.getType() == 9) {
                String name = element.getName();
                // A large-text column becomes a type 3 element with the same name, so the type
                // check below keeps it.
                element = new Element(name, (byte) 3);
            }

            // add element to the mobile table metadata
            // (autoinc, integer, string, boolean, float, date)
            if (element.getType() == 8 ||
                    element.getType() == 1 ||
                    element.getType() == 3 ||
                    element.getType() == 4 ||
                    element.getType() == 2 ||
                    element.getType() == 5) {
                mobileMetaData.add(element.getName(), element.getType());
                newColCount++;
            }

            // if type is a link then create a link value
            if (element.getType() == 6) {
                LinkElement lnElement = (LinkElement) (Object) element;
                mobileMetaData.addLink(element.getName(), lnElement.getLinkTable().toLowerCase(),
                        lnElement.getLinkField());
                newColCount++;
            }


        }

        // Set the field to use as Lookup key

        mobileMetaData.setKey(table.metaData.key);

        // creating the Mobile Table object
        com.beltevex.lyteRAD.mobile.lytestore.Table mobileTable = new com.beltevex.lyteRAD.mobile.lytestore.Table(table.getTableName().toLowerCase());

        // A failure here is logged and the table is left out of the exported list.
        try {
            // creating the physical data file on secondary storage
            // add the *.dat to the tablename
            mobileTable.fs = new FileStore(table.getTableName().toLowerCase() + ".dat");
            // set the mobileappath to where we want the mobile db
            mobileTable.fs.mobileAppPath = Config.mobilePath + File.separator + "mobiledata";
            // create the physical store
            mobileTable.fs.open(true);
            // create the table
            mobileTable.create(mobileMetaData);
        } catch (MobileException ex) {
            Logger.info(this, "Error While creating mobile table " + table.getTableName());
            tablesExported.remove(table.getTableName().toLowerCase());
            return;
        }



        // Loop through the each record in the lyteRAD table and store
        // it in the mobile table  that was just created
        // loop until there are no records left.
        boolean recAdded = false;
        while (recIterator.hasNext()) {
            // get next record from the iterator
            Record rec = recIterator.next();

            // create a new mobile record
            com.beltevex.lyteRAD.mobile.lytestore.Record mobileRecord =
                    new com.beltevex.lyteRAD.mobile.lytestore.Record(mobileMetaData);
            // Every record copied by this export starts with FRESHFLAG set.
            mobileRecord.upDateFlags(mobileMetaData.FRESHFLAG);

            // loop through each column in the record and add to the new record
            // create the new mobile record by gettint the value from the rec we just retrieved

            for (int j = 0; j < newColCount; j++) {
                try {
                    // Values are looked up by column name, so the dropped source columns do not
                    // shift them.
                    Object colValue = rec.get(mobileMetaData.getElement(j).getName());
                    byte colType = mobileMetaData.getElement(j).getType();
                    if (mobileMetaData.getElement(j).getType() == 5 && colValue instanceof Date) {
                        //if we have a date type convert to be time zone relevant
                        Calendar cal = Calendar.getInstance();
                        TimeZone tz = cal.getTimeZone();

                        long ldate = ((Date) colValue).getTime();
                        // Adds the zone's standard offset only, with no daylight saving. For
                        // example, UTC+05:30 adds 19,800,000 ms to the stored time.
                        ldate += tz.getRawOffset();
                        colValue = new Date(ldate);
                    }
                    //Check if we have a string then do a dimension check and chop it if longer than 255
                    if (colValue != null && colValue.getClass().getName().endsWith("String")) {
                        // Strings longer than 255 characters keep their first 255 characters, so a
                        // 300-character value loses its last 45.
                        if (((String) colValue).length() > 255) {
                            colValue = ((String) colValue).substring(0, 255);
                        }
                    }
                    // Null values are replaced by a per-type default, so Record.set never receives
                    // null.
                    if (colValue == null || colValue instanceof NULLOBJ) {
                        colValue = getDefaultColValue(colType);
                    }
                    // Items start at index 1 because index 0 holds the flags. Filling j in order
                    // makes each insert land at the end.
                    mobileRecord.set(j + 1, colValue);
                } catch (DatabaseException ex) {
                    Logger.debug(this, "Error while fetching the lyteRAD table record " + table.getTableName());
                }
            }

            // add the record to the table and catch any exceptions
            try {
                mobileTable.shiftaddRecord(mobileRecord);
                recAdded = true;
            } catch (MobileException ex) {
                Logger.debug(this, "Error while adding record to mobile table " + table.getTableName());
            }
        } // end of record loop

        // now persist all these changes to the file
        if (recAdded) {
            mobileTable.save();
        } else {// if not recadded
            try {
                try {
                    mobileTable.fs.dos.writeInt(mobileMetaData.MAGICNUMBER);
                } finally {
                    mobileTable.fs.dos.close();
                }
            } catch (IOException ex) {
                Logger.info(this, "Error while writing empty mobile table " + table.getTableName());
                tablesExported.remove(table.getTableName().toLowerCase());
            }
        }
    }

    /**
     * This function returns the default value stored in place of a null
     * column value in the mobile table.
     * @param colType : type of colun
     * @return object representing the default col value
     */
    Object getDefaultColValue(byte colType) {
        // Defaults stand in for nulls: integer and autoinc give Integer.MAX_VALUE, float gives
        // NaN, text and link give "<Empty>", and date gives the epoch. Any other type returns
        // null.
        Object value = null;
        switch (colType) {
            case 1: // integer
            case 8: // autoinc
                value = new Integer(Integer.MAX_VALUE);
                break;
            case 4: // boolean
                value = new Boolean(false);
                break;
            case 2: // float
                value = new Float(Float.NaN);
                break;
            case 3: // string
            case 6: // link
            case 9: // large text
                value = new String("<Empty>");
                break;
            case 5: // date
                value = new Date(0);
                break;
        }
        return value;
    }
}
