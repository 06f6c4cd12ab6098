/*
 * Pairs a column name with a one-character condition; toString puts the condition and a space
 * before the name unless the condition is a blank, so new ReportXprElement("qty",'+') gives "+
 * qty".
 */
package com.beltevex.lyteRAD.ui.reports;

import java.io.Serializable;

public class ReportXprElement implements Serializable{

	private String colname;
	private char cond;
	
	public ReportXprElement(String colname, char cond) {
		this.colname=colname;
		this.cond=cond;
	}
	public String toString(){
		if(cond!=' ')
			return cond+" "+colname;
		else 
			return colname;
	}
	public String getColname() {
		return colname;
	}
	
	public char getCond() {
		return cond;
	}	
	
}
