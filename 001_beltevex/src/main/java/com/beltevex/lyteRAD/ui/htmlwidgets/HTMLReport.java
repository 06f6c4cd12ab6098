/*
 * Renders one page of a stored report as an HTML fragment, with optional pagination links and an
 * optional filter drop-down. render loads the report and settings from the widget parameters, then
 * reads 'page' and 'filter' from the request string. A filter value is written into the report's
 * query before the report is regenerated. When a FILTER column is configured, the page is reduced
 * to plain text by stripHtmlTags and placed in a textarea; otherwise only the body content kept by
 * stripHtmlHeaders is emitted. filterColumn and filter live in fields, so a filter chosen in one
 * request stays applied in later renders of the same instance that don't send one.
 */
package com.beltevex.lyteRAD.ui.htmlwidgets;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.LinkElement;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.query.Query;
import com.beltevex.lyteRAD.query.QueryCriteria;
import com.beltevex.lyteRAD.ui.reports.Report;
import com.beltevex.lyteRAD.ui.widgets.WidgetParameter;
import com.beltevex.lyteRAD.utils.RecordsIterator;

import java.net.URLDecoder;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;

public class HTMLReport extends AbstractWidget {

    private static ImageIcon icon = new ImageIcon(HTMLReport.class.getResource("/com/beltevex/lyteRAD/ui/icons/widgets/report.png"));
    /**
     * Column named by the FILTER widget parameter; it decides whether the filter form, the
     * textarea and the closing div are emitted.
     */
    private String filterColumn = null;
    /**
     * Last 'filter' request value, URL-decoded; it stays set across renders until a new one
     * arrives.
     */
    private String filter = null;

    @Override
    public String getDescription() {
        return "HTMLReport";
    }

    @Override
    public ImageIcon getLargeIcon() {
        return new ImageIcon(Config.NULLOBJ.getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/addressbook.png"));
    }

    @Override
    public String getName() {
        return "HTMLReport";
    }

    @Override
    public HTMLWidgetResponse render(String paramStr) {
        // Zero-based page index to show; 0 unless the request carries 'page'.
        int current = 0;
        boolean pageRequested = false;
        StringBuilder reportdata = new StringBuilder();
        Report report = new Report();
        report.setWebUIFriendly(true);
        Iterator itr = widgetParameters.listIterator();
        String compid = null;
        String appname = null;
        try {
            //load parameters that define the widget's behaviour
            while (itr.hasNext()) {
                WidgetParameter param = (WidgetParameter) itr.next();
                Logger.debug(this, param.toString());
                if (param.getName().equalsIgnoreCase("REPORTNAME")) {
                    report.load(param.getValue().toString());
                } else if (param.getName().equalsIgnoreCase("COMPID")) {
                    compid = param.getValue().toString();
                } else if (param.getName().equalsIgnoreCase("APPNAME")) {
                    appname = param.getValue().toString();
                } else if (param.getName().equalsIgnoreCase("FILTER")) {
                    Object obj = param.getValue();
                    if (obj != null) {
                        filterColumn = obj.toString();
                    }
                }
            }
            
            //capture pagination and filter parameters from request data if any
            if (paramStr != null && !paramStr.isEmpty() && (paramStr.contains("page=") || paramStr.contains("filter="))) {
                StringTokenizer strtok = new StringTokenizer(paramStr, "&");
                while (strtok.hasMoreTokens()) {
                    String token = strtok.nextToken();
                    String value = token.substring(token.indexOf("=") + 1);
                    String colname = token.substring(0, token.indexOf("="));
                    if (colname.equalsIgnoreCase("page")) {
                        // A non-numeric page throws NumberFormatException, which the outer catch
                        // logs, skipping the rest of the rendering inside this try.
                        current = Integer.parseInt(value);
                        pageRequested = true;
                    } if(colname.equalsIgnoreCase("filter")) {
                        filter = URLDecoder.decode(value);
                    }                    
                }
            }

            if (filterColumn != null) {
                // render the filter form (only for link columns, type 6)
                Table tab = Table.getHandle(report.getTablename());
                if (tab.metaData.getColumnType(filterColumn) == 6) {
                    // The column's metadata element is cast to LinkElement, which supplies the
                    // linked table and the field whose values fill the drop-down.
                    LinkElement le = (LinkElement) tab.metaData.getElement(tab.metaData.getColNum(filterColumn));
                    Table linkedTab = Table.getHandle(le.getLinkTable());
                    RecordsIterator litr = linkedTab.getRecordsIterator();
                    
                    reportdata.append("<div class=\"inputarea\">");
                    // The action is '/appname/compid', or '/compid' without an app name, e.g.
                    // appname 'crm' and compid 'w3' give '/crm/w3'.
                    reportdata.append("<form name=\"report\" method=\"get\" action=\"/");
                    if (appname != null) {
                        reportdata.append(appname + "/"); 
                    }
                    reportdata.append("" + compid + "\">");
                    reportdata.append("<div class=\"single-field\"><label>Filter List By</label><br>");
                    // Choosing an option submits the form at once as a GET, so the choice arrives
                    // on the next render as 'filter=...'.
                    reportdata.append("<select name=\"filter\" onchange=\"this.form.submit();\">");
                    // One option per record of the linked table, in the iterator's order, with no
                    // sorting or de-duplication here.
                    while (litr.hasNext()) {
                        Record rec = litr.next();
                        reportdata.append("<option value=\"" + escapeHtml(rec.get(le.getLinkField())) + "\">" + escapeHtml(rec.get(le.getLinkField())) + "</option>");
                    }
                    reportdata.append("</select>");
                    reportdata.append("</div></form><hr>");
                }
            }
            // Overwrites the value of every existing criterion on filterColumn, and adds one when
            // there is none. The query is created and attached when the report has none.
            if (filter != null) {
                try {
                    Query repQuery = report.getQuery();
                    if (repQuery == null) {
                        repQuery = new Query(report.getTablename());
                        report.setQuery(repQuery);
                    }
                    List criterion = repQuery.getCriterion();
                    Iterator citr = criterion.listIterator();
                    QueryCriteria qc;
                    boolean filtered = false;
                    //iterating through existing query parameters and modifying the matching columns value
                    while (citr.hasNext()) {
                        qc = (QueryCriteria) citr.next();
                        // Matching is by exact, case-sensitive column name.
                        if (qc.getColName().equals(filterColumn)) {
                            qc.setValue(filter);
                            filtered = true;
                        }
                    }
                    if (!filtered) {
                        repQuery.addQueryParameter(filterColumn, filter, '=', Table.getHandle(report.getTablename()).metaData.getColumnType(filterColumn));
                    }

                    report.reset();
                    report.generate();
                    // Back to the first page unless a page was requested, since the filtered report
                    // may have fewer pages than the previous index.
                    if (!pageRequested) {
                        current = 0;
                    }
                } catch (Exception e) {
                    Logger.error(this, "Error geenrating Report", e);
                }//end of filter !=null
            }

            // The report is reset and regenerated here on every render, whether or not a filter
            // was applied above.
            report.reset();
            report.generate();
            if (filterColumn != null) {
                // The textarea opens before the page check, so an empty report still yields an
                // empty textarea.
                reportdata.append("<textarea name=\"List\" cols=\"40\" rows=\"12\" value=\"\">");
            }
            // With no pages, getPage is never called and only the surrounding markup, if any, is
            // emitted.
            if (report.getNumPages() > 0) {
                if (filterColumn != null) {
                    // Tags are stripped from the whole page first, so stripHtmlHeaders finds no
                    // body tag and returns the text unchanged.
                    reportdata.append(stripHtmlHeaders(stripHtmlTags(report.getPage(current))));
                } else {
                    reportdata.append(stripHtmlHeaders(report.getPage(current)));
                }
            }
            if (filterColumn != null) {
                reportdata.append("</textarea>");
            }

        } catch (Exception ire) {
            Logger.error(this, "Invalid tablename used in report", ire);
        }
        // Pages are numbered from 0; for 3 pages with current 1 it emits links for 0 and 2 and
        // plain text for 1.
        if (report.getNumPages() > 1) {
            reportdata.append("<center> Pages ");
            for (int i = 0; i < report.getNumPages(); i++) {
                if (i != current) {
                    // Links carry only page, not filter; the filter survives through the filter
                    // field instead.
                    reportdata.append("<a href=\"/" + (appname != null ? appname + "/" : "") + compid + "?page=" + i + "\">" + i + "</a>&nbsp;");
                } else {
                    reportdata.append(i + "&nbsp;");
                }
            }
            reportdata.append("</center>");
        }
        if (filterColumn != null) {
            // Closes the inputarea div that the filter form opens.
            reportdata.append("</div>");
        }
        HTMLWidgetResponse res = new HTMLWidgetResponse();
        // Status is always 0; the HTML goes in responseStr.
        res.response=0;
        res.responseStr=reportdata.toString();
        return res;
    }
    
    //used to remove layout content like body and html tags
    private String stripHtmlHeaders(String src) {
        // Only the exact forms '<BODY>' and '<body>' are recognized, and 6 is the length of that
        // tag. E.g. '<HTML><BODY>x</BODY></HTML>' becomes 'x'; a page with neither is returned
        // whole.
        if (src.contains("<BODY>")) {
            src = src.substring(src.indexOf("<BODY>") + 6);
            // If the matching closing tag is absent, indexOf returns -1 and substring throws
            // StringIndexOutOfBoundsException.
            src = src.substring(0, src.indexOf("</BODY>"));
        } else if (src.contains("<body>")) {
            src = src.substring(src.indexOf("<body>") + 6);
            src = src.substring(0, src.indexOf("</body>"));
        }
        return src;
    }

    //used to remove html tags from content (no support for css and attributes)
    private String stripHtmlTags(String src) {
        // Each pass copies the text before the first '<', drops everything up to the next '>', and
        // turns a bare 'br' tag into a newline, e.g. 'a<br>b<i>c</i>' becomes 'a\nbc'.
        StringBuilder content = new StringBuilder();
        while (src.contains("<") || src.contains(">")) {
            int open = src.indexOf("<");
            // With no '<' left (only a stray '>'), or a '<' with no '>' after it, the loop stops
            // and the rest is copied as is.
            int close = open < 0 ? -1 : src.indexOf(">", open);
            if (close < 0) {
                break;
            }
            content.append(src.substring(0, open));
            String tag = src.substring(open + 1, close);
            // Only the exact name 'br', in any case, matches; '<br/>' or '<br class=x>' are
            // dropped without a newline.
            if (tag.equalsIgnoreCase("br")) {
                content.append("\n");
            }
            src = src.substring(close + 1);
        }
        if (src.length() > 0) {
            content.append(src);
        }
        return content.toString();
    }

    public ImageIcon getIcon() {
        return icon;
    }

    /**
     * Replaces the five HTML-special characters with entities, and null becomes the text 'null'.
     * E.g. O'Neil & Co becomes O&#39;Neil &amp; Co.
     */
    private static String escapeHtml(Object value) {
        String s = String.valueOf(value);
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }
}
