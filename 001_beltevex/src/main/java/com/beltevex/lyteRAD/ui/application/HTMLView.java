/*
 * Builds the HTML pages of one Application: the login page, the home page of component icons and
 * report links, single component pages, and the responses to record browse, edit, delete and save
 * requests. Widgets are made on demand by WidgetFactory, one per component index, and kept in the
 * widgets array, which the home page, component pages and icon lookup all read. When the home page
 * finds that the app is a launcher-based suite, the suite flag is set, and from then on
 * renderComponent and getIcon hand their work to that SuiteLauncher widget. Call setAppPrefix
 * before any widget is built, because the prefix is copied into each widget's APPNAME parameter.
 * Call getAuthPage before verifyLogin, because getAuthPage creates the login form that verifyLogin
 * uses.
 */
package com.beltevex.lyteRAD.ui.application;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Element;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.NULLOBJ;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.adwave.ADProxy;
import com.beltevex.lyteRAD.ui.htmlwidgets.AbstractWidget;
import com.beltevex.lyteRAD.ui.htmlwidgets.HTMLWidgetResponse;
import com.beltevex.lyteRAD.ui.htmlwidgets.HtmlDoc;
import com.beltevex.lyteRAD.ui.htmlwidgets.HtmlTable;
import com.beltevex.lyteRAD.ui.htmlwidgets.LoginForm;
import com.beltevex.lyteRAD.ui.htmlwidgets.SuiteLauncher;
import com.beltevex.lyteRAD.ui.widgets.WidgetFactory;
import com.beltevex.lyteRAD.ui.widgets.WidgetParameter;
import com.beltevex.lyteRAD.utils.Utils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;

public class HTMLView {

	/**
	 * Index of the component whose widget is the suite launcher; only the suite branch of
	 * getHomePageContent sets it, and until then it is 0.
	 */
	int launcherWidget = 0;
	private Application app;
	/**
	 * Widget cache indexed by component position. A slot stays null until createHTMLWidget fills
	 * it, and stays null when the factory cannot build that class.
	 */
	private AbstractWidget[] widgets;
	/**
	 * Created each time getAuthPage builds a fresh page; a cached page leaves the earlier form in
	 * place.
	 */
	private LoginForm loginForm;
	/**
	 * Set to true by the suite branch of getHomePageContent; nothing in this class sets it back.
	 */
	private boolean suite = false;
	private SuiteLauncher parentSuite = null;
	private String appHeader;
	private String homePage = null;
	private String authPage = null;
	/**
	 * Empty means component links look like "/3"; a prefix such as "hr" makes them "/hr/3".
	 */
	private String appPrefix = "";
	/**
	 * Static, so setting it in one view sets it for every instance.
	 */
	private static boolean suiteComponent = false;

	public HTMLView(Application app) {
		this.app = app;
		// The array is sized once, so every component index used later must be below the component
		// count at construction.
		widgets = new AbstractWidget[app.getComponents().size()];
	}

	public void setParentSuite(SuiteLauncher suite) {
		this.parentSuite = suite;
	}

	/**
	 * Same as getAuthPage(null), which returns the cached login page once it has been built.
	 */
	public String getAuthPage() {

		return getAuthPage(null);

	}

	/**
	 * Only the page without a message is cached. A page with an error message is rebuilt on each
	 * call and returned before the caching step, so the error text never ends up in authPage.
	 */
	public String getAuthPage(String message) {
		if (message == null && authPage != null) {
			return authPage;
		}
		HtmlDoc html = new HtmlDoc();
		html.setIncludesOnly(true);
		html.addContent("</div><div class=\"Content\">");
		html.addContent("<center><img src=\"/fileserver?file=images/"
				+ app.getSplashImage() + "\"><br><br>");
		loginForm = new LoginForm();
		html.addContent(loginForm.render("").toString());
		if (message != null) {
			html.addContent("<center><div class=\"error\">");
			html.addContent(message);
			html.addContent("</div></center>");
			return html.genHtml();
		}
		authPage = html.genHtml();
		return authPage;
	}

	/**
	 * Built once and reused, so when ads are on, ADProxy.getNextAD runs only on the first build;
	 * the browser then loads the image from /adserver each time the page is shown.
	 */
	private String getAppHeader() {
		if (appHeader == null) {
			StringBuilder temp = new StringBuilder();

			if (Config.isAdDriven()) {
				ADProxy.getInstance().getNextAD();
				temp.append("<a href=\"/adserver?jump=true\"><img src=\"/adserver\" name=\"AD\"></a>");
			}

			temp.append("<h1>" + app.getApplicationName() + "</h1></div>");

			appHeader = temp.toString();
		}
		return appHeader;

	}

	/**
	 * Writes the app's home page into html. With noIncludes true, as when renderComponent adds the
	 * home page under a widget, the header includes and the app header are skipped.
	 */
	public void getHomePageContent(boolean noIncludes, HtmlDoc html,
			String widgetMessage) {
		// The normal app page is used when a prefix is set, when there are more than three
		// components, or when none of the first three is an XLauncherWidget. A null prefix, or an
		// empty prefix with at most three components including a launcher, leads to suite mode.
		// Example: prefix "", two components, component 1 a launcher, gives suite mode with
		// launcherWidget 1.
		if (appPrefix != null
				&& (appPrefix != null
						&& !appPrefix.isEmpty()
						|| app.getComponents().size() > 3
						|| !isLauncher(0) && !isLauncher(1) && !isLauncher(2))) {
			if (!noIncludes) {
				html.appendHeaders(null, appPrefix, null, this.app, appPrefix);
			}
			if (!noIncludes) {
				html.addContent(getAppHeader());
			}
			html.addContent("</div>");
			buildAppHomePage(html, noIncludes, widgetMessage);
		} else {
			Logger.debug(this, "Suite Launcher");
			if (!noIncludes) {
				html.setIncludesOnly(true);
			}
			// Takes the first of positions 0, 1 and 2 whose widget class contains XLauncherWidget.
			if (((AppComponent) app.getComponents().get(0)).getWidgetClass()
					.contains("XLauncherWidget")) {
				launcherWidget = 0;
			} else if (((AppComponent) app.getComponents().get(1))
					.getWidgetClass().contains("XLauncherWidget")) {
				launcherWidget = 1;
			} else if (((AppComponent) app.getComponents().get(2))
					.getWidgetClass().contains("XLauncherWidget")) {
				launcherWidget = 2;
			}
			suite = true;
			suiteComponent = true;
			AppComponent component = (AppComponent) app.getComponents().get(
					launcherWidget);
			if (widgets[launcherWidget] == null) {
				createHTMLWidget(launcherWidget, component);
			}
			html.addContent("<h1>" + app.getApplicationName() + "</h1>");
			html.addContent("</div>");
			if (widgetMessage != null) {
				html.addContent(widgetMessage);
			}
			// The cast assumes the widget built for the launcher component is a SuiteLauncher.
			html.addContent(((SuiteLauncher) widgets[launcherWidget])
					.renderHomePage(this.app.getApplicationName()));
		}
	}

	/**
	 * Checks the bound first, so an index past the end of a short component list gives false
	 * rather than an exception.
	 */
	private boolean isLauncher(int id) {
		return id < app.getComponents().size()
				&& ((AppComponent) app.getComponents().get(id))
						.getWidgetClass().contains("XLauncherWidget");
	}

	/**
	 * Lays out a two-column table. The left column holds the splash image and links to
	 * display-type 2 components (reports); the right column holds an icon grid of the other
	 * components. A menu of the parent suite's apps comes first when a parent suite is set and
	 * includes are on.
	 */
	private void buildAppHomePage(HtmlDoc html, boolean noIncludes,
			String widgetMessage) {
		if (this.parentSuite != null && !noIncludes) {
			html.addContent("<div class=\"menu\">"
					+ "<a href=\"/\"><span>Home</span></a>");
			Vector suiteApps = this.parentSuite.getSuiteApps();
			for (int i = 0; i < suiteApps.size(); i++) {
				html.addContent("<a href=\"/"
						+ suiteApps.get(i).toString()
						+ "\"><span>"
						+ suiteApps.get(i).toString()
						+ "</span></a>");
			}
			html.addContent("</div>");
		}

		StringBuilder reportsPane = new StringBuilder();
		HtmlTable appsTable = new HtmlTable("class=\"window\" width=\"100%\"");
		html.addContent("<br>");
		HtmlTable table = new HtmlTable("cellpadding=\"10\" width=\"100%\"");
		table.newRow();
		reportsPane.append("<img src=\"/fileserver?file=images/"
				+ app.getSplashImage() + "\">");
		Iterator appsItr = app.getComponents().iterator();
		boolean first = true;
		int rowCount = 0;
		// Counts positions in the same order as the widgets array, so the array slot, the link and
		// the icon index all agree.
		int compId = 0;
		while (appsItr.hasNext()) {
			AppComponent component = (AppComponent) appsItr.next();
			// Widgets are created for every component, reports included, so that later requests
			// find them cached.
			if (widgets[compId] == null) {
				createHTMLWidget(compId, component);
			}

			if (component.getDisplayType() != 2) {
				// rowCount goes up only when a cell was actually added; Credentials components and
				// components without a widget add nothing.
				if (appendComponent(appsTable, component, compId)) {
					rowCount++;
				}
				// After the third cell rowCount is 3, so a new row starts and the grid is three
				// icons wide.
				if (rowCount > 2) {
					appsTable.newRow();
					rowCount = 0;
				}
			} else {
				// The "View Reports" heading is written only once, before the first report link.
				if (first) {
					first = false;
					reportsPane.append("<br><h3>View Reports</h3>");
				}
				if (!appPrefix.isEmpty()) {
					reportsPane.append("<br><a href=\"/").append(appPrefix)
							.append("/").append(compId).append("\">");
				} else {
					reportsPane.append("<br><a href=\"/").append(compId)
							.append("\">");
				}

				reportsPane.append(component.getDisplayText() + "</a>");
			}
			compId++;
		}
		table.addColumn(reportsPane.toString(),
				"width=\"25%\" valign=\"top\"");
		table.addColumn(appsTable.genHtml());
		html.addContent("<div class=\"content\">");
		if (widgetMessage != null) {
			html.addContent(widgetMessage);
		}
		html.addContent(table.genHtml() + "</div>");
	}

	/**
	 * Without an app name, iconid is read as a component index and the large icon is tried first;
	 * any exception falls back to the small icon. A non-numeric iconid throws again in the catch
	 * block and reaches the caller. With an app name, only suite mode gives an icon, looked up
	 * through the launcher. Otherwise, or with an empty iconid, the result is null.
	 */
	public ImageIcon getIcon(String iconid, String appname) {
		ImageIcon icon = null;
		if (appname == null || appname.isEmpty()) {
			if (iconid != null && !iconid.isEmpty()) {
				try {
					icon = widgets[Integer.parseInt(iconid)].getLargeIcon();
				} catch (Exception e) {
					icon = widgets[Integer.parseInt(iconid)].getIcon();
				}

			}
		} else if (suite && appname != null) {
			icon = ((SuiteLauncher) widgets[launcherWidget]).getComponentIcon(
					appname, iconid);
		}
		return icon;
	}

	/**
	 * Builds a new XQueryPane for each call rather than using the cache. The widget gets the table
	 * name plus the component, app and foreign-key column/value as parameters.
	 */
	public String renderTableBrowser(String tablename, String compid,
			String appname, String fkeycol, String fkeyvalue) {
		HtmlDoc html = new HtmlDoc();
		html.appendHeaders(compid, appname, null, this.app, appPrefix);
		AbstractWidget widget = WidgetFactory
				.createHTMLWidget("XQueryPane");
		WidgetParameter widgetParam = new WidgetParameter("TABLENAME",
				"Choose table to add records", (byte) 1);
		widgetParam.setValue(tablename);
		ArrayList list = new ArrayList();
		list.add(widgetParam);
		widgetParam = new WidgetParameter("COMPID", "COMPID",
				(byte) 2);
		widgetParam.setValue(compid);
		list.add(widgetParam);
		widgetParam = new WidgetParameter("APPNAME", "APPNAME",
				(byte) 2);
		widgetParam.setValue(appname);
		list.add(widgetParam);
		
		widgetParam = new WidgetParameter("FKEYVALUE", "FKEYVALUE",
				(byte) 2);
		widgetParam.setValue(fkeyvalue);
		list.add(widgetParam);
		


		widgetParam = new WidgetParameter("FKEYCOL", "FKEYCOL",
				(byte) 2);
		widgetParam.setValue(fkeycol);
		list.add(widgetParam);
		widget.setWidgetParameters(list);
		html.addContent(widget.render("").toString());
		return html.toString();
	}

	/**
	 * Builds a new XAddRowPane for each call, passing the primary key of the record to edit and
	 * RANDOMREC set to "true".
	 */
	public String renderRecordEditor(String tablename, String compid,
			String appname, String pkey) {
		HtmlDoc html = new HtmlDoc();
		html.appendHeaders(compid, appname, null, this.app, appPrefix);
		AbstractWidget widget = WidgetFactory
				.createHTMLWidget("XAddRowPane");
		WidgetParameter widgetParam = new WidgetParameter("TABLENAME",
				"Choose table to add records", (byte) 1);
		widgetParam.setValue(tablename);
		ArrayList list = new ArrayList();
		list.add(widgetParam);
		widgetParam = new WidgetParameter("COMPID", "COMPID",
				(byte) 2);
		widgetParam.setValue(compid);
		list.add(widgetParam);
		widgetParam = new WidgetParameter("APPNAME", "APPNAME",
				(byte) 2);
		widgetParam.setValue(appname);
		list.add(widgetParam);
		widgetParam = new WidgetParameter("RANDOMREC", "RANDOMREC",
				(byte) 2);
		widgetParam.setValue("true");
		list.add(widgetParam);
		widgetParam = new WidgetParameter("PKEY", "PKEY",
				(byte) 2);
		widgetParam.setValue(pkey);
		list.add(widgetParam);
		widget.setWidgetParameters(list);
		html.addContent(widget.render("").toString());
		return html.genHtml();
	}

	/**
	 * In suite mode compId is passed on unchanged to the launcher (callers pass the app name
	 * there). Otherwise it is parsed as a component index, so a non-numeric value throws
	 * NumberFormatException. The widget is built on first use.
	 */
	public String renderComponent(String compId, String paramStr, String message) {
		HtmlDoc html = new HtmlDoc();
		HTMLWidgetResponse res = null;
		if (suite) {
			return ((SuiteLauncher) widgets[launcherWidget]).renderComponent(
					compId, paramStr, message);
		} else {
			html.appendHeaders(null, appPrefix, null, this.app, appPrefix);

			int id = Integer.parseInt(compId);
			AppComponent component = (AppComponent) app.getComponents().get(id);
			if (widgets[id] == null) {
				createHTMLWidget(id, component);
			}
			// If no widget could be built, the page holds only headers and no content.
			if (widgets[id] == null) {
				html.appendHeaders(null, appPrefix, null, this.app, appPrefix);
			} else {
				html.appendHeaders(compId, appPrefix, widgets[id], this.app,
						appPrefix);
				html.addContent("<div class=\"content\">\n");
				if (message != null) {
					html.addContent(message);
				}
				res = widgets[id].render(paramStr);
				html.addContent(res.toString());
				// status 1: the widget asks for the home page to be shown below it
				if (res.getResponseStatus() == 1) {
					getHomePageContent(true, html, null);
				}
				html.addContent("\n</div>");
			}

			return html.genHtml();
		}
	}

	/**
	 * Reads &-separated name=value pairs, matching names without regard to case; only pkey is
	 * URL-decoded (ISO-8859-1). Any exception while parsing, deleting or saving becomes a failure
	 * message shown in the page, not an exception for the caller.
	 */
	public String renderDeleteRecord(String paramStr) {
		HtmlDoc html = new HtmlDoc();
		String content = "";
		String compid = null, appname = null;
		String pkey = "";
		String tablename = null;
		html.appendHeaders(null, appPrefix, null, this.app, appPrefix);

		try {
			StringTokenizer strtok = new StringTokenizer(paramStr, "&");

			String token, value, colname;

			while (strtok.hasMoreTokens()) {
				token = strtok.nextToken();
				value = token.substring(token.indexOf("=") + 1);
				// A token with no "=" makes substring(0, -1) throw, so the request ends up on the
				// failure path.
				colname = token.substring(0, token.indexOf("="));
				if (colname.equalsIgnoreCase("tablename")) {
					tablename = value;
				} else if (colname.equalsIgnoreCase("compid")) {
					compid = value;
				} else if (colname.equalsIgnoreCase("appname")) {
					appname = value;
				} else if (colname.equalsIgnoreCase("pkey")) {
					pkey = URLDecoder.decode(value, "ISO-8859-1");
				}
			}
			Table table = Table.getHandle(tablename);
			table.deleteRecord(pkey);
			table.save();

			content = "<center><div class=\"success\">Record deleted succesfully</div></center>";
		} catch (Exception ex) {
			Logger.error(this, "error deleting record", ex);

			content = "Failed delete record<br><br>" + ex.getMessage();
		}

		// A component page is shown only when both compid and appname are present; in suite mode
		// the app name picks the page. Otherwise the message appears on the full home page.
		if (compid != null && !compid.isEmpty() && appname != null
				&& !appname.isEmpty()) {
			return renderComponent(suite ? appname : compid, paramStr, content);
		} else {
			getHomePageContent(false, html, content);
			return html.genHtml();
		}
	}

	/**
	 * Reads _appname, _compid and _tablename from the text after each marker. Example:
	 * "_appname=sales&_compid=3&_tablename=ORDERS&NAME=x" gives sales, 3 and ORDERS. The other
	 * pairs fill a new record that is added, or that replaces the stored record when its key
	 * already exists.
	 */
	public String saveRecord(String paramStr) {
		HtmlDoc html = new HtmlDoc();
		String content = "";
		html.appendHeaders(null, appPrefix, null, this.app, appPrefix);

		String compid = null, appname = null;
		try {

			appname = paramStr.substring(paramStr.indexOf("_appname=") + 9);
			if (appname.contains("&")) {
				appname = appname.substring(0, appname.indexOf("&"));
			}
			appname = appname.trim();
			compid = paramStr.substring(paramStr.indexOf("_compid=") + 8);
			if (compid.contains("&")) {
				compid = compid.substring(0, compid.indexOf("&"));
			}
			compid = compid.trim();
			
			String tablename = paramStr.substring(paramStr.indexOf("_tablename=")+11);
			// keep only the value up to the next parameter
			if (tablename.contains("&"))
				tablename = tablename.substring(0, tablename.indexOf("&"));

			Table table = Table.getHandle(tablename);
			StringTokenizer strtok = new StringTokenizer(paramStr, "&");
			Record rec = table.createEmptyRec();
			// initialize default field values
			rec.fillDefaults();

			String token, value = "", colname;
			while (strtok.hasMoreTokens()) {
				token = strtok.nextToken();

				// A token such as "NAME=" has nothing after "=", so its value is "" and decoding
				// is skipped.
				if (token.indexOf("=") + 1 < token.length()) {
					value = token.substring(token.indexOf("=") + 1);
					value = URLDecoder.decode(value,"ISO-8859-1");
				} else {
					value = "";
				}
				colname = token.substring(0, token.indexOf("="));

				// These control fields are not columns, so they are never set on the record.
				if ((colname.equalsIgnoreCase("submit")
						|| colname.equalsIgnoreCase("_tablename")
						|| colname.equalsIgnoreCase("_appname") || colname
						.equalsIgnoreCase("_compid"))) {
					continue;
				}
				Logger.debug(this, colname + " = " + value);
				// The submitted text is converted to a value of the column's declared type.
				Object obj = Utils.getObjFromString(table.metaData
						.getColumnType(colname), value);
				// column type 11: only set when a non-empty value was submitted
				if (table.metaData.getColumnType(colname) == 11) {
					if (obj instanceof String && !((String)obj).isEmpty()) {
						rec.set(colname, obj);	
					}
					
					continue;
				} else {
					rec.set(colname, obj);
				}
			}
			Object pKey = null;
			// For a type 3 key column the key is upper-cased, so "ab12" is looked up and stored as
			// "AB12".
			if (table.metaData.getColumnType(table.metaData.getKeyColName()) == 3) {
				pKey = rec.get(table.metaData.getKeyColName()).toString()
						.toUpperCase();
			} else {
				pKey = rec.get(table.metaData.getKeyColName());
			}

			// See if this is an addition or updation.
			// updation is indicated by an existing primary key.

			if (table.recExists(pKey)) {
				// When updating, a type 11 or 12 column that came in as NULLOBJ or an empty string
				// takes its stored value, so leaving such a field out of the form keeps what was
				// saved before.
				Record origRec = table.getRecord(pKey.toString());
				for (int i = 0; i < table.metaData.getNumColumns(); i++) {
					Element element = table.metaData.getElement(i);
					if (element.getType() == 11 || element.getType() == 12) {
						Object image = rec.get(element.getName());
						if (image instanceof NULLOBJ || (image instanceof String && image.toString()
								.isEmpty())) {
							rec.set(element.getName(),
									origRec.get(element.getName()));
						}
					}
				}
				table.updateRecord(pKey, rec);
			} else {
				table.addRecord(rec);
			}
			// The save happens once, after either the update or the add.
			table.save();
			content = "<center><div class=\"success\">Record added succesfully</div></center>";
		} catch (Exception ex) {
			Logger.error(this, "error adding record", ex);

			content = "Failed to add record<br><br>" + ex.getMessage();
		}
		// The home-page html built here is returned only when compid or appname is missing;
		// otherwise the component page from renderComponent is returned.
		getHomePageContent(false, html, content);
		if (compid != null && !compid.isEmpty() && appname != null
				&& !appname.isEmpty()) {
			return renderComponent(suite ? appname : compid, paramStr, content);
		} else {
			return html.genHtml();
		}
	}

	/**
	 * Needs loginForm from an earlier getAuthPage call. A key with the expected prefix is returned
	 * with the home-page HTML joined straight after it, and the caller must separate the two. Any
	 * other result gives the login page with an error; that page is not cached.
	 */
	public String verifyLogin(String paramStr) {
		String key = loginForm.verify(paramStr);
		if (key != null && key.startsWith("VALID_ABIKI_KEY_")) {
			HtmlDoc html = new HtmlDoc();
			getHomePageContent(false, html, null);
			return key + html.genHtml();
		}
		return getAuthPage("Invalid Login Credentials");
	}

	/**
	 * Removes any package part from the class name before asking the factory, so "a.b.XQueryPane"
	 * becomes "XQueryPane". A null widget leaves the slot empty, and each later request tries to
	 * build it again.
	 */
	private void createHTMLWidget(int id, AppComponent component) {
		String widgetClass = component.getWidgetClass();
		widgetClass = widgetClass.substring(widgetClass.lastIndexOf('.') + 1);
		Logger.debug(this, "Creating widget: " + widgetClass);
		AbstractWidget widget = WidgetFactory
				.createHTMLWidget(widgetClass);

		if (widget == null) {
			return;
		}
		// Only logged; the method goes on, and the later add calls use whatever list the widget
		// returns from getWidgetParameters.
		if (component.getWidgetParameters() == null) {
			Logger.debug(this, "Null params for widget: " + widgetClass);
		}
		widget.setWidgetParameters(component.getWidgetParameters());
		WidgetParameter widgetParam = new WidgetParameter("APPNAME", "APPNAME",
				(byte) 2);
		// The prefix is copied when the widget is built, so a later setAppPrefix does not change
		// widgets that already exist.
		widgetParam.setValue(appPrefix);
		widget.getWidgetParameters().add(widgetParam);
		widgetParam = new WidgetParameter("COMPID", "COMPID",
				(byte) 2);
		widgetParam.setValue(String.valueOf(id));
		widget.getWidgetParameters().add(widgetParam);
		widgetParam = new WidgetParameter("DISPLAYTEXT", "DISPLAYTEXT",
				(byte) 2);
		widgetParam.setValue(component.getDisplayText());
		widget.getWidgetParameters().add(widgetParam);
		// The launcher is given this app's name as its exclusion list.
		if (widget instanceof SuiteLauncher) {
			widgetParam = new WidgetParameter("EXCLUSIONLIST",
					"Exclusion List", (byte) 2);
			widgetParam.setValue(this.app.getApplicationName());
			widget.getWidgetParameters().add(widgetParam);
		}

		if (Logger.level == 3) {
			Logger.debug(this, "widgetparams=" + component.getWidgetParameters());
		}
		widgets[id] = widget;
	}

	public void setAppPrefix(String prefix) {
		this.appPrefix = prefix;
	}

	/**
	 * Adds one icon cell linking to the component and returns true, or returns false for
	 * Credentials components and for components whose widget could not be built.
	 */
	private boolean appendComponent(HtmlTable appsTable,
			AppComponent component, int id) {
		boolean isAppended = false;
		if (!component.getType().equalsIgnoreCase("Credentials")
				&& widgets[id] != null) {
			StringBuffer columnContent = new StringBuffer();
			// With prefix "hr" and id 4 the link is "/hr/4" and the icon URL is
			// "/imageserver?icon=4&appname=hr"; with no prefix they are "/4" and
			// "/imageserver?icon=4".
			if (!this.appPrefix.isEmpty()) {
				columnContent.append("<a href=\"/" + appPrefix + "/" + id
						+ "\">");
			} else {
				columnContent.append("<a href=\"/" + id + "\">");
			}

			columnContent.append("<img src=\"/imageserver?icon=" + id);
			if (!this.appPrefix.isEmpty()) {
				columnContent.append("&appname=" + appPrefix);
			}

			columnContent.append("\" border=\"0\"><br><br><b>");

			columnContent.append(component.getDisplayText() + "</b></a>");
			appsTable.addColumn("<div class=\"appitem\">"
					+ columnContent.toString() + "</div>",
					"valign=\"middle\" align=\"center\"");
			isAppended = true;
		}
		return isAppended;
	}

	/**
	 * Builds a new XRichRecViewer with the same parameters as renderTableBrowser, but returns only
	 * the widget's markup, not a full page.
	 */
	public String renderRichView(String tablename, String compid,
			String appname, String fkeycol, String fkeyvalue) {
		HtmlDoc html = new HtmlDoc();
		html.appendHeaders(compid, appname, null, this.app, appPrefix);
		AbstractWidget widget = WidgetFactory
				.createHTMLWidget("XRichRecViewer");
		WidgetParameter widgetParam = new WidgetParameter("TABLENAME",
				"Choose table to add records", (byte) 1);
		widgetParam.setValue(tablename);
		ArrayList list = new ArrayList();
		list.add(widgetParam);
		widgetParam = new WidgetParameter("COMPID", "COMPID",
				(byte) 2);
		widgetParam.setValue(compid);
		list.add(widgetParam);
		widgetParam = new WidgetParameter("APPNAME", "APPNAME",
				(byte) 2);
		widgetParam.setValue(appname);
		list.add(widgetParam);
		widgetParam = new WidgetParameter("FKEYVALUE", "FKEYVALUE",
				(byte) 2);
		widgetParam.setValue(fkeyvalue);
		list.add(widgetParam);
		widgetParam = new WidgetParameter("FKEYCOL", "FKEYCOL",
				(byte) 2);
		widgetParam.setValue(fkeycol);
		list.add(widgetParam);
		widget.setWidgetParameters(list);
		
		return widget.render("").toString();
	}
}
