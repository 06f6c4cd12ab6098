/*
 * Renders one database table as an HTML grid page of at most MAXRECORDS rows. The page has a
 * search box, View, Edit and Delete links on each row, and Prev/Next paging links. render reads
 * paging, search and groupby values from the request string, then the table name, component id,
 * app name and foreign-key filter from the widget parameters. It builds and runs a Query, skips
 * rows before the page start, and hands each shown record to generateRowData. render stores the
 * table handle and multi-indexed columns in fields before any row is built, and generateRowData
 * reads them from there. The markup is returned in an HTMLWidgetResponse marked WIDGETRENDERED.
 */
package com.beltevex.lyteRAD.ui.htmlwidgets;

import com.beltevex.lyteRAD.BadMetadataException;
import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.DatabaseException;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.MultiItemData;
import com.beltevex.lyteRAD.NULLOBJ;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.query.Query;
import com.beltevex.lyteRAD.ui.widgets.WidgetParameter;
import com.beltevex.lyteRAD.utils.RecordsIterator;
import com.beltevex.lyteRAD.utils.Utils;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;

public class HTMLTableBrowser extends AbstractWidget {

    private boolean colorXor = true;
    /**
     * Handle for the table being rendered; render sets it and generateRowData reads it for column
     * metadata and key column names.
     */
    private Table table;
    /**
     * Kept between calls, so a render whose widget parameters lack COMPID reuses the component id
     * from the previous call on this instance.
     */
    private String compid = "";
    /**
     * Page size: render stops after this many shown rows and steps the pagestart of the paging
     * links by it.
     */
    private int MAXRECORDS = 10;
    /**
     * Names of multi-indexed columns from Utils.getMultiCols, filled by render; each one adds an
     * Open link to the action cell of every row.
     */
    private Vector multicols;
    /**
     * Loaded once for the class and shared by every instance through getIcon.
     */
    private static ImageIcon icon = new ImageIcon(HTMLTableBrowser.class.getResource("/com/beltevex/lyteRAD/ui/icons/widgets/application_form_magnify.png"));

    @Override
    public String getDescription() {
        return "HTMLTableBrowser";
    }

    @Override
    public String getName() {
        return "HTMLTableBrowser";
    }

    @Override
    public HTMLWidgetResponse render(String paramStr) {
        StringBuilder tabledata = new StringBuilder();
        String tablename = null;
        String pagestart = null, search = "", appname = null;
        String fkeycol = null, fkeyvalue = null,groupby=null;


        // The query string is only parsed when it mentions pagestart or search, so a groupby given
        // on its own is ignored. Tokens are split on both '&' and '?'; the search is URL decoded
        // where it is shown and matched, and passed on as given in the paging links.
        if (paramStr != null && !paramStr.isEmpty()
                && (paramStr.contains("pagestart") || paramStr.contains("search"))) {
            //probably from a recbrowser request
            StringTokenizer strtok = new StringTokenizer(paramStr, "&?");
            String token, value, colname;
            try {
                while (strtok.hasMoreTokens()) {
                    token = strtok.nextToken();
                    // Splits at the first '=', so "a=b=c" gives column "a" and value "b=c". A
                    // token without '=' is skipped, and the later tokens are still read.
                    if (token.indexOf("=") < 0) {
                        continue;
                    }
                    value = token.substring(token.indexOf("=") + 1);
                    colname = token.substring(0, token.indexOf("="));
                    //set where we should start displaying records from
                    if (colname.equalsIgnoreCase("pagestart")) {
                        pagestart = value;
                        continue;
                    }
                    //set search
                    if (colname.equalsIgnoreCase("search")) {
                        search = value;
                        continue;
                    }
                    if (colname.equalsIgnoreCase("groupby")) {
                        groupby = value;
                        continue;
                    }
                }
            } catch (Exception e) {
            }
        }

        // Widget parameters are read after the request string, so a PAGESTART parameter overrides
        // a pagestart from the request; unknown parameter names are ignored.
        Iterator itr = widgetParameters.listIterator();
        WidgetParameter param;
        while (itr.hasNext()) {
            //get the table to render from
            param = (WidgetParameter) itr.next();

            Logger.debug(this, param.toString());
            if (param.getName().equalsIgnoreCase("TABLENAME")) {
                tablename = param.getValue().toString();
                continue;
            }
            //set the component id - required for rendering the richview
            if (param.getName().equalsIgnoreCase("COMPID")) {
                compid = param.getValue().toString();
                continue;
            }
            if (param.getName().equalsIgnoreCase("PAGESTART")) {
                pagestart = param.getValue().toString();
                continue;
            }
            if (param.getName().equalsIgnoreCase("APPNAME")) {
                appname = param.getValue().toString();
                continue;
            }
            if (param.getName().equalsIgnoreCase("FKEYCOL")) {
                fkeycol = param.getValue().toString();
                continue;
            }
            if (param.getName().equalsIgnoreCase("FKEYVALUE")) {
                fkeyvalue = param.getValue().toString();
                continue;
            }


        }

        // The handle goes into the field before any row is generated, because generateRowData uses
        // this field rather than looking the table up again.
        table = Table.getHandle(tablename);

        //render the html

        tabledata.append("<SCRIPT language=\"JavaScript\"> function confirmDelete(){return confirm(\"Are you sure you wish to delete this entry?\");}</SCRIPT>");
        // The search box gets the decoded search text and the groupby value so it can show the
        // current state.
        HtmlWidgetUtils.addSearchBox(tablename, tabledata, appname, compid, table, URLDecoder.decode(search, StandardCharsets.UTF_8),groupby);

        //get multi indexed columns
        multicols = Utils.getMultiCols(table);
        RecordsIterator recItr = null;
        Query q = new Query(tablename);
        // A groupby the Query rejects is only logged, and rendering goes on.
        if (groupby != null && !groupby.isEmpty()) {
            try {
                q.setGroupBy(groupby);
            } catch (Exception e) {
                Logger.error(this,"error setting groupby",e);
            }
        }
        // Both foreign-key parameters must be present to filter, and the column's metadata type is
        // passed with the value; a BadMetadataException is only logged and the query still runs.
        if (fkeycol != null && fkeyvalue != null) {
            //add the parameter
            try {
                q.addQueryParameter(fkeycol, fkeyvalue, '=', table.metaData.getColumnType(fkeycol));
            } catch (BadMetadataException ex) {
                Logger.error(this, "error building query", ex);
            }
            // With no search, the filtered query runs here; with a search, the loop below runs it
            // with the extra OR terms.
            if (search == null || search.isEmpty()) {
                recItr = q.execute().getResultsIterator();
            }
        }

        if (search != null && !search.isEmpty()) {
            ArrayList textElements = new ArrayList();
            //get text cols from md of table
            MetaData md = Table.getHandle(tablename).metaData;
            // Search covers every column whose type code is 3, 6, 12 or 9.
            for (int i = 0; i < md.getNumColumns(); i++) {
                if (md.getElement(i).getType() == 3
                        || md.getElement(i).getType() == 6
                        || md.getElement(i).getType() == 12
                        || md.getElement(i).getType() == 9) {
                    textElements.add(md.getElement(i).getName());
                }
            }
            // Each pass adds one OR term to the same query and runs it again, so recItr ends up
            // holding the last run, which has every term. With no matching columns, recItr stays
            // as the foreign-key path left it, possibly null, and no rows are shown.
            for (int i = 0; i < textElements.size(); i++) {
                try {
                    String searchstr = URLDecoder.decode(search, StandardCharsets.UTF_8);
                    // A trailing '*' is added unless one is present, so a search for abc queries
                    // abc* in each column.
                    if (!searchstr.endsWith("*")) {
                        searchstr = searchstr + "*";
                    }
                    q.addQueryParameter(textElements.get(i).toString(), searchstr, '=', Table.getHandle(tablename).metaData.getColumnType(textElements.get(i).toString()), Query.OR_MODE);
                    recItr = q.execute().getResultsIterator();
                } catch (BadMetadataException ex) {
                    Logger.error(this, "error building query", ex);
                }
            }
        } else {
            // Without a search, the query runs once with whatever groupby and foreign-key terms
            // were added.
            recItr = q.execute().getResultsIterator();
        }





        tabledata.append("<div class=\"tablebrowser\"><table id=\"flexme\">");
        //heading columns
        tabledata.append("<thead>");
        tabledata.append("<tr>");
        // Blank header above the action-link column that generateRowData writes first in every
        // row.
        tabledata.append("<th>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</th>");
        // One header per metadata column, in the same order in which generateRowData writes the
        // cells.
        for (int j = 0; j < table.metaData.getNumColumns(); j++) {
            tabledata.append("<th>");
            tabledata.append(table.metaData.getElement(j).getName());
            tabledata.append("</th>");
        }
        tabledata.append("</tr></thead>");

        // recCount counts records read, starting at 1, and startrec is the 1-based first record to
        // show. A record is shown once recCount, raised before the check, exceeds startrec:
        // pagestart 11 skips 10 records and shows the 11th.
        int recCount = 1, startrec = 1, renderedRec = 1;

        boolean isGrouped = q.isGrouped();
        Object currentGroup = null;

        if (pagestart != null && !pagestart.isEmpty()) {
            startrec = Integer.parseInt(pagestart);
        }

        Record rec;
        // A null iterator, left when no query ran, gives a table with headers only.
        while (recItr != null && recItr.hasNext()) {

            try {
                rec = recItr.next();
                //get rec count
                recCount++;

                if (recCount <= startrec) {
                    continue;
                }

                if (isGrouped) {
                    Object groupedItem = rec.get(q.getGroupBy());
                    if (q.isGroupedByDate()) {
                        groupedItem = Utils.getGroupKeyForDate(groupedItem, q);
                    }
                    if (currentGroup == null || !groupedItem.equals(currentGroup)) {
                        currentGroup = groupedItem;

                    }
                }


                // renderedRec counts only rows built without error; a DatabaseException writes an
                // error cell instead and does not use up a place on the page.
                tabledata.append(generateRowData(rec, tablename, appname, compid));
                renderedRec++;

            } catch (DatabaseException ex) {
                Logger.error(this, "error rendering table", ex);
                tabledata.append("<td>error rendering record</td>");
            }
            // renderedRec starts at 1, so with MAXRECORDS at 10 the loop stops after the tenth
            // shown row, leaving recCount at the number of the next record to read.
            if (renderedRec > MAXRECORDS) {
                break;
            }

        }

        tabledata.append("</tr></table></div>");

        // Paging example: on the first page ten rows are shown and recCount ends at 11, so when
        // more rows remain the Next link carries pagestart=11; from pagestart 11, Prev points to
        // 1. Prev appears only when startrec is above MAXRECORDS, so pagestart 1 has none.
        boolean moreRecs = recItr != null && recItr.hasNext();
        if (moreRecs || startrec - MAXRECORDS > 0) {
            tabledata.append("<hr><br>");
            tabledata.append("<div id=\"topmenu\"><ul>");
            if (startrec - MAXRECORDS > 0) {
                tabledata.append("<li><a href=\"");
                // Links get a /appname prefix only when an app name was given; otherwise they
                // start at /compid.
                if (appname != null && !appname.isEmpty()) {
                    tabledata.append("/" + appname);
                }
                tabledata.append("/" + compid + "?pagestart=" + (startrec - MAXRECORDS) + "&search=" + escapeHtml(search) + "\"><span><< Prev</span></a></li>&nbsp;&nbsp;&nbsp;");
                if (moreRecs) {
                    tabledata.append("<li><a href=\"");
                    if (appname != null && !appname.isEmpty()) {
                        tabledata.append("/" + appname);
                    }
                    tabledata.append("/" + compid + "?pagestart=" + recCount + "&search=" + escapeHtml(search) + "\"><span>Next >></span></a></li>");
                }
            } else {
                tabledata.append("<li><a href=\"");
                if (appname != null && !appname.isEmpty()) {
                    tabledata.append("/" + appname);
                }
                tabledata.append("/" + compid + "?pagestart=" + recCount + "&search=" + escapeHtml(search) + "\"><span>Next >></span></a></li>");
            }
            tabledata.append("</ul></div>");
        }

        // Turns the table with id flexme into a flexigrid on the client, using the page's jQuery $
        // function.
        tabledata.append("<SCRIPT language=\"JavaScript\"> $(\"#flexme\").flexigrid();</SCRIPT>");

        HTMLWidgetResponse res = new HTMLWidgetResponse();
        // Every call reports WIDGETRENDERED, even when some rows were replaced by error cells.
        res.response = HTMLWidgetResponse.WIDGETRENDERED;
        res.responseStr = tabledata.toString();




        return res;
    }

    public ImageIcon getIcon() {
        return icon;
    }

    @Override
    public ImageIcon getLargeIcon() {
        // Builds a new icon from the resource path on every call, reaching the resource through
        // the class of Config.NULLOBJ.
        return new ImageIcon(Config.NULLOBJ.getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/search.png"));
    }

    /**
     * Builds one row: an action cell with View, Edit and Delete links keyed by the record's
     * primary key, plus an Open link for each multi-indexed column, then one cell per metadata
     * column. It reads the table and multicols fields set by render, and passes a
     * DatabaseException on to render, which writes an error cell.
     */
    private String generateRowData(Record rec, String tablename, String appname, String compid) throws DatabaseException {
        StringBuilder tabledata = new StringBuilder();
        tabledata.append("<tr>");
        Object obj;
        colorXor = !colorXor;
        // With an app name, every link in this cell also carries an appname parameter.
        if (appname != null && !appname.isEmpty()) {
            tabledata.append("<td><font size=\"-2\"><a class=\"popup\" href=\"/richview?tablename=" + tablename + "&compid=" + compid + "&appname=" + appname);
            tabledata.append("&pkey=" + escapeHtml(rec.get(table.metaData.getKeyColName())) + "\"><font color=\"#47bb60\">View</font></a> <br>");
        } else {
            tabledata.append("<td><font size=\"-2\"><a class=\"popup\" href=\"/richview?tablename=" + tablename + "&compid=" + compid);
            tabledata.append("&pkey=" + escapeHtml(rec.get(table.metaData.getKeyColName())) + "\"><font color=\"#47bb60\">View</font></a> <br>");
        }


        if (appname != null && !appname.isEmpty()) {
            tabledata.append("<font size=\"-2\"><a href=\"/newRec?tablename=" + tablename + "&compid=" + compid + "&appname=" + appname);
        } else {
            tabledata.append("<font size=\"-2\"><a href=\"/newRec?tablename=" + tablename + "&compid=" + compid);
        }
        tabledata.append("&pkey=" + escapeHtml(rec.get(table.metaData.getKeyColName())));
        if (appname != null && !appname.isEmpty()) {
            tabledata.append("\"><font color=\"#47bb60\">Edit</font></a> <br><a href=\"/deleteRec?tablename=" + tablename + "&compid=" + compid + "&appname=" + appname);
        } else {
            tabledata.append("\"><font color=\"#47bb60\">Edit</font></a> <br><a href=\"/deleteRec?tablename=" + tablename + "&compid=" + compid);
        }
        // The Delete link asks for confirmation through the confirmDelete script that render
        // writes at the top of the page.
        tabledata.append("&pkey=" + escapeHtml(rec.get(table.metaData.getKeyColName())) + "\" onclick=\"return confirmDelete();\" ><font color=\"#ff0000\">Delete</font></a>");

        if (multicols.size() > 0) {
            // Each Open link shows the related table in /recbrowser, filtered with fkeycol set to
            // the related key field and fkeyvalue taken from this record's source key column.
            for (int j = 0; j < multicols.size(); j++) {
                tabledata.append("<br><br><a href=\"");
                MultiItemData mid = table.metaData.getMultiItemData(multicols.get(j).toString());
                tabledata.append("/recbrowser?tablename=" + mid.getTablename() + "&compid=" + compid);
                Object keyValue = rec.get(mid.getSrcKey());
                tabledata.append("&fkeyvalue=" + escapeHtml(keyValue.toString()));
                tabledata.append("&fkeycol=" + mid.getKeyField());
                if (appname != null && !appname.isEmpty()) {
                    tabledata.append("&appname=" + appname);
                }
                tabledata.append("\">Open ").append(multicols.get(j).toString() + "</a>");
            }
        }

        tabledata.append("</font></td>");
        for (int j = 0; j < table.metaData.getNumColumns(); j++) {

            tabledata.append("<td>");
            obj = rec.get(table.metaData.getElement(j).getName());

            // A null value gives an empty cell; the closing tag is written here because the one
            // after the switch is skipped.
            if (obj == null) {
                tabledata.append("</td>");
            } else {
                // column type codes
                switch (table.metaData.getElement(j).getType()) {
                    case 3:
                    case 9:


                        String largetxt = obj.toString();

                        // Long text is cut to 128 characters plus " ...", so a 200-character value
                        // shows as 132 characters in the small font. The link checks below see the
                        // cut text, but an http link points to the whole value.
                        if (largetxt.length() > 128) {
                            largetxt = largetxt.substring(0, 128) + " ...";
                        }

                        //smaller font for long text
                        if (largetxt.length() > 40) {
                            tabledata.append("<font size=\"-2\">" + escapeHtml(largetxt) + "</font>");
                        } else {
                            tabledata.append(escapeHtml(largetxt));
                        }
                        //Now parse link info
                        if (largetxt.startsWith("file://")) {
                            largetxt = largetxt.substring(7);
                            largetxt = largetxt.replace('\\', '/'); //swap to / forward slashes
                            tabledata.append(" <font size=\"-2\">[ <a href=\"/fileserver?tablename=" + this.table.getTableName() + "&pkey=" + escapeHtml(rec.get(table.metaData.getKeyColName()).toString()) + "&column=" + table.metaData.getElement(j).getName());
                            tabledata.append("\">Open File ]</a></font>");
                        } else if (largetxt.startsWith("http://")) {
                            tabledata.append(" <font size=\"-2\">[ <a href=\"" + escapeHtml(obj.toString()));
                            tabledata.append("\">Open File ]</a></font>");
                        }
                        break;
                    case 5:
                        // Code 5 values are formatted as dates with Config.lyteRADDF; a NULLOBJ or
                        // String value gives an empty cell.
                        if (obj instanceof NULLOBJ || obj instanceof String) {
                            tabledata.append("");
                        } else if (obj != null) {
                            tabledata.append(Config.lyteRADDF.format((Date) obj));
                        }
                        break;
                    case 11:

                        // The image is not embedded: the cell shows the stored value as a popup
                        // link to /imagewrapper with the component, table, primary key and column
                        // name.
                        String pkey = rec.get(table.metaData.getKeyColName()).toString();
                        String imagecol = table.metaData.getElement(j).getName();

                        tabledata.append("<a class=\"popup\" href=\"/imagewrapper?compid=" + compid + "&tablename=" + table.getTableName() + "&pkey=" + escapeHtml(pkey) + "&imagecol=" + imagecol + "\">" + escapeHtml(obj.toString()) + "</a>");
                        break;
                    case 12:
                        // Code 12 values are linked through /fileserver as names under /cmsfiles/,
                        // together with the table name.
                        tabledata.append("<a href=\"/fileserver?file=/cmsfiles/" + escapeHtml(obj.toString()) + "&tabname=" + tablename + "\">" + escapeHtml(obj.toString()) + "</a>");
                        break;
                    default:
                        // Any other type code shows the value's toString, escaped.
                        tabledata.append(escapeHtml(obj.toString()));
                }
                tabledata.append("</td>");
            }
        }


        return tabledata.toString();
    }

    /**
     * Escapes the five HTML-special characters so values can be used both as text and inside
     * quoted attributes. For example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. A null value
     * becomes "null".
     */
    private static String escapeHtml(Object value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
