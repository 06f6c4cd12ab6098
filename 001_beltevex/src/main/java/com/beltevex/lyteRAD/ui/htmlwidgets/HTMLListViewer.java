/*
 * Renders a table's rows as an HTML selection list inside a form, and shows the details of the
 * chosen row beneath it. render first reads the widget parameters into fields. It then reads
 * 'selection' and 'search' from the request string, and only after that calls buildList, which
 * filters and sorts the rows using those fields. When a selection is present, renderRecord looks
 * up the first row whose display column equals it and appends that row's rich form view.
 */
package com.beltevex.lyteRAD.ui.htmlwidgets;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.DatabaseException;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.query.Query;
import com.beltevex.lyteRAD.ui.forms.RichFormView;
import com.beltevex.lyteRAD.ui.reports.Report;
import com.beltevex.lyteRAD.ui.widgets.WidgetParameter;
import com.beltevex.lyteRAD.utils.RecordsIterator;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;

public class HTMLListViewer extends AbstractWidget {

    private static ImageIcon icon = new ImageIcon(HTMLReport.class.getResource("/com/beltevex/lyteRAD/ui/icons/widgets/application_side_tree.png"));
    /**
     * Widget parameter values copied in by render before buildList and renderRecord read them; a
     * parameter absent from one render leaves the value from an earlier render.
     */
    private String tablename;
    private String displayTextCol;
    /**
     * Second column shown after displayTextCol in each list option; it is not used for matching or
     * sorting.
     */
    private String displayTextCol2;
    private String groupBy;
    /**
     * Request values, set only when the request string carries them, so a render without them
     * reuses the previous values on this instance.
     */
    private String selection = null;
    private String search = null;

    public ImageIcon getIcon() {
        return icon;
    }

    @Override
    public ImageIcon getLargeIcon() {
        return new ImageIcon(Config.NULLOBJ.getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/id.png"));
    }

    @Override
    public String getDescription() {
        return "HTMLListViewer";
    }

    @Override
    public String getName() {
        return "HTMLListViewer";
    }

    @Override
    public HTMLWidgetResponse render(String paramStr) {
        StringBuilder widgetdata = new StringBuilder();
        Report report = new Report();
        Iterator itr = widgetParameters.listIterator();
        String compid = null;
        String appname = null;
        // A failure while reading parameters is logged and rendering continues with whatever
        // values were set before it.
        try {
            while (itr.hasNext()) {
                WidgetParameter param = (WidgetParameter) itr.next();
                Logger.debug(this, param.toString());

                if (param.getName().equalsIgnoreCase("REPORTNAME")) {
                    report.load(param.getValue().toString());
                } else if (param.getName().equalsIgnoreCase("COMPID")) {
                    compid = param.getValue().toString();
                } else if (param.getName().equalsIgnoreCase("APPNAME")) {
                    appname = param.getValue().toString();
                } else if (param.getName().equalsIgnoreCase("TABLENAME")) {
                    tablename = param.getValue().toString();
                } else if (param.getName().equalsIgnoreCase("DISPLAYTEXTCOL")) {
                    displayTextCol = param.getValue().toString();
                } else if (param.getName().equalsIgnoreCase("DISPLAYTEXTCOL2")) {
                    displayTextCol2 = param.getValue().toString();
                } else if (param.getName().equalsIgnoreCase("GROUPBY")) {
                    groupBy = param.getValue().toString();
                }
            }
        } catch (Exception e) {
            Logger.error(this, "error in HTML List Viewer", e);
        }
        if(paramStr != null && !paramStr.isEmpty()) {
        try {
            //parsing the parameters
            StringTokenizer strtok = new StringTokenizer(paramStr, "&");
            while (strtok.hasMoreTokens()) {
                String token = strtok.nextToken();
                String value = "";
                // For 'search=' the '=' is the last character, so value stays empty; otherwise the
                // text after the first '=' is URL-decoded, e.g. 'selection=Smith%2C+J' gives
                // 'Smith, J'.
                if (token.indexOf("=") + 1 < token.length()) {
                    value = token.substring(token.indexOf("=") + 1);
                    value = URLDecoder.decode(value, "ISO-8859-1");
                }
                // A token with no '=' makes substring(0, -1) throw, and the catch below then ends
                // parsing of the remaining tokens.
                String colname = token.substring(0, token.indexOf("="));
                if (!colname.equalsIgnoreCase("submit") && !colname.startsWith("_")) {
                    //actual database fields. reserved ones start with "_"
                    if (colname.equalsIgnoreCase("selection")) {
                        selection = value;
                        Logger.info(this, "VALUE=" + value);
                    } else if (colname.equalsIgnoreCase("search")) {
                        search = value;
                        Logger.info(this, "VALUE=" + value);
                    }
                }
            }
        } catch (Exception ex) {
            Logger.error(this, "error adding record", ex);
        }
        }
        widgetdata.append("<div class=\"listview\"><form>");
        // Must follow the parsing above, since buildList filters on the search field set there.
        buildList(widgetdata);
        widgetdata.append("");
        widgetdata.append("<br><input type=\"submit\"name=\"Submit\" value=\"View Details\">");
        // These hidden fields start with '_' so the parsing loop above ignores them when the form
        // is submitted back.
        widgetdata.append("<input type=\"hidden\" name=\"_tablename\" value=\"" + tablename + "\">");
        widgetdata.append("<input type=\"hidden\" name=\"_appname\" value=\"" + appname + "\">");
        widgetdata.append("<input type=\"hidden\" name=\"_compid\" value=\"" + compid + "\">");
        widgetdata.append("</form></div>");
        // A blank or whitespace-only selection shows the list without a record view.
        if (selection != null && !selection.trim().isEmpty()) {
            widgetdata.append(renderRecord(selection));
        }
        HTMLWidgetResponse res = new HTMLWidgetResponse();
        // Status is always 0 here; the page fragment travels in responseStr.
        res.response = 0;
        res.responseStr = widgetdata.toString();
        return res;
    }

    /**
     * Returns an empty string when no row matches or the lookup throws, so render appends nothing.
     */
    private String renderRecord(String selection) {
        StringBuffer buf = new StringBuffer();
        try {
            Table table = Table.getHandle(tablename);
            Query q = new Query(tablename);
            // Matches on the display column, the same value each list option submits; when several
            // rows share it, only the first one returned is shown.
            q.addQueryParameter(displayTextCol, selection, '=', table.metaData.getColumnType(displayTextCol));
            RecordsIterator itr = q.execute().getResultsIterator();
            if (itr.hasNext()) {
                Record rec = itr.next();
                RichFormView rfv = RichFormView.getInstance(tablename);
                // getRichView is called with false, and its result is wrapped in a recordview div.
                buf.append("<div class=\"recordview\">" + rfv.getRichView(rec, false).toString() + "</div>");
            }
        } catch (Exception ex) {
            Logger.error(this, "error fetching record details", ex);
        }
        return buf.toString();
    }

    boolean buildingList = true;

    /**
     * Appends a 20-row select named 'selection' to buf, one option per matching row, with both
     * option value and label taken from escaped column values.
     */
    private void buildList(StringBuilder buf) {
        buf.append("<select name=\"selection\" size=\"20\">");
        buildingList = true;
        Logger.debug(this, "Building List");
        int recCount = 0;
        Map<String, Record> rowmap = new HashMap<String, Record>();
        Table table = Table.getHandle(tablename);
        String keyfld = table.metaData.getKeyColName();
        // Full table iterator; the query below runs over it, and it is used unfiltered and in
        // table order if the Query cannot be constructed.
        RecordsIterator recsItr = table.getRecordsIterator();
        Query q = null;
        try {
            q = new Query(tablename);
            if (search != null && search.trim().isEmpty() == false) {
                // The trimmed search text gets a '*' appended, e.g. ' Sm ' becomes 'Sm*'.
                q.addQueryParameter(displayTextCol, search.trim() + "*", '=', table.metaData.getColumnType(displayTextCol));
            }
            q.setSortOn(displayTextCol);
        } catch (Exception ex) {
            Logger.error(this, "error setting filter", ex);
        }

        if (q != null) {
            recsItr = q.execute(recsItr).getResultsIterator();
        }
        while (recsItr.hasNext()) {
            Record rec = recsItr.next();
            try {
                // The option string is built before append, so a row whose columns can't be read
                // adds nothing, is logged, and the remaining rows are still listed.
                buf.append("<option value=\"" + escapeHtml(rec.get(displayTextCol)) + "\">" + escapeHtml(rec.get(displayTextCol)) + " " + escapeHtml(rec.get(displayTextCol2)));
            } catch (DatabaseException ex) {
                Logger.error(this, "Error creating records list", ex);
            }
        }
        buf.append("</select>");
    }

    /**
     * A null value becomes "null" through String.valueOf. For example, a<"b" becomes
     * a&lt;&quot;b&quot;.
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
