/*
 * Holds the text, colour and font name of a report footer as a serializable value, with defaults
 * of empty text, black and Arial.
 */
package com.beltevex.lyteRAD.ui.reports;

import java.io.Serializable;

public class ReportFooter implements Serializable{
	
	private String footerText="";
	private String footerColor="black";
	private String footerFont="Arial";
	
	public ReportFooter(){
		
	}
	
	/**
	 * Sets only the text; colour and font keep their defaults.
	 */
	public ReportFooter(String footer) {
		this.footerText=footer;
	}

	public String getFooterText() {
		return footerText;
	}

	public void setFooterText(String footerText) {
		this.footerText = footerText;
	}

	public String getFooterColor() {
		return footerColor;
	}

	public void setFooterColor(String footerColor) {
		this.footerColor = footerColor;
	}

	public String getFooterFont() {
		return footerFont;
	}

	public void setFooterFont(String footerFont) {
		this.footerFont = footerFont;
	}

}
