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

/**
 * 
 * this class opens up any report panel (for data entry into any table)
 */
public class XAddAny extends AbstractWidget implements ComponentNotifier{

	private Chooser storeChooser;
	private Dimension dimension;
	private String buttonText=null;
	private String tablename;
	// the pane opened for the chosen table, and the tables the chooser leaves out
	String pane = "XAddRowPane";
	private List exclusions;
	
	public XAddAny(boolean preview) {
		super(preview);
		JLabel lbl = new JLabel("No Preview Available");
		
		add(lbl);
	}
    

    // opens the table chooser
    private void process(){
    	// The custom button text and table name are passed only when render has set both;
    	// otherwise the chooser opens with its own defaults.
    	if(buttonText!=null && tablename!=null){
    		storeChooser = new Chooser(this, 0,buttonText,tablename);
    	}else{
    		storeChooser = new Chooser(this, Chooser.STORETYPE);
    	}
    	if(exclusions!=null)
    		storeChooser.exclude(exclusions);
    	// a pane that is not hidden lists the tables itself
    	if(isHidden()){
    		storeChooser.setVisible(true);
    	}else{
    		removeAll();
    		add(storeChooser.getContentPane());
    	}
    	
    }

	/**
	 * 
	 * @return description of this widget
	 */
	public String getDescription(){
		return "Data entry panel for any table. Opens a table chooser to select table for data entry. ";
	}
	/**
	 * @return name of widget
	 */
	public String getName(){
		return "Data Entry for any table";
	}

	/**
	 * Reads the parameters in list order, so a repeated name keeps its last value. It then always
	 * opens the chooser.
	 */
	public void render(){

		Iterator itr = widgetParameters.listIterator();
		while(itr.hasNext()){
			WidgetParameter param = (WidgetParameter) itr.next();
			Logger.debug(this, param.toString());
			if(param.getName().equalsIgnoreCase("DIMENSION")){
				dimension = (Dimension) param.getValue();
			}else if(param.getName().equalsIgnoreCase("BUTTONTEXT")){
				//keep only the last word
				buttonText = (String)param.getValue();
				// Keeps only the text after the last space; for example, "Add New Row" becomes
				// "Row".
				if(buttonText.contains(" ")){
					buttonText = buttonText.substring(buttonText.lastIndexOf(' ')+1);
				}
				
			}else if(param.getName().equalsIgnoreCase("TABLENAME")){
				tablename = param.getValue().toString();
			}else if(param.getName().equalsIgnoreCase("EXCLUSIONLIST")){
				exclusions = (List) param.getValue();
			}
		}
		process();
	}
	
	
	public ImageIcon getIcon(){
		return new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/application_add.png"));
	}
	public ImageIcon getLargeIcon(){
		return new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/tab_go.png"));
        }
       
        //This widget will be invisible on the dashboard menu options
         @Override
        public boolean isHidden(){
            return true; 
        }    
        

	/**
	 * Only SELECTED with a non-empty table name opens the entry frame. Every event, including an
	 * empty selection, closes and disposes the chooser.
	 */
	public void notify(NotifyEvent evt, HashMap args) {

		if(evt == NotifyEvent.SELECTED){
			String tablename = storeChooser.getSelected() ;
			if(tablename != null && !tablename.isEmpty()){
			
				// Created before the widget so it can be handed over as PARENTFRAME, together with
				// FORMDISPOSE set to true.
				XAppFrame frame = new XAppFrame();
				
				//get the widget
				AbstractWidget widget = WidgetFactory.createWidget(pane,false);
				List list = new ArrayList();
				
				//the table to enter data into
				WidgetParameter widgetParam = new WidgetParameter("TABLENAME", "Tablename",(byte) 1);
				widgetParam.setValue(tablename);
				list.add(widgetParam);
				//dispose the form when done
				widgetParam = new WidgetParameter("FORMDISPOSE","Dispose Form Parameter",(byte) 5);
				widgetParam.setValue(new Boolean(true));
				list.add(widgetParam);
				//the frame to be closed
				widgetParam = new WidgetParameter("PARENTFRAME","Frame to be disposed",(byte) 5);
				widgetParam.setValue(frame);
				list.add(widgetParam);
				
				//pass it
				widget.setWidgetParameters(list);
				
				//now render it
				widget.render();
				
		    
				Logger.debug(this, "acType="+widget.getName());
				
				//init
				if(widget != null){
		        	frame.init(widget);
		        //center it
		        	UiUtils.centerWindow(frame);
		        //and then show it
		        	frame.setVisible(true);
				}
			}
		}
		storeChooser.setVisible(false);
		storeChooser.dispose();
	}

}
