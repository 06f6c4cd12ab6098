/*
 * A hidden widget that reads its APPNAME and FREEFORPRO parameters in render() and then checks a
 * license through LicenseClient. If verify() throws InvalidLicenseException, the user sees a
 * message and the process exits.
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

/**
 * Simple license verification for the generated application. Exits the application if verification fails.
 *
 */
public class LicenseWidget extends AbstractWidget{

    private String appname;

    /**
     * This stays false unless a FREEFORPRO parameter parses as true; Boolean.parseBoolean ignores
     * case, and any other text gives false.
     */
    private boolean freeForPro=false;

    public LicenseWidget(boolean preview) {
        super(preview);
        add(new JLabel("No Preview Available"));
    }

    @Override
    public String getDescription() {return "Implements a licensing scheme with a 15 day trial period.  A valid license will be created on generating the application. " +
            "Store the license in a secure location and distribute\nit to valid customers";}

    @Override
    public String getName() {return "License Validator";}

    private void process(){
        try {
            // The check is skipped only when all three hold: freeForPro is set, Config.pro is
            // true, and the licensee text does not contain "Eval" (case-sensitive).
            if (freeForPro && Config.pro && !Config.getLicensee().contains("Eval")) return;

            // appname is still null if no APPNAME parameter was supplied.
            LicenseClient lc = new LicenseClient(appname);
            lc.verify();
        } catch (InvalidLicenseException ex) {
            UiUtils.hideWaitWindow();
            JOptionPane.showMessageDialog(this, "Application license verification failed, Your Trial License has expired");
            Logger.error(this, "license verification failed", ex);

            // The message dialog is modal, so the exit with status 0 happens after the user
            // dismisses it.
            System.exit(0);
        }
    }

    @Override
    public void render() {
        // widgetParameters must be set before render(); names are matched ignoring case, and a
        // repeated name overrides earlier ones.
        Iterator itr=widgetParameters.listIterator();
        while (itr.hasNext()){
            WidgetParameter param=(WidgetParameter) itr.next();
            Logger.debug(this, param.toString());

            if (param.getName().equalsIgnoreCase("APPNAME")){
                appname=param.getValue().toString();
            }else if (param.getName().equalsIgnoreCase("FREEFORPRO")){
                freeForPro=Boolean.parseBoolean(param.getValue().toString());
            }

        }

        process();
    }

    public ImageIcon getIcon(){return new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/server_database.png"));}

    @Override
    public boolean isHidden() { return true; }

}
