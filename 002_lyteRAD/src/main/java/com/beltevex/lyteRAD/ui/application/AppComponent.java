/*
 * Describes one serializable part of an application: an integer kind from the COMPTYPE codes, a
 * display type from the DISPTYPE codes, a table name, an optional parameter map, and a widget
 * parameter list with a class name. getDescription derives a default label from the kind and table
 * name on its first call and caches it. getDisplayText returns a non-empty custom text in
 * preference to that label. Instances are written whole into .app files by Application.save and
 * read back by Application.load, so their fields are part of that file format.
 */
package com.beltevex.lyteRAD.ui.application;

import com.beltevex.lyteRAD.Logger;

import java.awt.Color;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class AppComponent implements Serializable {

    /**
     * Kind codes stored in compType; getDescription maps every value from 0 to 15 to a default
     * label, and any other value gets none.
     */
    public static final int COMPTYPE_ADDROW = 0;
    public static final int COMPTYPE_BROWSE = 1;
    public static final int COMPTYPE_ROLODEX = 2;
    public static final int COMPTYPE_REPORT = 3;
    public static final int COMPTYPE_GRAPH = 4;
    public static final int COMPTYPE_IMAGEBROWSER = 5;
    public static final int COMPTYPE_FINDER = 6;
    public static final int COMPTYPE_LARGEVIEWER = 7;
    public static final int COMPTYPE_TRIGGER = 8;
    public static final int COMPTYPE_BROWSEALL = 9;
    public static final int COMPTYPE_SETUPWIZARD = 10;
    public static final int COMPTYPE_ADDANY = 11;
    public static final int COMPTYPE_SUMMARY = 12;
    public static final int COMPTYPE_TREEVIEWER = 13;
    public static final int COMPTYPE_REMINDER = 14;
    public static final int COMPTYPE_VISUALIZERVIEW = 15;
    //AppComponent display types
    public static final int DISPTYPE_TAB = 0;
    public static final int DISPTYPE_BUTTON = 1;
    public static final int DISPTYPE_MENUONLY = 2;
    public static final int DISPTYPE_APP_MENUONLY = 3;
    private String tableName;
    private String description;
    private int compType;
    // Display properties
    private int displayType = DISPTYPE_TAB;
    /**
     * These fields are package-private and no method of this class uses them, so classes in this
     * package set them directly; they are serialized with the component.
     */
    int x1, y1, x2, y2; // widget coordinates
    Color backgroundColor;
    private String displayText = null;  // allows text displayed on an application button or tab be changed
    private Map params;  // key-value pair to store any AppComponent specific parameters
    private List widgetParameters;
    private String type;   // component type
    private String classname;// contains class artifact for component lookup
    /**
     * Fixed so that components saved in existing .app files still deserialize after compatible
     * changes to this class; changing it makes those files fail to load.
     */
    static final long serialVersionUID = 7679770893148375869L;

    /**
     * Used for widget-based components: the list is stored as given, not copied, and the string
     * goes to type. The int compType therefore stays 0, which getDescription treats as
     * COMPTYPE_ADDROW.
     */
    public AppComponent(List parameters, String compType) {
        widgetParameters = parameters;
        type = compType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List getWidgetParameters() {
        return widgetParameters;
    }

    public void setWidgetParameters(List widgetParameters) {
        this.widgetParameters = widgetParameters;
    }

    public void setWidgetClass(String classname) {
        this.classname = classname;
    }

    public String getWidgetClass() {
        return this.classname;
    }

    public AppComponent() {
        description = null;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public int getCompType() {
        return compType;
    }

    /**
     * Does not clear a cached description, so set the kind and table name before the first
     * getDescription call or the old label stays.
     */
    public void setCompType(int compType) {
        this.compType = compType;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    /**
     * Builds the label only while description is null, then keeps it. Example: compType
     * COMPTYPE_BROWSE with tableName orders gives "Browse & query (orders)" on every later call,
     * even if tableName changes. A null tableName prints as null, and a compType outside 0 to 15
     * leaves description null and returns null.
     */
    public String getDescription() {
        Logger.debug(this, "comptype=" + this.compType);

        if (null == description) {
            if (compType == COMPTYPE_BROWSE) {
                this.description = "Browse & query (" + this.tableName + ")";
            } else if (compType == COMPTYPE_ADDROW) {
                this.description = "Add records (" + this.tableName + ")";
            } else if (compType == COMPTYPE_REPORT) {
                this.description = "View report (" + this.tableName + ")";
            } else if (compType == COMPTYPE_ROLODEX) {
                this.description = "Key Viewer (" + this.tableName + ")";
            } else if (compType == COMPTYPE_IMAGEBROWSER) {
                this.description = "Image browser (" + this.tableName + ")";
            } else if (compType == COMPTYPE_GRAPH) {
                this.description = "Graph (" + this.tableName + ")";
            } else if (compType == COMPTYPE_FINDER) {
                this.description = "Search " + this.tableName;
            } else if (compType == COMPTYPE_TRIGGER) {
                // From here down, every label except the visualizer view ignores tableName.
                this.description = "Trigger";
            } else if (compType == COMPTYPE_BROWSEALL) {
                this.description = "BrowseAll";
            } else if (compType == COMPTYPE_SETUPWIZARD) {
                this.description = "Setup Wizard";
            } else if (compType == COMPTYPE_ADDANY) {
                this.description = "Add To Any Table";
            } else if (compType == COMPTYPE_SUMMARY) {
                this.description = "Summary";
            } else if (compType == COMPTYPE_TREEVIEWER) {
                this.description = "TreeViewer";
            } else if (compType == COMPTYPE_REMINDER) {
                this.description = "Reminder";
            } else if (compType == COMPTYPE_LARGEVIEWER) {
                this.description = "LargeText Viewer";
            } else if (compType == COMPTYPE_VISUALIZERVIEW) {
                this.description = "Visualizer Viewer (" + this.tableName + ")";
            }
        }
        return description;
    }

    /**
     * An empty custom text counts as unset, so it falls back to the derived description, which may
     * itself be null.
     */
    public String getDisplayText() {
        if (displayText != null && displayText.length() > 0) {
            return displayText;
        }
        return getDescription();

    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public void setParams(Map params) {
        this.params = params;
    }

    /**
     * Returns null both when no map was set and when the key is absent; values come back as Object
     * for the caller to cast.
     */
    public Object getParam(String key) {
        Object value = null;
        if (params != null) {
            value = params.get(key);
        }
        return value;
    }
}
