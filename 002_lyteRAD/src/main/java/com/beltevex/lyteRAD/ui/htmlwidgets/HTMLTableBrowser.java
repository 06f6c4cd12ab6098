/*
 * Renders a database table as a paged HTML browse list with a search form, Edit and Delete links
 * per row, and links into related tables. render first reads pagestart and search from the request
 * string, then the widget parameters, and picks the records: all of them, those matching a
 * foreign-key value, or a search over the text columns. It emits a header row plus at most
 * MAXRECORDS data rows through generateRowData. That method reads the table and multicols fields,
 * which render sets first, so it depends on render having run.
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

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;

public class HTMLTableBrowser extends AbstractWidget {
    private boolean colorXor=true;  
    /**
     * Set by render and read by generateRowData for metadata, key column and table name.
     */
    private Table table;
    /**
     * Only overwritten when a COMPID parameter is present, so an earlier value carries over
     * between renders.
     */
    private String compid="";
    /**
     * Rows per page, and also the step used to compute the Prev link's pagestart.
     */
    private int MAXRECORDS=10;
    /**
     * Multi-item column names from Utils.getMultiCols; each one adds an "Open" link to every row.
     */
    private  Vector multicols;
    private static ImageIcon icon;
    
    static {
        icon = new ImageIcon(HTMLTableBrowser.class.getResource("/com/beltevex/lyteRAD/ui/icons/widgets/application_form_magnify.png"));        
    }        
      
    public String getDescription() {
        return "HTMLTableBrowser";
    }
    
    public String getName() {
        return "HTMLTableBrowser";
    }
    
    public String render(String paramStr) {  
        StringBuilder tabledata = new StringBuilder();        
        String tablename=null;
        String pagestart=null;
        // Defaults to empty so the search branch runs only when a value was supplied.
        String search="";
        String appname=null;
        String fkeycol=null;
        String fkeyvalue=null;
        // Request parameters are parsed only when paramStr mentions pagestart or search. A token
        // without '=' is skipped, and the later tokens are still read.
        if (paramStr != null && !paramStr.isEmpty() && (paramStr.contains("pagestart") || paramStr.contains("search"))) {
            StringTokenizer strtok=new StringTokenizer(paramStr, "&");
            try    {
                while(strtok.hasMoreTokens()) {
                    String token=strtok.nextToken();
                    if(token.indexOf("=")<0) {
                        continue;
                    }
                    String value = token.substring(token.indexOf("=")+1);
                    String colname = token.substring(0, token.indexOf("="));
                    if(colname.equalsIgnoreCase("pagestart")) {
                        pagestart=value;
                    }
                    else if(colname.equalsIgnoreCase("search")) {
                        search=value;
                    }
                }
            }
            catch (Exception e)    {
            }
        }
        Iterator itr = widgetParameters.listIterator();
        while(itr.hasNext()) {
            WidgetParameter param = (WidgetParameter)itr.next();
            Logger.debug(this, param.toString());
            if(param.getName().equalsIgnoreCase("TABLENAME"))  {
                tablename=param.getValue().toString();
            } else if(param.getName().equalsIgnoreCase("COMPID"))  {
                compid=param.getValue().toString();
            }
            else if(param.getName().equalsIgnoreCase("PAGESTART"))  {
                // Widget parameters are read after the request string, so a PAGESTART parameter
                // overrides a pagestart from the request.
                pagestart=param.getValue().toString();
            }
            else if(param.getName().equalsIgnoreCase("APPNAME"))  {
                appname=param.getValue().toString();
            }            
            else if(param.getName().equalsIgnoreCase("FKEYCOL"))  {
                fkeycol=param.getValue().toString();
            }
            else if(param.getName().equalsIgnoreCase("FKEYVALUE"))  {
                fkeyvalue=param.getValue().toString();
            }            
        }
        // Defines confirmDelete, which every row's Delete link calls in its onclick.
        tabledata.append("<SCRIPT language=\"JavaScript\"> function confirmDelete(){return confirm(\"Are you sure you wish to delete this entry?\");} </SCRIPT>");
        // The GET form submits search=... to /appname/compid or /compid, and that value comes back
        // in paramStr on the next render.
        tabledata.append("<table width=\"100%\" class=\"toolbar\"><tr><td align=\"left\"><form name=\"search\" method=\"get\" action=\"");
        if(appname!=null && !appname.isEmpty())
            tabledata.append("/"+appname);
        tabledata.append(("/"+compid+"\"><input type=\"text\" name=\"search\" size=\"40\" value=\"\">")+
        "<input type=\"submit\""+
        "name=\"Submit\" value=\"Search\"></form>"+
        "</td></tr></table>");
        // Stored in the field so generateRowData can reach the metadata.
        table=Table.getHandle(tablename);
        multicols=Utils.getMultiCols(table);
        // Iterator over every record; it is replaced below when a foreign-key or search query
        // runs.
        RecordsIterator recItr = table.getRecordsIterator();
        Query q=null;
        // With both FKEYCOL and FKEYVALUE, an equality condition on that column is added. It is
        // executed here only when there is no search; otherwise the same Query keeps the condition
        // and receives the search conditions too.
        if(fkeycol !=  null  && fkeyvalue !=  null)  {
            try    {            
                q=new Query(tablename);    
                q.addQueryParameter(fkeycol, fkeyvalue, '=', table.metaData.getColumnType(fkeycol));            
            }
            catch(BadMetadataException ex)    {
                Logger.error(this, "error building query", ex);
            }
            if(search== null || search.isEmpty()) {
                recItr= q.execute().getResultsIterator();
            }
        }
        if(search != null && !search.isEmpty()) {            
            if(q== null) {
                q=new Query(tablename);
            }
            // Gathers every column whose type code is 3, 6 or 9; each one becomes an OR-mode
            // condition below.
            ArrayList textElements = new ArrayList();
            MetaData md = Table.getHandle(tablename).metaData;
            // collect the text-typed columns to search in
            for(int i=0; i<md.getNumColumns(); i++) {
                if(md.getElement(i).getType()==3 || md.getElement(i).getType()==6 || md.getElement(i).getType()==9) {
                    textElements.add(md.getElement(i).getName());
                }
            }
            for(int i=0; i<textElements.size(); i++) {
                try  {
                    // A trailing '*' is appended unless already present, so "smi" becomes "smi*".
                    String searchstr = search;
                    if(!searchstr.endsWith("*")) {
                        searchstr+="*";
                    }
                    q.addQueryParameter(textElements.get(i).toString(), searchstr, '=', Table.getHandle(tablename).metaData.getColumnType(textElements.get(i).toString()), Query.OR_MODE);
                    // The query is re-executed after each added column, and only the last
                    // iterator, built with all conditions, is kept. If there are no matching
                    // columns, recItr stays the full-table iterator.
                    recItr= q.execute().getResultsIterator();
                }
                catch(BadMetadataException ex)    {
                    Logger.error(this, "error building query", ex);
                }
            }
        }  
        tabledata.append("<table class=\"browselist\" cellspacing=\"6\">");
        //create the table headers
        tabledata.append("<tr class=\"hdr\">");
        // Empty header cell above the column that holds each row's action links.
        tabledata.append("<td></td>");
        for (int j = 0; j<table.metaData.getNumColumns(); j++) {
            tabledata.append("<td><b>");
            tabledata.append(table.metaData.getElement(j).getName());
            tabledata.append("</b></td>");
        }
        tabledata.append("</tr><tr>");
        // recCount is one more than the number of records read. Records are skipped while recCount
        // <= startrec. With startrec 11, records 1 to 10 raise it to 11 and are skipped, and
        // record 11 makes it 12 and is rendered. renderedRec starts at 1, so the loop stops after
        // 10 rendered rows.
        int recCount=1;
        int startrec=1;
        int renderedRec=1;
        if(pagestart !=  null && !pagestart.isEmpty()) {
            startrec=Integer.parseInt(pagestart);
        }
        // Iterate Through Records
        while (recItr.hasNext())    {
            try    {
                Record rec=recItr.next();
                recCount++;
                if(recCount <=startrec) {
                    continue;
                }
                tabledata.append(generateRowData(rec, tablename, appname, compid));  
                renderedRec++;
            }
            catch (DatabaseException ex)    {
                Logger.error(this, "error rendering table", ex);
                // A failed record adds an error cell and does not count toward the page size.
                tabledata.append("<td>error rendering record</td>");
            }
            if(renderedRec>MAXRECORDS)
                break;
        }
        tabledata.append("</tr></table>");
        // Paging links appear when more matching records remain after this page, or when there is
        // an earlier page.
        boolean moreRecs = recItr.hasNext();
        // From the first page (startrec 1), 1 - 10 is not positive, so only Next appears. Its
        // pagestart is recCount, 11 after ten rows. On that page, startrec 11 gives Prev a
        // pagestart of 1.
        if(moreRecs || startrec-MAXRECORDS>0) {
            // Escaped because the value is placed inside href attributes.
            search = escapeHtml(search);
            tabledata.append("<hr><br>");
            tabledata.append("<div id=\"topmenu\"><ul>");
            if(startrec-MAXRECORDS>0) {            
                tabledata.append("<li><a href=\"");
                if(appname!=null && !appname.isEmpty())
                    tabledata.append("/"+appname);
                tabledata.append("/"+compid+"?pagestart="+(startrec-MAXRECORDS)+"&search="+search+"\"><span><< Prev</span></a></li>&nbsp;&nbsp;&nbsp;");
                // Prev and Next together when later records remain.
                if(moreRecs) {
                tabledata.append("<li><a href=\"");
                if(appname!=null && !appname.isEmpty())
                    tabledata.append("/"+appname);
                tabledata.append("/"+compid+"?pagestart="+recCount+"&search="+search+"\"><span>Next >></span></a></li>");       
                }
            }
            else {
                // First page: only Next, since this branch is reached only when moreRecs is true.
                tabledata.append("<li><a href=\"");
                if(appname!=null && !appname.isEmpty())
                    tabledata.append("/"+appname);
                tabledata.append("/"+compid+"?pagestart="+recCount+"&search="+search+"\"><span>Next >></span></a></li>");
            }
            tabledata.append("</ul></div>");
        }
        return tabledata.toString();
    }
    
    public ImageIcon getIcon() {
        return icon;
    }
    
    /**
     * Replaces the five HTML-special characters with entities, so "a<b" becomes "a&lt;b". null is
     * returned as null.
     */
    private static String escapeHtml(String s) {
        if(s == null)
            return null;
        StringBuilder sb = new StringBuilder(s.length());
        for(int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch(c) {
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
    
    /**
     * Builds one row. The first cell holds Edit (/newRec) and Delete (/deleteRec) links keyed by
     * the record's primary key, plus an Open link per multi-item column pointing at /recbrowser.
     * Then there is one cell per column, formatted by its type code.
     */
    private String generateRowData(Record rec, String tablename, String appname, String compid) throws DatabaseException {
        StringBuilder tabledata = new StringBuilder();
        
        tabledata.append("<tr class=\"row\">");
        colorXor=!colorXor;
        if(appname!=null && !appname.isEmpty()) {
            tabledata.append("<td><font size=\"-2\"><a href=\"/newRec?tablename="+tablename+"&compid="+compid+"&appname="+appname);
        }
        else {
            tabledata.append("<td><font size=\"-2\"><a href=\"/newRec?tablename="+tablename+"&compid="+compid);
        }
        // String.valueOf prints "null" for a null key instead of throwing.
        tabledata.append("&pkey="+escapeHtml(String.valueOf(rec.get(table.metaData.getKeyColName()))));
        if(appname!=null &&!appname.isEmpty()) {
            tabledata.append("\"><font color=\"#47bb60\">Edit</font></a> <br><a href=\"/deleteRec?tablename="+tablename+"&compid="+compid+"&appname="+appname);
        }
        else {
            tabledata.append("\"><font color=\"#47bb60\">Edit</font></a> <br><a href=\"/deleteRec?tablename="+tablename+"&compid="+compid);
        }
        tabledata.append("&pkey="+escapeHtml(String.valueOf(rec.get(table.metaData.getKeyColName())))+"\" onclick=\"return confirmDelete();\" ><font color=\"#ff0000\">Delete</font></a>");
        if(multicols.size() > 0) {
            for(int j=0;j<multicols.size();j++) {
                tabledata.append("<br><br><a href=\"");
                // Each link names the child table and passes this record's source-key value as
                // fkeyvalue and the child's key field as fkeycol.
                MultiItemData mid=table.metaData.getMultiItemData(multicols.get(j).toString());
                tabledata.append("/recbrowser?tablename="+mid.getTablename()+"&compid="+compid);
                Object keyValue = rec.get(mid.getSrcKey());
                tabledata.append("&fkeyvalue="+ escapeHtml(keyValue.toString()));
                tabledata.append("&fkeycol="+mid.getKeyField());
                if(appname!=null && !appname.isEmpty())
                    tabledata.append("&appname="+appname);                  
                tabledata.append("\">Open "+multicols.get(j).toString()+"</a>");                
            }            
        }
        tabledata.append("</font></td>");
        for (int j = 0; j<table.metaData.getNumColumns(); j++)    {
            tabledata.append("<td>");
            Object obj = rec.get(table.metaData.getElement(j).getName());                
            switch (table.metaData.getElement(j).getType()) {
                case 3:
                case 9:
                    // A 200-character value is cut to its first 128 characters plus " ...";
                    // anything still over 40 characters is printed in a smaller font.
                    String largetxt=obj.toString();  
                    //It is too long to put it all out
                    if(largetxt.length()>128)
                        largetxt=largetxt.substring(0, 128)+" ...";
                    if(largetxt.length()>40)
                        tabledata.append("<font size=\"-2\">"+escapeHtml(largetxt)+"</font>");
                    else
                        tabledata.append(escapeHtml(largetxt));
                    //check if the recData is a filename
                    if(largetxt.startsWith("file://")) {
                        largetxt=largetxt.substring(7);
                        largetxt=largetxt.replace('\\', '/');
                        // The link passes table name, primary key and column name to /fileserver,
                        // not the file path itself.
                        tabledata.append(" <font size=\"-2\">[ <a href=\"/fileserver?tablename="+table.getTableName()+"&pkey="+escapeHtml(rec.get(table.metaData.getKeyColName()).toString())+"&column="+table.metaData.getElement(j).getName());
                        tabledata.append("\">Open File ]</a></font>");                                    
                    }
                    else if(largetxt.startsWith("http://")) {
                        // Uses the full untruncated value as the target.
                        tabledata.append(" <font size=\"-2\">[ <a href=\""+escapeHtml(obj.toString()));
                        tabledata.append("\">Open File ]</a></font>");                                    
                    }
                    break;
                // date column
                case 5:
                    // NULLOBJ and String values give an empty cell; any other non-null value is
                    // cast to Date and formatted with Config.lyteRADDF.
                    if(obj instanceof NULLOBJ || obj instanceof String) {
                        tabledata.append("");
                    }
                    else if(obj != null) {
                        tabledata.append(Config.lyteRADDF.format((Date)obj));
                    }
                    break;
                // image column: link to the image server
                case 11:
                    // The image server receives compid, table, primary key and the column name to
                    // identify the image.
                    String pkey = rec.get(table.metaData.getKeyColName()).toString();
                    String imagecol = table.metaData.getElement(j).getName();
                    tabledata.append("<a href=\"/imageserver?compid="+compid+"&tablename="+table.getTableName()+"&pkey="+escapeHtml(pkey)+"&imagecol="+imagecol+"\">image</a>");
                    break;    
                default:
                    // Every other type prints its escaped toString.
                    tabledata.append(escapeHtml(obj.toString()));
            }
            tabledata.append("</td>");
        }
        return tabledata.toString();
    }  
}
