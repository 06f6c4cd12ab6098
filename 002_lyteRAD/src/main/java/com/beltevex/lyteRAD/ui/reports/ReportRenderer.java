/*
 * Declares how a report backend turns headers, footers per page number, record rows and named
 * sections into strings, with process writing into a StringBuffer the caller supplies and
 * returning an int.
 */
package com.beltevex.lyteRAD.ui.reports;

import com.beltevex.lyteRAD.Record;

import java.util.ArrayList;
import java.util.Vector;

public interface ReportRenderer {
	public String generateHeaders();
	public String generateFooters(int pageNum) ;
	public String generateRowData(Record rec);
	public String generateSection(String secName);
	public String generateSection(String name, boolean isLastValue);
        public int process(Record rec, StringBuffer printBuffer);
	public void setLinkColumns(Vector linkColumns, ArrayList actionBtns);
}
