package com.beltevex.lyteRAD;

import com.beltevex.lyteRAD.trigger.Trigger;
import com.beltevex.lyteRAD.utils.Utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * <p>Title: MetaData.java</p>
 * <p>Description: Metadata.</p>
 *
 */

public class MetaData implements Serializable{

	public static final int UNDEFINED = -1;
	private List triggers;
	private List multiItemData;
	
	private List elements;
	/**
	 * Maps a column name to its index in elements. It may be null or incomplete and is filled
	 * lazily by getColNum.
	 */
	private Map cache = null;
	/**
	 * An index into elements, not a column name. Deleting a column shifts indexes, so deleteColumn
	 * re-resolves it by name.
	 */
	public int key;			  //primary key of Table
	private int colNum;     //the number of columns in the table
	/**
	 * The static block raises the column limit to 256 only if Config.pro is already true when this
	 * class loads. Config.initialize() must therefore run first, or the limit stays 12.
	 */
	private static int MAXCOLUMNS = 12;
	
	/**Integer datatype constant*/
	public static final byte INTEGER = 1;
	/**Float datatype constant*/
	public static final byte FLOAT = 2;
	/**String datatype constant*/
	public static final byte STRING = 3;
	/**Boolean datatype constant*/
	public static final byte BOOLEAN = 4;
	/**Date datatype constant*/
	public static final byte DATE = 5;
	/**Link datatype constant*/
	public static final byte LINK = 6;
	/**Trigger datatype constant*/
	public static final byte TRIGGER = 7; //these should be fixed
	/**AutoIncrementing datatype constant*/
	public static final byte AUTOINC = 8;
	/**Large Text Area datatype constant*/
	public static final byte LARGETEXT = 9;
	/**Complex Data Type constant*/
	public static final byte COMPLEX = 10;
	/**Image datatype constant*/
	public static final byte SMALLIMAGE = 11;
	/**FILE datatype constant*/
	public static final byte FILE = 12;

	static final long serialVersionUID = -3573812492218016971L;

	static{
		if (Config.pro)
			MAXCOLUMNS = 256;
	}
	
	/**
	 * Construct an empty MetaData object with zero elements
	 */
	public MetaData() {
		elements = new LinkedList();
		triggers = new LinkedList();
		multiItemData = new LinkedList();
		cache = new HashMap();
		colNum = 0;
	}

	/**
	 * Construct a new MetaData object as a copy of the MetaData object
	 * passed in as parameter.
	 */
	public MetaData(MetaData metadata) {
		// On a null or incomplete source every field stays null, which the null guards elsewhere
		// tolerate. The key is copied, colNum is not, and the cache starts empty.
		if(metadata == null)
			return;
		if(metadata.elements == null || metadata.triggers == null)
			return;
		elements = new LinkedList(metadata.elements);
		triggers = new LinkedList(metadata.triggers);
		multiItemData = new LinkedList(metadata.multiItemData);
		key = metadata.key;
		cache = new HashMap();
		colNum = 0;
	}

	/**
	 * Adds an ordinary element (one not dependent on another table such as INTEGER,FLOAT,BOOLEAN,STRING,DATE etc) to the metadata
	 * @param name name of the column
	 * @param type datatype of the column (mentioned within MetaData class as constants)
	 * @throws BadMetadataException if the column to be added already exists in the table
	 */
	public void add(String name, byte type) throws BadMetadataException {
		// colNum counts only columns added through add(). Links added via addLink do not count
		// toward MAXCOLUMNS.
		colNum++;
		if(colNum > MAXCOLUMNS)
			throw new BadMetadataException("Number of columns exceeds maximum limit");
		Element element;
		
		if(!isValidDataType(type))
			throw new BadMetadataException("Column "+name+" has an invalid datatype.");
		
		// add() leaves the cache untouched, so the new name is cached only on a later getColNum
		// miss.
		element = new Element(name,type);
		if(!containsName(element)) {
			if (elements != null)
				elements.add(element);
		} else {
			throw new BadMetadataException(name+" is already in use, choose another name.");
		}
	}

	/**
	 * Adds a linked column. Link columns are used to linked to a column in other table of the data store.
	 * @param name name of the column
	 * @param type the datatype of the column (always Link datatype)
	 * @param linkTableName name of the table refered by the link
	 * @param linkFieldName name of the column refered by the link 
	 * @throws BadMetadataException if a linked column with a similar name already exists in the table
	 */
	public void addLink(String name, byte type, String linkTableName,
			String linkFieldName) throws BadMetadataException {
		if(type != MetaData.LINK)
			throw new BadMetadataException("Column "+name+" has an invalid datatype.");
		Element element = new LinkElement(name,linkTableName,linkFieldName);
		// Duplicates are detected by LinkElement.equals, not by name alone as in add().
		if(!elements.contains(element)){
			elements.add(element);
			// The cached index is that of the element just appended at the end of the list.
			cache.put(element.getName(),new Integer(elements.size()-1));
		} else
			throw new BadMetadataException("Link "+name+" already exist, choose another name.");
	}

	/**
	 * Adds a link to another column 
	 * @param name - name of the element
	 * @param type - type of the element. For links the type is always MetaData.LINK
	 * @param linkTableName - name of the target table i.e to which the link is pointing
	 * @param linkFieldName - name of the column within the target table i.e to which the link is pointing
	 * @param displayField - name of the column to display if a pick list is displayed for link element
	 * @throws BadMetadataException
	 */
	public void addLink(String name, byte type, String linkTableName,
			String linkFieldName, String displayField) throws BadMetadataException {
		if(type != MetaData.LINK)
			throw new BadMetadataException("Column "+name+" has an invalid datatype.");
		Element element = new LinkElement(name,linkTableName,linkFieldName, displayField);
		if(!elements.contains(element)){ 
			elements.add(element);
			cache.put(element.getName(),new Integer(elements.size()-1));
		} else
			throw new BadMetadataException("Link "+name+" already exist, choose another name.");
	}
	
	/**
	 * Adds a trigger to the metadata object. Triggers are used to perform custom actions based on the data
	 * entered in one column to update data in other columns
	 * @param fieldName name of the column to which the trigger is associated
	 * @param trg a Trigger object of the Trigger implementation
	 */
	public void addTrigger(String fieldName, Trigger trg) {
		if(triggers != null)
			triggers.add(trg);
	}
	
	public void addMultiItem(MultiItemData  cmplxData) {
		if(multiItemData != null)
			multiItemData.add(cmplxData);
	}

	/**
	 * Returns the number of columns in the table
	 * @return column count
	 */
	public int getNumColumns() {
		if(elements != null)
			return elements.size();
		return 0;
	}

	/**
	 * Returns the column number of a particular column
	 * @param colName name of the column
	 * @return int colnum
	 */
	public int getColNum(String colName) {
		int colnum = -1;

		if (colName == null)
			return -1;
		if (Config.getType() != Config.LYTESTORE)
			colName = colName.toUpperCase();

		// A cache hit is returned without re-checking that elements still holds that name at that
		// index.
		if (cache != null &&  cache.containsKey(colName))
			return ((Integer)cache.get(colName)).intValue();
		else {
			Logger.debug(this, "rebuilding cache...");
			// build/re-build cache
			if(cache == null)
				cache = new HashMap();
			// Returns -1 when there are no elements, just as for an unknown name.
			if (elements == null)
				return colnum;
			// The scan caches every name up to the match and stops there. The first element with a
			// given name keeps its index.
			for (int i = 0; i < elements.size(); i++) {
				Element element = (Element)elements.get(i);
				if(cache.get(element.getName()) == null) // ensure there are no duplicates
					cache.put(element.getName(), new Integer(i));
				if (element.getName().equals(colName)) {
					colnum = i;
					break;
				}
			}
		}
		Logger.debug(this, "colname=" + colName + "colnum=" + colnum);
		return colnum;
	}

	public void setModifiers(String field, Vector selectedModifiers) {
		Element element = getElement(getColNum(field));
		if(element != null)
			element.setModifiers(selectedModifiers);
	}

	public Vector getModifiers(String field) {
		Element element  = getElement(getColNum(field));
		if(element != null)
			return element.getModifiers();
		return null;
	}

	private String getStringType(byte type) {
		String typeStr = null;
		if(type ==INTEGER)
			typeStr="Integer";
		else if(type ==FLOAT)
			typeStr="Float";
		else if(type ==STRING)
			typeStr="String";
		else if(type ==BOOLEAN)
			typeStr="Boolean";
		else if(type ==DATE)
			typeStr="Date";
		else if(type ==LINK)
			typeStr="Link";
		else if(type ==TRIGGER)
			typeStr="Trigger";
		else if(type ==AUTOINC)
			typeStr="AutoInc";
		else if(type ==LARGETEXT)
			typeStr="LargeText";
		else if(type ==COMPLEX)
			typeStr="ComplexDataType";
		else if(type ==SMALLIMAGE)
			typeStr="Image";
		else if(type ==FILE)
			typeStr="File";
		return typeStr;
	}

	/**
	 * Get the element at a particular position in the element list
	 * @param i position
	 * @return Element at the given position, null if there is no element at the position
	 */
	public Element getElement(int i) {
		// Returns null for any index at or beyond the current size.
		if(i >= 0 && elements != null && elements.size() >0 && ( i < elements.size()))
			return ((Element) elements.get(i));
		else
			return null;
	}

	/**
	 * Retrieve type of a particular column
	 * @param colName name of the column
	 * @return column type
	 * @throws BadMetadataException if the column name passed is invalid
	 */
	public byte getColumnType(String colName) throws BadMetadataException {
		int i = getColNum(colName);
		if(i == -1)
			 throw new BadMetadataException("Invalid column "+colName);
		Element element = (Element) elements.get(i);
		return element.getType();
	}
	
	/**
	 * Returns true if the metadata contains image datatype columns
	 */
	public boolean containsImages() {
		boolean containsImages = false;
		for(int i=0; i<getNumColumns(); i++) {
			Element element = getElement(i);
			if(element != null)
				if(element.getType() == SMALLIMAGE) {
					containsImages = true;
					break;
				}
		}
		return containsImages;
	}
	
	/**
	 * Sets the primary key of the table
	 * @param colNum primary key column number
	 */
	public void setKey(int colNum) throws DatabaseException {
		// Accepts 0 through size inclusive. getKeyColName and toString treat key >= size as having
		// no key.
		if(elements != null && colNum <= elements.size() && colNum >= 0)
			key = colNum;
		else 
			throw new DatabaseException("Invalid column number: "+colNum);
	}
	
	/**
	 * Returns the name of the column which is the primary key of the table
	 */	
	public String getKeyColName(){
		if ( (elements == null) || (elements.size() == 0) || key >= elements.size() )
			return null;
		Element e = (Element)elements.get(key);
		return e.getName();
	}
	
	/**
	 * Retrieve a trigger from a particular position in the trigger list
	 * @param i 
	 * @return Trigger The Trigger object at the position i
	 */
	public Trigger getTrigger(int i) {
		if(i >= 0 && triggers != null && triggers.size() > 0 && ( i < triggers.size()))
			return ((Trigger) triggers.get(i));
		else
			return null;
	}

	public  void deleteColumn(String colName) throws BadMetadataException {
		// The key column's name is captured before removal because every later index shifts down
		// by one. If the key column itself is removed, getColNum gives -1, setKey throws, the
		// error is logged and key keeps its old index.
		String keyColName = getKeyColName();
		
		if(Config.getType() != Config.LYTESTORE)
			colName = colName.toUpperCase();
		
		int i = getColNum(colName);
		if(i == -1)
			 throw new BadMetadataException("Invalid column "+colName);
		elements.remove(i);
		cache.remove(colName);
		colNum--;
		//reset primary key
		try {
			// The cache is discarded rather than patched, since the indexes of every column after
			// the removed one are now stale.
			cache = null;
			setKey(getColNum(keyColName));
		} catch (DatabaseException de) {
			Logger.error(this, "Unable to set primary key of table", de);
			return;
		}			
	}

	public String toString(){
		StringBuffer sb = new StringBuffer();
		int num = getNumColumns();
		sb.append("Columns="+num+"\n");
		for (int i=0;i<num;i++){
			Element element = getElement(i);
			byte colType = element.getType();
			sb.append(i+":"+getElement(i).getName()+"["+getStringType(colType)+"]\n");
			if (colType == MetaData.LINK){
				LinkElement link = (LinkElement)element;
				sb.append("\tLinked Table="+link.getLinkTable()+", Linkedfield="+link.getLinkField()+"\n");
			} else if (colType == MetaData.TRIGGER) {
				getTrigger(i);
			}
		}
		if (elements != null && key < elements.size() )
			sb.append("Primary Key="+getElement(key).getName());
		
		return sb.toString();
	}

	public List getComplexData() {
		return multiItemData;
	}
	
	/**
	 * Returns only the first entry whose name matches exactly, or null if none does.
	 */
	public MultiItemData getMultiItemData(String name) {
		MultiItemData data = null;
		MultiItemData temp;
		if(multiItemData == null) return null;
		for(int i=0; i<multiItemData.size(); i++) {
			temp = (MultiItemData)multiItemData.get(i);
			if(temp.getName().equals(name)) {
				data = temp;
				break;
			}
		}
		return data;
	}
	
	public List getTriggers() {
		return triggers;
	}
	
	/**
	 * Removes at most one entry, the first whose name matches exactly.
	 */
	public void deleteMultiItem(String colName) {
		MultiItemData cdt;
		int i = -1;
		if(multiItemData == null) return;
		for(i=0; i < multiItemData.size(); i++) {
			cdt = (MultiItemData)multiItemData.get(i);
			if(cdt.getName().equals(colName)) {
				multiItemData.remove(i);
				break;
			}
		}
	}
	
	/**
	 * Removes at most one trigger, the first whose name matches exactly.
	 */
	public void deleteTrigger(String colName) {
		Trigger trg;
		int i = -1;
		if(triggers == null) return;
		for(i=0; i < triggers.size(); i++) {
			trg = (Trigger)triggers.get(i);
			if(trg.getName().equals(colName)) {
				triggers.remove(i);
				break;
			}
		}
	}
	/**
	 * Column definitions come first, then foreign keys, then the primary key. For table T with key
	 * ID and link C to U(ID): "(<ID def>, <C def>, CONSTRAINT fk_T_C FOREIGN KEY (C) REFERENCES
	 * U(ID),CONSTRAINT pk_T_ID PRIMARY KEY (ID))". Empty elements give "".
	 */
	public String getDDL(String tableName){
		StringBuffer ddl = new StringBuffer();
		StringBuffer ddlFKContraints = new StringBuffer();
		Element e;
		if (elements == null)
			return ddl.toString();
		if (elements.size() > 0)
			ddl.append("(");
		for (int i=0;i<elements.size();i++){
			e = (Element)elements.get(i);
			ddl.append(Utils.SQLString(e));
			if ((i + 1) != elements.size())
				ddl.append(", ");
			switch (e.type){
				case MetaData.LINK	  : ddlFKContraints.append(", CONSTRAINT fk_"+tableName+"_"+e.getName()+" FOREIGN KEY (" + e.getName()+") REFERENCES ");
							ddlFKContraints.append(((LinkElement)e).getLinkTable() + "(" + ((LinkElement)e).getLinkField() + ")");
							break;
				default               : break;
			}			
		}
		if (elements.size() > 0){
			ddl.append(ddlFKContraints);
			ddl.append(",CONSTRAINT pk_"+tableName+"_"+getKeyColName()+" PRIMARY KEY ("+getKeyColName()+"))");
		}
		return ddl.toString();
	}
	
	/**
	 * This overload does not override Object.equals. It compares only the column count and the
	 * types position by position, not the names.
	 */
	public boolean equals (MetaData other) {
		boolean result = true;
		if (other == null || getNumColumns() != other.getNumColumns())
			return false;
		//loop through the elements and check for equality of datatypes
		for (int i=0;i<getNumColumns();i++){
			if (getElement(i).getType() != other.getElement(i).getType()){
				result = false;
				break;
			}
		}
		return result;
	}
		
	public boolean contains(String colName, byte colType) {
		boolean matches = false;
		// Both contains() methods look the name up through getColNum, so a column added through
		// add() is found as well.
		if (getColNum(colName) != -1) {
			Element element = getElement(getColNum(colName));
			if (element.getType() == colType)
				matches = true;
		}
		return matches;
	}

	public boolean contains(String colName) {
		boolean matches = false;
		if (getColNum(colName) != -1)
			matches = true;
		return matches;
	}
	
	private boolean isValidDataType(byte type){
		boolean result = false;
		switch (type){
			case MetaData.INTEGER	 	: result = true;break;
			case MetaData.FLOAT		 	: result = true;break;
			case MetaData.STRING 		 : result = true;break;
			case MetaData.BOOLEAN 		 : result = true;break;
			case MetaData.DATE		 	: result = true;break;
			case MetaData.LINK	  		: result = true;break;
			case MetaData.TRIGGER  	: result = true;break;
			case MetaData.AUTOINC 		 : result = true;break;
			case MetaData.LARGETEXT  : result = true;break;
            case MetaData.COMPLEX    : result = true;break;
            case MetaData.SMALLIMAGE	 : result = true;break;
            case MetaData.FILE	 : result = true;break;
			default				  		: result= false;
		}
		return result;
	}
	
	/**
	 * The comparison is exact and case-sensitive, with no upper-casing for SQL stores.
	 */
	private boolean containsName(Element element){
		boolean contains = false;
		if (elements == null)
			return false;
		for (int i=0;i<elements.size();i++){
			Element temp = (Element)elements.get(i);
			if (temp.getName().equals(element.getName())){
				contains = true;
				break;
			}
		}
		return contains;
	}	
}
