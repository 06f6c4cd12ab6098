/*
 * Registry and factory for the mobile widgets. widgetList holds one row per widget: a type key, an
 * icon path, a display label and a number. createWidget turns the same type keys, matched
 * case-insensitively, into widget instances with the given preview flag. getWidgetParams lists the
 * configuration parameters a widget type needs.
 */
package com.beltevex.lyteRAD.mobile;

import com.beltevex.lyteRAD.mobile.widgets.AddWidget;
import com.beltevex.lyteRAD.mobile.widgets.BrowseWidget;
import com.beltevex.lyteRAD.mobile.widgets.ChartWidget;
import com.beltevex.lyteRAD.mobile.widgets.HTTPWidget;
import com.beltevex.lyteRAD.mobile.widgets.SMSWidget;
import com.beltevex.lyteRAD.ui.widgets.AbstractWidget;
import com.beltevex.lyteRAD.ui.widgets.WidgetParameter;

import java.util.ArrayList;
import java.util.List;

public class MobileFactory {
	private static String[][] widgetList = new String[][] { new String[] {
			"mobile.BrowseWidget", "widgets/table.png",
			"Mobile Data Browser", "1" }, new String[] { "mobile.AddWidget",
			"widgets/phone_add.png", "Mobile Data Form", "2" },

	new String[] { "mobile.SMSWidget", "widgets/email_go.png",
			"Send Data Record as SMS ", "3" }, new String[] {
			"mobile.HTTPWidget", "widgets/server_database.png",
			"Sync Data Records over HTTP ", "4" },
			new String[] { "mobile.ChartWidget",
					"widgets/chart_pie.png", "Mobile PieChart for a column data",
					"5" }
		};

	public static AbstractWidget createWidget(String type, boolean preview) {
		Object o = null;
		if (type.equalsIgnoreCase("mobile.BrowseWidget"))
			o = new BrowseWidget(preview);
		else if (type.equalsIgnoreCase("mobile.AddWidget"))
			o = new AddWidget(preview);		
		else if (type.equalsIgnoreCase("mobile.SMSWidget"))
			o = new SMSWidget(preview);
		else if (type.equalsIgnoreCase("mobile.HTTPWidget"))
			o = new HTTPWidget(preview);
		else if (type.equalsIgnoreCase("mobile.ChartWidget"))
			o = new ChartWidget(preview);
			
		// An unrecognised type leaves o null, so null is returned rather than an exception.
		return (AbstractWidget) o;
	}

	public static String[][] getWidgetList() {
		// The shared static array itself is returned, so changes made by a caller affect every
		// later caller.
		return widgetList;
	}

	public static List getWidgetParams(String type) {
		List paramList = new ArrayList();

		// These keys lack the "mobile." prefix that createWidget expects; only BrowseWidget and
		// AddWidget get a TABLENAME parameter, and other types get an empty list.
		if (type.equalsIgnoreCase("BrowseWidget")) {
			paramList.add(new WidgetParameter("TABLENAME",
					"Choose a tablename", (byte) 1));
		}
		if (type.equalsIgnoreCase("AddWidget")) {
			paramList.add(new WidgetParameter("TABLENAME",
					"Choose a tablename", (byte) 1));
		}
		return paramList;
	}
}
