/*
 * Renders a stored report as an HTML fragment. The REPORTNAME parameter loads the report, and
 * COMPID names the path used in page links. A page=N entry in paramStr picks which generated page
 * to show. Only the body content of that page's HTML is kept, and when the report has more than
 * one page a centered row of page numbers follows, linking every page but the current one.
 */
package com.beltevex.lyteRAD.ui.htmlwidgets;

import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.ui.reports.Report;
import com.beltevex.lyteRAD.ui.widgets.WidgetParameter;

import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;

public class HTMLReport extends AbstractWidget {
    
    private static ImageIcon icon;    
    
    static {
        icon = new ImageIcon(HTMLReport.class.getResource("/com/beltevex/lyteRAD/ui/icons/widgets/report.png"));        
    }
    
    public String getDescription() {
        return "HTMLReport";
    }
    
    public String getName() {
        return "HTMLReport";
    }
    
    public String render(String paramStr) {
        // Zero-based page index; it stays 0 when paramStr has no page entry.
        int current=0;
        StringBuilder reportdata = new StringBuilder();
        Report report=new Report(); 
        Iterator itr = widgetParameters.listIterator();
        String compid = null;
        try    {
            while(itr.hasNext()) {
                WidgetParameter param = (WidgetParameter)itr.next();
                Logger.debug(this, param.toString());
                if(param.getName(  ).equalsIgnoreCase("REPORTNAME"))  {
                    // load runs once for each REPORTNAME entry, in list order.
                    report.load(param.getValue().toString());
                }
                else if(param.getName(  ).equalsIgnoreCase("COMPID"))  {
                    compid=param.getValue().toString();
                }
            }
            // read the requested page number from the parameters
            if (paramStr != null && !paramStr.isEmpty() && paramStr.contains("page=")) {
                StringTokenizer strtok=new StringTokenizer(paramStr, "&");
                while(strtok.hasMoreTokens()) {
                    String token=strtok.nextToken();
                    // A token with no '=' makes these substrings throw; the catch below logs it,
                    // and the page links are still built from whatever the report holds.
                    String value = token.substring(token.indexOf("=")+1);
                    String colname = token.substring(0, token.indexOf("="));
                    if(colname.equalsIgnoreCase("page")) {
                        // A non-numeric page value throws NumberFormatException, which lands in
                        // the same catch.
                        current = Integer.parseInt(value);
                    }
                }
            }
            report.reset();
            report.generate();
            if(report.getNumPages( ) > 0) {
                reportdata.append(stripHtml(report.getPage(current)));
            }            
        } catch (Exception ire)    {
            Logger.error(this, "Invalid tablename used in report", ire);
        }
        // Display number of pages with links for more than 1 page
        if(report.getNumPages( ) > 1) {
            reportdata.append("<center> Pages ");
            for(int i=0;i<report.getNumPages();i++) {
                // The current page is not a link
                if(i != current) {
                    // With compid "c1", three pages and current 1, this yields links to /c1?page=0
                    // and /c1?page=2, while 1 appears as plain text.
                    reportdata.append("<a href=\"/"+compid+"?page="+i+"\">"+i+"</a>&nbsp;");
                }
                else  {
                    reportdata.append(i+"&nbsp;");
                }                
            }
            reportdata.append("</center>");
        }        
        return reportdata.toString();
    }
    
    /**
     * Keeps only the text between the body tags. The upper-case <BODY> is tried first, then
     * lower-case; mixed-case tags are not matched. The 6 skipped characters are the length of the
     * opening tag.
     */
    private String stripHtml(String src) {
        if(src.contains("<BODY>")) {
            src = src.substring(src.indexOf("<BODY>")+6);
            src = src.substring(0, src.indexOf("</BODY>"));
        }
        else  {
            src = src.substring(src.indexOf("<body>")+6);
            src = src.substring(0, src.indexOf("</body>"));
        }
        return src;
    }
    
    public ImageIcon getIcon() {
        return icon;
    }
}
