/*
 * Hidden widget that opens a sticky-note window. render collects the TABLENAME, CONTENT and
 * REPORTNAME parameters and builds a new PostItWidget from them. show re-renders only when an
 * earlier window exists but is no longer showing.
 */
package com.beltevex.lyteRAD.ui.widgets;

import com.beltevex.lyteRAD.Logger;

import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class PostIt extends AbstractWidget {

	/**
	 * reportname is a field, not a local, so once a render sets it, it stays set for later renders
	 * even if the parameter is absent.
	 */
	String reportname;
	private PostItWidget postIt=null;
	
	public PostIt(boolean preview) {
		super(preview);
		add(new JLabel("No Preview Available"));
	}


  public ImageIcon getLargeIcon() {
	  return new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/tab_go.png"));
  }

	@Override
	public String getDescription() {
		return "PostIt style stickies on the desktop. A mini widget that can be used for viewing small bits of information.";
	}

	@Override
	public String getName() {	
		return "PostIt style stickies";
	}

	@Override
	public void render() {
		Iterator itr = widgetParameters.listIterator();
		String tablename=null;
		String content = null;
		
		while(itr.hasNext())
		{
			WidgetParameter param = (WidgetParameter)itr.next();
			Logger.debug(this, param.toString());
			if (param.getName().equalsIgnoreCase("TABLENAME"))
			{
				tablename = param.getValue().toString();
			}
			if (param.getName().equalsIgnoreCase("CONTENT"))
			{
				content = param.getValue().toString();
			}
			if (param.getName().equalsIgnoreCase("REPORTNAME"))
			{
				reportname = param.getValue().toString();
			}
		}
		postIt = null;
		
		if (reportname!=null)
		{
			postIt = new PostItWidget(tablename, content, reportname);
		}else
		{
			postIt = new PostItWidget(tablename, content);
		}
	
		postIt.setVisible(true);
			
	}


	@Override
	public void show() {

			// Before the first render postIt is null, so show does nothing. Each re-render creates
			// a fresh window instead of reopening the old one.
			if (postIt != null && !postIt.isShowing()) {
				render();
			} 
	}

	public ImageIcon getIcon() {
	  return new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/note.png"));
	}
	
	
	@Override
	public boolean isHidden() {
		return true;
	}
}
