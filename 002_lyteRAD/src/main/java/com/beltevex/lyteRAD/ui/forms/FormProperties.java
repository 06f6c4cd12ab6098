/*
 * Caches one FormProperties per table name, each backed by a "<table>.form" properties file in the
 * resources directory. Construction loads the file if it exists and then hands the same Properties
 * object to FormHeader, FormGlobals and VisualGroup, so all three share that state. A missing or
 * unreadable file leaves the Properties empty. save asks each of the three to push its values into
 * the shared object and then rewrites the whole file.
 */
package com.beltevex.lyteRAD.ui.forms;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.ui.FormHeader;
import com.beltevex.lyteRAD.ui.VisualGroup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

public class FormProperties
{
	private String tablename;
	private Properties prop;

	private FormHeader formHeader;
	private FormGlobals formGlobals;
	private File formProps;
	private VisualGroup vGroups;
	
	/**
	 * Raw map from table name to instance, filled lazily by getInstance.
	 */
	static private HashMap forms = new HashMap();

	public static void clearCache()
	{
		// A new map makes the next getInstance re-read the file; instances already handed out keep
		// their old state.
		forms = new HashMap();
	}
	
	public static FormProperties getInstance(String tablename)
	{
		FormProperties form;
		if (forms.containsKey(tablename))
		{
			form = (FormProperties) forms.get(tablename);
		}
		else
		{
			form = new FormProperties(tablename);
			forms.put(tablename, form);
		}
		return form;
	}

	private FormProperties(String tablename)
	{
		this.tablename = tablename;
		this.parseProperties();
	}

	public FormHeader getFormHeader()
	{
		return formHeader;
	}

	public FormGlobals getFormGlobals()
	{
		return formGlobals;
	}

	public VisualGroup getVisualGroups()
	{
		return vGroups;
	}
	
	private void parseProperties()
	{
		prop = new Properties();
		// For table "orders" this resolves to <resources>/orders.form; save writes to the same
		// path even when the file did not exist yet.
		formProps = new File(Config.getResourcesPath() + File.separatorChar + tablename + ".form");
		if (formProps.exists())
		{
			try
			{
				FileInputStream in = new FileInputStream(formProps);
				try
				{
					prop.load(in);
				}
				finally
				{
					in.close();
				}
			}
			catch (IOException e)
			{
				Logger.error(this, "error reading form properties", e);
			}
		}
		// These are built even after a read error, so each falls back to its own defaults for
		// missing keys.
		formHeader = new FormHeader(prop, tablename);
		formGlobals = new FormGlobals(prop);
		vGroups = new VisualGroup(prop);
	}

	public void save()
	{
		try
		{
			// The three updates must run before store, or the file would get the values read at
			// load time instead of the current ones.
			formHeader.updateProperties();
			formGlobals.updateProperties();
			vGroups.updateProperties();
			FileOutputStream out = new FileOutputStream(formProps);
			try
			{
				prop.store(out, "FormProperties Update");
			}
			finally
			{
				out.close();
			}
		}
		catch (IOException ex)
		{
			Logger.error(this , " error saving form" , ex);
		}
	}
}
