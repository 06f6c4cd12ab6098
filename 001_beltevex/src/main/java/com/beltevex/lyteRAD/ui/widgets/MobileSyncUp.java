/*
 * Hidden widget entry for mobile data sync. It shows a placeholder label and returns a fixed name,
 * description and icons.
 */
package com.beltevex.lyteRAD.ui.widgets;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class MobileSyncUp extends AbstractWidget {

	public MobileSyncUp(boolean preview) {
		super(preview);
		add(new JLabel("No Preview Available"));
	}

	@Override
	public String getDescription() {
		return "Listens for the data from a Mobile.\nMobile pushes the data changes through HTTP.\nThe desktop app is in sync with the Mobile.\n";
	}

	@Override
	public String getName() {
		return "Sync up the Mobile Data";
	}

	/**
	 * render has no body, so calling it changes nothing in this class.
	 */
	@Override	  
	public void render() {
	
	}

	public ImageIcon getIcon() {
	  return new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/tab_go.png"));
	}

  public ImageIcon getLargeIcon() {
	  return new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/tab_go.png"));
  }
  

	@Override
	public boolean isHidden() {
		return true;
	}
}
