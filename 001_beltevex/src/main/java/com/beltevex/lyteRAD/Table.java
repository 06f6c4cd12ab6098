/*
 * Keeps one table's records in memory as an ordered list, with a sorted index that maps each
 * primary-key value to its 1-based position in that list. Subclasses supply loading, saving and
 * table listing; this class handles add, update and delete, column changes, sequence numbers and
 * cascading deletes into linked tables. Static getHandle caches one loaded instance per
 * upper-cased table name, and setWorkspace clears that cache. Each mutation ends in setDirty,
 * which tells Observable listeners about the change unless a bulk rewrite has set noUpdates.
 */
package com.beltevex.lyteRAD;

import com.beltevex.lyteRAD.query.Query;
import com.beltevex.lyteRAD.trigger.Trigger;
import com.beltevex.lyteRAD.ui.forms.FormProperties;
import com.beltevex.lyteRAD.ui.forms.RichFormView;
import com.beltevex.lyteRAD.ui.usagestats.UsageStats;
import com.beltevex.lyteRAD.utils.RecordsIterator;
import com.beltevex.lyteRAD.utils.SimpleRecordsIterator;
import com.beltevex.lyteRAD.utils.Utils;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.ImageIcon;

/**
 * Listeners registered through Observable are notified from setDirty; persisting changes is left
 * to the subclass save.
 */
public abstract class Table extends Observable {
	protected String filename = "";
	protected Store store;
	public MetaData metaData;

	/**
	 * Holds Record objects in table order; a record's 1-based position here is the value stored
	 * for its key in index.
	 */
	protected LinkedList records;
	/**
	 * Maps key value to 1-based position in records. String keys are stored upper-cased, so
	 * lookups must use upper-cased strings too.
	 */
	protected TreeMap index;
	/**
	 * Shared cache of loaded tables keyed by upper-cased table name, so every caller of getHandle
	 * for one name gets the same instance.
	 */
	protected static HashMap handles;
	protected static int reuse = 0;
	/**
	 * Column number of the primary key in metaData.
	 */
	protected int key;
	/**
	 * Last sequence number handed out; getNextSeqNo reports seqNo + 1 without changing it, and
	 * addRecord advances it.
	 */
	protected int seqNo;
	protected boolean dirty = true;
	/**
	 * True when the key column type is 3 or 6, which makes index keys upper-cased strings.
	 */
	protected boolean keyTypeIsString = false;
	protected static String workspace = "default";
	protected static String sqlWorkspace;
	protected String version = "1.01";

	/**
	 * While true, setDirty still marks the table dirty but skips observer notification, so a
	 * column rewrite does not fire once per record.
	 */
	private boolean noUpdates = false;
	/**
	 * Starts at 1000 and is raised to 25000 in the static block when Config.pro is set.
	 */
	private static int RECORDS_LIMIT = 1000;
	static Table dummyTable;

	static {
		handles = new HashMap();
		reuse = 0;
		if (Config.pro)
			RECORDS_LIMIT = 25000;
	}

	protected Table() {
	}

	public static void clearHandles() {
		handles = new HashMap();
	}

	/**
	 * On a cache miss, a new implementation is loaded, its sequence is checked and it is cached
	 * before resetDirty, so a fresh handle starts clean. When loading throws DatabaseException,
	 * null is returned and nothing is cached, so the next call retries the load.
	 */
	public static synchronized Table getHandle(String tableName) {
		Table table = null;
		Logger.debug(Config.NULLOBJ, "fetching handle " + tableName);

		table = (Table) handles.get(tableName.toUpperCase());
		if (table == null) {
			try {
				table = TableFactory.createTableImpl();
				table.load(tableName);
				table.checkIntegrity();
				// The table is cached only after load and checkIntegrity succeed.
				handles.put(tableName.toUpperCase(), table);
				table.resetDirty();
				UsageStats.updateMaxRecords(table.getRecCount());
			} catch (DatabaseException ex) {
				table = null;
				Logger.error(Config.NULLOBJ, "cannot fetch table handle", ex);
			}
		} else {
			reuse++;
			Logger.debug(Config.NULLOBJ, "Table Reuse = " + reuse + ", name="
					+ table.getTableName());
		}
		return table;
	}

	public void addMultiItem(MultiItemData complexData) {
		metaData.addMultiItem(complexData);
		setDirty();
	}

	public Record getRecord(Object keyObj) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	/**
	 * Finds the first column of type 8 and sets seqNo to the largest value in it. For example,
	 * values 3, 7 and 5 give seqNo 7, so getNextSeqNo returns 8. Tables without such a column are
	 * left unchanged.
	 */
	private void checkIntegrity() {
		String autocol = "";
		for (int i = 0; i < metaData.getNumColumns(); ++i) {
			Element element = metaData.getElement(i);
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
					if (seq > nextSeq)
						nextSeq = seq;
				} catch (DatabaseException ex) {
					Logger.error(this, "Error in integrity check", ex);
				}

			}
			if (seqNo != nextSeq) {
				Logger.info(this, "Fixing sequence number [" + seqNo + " -> "
						+ nextSeq + "]");
				seqNo = nextSeq;
			}
		}
	}

	/**
	 * Lazily builds a sample table of 10 in-memory rows with one column of each listed type. If
	 * building throws, the error is logged and whatever was built is returned.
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
					// male flips before each assignment, so rows alternate true, false and so on,
					// starting with true.
					rec.set("Male", new Boolean(male = !male));
					rec.set(
							"Description",
							"<HTML><HEAD></HEAD><BODY>Hello 123<br><p>When you click Run, a table is generated for each CMP bean. In each table, a column is created for each CMP field and the relationships between the tables are generated based upon the relationships between your CMP beans. You can see the created tables under the Tables node for your database connection in the Services window.</p></BODY></HTML>");
					rec.set("Picture", new ImageIcon(Config.LSHOME
							+ "\\images\\preview.png"));
					dummyTable.addRecord(rec);
				}
			} catch (Exception ex) {
				Logger.error(Config.NULLOBJ, "error creating dummy table", ex);
			}
		}
		return dummyTable;
	}

	/**
	 * The column must already exist in metaData, so the caller extends the metadata first. Every
	 * record is then rebuilt with the default value of colType in that column and other values
	 * copied by name, and the table is saved.
	 */
	public void addColumn(String colName, byte colType)
			throws DatabaseException {
		// copy old data to a new record and create a new one
		// with a new col

		try { // find col in colnames
			// Rejects names that metaData does not contain; no record is touched in that case.
			if (metaData.getColNum(colName) == -1) {
				throw new DatabaseException("Column " + colName
						+ " not found in metadata");
			}
			// locate record in table
			// and replace the col with a new col with a new value
			// keep the other data as it is
			int recordNumber = 0;
			// Suppresses per-record notifications during the rewrite; the finally block clears the
			// flag even when parsing fails part-way.
			noUpdates = true;
			while (recordNumber < records.size()) {
				Record oldRec = (Record) records.get(recordNumber);
				Record newRec = createEmptyRec(); // new record - has new col
				for (int i = 0; i < metaData.getNumColumns(); i++) {
					Element element = metaData.getElement(i);
					if (element.getName().equals(colName)) {
						// this is the new column or the one to be changed from
						// string
						newRec.set(element.getName(),
								Utils.getDefaultValue(colType));
					} else {
						Object obj = oldRec.get(element.getName());
						newRec.set(element.getName(), obj);
					}
				}
				updateRecord(newRec);
				recordNumber++;
			}
			noUpdates = false;
			setDirty();
			save();
		} catch (ParseException pe) {
			Logger.error(this, "error in adding column", pe);
			throw new DatabaseException(pe.getMessage());
		} finally {
			noUpdates = false;
		}
	}

	/**
	 * Because the test is >=, with the limit at 1000 the 1000th record is accepted and the 1001st
	 * is refused.
	 */
	private boolean limitExceeded() {
		if (getRecCount() >= RECORDS_LIMIT)
			return true;
		return false;
	}

	/**
	 * Rejects a duplicate key before anything is changed. It appends the record, indexes it and
	 * runs every non-null trigger in metadata order, then advances seqNo.
	 */
	public void addRecord(Record entry, boolean executeTriggers)
			throws DatabaseException {
		if (limitExceeded()) {
			throw new MaxRecordsException(
					"You have exceeded the maximum records limit for this edition.");
		}
		Object keyObj = null;
		// String keys are upper-cased before the duplicate check, so "abc" and "ABC" count as the
		// same key.
		if (keyTypeIsString) {
			String strKey = ((String) entry
					.get(metaData.getElement(key).getName())).toUpperCase();
			if (index.containsKey(strKey)) {
				Logger.debug(this, "primary key=" + strKey);
				throw new DatabaseException(
						"Primary key has to be unique. Key constraint violation");
			}
			keyObj = strKey;
		} else {
			Object obj = entry.get(metaData.getElement(key).getName());
			if (index.containsKey(obj)) {
				throw new DatabaseException(
						"Primary key has to be unique. Key constraint violation");
			}
			keyObj = obj;
		}

		records.add(entry);
		// After the append, getRecCount equals the new record's 1-based position; with 4 records
		// the new entry is indexed as 5.
		index.put(keyObj, new Integer(getRecCount()));
		Logger.debug(this,
				"new record with key "
						+ entry.get(metaData.getElement(key).getName()));
		setDirty();
		// if there are any triggers attached, execute them with this record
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

	public Record createEmptyRec() {
		Record rec = null;
		try {
			rec = new Record(metaData);
		} catch (DatabaseException e) {
			Logger.error(this, "error in creating empty record", e);
		}
		return rec;
	}

	/**
	 * The primary-key column cannot be removed. A copy of the old layout is kept so that existing
	 * records can still be read by name while each one is rebuilt without the column.
	 */
	public void deleteColumn(String colName) throws DatabaseException {
		if (metaData.getColNum(colName) == metaData.key)
			throw new BadMetadataException("Please change your primary key before you delete " + colName);
		MetaData oldMetaData = new MetaData(metaData);
		metaData.deleteColumn(colName);
		// Column numbers can shift once a column is removed, so the key position is re-read from
		// the updated metadata.
		key = metaData.key;
		int numRecords = 0;
		while (numRecords < records.size()) {// each record create a new one
												// without col
			Record oldRec = (Record) records.get(numRecords);
			// Binds the stored record to the pre-delete layout before its values are copied into a
			// record built on the new layout.
			oldRec.set(oldMetaData);
			Record newRec = createEmptyRec();
			for (int i = 0; i < metaData.getNumColumns(); i++) {
				Element element = metaData.getElement(i);
				if (!element.getName().equals(colName)) {
					try {
						Object obj = oldRec.get(element.getName());
						newRec.set(element.getName(), obj);
					} catch (ParseException ex) {
						Logger.error(this, "error parsing record data", ex);
						throw new DatabaseException(ex.getMessage());
					}
				}
			}
			updateRecord(newRec);
			numRecords++;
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
	 * The key string is converted with getIndexObject for the key column's type, so it must be in
	 * the same form that method parses. After the local delete, rows in each linked table whose
	 * key field matches this record's source-key value are deleted, and image files named in
	 * type-11 columns are removed.
	 */
	public void deleteRecord(String pkeyString) throws DatabaseException {
		Object searchItem = null;
		try {
			Logger.debug(this, "Delete record with key " + pkeyString);
			byte colType = metaData.getElement(metaData.key).getType();
			searchItem = getIndexObject(colType, pkeyString);
			Integer recNo = (Integer) index.get(searchItem);
			Logger.debug(this, "RecNo: " + recNo);
			if (recNo == null) {
				throw new DatabaseException("Invalid primary key");
			} else {
				// The record is fetched before removal because its values are still needed for the
				// cascade and the image cleanup.
				Record rec = getRecord(recNo.intValue());
				deleteRecord(recNo.intValue());
				Logger.debug(this, "Deleted record " + recNo.intValue());
				// Removing a row shifts every later position down by one, so the whole index is
				// rebuilt from the list.
				reindex(metaData.key); // recreate index if rec is deleted
				// delete linked tables records
				List multiItemData = metaData.getComplexData();
				if (multiItemData != null) {
					Iterator itr = multiItemData.iterator();
					while (itr.hasNext()) {
						MultiItemData mid = (MultiItemData) itr.next();
						Table linkedTable = getHandle(mid.getTablename());
						Query q = new Query(linkedTable.getTableName());
						Object keyValue = rec.get(mid.getSrcKey());
						// When the linked key column is of type 6, the value is compared as a
						// string.
						if (linkedTable.metaData.getColumnType(mid
								.getKeyField()) == 6) {
							keyValue = keyValue.toString();
						}
						q.addQueryParameter(
								mid.getKeyField(),
								keyValue,
								'=',
								linkedTable.metaData.getColumnType(mid
										.getKeyField()));
						RecordsIterator results = q.execute()
								.getResultsIterator();
						while (results.hasNext()) {
							Record linkedRec = results.next();
							// delete rec with this key
							Object obj = linkedRec.get(linkedTable.metaData
									.getKeyColName());
							// Date keys are formatted with Config.lyteRADDF so the recursive
							// deleteRecord can parse them back with the same format.
							if (obj instanceof Date)
								obj = Config.lyteRADDF.format((Date) obj);
							linkedTable.deleteRecord(obj.toString());
						}
						linkedTable.save();
					}
				}
				// now delete any attached images
				if (metaData.containsImages() == true) {
					// Only String values in type-11 columns are treated as file names under the
					// table's image root; missing files are skipped.
					File imageDir = new File(Config.getImagesRoot(filename));
					if (imageDir.exists()) {
						for (int i = 0; i < metaData.getNumColumns(); ++i) {
							if (metaData.getElement(i).getType() == 11) {
								Object pkey = rec.get(metaData.getElement(i)
										.getName());
								if (pkey instanceof String) {
									File imgFile = new File(
											Config.getImagesRoot(filename)
													+ pkey);
									if (imgFile.exists()) {
										imgFile.delete();
									}
								}
							}
						}
					}
				}

				setDirty();
			}
		} catch (ParseException pe) {
			Logger.error(this, "error in deleting record", pe);
			throw new DatabaseException(pe.getMessage());
		}
	}

	public void deleteTrigger(String colName) {
		metaData.deleteTrigger(colName);
		setDirty();
		save();
	}

	/**
	 * Converts key text to the object form used in index: types 1 and 8 become Integer, 2 Float, 4
	 * Boolean, and 5 a Date parsed with Config.lyteRADDF. An empty type-5 string gives
	 * Config.NULLOBJ, and every other type gives the upper-cased string.
	 */
	public Object getIndexObject(byte colType, String strValue)
			throws ParseException {
		Object obj = null;

		if (colType == 1 || colType == 8) {
			obj = new Integer(strValue);
		} else if (colType == 2) {
			obj = new Float(strValue);
		} else if (colType == 4) {
			obj = new Boolean(strValue);
		} else if (colType == 5) {
			if (strValue.length() > 0) {
				obj = Config.lyteRADDF.parse(strValue);
			} else
				obj = Config.NULLOBJ;
		} else
			obj = strValue.toUpperCase(); // all other types

		return obj;

	}

	/**
	 * Iterates keys in the TreeMap's sorted order, not in record order.
	 */
	public Iterator getKeyIterator() {
		Set keySet = index.keySet();
		if (keySet != null)// could still be null
			return keySet.iterator();
		return null;
	}

	public int getNextSeqNo() {
		Logger.debug(this, "Next Seq:" + (seqNo + 1));
		return seqNo + 1;
	}

	public int getRecCount() {
		return records.size();
	}

	public Record getRecord(String pkeyString) {
		Record record = null;
		Object searchItem = null;
		try {
			byte colType = metaData.getElement(metaData.key).getType();
			searchItem = getIndexObject(colType, pkeyString);
			Integer recNo = (Integer) index.get(searchItem);
			if (recNo != null) {
				record = getRecord(recNo.intValue());// on success
			}
		} catch (Exception e) {
			Logger.error(this, "error in fetching record", e);
		}
		return record;
	}

	public RecordsIterator getRecordsIterator() {
		return new SimpleRecordsIterator(records.iterator());
	}

	public int getSeqNo() {
		Logger.debug(this, "fetching Seq:" + (seqNo + 1));
		return seqNo;
	}

	public String getTableName() {
		Logger.debug(this, "tablename is" + filename);
		return filename;
	}

	public String getVersion() {
		return version;
	}

	public static String getWorkspace() {
		return workspace;
	}

	/**
	 * Compares every pair of records, so the cost grows with the square of the row count. Identity
	 * comparison skips a record matched against itself, so a table with zero or one record reports
	 * true.
	 */
	public boolean isColumnDataUnique(String newKey) throws DatabaseException {
		RecordsIterator recIterator = getRecordsIterator();
		while (recIterator.hasNext()) {
			Record rec = recIterator.next();
			Object testValue = rec.get(newKey);
			// check in rest of the table for that value.
			// need to do this for every rec so need another iterator
			RecordsIterator recordsIterator = getRecordsIterator();
			while (recordsIterator.hasNext()) {
				Record rec2 = recordsIterator.next();
				if (rec2 != rec) {// if not the current record
					if (rec2.get(newKey).equals(testValue)) {
						return false;
					}
				}
			}
		}
		Logger.debug(this, "---> true");
		return true;
	}

	public abstract void load(String tableName) throws DatabaseException;

	/**
	 * searchItem must already be in index form, for example upper-cased for string keys as
	 * produced by getIndexObject.
	 */
	public boolean recExists(Object searchItem) {
		boolean recExists = false;
		if (index.get(searchItem) != null)
			recExists = true;
		return recExists;
	}

	/**
	 * Replaces the index with a fresh map for column newKey and refreshes keyTypeIsString. A
	 * record whose key cannot be read is logged and left out, but the position counter still
	 * advances.
	 */
	public void reindex(int newKey) {
		key = newKey;
		index = new TreeMap();
		Logger.debug(this, "-------->" + index.keySet().toString());
		keyTypeIsString = isKeyTypeString(newKey);
		RecordsIterator recIterator = getRecordsIterator();
		// Positions are 1-based to match getRecord(int) and deleteRecord(int).
		int i = 1; // records start from 1
		while (recIterator.hasNext()) {
			Record rec = recIterator.next();
			try {
				if (keyTypeIsString) {
					index.put(((String) rec
							.get(metaData.getElement(newKey).getName()))
							.toUpperCase(), new Integer(i));
				} else {
					index.put(rec.get(metaData.getElement(newKey).getName()),
							new Integer(i));
				}
			} catch (DatabaseException de) {
				Logger.error(this, "reindex failed", de);
			}
			i++;
		}
	}

	private void resetDirty() {
		dirty = false;
	}

	public abstract void save();

	public void setSeqNo(int num) {
		seqNo = num;
	}

	/**
	 * Cached tables and the form caches are dropped so that later lookups load from the new
	 * workspace.
	 */
	public static void setWorkspace(String aWorkspace) {
		workspace = aWorkspace;
		Utils.createWorkSpaceIfEmpty(aWorkspace);
		clearHandles();
		FormProperties.clearCache();
		RichFormView.clearCache();
	}

	/**
	 * Returns -1 when the lookup throws or when the type is not one of 1, 2, 3, 4, 5, 6 or 8.
	 */
	public int getLocationByType(String keyColName, byte keyColType, Object obj) {
		int loc = -1;
		try {
			if (keyColType == 3 || keyColType == 6) {
				loc = getLocation(((String) obj).toUpperCase());
			} else if (keyColType == 5) {
				loc = getLocation((Date) obj);
			} else if (keyColType == 2) {
				loc = getLocation((Float) obj);
			} else if (keyColType == 1
					|| keyColType == 8) {
				loc = getLocation((Integer) obj);
			} else if (keyColType == 4) {
				loc = getLocation((Boolean) obj);
			}
		} catch (Exception ex) {
			Logger.error(this, "Exception fetching rec location", ex);
		}
		return loc;
	}

	// save has to be done by the caller
	// used by add col and delete col
	private void updateRecord(Record rec) {
		int loc = -1;
		try {
			// Finds the current position by the record's own key, removes the old entry and
			// inserts the new record at the same 0-based slot loc - 1; the index is left as it
			// was, and the caller saves.
			String keyColName = metaData.getElement(key).getName();
			byte keyColType = metaData.getElement(key).getType();
			loc = getLocationByType(keyColName, keyColType,
					rec.get(keyColName));
			deleteRecord(loc); // delete old entry
			records.add(loc - 1, rec);
			setDirty();
		} catch (Exception de) {
			Logger.error(this, "error in updating record", de);
		}
	}

	/**
	 * Replaces the record stored under keyObj with rec at the same position. The old index entry
	 * is removed, and rec's own key is indexed at that position, so rec may carry a different key
	 * value.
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
				loc = getLocation((String) keyObj);
			} else if (keyColType == 5) {
				loc = getLocation((Date) keyObj);
			} else if (keyColType == 2) {
				loc = getLocation((Float) keyObj);
			} else if (keyColType == 1
					|| keyColType == 8) {
				loc = getLocation((Integer) keyObj);
			} else if (keyColType == 4) {
				loc = getLocation((Boolean) keyObj);
			}
			deleteRecord(loc); // delete old entry
			// and insert the new one in the same position
			int recNum = loc;
			// For string keys, keyObj was upper-cased above, so this removes the same entry that
			// the lookup found.
			index.remove(keyObj);
			if (loc <= records.size()) {
				// loc is 1-based, so the pre-decrement turns it into the list slot the old record
				// occupied.
				records.add(--loc, rec);
			} else {
				records.add(rec); // should not happen
			}
			if (keyTypeIsString) {
				index.put(((String) rec.get(keyColName)).toUpperCase(),
						new Integer(recNum));
			} else {
				index.put(rec.get(keyColName), new Integer(recNum));
			}

		} catch (DatabaseException de) {
			Logger.error(this, "error in updating record", de);
		}
		setDirty();
	}

	/**
	 * Empties the records and the index, resets seqNo to 1 and saves immediately.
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

	protected boolean isKeyTypeString(int newKey) {
		boolean isString = false;
		if (metaData.getElement(newKey).getType() == 3
				|| metaData.getElement(newKey).getType() == 6)
			isString = true;
		return isString;
	}

	/**
	 * i is 1-based; index entries are not adjusted here, so callers rebuild or replace them
	 * afterwards.
	 */
	protected void deleteRecord(int i) { // num should be valid
		records.remove(i - 1);
	}

	/**
	 * i is 1-based, matching the positions stored in index.
	 */
	public Record getRecord(int i) {
		return (Record) records.get(i - 1);
	}

	public int getLocation(Object searchItem) {
		Integer no = (Integer) index.get(searchItem); // returns null if no keys
														// match
		return no;
	}

	/**
	 * Observers are notified with no argument, so they re-read whatever state they need.
	 */
	public void setDirty() {
		dirty = true;
		// notify observers of the change
		if (noUpdates == false) {
			setChanged();
			notifyObservers();
		}
	}

	public abstract boolean tableExists(String tableName) throws Exception;

	public abstract ArrayList getTableList();

}
