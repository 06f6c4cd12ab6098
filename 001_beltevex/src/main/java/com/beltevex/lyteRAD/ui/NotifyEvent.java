package com.beltevex.lyteRAD.ui;

public enum NotifyEvent {
	
	/**
	 * Notifies that a change has been made to one or more modifiers
	 * 
	 */
	MODIFIERSUPDATE, /**
	 * User has made changes to the database connectivity properties
	 * 
	 */
	SQLSETTINGS, /**
	 * User has attempted to change server/client connection settings.
	 * 
	 */
	SYNCSERVERSETTINGS, /**
	 * User has stopped the sync server.
	 * 
	 */
	STOPSYNCSERVER, /**
	 * The user has clicked on the "Visual Query" button
	 * 
	 */
	VISUALQUERY, /**
	 * The user has clicked on one of the wizard selection buttons.
	 * 
	 */
	SELECTED, /**
	 * The user has cancelled  the dialog selection
	 * 
	 */
	CANCELLED, /**
	 * User has clicked done in a multiselect wizard
	 * 
	 */
	MULTIADDED,
	RESIZE, /**
	 * User has clicked on an image in a reports display
	 * 
	 */
	IMAGECLICKED, /**
	 * Refresh the current view
	 * 
	 */
	REFRESH, /**
	 * Notify some process has completed
	 * 
	 */
	COMPLETE, /**
	 * The application encountered errors
	 * 
	 */
	ERRORS, /**
	 * Notifies that a table has been opened. The table instance is provided along with this event.
	 * 
	 */
	TABLE_OPEN, /**
	 * The user has clicked on the 'back' button
	 * 
	 */
	BACKSTEP, /**
	 * The user has clicked to change header options
	 * 
	 */
	HEADERCHANGE, /**
	 * The user has clicked ok in the "add query" dialog
	 * 
	 */
	QUERYSTRINGOK, /**
	 * The user has clicked cancel in the "add query" dialog
	 * 
	 */
	QUERYSTRINGCANCEL, /**
	 * A trigger was added to a table
	 * 
	 */
	TRIGGERADDED, /**
	 * A report has been opened. The table instance is provided along with this event.
	 * 
	 */
	REPORT_OPEN, /**
	 * A workspace has been opened. The table instance is provided along with this event.
	 * 
	 */
	WRKSPACESELECTED, /**
	 * The user has clicked, from the menu, to go home
	 * 
	 */
	MENU_HOME, /**
	 * The user has clicked, from the menu, to use the support help dialog
	 * 
	 */
	MENU_SUPPORT, /**
	 * The user has clicked, from the menu, to backup the database to a folder
	 * 
	 */
	MENU_BACKUP, /**
	 * The user has clicked, from the menu, to restore the database from a folder
	 * 
	 */
	MENU_RESTORE, /**
	 * The user has clicked, the menu, to use the gallery
	 * 
	 */
	MENU_GALLERY, /**
	 * The user has clicked on the "visualizer" menu option
	 * 
	 */
	MENU_VISUALIZERS, /**
	 * The user has clicked on the "tools" menu option
	 * 
	 */
	MENU_TOOLS, /**
	 * The user has clicked on the "form" menu option
	 * 
	 */
	MENU_FORM, /**
	 * The user has clicked on the "workspace" menu option
	 * 
	 */
	MENU_WORKSPACE, /**
	 * The user has clicked on the "packager" menu option
	 * 
	 */
	MENU_PACKAGER, /**
	 * The user has clicked on the "help" menu option
	 * 
	 */
	MENU_HELP, /**
	 * The user has clicked on the "graphs" menu option
	 * 
	 */
	MENU_GRAPHS, /**
	 * The user has clicked on the "reports" menu option
	 * 
	 */
	MENU_REPORTS, /**
	 * The user has clicked on the "tables" menu option
	 * 
	 */
	MENU_TABLES,
	
	/**
	 * The user has clicked on a tab in the report config panel
	 * 
	 */
	REPORT_PREVIEW,
	
	/**
	 * The user has clicked on a tab in the report config panel
	 * 
	 */
	SETTINGS,
	
	/**
	 * The user has clicked on the 'refresh gallery page' button
	 * 
	 */
	GALLERY,
	
	DESIGNVIEW,
	
	/**
	 * User has open the Application Builder to update the global settings
	 * 
	 */
	APPOPEN,

	/**
	 * User has clicked on a link inside a database field inside a table display
	 * 
	 */
	URLEVT,
	
	/**
	 * The wizard has been closed, and execution should resume where it left off
	 * 
	 */
	WIZARDCLOSED,
	
	/**
	 * The global settings of the application is being updated by the user who's 
	 * edit dialog, with a built-in file chooser dialog, has been closed
	 * 
	 */
	APPGLOBALSSET,
	
	/**
	 * A widged was added to the form designer workspace
	 * 
	 */
	WIDGETADDED,
	
	/**
	 * Refresh event in XFG interface
	 * 
	 */
	XFGREFRESH,
	/**
	 * An event that tells a field has been selected, and that changes to the properties
	 * panel should be made accordingly
	 * 
	 */
	COLUMNSELECTED,
	
	/**
	 * Tells the XFG that the details panel of a selected column has been modified. This is 
	 * forwarded to the source table of the column, for commitment to disk.
	 * 
	 */
	COLUMNMODIFIED,
	
	/**
	 * Tells the XFG that the derived fields list in the properties panel of the selected table has been modified.
	 * 
	 */
	DERIVEDFIELDSADDED,
	
	/**
	 * The user has clicked cancel in the header report prompt dialog.
	 * 
	 */
	HEADERCANCELLED,
	
	/**
	 * The user has changed the expression of a field in the group setting of the show columns pane
	 */
	EXPRESSION,
	
	/**
	 * User has just added or updated a header
	 */
	HEADER,
	
	/**
	 * Global settings have been changed and the report generator must be notified
	 */
	REPORTGLOBALS,
	
	/**
	 * The xbrowse panel has been updated
	 * 
	 */
	XBROWSEALL,
	
	HTMLEDITED,
	
	/**
	 * An external frame relaying a close() command to the frame manager
	 * 
	 */
	MODALFRAMECLOSED,
	
	/**
	 * A new external frame relaying an open() command to the frame manager
	 * 
	 */
	MODALFRAMEOPEN,
	
	/**
	 * Event emitted to notify the main app that the wizard framework has added a new table to MAP
	 * 
	 */
	WIZARDADDED,
	
	/**
	 * Event emitted to tell the main app that there is a new Map meta data
	 * 
	 */
	NEWMETADATA,
	
	IMPORTCOMPLETE,
	
	/**
	 * Event emitted to tell the main app that a new record has been created and needs to be added to the db
	 * 
	 */
	NEWRECORD,
	
	/**
	 * Event undefined, no event occurred
	 * 
	 */
	UNDEFINED,
	/**
	 * Event emitted to tell the ui panel to go to the home page
	 */
	GOTOHOMEPAGE,
	
	/**
	 * Event emitted to tell the container of the view that a new page should be opened
	 */
	NEWPAGE,
	
	TABLEEDIT,
	
	/**
	 * Event emitted to tell the container of the view to open a modal dialog to edit a single report
	 */
	REPORTEDIT,
	
	/**
	 * Event emitted to tell the container of the view to minimize the view containing the ui page initiating this event. 
	 */
	MINIMIZE;
	

	/**
	 * Maps only strings that start with the exact, case-sensitive prefix "MENU_". The rest of the
	 * string is matched case-insensitively. For example, "MENU_tools" gives MENU_TOOLS, while
	 * "menu_tools", "MENU_XYZ" and names of non-menu constants such as "REFRESH" all give
	 * UNDEFINED. A null argument throws NullPointerException.
	 */
	public static NotifyEvent getEventFromStr(String str) {
	    // UNDEFINED is the result for every string that matches no branch below.
	    NotifyEvent ne = UNDEFINED;
		if(str.startsWith("MENU_")) {
			// Drops the five-character prefix, so "MENU_Help" leaves "Help".
			str = str.substring(5);
			if(str.equalsIgnoreCase("HOME")) {
				ne = MENU_HOME;
			} else if(str.equalsIgnoreCase("SUPPORT")) {
				ne = MENU_SUPPORT;
			} else if(str.equalsIgnoreCase("BACKUP")) {
				ne = MENU_BACKUP;
			} else if(str.equalsIgnoreCase("RESTORE")) {
				ne = MENU_RESTORE;
			} else if(str.equalsIgnoreCase("GALLERY")) {
				ne = MENU_GALLERY;
			} else if(str.equalsIgnoreCase("VISUALIZERS")) {
				ne = MENU_VISUALIZERS;
			} else if(str.equalsIgnoreCase("TOOLS")) {
				ne = MENU_TOOLS;
			} else if(str.equalsIgnoreCase("FORM")) {
				ne = MENU_FORM;
			} else if(str.equalsIgnoreCase("WORKSPACE")) {
				ne = MENU_WORKSPACE;
			} else if(str.equalsIgnoreCase("PACKAGER")) {
				ne = MENU_PACKAGER;
			} else if(str.equalsIgnoreCase("HELP")) {
				ne = MENU_HELP;
			} else if(str.equalsIgnoreCase("GRAPHS")) {
				ne = MENU_GRAPHS;
			} else if(str.equalsIgnoreCase("REPORTS")) {
				ne = MENU_REPORTS;
			} else if(str.equalsIgnoreCase("TABLES")) {
				ne = MENU_TABLES;
			} 
		}

		return ne;

	}
}
