/*
 * Formats one report column's values into display strings and holds the column's display settings:
 * font, colours, highlight criterion, date macro, prefix and suffix. format branches on the
 * numeric colType: type 1 values are read as Integer, type 2 as Float, type 5 as Date, and any
 * other type as text. It then applies the modifier, fits the result to fieldLength, trims it and
 * wraps it in prefix and suffix. While accumulate is on, each number that format handles is added
 * to subtotal, which keeps growing across calls until reset clears it.
 */
package com.beltevex.lyteRAD.ui.reports;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.NULLOBJ;
import com.beltevex.lyteRAD.query.QueryCriteria;
import com.beltevex.lyteRAD.utils.Utils;

import java.io.Serializable;
import java.util.Date;

public class ReportField implements Serializable{
	private String colName;
	private byte colType; //FIXME Class and col type can be inferred. filter out one
	private int fieldLength;
	private int modifier; //Number suppressor, uppercase e.t.c
	private boolean hidden;
	protected boolean accumulate; //Signals to add the subtotal
	/**
	 * Grows with each number passed to format while accumulate is set, and changes otherwise only
	 * through reset or setSubtotal.
	 */
	private double subtotal; //Used to add up the subtotal
	private String fontName="Arial";
	private int fontSize=3;
	private String fontColor="black";
	private String hColor="black";
	private QueryCriteria highlightCriterion=null;
	private String dateMacro=null;
	protected String prefix=null;
	protected String suffix=null;

	public static final int DEFAULT_MODIFIER = 0;
	public static final int SUPPRESS_ZEROES = 1; // Suppress zeroes from appearing in column for numeric fields
	public static final int UPPERCASE = 2; //Make all data to uppercase
	public static final int LOWERCASE = 3; //Make data to smallcase
	public static final int TRIM = 4; //Trims the string data to the field length
	public static final int DEFAULT_FIELD_LENGTH = 15;

	public ReportField(byte type){
		init(type,DEFAULT_FIELD_LENGTH, DEFAULT_MODIFIER);
	}
	
	public ReportField (String colName, byte type){
		setColName(colName);
		init(type,DEFAULT_FIELD_LENGTH, DEFAULT_MODIFIER);
	}
	
	/**
	 * Package-private, so only classes in this package can attach a highlight criterion; it starts
	 * as null.
	 */
	void setHighlightCriterion(QueryCriteria queryCriteria) {
		this.highlightCriterion=queryCriteria;
	}
	
	public QueryCriteria getHighLightCriterion(){
		return highlightCriterion;
	}
	
	public String getDateMacro() {
		return dateMacro;
	}

	public void setDateMacro(String dateMacro) {
		this.dateMacro = dateMacro;
	}




	public String getSuffix() {
		return suffix;
	}

	/**
	 * A null argument leaves the current suffix unchanged, while an empty string clears it to
	 * null, so format only ever sees null or a non-empty suffix.
	 */
	public void setSuffix(String suffix) {
		if(suffix!=null) {
			if(!suffix.isEmpty())
				this.suffix = suffix;
			else 
				this.suffix=null;
		}
	}

	public String getPrefix() {
		return prefix;
	}

	/**
	 * Same rule as setSuffix: null is ignored and an empty string clears the prefix to null.
	 */
	public void setPrefix(String prefix) {
		if(prefix!=null) {
			if(!prefix.isEmpty())
				this.prefix = prefix;
			else 
				this.prefix=null;
		}
	}
	
	public void setHighlightColor(String hColor){
		this.hColor=hColor;
	}
	
	public String getHighlightColor(){
		return hColor;
	}
	
	/**
	 * Types 3 and 9 always get a length of 25 and ignore fieldlen; every other type uses fieldlen.
	 * Accumulate starts off here and can only be turned on afterwards through setAccumulate.
	 */
	private void init(byte type, int fieldlen, int modf){
		setColType(type);
	        //Long text columns get a wider default length
	        switch(type){
                        case 3:
                        case 9:
                                setFieldLength(25);
                                break;
                        default:
                                setFieldLength(fieldlen);
        }
		setModifier(modf);
		setHidden(false);
		accumulate=false;
	}
	
	/**
	 * The object must match the column type: a type 1 column casts it to Integer and a type 2
	 * column to Float, so any other class throws ClassCastException.
	 */
	public String format(Object obj){
 
		String formattedStr;
		
		// NULLOBJ returns an empty string at once, so it adds nothing to subtotal and gets no
		// prefix or suffix.
		if(obj instanceof NULLOBJ)
			return "";
		
		if(colType==1){
			// Zero is blanked only when the modifier is exactly SUPPRESS_ZEROES, and the value is
			// still added to subtotal.
			if(((Integer)obj).intValue() == 0 && 
                        	getModifier() == SUPPRESS_ZEROES)
				formattedStr = "";
			else
				formattedStr = obj.toString();
			//Float the value if accumulate is set to true
			if(accumulate)
				setSubtotal(getSubtotal()+((Integer)obj).intValue());
		}else if(colType==2){
                        // Float text comes from Config.lyteRADNF, while the Integer branch uses
                        // plain toString.
                        if(((Float)obj).floatValue() == 0 && getModifier() == SUPPRESS_ZEROES)
                                formattedStr = "";
                        else
                                formattedStr = Config.lyteRADNF.format(((Float)obj).floatValue());
			//Float the value if accumulate is set to true
			if(accumulate)
				setSubtotal(getSubtotal()+((Float)obj).floatValue());
		}else if(colType==5){ 
			// A type 5 column whose value is not a Date prints as empty.
			if(obj instanceof Date) 
				formattedStr = Config.lyteRADDF.format((Date)obj);
			else
				formattedStr="";
		} else{
			// Type 9 text goes through Utils.stripHTML and is then trimmed; UPPERCASE and
			// LOWERCASE apply only in this text branch, never to numbers or dates.
			if(colType==9)
				formattedStr = Utils.stripHTML(obj.toString());
			else
				formattedStr=obj.toString();
			if(this.colType==9)
				formattedStr = formattedStr.trim(); //Trailing white-space introduced
			if(getModifier()==UPPERCASE)
				formattedStr=formattedStr.toUpperCase();
			else if(getModifier()==LOWERCASE)
				formattedStr=formattedStr.toLowerCase();
		}
		// Text longer than fieldLength is cut to its first fieldLength characters.
		if(formattedStr.length() > this.getFieldLength()){
            formattedStr = formattedStr.substring(0,getFieldLength());
        }else{
            StringBuilder buf=new StringBuilder();
            buf.append(formattedStr);
            // One tab for every 8 missing characters, with at least one: "abc" in a 15-wide field
            // gives (15-3)/8 = 1 tab, and "ab" in a 25-wide field gives 23/8 = 2 tabs.
            int g=(getFieldLength() - formattedStr.length())/8;
            buf.append(String.copyValueOf(_spaces, 0, g>0?g:1));
            formattedStr = buf.toString();
            Logger.debug(this, "FORMAT:::::::::::::::::::::::::"+formattedStr);
        }
		// trim strips leading and trailing characters up to the space character, tabs included.
		formattedStr = formattedStr.trim();
		// Prefix and suffix are added only to a non-empty result, so a suppressed zero or an empty
		// string stays blank instead of showing a bare prefix.
		if(prefix!=null && !formattedStr.isEmpty()) {
			formattedStr = prefix.concat(formattedStr);
		}
		if(suffix!=null && !formattedStr.isEmpty())
			formattedStr = formattedStr.concat(suffix);
		
		return formattedStr;
	}
	
	//Reset the value calculated so far
    public void reset(){
         // Clears the running subtotal; without this call, sums carry over into the next group of
         // values.
         setSubtotal(0);
    }
	/**
	 * Holds 27 tabs used as padding; g may not exceed 27, so the gap between fieldLength and the
	 * text length must stay under 224.
	 */
	protected static final char[] _spaces={
		'\t','\t','\t','\t','\t','\t','\t','\t','\t','\t','\t','\t',
		'\t','\t','\t','\t','\t','\t','\t','\t','\t','\t','\t','\t',
		'\t','\t','\t'
	};
	
	public byte getColType() {
		return colType;
	}
	public void setColType(byte colType) {
		this.colType = colType;
	}
	public int getFieldLength() {
		return fieldLength;
	}
	public void setFieldLength(int fieldLength) {
		this.fieldLength = fieldLength;
	}
	public int getModifier() {
		return modifier;
	}
	public void setModifier(int modifier) {
		this.modifier = modifier;
	}
	public double getSubtotal() {
		return subtotal;
	}
	public void setSubtotal(double num) {
		this.subtotal = num;
	}
	public boolean isHidden() {
		return hidden;
	}
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean getAccumulate() {
		return accumulate;
	}
	public void setAccumulate(boolean accumulate) {
		// Only types 1 and 2 can accumulate; for any other type the call is ignored and accumulate
		// keeps its value.
		if(getColType()==1 || getColType()==2)
			this.accumulate = accumulate;
	}
	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public String getFontColor() {
		return fontColor;
	}

	public void setFontColor(String fontColor) {
		this.fontColor = fontColor;
	}

	public String getColName() {
		return colName;
	}

	public void setColName(String colName) {
		this.colName = colName;
	}
	
	static final long serialVersionUID= -8109523388889086456L;
}
