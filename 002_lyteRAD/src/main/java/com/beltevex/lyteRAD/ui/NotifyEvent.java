/*
 * Lists the event kinds that UI components pass to each other through ComponentNotifier.notify,
 * and turns menu names given as strings into their MENU_ constants. getEventFromStr holds the only
 * logic, and any string it cannot match yields UNDEFINED.
 */
package com.beltevex.lyteRAD.ui;

public enum NotifyEvent {	
	MODIFIERSUPDATE,
	SQLSETTINGS,
	SYNCSERVERSETTINGS,
	STOPSYNCSERVER,
	VISUALQUERY, 
	SELECTED, 
	CANCELLED, 
	MULTIADDED,
	RESIZE, 
	IMAGECLICKED,
	REFRESH, 
	COMPLETE, 
	ERRORS, 
	TABLE_OPEN,
	BACKSTEP,
	HEADERCHANGE,
	QUERYSTRINGOK,
	QUERYSTRINGCANCEL,
	TRIGGERADDED,
	REPORT_OPEN,
	WRKSPACESELECTED,
	MENU_HOME,
	MENU_SUPPORT,
	MENU_BACKUP,
	MENU_RESTORE,
	MENU_GALLERY,
	MENU_VISUALIZERS,
	MENU_TOOLS,
	MENU_FORM,
	MENU_WORKSPACE,
	MENU_PACKAGER,
	MENU_HELP,
	MENU_GRAPHS,
	MENU_REPORTS,
	MENU_TABLES,
    REPORT_PREVIEW, 
    SETTINGS,
    GALLERY,
    DESIGNVIEW,
    APPOPEN, 
    URLEVT, 
    WIZARDCLOSED, 
    APPGLOBALSSET, 
    WIDGETADDED,
    XFGREFRESH,
    COLUMNSELECTED,
    COLUMNMODIFIED,
    DERIVEDFIELDSADDED,
    HEADERCANCELLED,
    EXPRESSION,
    HEADER,
    REPORTGLOBALS,
    XBROWSEALL,
    HTMLEDITED, 
    MODALFRAMECLOSED, 
    MODALFRAMEOPEN, 
    WIZARDADDED, 
    NEWMETADATA,
    IMPORTCOMPLETE, 
    NEWRECORD,
    /**
     * UNDEFINED is the fallback that getEventFromStr returns for any string it does not recognise.
     */
    UNDEFINED;
	
	/**
	 * Only strings that start with the exact, case-sensitive prefix MENU_ can match, and the rest
	 * is then compared ignoring case. For example, "MENU_help" gives MENU_HELP, while "menu_HELP"
	 * and "CANCELLED" both give UNDEFINED. A null argument throws NullPointerException from
	 * startsWith.
	 */
	public static NotifyEvent getEventFromStr(String eventName) {
		NotifyEvent event = UNDEFINED;
		if (eventName.startsWith("MENU_")) {
			// Strips the five prefix characters, so "MENU_TABLES" is compared as "TABLES".
			eventName = eventName.substring(5);
			if (eventName.equalsIgnoreCase("HOME")) {
				event = NotifyEvent.MENU_HOME;
			} else if (eventName.equalsIgnoreCase("SUPPORT")) {
				event = NotifyEvent.MENU_SUPPORT;
			} else if (eventName.equalsIgnoreCase("BACKUP")) {
				event = NotifyEvent.MENU_BACKUP;
			} else if (eventName.equalsIgnoreCase("RESTORE")) {
				event = NotifyEvent.MENU_RESTORE;
			} else if (eventName.equalsIgnoreCase("GALLERY")) {
				event = NotifyEvent.MENU_GALLERY;
			} else if (eventName.equalsIgnoreCase("VISUALIZERS")) {
				event = NotifyEvent.MENU_VISUALIZERS;
			} else if (eventName.equalsIgnoreCase("TOOLS")) {
				event = NotifyEvent.MENU_TOOLS;
			} else if (eventName.equalsIgnoreCase("FORM")) {
				event = NotifyEvent.MENU_FORM;
			} else if (eventName.equalsIgnoreCase("WORKSPACE")) {
				event = NotifyEvent.MENU_WORKSPACE;
			} else if (eventName.equalsIgnoreCase("PACKAGER")) {
				event = NotifyEvent.MENU_PACKAGER;
			} else if (eventName.equalsIgnoreCase("HELP")) {
				event = NotifyEvent.MENU_HELP;
			} else if (eventName.equalsIgnoreCase("GRAPHS")) {
				event = NotifyEvent.MENU_GRAPHS;
			} else if (eventName.equalsIgnoreCase("REPORTS")) {
				event = NotifyEvent.MENU_REPORTS;
			} else if (eventName.equalsIgnoreCase("TABLES")) {
				event = NotifyEvent.MENU_TABLES;
			}
			
		}
		return event;
	}
}
