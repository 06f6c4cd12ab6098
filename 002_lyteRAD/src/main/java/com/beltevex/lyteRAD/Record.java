/*
 * Holds one row of values, each stored at the same position as its column in a MetaData. Every
 * value is checked against its column type when set, and the row can be rendered as text, XML or
 * SQL fragments. Each access finds the position through MetaData.getColNum, so the values depend
 * on the metadata's current column order. The value vector is sized once, in the constructor.
 */
package com.beltevex.lyteRAD;

import com.beltevex.lyteRAD.utils.Utils;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;

public class Record implements Serializable
{

	/**
	 * One slot per column; null means the slot was never set, and Config.NULLOBJ is stored for a
	 * date cleared to an empty string.
	 */
	private Vector objs;
	private MetaData metaData;
	static final long serialVersionUID = -519263404644908005L;

	/**
	 * Fills every slot with null so that objs.set(i, ...) in set has a slot to replace.
	 */
	public Record(MetaData md) throws DatabaseException
	{
		if (md == null)
		{
			throw new DatabaseException("Record: Metadata is null");
		}
		metaData = md;

		int i = md.getNumColumns();
		objs = new Vector(i);
		for (int j = 0; j < i; j++)
		{
			objs.add(null);
		}
	}

	/**
	 * The value is checked, and a date string is parsed, before it is stored.
	 */
	public void set(String colName, Object obj) throws ParseException, DatabaseException
	{
		Object value = obj;
		if(Config.getType() != Config.LYTESTORE)
			colName = colName.toUpperCase();
		
		int i = metaData.getColNum(colName);
		if (i == -1)
		{
			Logger.debug(this, "cannot find column " + colName);
			throw new DatabaseException("Record set: invalid column - " + colName);
		}
		byte type = (metaData.getElement(i)).getType();
		value = this.checkObjectType(type, obj, colName);
		objs.set(i, value);
	}

	/**
	 * Returns null for a slot that was never set; fillDefaults relies on this.
	 */
	public Object get(String colName) throws DatabaseException
	{
		Object obj = null;

		int i = metaData.getColNum(colName);

		if (i < 0)
		{
			Logger.debug(this, "cannot find column " + colName);
			throw new DatabaseException("Record get: invalid column - " + colName);
		}

		if (i != MetaData.UNDEFINED && objs.size() > 0)
		{
			obj = objs.get(i);
		}

		if (obj == null)
		{
			Logger.debug(this, "get failed for " + colName);
		}
		return obj;
	}

	/**
	 * Skips null values; dates are formatted with Config.lyteRADDF and other values use toString.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		try
		{
			for (int i = 0; i < metaData.getNumColumns(); i++)
			{
				Element element = metaData.getElement(i);
				String colName = element.getName();
				Object obj = this.get(colName);
				
				if (obj != null && element.getType() != MetaData.DATE)
				{
					sb.append(colName + ": " + obj.toString() + "\n");
				}
				else if(obj != null && obj instanceof Date && element.getType()== MetaData.DATE)
				{
					sb.append(colName + ": " + Config.lyteRADDF.format((Date)obj) + "\n");
				}
			}
		}
		catch (DatabaseException de)
		{
			Logger.error(this, "error in converting record to text", de);
		}
		return sb.toString();
	}

	/**
	 * Tag names have dots replaced by underscores, so "ORDER.ID" becomes <ORDER_ID>. LARGETEXT
	 * values containing html have their markup stripped before the value is escaped.
	 */
	public String toXML()
	{
		StringBuffer sb = new StringBuffer();

		sb.append("<Record>");

		try
		{
			for (int i = 0; i < metaData.getNumColumns(); i++)
			{
				String colName = metaData.getElement(i).getName();
				Object obj = this.get(colName);
				colName = colName.replaceAll(Pattern.quote("."), "_");
				sb.append("<").append(colName).append(">");

				if(metaData.getElement(i).getType()== MetaData.LARGETEXT && obj != null)
				{
					String str = (String)obj;
					if(str.contains("<html>") || str.contains("<HTML>"))
					{
						str = Utils.stripHTML(str);
						str = str.trim();
						obj = str;
					}
				}
				if (obj != null)
				{
					String value = obj.toString();
					// The ampersand is replaced first; otherwise the ampersands in the entities
					// added next would be escaped again.
					value = value.replaceAll("&", "&amp;");
					value = value.replaceAll("<", "&lt;");
					value = value.replaceAll(">", "&gt;");
					value = value.replaceAll("\"", "&quot;");
					value = value.replaceAll("\'", "&#39;");
					sb.append(value);
				}
				sb.append("</").append(colName).append(">");
			}
		}
		catch (DatabaseException de)
		{
			Logger.error(this, "error in converting record to XML", de);
		}

		sb.append("</Record>");
		return sb.toString();
	}

	/**
	 * Returns the value unchanged except for DATE strings: "" becomes Config.NULLOBJ, and any
	 * other string is parsed with Config.lyteRADDF, with a ParseException passed on. A mismatched
	 * type throws. DATE values that are not strings, and LINK, COMPLEX and TRIGGER values, are not
	 * checked.
	 */
	private Object checkObjectType(byte type, Object obj, String colName)
		throws DatabaseException, ParseException
	{
		Object value = obj;
		if ((type == MetaData.INTEGER || type == MetaData.AUTOINC) && !(obj instanceof Integer) && !(obj instanceof NULLOBJ))
		{
			throw new DatabaseException("value passed to " + colName + " is not an Integer");
		}
		else if (type == MetaData.FLOAT && !(obj instanceof Float) && !(obj instanceof NULLOBJ))
		{
			throw new DatabaseException("value passed to " + colName + " is not an Integer");
		}
		else if ((type == MetaData.STRING || type == MetaData.LARGETEXT) && !(obj instanceof String))
		{
			throw new DatabaseException("value passed to " + colName + " is not an String");
		}
		else if (type == MetaData.BOOLEAN && !(obj instanceof Boolean))
		{
			throw new DatabaseException("value passed to " + colName + " is not an Boolean");
		}
		else if(type == MetaData.SMALLIMAGE && (!(obj instanceof ImageIcon) && !(obj instanceof NULLOBJ)))
		{
			throw new DatabaseException("value passed to " + colName + " is not an Image");
		}
		
		else if (type == MetaData.DATE && (obj instanceof String) && !(obj instanceof NULLOBJ))
		{
			String dateStr = (String) obj;
			if (dateStr.length() > 0)
				value = Config.lyteRADDF.parse(dateStr);
			else // Date could be an empty string if cleared from front end
				value = Config.NULLOBJ;
		}

		return value;
	}

	/**
	 * Replaces only null slots with Utils.getDefaultValue for the column type. It goes through
	 * set, so defaults are type-checked too, and a ParseException is rethrown as a
	 * DatabaseException.
	 */
	public void fillDefaults() throws DatabaseException
	{
		try
		{
			for (int i = 0; i < metaData.getNumColumns(); i++)
			{
				Element element = metaData.getElement(i);
				byte type = element.getType();
				if (this.get(element.getName()) == null)
				{
					Object defaultObj = Utils.getDefaultValue(type);
					this.set(element.getName(), defaultObj);
				}
			}
		}
		catch (ParseException pe)
		{
			Logger.error(this,"error in parsing record data", pe);
			throw new DatabaseException(pe.getMessage());
		}

	}

	/**
	 * Each value is rendered by Utils.SQLValue for its type, joined by ", " in column order.
	 */
	public String getSQLValues() throws DatabaseException
	{
		StringBuffer result = new StringBuffer();

		for (int i = 0; i < metaData.getNumColumns(); i++)
		{
			Element element = metaData.getElement(i);
			byte type = element.getType();

			Object value = this.get(element.getName());
			result.append(Utils.SQLValue(type, value));

			//this is to avoid adding a trailing separator
			if (i + 1 < metaData.getNumColumns())
			{
				result.append(", ");				
			}
		}
		return result.toString();
	}

	/**
	 * For columns ID and NAME this gives "ID = <value> AND NAME = <value>".
	 */
	public String getSQLMatchStr() throws DatabaseException
	{
		StringBuffer result = new StringBuffer();

		for (int i = 0; i < metaData.getNumColumns(); i++)
		{
			Element element = metaData.getElement(i);
			byte type = element.getType();
			result.append(element.getName() + " = ");

			Object value = this.get(element.getName());

			result.append(Utils.SQLValue(type, value));

			//this is to avoid adding a trailing separator
			if (i + 1 < metaData.getNumColumns())
			{
				result.append(" AND ");
			}
		}
		return result.toString();
	}

	/**
	 * Matches on the primary key only; getColumnType throws if the key column cannot be found.
	 */
	public String getSQLPKeyMatch() throws DatabaseException
	{
		StringBuffer result = new StringBuffer();

		result.append(metaData.getKeyColName() + " = ");

		Object value = this.get(metaData.getKeyColName());
		byte type = metaData.getColumnType(metaData.getKeyColName());

		result.append(Utils.SQLValue(type, value));
		return result.toString();
	}

	//Set the Metadata for this record
	public void set(MetaData metadata)
	{
		// objs is not resized or reordered, so stored values are read back at the new metadata's
		// positions.
		this.metaData = metadata;
	}

}
