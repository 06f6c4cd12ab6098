/*
 * Query criterion of type COMPLEX that also carries the name of a multi-item data field; tableName
 * is accepted but not stored.
 */
package com.beltevex.lyteRAD;

import com.beltevex.lyteRAD.query.QueryCriteria;

public class MultiItemQueryCriteria extends QueryCriteria
{
	private String fieldName;
	public MultiItemQueryCriteria(String tableName, String colName, Object obj, char cond, String multiDataFieldName)
	{
		super(colName, obj, cond, MetaData.COMPLEX);
		fieldName = multiDataFieldName;
	}

	public String getFieldName()
	{
		return fieldName;
	}
}
