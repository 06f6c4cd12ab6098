/*
 * Builds every HTML page of an application's web front end as plain strings: the login page, the
 * home page, one page per component, and the table browser, record editor and delete pages; it
 * also stores a record posted as a form query string. getHomePage decides whether the application
 * is an ordinary one or a suite, and sets the suite flag and launcher index that renderComponent
 * and getIcon then depend on. Widgets are created lazily per component position and kept in the
 * widgets array for later requests. The login page, home page and app header are built once and
 * cached. setAppPrefix and setParentSuite therefore only take effect if called before those pages
 * and the widgets are first built.
 */
package com.beltevex.lyteRAD.ui.application;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.DatabaseException;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.adwave.ADProxy;
import com.beltevex.lyteRAD.ui.htmlwidgets.AbstractWidget;
import com.beltevex.lyteRAD.ui.htmlwidgets.LoginForm;
import com.beltevex.lyteRAD.ui.htmlwidgets.SuiteLauncher;
import com.beltevex.lyteRAD.ui.widgets.WidgetFactory;
import com.beltevex.lyteRAD.ui.widgets.WidgetParameter;
import com.beltevex.lyteRAD.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;

public class HTMLView {

	/**
	 * Position of the suite launcher component, 0 or 1, chosen by getHomePage; used by
	 * renderComponent and getIcon only while suite is true.
	 */
	int launcherWidget = 0;
	/**
	 * Shared page tail appended by appendfooters; it closes the header or content div opened by
	 * the page start and ends body and html.
	 */
	private static String footerText = "<br><br><br><table><tr><td><img src=\"/fileserver?file=images/l3.png\"></td>"+
	"<td><center><font size=\"-2\">LyteWeb 1.4<br>"+
	"<a href=\"http://www.vendor.example\">Example Vendor 2010</a></small></font></center></td></table></div></body></html>";
	/**
	 * Page start used instead of headerText when the config is ad driven; its script reloads the
	 * image named AD every 300000 ms (five minutes), adding a random query value so each reload is
	 * a new URL.
	 */
	private static String adHeaderText = 
		"<html><head><link rel=\"stylesheet\" type=\"text/css\" href=\"/fileserver?file=style.css\" />\n"+
		"<script language=\"JavaScript\"><!--\n"+
		" function refreshIt() {\n"+
		" if (!document.images) return;"+
		"document.images['AD'].src = '/adserver?test=' + Math.random();\n"+
		" setTimeout('refreshIt()',300000); //refresh every 5 mins\n"+
		"}\n"+
		"//--></script>\n"+
		"</head>\n"+
		"<body onLoad=\" setTimeout('refreshIt()',300000)\">\n";
	private static String headerText = 
		"<html><head><link rel=\"stylesheet\" type=\"text/css\" href=\"/fileserver?file=style.css\" /></head>"+
		"<body><div class=\"header\">";
	/**
	 * Opens the page directly in the content div with no header block; the login page and the
	 * suite launcher home page start with it.
	 */
	private static String includesonly = 
		"<html><head><link rel=\"stylesheet\" type=\"text/css\" href=\"/fileserver?file=style.css\" /></head>"+
		"<body><div class=\"content\">";
	/**
	 * The next five strings are the pieces appendHeaders joins when a widget declares its own
	 * script or stylesheet includes.
	 */
	private static String headerDefaultIncludes = "<link rel=\"stylesheet\" type=\"text/css\" href=\"/fileserver?file=style.css\" />";
	private static String headerStart = "<html><head>";
	private static String headerEnd = "</head>";
	private static String bodyStartHeader = "<body><div class=\"header\">";
	private static String bodyStartContent = "<body><div class=\"content\">";
	private Application app;
	/**
	 * One slot per application component, indexed by the component's position in
	 * app.getComponents(); a slot stays null until createHTMLWidget succeeds for it.
	 */
	private AbstractWidget[] widgets;
	private LoginForm loginForm;
	/**
	 * Becomes true only when getHomePage detects a suite, so renderComponent and getIcon behave as
	 * for an ordinary application until the home page has been built once.
	 */
	private boolean suite = false;
	private SuiteLauncher parentSuite = null;
	/**
	 * Empty for a top-level application; otherwise prefixed to every component link as
	 * "/prefix/id" and copied into each widget's APPNAME parameter at creation time.
	 */
	private String appPrefix = "";
	/**
	 * These three hold HTML built on first use and returned unchanged afterwards.
	 */
	private String homePage = null;
	private String authPage = null;
	private String appHeader = null;
	/**
	 * Static, so it is shared by every HTMLView; once any instance's home page finds a suite it
	 * stays true.
	 */
	static private boolean suiteComponent = false;

	/**
	 * Caps the top menu: the loop in appendHeaders stops after the first listed component whose
	 * position is 6 or higher.
	 */
	private static int MAXITEMSINHEADER = 6;

	
	static {
		// Runs once when the class loads, so the ad-driven choice of page start applies to every
		// instance.
		if (Config.isAdDriven())
			headerText = adHeaderText;
	}
	
	public HTMLView(Application app){
		this.app = app; 
		// The array size is fixed here; components added to the application later have no widget
		// slot.
		widgets = new AbstractWidget[app.getComponents().size()];
	}
	
	public void setParentSuite(SuiteLauncher suite){
		this.parentSuite = suite;
	}
	
	
	public String getAuthPage() {
		if (authPage != null)
			return authPage;

		// Built once; the LoginForm created here is the one verifyLogin checks, so this method has
		// to run before verifyLogin.
		StringBuilder html = new StringBuilder();
		html.append(includesonly);
		html.append("<center><img src=\"fileserver?file=images/"+app.getSplashImage()+"\"><br><br>");
		loginForm = new LoginForm();
		html.append(loginForm.render(""));
		appendfooters(html);
		authPage = html.toString();
		return authPage;
	}
	
	/**
	 * Builds the banner table once (ad row, splash image, application name) and shares the cached
	 * value with appendHeaders. Calling getNextAD only happens on that first build.
	 */
	private String getAppHeader(){
		if (appHeader == null){
			StringBuilder temp = new StringBuilder();
			temp.append("<table width=\"100%\">");
			if (Config.isAdDriven()){
				ADProxy.getInstance().getNextAD();
				temp.append("<tr><td colspan=\"2\"><a href=\"/adserver?jump=true\"><img src=\"/adserver\" name=\"AD\"></a></td></tr>");
			}
			temp.append("<tr><td><p class=\"centeredImage\"><img src=\"/fileserver?file=images/"+app.getSplashImage()+"\" width=\"50\"></p></td>");
			temp.append("<td><p class=\"centeredImage\"><h1>"+app.getApplicationName()+
					"</h1></p></td><td width=\"25%\" align=\"right\"><font size=\"-1\"><a href=\"http://www.vendor.example/lyterad\">Powered By LyteRAD</a>"+
					"</font></td></tr></table>");
			appHeader = temp.toString();
			
		}
		// The suffix closes the header div opened by headerText and opens the content div; it is
		// added on every call and is not cached.
		return appHeader + "</div><div class=\"content\">";
	}
	
	public String getHomePage(){
		if (homePage !=null)
			return homePage;
		
		// Worked cases for the test below: with components [launcher, form] the first is a
		// launcher and the count is 2, so this is a suite at index 0; with [form, launcher,
		// report] it is a suite at index 1; with [launcher, form, report] it is an ordinary
		// application.
		StringBuilder html = new StringBuilder();
		/*
		 * Simple check for a suite:
		 * the second component is a suite launcher,
		 * or there are fewer than three components
		 * and the first one is a suite launcher
		 */		
		if ((app.getComponents().size() > 2 ||
				!((AppComponent)app.getComponents().get(0)).getWidgetClass().contains("XLauncherWidget")) &&
						(app.getComponents().size() < 2 || !((AppComponent)app.getComponents().get(1)).getWidgetClass().contains("XLauncherWidget"))){
			appendHeaders(html);
			html.append(getAppHeader());
			buildAppHomePage(html);
		}else{
			Logger.info(this, "Suite Launcher");
			html.append(includesonly);
			// When both of the first two are launchers, the first one wins.
			if (((AppComponent)app.getComponents().get(0)).getWidgetClass().contains("XLauncherWidget"))
				launcherWidget = 0;
			else
				launcherWidget = 1;
			suite = true;
			// Static flag, also visible to every other HTMLView.
			suiteComponent = true;
			AppComponent component = (AppComponent) app.getComponents().get(launcherWidget);
			// The launcher widget has to exist before the cast on the next lines; if the factory
			// returned null, that cast fails.
			if (widgets[launcherWidget] == null)
				createHTMLWidget(launcherWidget, component);
			html.append("<center><table width=\"65%\" cellpadding=\"8\"><tr><td><center><h2>").append(app.getApplicationName()).append("</h2>");
			html.append("<img src=\"fileserver?file=images/"+app.getSplashImage()+"\"></center></td>");
			html.append("</tr></table>");
			// The launcher renders the rest of the suite home page.
			html.append(((SuiteLauncher)widgets[launcherWidget]).renderHomePage(app.getApplicationName()));
		}
		
		appendfooters(html);
		// Cached, so later changes to the prefix, parent suite or components do not appear on the
		// home page.
		homePage = html.toString();
		return homePage;
	}
	
	private void buildAppHomePage(StringBuilder html){
		// Only a suite member has a parent; its top menu links to the suite root and to each
		// sibling application by name.
		if (parentSuite !=null){
			html.append("<div id=\"topmenu\"><ul><li><a href=\"/\"><span>Home</span></a></li>");
			Vector suiteApps = parentSuite.getSuiteApps();
			for (int i=0; i < suiteApps.size(); i++)
				html.append("<li><a href=\"/"+suiteApps.get(i).toString()+"\"><span>"+suiteApps.get(i).toString()+"</span></a></li>");
			html.append("</ul></div>");
		}	

		html.append("<br>");
		html.append("<table class=\"dialogbox\" cellpadding=\"10\" width=\"65%\">");
		html.append("<th colspan=\"2\" align=\"center\">"+app.getApplicationName()+"</th>");
		html.append("<tr>");
		
		// Two panes are filled in one pass over the components: display type 2 goes to the report
		// links in the left cell, and everything else goes to the icon grid on the right.
		StringBuilder reportsPane = new StringBuilder();
		StringBuilder appsPane = new StringBuilder();
		reportsPane.append("<td width=\"35%\" valign=\"top\"><img src=\"fileserver?file=images/"+app.getSplashImage()+"\">");
		
		Iterator appsItr = app.getComponents().iterator();
		boolean first = true;
		// Counts grid cells in the current row; after the third cell a new row starts, so five
		// icons give rows of 3 and 2.
		int rowCount = 0;
		int compId = 0;
		
		while(appsItr.hasNext()){
			AppComponent component = (AppComponent)appsItr.next();
			// Creating widgets here fills the slots that getIcon and renderComponent later read.
			if (widgets[compId] == null)
				createHTMLWidget(compId, component);
			
			// display type 2: listed under reports
			if (component.getDisplayType() != 2){
				// Only cells actually written count toward the row; Credentials components and
				// components with no widget leave no gap.
				if (appendComponent(appsPane, component, compId))
					rowCount++;
				if (rowCount > 2) {
					appsPane.append("</tr><tr>");
					rowCount = 0;
				}
			}else{
				if (first){
					first = false;
					reportsPane.append("<br><h3>View Reports</h3>");
				}
				// Report links use the same "/prefix/id" or "/id" form as the icon links, so both
				// lead to renderComponent with the component position.
				if (!appPrefix.isEmpty())
					reportsPane.append("<br><a href=\"/").append(appPrefix).append("/").append(compId).append("\">");
				else
					reportsPane.append("<br><a href=\"/").append(compId).append("\">");
				reportsPane.append(component.getDisplayText()+"</a>");
			}
			// compId stays equal to the component's position, because it is advanced for every
			// component whether or not it was shown.
			compId++;
		}
		html.append(reportsPane.toString());
		html.append("<br><br></td><td>");
		html.append("<table class=\"appmenu\" width=\"100%\"><tr>");
		html.append(appsPane.toString());
		html.append("</tr></table></td></tr></table>");

	}
	
	/**
	 * Resolves an icon by component position for an ordinary application, or through the suite
	 * launcher when an application name is given and this view is a suite.
	 */
	public ImageIcon getIcon(String iconid, String appname){
		ImageIcon icon = null;
		// With no application name the icon id has to be a numeric component position whose widget
		// slot is already filled; a non-numeric id throws NumberFormatException.
		if (appname == null || appname.isEmpty()){
			if (iconid == null || iconid.isEmpty())
				icon = null;
			else
				icon = widgets[Integer.parseInt(iconid)].getIcon();
		}else if (suite && appname != null){
				// A name given without suite being set falls through and returns null.
				icon = ((SuiteLauncher)widgets[launcherWidget]).getComponentIcon(appname, iconid);
		}		
		return icon;
	} 
	

	/**
	 * Deletes by primary key and saves the table. Only DatabaseException becomes the error message
	 * on the page; other exceptions leave the method.
	 */
	public String renderDeleteRecord(String tablename, String compid, String appname, String pkey){
		StringBuilder html = new StringBuilder();
		appendHeaders(html, compid, appname, null);
		Table table = Table.getHandle(tablename);
		try{
            // save follows the delete so the change is written, not just held in the table handle.
            table.deleteRecord(pkey);
            table.save();
            html.append("Record Deleted Succesfully");			
		}catch(DatabaseException ex){
			Logger.error(this, "error deleteing record pkey="+pkey, ex);
			html.append("Error deleting record");
		}			
		appendfooters(html);
		return html.toString();
	}
	
	/**
	 * Each call builds a fresh query pane widget configured through parameters instead of using a
	 * cached component widget; the foreign key column and value are passed on to the widget.
	 */
	public String renderTableBrowser(String tablename, String compid, String appname, String fkeycol, String fkeyvalue){
		StringBuilder html = new StringBuilder();
		appendHeaders(html, compid, appname, null);
		AbstractWidget widget = WidgetFactory.createHTMLWidget("XQueryPane");
		// The table name is the only parameter created with kind 1; the others are created with
		// kind 2.
		WidgetParameter widgetParam = new WidgetParameter("TABLENAME", "Choose table to add records", (byte) 1);
		widgetParam.setValue(tablename);
		ArrayList list = new ArrayList();
		list.add(widgetParam);
		widgetParam = new WidgetParameter("COMPID", "COMPID", (byte) 2);
		widgetParam.setValue(compid);
		list.add(widgetParam);
		widgetParam = new WidgetParameter("APPNAME", "APPNAME", (byte) 2);
		widgetParam.setValue(appname);
		list.add(widgetParam);
		widgetParam = new WidgetParameter("FKEYVALUE", "FKEYVALUE", (byte) 2);
		widgetParam.setValue(fkeyvalue);
		list.add(widgetParam);
		widgetParam = new WidgetParameter("FKEYCOL", "FKEYCOL", (byte) 2);
		widgetParam.setValue(fkeycol);
		list.add(widgetParam);

		// Parameters must be set before render, which reads them.
		widget.setWidgetParameters(list);
		html.append(widget.render(""));
		appendfooters(html);
		return html.toString();		
	}
	
	/**
	 * Builds a fresh add-row widget for the given table and key; it has the same shape as
	 * renderTableBrowser but adds RANDOMREC and PKEY.
	 */
	public String renderRecordEditor(String tablename, String compid, String appname, String pkey){
		StringBuilder html = new StringBuilder();
		appendHeaders(html, compid, appname, null);
		AbstractWidget widget = WidgetFactory.createHTMLWidget("XAddRowPane");
		WidgetParameter widgetParam = new WidgetParameter("TABLENAME", "Choose table to add records", (byte) 1);
		widgetParam.setValue(tablename);
		ArrayList list = new ArrayList();
		list.add(widgetParam);
		widgetParam = new WidgetParameter("COMPID", "COMPID", (byte) 2);
		widgetParam.setValue(compid);
		list.add(widgetParam);
		widgetParam = new WidgetParameter("APPNAME", "APPNAME", (byte) 2);
		widgetParam.setValue(appname);
		list.add(widgetParam);
		widgetParam = new WidgetParameter("RANDOMREC", "RANDOMREC", (byte) 2);
		widgetParam.setValue("true");
		list.add(widgetParam);
		
		widgetParam = new WidgetParameter("PKEY", "PKEY", (byte) 2);
		widgetParam.setValue(pkey);
		list.add(widgetParam);

		
		widget.setWidgetParameters(list);
		html.append(widget.render(""));
		appendfooters(html);
		return html.toString();
	}
	
	/**
	 * Renders one component page by position; compId is the number taken from links such as "/3"
	 * or "/prefix/3".
	 */
	public String renderComponent(String compId, String paramStr){
		StringBuilder html = new StringBuilder();
		if (suite){
			// In a suite the launcher produces the whole page, so no headers or footers are added
			// here.
			html.append(((SuiteLauncher)widgets[launcherWidget]).renderComponent(compId, paramStr));
		}else{
			// A non-numeric id throws NumberFormatException, and a position past the last
			// component throws from get.
			int id = Integer.parseInt(compId);
			AppComponent component = (AppComponent) app.getComponents().get(id);
			if (widgets[id] == null)
				createHTMLWidget(id, component);
			// The factory can return null for an unknown widget class; the page then has only the
			// header, top menu and footer.
			if (widgets[id] != null){
				appendHeaders(html, compId, appPrefix, widgets[id]);
				html.append(widgets[id].render(paramStr));
			}else{
				appendHeaders(html, compId);
			}
			appendfooters(html);
		}
		return html.toString();
	}
	
	/**
	 * Parses a form query string, builds a record from it and inserts or updates it by primary
	 * key. Any exception, including a parse error, becomes a failure page and is not rethrown.
	 */
	public String saveRecord(String paramStr) {
		StringBuilder tabledata = new StringBuilder();
		try {
			// Worked case: for "_tablename=people&_appname=crm&_compid=3&name=Ann&submit=Save" the
			// three control values come out as "crm", "3" and "people"; each value is cut at the
			// next "&".
			String appname = paramStr.substring(paramStr.indexOf("_appname=")+9);
			if (appname.contains("&"))
				appname = appname.substring(0, appname.indexOf("&"));
			appname = appname.trim();
			String compid = paramStr.substring(paramStr.indexOf("_compid=")+8);
			if (compid.contains("&"))
				compid = compid.substring(0, compid.indexOf("&"));
			compid = compid.trim();
			appendHeaders(tabledata, compid, appname, null);
			String tablename = paramStr.substring(paramStr.indexOf("_tablename=")+11);
			if (tablename.contains("&"))
				tablename = tablename.substring(0, tablename.indexOf("&"));
			
			Table table = Table.getHandle(tablename);
			// Every pair is read again, and the control fields and the submit button are skipped
			// by the test below.
			StringTokenizer strtok = new StringTokenizer(paramStr,"&");
			Record rec = table.createEmptyRec();
			rec.fillDefaults();
			while (strtok.hasMoreTokens()) {
				String token = strtok.nextToken();
				String value = "";
				// A pair such as "note=" keeps the empty value instead of failing on substring.
				if (token.indexOf("=")+1 < token.length())
					value = token.substring(token.indexOf("=")+1);
				// A token with no "=" makes substring throw, which lands in the catch and gives
				// the failure page.
				String colname = token.substring(0, token.indexOf("="));

				if (colname.equalsIgnoreCase("submit")||colname.equalsIgnoreCase("_tablename")
						||colname.equalsIgnoreCase("_appname")||colname.equalsIgnoreCase("_compid"))
						continue;
				Logger.debug(this, colname+" = "+value);				
				// Each text value is converted to the column's declared type before it is set; a
				// conversion failure also aborts the save.
				Object obj = Utils.getObjFromString(table.metaData.getColumnType(colname), value);
				rec.set(colname, obj);
			}
			
			// Primary key present: update in place. Otherwise add, so one form serves both create
			// and edit.
			if(table.recExists(rec.get(table.metaData.getKeyColName()))){
                table.updateRecord(rec.get(table.metaData.getKeyColName()), rec);
            }else{
                table.addRecord(rec);
            }
            table.save();
            tabledata.append("Record added succesfully<br>");
		} catch (Exception ex) {
			// The exception message is escaped before it goes into the page.
			Logger.error(this, "error adding record", ex);
			tabledata.append("Failed to add record<br><br>" + escapeHtml(ex.getMessage())
					+ "<br><br><a href=\"/\">Home</a><br><br>");
		}
		appendfooters(tabledata);		
		return tabledata.toString();
	}
	
	/**
	 * Depends on getAuthPage having created loginForm. On success it returns the cached home page,
	 * otherwise the login page again.
	 */
	public String verifyLogin(String paramStr){
		if (loginForm.verify(paramStr))
			return getHomePage();
		return getAuthPage();
	}
	
	/**
	 * Creates and stores the widget for one component. A null result from the factory leaves the
	 * slot empty, so creation is tried again on the next request.
	 */
	private void createHTMLWidget(int id, AppComponent component) {
			String widgetClass = component.getWidgetClass();
			// Only the simple class name goes to the factory, e.g. "a.b.XQueryPane" becomes
			// "XQueryPane".
			widgetClass = widgetClass.substring(widgetClass.lastIndexOf('.')+1);
			Logger.debug(this, "Creating widget: "+widgetClass);
			AbstractWidget widget = WidgetFactory.createHTMLWidget(widgetClass);
			if (widget == null){
				return;
			}
			if (component.getWidgetParameters() == null)
				Logger.debug(this, "Null params for widget: "+widgetClass);
			widget.setWidgetParameters(component.getWidgetParameters());
			// APPNAME and COMPID are appended after the component's own parameters, so the widget
			// can build links back to this component.
			WidgetParameter widgetParam = new WidgetParameter("APPNAME", "APPNAME", (byte) 2);
			widgetParam.setValue(appPrefix);
			widget.getWidgetParameters().add(widgetParam);
			widgetParam = new WidgetParameter("COMPID", "COMPID", (byte) 2);
			widgetParam.setValue(String.valueOf(id));
			widget.getWidgetParameters().add(widgetParam);
			// level 3: debug
			if (Logger.level == 3)
				Logger.debug(this, "widgetparams="+component.getWidgetParameters());
			// The slot is filled only after the parameters are complete, so readers of widgets
			// never see a half-configured widget.
			widgets[id] = widget;
	}
	
	/**
	 * Has to be called before the first page is built; cached pages and already created widgets
	 * keep the old prefix.
	 */
	public void setAppPrefix(String prefix){
		this.appPrefix = prefix;
	}
	
    /**
     * Writes one icon cell linking to the component and returns true when a cell was written, so
     * the caller can count cells per row.
     */
    private boolean appendComponent(StringBuilder html, AppComponent component, int id){
    	if (!component.getType().equalsIgnoreCase("Credentials") && widgets[id] !=null){
    		if (!appPrefix.isEmpty())
    			html.append("<td valign=\"top\"><center><a href=\"/").append(appPrefix).append("/").append(id).append("\">");
    		else
    			html.append("<td valign=\"top\"><center><a href=\"/").append(id).append("\">");
    		// The icon URL carries the component position and, for a prefixed application, its
    		// name, which match the two arguments of getIcon.
    		html.append("<img src=\"/imageserver?icon="+id);
    		if (!appPrefix.isEmpty())
    			html.append("&appname="+appPrefix);
    		html.append("\" border=\"0\" width=\"25\"><br><br><b>");
    		html.append(component.getDisplayText()+"</b></a><br><br><br></center></td>");
    		return true;
    	}
    	return false;
    }
    
    
    
    /**
     * With no compid, appendHeaders writes only the page start; getHomePage then adds the banner
     * itself through getAppHeader.
     */
    private void appendHeaders(StringBuilder html){
    	appendHeaders(html, null, appPrefix, null);
    }
    
    private void appendHeaders(StringBuilder html, String compid){
    	appendHeaders(html, compid, appPrefix, null);
    }
    
	/**
	 * Writes the page start and, when compid is given, the banner and top menu. The page start is
	 * the fixed header, or a head built from the widget's includes when a widget with includes is
	 * passed.
	 */
	private void appendHeaders(StringBuilder html, String compid, String appname, AbstractWidget aw){
		// Each include row holds a file name and a type; only types ending in "javascript" or
		// "css" produce a tag, and other types are ignored.
		if (aw == null || aw.includes == null)
			html.append(headerText);
		else{
			html.append(headerStart);			
			for(int i =0; i < aw.includes.length; i++){
				String filename = aw.includes[i][0];
				String type = aw.includes[i][1];
				if (type.endsWith("javascript")){
					html.append("<script language=\"javascript\" type=\"text/javascript\" src=\"/fileserver?file=");
					html.append(filename+"\"></script>");
				}else if (type.endsWith("css")){
					html.append("<link rel=\"stylesheet\" type=\"text/css\" media=\"all\" href=\"/fileserver?file=");
					html.append(filename+"\"/>");
				}
			}
			// The default stylesheet follows the widget's own files, so its rules win wherever
			// both set a property with equal specificity.
			html.append(headerDefaultIncludes);
			html.append(headerEnd);
			html.append(bodyStartHeader);
		}
			

		// A null compid skips the banner and the whole top menu.
		if (compid != null){
				// This builds the same banner as getAppHeader and fills the same cache, so
				// whichever runs first decides its content.
				if (appHeader == null){
					StringBuilder temp = new StringBuilder();
					temp.append("<table width=\"100%\">");
					if (Config.isAdDriven()){
						ADProxy.getInstance().getNextAD();
						temp.append("<tr><td colspan=\"2\"><a href=\"/adserver?jump=true\"><img src=\"/adserver\" name=\"AD\"></a></td></tr>");
					}
					temp.append("<tr><td><p class=\"centeredImage\"><img src=\"/fileserver?file=images/"+app.getSplashImage()+"\" width=\"50\"></p></td>");
					temp.append("<td><p class=\"centeredImage\"><h1>"+app.getApplicationName()+
							   "</h1></p></td><td width=\"25%\" align=\"right\"><font size=\"-1\"><a href=\"http://www.vendor.example/lyterad\">Powered By LyteRAD</a>"+
							   "</font></td></tr></table>");
					appHeader = temp.toString();
					
				}
				html.append(appHeader);

				// Without an application name the second link is a Back link to "/compid". With a
				// name it links to "/appname" and shows the escaped name.
				if (appname.isEmpty())
					html.append("<div id=\"topmenu\"><ul><li><a href=\"/\"><span>Home</span></a></li><li><a href=\"/" +escapeHtml(compid)+ 
						"\"><span>Back</span></a></li>");
				else
					html.append("<div id=\"topmenu\"><ul><li><a href=\"/" + "\"><span>Home</span></a></li><li><a href=\"/" + 
							escapeHtml(appname) + "\"><span>" + escapeHtml(appname) + "</span></a></li> ");
				Iterator appsItr = app.getComponents().iterator();
				// compId tracks the component position; it is advanced on skipped components too,
				// so each link still points at the right component.
				int compId = 0;
				while (appsItr.hasNext()) {
					AppComponent component = (AppComponent) appsItr.next();
					// display types 0 and 2 are left out of the top menu
					if (component.getDisplayType() == 0
							|| component.getDisplayType() == 2) {
						compId++;
						continue;
					}
					
					if (!appPrefix.isEmpty())
						html.append("<li><a href=\"/").append(appPrefix).append("/").append(compId).append("\">");
					else
						html.append("<li><a href=\"/").append(compId).append("\">");
					html.append("<span>" + component.getDisplayText()+ "</span></a></li>");
					compId++;
					// Example: with ten components of display type 1, positions 0 to 6 are linked,
					// which gives seven menu items.
					if (compId > MAXITEMSINHEADER)
						break;
				}
				html.append("</ul></div>");
		}
	}
    
    private void appendfooters(StringBuilder html){
    	html.append(footerText);
    }

    /**
     * Replaces the five HTML-special characters with entities so a value can go into element text
     * or a quoted attribute; null is returned as is.
     */
    private static String escapeHtml(String s){
    	if (s == null)
    		return null;
    	StringBuilder out = new StringBuilder(s.length());
    	for (int i = 0; i < s.length(); i++){
    		char c = s.charAt(i);
    		switch (c){
    			case '<': out.append("&lt;"); break;
    			case '>': out.append("&gt;"); break;
    			case '&': out.append("&amp;"); break;
    			case '"': out.append("&quot;"); break;
    			case '\'': out.append("&#39;"); break;
    			default: out.append(c);
    		}
    	}
    	return out.toString();
    }

    
}
