/*
 * Abstract base for Swing-panel widgets that turn their configuration into an HTML fragment
 * through render(String). Subclasses supply the name, description and markup. The shared
 * widgetParameters list is stored by setWidgetParameters and read directly by subclasses during
 * render, so it must be set before render is called.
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
    public String[][] includes = null;
    /**
     * Package-private, so subclasses in this package iterate it directly; it stays null until
     * setWidgetParameters is called.
     */
    List widgetParameters;    
       
    public static ImageIcon getDefaultIcon() {
        // Builds a new ImageIcon on every call, resolving the absolute resource path through the
        // class of Config.NULLOBJ.
        return new ImageIcon(Config.NULLOBJ.getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widget.png"));        
    }
    
    public abstract String getDescription();
    
    @Override
    public abstract String getName();
    
    public List getWidgetParameters() {
        return widgetParameters;
    }
    
    public void setWidgetParameters(List paramList) {
        widgetParameters = paramList;
    }
    
    public abstract String render(String paramStr);
    
    public boolean isHidden() {
        return false;
    }
}
