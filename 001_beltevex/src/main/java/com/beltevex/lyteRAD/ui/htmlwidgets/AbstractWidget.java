/*
 * Base for Swing-panel widgets that render themselves as HTML fragments through render and read
 * their settings from the list given to setWidgetParameters. Subclasses supply the name,
 * description and rendering.
 */
package com.beltevex.lyteRAD.ui.htmlwidgets;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.ui.widgets.Widget;

import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public abstract class AbstractWidget extends JPanel implements Widget {
	
	public static final byte COLUMN = 0;
	public static final byte TABLE = 1;
	public static final byte STRING = 2;
	public static final byte REPORT = 3;
	public static final byte GRAPH = 4;
	public static final byte OBJECT = 5;
	public static final byte IMAGE = 6;
	public static final byte HTML = 7;
	
	
	public String [][] includes = null;
	
	public AbstractWidget(){	
	}
	
	
	public static ImageIcon getDefaultIcon() {
		// Loads the icon by absolute resource path from the classpath root, resolved through the
		// class of Config.NULLOBJ; getLargeIcon loads the same image unless overridden.
		return new ImageIcon(Config.NULLOBJ.getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widget.png"));
	}
	public abstract String getDescription();
	public abstract String getName() ;
	
	public ImageIcon getLargeIcon() {
		return new ImageIcon(Config.NULLOBJ.getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widget.png"));
	}

	

	/**
	 * Package-visible so subclasses read it in render; the render methods in this package call
	 * listIterator on it, so it must be set before render.
	 */
	List widgetParameters;
	
	public List getWidgetParameters(){
		return widgetParameters;
	}
	
	public void setWidgetParameters(List paramList){
		this.widgetParameters = paramList;
	}
	/**
	 * Renders the widget as HTML that can be embedded in another document.
	 */
	public abstract HTMLWidgetResponse render(String paramStr);
	
	/**
	 * Returns false here; a subclass can override it to report otherwise.
	 */
	public boolean isHidden(){
		return false;
	}
}
