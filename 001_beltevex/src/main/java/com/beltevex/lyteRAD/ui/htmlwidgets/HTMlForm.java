/*
 * Renders an HTML form for adding or editing one record of a table. When the posted parameter
 * string contains Submit, it stores the posted values back into that table instead. Both paths
 * start from the widget parameters, which give the table, component id, application, optional
 * record key and heading text. The form path walks the table's column metadata once, picks an
 * input control for each column type, and routes each field into either its visual group's snippet
 * or a generic Basic Information block, then joins these into one page. The submit path decodes
 * the URL-encoded body into a fresh record, updates or adds it by key, and saves the table.
 */
package com.beltevex.lyteRAD.ui.htmlwidgets;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Element;
import com.beltevex.lyteRAD.LinkElement;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.NULLOBJ;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.ui.VisualGroup;
import com.beltevex.lyteRAD.ui.forms.FormProperties;
import com.beltevex.lyteRAD.ui.widgets.WidgetParameter;
import com.beltevex.lyteRAD.utils.Utils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;

public class HTMlForm extends AbstractWidget {

	/**
	 * Set on each render from the TABLENAME parameter and read by both the form path and the
	 * submit path.
	 */
	private Table table;

	/**
	 * Link columns whose target table holds more records than this get a free-text input instead
	 * of a drop-down; with 50, a target of 51 records gets a text box.
	 */
	private int MAXCHOICES = 50;

	private static String dtstr = "";

	private static ImageIcon icon = new ImageIcon(
			HTMlForm.class
					.getResource("/com/beltevex/lyteRAD/ui/icons/widgets/application_form_add.png"));

	static {
		Calendar cal = Calendar.getInstance();
		dtstr = "" + cal.get(Calendar.DATE) + "." + (cal.get(Calendar.MONTH) + 1) + "."
				+ cal.get(Calendar.YEAR);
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
	public HTMLWidgetResponse render(String paramStr) {

		// highlight the container of the focused input field
		StringBuilder tabledata = new StringBuilder();

		// Emitted first, so it heads every response including the submit result; it adds the
		// curFocus class to the parent of the focused input, textarea or select and removes it on
		// blur.
		tabledata
				.append("<script type=\"text/javascript\">"
						+ "$(document).ready(function(){\n"
						+ "$(\"input\").focus(function() {\n"
						+ "$(this).parent().addClass(\"curFocus\")\n"
						+ "});\n"
						+ "$(\"input\").blur(function() {\n"
						+ "$(this).parent().removeClass(\"curFocus\")\n"
						+ "});"
						+ "$(\"textarea\").focus(function() {\n"
						+ "$(this).parent().addClass(\"curFocus\")\n"
						+ "});\n"
						+ "$(\"textarea\").blur(function() {\n"
						+ "$(this).parent().removeClass(\"curFocus\")\n"
						+ "});"
						+ "$(\"select\").focus(function() {\n"
						+ "$(this).parent().addClass(\"curFocus\")\n"
						+ "});\n"
						+ "$(\"select\").blur(function() {\n"
						+ "$(this).parent().removeClass(\"curFocus\")\n"
						+ "});"
						+ "});"
						+ "</script>\n");

		String tablename = null, compid = null, appname = "", randomRec = "", pkey = "", displaytext = null;
		// Parameter names match case-insensitively, a name given twice keeps its last value, and
		// unknown names are ignored.
		Iterator itr = widgetParameters.listIterator();
		HTMLWidgetResponse res = new HTMLWidgetResponse();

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
			} else if (param.getName().equalsIgnoreCase("DISPLAYTEXT")) {
				displaytext = param.getValue().toString();
			}
		}

		// Any request whose parameter string lacks the text Submit gets the form; the form's
		// submit button is named Submit, so a posted form carries it.
		if (paramStr == null || paramStr.isEmpty()
				|| !paramStr.contains("Submit")) {
			table = Table.getHandle(tablename);
			Record recToBeEdited = null;
			// An empty PKEY means a new record; otherwise the record is loaded so its values
			// prefill the inputs.
			if (!pkey.isEmpty()) {
				recToBeEdited = table.getRecord(pkey);
			}
			tabledata.append("<div class=\"inputarea\">");
			tabledata.append("<h2>");

			// Without DISPLAYTEXT the heading is New or Editing followed by a label built from the
			// table name.
			if (displaytext == null) {
				if (pkey.isEmpty()) {
					tabledata.append("New ");
				} else {
					tabledata.append("Editing ");
				}

				tabledata
						.append(Utils.constructLabel(table.getTableName())
								+ "</h2><hr>");
			} else {
				tabledata.append(displaytext + "</h2><hr>");
			}

			tabledata.append("<form name=\"record\" method=\"post\" action=\"");

			// The action is /newRec/<compid> when RANDOMREC is set, else /<appname>/<compid>, or
			// /<compid> when appname is empty; for example appname crm and compid 3 give /crm/3.
			if (!randomRec.isEmpty()) {
				tabledata.append("/newRec");
			} else {
				if (appname != null && !appname.isEmpty()) {
					tabledata.append("/" + appname);
				}
			}
			tabledata.append("/" + compid + "\"");

			boolean fileUpload = false;
			boolean imageUpload = false;

			// One file or image column is enough to switch the form to multipart encoding, so the
			// browser sends file contents.
			for (int i = 0; i < table.metaData.getNumColumns(); i++) {

				// file column
				if (table.metaData.getElement(i).getType() == 12) {
					fileUpload = true;
				}

				// image column
				if (table.metaData.getElement(i).getType() == 11) {
					imageUpload = true;
				}
			}

			if (fileUpload || imageUpload) {
				tabledata.append(" enctype=\"multipart/form-data\">");
			} else {
				tabledata.append(">");
			}

			// These hidden field names start with an underscore, which the submit path skips when
			// copying values into the record.
			tabledata.append("<input type=\"hidden\" name=\"_tablename\" value=\""
					+ tablename + "\">");
			tabledata.append("<input type=\"hidden\" name=\"_appname\" value=\""
					+ appname + "\">");
			tabledata.append("<input type=\"hidden\" name=\"_compid\" value=\""
					+ compid + "\">");

			VisualGroup vGroup = null;
			FormProperties formProperties = FormProperties
					.getInstance(tablename);

			// resetUI is called before the field loop writes into any group's snippet.
			vGroup = formProperties.getVisualGroups();
			vGroup.resetUI();
			// fullPage keeps the builder holding the script, heading and form start, because
			// tabledata is repointed for each field at a group snippet or at genericGroup.
			StringBuilder fullPage = tabledata;
			StringBuilder genericGroup = new StringBuilder();
	
			genericGroup.append("<h3>Basic Information</h3><hr>");
			for (int j = 0; j < table.metaData.getNumColumns(); j++) {
				try {
					Element element = table.metaData.getElement(j);
					// Fields in a visual group are written into that group's snippet builder;
					// fields without a group, or whose group returns no snippet, fall into
					// genericGroup.
					if (vGroup.contains(element.getName())) {
						tabledata = vGroup
								.getGetHTMLSnippetForGroup(element.getName());
						Logger.debug(this, "[" + element.getName() + " " + j + "]-->"
								+ tabledata);
						if (tabledata == null) {
							tabledata = genericGroup;
						}
					} else {
						tabledata = genericGroup;
					}
					tabledata.append("<div class=\"single-field\">");
					tabledata.append("<label>");
					String colname = element.getName();
					tabledata.append(Utils.constructLabel(colname));
					tabledata.append("</label><br>");

					Iterator lnitr = null;

					// The first switch opens the control and stops right after name=", so the
					// column name can follow; the second switch finishes the tag with the value
					// for the same type.
					switch (element.getType()) {
					case 6: // link to another table
						LinkElement link = (LinkElement) element;
						String tabname = link.getLinkTable();
						String fieldname = link.getLinkField();
						lnitr = Utils.getAllValuesForColumn(tabname, fieldname,
								true, link.getDisplayField());
						// Clearing lnitr makes the second switch take its text-input branch for
						// large link tables.
						if (Table.getHandle(tabname).getRecCount() > MAXCHOICES) {
							lnitr = null;
							tabledata.append("<input type=\"text\" name=\"");
						} else {
							tabledata.append("<select name=\"");
						}
						break;
					case 12: // file
						tabledata.append("<input type=\"file\" name=\"");
						break;
					case 11: // image
						// Image inputs are named image_ plus the column name.
						tabledata.append("<input type=\"file\" name=\"image_");
						break;
					case 4: // boolean
						tabledata.append("<input type=\"checkbox\" name=\"");
						break;
					case 9: // long text
						tabledata.append("<textarea name=\"");
						break;
					default:
						tabledata.append("<input type=\"text\" name=\"");
						break;
					}
					tabledata.append(colname);
					switch (element.getType()) {
					// The checkbox always submits true; it is pre-checked only when the stored
					// value's text equals true, ignoring case.
					case 4:
						if (recToBeEdited != null) {
							tabledata.append("\" value=\"true\""
									+ ("true".equalsIgnoreCase(String.valueOf(recToBeEdited.get(colname))) ? " checked" : "") + ">");
						} else {
							tabledata.append("\" value=\"true\">");
						}
						break;
					case 5: // date
						// A stored Date is shown in Config.lyteRADDF format, and a NULLOBJ, the
						// database null, is shown as empty.
						if (recToBeEdited != null) {
							String dateStr = null;
							Object obj = recToBeEdited.get(element.getName());
							if (obj instanceof Date) {
								dateStr = Config.lyteRADDF.format(recToBeEdited
										.get(element.getName()));
							} else if (obj instanceof NULLOBJ) {// null in db
								dateStr = "";
							}
							tabledata.append("\" size=\"40\" value=\""
									+ escapeHtml(dateStr) + "\">");
						} else {
							// New records default to today as day.month.year without padding;
							// Calendar.MONTH is zero-based, hence the +1, so month index 2 prints
							// as 3.
							Calendar cal = Calendar.getInstance();
							tabledata.append("\" size=\"40\" value=\""
									+ cal.get(Calendar.DATE) + "." + (cal.get(Calendar.MONTH) + 1) + "."
									+ cal.get(Calendar.YEAR) + "\">");
						}
						break;
					case 6:
						// With a drop-down, each linked value becomes an option, and the one equal
						// to the stored value (ignoring case) is preselected; a link after the
						// select opens /newRec for the linked table with the same compid and
						// appname.
						if (lnitr != null) {
							tabledata.append("\">");
							while (lnitr.hasNext()) {
								String val = lnitr.next().toString();
								tabledata.append("<option value=\"");
								tabledata.append(escapeHtml(val));
								if (recToBeEdited != null
										&& recToBeEdited.get(colname)
												.toString().equalsIgnoreCase(
														val)) {
									tabledata
											.append("\" selected=\"selected\">");
								} else {
									tabledata.append("\">");
								}
								tabledata.append(escapeHtml(val));
								tabledata.append("</option>");
							}
							tabledata.append("</select>");
							tabledata
									.append(" &nbsp;&nbsp;&nbsp;<small><a href=\"/newRec?tablename="
											+ ((LinkElement) element)
													.getLinkTable());
							tabledata.append("&compid=" + compid);

							if (!appname.isEmpty()) {
								tabledata.append("&appname=" + appname);
							}

							tabledata.append("\">new "
									+ element.getName().toLowerCase());
							tabledata.append("</small></a>");

						} else {
							if (recToBeEdited != null) {
								tabledata.append("\" size=\"40\" value=\""
										+ escapeHtml(recToBeEdited.get(colname)) + "\">");
							} else {
								tabledata.append("\" size=\"40\" value=\"\">");
							}
						}
						break;
					case 8: // generated sequence number
						// Sequence fields are read-only: an edited record shows its stored number
						// and a new record shows table.getNextSeqNo().
						tabledata.append("\" size=\"40\"");
						if (recToBeEdited != null) {
							tabledata.append("value=\""
									+ escapeHtml(recToBeEdited.get(colname)) + "\" READONLY>");
						} else {
							tabledata.append("value=\""
									+ table.getNextSeqNo() + "\" READONLY>");
						}
						break;
					case 9:
						if (recToBeEdited != null) {
							// The stored text goes between the textarea tags, not into a value
							// attribute.
							tabledata.append("\" cols=\"40\" rows=\"4\">"
									+ escapeHtml(recToBeEdited.get(colname)) + "</textarea>");
						} else {
							tabledata
									.append("\" cols=\"40\" rows=\"4\" value=\"\"></textarea>");
						}
						break;
					case 11:
						// Image inputs are always emitted with an empty value.
						tabledata.append("\" size=\"40\"");
						tabledata.append(" value=\"\">");
						break;
					default:
						if (recToBeEdited != null) {
							tabledata.append("\" size=\"40\" value=\""
									+ escapeHtml(recToBeEdited.get(colname)) + "\">");
						} else {
							tabledata.append("\" size=\"40\" value=\"\">");
						}
						break;
					}
					tabledata.append("<br>");
					tabledata.append("</div>\n");

				} catch (Exception ex) {
					Logger.error(this, "error encoding text", ex);
				}
			}
			// Group snippets are appended in group order before the generic block, so grouped
			// fields appear above Basic Information; null snippets are skipped.
			if (vGroup.groupsSize() > 0) {
				for (int i = 0; i < vGroup.groupsSize(); i++) {
					StringBuilder snippet = vGroup.getGroupSnippet(i);
					Logger.debug(this, "[" + i + "]->" + snippet);
					if (snippet != null) {
						fullPage.append(snippet);
					}
				}
			}
			fullPage.append(genericGroup);
			// tabledata points back at the full page, so the submit button and the final
			// responseStr both use it.
			tabledata = fullPage;

			tabledata
					.append("<hr><input type=\"submit\" name=\"Submit\" value=\"Submit\"></form>");
			// 0 marks a rendered form; the submit path sets 1 on success.
			res.response = 0;
		} else {
			try {
				table = Table.getHandle(tablename);
				// process user input
				StringTokenizer strtok = new StringTokenizer(paramStr, "&");

				// The record starts from defaults, so columns absent from the post keep their
				// default values.
				Record rec = table.createEmptyRec();
				rec.fillDefaults();
				while (strtok.hasMoreTokens()) {
					String token = strtok.nextToken();
					String value = "";
					// The value is everything after the first =; a token like city= ends in = and
					// keeps the empty value. A token with no = makes the substring below throw,
					// which the outer catch reports as a failed add.
					if (token.indexOf("=") + 1 < token.length()) {
						value = token.substring(token.indexOf("=") + 1);
						value = URLDecoder
								.decode(value, "ISO-8859-1");
					}
					String colname = token.substring(0, token.indexOf("="));
					// The submit button and the underscore-prefixed hidden fields are not columns.
					if (colname.equalsIgnoreCase("submit")
							|| colname.startsWith("_")) {
						continue;
					}
					Logger.info(this, colname + " = " + value);
					// Each string is converted to its column's type before being set.
					Object obj = Utils.getObjFromString(table.metaData
							.getColumnType(colname), value);
					rec.set(colname, obj);
				}
				// The record is updated when its key column value already exists and added
				// otherwise, so one form serves both edit and create; the table is saved in both
				// cases.
				if (table.recExists(rec.get(table.metaData.getKeyColName())))
					table.updateRecord(rec.get(table.metaData.getKeyColName()),
							rec);
				else
					table.addRecord(rec);
				table.save();
				tabledata
						.append("<center><div class=\"success\">Record added succesfully</div></center>");
				res.response = 1;
			} catch (Exception ex) {
				// Any failure in parsing, conversion or saving returns the escaped exception
				// message after the script block, with a link home; response is not set here.
				Logger.error(this, "error adding record", ex);
				tabledata.append("Failed to add record<br><br>"
						+ escapeHtml(ex.getMessage()) + "<br><br><a href=\"/\">Home</a><br><br>");
			}

		}

		res.responseStr = tabledata.toString();
		return res;
	}

	/**
	 * Replaces the five HTML-special characters with entities so values and messages can sit
	 * inside attributes and text; for example a"b becomes a&quot;b. The value goes through
	 * String.valueOf, so null yields the text null.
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

    public ImageIcon getIcon()
    {
        return icon;
    }

    @Override
	public ImageIcon getLargeIcon() {
		// The large icon is loaded anew on every call, through the class of Config.NULLOBJ, while
		// getIcon returns one static icon shared by all instances.
		return new ImageIcon(Config.NULLOBJ
				.getClass().getResource(
						"/com/beltevex/lyteRAD/ui/icons/widgets/add-item.png"));
	}

}
