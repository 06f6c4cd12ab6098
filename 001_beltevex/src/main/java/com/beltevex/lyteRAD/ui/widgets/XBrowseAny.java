package com.beltevex.lyteRAD.ui.widgets;

/**
 * The Browse All pane: as XAddAny, but shown as a pane listing the tables of the workspace, less
 * those excluded through XBrowseAll; the chosen one opens in a spreadsheet view.
 */
public class XBrowseAny extends XAddAny {

	public XBrowseAny(boolean preview) {
		super(preview);
		pane = "XQueryPane";
	}

	public String getDescription() {
		return "Browse pane for any table. Lists the tables to pick the one to browse. ";
	}

	public String getName() {
		return "Browse All pane";
	}

	public boolean isHidden() {
		return false;
	}
}
