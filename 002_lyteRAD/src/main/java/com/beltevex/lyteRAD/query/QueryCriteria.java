package com.beltevex.lyteRAD.query;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.utils.Utils;

import java.io.Serializable;
import java.util.Date;

/**
 * Class to hold query criteria 
 *
 */
public class QueryCriteria implements Serializable{
	
	/**
	 * Object to match
	 */
	private Object value;
	
	/**
	 * Condition in the query can be '=', '<' or '>'
	 */
	private char condition;
	
	/**
	 * Column name to be applied to
	 */
	private String colName;
	
	/**
	 * Column type
	 */
	private byte type;
	
	/**
	 * Whether this at the starting or ending letters of the criterion object?
	 * Used for wild char matching
	 */
	private boolean wildchar;
	
	/**
	 * Always set to true by init; only setIgnorecase changes it.
	 */
	private boolean ignorecase;
	
	/**
	 * AND/OR/NOT mode
	 */
	private byte mode =  Query.AND_MODE;
	
	/**
	 * Dynamic date macro
	 */
	private String macro = null;
	
	/**
	 * Changing this breaks deserializing previously serialized criteria.
	 */
	static final long serialVersionUID = 7875375268331108495L;
	
	
	
	public QueryCriteria(String colName, Object obj, char cond, byte type){
	
		init(colName,obj,cond,type, Query.AND_MODE,null);
	}
	
	public QueryCriteria(String colName, Object obj, char cond, byte type, byte mode){
		
		init(colName,obj,cond,type, mode,null);
	}
	
	public QueryCriteria(String colName, Object obj, char cond, byte type, byte mode, String macro){
		
		init(colName,obj,cond,type, mode, macro);
	}
	
	/**
	 * Initialises the criterion
	 * @param colName
	 * @param obj
	 * @param cond
	 * @param type
	 */
	private void init(String colName, Object obj, char cond, byte type, byte mode, String macro){
		
		// A null macro leaves the field at its default of null.
		if(macro != null){
			this.macro = macro;
		}
		setCondition(cond);
		if(Config.getType() != Config.LYTESTORE) 
			colName = colName.toUpperCase();
		
		setColName(colName);
		setType(type);
		setMode(mode);
		
		// Wild card search
		if ((type == 3 || type == 9 || type == 6) && obj instanceof String) {
			if (((String) obj).indexOf('*') >= 0) {
				wildchar = true;
				int starIndex = ((String) obj).indexOf('*');
				// The flag does not record which side the star was on, so prefix and suffix
				// patterns look alike afterwards.
				if (starIndex > 0){
					setValue(((String) obj).substring(0,starIndex));
				}else{
					setValue(((String) obj).substring(1));
				}
			}else{
				wildchar = false;
				setValue(obj);
			}
		} else{
			wildchar = false;
			setValue(obj);
		}
		
		// Case in-sensitive search	
		ignorecase = true;
		
		
	}
	/**
	 * Function to return the object of the criterion
	 * @return
	 */
	public Object getValue() {
		// type 5 is a date column
		if(this.type == 5 && this.macro != null){
			// The macro is evaluated again on every call and overwrites value, so each execution
			// sees a fresh date.
			value = Utils.evaluateDateMacro(macro);
		}
		return value;
	}
	/**
	 * Function to set the object of the criterion
	 * @param object
	 */
	public void setValue(Object object) {
		value = object;
	}
	/**
	 * Function to get the condition in this criterion
	 * @return
	 */
	public char getCondition() {
		return condition;
	}
	/**
	 * Function to set the condition for the criterion
	 * @param condition
	 */
	public void setCondition(char condition) {
		this.condition = condition;
	}
	/**
	 * Function to get the name of the column on which this criterion has to be applied
	 * @return
	 */
	public String getColName() {
		return colName;
	}
	/**
	 * Function to set the name of the column on which this criterion has to be applied
	 * @param colName
	 */
	public void setColName(String colName) {
		this.colName = colName;
	}
	/**
	 * Function to determine if this is a wild char criterion
	 * @return
	 */
	public boolean isWildchar() {
		return wildchar;
	}
	/**
	 * Function to set whether this is a wild char criterion
	 * @param wildchar
	 */
	public void setWildchar(boolean wildchar) {
		this.wildchar = wildchar;
	}
	/**
	 * Function to determine if this is a case in-sensitive criterion
	 * @return
	 */
	public boolean isIgnorecase() {
		return ignorecase;
	}
	/**
	 * Function to set whether this is a case in-sensitive criterion
	 * @param ignorecase
	 */
	public void setIgnorecase(boolean ignorecase) {
		this.ignorecase = ignorecase;
	}
	/**
	 * Function to get the column type
	 * @return
	 */
	public byte getType() {
		return type;
	}
	/**
	 * Function to set the column type
	 * @param type
	 */
	public void setType(byte type) {
		this.type = type;
	}
	
	@Override
	public String toString(){
		if(this.type == 5){
			if(macro == null){
				// Without a macro, a date value must be a Date or the cast fails.
				return "(" + getColName() + getCondition() + Config.lyteRADDF.format((Date)getValue()) + ((isWildchar()) ? '*':"") + ")" ;
			}
			return "(" + getColName() + getCondition() + this.macro + ")" ;
		}
		// The star is always shown at the end, whatever its original position.
		return "(" + getColName() + getCondition() + getValue() + ((isWildchar()) ? '*':"") + ")" ;
			
		
	}
	/**
	 * Function to get the mode in which to include this criterion
	 * @return
	 */
	public byte getMode() {
		return mode;
	}
	/**
	 * Function to set the mode in which to include this criterion in the query execution
	 * @param mode
	 */
	public void setMode(byte mode) {
		this.mode = mode;
	}

}
