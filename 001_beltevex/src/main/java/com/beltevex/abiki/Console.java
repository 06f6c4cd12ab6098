/*
 * Builds a Swing panel whose read-only HTML pane lists the application files found in the
 * configured application folder, with links to enable, disable, configure or delete each one, plus
 * links for help, user management and contact. Link clicks arrive in hyperlinkUpdate, which takes
 * the command word from the link path and the target name from the query. It then changes the
 * matching entry in appList and either rebuilds the page through populateAppsList or replaces it
 * with a per-application editor page from showAppEditor. The start button starts or stops a
 * WebService for the Application loaded in the constructor, tracked by the running flag. scrollX
 * and scrollY carry the scroll position across rebuilds, and scrollTo applies them once the new
 * text is in place.
 */
package com.beltevex.abiki;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.bridge.WebServiceHome;
import com.beltevex.lyteRAD.permissions.PermissionSettings;
import com.beltevex.lyteRAD.permissions.XUserMgt;
import com.beltevex.lyteRAD.pro.server.WebService;
import com.beltevex.lyteRAD.ui.ComponentNotifier;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.application.AppComponent;
import com.beltevex.lyteRAD.ui.application.Application;
import com.beltevex.lyteRAD.ui.htmlwidgets.HTML;
import com.beltevex.lyteRAD.ui.htmlwidgets.HtmlDoc;
import com.beltevex.lyteRAD.ui.widgets.WidgetParameter;
import com.beltevex.lyteRAD.utils.Utils;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * This is the service console for Abiki. From it you can start and stop the
 * Abiki service, enable, disable and configure the installed applications and
 * manage users.
 */
public class Console extends javax.swing.JPanel implements HyperlinkListener {

	/**
	 * Loaded once in the constructor. The start button launches a service only when this reports
	 * isWebService.
	 */
	Application abiki = null;
	private WebService webserver = null;
	/**
	 * Created on each start. The stop branch uses it, and that branch is reachable only after a
	 * start has set running, so the field is set by then.
	 */
	private WebServiceHome serviceSettings = null;

	private HTMLEditorKit kit;
	/**
	 * Holds the Application objects loaded by the latest populateAppsList, in directory listing
	 * order. Link handlers look names up here, so it must be rebuilt together with the page it
	 * describes.
	 */
	private Vector appList;
	/**
	 * With scrollY, these are the bar positions that scrollTo restores. Handlers copy the current
	 * bar values in before rebuilding, and showAppEditor resets both to the bar minimums.
	 */
	int scrollX;
	int scrollY;

	ComponentNotifier notifier;
	/**
	 * Created on the first user-management click and reused afterwards, so repeated clicks show
	 * the same window.
	 */
	XUserMgt user;

	/**
	 * Creates new form Console
	 * 
	 * @param notifier receives the console's notifications
	 */
	public Console(ComponentNotifier notifier) {
		this.notifier = notifier;
		// Order matters here: the permission settings must exist before loadTables is called on
		// them, and initComponents must run before any later step touches appsPane or
		// jScrollPane1.
		initPermissionSettings("Abiki");
		Config.permissions.loadTables();
		initComponents();
		// The workspace is set before the Application is created and loaded.
		Table.setWorkspace("Abiki");
		abiki = new Application("Abiki");
		abiki.load("Abiki");
		appsPane.setEditable(false);
		// The kit must exist before initStyleSheet reads its style sheet. populateAppsList also
		// creates its documents from this same kit.
		kit = new HTMLEditorKit();
		appsPane.setEditorKit(kit);
		// Starting from the bar minimums makes the first scrollTo show the top-left of the page.
		scrollX = jScrollPane1.getHorizontalScrollBar().getMinimum();
		scrollY = jScrollPane1.getVerticalScrollBar().getMinimum();
		initStyleSheet();
		populateAppsList();
		// The listener is added only after the first page is in place.
		appsPane.addHyperlinkListener(this);

	}

	/**
	 * Adds CSS rules to the kit's style sheet. The class names enabled, disabled, floater,
	 * editsection and appfloater must match the div classes generated by populateAppsList and
	 * showAppEditor, so renaming one side means renaming the other.
	 */
	private void initStyleSheet() {
		StyleSheet styleSheet = kit.getStyleSheet();

		styleSheet.addRule("body {\n" + "background-color: #ffffbf;"
				+ "}");
		styleSheet.addRule("img {\n" + "padding-right: 5px;"
				+ "border: 0px;" + "}");
		styleSheet
				.addRule(".enabled {\n"
						+ "background-color: #a8ec82;"
						+ "color: #4A4A4A;\n"
						+ "font-family: Georgia;\n"
						+ "font-size: 12px;\n"
						+ "line-height: 1.2;\n"
						+ "margin-top: 8px;\n"
						+ "margin-bottom: 8px;\n"
						+ "padding: 12px;\n"
						+ "}");

		styleSheet
				.addRule(".disabled {\n"
						+ "background-color: #ffe277;"
						+ "color: #4A4A4A;\n"						
						+ "border: 1px solid #FDD845;\n"
						+ "font-family: Georgia;\n"
						+ "font-size: 12px;\n"
						+ "line-height: 1.2;\n"
						+ "margin-top: 8px;\n"
						+ "margin-bottom: 8px;\n"
						+ "padding: 12px;\n"
						+ "}");
		styleSheet.addRule(".floater {\n" 
				+ "width: 100%;"
				+ "font-family: Verdana;\n"
				+ "font-size: 10px;\n"
				+ "float: right;\n"				
				+ "padding-top: 8px;\n" 
				+ "}");
		styleSheet.addRule(".editsection {\n" 
				+ "width: 100%;"
				+ "font-family: Verdana;\n"
				+ "font-size: 10px;\n" 
				+ "background-color: #ffffcf;\n"
				+ "}");
		styleSheet.addRule(".appfloater {\n" 
				+ "width: 100%;"
				+ "font-family: Verdana;\n"
				+ "font-size: 10px;\n"
				+ "float: right;\n"				
				+ "padding-top: 8px;\n" 
				+ "padding-left: 20px;\n"
				+ "}");

		styleSheet.addRule("h1 {\n"
				+ "font-family: \"Georgia\",\"Times New Roman\",\"Bitstream Charter\",\"Times,serif\";"
				+ "font-size: 24pt;" + "color: #686868;\n" + "padding: 5px;"
				+ "margin: 0px" + "}");
		styleSheet.addRule("h2 {\n"
				+ "font-family: \"Georgia\",\"Times New Roman\",\"Bitstream Charter\",\"Times,serif\";"
				+ "font-size: 16pt;"
				+ "color: #686868;\n" 
				+ "padding: 5px;"
				+ "margin: 0px" + "}");
		
		
		styleSheet.addRule("p {\n"
				+ "font-family: \"Lucida Grande\", \"Lucida Sans Unicode\", \"Arial\", \"Helvetica\", \"Verdana\";"
				+ "font-size: 9pt;" 
				+ "color: #616161;\n" 
				+ "padding: 5px;"
				+ "margin: 0px" + "}");
	}

	/**
	 * Rebuilds the whole page: a header, one div per application file, the user management and
	 * contact sections, then a fresh document and a deferred scroll restore.
	 */
	private void populateAppsList() {
		HtmlDoc html = new HtmlDoc(true);
		html.genDefaultHeaders(false);
		html.addContent(getTitleDescription());
		// Reset before the scan so that entries for files deleted since the last build do not
		// linger.
		appList = new Vector();
		File root = new File(Config.getApplicationPath());
		File[] list = root.listFiles();
		// listFiles gives null when the path is not a readable directory. The method then returns
		// with appList already emptied and the pane left as it was, so later link clicks find no
		// match.
		if (list == null) {
			return;
		}
		String appname;
		for (int i = 0; i < list.length; i++) {
			appname = list[i].getName();
			// The suffix test is case-sensitive, so "Sales.APP" and any directories are skipped.
			if (list[i].isFile() && appname.endsWith(".app")) {
				// Cuts at the last ".app", so "Sales.app" gives "Sales". A file named just ".app"
				// gives "" and is skipped below.
				appname = appname.substring(0, appname.lastIndexOf(".app"));
				// Skips empty names and the main application's own file, compared ignoring case,
				// so the console never lists itself.
				if (!appname.isEmpty() && !appname.equalsIgnoreCase("Abiki")) {
					Application app = new Application(appname);
					app.load(appname);
					appList.add(app);
					if (app.isEnabled()) {
						html
								.addContent(HTML
										.genDiv(
												"enabled",
												appname
														+ HTML
																.genDiv(
																		"floater",
																		"<img src=\"file:///" 
																				+
																				Config.getResourcesPath() + "images" + File.separatorChar + "shut-down.png\" align=\"bottom\">&nbsp;"
																				+ "<a href=\"http://localhost/DISABLE?cmd=" + appname + "\">Disable</a>"
																				+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<img src=\"file:///" 
																				+ Config.getResourcesPath() + "images" + File.separatorChar + "processing-02.png\" align=\"bottom\">&nbsp;"
																				+ "<a href=\"http://localhost/CONFIGURE?cmd=" + appname + "\">Configure</a>")));
					}else{
						html
						.addContent(HTML
								.genDiv(
										"disabled",
										appname
												+ HTML
														.genDiv(
																"floater",
																"<img src=\"file:///" 
																		+
																		Config.getResourcesPath() + "images" + File.separatorChar + "shut-down.png\" align=\"bottom\">&nbsp;"
																		+ "<a href=\"http://localhost/ENABLE?cmd=" + appname + "\">Enable</a>"
																		+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<img src=\"file:///" 
																		+ Config.getResourcesPath() + "images" + File.separatorChar + "processing-02.png\" align=\"bottom\">&nbsp;"
																		+ "<a href=\"http://localhost/CONFIGURE?cmd=" + appname + "\">Configure</a>"
																		+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<img src=\"file:///" 
																		+ Config.getResourcesPath() + "images" + File.separatorChar + "recycle-full.png\" align=\"bottom\">&nbsp;"
																		+ "<a href=\"http://localhost/RECYCLE?cmd=" + appname + "\">Delete</a>")));
					}
				}
			}
		}
		html.addContent(getUserManagement());
		html.addContent(getContactDetails());
		html.addContent("<hr>");
		// A new document from the kit replaces whatever the pane held, including a help page
		// loaded by setPage, before the new text is set.
		Document doc = kit.createDefaultDocument();
		appsPane.setDocument(doc);
		String txt = html.genHtml();
		appsPane.setText(txt);
		// Restores the scroll position that the calling handler saved, or the current values if
		// none was saved.
		scrollTo();
	}

	/**
	 * Static header HTML. Its HELP link carries cmd=index.html, which hyperlinkUpdate turns into a
	 * file name under the resources help folder.
	 */
	private String getTitleDescription() {
		StringBuilder buf = new StringBuilder();
		buf.append("<table border=\"0\" width=\"100%\"><tr><td><h1>Welcome to Abiki <small>1.0 beta</small></h1></td>");
		buf.append("<td colwidth=\"20%\" align=\"right\">" +
				"<p><img src=\"file:///" + Config.getResourcesPath() + "help" + File.separatorChar + "images" + File.separatorChar + "bookmark.png\" align=\"bottom\">&nbsp;" +
				"&nbsp;<a href=\"http://localhost/HELP?cmd=index.html\">User Guide</a></p></td></tr></table>");
		buf.append("<p>Abiki is a business applications platform. You can get the" + " most out of Abiki by selecting applications that are important for your business." +
				"We have preselected a few to get you started. This managment console allows you configure abiki to your need. More applications will become" +
				" available in the coming months.</p><br>");
		buf.append("<h2>Can't wait to get started?</h2><p>Click on the <i>Start Service</i> button when you are ready. " +
				"You can always configure applications later.</p><br>");
	
		buf.append("<h1>Select your applications</h1><hr>");
		return buf.toString();
	}
	
	/**
	 * The USERMGMT link carries cmd=none, which its handler never reads.
	 */
	private String getUserManagement() {
		StringBuilder buf = new StringBuilder();
		buf.append("<hr><h1>User Management</h1>");
		buf.append("<p><img src=\"file:///" +
				Config.getResourcesPath() + "images" + File.separatorChar + "user.png\">" +
				"&nbsp;&nbsp;&nbsp;&nbsp;<a href=\"http://localhost/USERMGMT?cmd=none\">Add/Modify User Information</a></p><br>");
		return buf.toString();
	}
	
	/**
	 * The Contact Us link is an external http URL. hyperlinkUpdate recognises it by "contact.php"
	 * in getFile and passes it to Utils.openURL instead of loading it into the pane.
	 */
	private String getContactDetails() {
		StringBuilder buf = new StringBuilder();
		buf.append("<hr><h1>Reach out to us</h1>");
		buf.append("<p><img src=\"file:///" +
				Config.getResourcesPath() + "images" + File.separatorChar + "chat.png\">" +
				"&nbsp;&nbsp;&nbsp;&nbsp;Questions? Suggestions?, Need an Application?<br>" +
				"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<a href=\"http://www.vendor.example/contact.php\">Contact Us</a>, We'd love to hear from you.</p><br>");
		return buf.toString();
	}
	/**
	 * The values are set through invokeLater so that they are applied after the pane has taken the
	 * new text and the bars have their new ranges. Setting them at once would apply them against
	 * the old ranges.
	 */
	private void scrollTo() {
		Runnable scroll = new Runnable() {
			public void run() {
				jScrollPane1.getVerticalScrollBar().setValue(scrollY);
				jScrollPane1.getHorizontalScrollBar().setValue(scrollX);
			}
		};
		javax.swing.SwingUtilities.invokeLater(scroll);
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	// <editor-fold defaultstate="collapsed"
	// desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {
		// Creates the components that the constructor and handlers use, which is why the
		// constructor calls this before touching them.
		jPanel1 = new javax.swing.JPanel();
		startButton = new javax.swing.JButton();
		logo = new javax.swing.JLabel();
		jScrollPane1 = new javax.swing.JScrollPane();
		appsPane = new javax.swing.JTextPane();

		setBackground(new java.awt.Color(76, 76, 76));

		jPanel1.setBackground(new java.awt.Color(76, 76, 76));
		jPanel1.setOpaque(false);

		// The initial button icon is the same resource as poweron, and the initial logo is the
		// same resource as stoppedIcon, matching running starting as false.
		startButton.setIcon(new javax.swing.ImageIcon(getClass()
				.getResource("/com/beltevex/abiki/icons/stopped.png"))); // NOI18N
		startButton.setText("Start Service");
		startButton.setOpaque(false);
		startButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				startButtonActionPerformed(evt);
			}
		});

		logo.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/com/beltevex/abiki/icons/abiki_off_small.png"))); // NOI18N

		javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(
				jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout
				.setHorizontalGroup(jPanel1Layout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								jPanel1Layout
										.createSequentialGroup()
										.addContainerGap()
										.addComponent(logo)
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.RELATED,
												484, Short.MAX_VALUE)
										.addComponent(startButton,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												145,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addContainerGap()));
		jPanel1Layout
				.setVerticalGroup(jPanel1Layout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								jPanel1Layout
										.createSequentialGroup()
										.addGroup(
												jPanel1Layout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.TRAILING)
														.addGroup(
																jPanel1Layout
																		.createSequentialGroup()
																		.addGap(11,
																				11,
																				11)
																		.addComponent(
																				startButton,
																				javax.swing.GroupLayout.DEFAULT_SIZE,
																				43,
																				Short.MAX_VALUE))
														.addComponent(
																logo,
																javax.swing.GroupLayout.Alignment.LEADING))
										.addContainerGap()));

		appsPane.setEditable(false);
		jScrollPane1.setViewportView(appsPane);

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap().addGroup(
						layout.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(jScrollPane1,
										javax.swing.GroupLayout.Alignment.TRAILING,
										javax.swing.GroupLayout.DEFAULT_SIZE,
										739, Short.MAX_VALUE).addComponent(
										jPanel1,
										javax.swing.GroupLayout.Alignment.TRAILING,
										javax.swing.GroupLayout.DEFAULT_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)).addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap().addComponent(
						jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(
						javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(jScrollPane1,
								javax.swing.GroupLayout.DEFAULT_SIZE, 377,
								Short.MAX_VALUE).addContainerGap()));
	}// </editor-fold>//GEN-END:initComponents

	private static ImageIcon activeIcon = new ImageIcon(Console.class
			.getResource("/com/beltevex/abiki/icons/abiki_on_small.png"));
	private static ImageIcon stoppedIcon = new ImageIcon(Console.class
			.getResource("/com/beltevex/abiki/icons/abiki_off_small.png"));

	/**
	 * poweron holds stopped.png and is shown while the service is stopped. poweroff holds
	 * running.png and is shown while it runs.
	 */
	private static ImageIcon poweron = new ImageIcon(Console.class
			.getResource("/com/beltevex/abiki/icons/stopped.png"));

	private static ImageIcon poweroff = new ImageIcon(Console.class
			.getResource("/com/beltevex/abiki/icons/running.png"));

	/**
	 * The only record of whether the service was started. It selects the branch in
	 * startButtonActionPerformed and gates the refresh dialog in hyperlinkUpdate.
	 */
	private boolean running = false;

	/**
	 * If not running and the Application is a web service, this starts the service and swaps to
	 * the running icons and text. If running, it stops the service through the same
	 * serviceSettings and swaps back. If not running and the Application is not a web service, a
	 * click does nothing.
	 */
	private void startButtonActionPerformed(java.awt.event.ActionEvent evt) {
		if (!running && abiki != null && abiki.isWebService()) {
			webserver = new WebService(abiki, true);
			serviceSettings = new WebServiceHome(webserver, false);
			serviceSettings.setAlwaysOnTop(true);
			// The settings window is kept hidden; here it serves only to start and stop the
			// service.
			serviceSettings.setVisible(false);
			serviceSettings.startService();
			startButton.setText("Stop Service");
			startButton.setIcon(poweroff);            
            logo.setIcon(activeIcon);
			running = true;
			// Sends MINIMIZE with a null payload to the notifier once the service has started.
			notifier.notify(NotifyEvent.MINIMIZE, null);
		} else if (running) {
			serviceSettings.stopService();
			startButton.setText("Start Service");
			startButton.setIcon(poweron);			
            logo.setIcon(stoppedIcon);
			running = false;
		}
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JTextPane appsPane;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JLabel logo;
	private javax.swing.JButton startButton;

	// End of variables declaration//GEN-END:variables

	public void hyperlinkUpdate(HyperlinkEvent e) {
		// Only ACTIVATED events, meaning clicks, are handled; ENTERED and EXITED are ignored.
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			URL url = e.getURL();
			boolean enabled = true;
			// getPath() leaves out the query, so each command check matches its word in the link's
			// path only. The first branch that matches wins, which makes the order
			// of these checks significant.
			if(url.getPath().contains("HELP")){
				// substring(4) drops the leading "cmd=" of the query, so "cmd=index.html" gives
				// "index.html". Every generated link carries a cmd= query, which this relies on.
				String helpfile = url.getQuery().substring(4);				
				try{
					// setPage replaces the console page with the help file. The next
					// populateAppsList starts from a fresh document.
					appsPane.setPage("file:///" + Config.getResourcesPath() + "help" + File.separatorChar + helpfile);
				}catch(Exception ie){
					Logger.error(this, "error loading help file", ie);
				}
			}else if (url.getPath().contains("DISABLE")
					|| url.getPath().contains("ENABLE")) {
				// "DISABLE" also contains "ENABLE", so both words reach this branch. The inner
				// test checks DISABLE first to tell them apart.
				String app = url.getQuery().substring(4);
				Application ap;
				for (int i = 0; i < appList.size(); i++) {
					ap = (Application) appList.get(i);
					// Names match ignoring case, and only the first match is changed and saved.
					if (ap.getApplicationName().equalsIgnoreCase(app)) {
						if (url.getPath().contains("DISABLE")) {
							ap.setEnabled(false);
						} else {
							ap.setEnabled(true);
						}
						ap.save();
						// The dialog appears only while the service is running.
						if(running){
						JOptionPane.showMessageDialog(this, "Refresh your browser window to see these changes");
						}
						break;
					}
				}
				// Keep the scroller at its current view after the list is rebuilt
				scrollX = jScrollPane1.getHorizontalScrollBar().getValue();
				scrollY = jScrollPane1.getVerticalScrollBar().getValue();
				// The rebuild reloads every application from its file, so the saved flag shows up
				// as the new div class and link set.
				populateAppsList();
			} else if(url.getPath().contains("USERMGMT")){
				if(user == null){
					user = new XUserMgt();
					user.setAlwaysOnTop(true);
				}		
				user.setVisible(true);
			}else if (url.getPath().contains("CONFIGURE")) {
				String app = url.getQuery().substring(4);
				Application ap;
				for (int i = 0; i < appList.size(); i++) {
					ap = (Application) appList.get(i);
					if (ap.getApplicationName().equalsIgnoreCase(app)) {
						// showAppEditor leaves the page unchanged when the application has no
						// tables.
						showAppEditor(ap);
						break;
					}
				}
				
			} else if (url.getPath().contains("RECYCLE")) {
				// Delete removes the app's file, as the Packager's Delete Application does; its
				// tables and reports stay.
				String app = url.getQuery().substring(4);
				for (int i = 0; i < appList.size(); i++) {
					Application ap = (Application) appList.get(i);
					if (ap.getApplicationName().equalsIgnoreCase(app)) {
						// After the break, the rebuild below lists only the .app files that
						// remain, so a removed file drops off the page.
						new File(Config.getApplicationPath() + ap.getApplicationName() + ".app").delete();
						break;
					}
				}
				scrollX = jScrollPane1.getHorizontalScrollBar().getValue();
				scrollY = jScrollPane1.getVerticalScrollBar().getValue();
				populateAppsList();
			} else if (url.getPath().contains("HOME")) {
				// Both the "Abiki Console Home" and "Cancel Editing" links on the editor page land
				// here. Since showAppEditor reset scrollX and scrollY to the minimums, the list
				// reopens at the top.
				populateAppsList();
			} else if (url.getPath().contains("TABLEEDIT")) {
				// Table editing is not done here; the name is forwarded to the notifier under the
				// TABLENAME key.
				String tablename = url.getQuery().substring(4);
				HashMap map = new HashMap();
				map.put("TABLENAME", tablename);
				notifier.notify(NotifyEvent.TABLEEDIT, map);
			} else if (url.getPath().contains("REPORTEDIT")) {
				// Forwarded to the notifier under the REPORT key.
				String reportname = url.getQuery().substring(4);
				HashMap map = new HashMap();
				map.put("REPORT", reportname);
				notifier.notify(NotifyEvent.REPORTEDIT, map);
			} else if(url.getFile().contains("contact.php")){
				// getFile covers the path and query, and the external link is opened through
				// Utils.openURL.
				Utils.openURL(url.toString());
			} 
		}
	}

	private void initPermissionSettings(String appName) {
		// A permissions object that already exists is kept, along with its own app name. Only a
		// missing one is created and named.
		if (Config.permissions == null) {
			Config.permissions = new PermissionSettings();
			Config.permissions.setAppName(appName);
		}
	}

	/**
	 * Gathers the distinct table names from each component's table name and its TABLENAME widget
	 * parameters, and the report names from REPORTNAME parameters, in first-seen order. It then
	 * writes an editor page with TABLEEDIT and REPORTEDIT links into the pane.
	 */
	private void showAppEditor(Application app) {
		StringBuilder tablesection = new StringBuilder();
		StringBuilder reportsection = new StringBuilder();

		Iterator appCompItr = app.getComponents().iterator();
		LinkedList tablelist = new LinkedList();
		LinkedList reportsList = new LinkedList();
		while (appCompItr.hasNext()) {
			AppComponent ac = (AppComponent) appCompItr.next();
			String tablename = ac.getTableName();
			// contains compares with equals, so a table named twice across components is listed
			// once.
			if (tablename != null && (!tablelist.contains(tablename))) {
				tablelist.add(tablename);
			}
			Iterator widgetParamsItr = ac.getWidgetParameters().iterator();
			while (widgetParamsItr.hasNext()) {
				WidgetParameter wp = (WidgetParameter) widgetParamsItr.next();
				if (wp.getName().equals("REPORTNAME")) {
					if (wp.getValue() != null
							&& !(reportsList.contains(wp.getValue()))) {
						reportsList.add(wp.getValue());
					}
				}else if(wp.getName().equals("TABLENAME")){
					if (wp.getValue() != null
							&& !(tablelist.contains(wp.getValue()))) {
						tablelist.add(wp.getValue());
					}
				}
			}
		}

		// With no tables the method returns before touching the pane, so an application that has
		// only reports shows no editor page.
		if (tablelist.size() == 0) {
			return;
		}

		tablesection.append("<h1>You are editing <b>"
				+ app.getApplicationName() + "</b></h1>");
		tablesection.append("<p><img src=\"file:///" + Config.getResourcesPath() + "images" + File.separatorChar + "home.png\" align=\"middle\">&nbsp;" +
		"<a href=\"http://localhost/HOME?cmd=none\">Abiki Console Home</a>" +
		"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<img src=\"file:///" + Config.getResourcesPath() + "images" + File.separatorChar + "reload.png\" align=\"middle\">&nbsp;" +
		"<a href=\"http://localhost/HOME?cmd=none\">Cancel Editing</a></p>");
		tablesection.append("<hr><div class=\"editsection\">");
		tablesection
				.append("<h2><img src=\"file:///" 
						+ Config.getResourcesPath() + "images" + File.separatorChar + "database.png\" align=\"middle\">&nbsp;" 
						+ "Modify Table Definitions</h2>");
		String tablename;
		for (int i = 0; i < tablelist.size(); i++) {
			tablename = (String) tablelist.get(i);
			tablesection.append(HTML.genDiv(
							"appfloater",
							"&nbsp;&nbsp;&nbsp;&nbsp;<a href=\"http://localhost/TABLEEDIT?cmd=" + tablename + "\">" + tablename + "</a><br>"));
		}

		// Without reports, reportsection stays empty and appending it adds nothing.
		if (reportsList.size() > 0) {

			reportsection
					.append("<br><h2><img src=\"file:///" 
							+ Config.getResourcesPath() + "images" + File.separatorChar + "edit.png\" align=\"middle\">&nbsp;" 
							+ "Modify Reports</h2>");
			String reportname;
			for (int i = 0; i < reportsList.size(); i++) {
				reportname = (String) reportsList.get(i);
				reportsection.append(HTML.genDiv(
								"appfloater",
								"&nbsp;&nbsp;&nbsp;&nbsp;<a href=\"http://localhost/REPORTEDIT?cmd=" + reportname + "\">" + reportname + "</a><br>"));
			}
		}
		tablesection.append("<br><hr>").append(reportsection.toString());
		tablesection.append("<br></div>");
		// Writes into the current document, which came from the kit in populateAppsList, so the
		// editsection and appfloater rules apply.
		appsPane.setText(tablesection.toString());
		// The editor page always opens at the top.
		scrollX = jScrollPane1.getHorizontalScrollBar().getMinimum();
		scrollY = jScrollPane1.getVerticalScrollBar().getMinimum();
		scrollTo();
	}
}
