/*
 * Holds the serializable settings of one component in a generated application. These are its
 * table, an integer kind from the COMPTYPE constants, a display style from the DISPTYPE constants,
 * a widget class and parameter list, a separate parameter map, and dashboard options.
 * getDisplayText prefers user-set text and otherwise falls back to getDescription. getDescription
 * builds a label from the kind and table name on first use and caches it.
 */
package com.beltevex.lyteRAD.ui.application;

import com.beltevex.lyteRAD.Logger;

import java.awt.Color;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class AppComponent implements Serializable {
	// WIDGETS
	public static final int COMPTYPE_ADDROW = 0;
	/**
	 * Values for compType, each of which getDescription maps to its own label.
	 */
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

	// EXTERNAL DISPLAY TYPES
	public static final int DISPTYPE_TAB = 0;
	/**
	 * Values for displayType, describing how the component is reached from outside.
	 */
	public static final int DISPTYPE_BUTTON = 1;
	public static final int DISPTYPE_MENUONLY = 2;
	public static final int DISPTYPE_APP_MENUONLY = 3;

	private String tableName;
	private String description;
	private int compType;
	/**
	 * New components are shown as tabs unless setDisplayType says otherwise.
	 */
	private int displayType = DISPTYPE_TAB;
	int x1,y1,x2,y2;
	Color backgroundColor;
	
	/**
	 * When this is null or empty, getDisplayText falls back to the generated description.
	 */
	private String displayText = null;
	/**
	 * Map read by getParam(String). When no map has been set, every lookup returns null.
	 */
	private Map params; 
	
	private List widgetParameters;
	private String type;
	private String classname;
	private boolean dashboardView = false;
	/**
	 * Starts empty rather than null, so callers get a string before setDashboardText is called.
	 */
	private String dashboardText = "";
	
	
	
	public String getType() {
		return type;
	}	
	
	public void setType(String type){
		this.type = type;
	}
	
	public List getWidgetParameters(){
		return widgetParameters;
	}
	
	public void setWidgetParameters(List list){
		this.widgetParameters = list;
	}
	
	public void setWidgetClass(String classname){
		this.classname = classname;
	}
	
	public String getWidgetClass(){
		return this.classname;
	}
	
	
	
	/**
	 * Sets only the parameter list and type. compType stays 0, which equals COMPTYPE_ADDROW, until
	 * setCompType is called.
	 */
	public AppComponent(List paramList, String type) {
		this.widgetParameters = paramList;
		this.type = type;
	}

	/**
	 * Fixed so that saved components still deserialize after recompilation, as long as the fields
	 * stay compatible.
	 */
	static final long serialVersionUID = 7679770893148375869L;

	public AppComponent() {
		// A null description makes getDescription build the label on its first call.
		description = null;
	}

	/**
	 * @return Returns the tableName.
	 */
	public String getTableName() {
		return tableName;
	}

	/**
	 * @param tableName The tableName to set.
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public int getCompType() {
		return compType;
	}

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
	 * Get a display string for this component
	 * @return description
	 */
	public String getDescription() {
		// Logs the kind on every call. The label is built once and kept in description, so a later
		// change to compType or tableName does not change it. For example, compType 1 with
		// tableName "orders" gives "Browse & query (orders)", and a null tableName appears as
		// "null". A kind not listed leaves description null, so null is returned and the label is
		// tried again on the next call.
		Logger.debug(this, "comptype=" + compType);
		if (null == description) {
			if (compType == COMPTYPE_BROWSE)
				description = "Browse & query (" + tableName + ")";
			else if (compType == COMPTYPE_ADDROW)
				description = "Add records (" + tableName + ")";
			else if (compType == COMPTYPE_REPORT)
				description = "View report (" + tableName + ")";
			else if (compType == COMPTYPE_ROLODEX)
				description = "Key Viewer (" + tableName + ")";
			else if (compType == COMPTYPE_IMAGEBROWSER)
				description = "Image browser (" + tableName + ")";
			else if (compType == COMPTYPE_GRAPH)
				description = "Graph (" + tableName + ")";
			else if (compType == COMPTYPE_FINDER)
				description = "Search " + tableName;
			else if (compType == COMPTYPE_TRIGGER) {
				description = "Trigger";
			} else if (compType==COMPTYPE_BROWSEALL){
				description = "BrowseAll";
			} else if (compType==COMPTYPE_SETUPWIZARD){
				description = "Setup Wizard";
			} else if (compType==COMPTYPE_ADDANY){
				description = "Add To Any Table";
			} else if (compType==COMPTYPE_SUMMARY){
				description = "Summary";
			} else if (compType==COMPTYPE_TREEVIEWER){
				description = "TreeViewer";
			} else if (compType==COMPTYPE_REMINDER){
				description = "Reminder";
			} else if (compType==COMPTYPE_LARGEVIEWER){
				description = "LargeText Viewer";
			} else if (compType==COMPTYPE_VISUALIZERVIEW){
				description = "Visualizer Viewer (" + tableName + ")";
			}
		}

		return description;
	}
	public String getDisplayText(){
		// Whitespace-only text counts as set, since only null and zero length trigger the
		// fallback.
		if (displayText!=null && displayText.length()>0){
			return displayText;
		}
		return getDescription();
	}
	
	public void setDisplayText(String displayText){
		this.displayText = displayText;
	}
	

	public void setParams(Map map){
		this.params = map;
	}
	public Object getParam(String name){
		Object obj = null;
		// Looks the name up in the map given to setParams, returning null when no map is set or
		// the key is absent.
		if (params!=null){
			obj = params.get(name); 
		}
		return obj;
	}

	public boolean hasDashboardView() {
		return this.dashboardView;
	}

	public void setDashboardView(boolean dash) {
		this.dashboardView = dash;
	}

	public String getDashboardText() {
		return this.dashboardText;
	}
	public void setDashboardText(String txt){
		this.dashboardText = txt;
	}
	
}
