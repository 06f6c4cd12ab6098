/*
 * Assembles a complete HTML page from a header string, accumulated body content and a footer.
 * Callers add content with addContent and may replace the header with appendHeaders or
 * genDefaultHeaders before genHtml concatenates header, content, footer and closing tags. The
 * header variants and footers are static and shared by every instance. headerText switches to the
 * ad-refreshing variant when the configuration is ad driven or setAdEnabled(true) is called, and
 * nothing here switches it back. The per-instance inapp flag picks the footer and decides whether
 * the popup script is added.
 */
package com.beltevex.lyteRAD.ui.htmlwidgets;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.adwave.ADProxy;
import com.beltevex.lyteRAD.ui.application.AppComponent;
import com.beltevex.lyteRAD.ui.application.Application;

import java.io.File;
import java.util.Iterator;

public class HtmlDoc {
	StringBuffer content = new StringBuffer();
	boolean inapp = false;
	boolean includesonly = false;

	/**
	 * Ad variant of headerText: refreshIt reloads the image named AD from /adserver every 300000
	 * ms (five minutes), adding a random query so the browser fetches a fresh image.
	 */
	private static String adHeaderText = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" /><link rel=\"stylesheet\" type=\"text/css\" href=\"/fileserver?file=layout.css\" /><link rel=\"stylesheet\" type=\"text/css\" href=\"/fileserver?file=flexigrid.pack.css\" /><link rel=\"stylesheet\" type=\"text/css\" href=\"/fileserver?file=jquery.fancybox-1.3.4.css\" />\n"
			+ "<script language=\"JavaScript\"><!--\n"
			+ " function refreshIt() {\n"
			+ " if (!document.images) return;"
			+ "document.images['AD'].src = '/adserver?test=' + Math.random();\n"
			+ " setTimeout('refreshIt()',300000); //refresh every 5 mins\n" + "}\n"
			+ "//--></script>\n"
			+ "</head>\n"
			+ "<body onLoad=\" setTimeout('refreshIt()',300000)\">\n"
			+ "<script type=\"text/javascript\" src=\"/fileserver?file=jquery.js\"></script>\n"
			+ "<script type=\"text/javascript\" src=\"/fileserver?file=flexigrid.pack.js\"></script><script type=\"text/javascript\" src=\"/fileserver?file=jquery.fancybox-1.3.4.pack.js\"></script>";
	private static String headerText = "<html>\n"
			+ "<head>\n"
			+ "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n"
			+ "<link rel=\"stylesheet\" type=\"text/css\" href=\"/fileserver?file=layout.css\" />\n"
			+ "<link rel=\"stylesheet\" type=\"text/css\" href=\"/fileserver?file=flexigrid.pack.css\" /><link rel=\"stylesheet\" type=\"text/css\" href=\"/fileserver?file=jquery.fancybox-1.3.4.css\" /></head>\n"
			+ "<body>\n" + "<div class=\"header\">\n"
			+ "<script type=\"text/javascript\" src=\"/fileserver?file=jquery.js\">\n"
			+ "</script>\n"
			+ "<script type=\"text/javascript\" src=\"/fileserver?file=flexigrid.pack.js\"></script><script type=\"text/javascript\" src=\"/fileserver?file=jquery.fancybox-1.3.4.pack.js\"></script>";

	private static String includesOnly = "<link rel=\"stylesheet\" type=\"text/css\" href=\"/fileserver?file=layout.css\" /><link rel=\"stylesheet\" type=\"text/css\" href=\"/fileserver?file=flexigrid.pack.css\" /><link rel=\"stylesheet\" type=\"text/css\" href=\"/fileserver?file=jquery.fancybox-1.3.4.css\" />"
			+ "<script type=\"text/javascript\" src=\"/fileserver?file=jquery.js\"></script>"
			+ "<script type=\"text/javascript\" src=\"/fileserver?file=jquery.fancybox-1.3.4.pack.js\"></script>";
	/**
	 * Appended after the widget-specific includes in appendHeaders.
	 */
	private static String headerDefaultIncludes = "<link rel=\"stylesheet\" type=\"text/css\" href=\"/fileserver?file=layout.css\" />\n"
			+ "<link rel=\"stylesheet\" type=\"text/css\" href=\"/fileserver?file=flexigrid.pack.css\" />";

	private static String headerStart = "<html><head>";
	private static String headerEnd = "</head>";
	private static String bodyStartHeader = "<body><div class=\"header\">";
	/**
	 * Caps the component index reached by the menu loop, counting components left out of the menu,
	 * not the number of links shown.
	 */
	private static int MAXITEMSINHEADER = 6;
	private static String DEFHEADER = headerStart + includesOnly + headerEnd
			+ bodyStartHeader;
	/**
	 * Default header used until appendHeaders or genDefaultHeaders replaces it; it closes the
	 * header div and leaves a logo div open for what follows.
	 */
	private String HEADER = DEFHEADER
			+ "<a href=\"#\">Help</a> <a href=\"/SignOut\">Sign Out</a> <a href=\"http://www.vendor.example/abiki/\">Abiki Home</a></div>\n<div class=\"logo\">\n";
	private static String footerText;
	private static String inappFooterText;

	static {
		HtmlTable table = new HtmlTable();
		table.newRow();
		table.addColumn("<img src=\"/fileserver?file=images/abiki_stamp.png\">");
		table
				.addColumn("<center><font size=\"-2\">Abiki Web - beta<br><a href=\"http://www.vendor.example\">Sample Software 2012</a></font></center>");
		footerText = HTML.genDiv("footer", table.genHtml());

		HtmlTable table2 = new HtmlTable();
		table2.newRow();
		table2
				.addColumn("<img src=\"file:///"
						+ Config.getResourcesPath() + "images"
						+ File.separatorChar + "abiki_stamp.png\">");
		table2
				.addColumn("<center><font size=\"-2\">Abiki Web - beta<br><a href=\"http://www.vendor.example\">Sample Software 2012</a></font></center>");
		inappFooterText = HTML.genDiv("footer", table2.genHtml());

		// An ad-driven configuration replaces headerText at class load, so appendHeaders uses the
		// ad header whenever a widget brings no includes.
		if (Config.isAdDriven()) {
			headerText = adHeaderText;
		}
	}

	/**
	 * Built on the first appendHeaders call with a compid and reused afterwards by this instance,
	 * so a later call with another Application keeps the first heading.
	 */
	private String appHeader = null;

	public HtmlDoc() {

	}

	public HtmlDoc(boolean inapp) {
		this.inapp = inapp;
	}

	/**
	 * Only enables ads: passing false leaves the current headerText unchanged.
	 */
	public static void setAdEnabled(boolean ads) {
		if (ads)
			headerText = adHeaderText;
	}

	public void addContent(String txt) {
		content.append(txt);
	}

	public void setIncludesOnly(boolean value) {
		includesonly = value;
	}

	/**
	 * Rebuilds HEADER for this instance from widget includes (pairs of file name and type) or the
	 * shared headerText, then the top links, then, when compid is given, the cached app heading
	 * and a menu. Without a compid the logo div is left open and no menu is added.
	 */
	public void appendHeaders(String compid, String appname,
			AbstractWidget aw, Application app, String appPrefix) {
		StringBuffer html = new StringBuffer();
		String filename;
		// append includes from widget
		if (aw != null && aw.includes != null) {

			html.append(headerStart);
			for (int i = 0; i < aw.includes.length; i++) {
				filename = aw.includes[i][0];
				String type = aw.includes[i][1];
				// Types are matched by suffix; entries ending in neither javascript nor css are
				// dropped.
				if (type.endsWith("javascript")) {
					html
							.append("<script language=\"javascript\" type=\"text/javascript\" src=\"/fileserver?file=");
					html.append(filename + "\"></script>");
				} else if (type.endsWith("css")) {
					html
							.append("<link rel=\"stylesheet\" type=\"text/css\" media=\"all\" href=\"/fileserver?file=");
					html.append(filename + "\"/>");
				}
			}
			html.append(headerDefaultIncludes);
			html.append(headerEnd);
			html.append(bodyStartHeader);
		} else {
			html.append(headerText);
		}

		html
				.append("<a href=\"#\">Help</a> <a href=\"/SignOut\">Sign Out</a> <a href=\"http://www.vendor.example/abiki/\">Abiki Home</a></div>\n<div class=\"logo\">\n");
		
		if (compid != null) {
			if (appHeader == null) {
				StringBuilder temp = new StringBuilder();
				// getNextAD is called before the ad image markup is emitted, once per instance,
				// since the result is cached in appHeader.
				if (Config.isAdDriven()) {
					ADProxy.getInstance().getNextAD();
					temp
							.append("<a href=\"/adserver?jump=true\"><img src=\"/adserver\" name=\"AD\"></a>");
				}
				temp.append("<h1>" + app.getApplicationName() + "</h1>");
				appHeader = temp.toString();
			}
			html.append(appHeader);
			html.append("</div>");

			// Without an appname the second menu link goes back to /<compid>; with one it goes to
			// /<appname>, labeled with that name.
			if (appname.isEmpty()) {
				html.append("<div class=\"menu\">\n <a href=\"/");
				html.append("\"><span>Home</span></a><a href=\"/" + compid
						+ "\"><span>Back</span></a>");
			} else {
				html.append("<div class=\"menu\">\n<a href=\"/");
				html.append("\"><span>Home</span></a><a href=\"/" + appname
						+ "\"><span>" + appname + "</span></a>");
			}
			Iterator appsItr = app.getComponents().iterator();
			// compId is the component's position in app.getComponents(), counted for hidden
			// entries too, so each link points at the right index.
			int compId = 0;
			while (appsItr.hasNext()) {
				AppComponent component = (AppComponent) appsItr.next();
				// display types 0 and 2 get no menu entry
				if (component.getDisplayType() == 0
						|| component.getDisplayType() == 2) {
					compId++;
					continue;
				}
				// With appPrefix app the link is /app/<index>, otherwise /<index>.
				if (!appPrefix.isEmpty()) {
					html.append("<a href=\"/").append(appPrefix).append("/")
							.append(compId).append("\">");
				} else {
					html.append("<a href=\"/").append(compId).append("\">");
				}

				html.append("\n<span>" + component.getDisplayText()
						+ "</span></a>");
				compId++;
				// Stops once index 5 is handled; for example, with display types 0,1,1,1,1,1,1,
				// links are made for indices 1 to 5 only.
				if (compId >= MAXITEMSINHEADER) {
					break;
				}

			}

			html.append("\n</div>");

		}

		HEADER = html.toString();
	}

	public void genDefaultHeaders(boolean includes) {
		// true restores the default header with the standard includes; false gives a bare head
		// with no stylesheets or scripts.
		if (includes)
			HEADER = DEFHEADER
					+ "<a href=\"#\">Help</a> <a href=\"/SignOut\">Sign Out</a> <a href=\"http://www.vendor.example/abiki/\">Abiki Home</a></div>\n<div class=\"logo\">\n";
		else
			HEADER = "<html><head></head><body>";
	}

	public String genHtml() {
		StringBuffer sb = new StringBuffer();
		sb.append(HEADER);
		sb.append(content.toString());
		// In-app pages use the file-based footer and skip the fancybox init script, which binds
		// popups to anchors of class popup.
		if (!inapp) {
			sb.append(footerText);
		} else {
			sb.append(inappFooterText);

		}
		if (!inapp) {
			sb
					.append("<script>$(document).ready(function() {$(\"a.popup\").fancybox();});</script>");
		}
		sb.append("</body></html>");
		return sb.toString();
	}

	@Override
	public String toString() {
		return genHtml();
	}
}
