/*
 * Maps widget type names to new widget objects and to the data that describes each type. The
 * static tables hold one row per type that a caller can list. createWidget and createHTMLWidget
 * turn a type name into a new widget of the desktop or HTML kind, and getWidgetParams gives the
 * settings that type takes. All three lookups compare the name case-insensitively against fixed
 * chains of strings, so a type must be spelled the same in the tables and in every chain it should
 * reach. Nothing is cached, and each call to a create method builds a fresh instance.
 */
package com.beltevex.lyteRAD.ui.widgets;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.ui.htmlwidgets.HTMLChart;
import com.beltevex.lyteRAD.ui.htmlwidgets.HTMLCustomTable;
import com.beltevex.lyteRAD.ui.htmlwidgets.HTMLListViewer;
import com.beltevex.lyteRAD.ui.htmlwidgets.HTMLReport;
import com.beltevex.lyteRAD.ui.htmlwidgets.HTMLRichViewer;
import com.beltevex.lyteRAD.ui.htmlwidgets.HTMLTableBrowser;
import com.beltevex.lyteRAD.ui.htmlwidgets.HTMlForm;
import com.beltevex.lyteRAD.ui.htmlwidgets.LoginForm;
import com.beltevex.lyteRAD.ui.htmlwidgets.SuiteLauncher;

import java.util.ArrayList;
import java.util.List;

public class WidgetFactory 
{
    /**
     * Group value for rows without a more specific group; "0" is the position of "Data View" in
     * widgetGroups.
     */
    private static final String DEFAULTGROUP = "0";
    
    /**
     * Group titles by position, from 0 to 5. The last value of each table row matches one of these
     * positions: XGraphViewer carries "3", the position of "Graphs", and Credentials carries "5",
     * the position of "Pro".
     */
    private static String[] widgetGroups = { "Data View", "Data Modify","Reports","Graphs","Other","Pro" };   
    
    /**
     * Each row holds five strings in a fixed order: type name, icon path, display caption, a
     * number as text, and the group position. The type name is the key that createWidget and
     * getWidgetParams accept, so renaming a type here means renaming it in those chains as well.
     * The trailing comma after the last row is legal in a Java array initializer and adds no row.
     */
    private static String[][] widgetList = {
        { "XTreeBrowser", "widgets/application_side_tree.png", "Categorized Tree Viewer", "1", DEFAULTGROUP },
        { "Reminders", "widgets/bell.png", "Reminder Service", "2", "4"},
        { "XImageRolodex", "widgets/application_view_tile.png", "Image Browser", "3", DEFAULTGROUP },
        { "XLargeTextReader", "widgets/application_side_boxes.png", "Large Text Reader", "4", DEFAULTGROUP },
        { "XAddRowPane", "widgets/application_form_add.png", "Data Entry Form","6", "1" },
        { "XQueryPane", "widgets/application_form_magnify.png", "Spreadsheet View","7" ,DEFAULTGROUP},
        { "XBrowseAny", "widgets/application_cascade.png", "Browse All pane","8" ,DEFAULTGROUP},
        { "XWelcomePage", "widgets/application_put.png", "Welcome Screen","9" ,"4"},
        { "XGraphViewer", "widgets/chart_pie.png", "Graph Viewer","10" ,"3"},
        { "XReportViewer", "widgets/report.png", "Report Viewer","11" ,"2"},
        { "XLauncherWidget", "widgets/application_view_gallery.png", "Application Launchpad","12" ,"4"},
        { "XTriggerWidget", "widgets/lightning.png", "Trigger","13" ,"4"},
        { "XAddAny", "widgets/application_add.png", "Data Entry For Any Table","14" ,"1"},
        { "PostIt", "widgets/note.png", "PostIt style stickies","15" ,"4"},
        { "XHelpViewer", "widgets/help.png", "Help Viewer","16" ,"4"},
        { "XSplitView", "widgets/application_side_boxes.png", "Split Summary View","20" ,DEFAULTGROUP},
        { "XListViewer", "widgets/application_side_tree.png", "Records List Viewer","21" ,DEFAULTGROUP},
          
    };
    
/**
 * Uses the same five-column layout as widgetList and is returned by getProWidgetList when the
 * edition is not personal. Two rows use group "5" and two use the default group.
 */
private static String[][] proWidgets = {
        { "Credentials", "widgets/lock.png", "User Authentication","18" ,"5"},
        { "MobileSyncUp", "widgets/tab_go.png", "MobileSyncUp","19" ,"5"},
        { "XVisualizerView", "widgets/bricks.png", "Visualizer View","21" ,DEFAULTGROUP},
        { "XMultiReportViewer", "widgets/table_multiple.png", "Multi Report Viewer","22" ,DEFAULTGROUP},

    };
/**
 * One-row table for the personal edition. Its only row repeats the XMultiReportViewer row in
 * proWidgets, so a change to one should also be made to the other.
 */
private static String[][] peWidgets = {
        { "XMultiReportViewer", "widgets/table_multiple.png", "Multi Report Viewer","22" ,DEFAULTGROUP},
    };
    
    /**
     * Returns a new HTML-side widget for a type name, matched case-insensitively, or null when the
     * name is not one of the nine handled here. Several widgetList types, such as Reminders and
     * PostIt, fall into that null case, so callers must check the result. A null name throws
     * NullPointerException at the first comparison.
     */
    public static com.beltevex.lyteRAD.ui.htmlwidgets.AbstractWidget createHTMLWidget(String widgetClass)
    {
        // Stays null unless a branch below matches; the first match wins and ends the chain.
        com.beltevex.lyteRAD.ui.htmlwidgets.AbstractWidget widget = null;

        if(widgetClass.equalsIgnoreCase("XQueryPane"))
        {
            widget = new HTMLTableBrowser();
        }
        else if(widgetClass.equalsIgnoreCase("XAddRowPane"))
        {
            widget = new HTMlForm();
        }
        else if(widgetClass.equalsIgnoreCase("Credentials"))
        {
            widget = new LoginForm();
        }
        else if(widgetClass.equalsIgnoreCase("XReportViewer"))
        {
            widget = new HTMLReport();
        }
        else if(widgetClass.equalsIgnoreCase("XGraphViewer"))
        {
            widget = new HTMLChart();
        }
        else if(widgetClass.equalsIgnoreCase("XLauncherWidget"))
        {
            widget = new SuiteLauncher();
        }
        else if(widgetClass.equalsIgnoreCase("XListViewer"))
        {
            widget = new HTMLListViewer();
        }
        else if(widgetClass.equalsIgnoreCase("XTreeBrowser"))
        {
            widget = new HTMLCustomTable();
        }
        else if(widgetClass.equalsIgnoreCase("XRichRecViewer"))
        {
            // XRichRecViewer is reachable only through this method, because it has no row in the
            // tables and no branch in createWidget or getWidgetParams.
            widget = new HTMLRichViewer();
        }

        return widget;
    }

    /**
     * Builds a new desktop widget for the given type and passes preview straight to its
     * constructor. The name is compared case-insensitively, null is returned when nothing matches,
     * and a null type throws NullPointerException. This chain covers every type listed in
     * widgetList, proWidgets and peWidgets, and also knows XSetupWizard and LicenseWidget, which
     * appear in none of the tables.
     */
    public static AbstractWidget createWidget(String type, boolean preview) 
    {
        AbstractWidget widget = null;
        if (type.equalsIgnoreCase("XTreeBrowser")) {
            widget = new XTreeBrowser(preview);
        } else if (type.equalsIgnoreCase("Reminders")) {
            widget = new Reminders(preview);
        } else if (type.equalsIgnoreCase("XQueryPane")) {
            widget = new XQueryPane(preview);
        } else if (type.equalsIgnoreCase("XVisualizerView")) {
            widget = new XVisualizerView(preview);
        } else if (type.equalsIgnoreCase("XLargeTextReader")) {
            widget = new XLargeTextReader(preview);
        } else if (type.equalsIgnoreCase("XImageRolodex")) {
            widget = new XImageRolodex(preview);
        } else if (type.equalsIgnoreCase("XAddRowPane")) {
            widget = new XAddRowPane(preview);
        } else if (type.equalsIgnoreCase("XGraphViewer")) {
            widget = new XGraphViewer(preview);
        } else if(type.equalsIgnoreCase("XReportViewer")) {
            widget = new XReportViewer(preview);
        } else if(type.equalsIgnoreCase("XLauncherWidget")){
            widget = new XLauncherWidget(preview);
        } else if(type.equalsIgnoreCase("XSetupWizard")) {
            widget = new XSetupWizard(preview);
        } else if(type.equalsIgnoreCase("XTriggerWidget")) {
            widget = new XTriggerWidget(preview);
        } else if(type.equalsIgnoreCase("XAddAny")) {
            widget = new XAddAny(preview);
        } else if(type.equalsIgnoreCase("XBrowseAny")) {
            widget = new XBrowseAny(preview);
        } else if(type.equalsIgnoreCase("PostIt")) {
            widget = new PostIt(preview);
        } else if(type.equalsIgnoreCase("XWelcomePage")) {
            widget = new XWelcomePage(preview);
        } else if(type.equalsIgnoreCase("LicenseWidget")) {
            widget = new LicenseWidget(preview);
        } else if(type.equalsIgnoreCase("XHelpViewer")) {
            widget = new XHelpViewer(preview);
        } else if(type.equalsIgnoreCase("Credentials")) {
            widget = new Credentials(preview);
        } else if(type.equalsIgnoreCase("MobileSyncUp")) {
            widget = new MobileSyncUp(preview);
        } else if(type.equalsIgnoreCase("XSplitView")) {
            widget = new XSplitView(preview);
        } else if(type.equalsIgnoreCase("XMultiReportViewer")) {
            widget = new XMultiReportViewer(preview);
        } else if(type.equalsIgnoreCase("XListViewer")) {
            widget = new XListViewer(preview);
    }

    return widget;
}

    /**
     * Returns the shared static array itself rather than a copy, so an element written by a caller
     * changes the group titles for every later caller.
     */
    public static String[] getWidgetGroups() {
        return widgetGroups;
    }

    /**
     * Hands out the shared table, so edits to a row by one caller are seen by all later callers.
     */
    public static String[][] getWidgetList() {
        return widgetList;
    }
    
    /**
     * Chooses the extra rows by edition on every call: the personal edition gets only the
     * multi-report viewer row, and any other edition gets the four rows of proWidgets. Like the
     * other getters, it hands out the shared array.
     */
    public static String[][] getProWidgetList() {
        if(Config.isPersonalEdition())
            return peWidgets;
        else
            return proWidgets;
    }

    /**
     * Lists the settings a widget type takes, in the order they are added. An unknown type, or one
     * with no settings such as XBrowseAny, gives an empty list rather than null; a null type
     * throws NullPointerException.
     */
    public static List getWidgetParams(String type) 
    {
        // A new list is built on each call, so a caller may add to or change it without affecting
        // later calls.
        List paramList = new ArrayList();

        // Each branch adds parameters in the order callers receive them. Names repeat across
        // types, and each keeps one code everywhere: TABLENAME is always 1, REPORTNAME and
        // DEFAULTREPORT are 3, and GRAPHNAME is 4.
        if (type.equalsIgnoreCase("XTreeBrowser")) {
            paramList.add(new WidgetParameter("TABLENAME", "Choose a tablename", (byte) 1));
            paramList.add(new WidgetParameter("GROUPBY", "Group records based on column", (byte) 0));
            paramList.add(new WidgetParameter("DISPLAYTEXTCOL", "Pick a column as tree node description", (byte) 0));
        } else if (type.equalsIgnoreCase("Reminders")) {
            paramList.add(new WidgetParameter("TABLENAME", "Choose a tablename", (byte) 1));
            paramList.add(new WidgetParameter("DATE", "Pick a date column for reminders", (byte) 0));
            paramList.add(new WidgetParameter("DISPLAYTEXTCOL", "Pick a column as reminder text", (byte) 0));
        } else if (type.equalsIgnoreCase("XImageRolodex")) {
            paramList.add(new WidgetParameter("TABLENAME", "Choose table with images", (byte) 1));
        } else if (type.equalsIgnoreCase("XLargeTextReader")) {
            paramList.add(new WidgetParameter("TABLENAME", "Choose table with a large text field", (byte) 1));
            paramList.add(new WidgetParameter("KEYCOLUMN", "Pick a column as key/record selector", (byte) 0));
        } else if(type.equalsIgnoreCase("XSetupWizard")) {
            // XSetupWizard has a setting here even though no table row lists it.
            paramList.add(new WidgetParameter("TABLENAME", "Table Template", (byte) 1));
        } else if(type.equalsIgnoreCase("XAddRowPane")) {
            paramList.add(new WidgetParameter("TABLENAME", "Choose table to add records", (byte) 1));
        } else if(type.equalsIgnoreCase("XQueryPane")) {
            paramList.add(new WidgetParameter("TABLENAME", "Choose table to display records", (byte) 1));
        } else if(type.equalsIgnoreCase("XReportViewer")) {
            paramList.add(new WidgetParameter("REPORTNAME", "Choose report to be viewed", (byte) 3));
            paramList.add(new WidgetParameter("FILTER", "Choose Filter Column", (byte) 2));
        } else if(type.equalsIgnoreCase("XTriggerWidget")) {
            paramList.add(new WidgetParameter("TABLENAME", "Choose table to use as template", (byte) 1));
        } else if(type.equalsIgnoreCase("XAddAny")) {
            paramList.add(new WidgetParameter("TABLENAME", "Choose table to use as template", (byte) 1));
        } else if(type.equalsIgnoreCase("XGraphViewer")) {
            paramList.add(new WidgetParameter("GRAPHNAME", "Choose graph to be viewed", (byte) 4));
        } else if(type.equalsIgnoreCase("PostIt")) {
            paramList.add(new WidgetParameter("TABLENAME", "Choose table to be viewed", (byte) 1));
            paramList.add(new WidgetParameter("REPORTNAME", "Choose report to be viewed", (byte) 3));
            paramList.add(new WidgetParameter("CONTENT", "Choose content column", (byte) 0));
        } else if(type.equalsIgnoreCase("XWelcomePage")) {
            paramList.add(new WidgetParameter("GRAPHNAME", "Choose graph to be viewed", (byte) 4));
            paramList.add(new WidgetParameter("LOGO", "Logo filename", (byte) 6));
            paramList.add(new WidgetParameter("HELPTEXT", "Help filename", (byte) 7));
        } else if(type.equalsIgnoreCase("XHelpViewer")) {
            // The key is written "Root" in mixed case, unlike the upper-case keys elsewhere; only
            // the type is compared case-insensitively, so the key is passed exactly as written.
            paramList.add(new WidgetParameter("Root", "Help filename", (byte) 7));
        } else if(type.equalsIgnoreCase("Credentials")) {
            paramList.add(new WidgetParameter("USERNAME", "Enter the admin user Name", (byte) 2));
            paramList.add(new WidgetParameter("PASSWORD", "Password for the admin", (byte) 2));
        } else if(type.equalsIgnoreCase("MobileSyncUp")) {
            paramList.add(new WidgetParameter("PORT", "Port No of the SyncServer", (byte) 2));
            paramList.add(new WidgetParameter("HANDLER", "SyncServer Handler", (byte) 2));
        } else if(type.equalsIgnoreCase("XSplitView")) {
            paramList.add(new WidgetParameter("TABLENAME", "Choose table to browse", (byte) 1));
            paramList.add(new WidgetParameter("GRAPHNAME", "Choose graph to be viewed", (byte) 4));
        } else if(type.equalsIgnoreCase("XVisualizerView")) {
            paramList.add(new WidgetParameter("TABLENAME", "Table to be visualized", (byte) 1));
            paramList.add(new WidgetParameter("COLUMNNAME", "Select column as source ", (byte) 0));
        } else if(type.equalsIgnoreCase("XMultiReportViewer")) {
            paramList.add(new WidgetParameter("DEFAULTREPORT", "Default report to display", (byte) 3));
            paramList.add(new WidgetParameter("REPORTPREFIX", "Report selector prefix", (byte) 2));
        } else if(type.equalsIgnoreCase("XLauncherWidget")) {
            // XLauncherWidget repeats the two XMultiReportViewer settings, with the same names and
            // codes, after its own MULTIREPORT entry.
            paramList.add(new WidgetParameter("MULTIREPORT", "Display Dashboard?", (byte) 2));
            paramList.add(new WidgetParameter("DEFAULTREPORT", "Default report to display", (byte) 3));
            paramList.add(new WidgetParameter("REPORTPREFIX", "Report selector prefix", (byte) 2));
        } else if(type.equalsIgnoreCase("XListViewer")) {
            paramList.add(new WidgetParameter("TABLENAME", "Choose a tablename", (byte) 1));
            paramList.add(new WidgetParameter("DISPLAYTEXTCOL", "Pick a column to be displayed in list", (byte) 0));
            // DISPLAYTEXTCOL2 has the same prompt text as DISPLAYTEXTCOL, so only the name tells
            // them apart. GROUPBY comes last for this type but second for XTreeBrowser.
            paramList.add(new WidgetParameter("DISPLAYTEXTCOL2", "Pick a column to be displayed in list", (byte) 0));
            paramList.add(new WidgetParameter("GROUPBY", "Pick a column to be used for grouping", (byte) 0));
        }


        // The list is empty when no branch matched, for example for LicenseWidget, which
        // createWidget can build but which has no branch here.
        return paramList;
    }
}
