package com.beltevex.lyteRAD.ui.widgets;

import com.beltevex.lyteRAD.Config;

import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * The abstract widget, a panel that is embedded using the render method.
 *
 */
public abstract class AbstractWidget extends JPanel implements Widget{

    /**
     * Type codes 0 to 7, kept as bytes.
     */
    public static final byte COLUMN=0;
    public static final byte TABLE=1;
    public static final byte STRING=2;
    public static final byte REPORT=3;
    public static final byte GRAPH=4;
    public static final byte OBJECT=5;
    public static final byte IMAGE=6;
    public static final byte HTML=7;

    //whether we are in preview mode
    boolean preview;

    //list of WidgetParameter entries
    List widgetParameters;

    /**
     * The preview flag is only stored here. Subclasses decide what it changes.
     */
    public AbstractWidget(boolean preview) {
        super();
        this.preview=preview;
    }

    /**
     * The path is absolute on the classpath, and a new icon is built on every call.
     */
    public static ImageIcon getDefaultIcon(){
        return new ImageIcon(Config.NULLOBJ.getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widget.png"));
    }

    public abstract String getDescription();
    @Override
    public abstract String getName();

    public List getWidgetParameters() {
        return widgetParameters;
    }

    /**
     * The list is kept by reference and stays null until set. Subclasses whose render iterates it
     * need it set first.
     */
    public void setWidgetParameters(List paramList){
        this.widgetParameters=paramList;
    }

    public abstract void render();

    //default is not hidden
    public boolean isHidden() {return false;}

}
