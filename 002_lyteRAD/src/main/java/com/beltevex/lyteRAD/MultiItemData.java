package com.beltevex.lyteRAD;

import java.io.Serializable;

public class MultiItemData implements Serializable
{
	private String tablename;	//table name
	private String keyField;//key field name
	private String srcKey;  //source key field
	private String buttonHint;	//multi item button hint text
	private String name;		//multi item display name
	private String addAll;		//name of add all item from source
	private String copyTo;		//copy records from complex data type to source table
	
	public MultiItemData(String table, String key, String srcK, String buttonText, String descrName, String addall, String copyto)
	{
		tablename = table;
		keyField = key;
		srcKey = srcK;
		buttonHint = buttonText;
		name = descrName;
		addAll = addall;
		copyTo = copyto;
	}
	
	public String getTablename()
	{
		return tablename;
	}

	public void setTablename(String tablename)
	{
		this.tablename = tablename;
	}

	public String getKeyField()
	{
		return keyField;
	}

	public void setKeyField(String keyField)
	{
		this.keyField = keyField;
	}
	
    
	public String getButtonHint()
	{
		return buttonHint;
	}

	public void setButtonHint(String buttonHint)
	{
		this.buttonHint = buttonHint;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getSrcKey()
	{
		return srcKey;
	}

	public void setSrcKey(String srcKey)
	{
		this.srcKey = srcKey;
	}

	public String getAddAll()
	{
		return addAll;
	}

	public void setAddAll(String addAll)
	{
		this.addAll = addAll;
	}

	public String getCopyTo()
	{
		return copyTo;
	}

	public void setCopyTo(String copyTo)
	{
		this.copyTo = copyTo;
	}



}
