/*
 * Writes every record of one table to a CSV file named after the table in the given directory.
 * Each column's type decides the cell format: type 5 becomes a formatted date, type 9 is text that
 * may have its HTML stripped, and other types use toString. Most cells pass through quote, which
 * escapes them against the current delimiters. The answer to the HTML prompt is kept on the
 * instance.
 */
package com.beltevex.lyteRAD.utils;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.NULLOBJ;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;

import java.io.File;
import java.io.FileWriter;
import java.util.Date;

import javax.swing.JOptionPane;

public class CSVExport {

	String tablename;
	String location;
	/**
	 * Set once the user answers the HTML prompt, and never reset, so later exports by this
	 * instance reuse that answer.
	 */
	boolean choiceMade = false;
	boolean retainFormatting = true;
	String fieldDelimiter = ",";
	String recordDelimiter = "\n";
	
	public CSVExport(String tablename, String location){
		this.tablename = tablename;
		this.location = location;
	}
	
	public void export() throws Exception{
		
		// An existing file at this path is overwritten.
		FileWriter ostream = new FileWriter(new File(location+File.separator+tablename+".csv"));
		try{
		
		Table db = Table.getHandle(tablename);
		
		RecordsIterator recordsIterator = db.getRecordsIterator();
		while(recordsIterator.hasNext()){
			Record rec = recordsIterator.next();
			for(int j=0;j<db.metaData.getNumColumns();j++){
				
				String columnName = db.metaData.getElement(j).getName();
				Object obj = rec.get(columnName);
				
				if(db.metaData.getElement(j).getType() == 5){
					
					String dt = "";
					// NULLOBJ and String values in a date column become an empty cell, and date
					// text skips quote.
					if(obj instanceof NULLOBJ || obj instanceof String){
						dt = "";
					}
					else if(obj != null){
						dt = Config.lyteRADDF.format(((Date)obj));
					}
					
					ostream.write(dt);
					
				}else if(db.metaData.getElement(j).getType() == 9){
					
					String str = (obj == null || obj instanceof NULLOBJ) ? "" : (String)obj;
					// The prompt appears at most once, the first time a type 9 value contains
					// "<html>" or "<HTML>".
					if(!choiceMade && (str.contains("<html>") || str.contains("<HTML>"))){
						
						if(JOptionPane.showConfirmDialog(null, "Do you want to retain HTML formating in "+db.metaData.getElement(j).getName()+"?","Retain HTML Formating",JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION){
							retainFormatting = true;
						}
						else{
							retainFormatting = false;
						}
						choiceMade = true;
					}
					if(!retainFormatting){
						str = Utils.stripHTML(str);
						str = str.trim();
					}
					
					
					ostream.write(quote(str));
					
				}else{
					ostream.write(quote(obj.toString()));
				}
				
				
				// Delimiters go only between columns, so no row ends with one.
				if(j+1<db.metaData.getNumColumns()){
					ostream.write(fieldDelimiter);
				}
			}
			
			ostream.write(recordDelimiter);
		}
		
		ostream.flush();
		}finally{
		ostream.close();
		}
	}
	private String quote(String s){
		// Empty delimiters are skipped because every string contains "" and would always be
		// quoted.
		if(s.contains("\"") || s.contains("\n") || s.contains("\r")
				|| (fieldDelimiter.length()>0 && s.contains(fieldDelimiter)) || (recordDelimiter.length()>0 && s.contains(recordDelimiter))){
			// Inner quotes are doubled, so a"b is written as "a""b".
			return "\""+s.replace("\"", "\"\"")+"\"";
		}
		return s;
	}
	/**
	 * New delimiters apply to the next export and to quote's checks.
	 */
	public void setDelims(String fieldDelim, String recDelim) {
		fieldDelimiter = fieldDelim;
		recordDelimiter = recDelim;
		
	}
}
