/*
 * Turns report records into HTML strings: generateHeaders opens the page and draws the header and
 * logo, generateSection opens a table and writes a heading row and column titles, generateRowData
 * writes one table row per record, and generateFooters writes the footer. The caller stitches
 * these strings together in that order. Layout 0 puts one field per cell, and layout 1 stacks all
 * visible fields in a single cell. The static tableOpen, colCount and currentPage are shared by
 * every instance, so interleaving two renderers changes each other's section tables, heading
 * widths and page numbers. setLinkColumns must run before sections or rows are generated when
 * linked data is expanded.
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
import com.beltevex.lyteRAD.utils.FilterUtils;
import com.beltevex.lyteRAD.utils.LinkExploder;
import com.beltevex.lyteRAD.utils.RecordsIterator;
import com.beltevex.lyteRAD.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Class responsible for generating HTML versions of reports
 * 
 */
public class HtmlRenderer implements ReportRenderer
{
	/**
	 * Supplies the column metadata; fields and the column loops index it by position, so fields
	 * must hold at least getNumColumns() entries in column order.
	 */
	private Table table;

	/**
	 * Linked tables whose column names become extra heading cells when expandLink is set; null
	 * until setLinkColumns is called.
	 */
	private Vector linkVector;

	/**
	 * LinkExploder objects, each asked for its next row of linked values once per generateRowData
	 * call.
	 */
	private ArrayList linkExploders;

	private ReportHeader header;

	private ReportFooter footer;

	private Logo logo;

	private int recordLayout;

	private boolean expandLink;

	private boolean expandMulti;

	private ReportField[] fields;

	private DerivedField[] derivedFields;

	/**
	 * Chooses the background of the next data row and starts true, so the first row is #f6f6f6 and
	 * following rows alternate with #e5e5e5.
	 */
	private boolean colorXor = true;

	private MetaData metadata;

	/**
	 * Only the first constructor sets this; the String-table constructor leaves it null, so
	 * generateHeaders then writes a plain body tag.
	 */
	private String backgroundImage;

	/**
	 * Static and shared: generateSection writes a new table start tag only while this is false,
	 * and renderHeader, renderFooter and tableClosed reset it so the next section opens a fresh
	 * table.
	 */
	private static boolean tableOpen = false;

	/**
	 * Static and shared by every instance. Each constructor resets it to 1 and adds its visible
	 * field count; generateSection uses it as the heading colspan in layout 0.
	 */
	private static int colCount = 1;

	/**
	 * Page number substituted for $PAGENO, written by setCurrentPageNo and renderFooter and read
	 * by processGlobalVars; static, so all renderers see one value.
	 */
	private static int currentPage = 0;

	/**
	 * When true, section tables get border="1"; it is read only when generateSection opens a new
	 * table.
	 */
	private boolean gridLines = false;

	/**
	 * Instantiates an HTML report generator
	 * 
	 * @param table
	 *            Table object
	 * @param header
	 *            Report header
	 * @param footer
	 *            Report footer
	 * @param logo
	 *            Logo
	 * @param recordLayout
	 *            Record layout to apply
	 * @param expandLink
	 *            Expand linked data
	 * @param fields
	 *            Fields to include
	 * @param backgroundImage
	 *            Background image for report
	 * @param derivedFields
	 *            Derived fields to include
	 * @param expandMulti
	 * 			  Expand nested data
	 */
	public HtmlRenderer(Table table, ReportHeader header, ReportFooter footer, Logo logo, int recordLayout,
			boolean expandLink, ReportField[] fields, String backgroundImage, DerivedField[] derivedFields, boolean expandMulti)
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
		// Example: five fields with two hidden give colCount 1 + 3 = 4.
		colCount = 1;
		for (int k = 0; k < fields.length; k++)
		{
			if (!fields[k].isHidden())
			{
				colCount++;
			}
		}
	}

	/**
	 * <p>
	 * Instantiates an html report generator to generate html chunks
	 * </p>
	 * 
	 * @param table
	 *            the table name
	 * @param fields
	 *            fields to include
	 * @param header
	 *            report header
	 * @param footer
	 *            report footer
	 * @param logo
	 *            report logo
	 * @param recordLayout
	 *            Layout to apply
	 * @param expandLink
	 *            Expand linked data
	 * @param derivedFields
	 *            Derived fields to include
	 * @param expandMulti
	 * 			  Expand nested data
	 */
	public HtmlRenderer(String table, ReportField[] fields, ReportHeader header, ReportFooter footer, Logo logo, int recordLayout,
			boolean expandLink, DerivedField[] derivedFields, boolean expandMulti) 
	{
		// Resolves the table by name, so the name must be known to Table.getHandle; metadata is
		// also kept in its own field here.
		metadata = Table.getHandle(table).metaData;
		this.table = Table.getHandle(table);
		this.header = header;
		this.footer = footer;
		this.logo = logo;
		this.recordLayout = recordLayout;
		this.fields = fields;
		colCount = 1;
		for (int k = 0; k < fields.length; k++)
		{
			if (!fields[k].isHidden())
			{
				colCount++;
			}
		}
		this.derivedFields = derivedFields;
		this.expandLink = expandLink;
		this.expandMulti = expandMulti;

	}

	/**
	 * Sets the shared page number used by the next $PAGENO substitution, for every instance.
	 */
	public void setCurrentPageNo(int currentPage)
	{
		HtmlRenderer.currentPage = currentPage;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.beltevex.lyteRAD.ui.reports.ReportRenderer#process(com.beltevex.lyteRAD.Record
	 * , java.lang.StringBuffer)
	 */
	public int process(Record rec, StringBuffer buf)
	{
		// Writes one cell per visible column with no row tags and no highlight or alignment,
		// always reporting 1.
		String formattedField = null;

		for (int j = 0; j < table.metaData.getNumColumns(); j++)
		{
			Element element = table.metaData.getElement(j);
			formattedField = null;

			if (fields[j].isHidden())
			{
				Logger.debug(this, "Report: hidden field +" + element.getName());
			}
			else
			{
				buf.append("<td>");
				if (fields[j].getFontName() != null) buf.append("<font face=\"" + fields[j].getFontName() + "\" color=\""
						+ fields[j].getFontColor() + "\" size=\"" + fields[j].getFontSize() + "\">");
				try
				{
					formattedField = fields[j].format(rec.get(element.getName()));
				}
				catch (DatabaseException ex)
				{
					Logger.error(this, "error reading field value", ex);
				}
				// A null format result, including one left by a DatabaseException, leaves the cell
				// empty.
				buf.append(formattedField == null ? "" : escapeHTMLString(formattedField));
				if (fields[j].getFontName() != null) buf.append("</font>");
				buf.append("</td>\n");
			}
		}
		return 1;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.beltevex.lyteRAD.ui.reports.ReportRenderer#tableClosed()
	 */
	public void tableClosed()
	{
		HtmlRenderer.tableOpen = false;
	}

	/**
	 * Generates headers for the report
	 * 
	 * @return HTML String
	 */
	public String generateHeaders()
	{
		StringBuffer buf = new StringBuffer();

		Logger.debug(this, "generateHeaders");
		buf.append("<html><head></head>");

		if (backgroundImage != null && !backgroundImage.isEmpty()) // <BODY
																	// BACKGROUND=image.gif>
			buf.append("<body background=\"").append("file:///")
					.append(Config.getResourcesPath() + "images" + File.separatorChar).append(backgroundImage)
					.append("\">");
		else
			buf.append("<body>\n");

		renderHeader(buf, header, logo);

		Logger.debug(this, buf.toString());
		Logger.debug(this, "generateHeaders success");

		return buf.toString();
	}

	/**
	 * Replaces the first $DATE with the current time formatted by Config.lyteRADDF, then the first
	 * $PAGENO with currentPage; any later copies of either token stay as they are. Example: "Page
	 * $PAGENO" with currentPage 3 gives "Page 3".
	 */
	private static String processGlobalVars(String text)
	{
		StringBuilder returnStr = new StringBuilder();

		if (text.contains("$DATE"))
		{
			returnStr.append(text.substring(0, text.indexOf("$DATE")));
			returnStr.append(Config.lyteRADDF.format(System.currentTimeMillis()));
			returnStr.append(text.substring(text.indexOf("$DATE") + "$DATE".length()));
		}
		else
		{
			returnStr.append(text);
		}

		// The test looks at the original text, but the cut works on the string after the date was
		// inserted, so the search is repeated on that string.
		if (text.contains("$PAGENO"))
		{
			text = returnStr.toString();
			returnStr = new StringBuilder();
			returnStr.append(text.substring(0, text.indexOf("$PAGENO")));
			returnStr.append(String.valueOf(HtmlRenderer.currentPage));
			returnStr.append(text.substring(text.indexOf("$PAGENO") + "$PAGENO".length()));
		}

		return returnStr.toString();
	}

	/**
	 * Renders Report header
	 * 
	 * @param buf
	 *            Buffer to which header should be appended
	 * @param header
	 *            ReportHeader object
	 * @param logo
	 *            Logo object
	 */
	public static void renderHeader(StringBuffer buf, ReportHeader header, Logo logo)
	{
		// Header text and logo share one row of a centred table that is 80% wide.
		buf.append("<center><table border=\"0\" width=\"80%\"><tr><td>");
		if (header != null)
		{
			buf.append("<h2><font face=\"").append(header.getHeaderFont()).append("\" color=\"")
					.append(header.getHeaderColor()).append("\" >").append(processGlobalVars(header.getHeaderText()))
					.append("</font></h2></td>\n");
		}

		if (logo != null)
		{
			// A logo is drawn only when its orientation is 0; any other orientation produces no
			// image here.
			if (logo.getOrientation() == 0)
			{
				buf.append("<td>").append("<img src=\"").append("file:///").append(logo.getFileName())
						.append("\">").append("</td>");
			}
		}
		buf.append("</tr></table></center>");

		// The header table is already closed, so the next generateSection must open its own table.
		HtmlRenderer.tableOpen = false;

		Logger.debug(Config.NULLOBJ, buf.toString());
	}

	/**
	 * Renders report footer
	 * 
	 * @param buf
	 *            Buffer to which footer is appended
	 * @param footer
	 *            Footer object
	 * @param page
	 *            Current page
	 */
	static void renderFooter(StringBuffer buf, ReportFooter footer, int page)
	{
		// The footer text must be non-null; an empty text adds nothing and leaves tableOpen
		// unchanged.
		if (footer.getFooterText().isEmpty()) return;

		buf.append("<center><table border=\"0\" width=\"80%\"><tr><td align=\"Right\"><font face=\"")
				.append(footer.getFooterFont());

		buf.append("\" color=\"").append(footer.getFooterColor());
		// Stored before the text is processed so that $PAGENO shows the page passed in.
		HtmlRenderer.currentPage = page;
		buf.append("\" size=\"-1\">").append(processGlobalVars(footer.getFooterText()));
		buf.append("</font>\n");
		buf.append("</td></tr></table></center>");
		HtmlRenderer.tableOpen = false;
	}

	/**
	 * Generates report section header
	 * 
	 * @param sectionHeading
	 *            Text to display in section header
	 * @return HTML String
	 */
	public String generateSection(String sectionHeading)
	{
		return generateSection(sectionHeading, false);
	}

	/**
	 * When noCols is true the column title row is left out and only the table start and heading
	 * row can be written.
	 */
	public String generateSection(String sectionHeading, boolean noCols)
	{
		StringBuffer buf = new StringBuffer();
		String sectionHeader = null;

		// Capitalises the first letter and lower-cases the rest, so "sales REPORT" becomes "Sales
		// report".
		if (!sectionHeading.isEmpty())
			sectionHeader = sectionHeading.substring(0, 1).toUpperCase() + sectionHeading.substring(1).toLowerCase();
		else
			sectionHeader = "";
		if (!tableOpen)
		{
			if (!gridLines) buf.append("<center><table border=\"0\" width=\"80%\">");
			else
				buf.append("<center><table border=\"1\" width=\"80%\">");
			tableOpen = true;
		}

		// A heading row needs a header because its font and colour come from the header.
		if (sectionHeader != null && !sectionHeader.isEmpty() && header != null)
		{
			buf.append(
					"<tr bgcolor=\"#f6f6f6\"><td COLSPAN=\"" + ((recordLayout == 0) ? colCount : 1) + "\"><h3><font face=\"")
					.append(header.getHeaderFont()).append("\" color=\"").append(header.getHeaderColor()).append("\" >")
					.append(sectionHeader).append("</font></h3></td></tr>");
		}

		if (!noCols)
		{
			buf.append("\n<tr bgcolor=\"#000000\">");
			// Only layout 0 gets column titles; layout 1 opens the black title row and closes it
			// at once, leaving it empty.
			if (recordLayout == 0)
			{
				for (int j = 0; j < table.metaData.getNumColumns(); j++)
				{
					if (!fields[j].isHidden())
						buf.append(genTag("td",
								"<font face=\"verdana\" color=\"white\" size=\"3\">"
										+ genTag("b", Utils.constructLabel(table.metaData.getElement(j).getName(),
												fields[j].getFieldLength()))
										+ "</font>"));
				}

				if (derivedFields != null)
				{
					for (int j = 0; j < derivedFields.length; j++)
					{
						if (!derivedFields[j].isHidden())
							buf.append(genTag("td", "<font face=\"verdana\" color=\"white\" size=\"3\">"
									+ genTag("b", derivedFields[j].getColName()) + "</font>"));
					}
				}

				// linkVector must have been set through setLinkColumns before this runs with
				// expandLink on.
				if (expandLink)
				{

					for (int k = 0; k < linkVector.size(); k++)
					{
						Table linkDb = (Table) linkVector.get(k);
						for (int j = 0; j < linkDb.metaData.getNumColumns(); j++)
						{
							Element element = linkDb.metaData.getElement(j);
							buf.append(genTag("td", genTag("b", element.getName())));
						}
					}
				}
				buf.append("</tr>").append('\n');
			}
			else if (recordLayout == 1)
			{
				buf.append("</tr>");
			}
		}

		this.colorXor = !this.colorXor;

		this.colorXor = !this.colorXor;

		return buf.toString();
	}

	/**
	 * Replaces &, <, >, double quote and single quote with numeric entities in one left-to-right
	 * pass.
	 */
	private String escapeHTMLString(String str)
	{
		String[] escape =
		{ "&", "<", ">", "\"", "'" };
		String[] replaceescape =
		{ "&#38;", "&#60;", "&#62;", "&#34;", "&#8217;" };

		StringBuffer sb = new StringBuffer(str);
		for (int i = 0; i < sb.length(); i++)
		{
			char ch = sb.charAt(i);
			for (int j = 0; j < escape.length; j++)
			{
				if (escape[j].charAt(0) == ch)
				{
					sb.replace(i, i + 1, replaceescape[j]);
					// Moves past the inserted entity so its own '&' is not escaped again. "a<b"
					// becomes "a&#60;b", and i advances by 4.
					i += replaceescape[j].length() - 1;
					break;
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Generates data for each record to insert in report
	 * 
	 * @param rec
	 *            Record to format
	 * @return HTML String
	 */
	public String generateRowData(Record rec)
	{
		StringBuilder buf = new StringBuilder();
		String formattedField = null;
		// Shadows the static colCount and counts only the cells written for this record, so the
		// nested-data row below can span them.
		int colCount = 0;

		try
		{
			if (this.colorXor)
			{
				buf.append("<tr bgcolor=\"#f6f6f6\">\n");
			}
			else
			{
				buf.append("<tr bgcolor=\"#e5e5e5\">\n");
			}

			// Flipped once per record so that rows alternate between the two backgrounds.
			this.colorXor = !this.colorXor;

			if (recordLayout == 1)
			{
				// In layout 1 all visible fields go into this one cell, divided by <br> tags.
				buf.append("<td>");
			}

			for (int j = 0; j < table.metaData.getNumColumns(); j++)
			{
				formattedField = null;
				Element element = table.metaData.getElement(j);

				if (fields[j].isHidden())
				{
					// Hidden fields are still passed through format, but nothing is written for
					// them.
					fields[j].format(rec.get(element.getName()));
					Logger.debug(this, "Report: hidden field +" + element.getName());
				}
				else
				{
					if (recordLayout != 1)
					{
						// column types 1, 2 and 8 are right-aligned
						if (fields[j].getColType() == 1 || fields[j].getColType() == 2
								|| fields[j].getColType() == 8)
							buf.append("<td align=\"RIGHT\">");
						else
							buf.append("<td>");
					}
					if (fields[j].getFontName() != null)
					{
						// With a highlight criterion, the criterion's result picks highlightColor
						// or fontColor for this record; without a font name no font tag is written
						// and the criterion is not checked.
						if (fields[j].getHighLightCriterion() != null)
						{
							if (evaluateCriterion(fields[j].getHighLightCriterion(), fields[j].getDateMacro(), rec))
							{
								buf.append("<font face=\"" + fields[j].getFontName() + "\" color=\""
										+ fields[j].getHighlightColor() + "\" size=\"" + fields[j].getFontSize() + "\">");
							}
							else
							{
								buf.append("<font face=\"" + fields[j].getFontName() + "\" color=\""
										+ fields[j].getFontColor() + "\" size=\"" + fields[j].getFontSize() + "\">");
							}
						}
						else
						{
							buf.append("<font face=\"" + fields[j].getFontName() + "\" color=\""
									+ fields[j].getFontColor() + "\" size=\"" + fields[j].getFontSize() + "\">");
						}
					}
					formattedField = fields[j].format(rec.get(element.getName()));
					if (formattedField == null) formattedField = "";
					buf.append(escapeHTMLString(formattedField));
					if (fields[j].getFontName() != null) buf.append("</font>");
					if (recordLayout != 1)
					{
						buf.append("</td>\n");
					}
					else
					{
						// Empty values get no <br>, so blank fields take no line in the stacked
						// cell.
						if (formattedField.length() > 0) buf.append("<br>");
					}

					colCount++;
				}
			}

			if (recordLayout == 1) buf.append("<td>");

			if (derivedFields != null)
			{
				for (int j = 0; j < derivedFields.length; j++)
				{
					formattedField = null;
					// Hidden derived fields still have format() called, with nothing appended.
					if (derivedFields[j].isHidden()) derivedFields[j].format();
					else
					{
						if (recordLayout != 1) buf.append("<td align=\"right\">");
						if (derivedFields[j].getFontName() != null)
							buf.append("<font face=\"" + derivedFields[j].getFontName() + "\" color=\""
									+ derivedFields[j].getFontColor() + "\" size=\"" + derivedFields[j].getFontSize() + "\">");
						formattedField = derivedFields[j].format();
						// Derived output is appended without escaping, so any markup in it is
						// kept.
						buf.append(formattedField);
						if (derivedFields[j].getFontName() != null) buf.append("</font>");
						if (recordLayout != 1) buf.append("</td>\n");
						else
							buf.append("<br></br>");

						colCount++;
					}
				}
			}

			if (expandLink)
			{

				// linkExploders must have been set through setLinkColumns; each exploder fills a
				// fresh list, and each entry becomes a cell, with null shown as an empty cell.
				for (int k = 0; k < linkExploders.size(); k++)
				{
					LinkExploder linkExploder = (LinkExploder) linkExploders.get(k);
					ArrayList row = new ArrayList();

					linkExploder.explodeNext(row);

					for (int z = 0; z < row.size(); z++)
					{
						buf.append(genTag("td", row.get(z) == null ? "" : escapeHTMLString(row.get(z).toString())));
						colCount++;
					}
				}
			}
			if(expandMulti)
			{				
				buf.append("</tr>");
				
				// colorXor has already been flipped for this record, so testing its negation gives
				// the nested row the same background as the record's own row.
				if (!this.colorXor)
					buf.append("<tr bgcolor=\"#f6f6f6\">\n");
				else
					buf.append("<tr bgcolor=\"#e5e5e5\">\n");
				
				// Spans every cell written above. Example: three visible fields and one visible
				// derived field give colspan="4".
				buf.append("<td colspan=\"" + colCount + "\" align=\"right\">");
				List multiList = table.metaData.getComplexData();
				/*
				 *  construct headers and links using the table and field names
				 *  get the actual field data to build row
				 */
				MultiItemData cdt = null;
				for(int i=0; i < multiList.size(); i++)
				{
					buf.append("<table width=\"70%\"><tr>");
					cdt = (MultiItemData)multiList.get(i);
					// Each complex-data entry names a linked table, and its records are shown in a
					// nested table 70% wide.
					Table linkedTable = Table.getHandle(cdt.getTablename());
					MetaData linkedData = linkedTable.metaData;
					for(int k=0; k < linkedData.getNumColumns(); k++)
					{
						Element ele = linkedData.getElement(k);
						
						// Columns of type 8 or 9 and the key field are left out. The same test is
						// used for the value cells below, so the titles and values stay aligned.
						if(ele.getType() != 8 && ele.getType() != 9 &&
							!ele.getName().equalsIgnoreCase(cdt.getKeyField()))
							buf.append("<td><font face=\"verdana\" color=\"black\" size=\"2\"><b>" + ele.getName() + 
								"</b></font></td>");
					}
					buf.append("</tr>");
					// we got the header info, now let's search linkedTable
					Query q = new Query(linkedTable.getTableName());
					// Matches linked records whose key field equals this record's value in the
					// source key column.
					Object keyValue = rec.get(cdt.getSrcKey());
					q.addQueryParameter(cdt.getKeyField(), keyValue, '=', linkedTable.metaData.getColumnType(cdt.getKeyField()));
					QueryResult results = q.execute();
					if(results.getResults().size() > 0)
					{
						RecordsIterator resItr = results.getResultsIterator();
						while(resItr.hasNext())
						{
							Record multiRec = resItr.next();
							buf.append("<tr>");
							// write out values based on columns we gathered above
							for(int k=0; k < linkedData.getNumColumns(); k++)
							{
								Element ele = linkedData.getElement(k);
								
								if(ele.getType() != 8 && ele.getType() != 9 &&
									!ele.getName().equalsIgnoreCase(cdt.getKeyField()))
								{	
									Object rawValue = multiRec.get(ele.getName());
									String value = rawValue == null ? "" : rawValue.toString();
									// Values longer than 15 characters are cut to their first 15
									// before escaping.
									if(value.length() > 15)
									{
										buf.append("<td><font face=\"verdana\" color=\"black\" size=\"2\">" + escapeHTMLString(value.substring(0, 15)) + 
												"</font></td>");
									}
									else
										buf.append("<td><font face=\"verdana\" color=\"black\" size=\"2\">" + escapeHTMLString(value) + 
											"</font></td>");
								}
							}
							buf.append("</tr>");
						}
					}
					buf.append("</table><br>");
					
				}
			}

			buf.append("</tr>");
		}
		catch (Exception e)
		{
			// Any exception stops the row early; the markup built so far is still returned, so the
			// row may be left unclosed.
			e.printStackTrace();
		}

		return buf.toString();
	}

	/**
	 * Decides whether a record meets a highlight criterion. It returns true when the criterion
	 * cannot be judged, including after an exception.
	 */
	private boolean evaluateCriterion(QueryCriteria crt, String dateMacro, Record rec)
	{
		boolean matches = true;
		Object value = null;
		char cond = ' ';

		try
		{
			// Type 5 with a date macro compares against the date range given by the macro. An
			// unrecognised macro leaves matches true.
			if (crt.getType() == 5 && dateMacro != null)
			{
				String searchVal = crt.getValue().toString();
				cond = crt.getCondition();
				if (XQueryWizard.validMacro(searchVal.trim()))
				{
					String[] limits = XQueryWizard.getBoundaries(searchVal.trim(), (Date) Utils.getObjFromString((byte) 5, Config.dtStr));
					if (cond == '=')
					{
						// '=' means the value is both greater than the range start and less than
						// the range end, as judged by FilterUtils.
						matches = FilterUtils.greaterThan(rec.get(crt.getColName()), Utils.evaluateDateMacro(limits[0]),
								crt.getType());
						if (matches)
							matches = FilterUtils.lessThan(rec.get(crt.getColName()), Utils.evaluateDateMacro(limits[1]),
									crt.getType());
					}
					else if (cond == '<')
					{
						// '<' means less than or equal to the range start, and '>' means greater
						// than or equal to the range end.
						matches = FilterUtils.lessThan(rec.get(crt.getColName()), Utils.evaluateDateMacro(limits[0]),
								crt.getType());
						if (!matches)
							matches = FilterUtils.equalTo(rec.get(crt.getColName()), Utils.evaluateDateMacro(limits[0]),
									crt.isWildchar(), crt.isIgnorecase());
					}
					else if (cond == '>')
					{
						matches = FilterUtils.greaterThan(rec.get(crt.getColName()), Utils.evaluateDateMacro(limits[1]),
								crt.getType());
						if (!matches)
							matches = FilterUtils.equalTo(rec.get(crt.getColName()), Utils.evaluateDateMacro(limits[1]),
									crt.isWildchar(), crt.isIgnorecase());
					}
				}
			}
			else
			{
				value = crt.getValue();
				// the value might be a column name
				if (value instanceof String && ((String) value).startsWith("$") && ((String) value).endsWith("$"))
				{
					String colname = (String) value;
					colname = colname.substring(1, (colname.length() - 1));
					value = rec.get(colname);
				}

				// Conditions other than '<', '>' or '=' leave matches true.
				if (crt.getCondition() == '<')
					matches = FilterUtils.lessThan(rec.get(crt.getColName()), value, crt.getType());
				else if (crt.getCondition() == '>')
					matches = FilterUtils.greaterThan(rec.get(crt.getColName()), value, crt.getType());
				else if (crt.getCondition() == '=')
					matches = FilterUtils.equalTo(rec.get(crt.getColName()), value, crt.isWildchar(), crt.isIgnorecase());
			}
		}
		catch (Exception e)
		{
			Logger.error(this, "error evaluating highlight criterion", e);
		}
		return matches;
	}

	/**
	 * Sets the linked database columns for output
	 * 
	 * @param linkVector
	 *            A vector of linked tables
	 * @param linkExploders
	 *            An array list of link exploders
	 */
	public void setLinkColumns(Vector linkVector, ArrayList linkExploders)
	{
		this.linkVector = linkVector;
		this.linkExploders = linkExploders;
	}

	/**
	 * Generates the footers for the report
	 * 
	 * @param page
	 *            The current page number
	 * @return HTML String
	 */
	public String generateFooters(int page)
	{
		StringBuffer buf = new StringBuffer();
		// With no footer object, nothing is written and the page number is not stored.
		if (footer != null) renderFooter(buf, footer, page);

		return buf.toString();
	}

	void setGridLines(boolean gridLines)
	{
		this.gridLines = gridLines;
	}

	/**
	 * Wraps contents in an opening and closing tag without escaping: ("b", "x") gives "<b>x</b>".
	 */
	private String genTag(String tag, String contents)
	{
		StringBuffer tagBuffer = new StringBuffer();

		tagBuffer.append("<").append(tag).append(">");
		tagBuffer.append(contents);
		tagBuffer.append("</").append(tag).append(">");

		return tagBuffer.toString();
	}
}
