/*
 * Renders a record as HTML, using a per-table "<table>.html" template from the resources directory
 * when one exists and Utils.record2HTML otherwise. Instances are cached per table name.
 * Construction reads the table's metadata and, when the template exists, parses it into two
 * parallel lists: literal text fragments and the variable names enclosed in '$' signs. renderView
 * interleaves the two lists, writing fragment i followed by the value of variable i. A
 * "column.linkedColumn" variable is resolved by querying the linked table.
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

public class RichFormView
{
    boolean exists = false;
    File richViewFile;
    /**
     * fragments.get(i) is the literal text before variables.get(i); fragments can hold one extra
     * trailing entry.
     */
    Vector fragments, variables;
    
    /**
     * Collects literal text across lines and across processVars calls until a variable closes it
     * into fragments.
     */
    StringBuilder partialFragment;
    
    String tablename;
    private static HashMap forms = new HashMap();
    private MetaData md;

    public static void clearCache()
    {
        forms = new HashMap();
    }
    
    public static RichFormView getInstance(String tablename)
    {
	RichFormView form;
	if(forms.containsKey(tablename))
	    form =  (RichFormView)forms.get(tablename);
	else
	{
	    form = new RichFormView(tablename);
	    forms.put(tablename, form);
	}
	return form;
    }
    
    private RichFormView(String tablename)
    {
	this.tablename = tablename;
	this.md = Table.getHandle(tablename).metaData;
	richViewFile = new File(Config.getResourcesPath()
		+ File.separatorChar + tablename + ".html");

	this.fragments = new Vector();
	this.variables = new Vector();
	
	this.partialFragment = new StringBuilder();
	
	if (richViewFile.exists())
	{
	    // Set only here, so a template created after construction is ignored until clearCache
	    // forces a new instance.
	    this.exists = true;
	    this.parseFile();
	}
    }
    
    public String getTablename()
    {
        return this.tablename;
    }
    
    private void parseFile()
    {
	Logger.debug(this, "Parsing RichView File");

	try
	{
	    BufferedReader reader = new BufferedReader(new FileReader(
		    richViewFile));
	    String line = null;
	    while ((line = reader.readLine()) != null)
	    {
		// Lines are trimmed and joined with no separator, so "<b>Name" followed by "</b>" becomes
		// "<b>Name</b>".
		line = line.trim();
		if (line.contains("$"))
		{
		    // Pending literal text from earlier lines is moved to the front of this line so
		    // processVars treats it as the text before the first '$'.
		    if(partialFragment.length() > 0)
		    {
			line = partialFragment.toString() + line;
			partialFragment = new StringBuilder();
		    }
		    processVars(line);
		} 
		else
		{
		    Logger.debug(this, "SubFrag: " + line);
		    partialFragment.append(line);
		}
	    }
	    // Text after the last variable becomes a final fragment with no variable after it.
	    if(partialFragment.length() > 0)
		fragments.add(partialFragment.toString());
	    
	    reader.close();
	} 
	catch (FileNotFoundException e)
	{
	    e.printStackTrace();
	}
	catch (IOException e)
	{
	    e.printStackTrace();
	}
    }

    public StringBuffer getRichView(Record rec)
    {
	StringBuffer buf = new StringBuffer();
	if (exists)
	    return renderView(rec);
	else
	{
	    try
	    {
		buf = Utils.record2HTML(rec, md);
	    }
	    catch (DatabaseException ex)
	    {
		Logger.error(this, "error rendering HTML record view", ex);
	    }
	    return buf;
	}
    }

    public StringBuffer renderView(Record rec)
    {
	StringBuffer sb = new StringBuffer();
	for (int i = 0; i < fragments.size(); i++)
	{
	    try
	    {
		sb.append((String) fragments.get(i));
		// Needed because fragments may outnumber variables by one trailing entry.
		if (i < variables.size())
		{
		    String val = (String) variables.get(i);
		    if (val.contains("."))
		    {
			// "column.linkedColumn" reads a field from the linked table's record
			int ind = val.indexOf(".");
			String srcCol = val.substring(0, ind);
			String linkedCol = val.substring(ind + 1);
			// For "customer.name", srcCol is "customer" and linkedCol is "name". The query finds
			// rows in the link table whose link field equals this record's customer value, and
			// only the first row is used.
			LinkElement le = (LinkElement) md.getElement(md
				.getColNum(srcCol));
			Query q = new Query(le.getLinkTable());
			q.addQueryParameter(le.getLinkField(), rec.get(le
				.getName()), '=', Table.getHandle(le
				.getLinkTable()).metaData.getColumnType(le
				.getLinkField()));
			QueryResult qres = q.execute();
			Record linkedRec = null;
			if (qres.getResultsIterator().hasNext())
			    linkedRec = (Record) qres.getResultsIterator().next();

			// When no linked row matches, nothing is written for this variable.
			if (linkedRec != null)
			{
			    Object obj = linkedRec.get(linkedCol);
			    if (obj instanceof Date)
				sb.append(Config.lyteRADDF.format((Date) obj));
			    else
				sb.append(obj.toString());
			}
		    }
		    else
		    {
			Object obj = rec.get(val);
			if (obj instanceof Date)
			{
			    Logger.debug(this, "parsing date");
			    sb.append(Config.lyteRADDF.format((Date) obj));
			}
			else
			    sb.append(obj.toString());
		    }
		}
	    }
	    catch (Exception e)
	    {
		Logger.error(this, "Error constructing rich view", e);
		e.printStackTrace();
	    }
	}
	return sb;
    }

    /**
     * Tracing "Name: $name$ Age: $age$": "Name: " is added to partialFragment, "name" closes it
     * into fragments with variables gaining "name", then " Age: " is closed the same way by "age".
     */
    private void processVars(String text)
    {
	boolean readingVar = false;
	// A line that opens with '$' starts with a variable name; the line is never empty here because
	// parseFile only passes lines containing '$'.
	if (text.charAt(0) == '$')
	{
	    readingVar = true;
	    text = text.substring(1);
	}
	// '$' toggles between plain text and variable names
	while (text.length() > 0)
	{
	    int dollarIndex = text.indexOf('$');
	    String subFragment = text;
	    if (dollarIndex >= 0)
		subFragment = text.substring(0, text.indexOf('$'));
	    if (readingVar)
	    {
		Logger.debug(this, "Variable: " + subFragment);
		fragments.add(partialFragment.toString());
		partialFragment = new StringBuilder();
		variables.add(subFragment);
	    } else
	    {
		Logger.debug(this, "SubFrag: " + subFragment);
		partialFragment.append(subFragment);
	    }
	    // Each '$' switches between literal text and a variable name, so literal and variable
	    // segments alternate.
	    readingVar = !readingVar;
	    if (dollarIndex >= 0)
		text = text.substring(dollarIndex + 1);
	    else
		text = "";
	}
    }

    public boolean exists()
    {
	return this.exists;
    }
}
