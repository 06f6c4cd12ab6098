/*
 * Builds an HTML table string row by row: cells collect in currRow and move into sb when the next
 * row starts or when genHtml runs.
 */
package com.beltevex.lyteRAD.ui.htmlwidgets;

public class HtmlTable {
	StringBuffer sb = new StringBuffer();
	boolean generated = false;
	StringBuffer currRow = new StringBuffer();

	public HtmlTable() {
		sb.append("\n<table>\n");
	}
	
	public HtmlTable(String params) {
		sb.append("\n<table " + params + ">\n");
	}

	/**
	 * Closes and flushes the pending row only when it has content, so the first call just opens a
	 * row.
	 */
	public void newRow() {
		if (currRow.length() > 0){
			currRow.append("    </tr>\n");
			sb.append(currRow.toString());
			currRow = new StringBuffer();
		}
		currRow.append("    <tr>\n");
	}
	
	/**
	 * Header cells go straight into sb, so they land ahead of any row not yet flushed.
	 */
	public void addHeader(String content) {
		sb.append("        <th>").append(content).append("</th>\n");
	}
	
	public void addHeader(String content, String params) {
		sb.append("        <th " + params + ">").append(content).append("</th>\n");
	}

	public void addColumn(String content) {
		currRow.append("        <td>").append(content).append("</td>\n");
	}
	
	public void addColumn(String content, String params) {
		currRow.append("        <td " + params + ">").append(content).append("</td>\n");
	}

	/**
	 * The first call flushes the last row and closes the table; later calls skip that step and
	 * return the stored text.
	 */
	public String genHtml() {
		if (!generated) {
			newRow();
			sb.append("</table>\n");
		}
		generated = true;
		return sb.toString();
	}
}
