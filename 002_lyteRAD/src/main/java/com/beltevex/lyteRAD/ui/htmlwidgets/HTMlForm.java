/*
 * Renders a data-entry form for one table's record, or saves a submitted form back into that
 * table. Widget parameters choose the table (TABLENAME), the component id (COMPID), the app prefix
 * (APPNAME), whether the form posts to the new-record path (RANDOMREC) and which record to prefill
 * (PKEY). When the incoming query string contains Submit, it is split into column=value pairs,
 * converted to the column types and upserted by key, then saved. Otherwise one table row per
 * column is emitted, with the input kind chosen by the column's element type. Each field is named
 * after its column, and hidden fields carry an underscore prefix so the save path skips them. The
 * `table` field is reassigned on every render call.
 */
package com.beltevex.lyteRAD.ui.htmlwidgets;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Element;
import com.beltevex.lyteRAD.LinkElement;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.NULLOBJ;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.ui.widgets.WidgetParameter;
import com.beltevex.lyteRAD.utils.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;

public class HTMlForm extends AbstractWidget {

    private Table table;
    /**
     * Linked tables with more records than this get a free-text input instead of a drop-down, e.g.
     * 51 records gives a text box.
     */
    private int MAXCHOICES = 50;
    private static String dtstr = "";
    private static ImageIcon icon;

    static {
        icon = new ImageIcon(HTMlForm.class.getResource("/com/beltevex/lyteRAD/ui/icons/widgets/application_form_add.png"));
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1, and no zero padding is added, so 5 March
        // yields "5.3." followed by the year.
        dtstr = "" + cal.get(Calendar.DAY_OF_MONTH) + "." + (cal.get(Calendar.MONTH) + 1) + "." + cal.get(Calendar.YEAR);
    }

    @Override
    public String getDescription() {
        return "HTMLForm";
    }

    @Override
    public String getName() {
        return "HTMLForm";
    }

    @Override
    public String render(String paramStr) {
        StringBuilder tabledata = new StringBuilder();
        String tablename = null;
        String compid = null;
        String appname = "";
        String randomRec = "";
        String pkey = "";
        // Parameter names match case-insensitively, and a repeated name overwrites the earlier
        // value; tablename and compid stay null when absent, while the other three default to
        // empty strings.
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
            } else if (param.getName().equalsIgnoreCase("RANDOMREC")) {
                randomRec = param.getValue().toString();
            } else if (param.getName().equalsIgnoreCase("PKEY")) {
                pkey = param.getValue().toString();
            }
        }
        // The substring Submit, which the generated submit button sends, selects the save path;
        // any other input, including null or empty, draws the form.
        if (paramStr != null && !paramStr.isEmpty() && paramStr.contains("Submit")) {
            try {
                table = Table.getHandle(tablename);
                StringTokenizer strtok = new StringTokenizer(paramStr, "&");
                // Starting from a default-filled empty record keeps defaults for columns absent
                // from the post, such as an unchecked checkbox, which browsers do not send.
                Record rec = table.createEmptyRec();
                rec.fillDefaults();
                while (strtok.hasMoreTokens()) {
                    String token = strtok.nextToken();
                    String value = "";
                    // The guard leaves value empty when '=' is the last character, e.g. "note="
                    // gives "". A token with no '=' passes the guard (-1 + 1 = 0), but
                    // substring(0, -1) on the next line throws, and the catch below reports the
                    // failure.
                    if (token.indexOf("=") + 1 < token.length()) {
                        value = token.substring(token.indexOf("=") + 1);
                    }
                    String colname = token.substring(0, token.indexOf("="));
                    // Skips the submit button and the hidden _tablename, _appname and _compid
                    // fields, which are not table columns.
                    if (colname.equalsIgnoreCase("submit") || colname.startsWith("_")) {
                        continue;
                    }
                    Logger.debug(this, colname + " = " + value);
                    Object obj = Utils.getObjFromString(table.metaData.getColumnType(colname), value);
                    rec.set(colname, obj);
                }
                // Upserts by the key column's value: an existing key is updated in place,
                // otherwise the record is appended, and save runs after either branch.
                if (table.recExists(rec.get(table.metaData.getKeyColName()))) {
                    table.updateRecord(rec.get(table.metaData.getKeyColName()), rec);
                } else {
                    table.addRecord(rec);
                }
                table.save();
                tabledata.append("Record added succesfully<br><br><a href=\"/\">Home</a><br><br>");
            } catch (Exception ex) {
                Logger.error(this, "error adding record", ex);
                // Any exception from parsing, type conversion or saving ends here, and its message
                // is HTML-escaped before it is echoed into the page.
                tabledata.append("Failed to add record<br><br>" + escapeHtml(ex.getMessage()) + "<br><br><a href=\"/\">Home</a><br><br>");
            }

        } else {
            table = Table.getHandle(tablename);
            Record recToBeEdited = null;
            // With no PKEY every field starts blank or at its per-type default; with one, the
            // stored record prefills the fields.
            if (!pkey.isEmpty()) {
                recToBeEdited = table.getRecord(pkey);
            }
            // Builds the action path: RANDOMREC gives "/newRec/<compid>", otherwise a non-empty
            // appname gives e.g. "/crm/3" for app crm and compid 3, otherwise just "/3".
            tabledata.append("<form name=\"record\" method=\"post\" action=\"");
            if (!randomRec.isEmpty()) {
                tabledata.append("/newRec");
            } else if (appname != null && !appname.isEmpty()) {
                tabledata.append("/" + appname);
            }
            tabledata.append("/" + compid + "\">");
            tabledata.append("<table class=\"browselist\">");
            for (int j = 0; j < table.metaData.getNumColumns(); j++) {
                // Each column has its own try, so a failing column is logged and skipped while the
                // rest of the form still renders; anything already appended for that column stays
                // in the output.
                try {
                    Element element = table.metaData.getElement(j);
                    tabledata.append("<tr class=\"row\">");
                    tabledata.append("<td><b>");
                    String colname = element.getName();
                    tabledata.append(colname);
                    tabledata.append("</b></td>");
                    tabledata.append("<td>");
                    Iterator lnitr = null;
                    // This first switch opens the input tag by element type, and the second switch
                    // below closes it with attributes and content, so the two must agree on each
                    // type's tag.
                    switch (element.getType()) {
                        case 6: // linked table column
                            LinkElement link = (LinkElement) element;
                            String tabname = link.getLinkTable();
                            String fieldname = link.getLinkField();
                            // All link values are fetched first and then dropped when the linked
                            // table exceeds MAXCHOICES; a null lnitr tells the second switch to
                            // emit a text input.
                            lnitr = Utils.getAllValuesForColumn(tabname, fieldname, true, link.getDisplayField());
                            if (Table.getHandle(tabname).getRecCount() > MAXCHOICES) {
                                lnitr = null;
                                tabledata.append("<input type=\"text\" name=\"");
                            } else {
                                tabledata.append("<select name=\"");
                            }
                            break;
                        case 4: // checkbox
                            tabledata.append("<input type=\"checkbox\" name=\"");
                            break;
                        case 9: // multi-line text
                            tabledata.append("<textarea name=\"");
                            break;
                        default:
                            tabledata.append("<input type=\"text\" name=\"");
                            break;
                    }

                    // The name attribute is the raw column name, which the save path reads back as
                    // colname.
                    tabledata.append(colname);
                    switch (element.getType()) {
                        case 9: // multi-line text
                            if (recToBeEdited != null) {
                                tabledata.append("\" cols=\"40\" rows=\"4\">" + escapeHtml(recToBeEdited.get(colname)) + "</textarea>");
                            } else {
                                tabledata.append("\" cols=\"40\" rows=\"4\" value=\"\"></textarea>");
                            }
                            break;
                        case 4: // checkbox
                            // Checked only when the stored value's string form parses as true
                            // (case-insensitive "true"); the submitted value is always "true".
                            if (recToBeEdited != null && Boolean.parseBoolean(String.valueOf(recToBeEdited.get(colname)))) {
                                tabledata.append("\" value=\"true\" checked>");
                            } else {
                                tabledata.append("\" value=\"true\">");
                            }
                            break;
                        case 5: // date, defaults to today
                            // A Date is formatted with Config.lyteRADDF and NULLOBJ gives an empty
                            // field; any other stored type leaves dateStr null, which concatenates
                            // as the text "null". New records get today's date as day.month.year.
                            if (recToBeEdited != null) {
                                String dateStr = null;
                                Object obj = recToBeEdited.get(element.getName());
                                if (obj instanceof java.util.Date) {
                                    dateStr = Config.lyteRADDF.format(recToBeEdited.get(element.getName()));
                                } else if (obj instanceof NULLOBJ) {
                                    dateStr = "";
                                }

                                tabledata.append("\" size=\"40\" value=\"" + dateStr + "\">");
                            } else {
                                Calendar cal = Calendar.getInstance();
                                String today = "" + cal.get(Calendar.DAY_OF_MONTH) + "." + (cal.get(Calendar.MONTH) + 1) + "." + cal.get(Calendar.YEAR);
                                tabledata.append("\" size=\"40\" value=\"" + today + "\">");
                            }
                            break;
                        case 8: // read-only key, new records get the next sequence number
                            tabledata.append("\" size=\"40\"");
                            // New records show the table's next sequence number read-only, so the
                            // key is fixed before the upsert.
                            if (recToBeEdited != null) {
                                tabledata.append("value=\"" + escapeHtml(recToBeEdited.get(colname)) + "\" READONLY>");
                            } else {
                                tabledata.append("value=\"" + table.getNextSeqNo() + "\" READONLY>");
                            }
                            break;
                        case 6: // linked table column
                            if (lnitr == null) {
                                if (recToBeEdited != null) {
                                    tabledata.append("\" size=\"40\" value=\"" + escapeHtml(recToBeEdited.get(colname)) + "\">");
                                } else {
                                    tabledata.append("\" size=\"40\" value=\"\">");
                                }
                            } else {
                                tabledata.append("\">");
                                while (lnitr.hasNext()) {
                                    String val = lnitr.next().toString();
                                    tabledata.append("<option value=\"");
                                    tabledata.append(escapeHtml(val));
                                    // The option is preselected when it matches the stored value's
                                    // string case-insensitively.
                                    if (recToBeEdited != null && recToBeEdited.get(colname).toString().equalsIgnoreCase(val)) {
                                        tabledata.append("\" selected=\"selected\">");
                                    } else {
                                        tabledata.append("\">");
                                    }
                                    tabledata.append(escapeHtml(val));
                                    tabledata.append("</option>");
                                }
                                tabledata.append("</select>");
                                // Adds a link to create a record in the linked table, passing
                                // compid and, when set, appname on the query string.
                                tabledata.append(" &nbsp;&nbsp;&nbsp;<small><a href=\"/newRec?tablename=" + ((LinkElement) element).getLinkTable() + "&compid=" + compid);
                                if (!appname.isEmpty()) {
                                    tabledata.append("&appname=" + appname);
                                }
                                tabledata.append("\">new " + element.getName().toLowerCase());
                                tabledata.append("</small></a>");
                            }
                            break;

                        // Type 11 always renders an empty read-only field, even when editing.
                        case 11: // read-only, left empty
                            tabledata.append("\" size=\"40\"");
                            tabledata.append("value=\"\" READONLY>");
                            break;

                        default:
                            if (recToBeEdited != null) {
                                tabledata.append("\" size=\"40\" value=\"" + escapeHtml(recToBeEdited.get(colname)) + "\">");
                            } else {
                                tabledata.append("\" size=\"40\" value=\"\">");
                            }
                            break;
                    }
                    tabledata.append("</td>");
                    tabledata.append("</tr>");
                } catch (Exception ex) {
                    Logger.error(this, "error encoding text", ex);
                }
            }
            // These hidden fields carry the table, app and component back on submit; their
            // underscore prefix keeps them out of the record.
            tabledata.append("<tr><td></td><td><input type=\"submit\"name=\"Submit\" value=\"Submit\"></td></tr></table><input type=\"hidden\" name=\"_tablename\" value=\"" + tablename + "\">");
            tabledata.append("<input type=\"hidden\" name=\"_appname\" value=\"" + appname + "\">");
            tabledata.append("<input type=\"hidden\" name=\"_compid\" value=\"" + compid + "\"></form>");
        }
        return tabledata.toString();
    }

    public ImageIcon getIcon() {
        return icon;
    }

    /**
     * String.valueOf turns null into "null", and five characters are replaced, e.g. a<b & "c"
     * becomes a&lt;b &amp; &quot;c&quot;.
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
                default: sb.append(c); break;
            }
        }
        return sb.toString();
    }
}
