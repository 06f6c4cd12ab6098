/*
 * Renders one database record as HTML from a per-table template file in the resources directory,
 * or falls back to the generic record-to-HTML conversion when no such file exists. The constructor
 * reads the template once, and parseFile and processVars split it into literal fragments and
 * '$'-delimited variable names. renderView then writes fragment i followed by the value of
 * variable i. getInstance returns an instance already held in a static map, or else builds a new
 * one.
 */
package com.beltevex.lyteRAD.ui.forms;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.DatabaseException;
import com.beltevex.lyteRAD.LinkElement;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.query.Query;
import com.beltevex.lyteRAD.query.QueryResult;
import com.beltevex.lyteRAD.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichFormView {

	/**
	 * Set only when the template file is present at construction; it decides whether getRichView
	 * uses the template or the fallback.
	 */
	boolean exists = false;

	File richViewFile;

	/**
	 * Parallel lists where fragment i precedes variable i; fragments has either as many entries as
	 * variables or one more, for trailing literal text.
	 */
	Vector fragments;
	Vector variables;

	/**
	 * Literal text collected since the last variable; it becomes the next fragment when a variable
	 * is read, or at end of file.
	 */
	StringBuilder partialFragment;

	String tablename;

	private static HashMap forms = new HashMap();

	private MetaData md;

	public static void clearCache() {
		forms = new HashMap();
	}

	public static RichFormView getInstance(String tablename) {
		RichFormView form;
		if (forms.containsKey(tablename)) {
			form = (RichFormView) forms.get(tablename);
		} else {
			form = new RichFormView(tablename);
		}
		return form;
	}

	/**
	 * The template path is the resources path plus "<tablename>.html"; the table's metadata is
	 * fetched first and is needed even when no template exists.
	 */
	private RichFormView(String tablename) {
		this.tablename = tablename;
		this.md = Table.getHandle(tablename).metaData;
		richViewFile = new File(Config.getResourcesPath() + File.separatorChar + tablename
				+ ".html");
		fragments = new Vector();
		variables = new Vector();
		partialFragment = new StringBuilder();
		if (richViewFile.exists()) {
			this.exists = true;
			parseFile();
		}

	}

	public String getTablename() {
		return tablename;
	}

	private void parseFile() {
		Logger.debug(this, "Parsing RichView File");
		try {
			BufferedReader reader = new BufferedReader(
					new FileReader(richViewFile));
			String line = null;
			while ((line = reader.readLine()) != null) {
				// Lines are trimmed and joined with no separator, so the template's line breaks
				// and indentation are not kept.
				line = line.trim();
				if (line.contains("$")) {
					if (partialFragment.length() > 0) {
						line = partialFragment.toString() + line;
						partialFragment = new StringBuilder();
					}
					processVars(line);
				} else {
					Logger.debug(this, "SubFrag: " + line);
					partialFragment.append(line);
				}

			}
			// Flushes text after the last variable so that closing markup such as "</body>" is
			// still emitted.
			if (partialFragment.length() > 0)
				fragments.add(partialFragment.toString());
			reader.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Without a template, a DatabaseException from the fallback is logged and an empty buffer is
	 * returned.
	 */
	public StringBuffer getRichView(Record rec, boolean genHtmlHeaders){
		StringBuffer buf = new StringBuffer();
		
		if(exists){
			return renderView(rec,genHtmlHeaders);
		}else{
			try {
				buf = Utils.record2HTML(rec,md,genHtmlHeaders);
			} catch (DatabaseException ex) {
				Logger.error(this,"error rendering HTML record view",ex);
			}
		}
		
		return buf;
	}
	
	public StringBuffer renderView(Record rec, boolean genHtmlHeaders) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < fragments.size(); i++) {
			try {
				sb.append((String) fragments.get(i));
				if (i < variables.size()) {
					String val = (String) variables.get(i);
					// A dotted name such as "customer.name" reads column "name" from the record
					// linked through column "customer", taking only the first match; no linked
					// record appends nothing.
					if (val.contains(".")) {
						int ind = val.indexOf(".");
						String srcCol = val.substring(0, ind);
						String linkedCol = val.substring(ind + 1);
						LinkElement le = (LinkElement) md
								.getElement(md.getColNum(srcCol));
						Query q = new Query(le.getLinkTable());
						q.addQueryParameter(le.getLinkField(),
								rec.get(le.getName()), '=',
								Table.getHandle(le.getLinkTable()).metaData
										.getColumnType(le.getLinkField()));
						QueryResult qres = q.execute();
						Record linkedRec = null;
						// The iterator is fetched twice, so the result may depend on each call
						// returning a fresh iterator.
						if (qres.getResultsIterator().hasNext())
							linkedRec = qres.getResultsIterator().next();
						if (linkedRec != null) {
							Object obj = linkedRec.get(linkedCol);
							// Dates are formatted with the shared format and are not HTML-escaped;
							// other values are escaped.
							if (obj instanceof Date) {
								Date d = (Date) obj;
								sb.append(Config.lyteRADDF.format(d));
							} else {
								sb.append(escapeHtml(obj.toString()));
							}
						}
					} else {
						Object obj = rec.get(val);
						if (obj instanceof Date) {
							Logger.debug(this,"parsing date");
							Date d = (Date) obj;
							sb.append(Config.lyteRADDF.format(d));

						} else {
							sb.append(escapeHtml(obj.toString()));
						}
					}
				}
			} catch (Exception e) {
				Logger.error(this, "Error constructing rich view", e);
				e.printStackTrace();
			}
		}
		// The body tag may carry attributes and either case; both tags must be present.
		if (!genHtmlHeaders) {
			String htmlText = sb.toString();
			StringBuffer newsb = new StringBuffer();
			Matcher body = Pattern.compile("<body[^>]*>(.*)</body>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(htmlText);
			body.find();
			newsb.append(body.group(1));
			sb = newsb;
		}
		return sb;
	}

	/**
	 * Replaces the five HTML-special characters, so "a<b" becomes "a&lt;b".
	 */
	private static String escapeHtml(String text) {
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '&': out.append("&amp;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

	// Splits text on '$' markers, alternating between literal fragments and variable names.
	private void processVars(String text) {
		boolean readingVar = false;
		// A line starting with '$' begins with a variable. For "<p>$name$</p>", "<p>" joins
		// partialFragment, "name" closes it as a fragment and becomes a variable, and "</p>" is
		// left pending.
		if (text.charAt(0) == '$') {
			readingVar = true;
			text = text.substring(1);
		}
		while (text.length() > 0) {
			int dollarIndex = text.indexOf('$');
			String subFragment = text;
			if (dollarIndex >= 0)
				subFragment = text.substring(0, text.indexOf('$'));

			if (readingVar) {
				Logger.debug(this, "Variable: " + subFragment);
				fragments.add(partialFragment.toString());
				partialFragment = new StringBuilder();
				variables.add(subFragment);
			} else {
				Logger.debug(this, "SubFrag: " + subFragment);
				partialFragment.append(subFragment);
			}
			// Each '$' switches between literal text and a variable name, so an unmatched '$'
			// makes the rest of the line a variable.
			readingVar = !readingVar;
			if (dollarIndex >= 0)
				text = text.substring(dollarIndex + 1);
			else
				text = "";
		}
	}

	public boolean exists() {
		return exists;
	}

}
