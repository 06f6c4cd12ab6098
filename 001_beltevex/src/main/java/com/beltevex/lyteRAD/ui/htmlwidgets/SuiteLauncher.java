/*
 * Builds a suite home page from the ".app" entries in the application directory. When a
 * "dashboard" file exists under the resources path, the page is a dashboard of per-application
 * snippets; otherwise it is a grid of application tiles. Both renderings skip one excluded name
 * and disabled applications, and register an HTMLView per shown application in appviews.
 * renderComponent and getComponentIcon look views up in that map, so a home-page render must come
 * before them for the same application. render itself returns an empty body.
 */
package com.beltevex.lyteRAD.ui.htmlwidgets;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.ui.application.AppComponent;
import com.beltevex.lyteRAD.ui.application.Application;
import com.beltevex.lyteRAD.ui.application.HTMLView;
import com.beltevex.lyteRAD.ui.reports.Report;
import com.beltevex.lyteRAD.ui.widgets.WidgetParameter;
import com.beltevex.lyteRAD.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;

public class SuiteLauncher extends AbstractWidget {
   
    /**
     * Maps an application name (the file name without ".app") to its HTMLView. Each home-page
     * render puts a fresh view for every application it shows, replacing the earlier one.
     */
    HashMap appviews=new HashMap();
    /**
     * Number of application tiles per table row in the grid view.
     */
    private static int MAXAPPS = 2;
    /**
     * Application names collected by appendApplication, only while applistReady is still false.
     */
    private Vector suiteApps=new Vector();
    /**
     * Becomes true at the end of the first home-page render, so later renders add no duplicate
     * names to suiteApps.
     */
    private boolean applistReady=false;
    
    /**
     * The existence of the dashboard file is checked on the first renderHomePage call only, and
     * the answer is cached in dashboard for this instance.
     */
    boolean filecheck=false;
    boolean dashboard=false;

    @Override
    public String getDescription()
    {
      return("SuiteLauncher");
    }

    @Override
    public String getName()
    {
     return("SuiteLauncher");
    }

    public Vector getSuiteApps() {
        return suiteApps;
    }
    
    /**
     * Always returns an empty body; the suite's content comes from renderHomePage.
     */
    @Override
    public HTMLWidgetResponse render(String paramStr)
    {     
        HTMLWidgetResponse res=new HTMLWidgetResponse();
        res.responseStr="";
              
        return res;
    }
    
     /**
      * Wraps each qualifying application in a "dashboardsection" div. The div holds the
      * application's snippet, then a left column of component links, then any div-style component
      * texts. widgetParameters must be set, because it is iterated without a null check.
      */
     private String  renderDashboardView() 
      {
         
        StringBuilder html=new StringBuilder();
        String[] dirs;
        dirs = Utils.getDirListing(Config.getApplicationPath());
        Iterator itr=widgetParameters.listIterator();
        String excl=null,text=null;
        while(itr.hasNext())
            {
                WidgetParameter param=(WidgetParameter)itr.next();
                Logger.debug(this, param.toString());
                // EXCLUSIONLIST is compared to the whole application name, ignoring case, so it
                // removes at most one application.
                if(param.getName().equalsIgnoreCase("EXCLUSIONLIST"))
                   excl=param.getValue().toString();
                else if(param.getName().equalsIgnoreCase("DISPLAYTEXT"))
                     text=param.getValue().toString();
            }
        Logger.debug(this, "excl="+excl);
       
        Vector dashDivs=new Vector();
        
        // check all application files
        for (int i = 0; i < dirs.length; i++) {
            if (dirs[i].endsWith(".app")) {
                // exclude the suite application
                String app=dirs[i].substring(0,dirs[i].lastIndexOf('.'));
               
                // The application name is the entry minus its last extension, so "Sales.app" gives
                // "Sales".
                if(!app.equalsIgnoreCase(excl))
                  {
                   Logger.debug(this, "app="+app);
                   Application appl=new Application(app);
                   appl.load(app);
                   
                   if(appl.isEnabled())
                     {
                      
                      String appSnippet=appl.getDashboardSnippet();
                      // processVars expands only the first "$" placeholder in the snippet.
                      if(appSnippet.contains("$"))
                        appSnippet=processVars(appSnippet);
                      
                      Logger.info(this, appSnippet);
                      // An application with an empty snippet is skipped entirely, and no HTMLView
                      // is registered for it.
                      if(appSnippet.isEmpty())
                        continue;
                      
                     html.append("<div class=\"dashboardsection\">"+appSnippet);
                     
                     StringBuilder dashSnippet=new StringBuilder();
                     dashSnippet.append("<div class=\"dashboard\"><div class=\"stickyleft\">");
                     Iterator appsItr=appl.getComponents().iterator();
                     int id=0;
                     boolean hasContent=false;
                     while(appsItr.hasNext())
                       {
                       AppComponent component=(AppComponent)appsItr.next();
                       
                       // id counts every component, skipped ones included, so each link number
                       // matches the component's position in getComponents(). Components
                       // [Credentials, Table, Form] link as /app/1 and /app/2.
                       if(component.getType().equalsIgnoreCase("Credentials") || !component.hasDashboardView())
                          {
                           id++;
                           continue;
                          }
                       
                      hasContent=true;
                      
                      dashSnippet.append("<a href=\"/").append(appl.getApplicationName()).append("/").append(id).append("\">");
                      String dashText=component.getDashboardText();
                      
                      
                      if(dashText.contains("$"))
                         dashText=processVars(dashText);
                                              
                      // Text containing "<div" cannot sit inside the link, so the anchor is closed
                      // empty and the text is queued in dashDivs. The queue is emitted after the
                      // left column and cleared for the next application.
                      if(dashText.contains("<div"))
                         {
                            dashDivs.add(dashText);
                            dashSnippet.append("</a>");   
                         }
                      else
                         dashSnippet.append(""+dashText+"</a><br>");
                       
                       id++;
                       }
                     dashSnippet.append("</div>");
                     if(dashDivs.size()>0)
                     {
                      for(int j=0;j<dashDivs.size();j++)
                      {
                      dashSnippet.append((String)dashDivs.get(j));   
                      }
                      dashDivs.clear();
                     }
                     // The link column appears only when at least one component has a dashboard
                     // view, but the section div is closed in every case.
                     if(hasContent)
                        html.append(dashSnippet.toString());
                     html.append("</div>");
                     // initialize html view and store;
                     HTMLView htmlview=new HTMLView(appl);
                     htmlview.setParentSuite(this);
                     htmlview.setAppPrefix(app);
                     appviews.put(app,htmlview);
                     
                         
                   }
                  }
             }    
           
           }
        
        applistReady=true;
       
        return(html.toString());  
      }
    
    
    
    public String renderHomePage(String parentSuite)
     {
      if(!filecheck)
      {
       filecheck=true;
       File dashboardfile=new File(Config.getResourcesPath()+"dashboard");
       if(dashboardfile.exists())
         dashboard=true;
      }
      // Dashboard mode returns here, and the grid below is never built.
      if(dashboard)
        return(renderDashboardView());
      
      StringBuilder html=new StringBuilder();
        String[] dirs;
        dirs = Utils.getDirListing(Config.getApplicationPath());
        // With the value 2, the third application starts a new row: after each second tile,
        // "</tr><tr>" is appended and the counter resets.
        int appsPerRow=MAXAPPS;
        int j=0;
        Iterator itr=widgetParameters.listIterator();
        String excl=null,text=null;
        while(itr.hasNext())
            {
                WidgetParameter param=(WidgetParameter)itr.next();
                Logger.debug(this, param.toString());
                if(param.getName().equalsIgnoreCase("EXCLUSIONLIST"))
                   excl=param.getValue().toString();
                else if(param.getName().equalsIgnoreCase("DISPLAYTEXT"))
                     text=param.getValue().toString();
            }
        Logger.debug(this, "excl="+excl);
        html.append("<table cellpadding=\"20\"><tr>");
        int appCount=0;
        // check all application files
        for (int i = 0; i < dirs.length; i++) {
            if (dirs[i].endsWith(".app")) {
                // exclude the suite application
                String app=dirs[i].substring(0,dirs[i].lastIndexOf('.'));
               
                if(!app.equalsIgnoreCase(excl))
                  {
                   Logger.debug(this, "app="+app);
                   Application appl=new Application(app);
                   appl.load(app);
                   
                   if(appl.isEnabled())
                     {
                     
                     html.append("<td align=\"middle\"><div class=\"appitem\">");
                     
                     // add components
                     appendApplication(html, appl);
                     html.append("</div></td>");
                     // initialize html view and store;
                     HTMLView htmlview=new HTMLView(appl);
                     htmlview.setParentSuite(this);
                     htmlview.setAppPrefix(app);
                     appviews.put(app,htmlview);
                     appCount++;
                     if(appCount>=appsPerRow)
                      {
                      html.append("</tr><tr>");
                      appCount=0;
                      }
                         
                   }
                  }
             }
             
        }
        applistReady=true;
        html.append("</tr></table>");
        
     return(html.toString());   
    }
    
  /**
   * appname may carry a component id after a slash: "Sales/3" renders component "3" of "Sales",
   * and "Sales" alone renders its home page through an HtmlDoc. The view comes from appviews, so
   * that application must have been registered by a home-page render.
   */
  public String renderComponent(String appname, String paramStr, String message)
     {
     String compid="";
     if(appname.contains("/"))
     {
     compid=appname.substring(appname.indexOf("/")+1);
     appname=appname.substring(0,appname.indexOf("/"));
       
     }  
     HTMLView htmlview=(HTMLView)appviews.get(appname);
     if(compid.isEmpty())
       {
       HtmlDoc html=new HtmlDoc();
       htmlview.getHomePageContent(false,html,message);
       return(html.genHtml());
       }
     
     return(htmlview.renderComponent(compid, paramStr, null));
   }
  
  
  /**
   * Looks the view up in appviews in the same way, so it also depends on a prior home-page render.
   */
  public ImageIcon getComponentIcon(String appname, String iconId) {
      HTMLView htmlview=(HTMLView)appviews.get(appname);
      return(htmlview.getIcon(iconId, null));
  }

    private void appendApplication(StringBuilder html, Application app) {
        // get applicatio icon and info
        
        // append icon
       html.append("<img src=\"/fileserver?file=images/"+app.getIcon()+"\"><br>");
      
       html.append("<h3><a href=\"/" + app.getApplicationName() + "\">" + app.getApplicationName() + "</h3>");
       
       if(!applistReady)
       suiteApps.add(app.getApplicationName());
       
       // add component listing
       
       appendAppPreview(html,app);
       
    }
    
    /**
     * Lists at most two components, skipping Credentials, with ids counted as in the dashboard;
     * the loop stops when shown reaches 2.
     */
    private void appendAppPreview(StringBuilder html, Application app) {
     
     Iterator appsItr=app.getComponents().iterator();
     int id=0, shown=0;
     while(appsItr.hasNext())
       {
       AppComponent component=(AppComponent)appsItr.next();
       if(component.getType().equalsIgnoreCase("Credentials"))
          {
            id++;
            continue;
          }
       html.append("<small><a href=\"/").append(app.getApplicationName()).append("/").append(id).append("\">");
       html.append(" &nbsp;"+component.getDisplayText()+" &nbsp;</a></small><br>");
       id++;
       if(++shown>1)
         break;
       }
  }
    

    public ImageIcon getIcon()
    {
     throw new UnsupportedOperationException("Not supported yet.");
    }

   /**
    * Expands the first placeholder of the form "$file.FUNC$". RECCOUNT inserts that table's record
    * count, and "rpt" inserts page 0 of the generated report in a "smalltext" div. "Orders:
    * $orders.RECCOUNT$ open" gives "Orders: " plus the count plus " open". When no '.' follows the
    * '$', the file is null and nothing is inserted. An unknown function drops the placeholder and
    * keeps the rest. A report failure is logged and inserts nothing.
    */
   private String processVars(String appSnippet) {
        StringBuilder snippet=new StringBuilder();
        String snip=appSnippet.substring(0,appSnippet.indexOf("$"));
        snippet.append(snip);
        appSnippet=appSnippet.substring(appSnippet.indexOf("$")+1);
        String filename=null;
        if(appSnippet.contains("."))
          {
            filename=appSnippet.substring(0,appSnippet.indexOf("."));
            appSnippet=appSnippet.substring(appSnippet.indexOf(".")+1);
          }
        
        // get function
        String func=null;
        if(appSnippet.contains("$"))
          {
          func=appSnippet.substring(0,appSnippet.indexOf("$"));
          appSnippet=appSnippet.substring(appSnippet.indexOf("$")+1);
          }
        
        if("RECCOUNT".equalsIgnoreCase(func))
          {
            if(filename!=null)
            {
              Table tab=Table.getHandle(filename);
              snippet.append(tab.getRecCount());
            }
          }
        else if("rpt".equalsIgnoreCase(func))
          {
            if(filename!=null)
              {
                Report rep=new Report();
                    try {
                        rep.load(filename);
                        rep.generate();
                        String report=rep.getPage(0);
                        Logger.debug(this, report);
                        snippet.append("<div class=\"smalltext\">"+report+"</div>");
                    } catch (Exception e)
                    {
                        Logger.error(this, "Error loading report "+filename,e);
                    }
              }
          }
        // Text after the closing '$' is appended unchanged, so any later placeholders stay
        // literal.
        snippet.append(appSnippet);
        return(snippet.toString());
   }
}
