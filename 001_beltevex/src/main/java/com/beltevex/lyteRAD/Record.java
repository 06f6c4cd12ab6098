package com.beltevex.lyteRAD;

import com.beltevex.lyteRAD.utils.Utils;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;

/** Record: A record stores a set of objects representing one record/row in a table */
public class Record implements Serializable {
	/** objs: the vector for holding the Objects */
	private Vector objs;
	/** metaData: the metadata for this record */
	private MetaData metaData;

    static final long serialVersionUID = -519263404644908005L;

	/** creates a new instance of record */
	public Record(MetaData md) throws DatabaseException
	{
		if(md == null)
			throw new DatabaseException("Record: Metadata is null");
		
		metaData = md;
                int i = md.getNumColumns();
                objs = new Vector(i);
                for (int j = 0; j < i; j++)
                {
                    objs.add(null);
                    
                }
	}

	/** set: sets the column (colName) in the record to the object (obj) specified
		@param colName is the name of the column to be set
		@param obj is the object to be stored in the column
	*/
	public void set(String colName, Object obj) throws ParseException, DatabaseException
	{
		Object value = obj;
		byte type;
		
		if(Config.getType() != Config.LYTESTORE)
			colName = colName.toUpperCase();
		
		//check if col name exists in metadata
		int i = metaData.getColNum(colName);
		
		if(i==-1)
		{
			Logger.debug(this, "cannot find column " + colName);
			throw new DatabaseException("Record set: invalid column - " + colName);
		}
		
		//get type of the element from metadata
		type = metaData.getElement(i).getType();
		//check if elem type is correct
		value = checkObjectType(type, obj, colName);		
		objs.set(i, value);
	}

	/** get: gets the column (colName) value in the record
		@param colName: name of the column to be got
	*/
	public Object get(String colName) throws DatabaseException
	{
		Object result = null;
		int i = metaData.getColNum(colName);

		if(i < 0)
		{
			Logger.debug(this, "cannot find column " + colName);
			throw new DatabaseException("Record get: invalid column - " + colName);
		}

		if((i!=-1) && (objs.size() > 0) && (i < objs.size()))
			result = objs.get(i);

		if(result == null)
			Logger.debug(this, "get failed for " + colName);
			
		return result;
	}

	/** toString: returns the record as text, one "column: value" line per non-null column */
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
                Element element = null;
                String colName;
                Object obj;
		
		try {
			for (int i = 0; i < metaData.getNumColumns(); i++) {
                            element = metaData.getElement(i);

                            colName = element.getName();
                            obj = get(colName);
                            // type 5 holds dates, which are formatted with the configured date format
                            if ((obj != null) && (element.getType() != 5)) {
                                sb.append(colName + ": " + obj.toString() + "\n");
                            } else if ((obj != null) && (obj instanceof Date) && (element.getType() == 5)) {
                                sb.append(colName + ": " + Config.lyteRADDF.format((Date)obj) + "\n");
                            }
			}
		}catch(DatabaseException de) {
                    Logger.error(this,"error in converting record to text",de);
                }
		return sb.toString();
	}

	/** toXML: returns the record as an XML fragment, one escaped element per column */
	public String toXML()
	{
		StringBuffer sb = new StringBuffer();
                Element element = null;
                String colName;
                String value;
                Object obj;
		
		sb.append("<Record>");
		try {
			for (int i = 0; i < metaData.getNumColumns(); i++) {
                            colName = metaData.getElement(i).getName();
                            obj = get(colName);
                            colName = colName.replaceAll(Pattern.quote("."), "_");
                            sb.append("<").append(colName).append(">");
                            // type 9 is a text column that may hold HTML markup
                            if (metaData.getElement(i).getType() == 9 && obj != null) {
                                value = (String)obj;
                                if ((value.contains("<html>")) || (value.contains("<HTML>"))) {
                                    value = Utils.stripHTML(value);
                                    value = value.trim();
                                    obj = value;
                                }
                            }

                            if (obj != null) {
                                value = obj.toString();
                                value = value.replaceAll("&", "&amp;");
                                value = value.replaceAll("<", "&lt;");
                                value = value.replaceAll(">", "&gt;");
                                value = value.replaceAll("\"", "&quot;");
                                value = value.replaceAll("'", "&#39;");
                                sb.append(value);
                            }
                            sb.append("</").append(colName).append(">");
			}
		}catch(DatabaseException de) {
                    Logger.error(this,"error in converting record to XML",de);
                }
		sb.append("</Record>");
		return sb.toString();
	}
	
	/** checkObjectType: performs a <i>lazy</i> check of the data type with the type from metadata */
	private Object checkObjectType(byte type, Object obj, String colName) throws DatabaseException, ParseException
	{
		Object result = obj;
		
		if(((type == 1) || (type == 8)) && (!(obj instanceof Integer) && (!(obj instanceof NULLOBJ))))
			throw new DatabaseException("value passed to " + colName + " is not an Integer");
		else if((type == 2) && (!(obj instanceof Float) && (!(obj instanceof NULLOBJ))))
			throw new DatabaseException("value passed to " + colName + " is not an Integer");
		else if(((type == 3) || (type == 9)) && (!(obj instanceof String)))
			throw new DatabaseException("value passed to " + colName + " is not an String");
		else if(((type == 4) && (!(obj instanceof Boolean))))
			throw new DatabaseException("value passed to " + colName + " is not an Boolean");
		else if(type == 11 && (!(obj instanceof ImageIcon)) && (!(obj instanceof NULLOBJ)))
		{
			if(obj instanceof String && ((String)obj).length() <= 0)
				throw new DatabaseException("value passed to " + colName + " is not an Image");
		}
		else if(type == 5 && (obj instanceof String))
		{
			// date column given as text: parse it, empty text becomes NULLOBJ
			if(!(obj instanceof NULLOBJ))
			{
				String dateText = (String)obj;
				if(dateText.length() > 0)
					result = Config.lyteRADDF.parse((String)obj);
				else
					result = Config.NULLOBJ;
			}
		}
		
		return result;
	}

    public void fillDefaults() throws DatabaseException {
        Object defaultObj;
        byte type;
	
        try {
            for (int i = 0; i < metaData.getNumColumns(); i++) {
                Element element = metaData.getElement(i);
                type = element.getType();

                defaultObj = null;
                if (get(element.getName()) == null) {
                    defaultObj = Utils.getDefaultValue(type);
                    set(element.getName(), defaultObj);
                }
            }
        } catch (ParseException pe) {
            Logger.error(this,"error in parsing record data",pe);
            throw new DatabaseException(pe.getMessage());
        }
    }

	  /** getSQLValues: returns a comma separated string of SQL values of all columns. For eg., one of the possible output is -
	 		'Apple', '12.50', '30', '60' */
	public String getSQLValues() throws DatabaseException
	{
                byte type;
                Element element;
                Object value;
            	StringBuffer result = new StringBuffer();
		
		for(int i=0; i<metaData.getNumColumns(); i++)
		{
                    element = metaData.getElement(i);
                    type = element.getType();
                    value = get(element.getName());
                    result.append(Utils.SQLValue(type, value));
                    
                    if((i+1)<metaData.getNumColumns())
                            result.append(", ");
		}

		return result.toString();
	}

	/** getSQLMatchStr: returns a string of "column = value" pairs of all columns joined by AND. For eg., one of the possible output is -
	 		name = 'Apple' AND price = '12.50' AND leastStock = '30' AND currStock = '60'
	*/
	public String getSQLMatchStr() throws DatabaseException
	{
                Element element;
                Object value;
                byte type;
                
		StringBuffer result = new StringBuffer();
		
		for(int i=0; i<metaData.getNumColumns(); i++)
		{
                    element = metaData.getElement(i);
                    type = element.getType();
                    result.append(element.getName() + " = ");
                    value = get(element.getName());
                    result.append(Utils.SQLValue(type, value));
                    if((i+1)<metaData.getNumColumns())
                            result.append(" AND ");
		}
		return result.toString();
	}
	
	/** getSQLPKeyMatch: returns a "key column = value" string for the primary key. For eg., one of the 
	 		possible output is -
			productID = '1'
	*/
	public String getSQLPKeyMatch() throws DatabaseException
	{
		StringBuffer result = new StringBuffer();
		result.append(metaData.getKeyColName() + " = ");
		
		Object value = get(metaData.getKeyColName());
                byte type = metaData.getColumnType(metaData.getKeyColName());
		result.append(Utils.SQLValue(type, value));
		return result.toString();
	}
        
        public void set(MetaData metadata){

            metaData = metadata;
        }
}
