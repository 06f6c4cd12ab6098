/*
 * Serializable bean holding a report header's text, color and font names as plain strings; the
 * one-argument constructor sets only the text, keeping the default color and font.
 */
package com.beltevex.lyteRAD.ui.reports;

import java.io.Serializable;

/**
 * Header text defaults to empty, with black Arial styling.
 */
public class ReportHeader implements Serializable{
	
	/**
	 * Setters store what they are given without checks, null included.
	 */
	private String headerText="";
	private String headerColor="black";
	private String headerFont="Arial";
	
	public ReportHeader(){
		
	}
	
	public ReportHeader(String header) {
		this.headerText=header;
	}

	public String getHeaderText() {
		return headerText;
	}

	public void setHeaderText(String headerText) {
		this.headerText = headerText;
	}

	public String getHeaderColor() {
		return headerColor;
	}

	public void setHeaderColor(String headerColor) {
		this.headerColor = headerColor;
	}

	public String getHeaderFont() {
		return headerFont;
	}

	public void setHeaderFont(String headerFont) {
		this.headerFont = headerFont;
	}

}
