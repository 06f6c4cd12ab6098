/*
 * Renders a table's records as HTML, up to ten rows per page, each row drawn from a per-table
 * template file in the resources path. render reads paging, search and group-by values from the
 * request string, and table, key and app settings from widget parameters. It parses the template
 * into literal fragments alternating with $-delimited column names, queries the table, and formats
 * each record of the current page through renderRow. The parsed template lives in fields that
 * render resets on each call, so renderRow depends on a preceding render for the same table.
 */
package com.beltevex.lyteRAD.ui.htmlwidgets;

import com.beltevex.lyteRAD.BadMetadataException;
import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.DatabaseException;
import com.beltevex.lyteRAD.LinkElement;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.query.Query;
import com.beltevex.lyteRAD.query.QueryResult;
import com.beltevex.lyteRAD.ui.widgets.WidgetParameter;
import com.beltevex.lyteRAD.utils.RecordsIterator;
import com.beltevex.lyteRAD.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;

public class HTMLCustomTable extends AbstractWidget {

	private boolean colorXor = true;

	private Table table;
	private String compid = "";
	/**
	 * Page size: the loop stops once this many records are rendered, and the Prev link steps
	 * pagestart back by it.
	 */
	private int MAXRECORDS = 10;
	private Vector multicols;
	private static ImageIcon icon = new ImageIcon(HTMLTableBrowser.class.getResource("/com/beltevex/lyteRAD/ui/icons/widgets/application_form_magnify.png"));

	/**
	 * Parsed template: fragments[i] is the literal text before variables[i], and fragments may
	 * hold one more trailing entry than variables.
	 */
	private Vector fragments, variables;
	/**
	 * Literal text collected since the last variable; it carries across lines until a variable or
	 * the end of the file flushes it into fragments.
	 */
	private StringBuilder partialFragment;
	
	private boolean exists = false;

	private File customTableFile;

	/**
	 * Set by render and read by renderRow to look up linked columns.
	 */
	String tablename = null;

	public String getDescription() {
		return "HTMLTableBrowser";
	}

	public String getName() {
		return "HTMLTableBrowser";
	}

	@Override
	public ImageIcon getLargeIcon() {
		return new ImageIcon(com.beltevex.lyteRAD.Config.NULLOBJ.getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/tree.png"));
	}

	@SuppressWarnings("unchecked")
	public HTMLWidgetResponse render(String paramStr) {
		StringBuilder tabledata = new StringBuilder();

		String pagestart = null;
		String search = "";
		String appname = null;
		String fkeycol = null, fkeyvalue = null;

		String groupby = null;

		//parse request parameters
		if (paramStr != null && !paramStr.isEmpty()) {
			// Request parameters are read only when the string mentions pagestart or search, so a
			// groupby alone is ignored. A token without '=' throws in substring and ends parsing,
			// keeping the values read before it.
			if (paramStr.contains("pagestart") || paramStr.contains("search")) {
				StringTokenizer strtok = new StringTokenizer(paramStr, "&");
				try {
					while (strtok.hasMoreTokens()) {
						String token = strtok.nextToken();
						String value = token.substring(token.indexOf("=") + 1);
						String colname = token.substring(0, token.indexOf("="));
						if (colname.equalsIgnoreCase("pagestart")) {
							pagestart = value;
						} else if (colname.equalsIgnoreCase("search")) {
							search = value;
						} else if (colname.equalsIgnoreCase("groupby")) {
							groupby = value;
						}
					}

				} catch (Exception e) {
					// malformed parameter string, ignored
				}
			}
		}

		// Widget parameters are applied after the request ones, so a PAGESTART parameter overrides
		// the request's pagestart; for a repeated name the last one wins.
		Iterator itr = widgetParameters.listIterator();
		while (itr.hasNext()) {
			WidgetParameter param = (WidgetParameter) itr.next();
			Logger.debug(this, param.toString());
			if (param.getName().equalsIgnoreCase("TABLENAME")) {
				tablename = param.getValue().toString();
			} else if (param.getName().equalsIgnoreCase("COMPID")) {
				compid = param.getValue().toString();
			} else if (param.getName().equalsIgnoreCase("PAGESTART")) {
				pagestart = param.getValue().toString();
			} else if (param.getName().equalsIgnoreCase("APPNAME")) {
				appname = param.getValue().toString();
			} else if (param.getName().equalsIgnoreCase("FKEYCOL")) {
				fkeycol = param.getValue().toString();
			} else if (param.getName().equalsIgnoreCase("FKEYVALUE")) {
				fkeyvalue = param.getValue().toString();
			}
		}

		// locate this widget's custom view file, if available
		table = Table.getHandle(tablename);
		// For a table named orders this is orders.customtable.html in the resources directory;
		// without that file fragments stays empty and every row renders as nothing.
		customTableFile = new File(Config.getResourcesPath() + File.separatorChar + tablename + ".customtable.html");
		// Reset on each call so that one render's template is not appended to the previous one.
		fragments = new Vector();
		variables = new Vector();
		partialFragment = new StringBuilder();
		if (customTableFile.exists()) {
			exists = true;
			parseFile();
		}
		
		
		tabledata.append("<SCRIPT language=\"JavaScript\"> function confirmDelete(){return confirm(\"Are you sure you wish to delete this entry?\");}</SCRIPT>");
		
		HtmlWidgetUtils.addSearchBox(tablename, tabledata, appname, compid, table, search, groupby);
		

		multicols = Utils.getMultiCols(table);

		// build query object
		Query q = new Query(tablename);

		if (groupby != null && !groupby.isEmpty()) {
			try {
				q.setGroupBy(groupby);
			} catch (Exception e) {
				Logger.error(this, "error setting groupby", e);
			}
		}
		RecordsIterator recItr = null;

		// Restricts results to rows whose fkeycol equals fkeyvalue, only when both are set.
		if (fkeycol != null && fkeyvalue != null) {
			try {

				q.addQueryParameter(fkeycol, fkeyvalue, '=', table.metaData.getColumnType(fkeycol));

			} catch (BadMetadataException ex) {
				Logger.error(this, "error building query", ex);
			}
		}

		if (search != null && !search.isEmpty()) {

			ArrayList textElements = new ArrayList();
			MetaData md = Table.getHandle(tablename).metaData;
			// collect the text-like columns to search in
			for (int i = 0; i < md.getNumColumns(); i++) {
				if (md.getElement(i).getType() == 3 || md.getElement(i).getType() == 6
						|| md.getElement(i).getType() == 9) {
					textElements.add(md.getElement(i).getName());
				}
			}

			for (int i = 0; i < textElements.size(); i++) {
				try {
					String searchstr = search;
					// A trailing * is added unless present, so ab is queried as ab*.
					if (!searchstr.endsWith("*")) {
						searchstr = searchstr + "*";
					}
					q
							.addQueryParameter(textElements.get(i).toString(), searchstr, '=',
									Table.getHandle(tablename).metaData.getColumnType(textElements.get(i).toString()), Query.OR_MODE);
				} catch (BadMetadataException ex) {
					Logger.error(this, "error building query", ex);
				}
			}

		}

		recItr = q.execute().getResultsIterator();

		// now iterate over records

		int recCount = 1;
		// recCount stays one ahead of the records read; a record is rendered when recCount >
		// startrec, so record k shows for k >= startrec. With startrec 11, records 11 to 20 show
		// and recCount ends at 21, the next page's start.
		int startrec = 1;
		int renderedRec = 1;

		if (pagestart != null && !pagestart.isEmpty()) {
			// pagestart must be an integer string; parseInt throws NumberFormatException
			// otherwise.
			startrec = Integer.parseInt(pagestart);
		}

		while (recItr.hasNext()) {
			Record rec;
			try {
				rec = recItr.next();
				recCount++;
				if (recCount > startrec) {
					tabledata.append(generateRowData(rec, tablename, appname, compid));
					renderedRec++;
				}
			} catch (DatabaseException ex) {
				// A DatabaseException while reading or rendering one record is logged, and the
				// loop goes on to the next record.
				Logger.error(this, "error rendering table", ex);
			}

			if (renderedRec > MAXRECORDS) {
				break;
			}

		}

		// Checked after the loop, so it tells whether a record exists past this page; the bar
		// appears when there is a next page or startrec is past 10.
		boolean hasMore = recItr.hasNext();
		if (hasMore || startrec - MAXRECORDS > 0) {
			tabledata.append("<hr><br>");
			tabledata.append("<div id=\"topmenu\"><ul>");
			// startrec 11 gives a Prev start of 1; a startrec of 10 or less shows no Prev link.
			if (startrec - MAXRECORDS > 0) {
				tabledata.append("<li><a href=\"");
				if (appname != null && !appname.isEmpty()) {
					tabledata.append("/" + appname);
				}
				// The search text is HTML-escaped before it goes into the href.
				tabledata.append("/" + compid + "?pagestart=" + (startrec - MAXRECORDS) + "&search=" + escapeAttribute(search)
						+ "\"><span><< Prev</span></a></li>&nbsp;&nbsp;&nbsp;");

				if (hasMore) {
					tabledata.append("<li><a href=\"");
					if (appname != null && !appname.isEmpty()) {
						tabledata.append("/" + appname);
					}
					tabledata.append("/" + compid + "?pagestart=" + recCount + "&search=" + escapeAttribute(search) + "\"><span>Next >></span></a></li>");
				}
			} else {
				tabledata.append("<li><a href=\"");
				if (appname != null && !appname.isEmpty()) {
					tabledata.append("/" + appname);
				}
				tabledata.append("/" + compid + "?pagestart=" + recCount + "&search=" + escapeAttribute(search) + "\"><span>Next >></span></a></li>");

			}
			tabledata.append("</ul></div>");
		}

		HTMLWidgetResponse res = new HTMLWidgetResponse();
		res.response = 0;
		res.responseStr = tabledata.toString();
		return res;
	}

	public ImageIcon getIcon() {
		return icon;
	}

	/**
	 * Replaces the five HTML special characters with entities, e.g. a<b becomes a&lt;b; null
	 * yields the text null.
	 */
	private static String escapeAttribute(String s) {
		if (s == null) {
			return String.valueOf(s);
		}
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

	@SuppressWarnings("unchecked")
	private String generateRowData(Record rec, String tablename, String appname, String compid) throws DatabaseException {
		StringBuilder tabledata = new StringBuilder();

		tabledata.append(renderRow(rec));

		return tabledata.toString();
	}

	/**
	 * Reads customTableFile line by line, trimming each line. Lines without $ are appended to
	 * partialFragment; a line with $ is joined onto any pending text and split by processVars.
	 * Trimming drops the indentation and line breaks, so joined lines run together.
	 */
	private void parseFile() {
		Logger.debug(this, "Parsing RichView File");

		try {
			BufferedReader reader = new BufferedReader(new FileReader(customTableFile));
			String line = null;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.contains("$")) {
					// line starts or ends a variable: parse variables
					if (partialFragment.length() > 0) {
						line = partialFragment.toString() + line;
						partialFragment = new StringBuilder();
					}
					processVars(line);
				} else {
					// continue constructing subFragment
					Logger.debug(this, "SubFrag: " + line);
					partialFragment.append(line);
				}

			}

			// Text after the last variable becomes the final fragment.
			if (partialFragment.length() > 0) {
				fragments.add(partialFragment.toString());
			}
			reader.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Splits text at $ signs into alternating literal and variable segments, starting with a
	 * variable only when text begins with $. Tracing <td>$name$</td>: <td> goes to
	 * partialFragment, then name flushes <td> into fragments and becomes a variable, and </td>
	 * stays pending. A variable with no text before it adds an empty fragment, keeping fragments
	 * and variables paired by index.
	 */
	private void processVars(String text) {
		boolean readingVar = false;
		// special handling for variables at beginning
		if (text.charAt(0) == '$') {
			readingVar = true;
			text = text.substring(1);
		}

		while (text.length() > 0) {
			int dollarIndex = text.indexOf('$');
			String subFragment = text;
			if (dollarIndex >= 0) {
				subFragment = text.substring(0, text.indexOf('$'));
			}
			if (readingVar) {
				// store variable, flush partialFrag if it has something
				Logger.debug(this, "Variable: " + subFragment);
				if (partialFragment.length() > 0) {
					fragments.add(partialFragment.toString());
					partialFragment = new StringBuilder();
				} else {
					fragments.add("");
				}
				variables.add(subFragment);
			} else {
				// append text to partial frag, process later
				Logger.debug(this, "SubFrag: " + subFragment);
				partialFragment.append(subFragment);
			}
			readingVar = !readingVar;
			if (dollarIndex >= 0) {
				text = text.substring(dollarIndex + 1);
			} else {
				text = "";
			}
		}
	}

	/**
	 * Appends each fragment followed by the value of the variable at the same index, formatting
	 * Date values with Config.lyteRADDF and escaping other values. A failure at one index,
	 * including a null value, is logged, and rendering goes on with the next fragment.
	 */
	public StringBuffer renderRow(Record rec) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < fragments.size(); i++) {
			try {
				sb.append((String) fragments.get(i));
				if (i < variables.size()) {
					String val = (String) variables.get(i);
					// A name like cust.city is read through a link: the element of column cust is
					// cast to LinkElement, and its link table is queried for the link field equal
					// to this record's value. city is then taken from the first match; no match
					// appends nothing.
					if (val.contains(".")) {
						// linked variable
						int ind = val.indexOf(".");
						String srcCol = val.substring(0, ind);
						String linkedCol = val.substring(ind + 1);

						// traverse link
						MetaData md = Table.getHandle(tablename).metaData;
						LinkElement le = (LinkElement) md.getElement(md.getColNum(srcCol));
						Query q = new Query(le.getLinkTable());
						q.addQueryParameter(le.getLinkField(), rec.get(le.getName()), '=', Table.getHandle(le.getLinkTable()).metaData.getColumnType(le.getLinkField()));
						QueryResult qres = q.execute();
						Record linkedRec = null;
						if (qres.getResultsIterator().hasNext()) {
							linkedRec = qres.getResultsIterator().next();
						}

						if (linkedRec != null) {
							Object obj = linkedRec.get(linkedCol);
							if (obj instanceof Date) {
								sb.append(Config.lyteRADDF.format((Date) obj));
							} else {
								sb.append(escapeAttribute(obj.toString()));
							}

						}
					} else {
						Object obj = rec.get(val);
						if (obj instanceof Date) {
							Logger.debug(this, "parsing date");

							sb.append(Config.lyteRADDF.format((Date) obj));
						} else {
							sb.append(escapeAttribute(obj.toString()));
						}
					}
				}
			} catch (Exception e) {
				Logger.error(this, "Error constructing rich view", e);
				e.printStackTrace();
			}

		}
		return sb;
	}
}
