/*
 * Builds the HTML for a report one piece at a time: generateHeaders opens the page,
 * generateSection opens a table and writes its heading and column-title rows, generateRowData
 * writes one row per record, and generateFooters writes the footer. The static fields tableOpen,
 * colCount and currentPage are shared by every instance and by the static renderHeader and
 * renderFooter helpers. A new section opens a table only while tableOpen is false, and the header
 * and footer helpers reset it. The layout code picks dashboard markup, one cell per field, or all
 * fields in one cell. Rows can also be extended with linked-table columns, derived fields and
 * nested tables of related records.
 */
package com.beltevex.lyteRAD.ui.reports;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.DatabaseException;
import com.beltevex.lyteRAD.Element;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.MultiItemData;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.query.Query;
import com.beltevex.lyteRAD.query.QueryCriteria;
import com.beltevex.lyteRAD.query.QueryResult;
import com.beltevex.lyteRAD.ui.Logo;
import com.beltevex.lyteRAD.ui.XQueryWizard;
import com.beltevex.lyteRAD.ui.Xlaunch;
import com.beltevex.lyteRAD.utils.FilterUtils;
import com.beltevex.lyteRAD.utils.LinkExploder;
import com.beltevex.lyteRAD.utils.RecordsIterator;
import com.beltevex.lyteRAD.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;

public class HtmlRenderer implements ReportRenderer
{

	// VARIABLES
	private Table table;
	/**
	 * Linked tables whose column names head the extra columns when expandLink is set; it stays
	 * null until setLinkColumns is called.
	 */
	private Vector linkVector;
	/**
	 * One LinkExploder per linked table, read in step with linkVector; each call of
	 * generateRowData asks each of them for the next row of cells.
	 */
	private ArrayList linkExploders;
	private ReportHeader header;
	private ReportFooter footer;
	private Logo logo;
	
	/**
	 * Compared with Report.DASHBOARD, Report.SPREADSHEET and Report.ROLODEX and with the literals
	 * 1 and 2; layout 1 puts fields one under another, separated by "<br>", instead of in cells of
	 * their own.
	 */
	private int recordLayout;
	private boolean expandLink;
	private boolean expandMulti;
		
	private ReportField[] fields;
	private DerivedField[] derivedFields;
	
	/**
	 * If this initialized to true the next row will have a different color
	 */
	private boolean colorXor = true;
	
	/**
	 * Read only by process; only the table-name constructor sets it.
	 */
	private MetaData metadata;
	private String backgroundImage;
	/**
	 * Static, so the flag is shared across renderers: generateSection opens a table only while it
	 * is false, and renderHeader, renderFooter and tableClosed set it back to false.
	 */
	private static boolean tableOpen = false;
	/**
	 * One more than the number of visible fields, set by each constructor; used as the colspan of
	 * a spreadsheet section heading so it spans the whole row.
	 */
	private static int colCount = 1;
	/**
	 * Page number put in place of $PAGENO; renderFooter stores its page argument here before
	 * expanding the footer text.
	 */
	private static int currentPage = 0;
	
	private boolean gridLines = false;
	
	/**
	 * When set, rows are written without background colours and visible field values are written
	 * without font tags unless a highlight criterion applies.
	 */
	private boolean webuifriendly = false;


	/**
	 * Keeps the table and presentation settings used by the generate methods, then counts the
	 * visible fields. Example: four fields, one hidden, gives colCount 1 + 3 = 4.
	 */
	public HtmlRenderer(Table table, ReportHeader header, ReportFooter footer,
						Logo logo, int recordLayout, boolean expandLink,
	                    ReportField[] fields, String backgroundImage,
	                    DerivedField[] derivedFields, boolean expandMulti)
	{
		this.table = table;
		this.header = header;
		this.footer = footer;
		this.logo = logo;
		this.recordLayout = recordLayout;
		this.expandLink = expandLink;
		this.expandMulti = expandMulti;
		this.fields = fields;
		this.backgroundImage = backgroundImage;
		this.derivedFields = derivedFields;
		// The count restarts at 1 for every renderer built, because the static value is shared.
		colCount = 1;
		for(int k=0;k<fields.length;k++)
			if(!fields[k].isHidden()) colCount++;
	}

	/**
	 * Looks the table up by name and keeps only its metadata, the fields, the derived fields and
	 * the two expand flags; header, footer, logo and table stay null and recordLayout stays 0.
	 */
	public HtmlRenderer(String tablename, ReportField[] fields,
						ReportHeader header, ReportFooter footer, Logo logo,
	                    int recordLayout, boolean expandLink,
	                    DerivedField[] derivedFields, boolean expandMulti)
	{
		// The metadata here is what process walks over, column by column.
		metadata = Table.getHandle(tablename).metaData;
		
		this.fields = fields;
		colCount = 1;
		for(int k=0;k<fields.length;k++)
			if(!fields[k].isHidden()) colCount++;
		
		this.derivedFields = derivedFields;
		
		this.expandLink = expandLink;
		this.expandMulti = expandMulti;
	}
	
	/**
	 * Static store, so the page number is seen by every renderer and by processGlobalVars.
	 */
	public void setCurrentPageNo(int currentPage)
	{
		HtmlRenderer.currentPage = currentPage;
	}
	
	//
	// ReportRenderer interface methods
	//

	public int process(Record rec, StringBuffer buf)
	{
		// Walks the columns of metadata in step with fields, so fields[j] must describe column j.
		// Each visible field is written escaped; layouts other than 2 wrap it in a "<td>" with an
		// optional font tag. A formatting failure prints the stack trace and writes the text
		// "null". The method always returns 1.
		for (int j = 0; j < metadata.getNumColumns(); j++)
		{
			Element element = metadata.getElement(j);
			String formattedField = null;

			if (fields[j].isHidden())
			{
				Logger.debug(this, "Report: hidden field +" + element.getName());
			} else
			{
				if (recordLayout != 2)
				{
					buf.append("<td>");
	
					if (fields[j].getFontName() != null)
					{
						buf.append("<font face=\"" + fields[j].getFontName() +
								   "\" color=\"" + fields[j].getFontColor() +
								   "\" size=\"" + fields[j].getFontSize() + "\">");
					}
				}
				try
				{
					formattedField = fields[j].format(rec.get(element.getName()));
				} catch (DatabaseException ex)
				{
					ex.printStackTrace();
				}

				buf.append(escapeHTMLString(String.valueOf(formattedField)));

				if (recordLayout != 2)
				{
					if (fields[j].getFontName() != null)
					{
						buf.append("</font>");
					}

					buf.append("</td>\n");
				}
			}

		}
		return 1;
	}
	
	public void tableClosed()
	{
		// Lets the caller mark the current table as closed, so the next generateSection opens a
		// new one.
		tableOpen = false;
	}

	/**
	 * Dashboard reports get only a div with the raw header text, and nothing when the header is
	 * missing or empty. Other layouts get the opening html and body tags, with the background
	 * image given as a file URL under the resources images folder, followed by the header table
	 * from renderHeader.
	 */
	public String generateHeaders()
	{
		StringBuffer buf = new StringBuffer();

		if (recordLayout == Report.DASHBOARD)
		{
			if(header != null && !header.getHeaderText().isEmpty())
			{
				buf.append("<div class=\"dashrepheader\">");	
				buf.append(header.getHeaderText());
				buf.append("</div>");
			}
			
			return buf.toString();
		}
		
		Logger.debug(this, "generateHeaders");

		buf.append("<html><head></head>");
		if (backgroundImage == null || backgroundImage.isEmpty())
		{
			buf.append("<body>\n");
		} else
		{
			buf.append("<body background=\"").append("file:///")
					.append(Config.getResourcesPath() + "images" + File.separatorChar).append(backgroundImage)
					.append("\">");
		}
		// GENERATE REPORTHEADER
		renderHeader(buf,header,logo);

		Logger.debug(this,buf.toString());

		Logger.debug(this, "generateHeaders success");

		return buf.toString();
	}
	
	/**
	 * Replaces only the first $DATE with the current time, formatted with Config.lyteRADDF, and
	 * then only the first $PAGENO with currentPage. Example: "Page $PAGENO" with currentPage 3
	 * gives "Page 3". The offsets 5 and 7 are the lengths of the two tokens.
	 */
	private static String processGlobalVars(String text)
	{
		StringBuilder returnStr = new StringBuilder();
		if(text.contains("$DATE"))
		{
			returnStr.append(text.substring(0,text.indexOf("$DATE")));
			returnStr.append(Config.lyteRADDF.format(System.currentTimeMillis()));
			returnStr.append(text.substring(text.indexOf("$DATE")+5));
		}
		else
		{
			returnStr.append(text);
		}
		if(text.contains("$PAGENO"))
		{
			text = returnStr.toString();
			returnStr = new StringBuilder();
			returnStr.append(text.substring(0,text.indexOf("$PAGENO")));
			returnStr.append(String.valueOf(currentPage));
			returnStr.append(text.substring(text.indexOf("$PAGENO")+7));
		}
		return returnStr.toString();
	}
	
	/**
	 * Writes a centred, borderless table 80% wide whose first cell holds the header text in an h2
	 * with the header font and colour, after global variables are expanded. A logo is added in a
	 * second cell only when its orientation is 0. The header text itself is not escaped.
	 */
	public static void renderHeader(StringBuffer buf,ReportHeader header,Logo logo)
	{
		buf.append("<center><table border=\"0\" width=\"80%\"><tr><td>");

		if(header != null)
		{
			buf.append("<h2><font face=\"")
			.append(header.getHeaderFont()).append("\" color=\"").append(
					  header.getHeaderColor()).append("\" >").append(
					  processGlobalVars(header.getHeaderText())).append("</font></h2></td>\n");
		}
		
		if (logo != null && logo.getOrientation() == 0)
		{
			buf.append("<td><img src=\"file:///").append(logo.getFileName()).append(
			  "\"></td>");
		}

		buf.append("</tr></table></center>");
		
		tableOpen=false;

		Logger.debug(Config.NULLOBJ, buf.toString());
	}

	/**
	 * Writes nothing when the footer text is empty; otherwise a right-aligned, smaller font line.
	 * The caller must pass a non-null footer, which generateFooters checks.
	 */
	public static void renderFooter(StringBuffer buf,ReportFooter footer,int page)
	{
		if(footer.getFooterText().isEmpty())
			return;
		
		buf.append("<center><table border=\"0\" width=\"80%\"><tr><td align=\"Right\"><font face=\"")
		.append(footer.getFooterFont());
		buf.append("\" color=\"").append(footer.getFooterColor());
		// Set before processGlobalVars so that $PAGENO in the footer shows this page.
		currentPage = page;
		buf.append("\" size=\"-1\">").append(processGlobalVars(footer.getFooterText()));
		buf.append("</font>\n");
		buf.append("</td></tr></table></center>");
		
		tableOpen=false;
	}

	/**
	 * Same as the two-argument form with column titles included.
	 */
	public String generateSection(String sectionHeading) 
	{
		return generateSection(sectionHeading,false);
	}

	/**
	 * Returns an empty string for dashboards. Otherwise it opens a table when none is open (with
	 * border 1 if grid lines are on), adds a heading row when both the heading and header are
	 * present, then a column-title row unless noCols is set. Spreadsheet titles come from
	 * table.metaData, the derived fields and the linked tables, in the same order generateRowData
	 * writes its cells.
	 */
	public String generateSection(String sectionHeading,boolean noCols)
	{
		if (recordLayout == Report.DASHBOARD)
		{
			return "";
		}

		StringBuffer buf = new StringBuffer();
		
		String sectionHeader = null;
		// Capitalises only the first letter and lowercases the rest. Example: "sales REPORT"
		// becomes "Sales report".
		if(!sectionHeading.isEmpty())
			sectionHeader = sectionHeading.substring(0,1).toUpperCase()+sectionHeading.substring(1).toLowerCase();
		else
			sectionHeader = "";

		if(!tableOpen)
		{
			if(webuifriendly)
				buf.append("<div class=\"printable\">\n");
			if(!gridLines)
				buf.append("<center><table border=\"0\" width=\"80%\">");
			else
				buf.append("<center><table border=\"1\" width=\"80%\">");
			tableOpen=true;
		}

		if (sectionHeader != null && !sectionHeader.isEmpty() && header != null)
		{
			buf.append("<tr bgcolor=\"#f6f6f6\"><td COLSPAN=\""+"" + (recordLayout == Report.SPREADSHEET ? colCount : 1) + "\"><h3><font face=\"")
			.append(header.getHeaderFont()).append("\" color=\"").append(
			  header.getHeaderColor()).append("\" >").append(sectionHeader).append(
			  "</font></h3></td></tr>");
		}
		if(!noCols)
		{
			if(webuifriendly)
				buf.append("\n<tr>");
			else
				buf.append("\n<tr bgcolor=\"#000000\">");	
	
			// Append the list of column names
			if (recordLayout == Report.SPREADSHEET)
			{
				// Indexes fields by column position, so the fields array must be at least as long
				// as the table's column list.
				for (int j = 0; j < table.metaData.getNumColumns(); j++)
				{
					if (!fields[j].isHidden())
					{
						if(webuifriendly)
							buf.append(this.genTag("td", this.genTag("b",Utils.constructLabel(table.metaData.getElement(j).
								getName(), fields[j].getFieldLength()))));
						else
							buf.append(this.genTag("td", 
								"<font face=\"verdana\" color=\"white\" size=\"3\">"
								+this.genTag("b",Utils.constructLabel(table.metaData.getElement(j).
								getName(), fields[j].getFieldLength()))+"</font>"));
					}
				}	
				if (derivedFields != null)
				{
					for (int j = 0; j < derivedFields.length; j++)
					{
						if (!derivedFields[j].isHidden())
						{
							if(webuifriendly)
					        	buf.append(this.genTag("td", derivedFields[j].getColName()));
					        else
					        	buf.append(this.genTag("td",
					        			"<font face=\"verdana\" color=\"white\" size=\"3\">"
					        			+this.genTag("b", derivedFields[j].getColName())+"</font>"));
					        
						}
					}
				}
	
				// Adds a title for every column of every linked table, with no hidden-field check,
				// matching the cells generateRowData gets from the exploders.
				if (expandLink)
				{
					for (int k = 0; k < linkVector.size(); k++)
					{
						Table linkDb = (Table) linkVector.get(k);
	
						for (int j = 0; j < linkDb.metaData.getNumColumns(); j++)
						{
							Element element = linkDb.metaData.getElement(j);
	
							buf.append(this.genTag("td", this.genTag("b", element.getName())));
						}
					}
				}
				buf.append("</tr>").append('\n');
			} else
			{
				// For Rolodex the title row opened above is closed at once with no cells, since
				// that layout puts all fields in one cell.
				if (recordLayout == Report.ROLODEX)
				{
					buf.append("</tr>");
				}
			}
		}

		colorXor = !colorXor;
		colorXor = !colorXor;

		return buf.toString();
	}

	/**
	 * Scans once and replaces each of the five characters & < > " ' with a numeric entity; the
	 * apostrophe becomes the right single quote entity.
	 */
	private String escapeHTMLString(String str)
	{
		String[] escape = {"&","<",">","\"","'"};
		String[] replaceescape = {"&#38;","&#60;","&#62;","&#34;","&#8217;"};
		StringBuffer sb = new StringBuffer(str);
		
		for(int i=0;i<sb.length();i++)
		{
			char ch = sb.charAt(i);
			for(int j=0;j<escape.length;j++)
			{
				if(escape[j].charAt(0) == ch)
				{
					sb.replace(i,i+1,replaceescape[j]);
					// Skips past the inserted entity so its own '&' is not escaped again. Example:
					// "a&b" becomes "a&#38;b", with i moved from 1 to 5.
					i+=(replaceescape[j].length()-1);
					break;
				}
			}
		}
		
		return sb.toString();
	}

	/**
	 * Returns the HTML for one record. Dashboards get each visible field, or its HTML snippet,
	 * with no table markup. Other layouts get a table row with alternating colour, the field
	 * cells, derived fields, linked-table cells and, when expandMulti is set, a second row of
	 * nested tables of related records. Any exception is printed or logged and the markup built so
	 * far is returned.
	 */
	public String generateRowData(Record rec)
	{
		StringBuilder buf = new StringBuilder();

		if (recordLayout == Report.DASHBOARD)
		{
			try
			{
				for (int j = 0; j < table.metaData.getNumColumns(); j++)
				{
					
					String formattedField = null;
					
					Element element = table.metaData.getElement(j);
					
					// Hidden fields are still formatted so that aggregates over them count this
					// record.
					if(fields[j].isHidden())
					{
						fields[j].format(rec.get(element.getName()));	
						
						Logger.debug(this, "Report: hidden field +" + element.getName());
					} 
					else
					{
						formattedField = fields[j].format(rec.get(element.getName()));	
						String snip = fields[j].getHtmlSnippet();
						if(snip!=null && snip.length() > 0)
						{
							// Puts the escaped value where the snippet has $colName$; any "$" left
							// is then handled as a report variable. Example: snippet
							// "<b>$qty$</b>" with value 5 gives "<b>5</b>".
							snip = snip.replace("$" + fields[j].getColName() + "$", escapeHTMLString(formattedField));
							if(snip.contains("$"))
							{
								snip = processReportVars(snip,rec);
							}
							buf.append(snip);
						}
						else
							buf.append(escapeHTMLString(formattedField)+" ");
					}
				}				
			} catch (Exception e)
			{
				e.printStackTrace();

				Logger.error(this, "error formatting report field", e);
			}
		} else
		{
			// Local count of cells written in this row, which hides the static colCount; it
			// becomes the colspan of the nested-table row.
			int colCount = 0;

			try
			{
				// colorXor picks the colour and then flips, so rows alternate #f6f6f6 and #e5e5e5
				// across calls.
				if (webuifriendly)
					buf.append("<tr>\n");
				 else if (colorXor)
					buf.append("<tr bgcolor=\"#f6f6f6\">\n");
				 else
					buf.append("<tr bgcolor=\"#e5e5e5\">\n");
				
				colorXor = !colorXor;

				// Rolodex puts every field in one cell; the images of the record go in a second
				// cell further down.
				if (recordLayout == Report.ROLODEX)
				{
					buf.append("<td>");
				}

				// Filled in pairs: the formatted value (a file name) followed by the column name,
				// read with a stride of 2 below.
				ArrayList images = new ArrayList();

				for (int j = 0; j < table.metaData.getNumColumns(); j++)
				{
					String formattedField = null;
					Element element = table.metaData.getElement(j);

					if (fields[j].isHidden())
					{	
						// this just evalutes the field. required, so that it
						// will be aggregated, for computing aggregates.
						fields[j].format(rec.get(element.getName()));
						Logger.debug(this, "Report: hidden field +" + element.getName());						
					} else
					{		
						// format the field and enclose it within table elements
						// if the layout is Across (a regular col)
						if (recordLayout != 1)
						{
							// Fields whose column type is 1, 2 or 8 are right-aligned.
							if ((fields[j].getColType() == 1) ||
							  (fields[j].getColType() == 2) || 
							  (fields[j].getColType() == 8))
							{
								buf.append("<td align=\"RIGHT\">");
							} else
							{
								buf.append("<td>");
							}
						}
						// set style if any
						if (fields[j].getFontName() != null)
						{
							// With a highlight criterion, the font colour is the highlight colour
							// when evaluateCriterion returns true for this record, and the normal
							// colour otherwise.
							if(fields[j].getHighLightCriterion() != null)
							{
								if(evaluateCriterion(fields[j].getHighLightCriterion(),
										fields[j].getDateMacro(),rec))
								{	
									buf.append("<font face=\"" +
											   fields[j].getFontName() +
											   "\" color=\"" + fields[j].getHighlightColor() +
											   "\" size=\"" + fields[j].getFontSize() + "\">");
								} else
									buf.append("<font face=\"" +
											   fields[j].getFontName() +
											   "\" color=\"" + fields[j].getFontColor() +
											   "\" size=\"" + fields[j].getFontSize() + "\">");
							} else
							{
    							if(!webuifriendly)
								buf.append("<font face=\"" +
										   fields[j].getFontName() +
										   "\" color=\"" + fields[j].getFontColor() +
										   "\" size=\"" + fields[j].getFontSize() + "\">");
							}
								
						}						
						formattedField = fields[j].format(rec.get(element.getName()));
						if(webuifriendly && formattedField.isEmpty())
							formattedField = "    ";							

						// Fields of element type 11 are recorded as images for the Rolodex image
						// cell.
						if (element.getType() == 11)
						{
							images.add(formattedField);
							images.add(element.getName()); // for imageserver
						}
						
						buf.append(escapeHTMLString(formattedField));
						if (fields[j].getFontName() != null)
						{
							// also end (pair) style tag, if it was defined
							if(!webuifriendly)
								buf.append("</font>");
							}

						// if layout is across, end table cell
						if (recordLayout != 1)
						{
							buf.append("</td>\n");
						} 
						// else if we are using down layout and our field is not
						// empty
						// make an item in the list ...
						else if (formattedField.length() > 0)
						{
							buf.append("<br>");
						}
						colCount++;
					}
				}

				// The Rolodex field cell closes here, after all fields.
				if (recordLayout == Report.ROLODEX)
				{
					buf.append("</td>");

					// if there are images in this record, display them
					if (images.size() > 0)
					{
						// start new table cell
						buf.append("<td>\n");

						for (int k = 0; k < images.size();k+=2)
						{
							// The icon is loaded from the table's images folder only to read its
							// height; the img tag itself points at /imageserver with the table
							// name, the record's key value and the image column.
							ImageIcon img = 
							Utils.loadIcon(Config.getImagesRoot(table.getTableName()) + File.separatorChar + images.get(k).toString(),
									       Xlaunch.getInstance());
					
							buf.append("<img src=\"" + "/imageserver" + "?tablename=" + 
									   this.table.getTableName() + "&pkey=" + 
									   rec.get(this.table.metaData.getKeyColName()) + 
									   "&imagecol=" + images.get(k+1).toString() + "\"");

							// Images 125 pixels or taller are given a height of 125px; shorter
							// ones keep their own size.
							if (img.getIconHeight() >= 125)
							{
								buf.append("height=\"125px\"><br>");
							} else
							{
								buf.append("><br>");
							}
						}

						buf.append("</td>\n");
					}
				}

				// Derived fields are formatted after the table fields, hidden ones included so
				// their value is still computed for this record.
				if (derivedFields != null)
				{
					for (int j = 0; j < derivedFields.length; j++)
					{
						String formattedField = null;

						if (derivedFields[j].isHidden())
						{
							derivedFields[j].format();

						} else
						{
							if(recordLayout != 1)
					        	buf.append("<td align=\"right\">");
						       
							if(derivedFields[j].getFontName() != null)
					        	buf.append("<font face=\"" + derivedFields[j].getFontName() +
					                   "\" color=\"" + derivedFields[j].getFontColor() +
					                   "\" size=\"" + derivedFields[j].getFontSize() + "\">");
						       
					        formattedField = derivedFields[j].format();
					           buf.append(escapeHTMLString(String.valueOf(formattedField)));
					           
					        if (derivedFields[j].getFontName() != null)
					        	buf.append("</font>");
					        
					        if(recordLayout != 1)
					        	buf.append("</td>\n");
					        else
					        	buf.append("<br></br>");
					        colCount++;
						}
					}
				}

				if (expandLink)
				{
					for (int k = 0; k < linkExploders.size(); k++)
					{
						LinkExploder linkExploder = (LinkExploder) linkExploders.get(k);
						ArrayList row = new ArrayList();

						// Fills row with the next set of values from this exploder; null values
						// become empty cells.
						linkExploder.explodeNext(row);

						for (int z = 0; z < row.size(); z++)
						{
							buf.append(this.genTag("td", row.get(z) == null ? "" : escapeHTMLString(row.get(z).toString())));
							colCount++;
						}
					}
				}
				
				// Closes the record row and opens a second row for the related tables. colorXor
				// has already flipped, so the negated test gives this row the same colour as the
				// record row. Example: colorXor true writes #f6f6f6 and flips to false, and
				// !colorXor then picks #f6f6f6 again.
				if(expandMulti)
				{
					buf.append("</tr>"); // end tablerow 1
					if(!colorXor)
						buf.append("<tr bgcolor=\"#f6f6f6\">\n");
					else
						buf.append("<tr bgcolor=\"#e5e5e5\">\n");

					// Spans every cell written above, so the nested tables sit under the whole
					// record.
					buf.append("<td colspan=\"" + colCount + "\" align=\"right\">");
					
					// get the multivalue fields for this table 
					List multiList = table.metaData.getComplexData();
					MultiItemData cdt = null;
					// Each multi-item definition adds a nested table 70% wide: a title row, then
					// one row per linked record whose key field equals this record's source key
					// value.
					for(int i=0;i<multiList.size();i++)
					{
						buf.append("<table width=\"70%\"><tr>");
						cdt = (MultiItemData) multiList.get(i);
						Table linkedTable = Table.getHandle(cdt.getTablename());
						MetaData linkedData = linkedTable.metaData;
						for(int k=0;k< linkedData.getNumColumns();k++)
						{
							Element ele = linkedData.getElement(k);
							// Element types 8 and 9 and the linking key column are left out, both
							// in the titles here and in the data cells below, so the columns line
							// up.
							if(ele.getType() == 8 || ele.getType() == 9 
									|| ele.getName().equalsIgnoreCase(cdt.getKeyField()))
								continue;
							buf.append("<td><font face=\"verdana\" color=\"black\" size=\"2\"><b>"+ele.getName()+
									"</b></font></td>");
						}
						buf.append("</tr>");
						
						Query q = new Query(linkedTable.getTableName());
						Object keyValue = rec.get(cdt.getSrcKey());
						q.addQueryParameter(cdt.getKeyField(),keyValue,'=',linkedTable.metaData.
								getColumnType(cdt.getKeyField()));
						
						QueryResult results = q.execute();
						if(results.getResults().size() > 0)
						{
							RecordsIterator resItr = results.getResultsIterator();
							
							Record multiRec = null;
							while(resItr.hasNext())
							{
								multiRec = resItr.next();
								
								buf.append("<tr>");
								for(int k=0;k < linkedData.getNumColumns();k++)
								{
									Element ele = linkedData.getElement(k);
									if(ele.getType() == 8 || ele.getType() == 9 
											|| ele.getName().equalsIgnoreCase(cdt.getKeyField()))
										continue;
									Object rawValue = multiRec.get(ele.getName());
									String value = rawValue == null ? "" : rawValue.toString();
									// Values longer than 15 characters are cut to their first 15
									// before escaping. Example: "ABCDEFGHIJKLMNOPQ" shows as
									// "ABCDEFGHIJKLMNO".
									if(value.length() > 15)
										buf.append("<td><font face=\"verdana\" color=\"black\" size=\"2\">"+escapeHTMLString(value.substring(0,15))+"</font></td>");
									else	
										buf.append("<td><font face=\"verdana\" color=\"black\" size=\"2\">"+escapeHTMLString(value)+"</font></td>");
								}
								buf.append("</tr>");
							}
	
						}
						buf.append("</table><br>");
						if(webuifriendly)
							buf.append("\n</div>");
					}
				}
				
				// Closes the record row, or the second row when expandMulti added one.
				buf.append("</tr>"); // end tablerow 1
			
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		return buf.toString();
	}
	
	
	/**
	 * Decides whether a field is highlighted for this record. It starts from true, so a condition
	 * other than '<', '>' or '=', an invalid date macro, or an exception thrown before any
	 * comparison all leave it true. Exceptions are logged, not thrown.
	 */
	private boolean evaluateCriterion(QueryCriteria crt,String dateMacro,Record rec)
	{
		boolean matches = true;
		
		try{		
		        // Criteria of type 5 with a date macro treat the value as a macro.
		        // XQueryWizard.getBoundaries turns it into two limit strings, based on the date
		        // parsed from Config.dtStr.
		        if(crt.getType() == 5 && dateMacro != null)
		        {
		        	String searchVal = crt.getValue().toString();
		        	char cond = crt.getCondition();
		        	
		            if(XQueryWizard.validMacro(searchVal.trim()))
		            {
		            	String[] limits = XQueryWizard.getBoundaries(searchVal.trim(),
		                		(Date)Utils.getObjFromString((byte) 5,Config.dtStr));
		                
		                // '=' needs greaterThan the first limit and lessThan the second; the
		                // second test runs only if the first passes.
		                if(cond == '=')
		                {
		                	matches = FilterUtils.greaterThan(rec.get(crt.getColName()),
		                			Utils.evaluateDateMacro(limits[0]),crt.getType());
		                    if(matches)
		                    {
		                    	matches = FilterUtils.lessThan(rec.get(crt.getColName()),
		                    			Utils.evaluateDateMacro(limits[1]),crt.getType());
		                    }
		                }
		                else if(cond == '<')
		                {	
		                	// '<' accepts a value lessThan the first limit, or equalTo it.
		                	matches = FilterUtils.lessThan(rec.get(crt.getColName()),
		                			Utils.evaluateDateMacro(limits[0]),crt.getType());
		                    if(!matches)
		                    {
		                    	matches = FilterUtils.equalTo(rec.get(crt.getColName()),
		                    			Utils.evaluateDateMacro(limits[0]),crt.isWildchar(),
		                    			crt.isIgnorecase());
		                    			
		                    }
		                }
		                else if(cond == '>')
		                {		
		                	// '>' accepts a value greaterThan the second limit, or equalTo it.
		                	matches = FilterUtils.greaterThan(rec.get(crt.getColName()),
		                			Utils.evaluateDateMacro(limits[1]),crt.getType());
		                	if(!matches)
		                    {
		                    	matches = FilterUtils.equalTo(rec.get(crt.getColName()),
		                    			Utils.evaluateDateMacro(limits[1]),crt.isWildchar(),
		                    			crt.isIgnorecase());
		                    }
		                }
		            }
		        }
		        else
		        {
		        	Object value = crt.getValue();
		        	// if value is another column, get its value for this record
		        	if(value instanceof String)
		        	{
		        		// A value written as $name$ is replaced by that column of the same record.
		        		// Example: "$budget$" compares the field against rec.get("budget").
		        		if(((String)value).startsWith("$") && ((String)value).endsWith("$"))
		        		{
		        			String colname = (String)value;
		        			colname = colname.substring(1,colname.length()-1);
		        			value = rec.get(colname);
		        		}
		        	}
		            // The record's own column is always the left operand, and the condition
		            // character picks the FilterUtils comparison.
		            if(crt.getCondition() == '<')
		            {
		                matches = FilterUtils.lessThan(rec.get(crt.getColName()),value,
		                		crt.getType());
		            }
		            else if(crt.getCondition() == '>')
		            {
		                matches = FilterUtils.greaterThan(rec.get(crt.getColName()),value,
		                		crt.getType());

		            }
		            else if(crt.getCondition() == '=')
		            {				
		                matches = FilterUtils.equalTo(rec.get(crt.getColName()),value,
		                		crt.isWildchar(),crt.isIgnorecase());
		            }
		            	
		        }
		}
		catch(Exception e)
		{
			// On failure the current value of matches is returned.
			Logger.error(this,"error evaluating highlight criterion",e);
		}
		
		return matches;
	}
	

	/**
	 * Must be called before generating with expandLink set, as both the title row and the data
	 * rows read these lists.
	 */
	public void setLinkColumns(Vector linkVector, ArrayList linkExploders)
	{
		this.linkVector = linkVector;
		this.linkExploders = linkExploders;
	}

	/**
	 * Returns an empty string for dashboards or when there is no footer; otherwise renderFooter
	 * writes it and sets the shared page number.
	 */
	public String generateFooters(int page)
	{
		// No footers for the non-tabular layout
		if (recordLayout == Report.DASHBOARD)
		{
			return "";
		}
		StringBuffer buf = new StringBuffer();
		
		if (footer != null)
		{			
			renderFooter(buf,footer,page);
		}

		return buf.toString();
	}
	
	void setGridLines(boolean gridLines)
	{
		this.gridLines = gridLines;
	}
	
	/**
	 * Wraps contents in an opening and closing tag without escaping them, so callers escape any
	 * field values first.
	 */
	private String genTag(String tag,String contents)
	{
		StringBuffer tagBuffer = new StringBuffer();
		tagBuffer.append("<").append(tag).append(">");
		tagBuffer.append(contents);
		tagBuffer.append("</").append(tag).append(">");
		
		return tagBuffer.toString();
	}
	
	/**
	 * Copies the text around "$" pairs and replaces each token that starts with SUM( by a sum.
	 * Tokens of any other kind produce no output. A "$" with no partner makes substring throw; the
	 * catch logs it and the text built so far is returned.
	 */
	private String processReportVars(String snip,Record rec)
	{
		StringBuilder snippet = new StringBuilder();
		try{
		if(snip!=null && snip.length() > 0)
		{
		while(snip.contains("$"))
		{
			// Text before the next "$" is copied as it is and the "$" dropped; the token then runs
			// up to the following "$".
			if(snip.indexOf("$") > 0)
			{
				snippet.append(snip.substring(0,snip.indexOf("$")));
				snip = snip.substring(snip.indexOf("$")+1);
			}
			String toBeProcessed = snip.substring(0,snip.indexOf("$"));
			snip = snip.substring(snip.indexOf("$")+1);	
			
			// The token must read SUM(table.sumField,searchField=recordField); the search value is
			// this record's recordField value, not a literal.
			if(toBeProcessed.startsWith("SUM("))
			{
				toBeProcessed = toBeProcessed.substring(4);
				String tablename = toBeProcessed.substring(0,toBeProcessed.indexOf("."));
				toBeProcessed = toBeProcessed.substring(toBeProcessed.indexOf(".")+1);
				String aggrFieldName = toBeProcessed.substring(0,toBeProcessed.indexOf(","));
				toBeProcessed = toBeProcessed.substring(toBeProcessed.indexOf(",")+1);
				String searchFieldName = toBeProcessed.substring(0,toBeProcessed.indexOf("="));
				toBeProcessed = toBeProcessed.substring(toBeProcessed.indexOf("=")+1);
				String searchValue = toBeProcessed.substring(0,toBeProcessed.indexOf(")"));
				
				
				Logger.debug(this, "table=" + tablename + ", aggrF=" + aggrFieldName 
						+ ", sF=" + searchFieldName + ", sValue=" + rec.get(searchValue));
				Query q = new Query(tablename);
				Table table = Table.getHandle(tablename);
				
				// Selects the rows of the named table whose searchField equals the record's value.
				q.addQueryParameter(searchFieldName,rec.get(searchValue),
						'=',
						table.metaData.getColumnType(searchFieldName));
				
				QueryResult results = q.execute();
				
				RecordsIterator itr = results.getResultsIterator();
				double aggr = 0;
				while(itr.hasNext())
				{
					Record qRec = itr.next();
					// Only a sum column of type 1 adds to the total, read as Integer; other types
					// leave it at 0.
					switch(table.metaData.getColumnType(aggrFieldName))
					{
						case 1:
							aggr += ((Integer)qRec.get(aggrFieldName)).doubleValue();
							break;
					}
				}
				// Written as a double. Example: "$SUM(orders.qty,custid=id)$" where two matching
				// rows have qty 3 and 4 writes "7.0".
				snippet.append(String.valueOf(aggr));
			}
			
		} // end while snip contains $
		
		// copy remaining non-variable string
		if(!snip.isEmpty())
			snippet.append(snip);
		} // end if(snip length > 0)
		}
		catch(Exception e)
		{
			// The error is logged and the partial snippet returned, so a bad variable leaves a
			// shortened dashboard cell.
			Logger.error(this, "Error processing report variables",e);
		}
		return snippet.toString();
	}
	
	/**
	 * Read by generateSection and generateRowData to choose the plainer row, cell and font markup.
	 */
	void setWebUIFriendly(boolean webuifriendly)
	{
		this.webuifriendly = webuifriendly;
	}
}
