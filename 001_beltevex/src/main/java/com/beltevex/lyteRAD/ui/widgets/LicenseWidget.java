/*
 * Hidden widget that checks the application license when it is rendered. render reads the APPNAME
 * and FREEFORPRO parameters into fields and then calls process. process verifies the license
 * through LicenseClient and ends the JVM if verification fails.
 */
package com.beltevex.lyteRAD.ui.widgets;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.ui.UiUtils;
import com.beltevex.lyteRAD.ui.license.InvalidLicenseException;
import com.beltevex.lyteRAD.ui.license.LicenseClient;

import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class LicenseWidget extends AbstractWidget {

	private String appname;
	private boolean freeForPro=false;
	
	public LicenseWidget(boolean preview) {
		super(preview);
		add(new JLabel("No Preview Available"));
	}


  public ImageIcon getLargeIcon() {
	  return new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/tab_go.png"));
  }

	@Override
	public String getDescription() {
		return "Implements a licensing scheme with a 15 day trial period.  A valid license will be created on generating the application. Store the license in a secure location and distribute\n" +
				"it to valid customers";
	}

	@Override
	public String getName() {
		return "License Validator";
	}

	private void process()
	{
		try {
			// The check is skipped only when freeForPro is set, Config.pro is true and the
			// licensee text does not contain "Eval". Any other combination runs the verification.
			if (freeForPro && (Config.pro && !Config.getLicensee().contains("Eval"))) return;
			
		 LicenseClient lc = new LicenseClient(appname);
		 lc.verify();
		}catch (InvalidLicenseException ex)
		{
			// The wait window is hidden first so that the modal message can be seen. The failure
			// is then logged and the process exits with status 0.
			UiUtils.hideWaitWindow();
			JOptionPane.showMessageDialog(LicenseWidget.this, "Application license verification failed, Your Trial License has expired");
			Logger.error(this, "license verification failed",ex);
			System.exit(0);
		}
	}
	
	@Override
	public void render() {
		Iterator itr = widgetParameters.listIterator();
		while(itr.hasNext())
		{
			WidgetParameter param = (WidgetParameter)itr.next();
			Logger.debug(this, param.toString());
			if (param.getName().equalsIgnoreCase("APPNAME"))
			{
				appname = param.getValue().toString();
			}else if (param.getName().equalsIgnoreCase("FREEFORPRO")) 
			{
				// Boolean.parseBoolean gives true only for "true" in any letter case, so any other
				// value keeps the check active.
				freeForPro = Boolean.parseBoolean(param.getValue().toString())	;
			}
		}
		
		process();
	}

	public ImageIcon getIcon() {
	  return new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/server_database.png"));
	}
	
	@Override
	public boolean isHidden() {
		return true;
	}
}
