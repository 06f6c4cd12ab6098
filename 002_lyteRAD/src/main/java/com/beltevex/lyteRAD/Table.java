/*
 * Keeps a table's records in memory as an ordered list, plus a sorted index that maps each
 * primary-key value to the record's 1-based position in that list; subclasses supply load, save
 * and table listing. The static getHandle keeps one loaded instance per upper-cased name, shared
 * by callers until the workspace changes. Adds, updates, deletes and column changes edit the list
 * and the index together, then mark the table dirty and notify Observable observers unless
 * noUpdates is set. Deleting a record rebuilds the whole index, because every later position
 * shifts down by one. The auto-number counter seqNo is corrected on load from the largest value
 * stored in the auto-numbered column.
 */
package com.beltevex.lyteRAD;

import com.beltevex.lyteRAD.trigger.Trigger;
import com.beltevex.lyteRAD.ui.forms.FormProperties;
import com.beltevex.lyteRAD.ui.forms.RichFormView;
import com.beltevex.lyteRAD.ui.usagestats.UsageStats;
import com.beltevex.lyteRAD.utils.RecordsIterator;
import com.beltevex.lyteRAD.utils.SimpleRecordsIterator;
import com.beltevex.lyteRAD.utils.Utils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Observable;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.ImageIcon;

public abstract class Table extends Observable {

    /**
     * Records in position order; position p lives at list index p-1.
     */
    protected LinkedList records;
    /**
     * Maps a key value (upper-cased for string keys) to a 1-based position in records, so it must
     * be rebuilt or patched whenever positions change.
     */
    protected TreeMap index;
    /**
     * Cache of loaded tables keyed by upper-cased table name, shared by every caller and emptied
     * when the workspace changes.
     */
    protected static HashMap handles = new HashMap();
    protected String filename = "";
    protected Store store;
    /**
     * Last auto number handed out; getNextSeqNo returns it plus one and addRecord advances it.
     */
    protected int seqNo;
    /**
     * Column number of the primary key within metaData.
     */
    protected int key;
    protected boolean dirty = true;
    protected boolean keyTypeIsString = false;
    protected String version = "1.01";
	/**
	 * While true, setDirty still marks the table dirty but skips observer notification, so a bulk
	 * rewrite does not fire one event per record.
	 */
	private boolean noUpdates = false;
    private static int RECORDS_LIMIT = 1000;
    static Table dummyTable;
    public MetaData metaData;
    protected static int reuse = 0;
    protected static String workspace = "default";
    protected static String sqlWorkspace;

    static {
        // The pro edition raises the record cap from 1000 to 25000.
        if (Config.pro) {
            RECORDS_LIMIT = 25000;
        }
    }

    protected Table() {
    }

    public static void clearHandles() {
        handles = new HashMap();
    }

    /**
     * Synchronized so two callers cannot both miss the cache and load the same table twice. On a
     * miss the factory builds the implementation for the configured store type, which is then
     * loaded, checked and cached; names differing only in case share one entry. If loading throws
     * DatabaseException the method returns null and caches nothing.
     */
    public static synchronized Table getHandle(String tableName) {
        Table table = null;

        Logger.debug(Config.NULLOBJ,"fetching handle "+tableName);
        table = (Table) handles.get(tableName.toUpperCase());
        if (table == null) {
            try {
                table = TableFactory.createTableImpl();
                table.load(tableName);
                table.checkIntegrity();
                handles.put(tableName.toUpperCase(), table);
                // Loading and the sequence fix count as the stored state, so the fresh handle
                // starts clean.
                table.resetDirty();
                UsageStats.updateMaxRecords(table.getRecCount());
            } catch (DatabaseException ex) {
                table = null;
                Logger.error(Config.NULLOBJ,"cannot fetch table handle", ex);
            }
        } else {
            reuse++;
            Logger.debug(Config.NULLOBJ,"Table Reuse = " + reuse + ", name=" + table.getTableName());
        }


        return table;
    }

    public void addMultiItem(MultiItemData complexData) {
        metaData.addMultiItem(complexData);
        setDirty();
    }

    /**
     * Sets seqNo to the largest value in the first auto-numbered column, so the next auto number
     * follows the data even if the stored counter disagrees. For values 3, 7 and 5 with seqNo 9,
     * seqNo becomes 7; an empty table gives 0. Records whose value cannot be read are logged and
     * skipped.
     */
    private void checkIntegrity() {

        String autocol = "";
        for (int i = 0; i < metaData.getNumColumns(); i++) {
            Element element = metaData.getElement(i);
            // type 8 is the auto-numbered column
            if (element.getType() == 8) {
                autocol = element.getName();
                break;
            }
        }
        if (!autocol.isEmpty()) {
            int nextSeq = 0;
            int seq = 0;
            RecordsIterator recIterator = getRecordsIterator();
            while (recIterator.hasNext()) {
                try {
                    Record rec = recIterator.next();
                    seq = (Integer) rec.get(autocol);
                    if (seq > nextSeq) {
                        nextSeq = seq;
                    }
                } catch (DatabaseException ex) {
                    Logger.error(this, "Error in integrity check", ex);
                }
            }

            if (seqNo != nextSeq) {
                Logger.info(this, "Fixing sequence number [" + seqNo + " -> " + nextSeq + "]");
                seqNo = nextSeq;
            }
        }
    }

    /**
     * Builds, once, an in-memory sample table of ten records for previews. For i = 3 the record
     * holds ID 3, Name "Name-3", Age 13, Worth 36000.0 and Male false, since Male flips starting
     * from true. Any exception is logged and whatever was built so far is returned, possibly null.
     */
    public static Table getDummyTable() {
        if (dummyTable == null) {
            try {
                MetaData dummyMd = new MetaData();
                dummyMd.add("ID", (byte) 8);
                dummyMd.add("Name", (byte) 3);
                dummyMd.add("Age", (byte) 1);
                dummyMd.add("Worth", (byte) 2);
                dummyMd.add("Male", (byte) 4);
                dummyMd.add("Description", (byte) 9);
                dummyMd.add("Picture", (byte) 11);
                dummyMd.setKey(1);

                dummyTable = new DummyStore("dummyfilename", dummyMd);


                boolean male = false;
                for (int i = 0; i < 10; i++) {
                    Record rec = dummyTable.createEmptyRec();
                    rec.set("ID", new Integer(i));
                    rec.set("Name", "Name-" + i);
                    rec.set("Age", new Integer(10 + i));
                    rec.set("Worth", new Float(12000 * i));
                    rec.set("Male", new Boolean(male = !male));
                    rec.set("Description", "<HTML><HEAD></HEAD><BODY>Hello 123" + "<br><p>When you click Run, a table is generated for each CMP bean." + " In each table, a column is created for each CMP field and the relationships" + " between the tables are generated based upon the relationships between your CMP beans." + " You can see the created tables under the Tables node for your database connection in the Services window.</p>" + "</BODY></HTML>");
                    rec.set("Picture", new ImageIcon(Config.LSHOME + "\\images\\preview.png"));
                    dummyTable.addRecord(rec);
                }

            } catch (Exception ex) {
                Logger.error(Config.NULLOBJ,"error creating dummy table", ex);
            }
        }
        return dummyTable;
    }

    /**
     * The column must already exist in metaData, or a DatabaseException is thrown. Every record is
     * rebuilt with the column set to the default for colType and the other values copied, then put
     * back at its own position through its key. Notifications are held off during the loop, then
     * one change event fires and the table is saved.
     */
    public void addColumn(String colName, byte colType) throws DatabaseException {
        try {
            if (metaData.getColNum(colName) == -1) {
                throw new DatabaseException("Column " + colName + " not found in metadata");
            }
            int recordNumber = 0;
			noUpdates = true;
            for (; recordNumber < records.size(); recordNumber++) {
                Record oldRec = (Record) records.get(recordNumber);
                Record newRec = createEmptyRec();
                for (int i = 0; i < metaData.getNumColumns(); i++) {
                    Element element = metaData.getElement(i);
                    if (element.getName().equals(colName)) {

                        newRec.set(element.getName(), Utils.getDefaultValue(colType));
                    } else {
                        Object obj = oldRec.get(element.getName());
                        newRec.set(element.getName(), obj);
                    }
                }
                updateRecord(newRec);
            }
			noUpdates = false;
            setDirty();
            save();

        } catch (ParseException pe) {
            Logger.error(this, "error in adding column", pe);
            throw new DatabaseException(pe.getMessage());
        } finally {
            // Also clears the flag when the loop throws, so later changes still notify observers.
            noUpdates = false;
        }
    }

    private boolean limitExceeded() {
        // The check runs before a record is added, so with 1000 records and the 1000 cap the next
        // add is refused.
        if (getRecCount() >= RECORDS_LIMIT) {
            return true;
        }
        return false;
    }

    /**
     * A string key is upper-cased before the duplicate test, so "abc" and "ABC" collide. The
     * record is appended, so its index value is the new record count; the first record of an empty
     * table maps to 1. Triggers run after the record is stored and indexed, in metadata order,
     * skipping null slots. seqNo advances even when triggers are not run.
     */
    public void addRecord(Record entry, boolean executeTriggers) throws DatabaseException {
        if (limitExceeded()) {
            throw new MaxRecordsException("You have exceeded the maximum records limit for this edition.");
        }
        Object keyObj = null;
        if (keyTypeIsString) {
            String strKey = ((String) entry.get(metaData.getElement(key).getName())).toUpperCase();
            if (index.containsKey(strKey)) {
                Logger.debug(this,"primary key=" + strKey);
                throw new DatabaseException("Primary key has to be unique. Key constraint violation");
            }
            keyObj = strKey;
        } else {
            Object obj = entry.get(metaData.getElement(key).getName());
            if (index.containsKey(obj)) {
                throw new DatabaseException("Primary key has to be unique. Key constraint violation");
            }
            keyObj = obj;
        }
        records.add(entry);
        index.put(keyObj, new Integer(getRecCount()));
        Logger.debug(this,"new record with key " + entry.get(metaData.getElement(key).getName()));
        setDirty();
        if (executeTriggers) {
            for (int i = 0; i < metaData.getTriggers().size(); i++) {
                Trigger trigger = metaData.getTrigger(i);
                if (trigger != null) {
                    trigger.execute(entry);
                }
            }
        }
        seqNo++;
    }

    public void addRecord(Record destRec) throws DatabaseException {
        addRecord(destRec, true);
    }

    public void addTrigger(String fname, Trigger trigger) {
        metaData.addTrigger(fname, trigger);
        setDirty();
    }

    /**
     * Returns null instead of throwing when the Record cannot be built; the error is only logged.
     */
    public Record createEmptyRec() {
        Record rec = null;
        try {
            rec = new Record(metaData);
        } catch (DatabaseException e) {
            Logger.error(this,"error in creating empty record", e);
        }
        return rec;
    }

    /**
     * The primary key column cannot be removed. A copy of the old metadata is taken first so each
     * old record can still be read in its old layout after the column is dropped. key is reloaded
     * because column numbers after the removed one shift down. Each record is rebuilt without the
     * column and put back at its own position, then the table is saved.
     */
    public void deleteColumn(String colName) throws DatabaseException {
        if (metaData.getColNum(colName) == metaData.key)
            throw new BadMetadataException("Please change your primary key before you delete " + colName);
        MetaData oldMetaData = new MetaData(metaData);
        metaData.deleteColumn(colName);
        key = metaData.key;
        for (int numRecords = 0; numRecords < records.size(); numRecords++) {
            Record oldRec = (Record) records.get(numRecords);
            oldRec.set(oldMetaData);
            Record newRec = createEmptyRec();
            for (int i = 0; i < metaData.getNumColumns(); i++) {
                Element element = metaData.getElement(i);
                if (element.getName().equals(colName)) {
                    continue;
                }
                try {
                    Object obj = oldRec.get(element.getName());
                    newRec.set(element.getName(), obj);
                } catch (ParseException ex) {
                    Logger.error(this,"error parsing record data", ex);
                    throw new DatabaseException(ex.getMessage());
                }
            }
            updateRecord(newRec);
        }
        setDirty();
        save();
    }

    public void deleteMultiItemColumn(String colName) {
        metaData.deleteMultiItem(colName);
        setDirty();
        save();

    }

    /**
     * The key text is converted to the index's form for the key column's type; an unknown key
     * throws DatabaseException. After removal every later record sits one place lower, so the
     * whole index is rebuilt.
     */
    public void deleteRecord(String pkeyString) throws DatabaseException {
        Object searchItem = null;
        try {
            Logger.debug(this,"Delete record with key " + pkeyString);
            byte colType = metaData.getElement(metaData.key).getType();
            searchItem = getIndexObject(colType, pkeyString);
            Integer recNo = (Integer) index.get(searchItem);
            Logger.debug(this,"RecNo: " + recNo);
            if (recNo == null) {
                throw new DatabaseException("Invalid primary key");
            }
            getRecord(recNo.intValue());
            deleteRecord(recNo.intValue());
            Logger.debug(this,"Deleted record " + recNo.intValue());
            reindex(metaData.key);
            setDirty();
        } catch (ParseException pe) {
            Logger.error(this,"error in deleting record", pe);
            throw new DatabaseException(pe.getMessage());
        }
    }

    public void deleteTrigger(String colName) {
        metaData.deleteTrigger(colName);
        setDirty();
        save();
    }

    /**
     * Turns key text into the object form stored in the index. Types 1 and 8 become Integer, 2
     * Float, 4 Boolean, and 5 a Date parsed with Config.lyteRADDF, where empty text gives
     * Config.NULLOBJ. Any other type is upper-cased to match the stored string keys. Text like
     * "abc" for a numeric type throws NumberFormatException, and any text other than "true",
     * ignoring case, becomes false.
     */
    public Object getIndexObject(byte colType, String strValue) throws ParseException {
        Object obj = null;
        if ((colType == 1) || (colType == 8)) {
            obj = new Integer(strValue);
        } else if (colType == 2) {
            obj = new Float(strValue);
        } else if (colType == 4) {
            obj = new Boolean(strValue);
        } else if (colType == 5) {
            if (strValue.length() > 0) {
                obj = Config.lyteRADDF.parse(strValue);
            } else {
                obj = Config.NULLOBJ;
            }
        } else {
            obj = strValue.toUpperCase();
        }
        return obj;
    }

    abstract public void load(String tableName) throws DatabaseException;

    /**
     * Keys come back in TreeMap sort order, not record order.
     */
    public Iterator getKeyIterator() {
        Set keySet = index.keySet();
        if (keySet != null) {
            return keySet.iterator();
        }
        return null;
    }

    /**
     * Only previews the next number; addRecord is what advances seqNo.
     */
    public int getNextSeqNo() {
        Logger.debug(this,"Next Seq:" + (seqNo + 1));
        return seqNo + 1;
    }

    public int getRecCount() {
        return records.size();
    }

    /**
     * Returns null both when the key is absent and when the text cannot be converted; errors are
     * logged, not thrown.
     */
    public Record getRecord(String pkeyString) {
        Record record = null;
        Object searchItem = null;
        try {

            byte colType = metaData.getElement(metaData.key).getType();
            searchItem = getIndexObject(colType, pkeyString);
            Integer recNo = (Integer) index.get(searchItem);
            if (recNo != null) {
                record = getRecord(recNo.intValue());
            }
        } catch (Exception e) {
            Logger.error(this,"error in fetching record", e);
        }
        return record;
    }

    public RecordsIterator getRecordsIterator() {
        return new SimpleRecordsIterator(records.iterator());
    }

    public int getSeqNo() {
        Logger.debug(this,"fetching Seq:" + (seqNo + 1));
        return seqNo;
    }

    public String getTableName() {
        Logger.debug(this,"tablename is" + filename);
        return filename;
    }

    public String getVersion() {
        return version;
    }

	public static String getWorkspace() {
		return workspace;
	}

    /**
     * Compares every record with every other one, O(n²), skipping a record only by identity; the
     * first equal pair returns false. An empty or single-record table returns true.
     */
    public boolean isColumnDataUnique(String newKey) throws DatabaseException {
        RecordsIterator recIterator = getRecordsIterator();
        while (recIterator.hasNext()) {
            Record rec = recIterator.next();
            Object testValue = rec.get(newKey);
            RecordsIterator recordsIterator = getRecordsIterator();
            while (recordsIterator.hasNext()) {
                Record rec2 = recordsIterator.next();
                if (rec2 != rec) {
                    if (rec2.get(newKey).equals(testValue)) {
                        return false;
                    }
                }
            }
        }
        Logger.debug(this,"---> true");
        return true;
    }

    /**
     * searchItem must already be in index form, e.g. an upper-cased string for a string key.
     */
    public boolean recExists(Object searchItem) {
        boolean recExists = false;
        if (index.get(searchItem) != null) {
            recExists = true;
        }
        return recExists;
    }

    /**
     * Rebuilds the index for column newKey from list order, starting at position 1. A record whose
     * key cannot be read is skipped, but i still advances so later positions stay aligned. If two
     * records share a key, the later position overwrites the earlier.
     */
    public void reindex(int newKey) {
        key = newKey;
        index = new TreeMap();
        Logger.debug(this,"-------->" + index.keySet().toString());
        keyTypeIsString = isKeyTypeString(newKey);
        RecordsIterator recIterator = getRecordsIterator();
        int i = 1;
        while (recIterator.hasNext()) {
            Record rec = recIterator.next();
            try {
                if (keyTypeIsString) {
                    index.put(((String) rec.get(metaData.getElement(newKey).getName())).toUpperCase(), new Integer(i));
                } else {
                    index.put(rec.get(metaData.getElement(newKey).getName()), new Integer(i));
                }
            } catch (DatabaseException de) {
                Logger.error(this,"reindex failed", de);
            }
            i++;
        }
    }

    private void resetDirty() {
        dirty = false;
    }

    public abstract boolean tableExists(String tname) throws Exception;

    public abstract ArrayList getTableList();

    public abstract void save();

    public void setSeqNo(int num) {
        seqNo = num;
    }

	/**
	 * Besides switching the folder, all cached table handles and form caches are dropped so
	 * nothing from the previous workspace is reused.
	 */
	public static void setWorkspace(String aWorkspace) {
		workspace = aWorkspace;
        Utils.createWorkSpaceIfEmpty(aWorkspace);
        Table.clearHandles();
        FormProperties.clearCache();
        RichFormView.clearCache();
	}

	/**
	 * Replaces the record with the same key as rec at the same position: the key value taken from
	 * rec locates the position, the old record is removed and rec inserted at index loc-1. Key and
	 * position are unchanged, so the index needs no update.
	 */
	private void updateRecord(Record rec) {
        int loc = -1;

        try {
            String keyColName = metaData.getElement(key).getName();
            byte keyColType = metaData.getElement(key).getType();

            if (keyColType == 3 || keyColType == 6) {
                loc = this.getLocation(((String) rec.get(keyColName)).toUpperCase());
            } else if (keyColType == 5) {
                loc = this.getLocation((Date) rec.get(keyColName));
            } else if (keyColType == 2) {
                loc = this.getLocation((Float) rec.get(keyColName));
            } else if ((keyColType == 1) || (keyColType == 8)) {
                loc = this.getLocation((Integer) rec.get(keyColName));
            } else if (keyColType == 4) {
                loc = this.getLocation((Boolean) rec.get(keyColName));
            }

            this.deleteRecord(loc);
            records.add(loc - 1, rec);
            setDirty();

        } catch (DatabaseException de) {
            Logger.error(this,"error in updating record", de);
        }
    }

    /**
     * keyObj finds the record to replace, and rec may carry a different key. The old entry is
     * dropped from the index, rec takes the same position, and its own key is indexed there. With
     * five records and loc 5, the list has four after removal, so rec is appended and lands at
     * position 5 again; with loc 3 it is inserted at list index 2.
     */
    public void updateRecord(Object keyObj, Record rec) {
        int loc = -1;

        try {
            Element element = metaData.getElement(key);
            String keyColName = element.getName();
            byte keyColType = element.getType();

            if (keyColType == 3 || keyColType == 6) {
                String temp = ((String) keyObj).toUpperCase();
                keyObj = temp;
                loc = this.getLocation((String) keyObj);
            } else if (keyColType == 5) {
                loc = this.getLocation((Date) keyObj);
            } else if (keyColType == 2) {
                loc = this.getLocation((Float) keyObj);
            } else if ((keyColType == 1) || (keyColType == 8)) {
                loc = this.getLocation((Integer) keyObj);
            } else if (keyColType == 4) {
                loc = this.getLocation((Boolean) keyObj);
            }

            this.deleteRecord(loc);
            int recNum = loc;
            index.remove(keyObj);
            if (loc <= records.size()) {
                records.add(--loc, rec);
            } else {

                records.add(rec);
            }
            if (keyTypeIsString) {
                index.put(((String) rec.get(keyColName)).toUpperCase(), new Integer(recNum));
            } else {
                index.put(rec.get(keyColName), new Integer(recNum));
            }
        } catch (DatabaseException de) {
            Logger.error(this,"error in updating record", de);
        }
        setDirty();
    }

    /**
     * Empties the table, restarts the counter at 1 and saves at once.
     */
    public void zap() {
        records = new LinkedList();
        index = new TreeMap();
        seqNo = 1;
        setDirty();
        save();
    }

    public void linkModified() {
        setDirty();
    }

	/**
	 * Column types 3 and 6 are the ones treated as strings, so their keys are upper-cased in the
	 * index.
	 */
	protected boolean isKeyTypeString(int newKey) {
		boolean isString = false;
		if (metaData.getElement(newKey).getType() == 3 || metaData.getElement(newKey).getType() == 6) {
			isString = true;
		}
		return isString;
	}

	// record numbers are 1-based
	protected void deleteRecord(int i) {
		records.remove(i - 1);
	}

	/**
	 * Positions are 1-based as in deleteRecord; a position outside 1 to getRecCount throws
	 * IndexOutOfBoundsException.
	 */
	protected Record getRecord(int i) {
		Record rec = (Record) records.get(i - 1);
		return rec;
	}

    /**
     * searchItem must be in index form; returns the record's 1-based position.
     */
    protected int getLocation(Object searchItem) {
        int recNo;
        Integer no = (Integer) index.get(searchItem);
        recNo = no.intValue();
        return recNo;
    }

    public void setDirty() {
        dirty = true;
		if (!noUpdates) {
			// Observable only delivers notifyObservers after setChanged has been called.
			setChanged();
			notifyObservers();
		}
    }

}
