/*
 * Maps mobile widget type strings to new widget instances and publishes a static catalogue of the
 * available types. createWidget matches the catalogue's first-column strings case-insensitively,
 * while getWidgetParams matches the names without the "mobile." prefix.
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

//Creates all the mobile factory widgets
public class MobileFactory {
    /**
     * Each row holds a type key accepted by createWidget, an icon path, a display caption and a
     * numeric string from 1 to 5.
     */
    private static String widgetList[][] =
            {
                {"mobile.BrowseWidget", "widgets/table.png", "Mobile Data Browser", "1"},
                {"mobile.AddWidget", "widgets/phone_add.png", "Mobile Data Form", "2"},
                {"mobile.SMSWidget", "widgets/email_go.png", "Send Data Record as SMS ", "3"},
                {"mobile.HTTPWidget", "widgets/server_database.png", "Sync Data Records over HTTP ", "4"},
                {"mobile.ChartWidget", "widgets/chart_pie.png", "Mobile PieChart for a column data", "5"}

            };

    /**
     * The type is matched ignoring case, and the preview flag is passed unchanged to the widget
     * constructor. An unknown type returns null, and a null type throws NullPointerException.
     */
    public static AbstractWidget createWidget(String type, boolean preview) {
        AbstractWidget widget = null;

        if (type.equalsIgnoreCase("mobile.BrowseWidget")) {
            widget = new BrowseWidget(preview);
        } else if (type.equalsIgnoreCase("mobile.AddWidget")) {
            widget = new AddWidget(preview);
        } else if (type.equalsIgnoreCase("mobile.SMSWidget")) {
            widget = new SMSWidget(preview);
        } else if (type.equalsIgnoreCase("mobile.HTTPWidget")) {
            widget = new HTTPWidget(preview);
        } else if (type.equalsIgnoreCase("mobile.ChartWidget")) {
            widget = new ChartWidget(preview);
        }

        return widget;
    }

    /**
     * The static array itself is returned, not a copy, so any change a caller makes is seen by
     * every later caller.
     */
    public static String[][] getWidgetList() {
        return widgetList;
    }

    /**
     * Only BrowseWidget and AddWidget get a parameter, a single TABLENAME entry. Any other name
     * gets an empty list, never null. For example, "browsewidget" yields one parameter, and
     * "mobile.BrowseWidget" yields none.
     */
    public static List getWidgetParams(String type) {
        List paramList = new ArrayList();
        if (type.equalsIgnoreCase("BrowseWidget")) {
            paramList.add(new WidgetParameter("TABLENAME", "Choose a tablename", (byte) 1));
        } else if (type.equalsIgnoreCase("AddWidget")) {
            paramList.add(new WidgetParameter("TABLENAME", "Choose a tablename", (byte) 1));
        }
        return paramList;

    }
}
