/*
 * Builds the HTML for a search and group-by form and appends it to a caller-supplied buffer. The
 * group-by choices come from the table's column metadata. Any active search term is HTML-escaped
 * before it is echoed back.
 */
package com.beltevex.lyteRAD.ui.htmlwidgets;

import com.beltevex.lyteRAD.Table;

public class HtmlWidgetUtils {

    /**
     * Appends a GET form whose action is "/appname/compid", or just "/compid" when appname is null
     * or empty; for example appname "crm" and compid "3" give "/crm/3". The drop-down offers
     * "None" plus each column name, trimmed, and submits the form as soon as the choice changes.
     */
    public static void addSearchBox(String tablename,StringBuilder tabledata, String appname, String compid, Table table, String search, String groupby) {
        tabledata.append("<div class=\"searchbox\"><form name=\"search\" method=\"get\" action=\"");
        if (appname != null && !appname.isEmpty()) {
            tabledata.append("/" + appname);
        }
        tabledata.append("/" + compid + "\">");
        tabledata.append("Group By <select name=\"groupby\" style=\"color:#666666;width:210px;margin:10px 5px 5px 0;\" onchange=\"this.form.submit();\">");
        tabledata.append("<option value=\"None\">None</option>");
        for (int i = 0; i < table.metaData.getNumColumns(); i++) {
            String colname = table.metaData.getElement(i).getName();
            if (colname != null) {
                colname = colname.trim();
            }
            tabledata.append("<option value=\"" + colname + "\"");
            // Matching is case-insensitive, so groupby "STATUS" preselects a column named
            // "status".
            if (groupby != null && !groupby.isEmpty() && colname.equalsIgnoreCase(groupby)) {
                tabledata.append(" selected=\"selected\"");
            }
            tabledata.append(">" + colname + "</option>");
        }
        tabledata.append("</select><br>");

        // The text field always starts empty; the current term appears only in the notice below.
        tabledata.append("<input type=\"text\" name=\"search\" size=\"40\" value=\"\"><input type=\"submit\" name=\"Submit\" value=\"Search\">");

        // The clear link points at the bare action path with no query string, so following it
        // drops both the search and groupby parameters.
        if (search != null && !search.isEmpty()) {
            tabledata.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<i>Showing Results for " + escapeHtml(search) + "*</i> &nbsp;&nbsp;&nbsp;<a href=\"");
            if (appname != null && !appname.isEmpty()) {
                tabledata.append("/" + appname);
            }
            tabledata.append("/" + compid + "\">");
            tabledata.append("<small>Clear Search Filter</small></a>");
        }

        tabledata.append("</form></div>");
    }

    // escapes user supplied text before it is echoed into the page
    private static String escapeHtml(String text) {
        // Each of the five characters is replaced by its entity and everything else is copied, so
        // `a<b & "c"` becomes `a&lt;b &amp; &quot;c&quot;`. The text must be non-null, because its
        // length is read first; the only caller checks that.
        StringBuilder out = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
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
