/*
 * A hidden widget that, once rendered, opens a table chooser and, when a table is picked, shows an
 * "XAddRowPane" widget for that table in a new application frame. render reads the DIMENSION,
 * BUTTONTEXT and TABLENAME parameters from widgetParameters and then calls process, which builds a
 * Chooser with this widget as its notifier. The chooser reports back through notify, which builds
 * and shows the row pane and then disposes the chooser. notify reads the width and height of
 * dimension, so a DIMENSION parameter must have been rendered before a selection arrives.
 */
package com.beltevex.lyteRAD.ui.widgets;

import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.ui.Chooser;
import com.beltevex.lyteRAD.ui.ComponentNotifier;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.UiUtils;
import com.beltevex.lyteRAD.ui.application.XAppFrame;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class XAddAny extends AbstractWidget implements ComponentNotifier {

    /**
     * process creates a new chooser each time it runs; notify reads the selection from it and
     * disposes it.
     */
    private Chooser storeChooser;
    private Dimension dimension;
    /**
     * A non-null buttonText together with a non-null tablename makes process use the four-argument
     * Chooser.
     */
    private String buttonText  = null;
    private String tablename;

	public XAddAny(boolean preview) {
            super(preview);
            
            // Only a placeholder label is shown here; the chooser is opened by render, not by the
            // constructor.
            add(new JLabel("No Preview Available"));
	}


        private void process(){
            // If either BUTTONTEXT or TABLENAME was not supplied, the chooser falls back to
            // Chooser.STORETYPE.
            if(buttonText != null && tablename != null ){
                storeChooser = new Chooser(this, 0, buttonText, tablename);
            } else {
                storeChooser = new Chooser(this, Chooser.STORETYPE);
            }

            storeChooser.setVisible(true);
            
        }



	public String getDescription() {
		return "Data entry panel for any table. Opens a table chooser to select table for data entry. ";
	}

	public String getName() {
		return "Data Entry for any table";
	}

	public void render() {
		for (Iterator itr = widgetParameters.listIterator(); itr.hasNext();) {
			WidgetParameter param = (WidgetParameter) itr.next();
			Logger.debug(this, param.toString());
			// Names are matched ignoring case, and a repeated parameter overwrites the earlier
			// value.
			if (param.getName().equalsIgnoreCase("DIMENSION")) {
				dimension = (Dimension) param.getValue();
			} else if (param.getName().equalsIgnoreCase("BUTTONTEXT")) {
                            buttonText =  (String)param.getValue();
                            // Only the last space-separated word is kept: "Add New Customer" has
                            // its last space at index 7, so substring(8) gives "Customer". Text
                            // without a space is kept whole.
                            if(buttonText.contains(" ")){                               
                                buttonText = buttonText.substring(buttonText.lastIndexOf(' ') + 1);
                            }
			} else if (param.getName().equalsIgnoreCase("TABLENAME")) {
				tablename = param.getValue().toString();
			}
		}
                // process runs after the loop, so the chooser is built from the final parameter
                // values.
                process();
	}

	public ImageIcon getIcon() {
		return new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/application_add.png"));
	}

	public boolean isHidden() {
		return true;
	}

        public void notify(NotifyEvent evt , HashMap args){
            if(evt ==  NotifyEvent.SELECTED) {
                // This local variable hides the field, so the table picked in the chooser, not the
                // configured TABLENAME, is passed to the row pane.
                String tablename = storeChooser.getSelected();
                if(tablename != null && !tablename.isEmpty()){
                    XAppFrame frame = new XAppFrame();
                    AbstractWidget widget = WidgetFactory.createWidget("XAddRowPane",false);
                    List list = new ArrayList();

                    WidgetParameter widgetParam = new WidgetParameter("TABLENAME","Tablename", (byte) 1);
                    widgetParam.setValue(tablename);
                    list.add(widgetParam);
                    // The same list object later receives FORMDISPOSE and PARENTFRAME, so all
                    // three entries are in it by the time render is called below.
                    widget.setWidgetParameters(list);

                    widgetParam = new WidgetParameter("FORMDISPOSE","Dispose Form Parameter", (byte) 5);
                    widgetParam.setValue(new Boolean(true));
                    list.add(widgetParam);

                    widgetParam = new WidgetParameter("PARENTFRAME", "Frame to be disposed", (byte) 5);
                    // The new frame is passed in as the parameter labelled "Frame to be disposed",
                    // alongside a FORMDISPOSE value of true.
                    widgetParam.setValue(frame);
                    list.add(widgetParam);

                    widget.render();

                    int fwidth =  (int)dimension.getWidth();
                    int fheight = (int) dimension.getHeight();
                    Logger.debug(this, "acType=" + widget.getName() );
                    if(widget != null ){
                       frame.init(widget);
                       UiUtils.centerWindow(frame);
                       frame.setVisible(true);
                    }
                }
            }

            // This runs for every event, including non-SELECTED ones and an empty selection, so
            // the chooser is closed either way.
            storeChooser.setVisible(false);
            storeChooser.dispose();
	}


}
