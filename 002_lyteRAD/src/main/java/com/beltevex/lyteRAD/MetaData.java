/*
 * Holds a table's schema: an ordered list of named, typed column elements, the position of the
 * primary-key column, and lists of triggers and multi-item data. Link columns also carry a
 * referenced table and field. Callers find a column's position by name through getColNum, which
 * uppercases the name unless Config reports LYTESTORE and fills a name-to-position cache lazily
 * from the element list. Records, getColumnType, modifiers and column deletion all resolve
 * positions this way. For that reason deleteColumn discards the cache and then finds the primary
 * key again by name.
 */
package com.beltevex.lyteRAD;

import com.beltevex.lyteRAD.trigger.Trigger;
import com.beltevex.lyteRAD.utils.Utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class MetaData implements Serializable
{
	//private List used to store data for metadata
	private List elements;
	/**
	 * Trigger objects added by addTrigger in insertion order; getTrigger reads them by position
	 * and deleteTrigger removes the first one whose name matches.
	 */
	private List triggers;
	/**
	 * MultiItemData entries, found and removed by their display name rather than by position.
	 */
	private List multiItemData;
	/**
	 * Maps a column name to its position in elements. It can hold only some of the columns,
	 * because getColNum stops filling it at the first match, and deleteColumn sets it to null to
	 * force a rebuild.
	 */
	private Map cache = null;
	/**
	 * Position in elements of the primary-key column; it starts at 0, so the first column is the
	 * key until setKey is called.
	 */
	public int key; //primary key
	/**
	 * The add method increments this before checking MAXCOLUMNS, deleteColumn decrements it, and
	 * addLink leaves it unchanged.
	 */
	private int colNum; //number of columns
	/**
	 * Column limit checked by add; the static block below raises it to 256.
	 */
	private static int MAXCOLUMNS = 12;
	/**
	 * Same value that getColNum returns for a name it cannot find.
	 */
	public static final int UNDEFINED = -1;

	/**
	 * Column type codes stored in each Element; isValidDataType accepts exactly these eleven
	 * values and getStringType gives each one a display name.
	 */
	public static final byte INTEGER = 1;
	public static final byte FLOAT = 2;
	public static final byte STRING = 3;
	public static final byte BOOLEAN = 4;
	public static final byte DATE = 5;
	public static final byte LINK = 6;
	public static final byte TRIGGER = 7;
	public static final byte AUTOINC = 8;
	public static final byte LARGETEXT = 9;
	public static final byte COMPLEX = 10;
	public static final byte SMALLIMAGE = 11;

	static final long serialVersionUID = -3573812492218016971L;

	/**
	 * Runs once when the class loads, so a later change to Config.pro does not change the limit.
	 */
	static
	{
		if (Config.pro)
		{
			MAXCOLUMNS = 256;
		}
	}
	
	public MetaData()
	{
		elements = new java.util.LinkedList();
		triggers = new java.util.LinkedList();
		multiItemData = new java.util.LinkedList();
		cache = new HashMap();
		colNum = 0;

	}

	/**
	 * Copies the three lists into new LinkedLists, which share the same element objects, and
	 * copies the key. The cache starts empty and colNum starts at 0. If the source, its elements
	 * or its triggers is null, every list stays null, and the null checks elsewhere in the class
	 * handle that.
	 */
	public MetaData(MetaData metadata)
	{
		if (metadata == null || metadata.elements==null || metadata.triggers==null)
		{
			return;
		}
		this.elements = new java.util.LinkedList(metadata.elements);
		this.triggers = new java.util.LinkedList(metadata.triggers);
		this.multiItemData = new java.util.LinkedList(metadata.multiItemData);
		this.cache = new HashMap();
		this.colNum = 0;
		this.key = metadata.key;
	}

	/**
	 * Checks the limit, then the type, then for a duplicate name, using the case-sensitive
	 * containsName. The cache is not updated; getColNum picks up the new column on its next
	 * rebuild.
	 */
	public void add(String name, byte type) throws BadMetadataException
	{
		colNum++;
		if (colNum > MAXCOLUMNS)
		{
			throw new BadMetadataException("Number of columns exceeds maximum limit");
		}
		if(!isValidDataType(type))
			throw new BadMetadataException("Column " + name + " has an invalid datatype.");
			
		
		Element element = new Element(name, type);
		if (!containsName(element))
		{
			if(this.elements != null)
				elements.add(element);
		}
		else
		{
			throw new BadMetadataException(name + " is already in use, choose another name.");
		}
	}

	/**
	 * The type argument must be LINK. Duplicates are found with elements.contains, which relies on
	 * Element equality, and the new position is put into the cache at once.
	 */
	public void addLink(String name, byte type, String linkTableName, String linkFieldName) throws BadMetadataException
	{
		if(type != LINK)
			throw new BadMetadataException("Column " + name + " has an invalid datatype.");

		Element element = new LinkElement(name, linkTableName, linkFieldName);
		if (!elements.contains(element))
		{
			elements.add(element);
			cache.put(element.getName(), new Integer(elements.size()-1));
		}
		else
		{
			throw new BadMetadataException("Link " + name + " already exist, choose another name.");
		}
	}

	/**
	 * Works like the four-argument form but also stores a display field in the LinkElement.
	 */
	public void addLink(String name, byte type, String linkTableName, String linkFieldName, String displayField) throws BadMetadataException
	{
		if(type != LINK)
			throw new BadMetadataException("Column " + name + " has an invalid datatype.");

		Element element = new LinkElement(name, linkTableName, linkFieldName, displayField);
		if (!elements.contains(element))
		{
			elements.add(element);            
			cache.put(element.getName(), new Integer(elements.size()-1));
		}
		else
		{
			throw new BadMetadataException("Link " + name + " already exist, choose another name.");
		}
	}

	/**
	 * fieldName is not used; each trigger is appended to the list.
	 */
	public void addTrigger(String fieldName, Trigger trg)
	{
		if(triggers != null)
			triggers.add(trg);
	}

	public void addMultiItem(MultiItemData cmplxData)
	{
		if(multiItemData!= null)
			multiItemData.add(cmplxData);
	}

	public int getNumColumns()
	{
		if (elements != null)
		{
			return elements.size();
		}
		else
			return 0;
	}

	/**
	 * Returns the position, or -1. For example, outside LYTESTORE "name" is looked up as "NAME".
	 * On a cache miss it scans from position 0, caches each name not yet present, and stops at the
	 * first match, so later columns stay uncached. A name that matches nothing scans every column.
	 */
	public int getColNum(String colName)
	{
		int colnum = -1;
		if(colName ==null)
			return -1;
			
		if(Config.getType() != Config.LYTESTORE)
			colName = colName.toUpperCase();
		
		if (cache != null && cache.containsKey(colName))
			return ((Integer) cache.get(colName)).intValue();
		else
		{
			Logger.debug(this, "rebuilding cache...");
			if(cache == null)
				cache = new HashMap();
			if(elements == null)
				return colnum;
			for (int i = 0; i < elements.size(); i++)
			{
				Element element = (Element)elements.get(i);
				if(cache.get(element.getName()) == null)
					cache.put(element.getName(), new Integer(i));

				if (element.getName().equals(colName))
				{
					colnum = i;
					break;
				}
			}
			Logger.debug(this, "colname=" + colName + "colnum=" + colnum);
			return colnum;
		}
	}

	/**
	 * Does nothing when the field is not found, because getElement(-1) returns null.
	 */
	public void setModifiers(String field, Vector selectedModifiers)
	{
		Element element = this.getElement(this.getColNum(field));
		if(element != null)
			element.setModifiers(selectedModifiers);
	}

	public Vector getModifiers(String field)
	{
		Element element = this.getElement(this.getColNum(field));
		if(element != null)
			return element.getModifiers();
		else
			return null;
	}

	/**
	 * Used by toString; returns null for a code it does not know.
	 */
	private String getStringType(byte type)
	{
		String typeStr = null;
		if (type == INTEGER)
		{
			typeStr = "Integer";
		}
		else if (type == FLOAT)
		{
			typeStr = "Float";
		}
		else if (type == STRING)
		{
			typeStr = "String";
		}
		else if (type == BOOLEAN)
		{
			typeStr = "Boolean";
		}
		else if (type == DATE)
			 {
				typeStr = "Date";
			 }
			 else if (type == LINK)
			 {
				typeStr = "Link";
			 }
			 else if (type == TRIGGER)
			 {
				typeStr = "Trigger";
			 }
			 else if (type == AUTOINC)
			 {
				typeStr = "AutoInc";
			 }
			 else if (type == LARGETEXT)
			 {
				typeStr = "LargeText";
			 }
			 else if (type == COMPLEX)
			 {
				typeStr = "ComplexDataType";
			 }
			 else if (type == SMALLIMAGE)
			 {
				typeStr = "SmallImage";
			 }
		return typeStr;
	}

	/**
	 * Returns null for any index out of range, including the -1 that getColNum gives for a missing
	 * name.
	 */
	public Element getElement(int i)
	{
		if (elements != null && elements.size() > 0 && i >= 0 && i < elements.size())
		{
			return (Element)elements.get(i);
		}
		return null;
	}
	
	/**
	 * Throws instead of returning a code when the column is missing.
	 */
	public byte getColumnType(String colName) throws BadMetadataException
	{
		int i = this.getColNum(colName);
		
		if(i == -1)
			throw new BadMetadataException("Invalid column " + colName);

		Element element = (Element)elements.get(i);
		byte type = element.getType();
		return type;
	}
	
	public boolean containsImages()
	{
		boolean containsImages = false;
		
		for (int i=0; i < this.getNumColumns(); i++)
		{
			Element element = this.getElement(i);
			
			if(element != null)
			{
				if(element.getType() == SMALLIMAGE)
				{
					containsImages = true;
					break;
				}
			}			
		}
		return containsImages;
	}

	/**
	 * Accepts only positions from 0 to size minus 1.
	 */
	public void setKey(int colNum) throws DatabaseException
	{
		if (elements != null && (colNum < elements.size()) && colNum >= 0)
			key = colNum;
		else
			throw new DatabaseException("Invalid column number: " + colNum);
	}

	/**
	 * Returns null when there are no columns or when the key index is past the end of the list.
	 */
	public String getKeyColName()
	{
		if(elements == null || elements.size()== 0 || key >= elements.size())
			return null;
		
		Element element = (Element)elements.get(key);
		return element.getName();
	}

	public Trigger getTrigger(int i)
	{
		if (i >= 0 && triggers != null && triggers.size() > 0 && i < triggers.size())
		{
			return (Trigger)triggers.get(i);
		}
		return null;
	}
	
	/**
	 * The key column's name is read before the removal, because removing a column shifts the ones
	 * after it. Example: columns A, B, C with key 2 (C). Deleting A moves C to position 1; the
	 * cache is cleared, so getColNum rebuilds it and setKey(1) keeps C as the key. If the key
	 * column itself is deleted, getColNum returns -1, setKey throws, the error is logged and key
	 * keeps its old value.
	 */
	public void deleteColumn(String colName) throws BadMetadataException
	{
		//need to do this, in case we are deleting the primary key column
		String keyColName = this.getKeyColName();
	
		if(Config.getType() != Config.LYTESTORE)
			colName = colName.toUpperCase();
		
		int i = getColNum(colName);
		
		if(i == -1)
			throw new BadMetadataException("Invalid column " + colName);
		
		elements.remove(i);
		cache.remove(colName);
		colNum--;
		try
		{
			//This is in case, we are deleting the primary key column
			cache = null;
			this.setKey(getColNum(keyColName));
		}
		catch(DatabaseException de)
		{
			Logger.error(this,"Unable to set primary key of table", de);
		}
	}
	
	/**
	 * Writes each column as index:name[type], adds the linked table and field for links, and ends
	 * with the primary key.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();

		int num = getNumColumns();

		sb.append("Columns=" + num +"\n");

		for (int i = 0; i < num; i++)
		{
			Element element = getElement(i); 
			byte colType = element.getType();
			sb.append(i + ":" + this.getElement(i).getName() + "[" + getStringType(colType) + "]\n");
			if (colType == LINK)
			{
				LinkElement link = (LinkElement) element;
				sb.append("\tLinked Table=" + link.getLinkTable() + ", Linkedfield=" + link.getLinkField() + "\n");
			}
			else if (colType == TRIGGER)
			{
				Trigger trg = getTrigger(i);
			}
		}
		if (elements != null && key < elements.size())
		{
			sb.append("Primary Key=" + this.getElement(key).getName());

		}

		return sb.toString();
	}

	public List getComplexData()
	{
		return multiItemData;
	}

	/**
	 * Returns the first entry whose name equals the argument, or null.
	 */
	public MultiItemData getMultiItemData(String name)
	{
		MultiItemData data = null;
		if(multiItemData == null)
			return null;

		for (int i=0; i< multiItemData.size(); i++)
		{
			MultiItemData temp = (MultiItemData)multiItemData.get(i);
			if(temp.getName().equals(name))
			{
				data = temp;
				break;
			}
		}
		return data;
	}
	public List getTriggers()
	{
		return triggers;
	}

	public void deleteMultiItem(String colName)
	{
		int i = -1;
		if(multiItemData == null)
			return;
		
		for (i=0; i<multiItemData.size(); i++)
		{
			MultiItemData cdt = (MultiItemData)multiItemData.get(i);
			if(cdt.getName().equals(colName))
			{
				multiItemData.remove(i);
				break;
			}
		}		
	}
	
	public void deleteTrigger(String colName)
	{
		int i = -1;
		if(triggers == null)
			return;
				
		for (i=0; i<triggers.size(); i++)
		{
			Trigger trg = (Trigger)triggers.get(i);
			if(trg.getName().equals(colName))
			{
				triggers.remove(i);
				break;
			}
		}
	}

	/**
	 * Builds the bracketed column and constraint list of a table definition; Utils.SQLString
	 * renders each column. Foreign keys are collected separately and appended after all the
	 * columns, followed by the primary key. Example: table T with key ID and OWNER linking to
	 * P(PID) gives "(<ID>, <OWNER>, CONSTRAINT fk_T_OWNER FOREIGN KEY (OWNER) REFERENCES
	 * P(PID),CONSTRAINT pk_T_ID PRIMARY KEY (ID))". An empty or null element list gives an empty
	 * string.
	 */
	public String getDDL(String tableName)
	{
		StringBuffer ddl = new StringBuffer();
		StringBuffer ddlFKContraints = new StringBuffer();

		if(elements == null)
			return ddl.toString();
 
		if (elements.size() > 0)
		{
			ddl.append("(");
		}
		for (int i = 0; i < elements.size(); i++)
		{
			Element e = (Element) elements.get(i);
			ddl.append(Utils.SQLString(e));

			if ((i + 1) != elements.size())
			{
				ddl.append(", ");
			}
			switch (e.type)
			{
				case LINK:
					ddlFKContraints.append(
						", CONSTRAINT fk_" + tableName + "_" + e.getName() + " FOREIGN KEY (" + e.getName() + ") REFERENCES ");
					ddlFKContraints.append((((LinkElement) e).getLinkTable() + "(" + ((LinkElement) e).getLinkField() + ")"));
					break;
				default :
					break;
			}
		}
		if (elements.size() > 0)
		{
			ddl.append(ddlFKContraints);
			ddl.append(
				",CONSTRAINT pk_" + tableName + "_" + this.getKeyColName() + " PRIMARY KEY (" + this.getKeyColName() + "))");
		}
		return ddl.toString();
	}

	/**
	 * Compares only the column count and each column's type by position; names, links and the key
	 * are ignored. The parameter is MetaData, so this overloads Object.equals rather than
	 * overriding it.
	 */
	public boolean equals(MetaData other)
	{
		boolean result = true;
		if(other == null || this.getNumColumns() != other.getNumColumns())
			return false;
		
		for(int i=0; i<this.getNumColumns(); i++)
		{
			if(this.getElement(i).getType() != other.getElement(i).getType())
			{
				result = false;
				break;
			}
		}
		return result;
	}

	
	public boolean contains(String colName, byte colType)
	{
		boolean matches = false;
		
		
		if(getColNum(colName) != -1)
		{
			Element element = this.getElement(this.getColNum(colName));
			if(element.getType() == colType)
			{
				matches = true;
			}
		}
		return matches;
	}	

	public boolean contains(String colName)
	{
		boolean matches = false;
		
		
		if(getColNum(colName) != -1)
		{
			matches = true;
		}
		return matches;
	}	


	/**
	 * Used by add; addLink checks for LINK itself.
	 */
	private boolean isValidDataType(byte type)
	{
		boolean result = false;

		switch (type)
		{
			case INTEGER :
			case FLOAT :
			case STRING :
			case BOOLEAN :
			case DATE :
			case LINK :
			case TRIGGER :
			case AUTOINC :
			case LARGETEXT :
			case COMPLEX :
			case SMALLIMAGE :
				result = true;
				break;
			default :
				result = false;
				break;
		}		
		return result;
	}
	
	/**
	 * Exact, case-sensitive match on the name across the whole list.
	 */
	private boolean containsName(Element element)
	{
		boolean contains = false;
		
		if(elements==null)
			return false;
		for(int i=0; i< elements.size(); i++)
		{
			Element temp = (Element)elements.get(i);
			if(temp.getName().equals(element.getName()))
			{
				contains = true;
				break;
			}
		}
		return contains;
	}
}
