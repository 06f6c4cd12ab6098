/*
 * Shows the rich form view of one record: the first row of the configured table whose foreign-key
 * column equals a configured value. render reads 'search' from the request string, then TABLENAME,
 * COMPID, APPNAME, FKEYCOL and FKEYVALUE from the widget parameters. It queries only when both
 * foreign-key parameters are set and search is empty. Otherwise, or when no row matches, the
 * response carries an empty string.
 */
package com.beltevex.lyteRAD.ui.htmlwidgets;

import com.beltevex.lyteRAD.BadMetadataException;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.query.Query;
import com.beltevex.lyteRAD.ui.forms.RichFormView;
import com.beltevex.lyteRAD.ui.widgets.WidgetParameter;
import com.beltevex.lyteRAD.utils.RecordsIterator;

import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;

public class HTMLRichViewer extends AbstractWidget {

    /**
     * Handle for the TABLENAME table, refreshed on every render.
     */
    private Table table;
    private String compid = "";

    @Override
    public HTMLWidgetResponse render(String paramStr) {
        StringBuilder buf = new StringBuilder();
        String tablename = null;
        String search = "";
        String appname = null;
        String fkeycol = null;
        String fkeyvalue = null;
        // The request is parsed only when it contains 'pagestart' or 'search'; splitting on both
        // '&' and '?' lets '?search=abc&pagestart=0' yield 'search' with value 'abc'.
        if (paramStr != null && !paramStr.isEmpty() && (paramStr.contains("pagestart") || paramStr.contains("search"))) {
            StringTokenizer strtok = new StringTokenizer(paramStr, "&?");
            try {
                while (strtok.hasMoreTokens()) {
                    String token = strtok.nextToken();
                    // The value is taken raw, without URL decoding; a token lacking '=' throws at
                    // the next line and the empty catch ends parsing silently.
                    String value = token.substring(token.indexOf("=") + 1);
                    String colname = token.substring(0, token.indexOf("="));
                    if (colname.equalsIgnoreCase("search")) {
                        search = value;
                    }
                }
            } catch (Exception e) {
            }
        }

        Iterator itr = widgetParameters.listIterator();
        while (itr.hasNext()) {
            WidgetParameter param = (WidgetParameter) itr.next();
            Logger.debug(this, param.toString());

            if (param.getName().equalsIgnoreCase("TABLENAME")) {
                tablename = param.getValue().toString();
            } else if (param.getName().equalsIgnoreCase("COMPID")) {
                compid = param.getValue().toString();
            } else if (param.getName().equalsIgnoreCase("APPNAME")) {
                appname = param.getValue().toString();
            } else if (param.getName().equalsIgnoreCase("FKEYCOL")) {
                fkeycol = param.getValue().toString();
            } else if (param.getName().equalsIgnoreCase("FKEYVALUE")) {
                fkeyvalue = param.getValue().toString();
            }

        }
        table = Table.getHandle(tablename);

        RecordsIterator recItr = null;
        Query q = new Query(tablename);
        // Both foreign-key parameters are needed; without them recItr stays null and nothing is
        // rendered.
        if (fkeycol != null && fkeyvalue != null) {
            try {
                // If the column type lookup fails, the error is logged and the query is still
                // executed without this criterion.
                q.addQueryParameter(fkeycol, fkeyvalue, '=', table.metaData.getColumnType(fkeycol));
            } catch (BadMetadataException ex) {
                Logger.error(this, "error building query", ex);
            }
            // A non-empty search suppresses the query, so the response is empty.
            if (search == null || search.isEmpty()) {
                recItr = q.execute().getResultsIterator();
            }
        }
        if (recItr != null && recItr.hasNext()) {
            Record rec = recItr.next();
            RichFormView rfv = RichFormView.getInstance(tablename);
            // Only the first returned record is shown, wrapped in a recordview div.
            buf.append("<div class=\"recordview\">" + rfv.getRichView(rec, false).toString() + "</div>");
        }

        HTMLWidgetResponse res = new HTMLWidgetResponse();
        res.response = 0;
        res.responseStr = buf.toString();
        return res;
    }

    @Override
    public String getDescription() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getName() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public ImageIcon getIcon() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
