/*
 * Builds a suite home page from the application directories ending in ".app" under Config's
 * application path, skipping names in a comma-separated EXCLUSIONLIST parameter. Each remaining
 * app is loaded, drawn as a card with up to two component links, and given an HTMLView stored in
 * appviews under its name. renderComponent and getComponentIcon only look those views up, so
 * renderHomePage must run first; an unknown or unloaded app name yields a null view and a
 * NullPointerException. render itself returns an empty string.
 */
package com.beltevex.lyteRAD.ui.htmlwidgets;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.ui.application.AppComponent;
import com.beltevex.lyteRAD.ui.application.Application;
import com.beltevex.lyteRAD.ui.application.HTMLView;
import com.beltevex.lyteRAD.ui.widgets.WidgetParameter;
import com.beltevex.lyteRAD.utils.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;

public class SuiteLauncher extends AbstractWidget {

    /**
     * Maps app name to its HTMLView; only renderHomePage fills it, and a later call overwrites
     * entries with the same name.
     */
    HashMap appviews = new HashMap();
    /**
     * Cards per table row before a row break is emitted.
     */
    private static int MAXAPPS = 2;
    /**
     * Distinct application names in the order their cards were first drawn.
     */
    private Vector suiteApps = new Vector();

    public SuiteLauncher() {
    }

    @Override
    public String getDescription() {
        return "SuiteLauncher";
    }

    @Override
    public String getName() {
        return "SuiteLauncher";
    }

    public Vector getSuiteApps() {
        return suiteApps;
    }

    @Override
    public String render(String paramStr) {
        return "";
    }

    public String renderHomePage(String parentSuite) {
        StringBuilder html = new StringBuilder();
        String[] dirs = Utils.getDirListing(Config.getApplicationPath());
        int j=0;
        Iterator itr = widgetParameters.listIterator();
        String excl = null;
        String text = null;
        while (itr.hasNext()) {
            WidgetParameter param = (WidgetParameter) itr.next();
            Logger.debug(this, param.toString());
            if (param.getName().equalsIgnoreCase("EXCLUSIONLIST")) {
                excl = param.getValue().toString();
            } else if (param.getName().equalsIgnoreCase("DISPLAYTEXT")) {
                text = param.getValue().toString();
            }
        }
        Logger.debug(this, "excl=" + excl);
        html.append("<table cellpadding=\"20\"><tr>");
        int appCount=0;
        for (int i = 0; i < dirs.length; i++) {
            if (dirs[i].endsWith(".app")) {
                // Drops the text from the last dot on, so "crm.app" becomes "crm", which serves as
                // the exclusion key, the load name and the map key.
                String app = dirs[i].substring(0, dirs[i].lastIndexOf('.'));
                if (!isExcluded(app, excl)) {
                    Logger.debug(this, "app=" + app);
                    Application appl = new Application(app);
                    appl.load(app);
                    html.append("<td>");
                    appendApplication(html, appl);
                    html.append("</td>");
                    HTMLView htmlview = new HTMLView(appl);
                    // Each view links back to this suite and uses the app name as its URL prefix.
                    htmlview.setParentSuite(this);
                    htmlview.setAppPrefix(app);
                    appviews.put(app, htmlview);
                    appCount++;
                    // Starts a new row after every MAXAPPS cards, e.g. three apps give a row of
                    // two and a row of one.
                    if (appCount >= MAXAPPS) {
                        html.append("</tr><tr>");
                        appCount=0;
                    }
                }
            }
        }
        html.append("</tr></table>");
        return html.toString();
    }

    /**
     * Splits at the first slash: "crm/4" renders component 4 of crm, while plain "crm" returns
     * that app's home page.
     */
    public String renderComponent(String appname, String paramStr) {
        String compid = "";
        if (appname.contains("/")) {
            compid = appname.substring(appname.indexOf("/") + 1);
            appname = appname.substring(0, appname.indexOf("/"));
        }
        HTMLView htmlview = (HTMLView) appviews.get(appname);
        if (compid.isEmpty()) {
            return htmlview.getHomePage();
        } else {
            return htmlview.renderComponent(compid, paramStr);
        }
    }

    public ImageIcon getComponentIcon(String appname, String iconId) {
        HTMLView htmlview = (HTMLView) appviews.get(appname);
        return htmlview.getIcon(iconId, null);
    }

    private void appendApplication(StringBuilder html, Application app) {
        html.append("<table class=\"dialogbox\" cellpadding=\"10\" width=\"100%\">");
        html.append("<th colspan=\"2\" align=\"center\">" + app.getApplicationName() + "</th>");
        html.append("<tr><td><center><img src=\"fileserver?file=images/" + app.getIcon() + "\"><br>");
        html.append("<a href=\"/" + app.getApplicationName() + "\">" + app.getApplicationName() + "</center></td>");
        // The contains check keeps suiteApps free of duplicates when the home page is rendered
        // more than once.
        if (!suiteApps.contains(app.getApplicationName())) {
            suiteApps.add(app.getApplicationName());
        }
        html.append("<td>");
        appendAppPreview(html, app);
        html.append("</td></tr>");
        html.append("<tr><td colspan=\"2\" align=\"right\">" +
                "<a href=\"/" + app.getApplicationName() + "\">more ...</a></td></tr>");
        html.append("</tr></table><br><br>");
    }

    /**
     * Names are trimmed and compared case-insensitively, so " Admin , hr" excludes an app named
     * admin; a null list excludes nothing.
     */
    private boolean isExcluded(String app, String excl) {
        if (excl == null) {
            return false;
        }
        for (String name : excl.split(",")) {
            if (app.equalsIgnoreCase(name.trim())) {
                return true;
            }
        }
        return false;
    }

    private void appendAppPreview(StringBuilder html, Application app) {
        Iterator<AppComponent> appsItr = app.getComponents().iterator();
        int id = 0, shown = 0;
        while (appsItr.hasNext()) {
            AppComponent component = appsItr.next();
            // Credentials components are not shown but still advance id, so each link id stays
            // equal to the component's position in the list.
            if (component.getType().equalsIgnoreCase("Credentials")) {
                id++;
                continue;
            }
            html.append("<a href=\"/").append(app.getApplicationName()).append("/").append(id).append("\">");
            html.append(" &nbsp;" + component.getDisplayText() + " &nbsp;</a><br>");
            id++;
            // Stops after the second shown link, e.g. components [Credentials, List, Form, Report]
            // give links /app/1 and /app/2.
            if (++shown > 1) {
                break;
            }
        }

    }

    public ImageIcon getIcon() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
