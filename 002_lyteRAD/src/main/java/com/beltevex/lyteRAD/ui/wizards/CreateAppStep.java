package com.beltevex.lyteRAD.ui.wizards;

import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.ui.application.AppComponent;
import com.beltevex.lyteRAD.ui.application.Application;
import com.beltevex.lyteRAD.ui.widgets.WidgetParameter;
import com.beltevex.lyteRAD.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * <p>
 * CreateAppStep.java represents the last step in the application wizards flow.
 * It collects all the information entered by the user in proceeding steps and generates
 * an application based on that information.
 * </p>
 */
public class CreateAppStep extends Step {

    /**
     * Gathers this step's parameters first, then those of each earlier step walking back to the
     * first.
     */
    private Vector getAllParams()
    {
        Vector allparams = new Vector();
        allparams.addAll(this.getAllParameters());
        Step currentStep = this;
        while (currentStep.getPrevStep() != null)
        {
            currentStep = currentStep.getPrevStep();
            allparams.addAll(currentStep.getAllParameters());
        }
        return allparams;
    }

    public CreateAppStep(String message, String title)
    {
        super(message,title);
    }

    /**
     * Collects all required information from the user and uses it to build an application. Saves the application
     * and creates a launcher for it.
     * @throws WizardException
     */
    @Override
    public void action() throws WizardException
    {
        String tablename = null;
        String workspace = null;
        String appname = null;
        Vector allParams = this.getAllParams();
        Iterator itr = allParams.iterator();
        ArrayList widgets=null;
        // For names present in several steps, later entries overwrite earlier ones, so the value
        // from the earliest step wins.
        while (itr.hasNext())
        {
            WizardParameter wParam = (WizardParameter)itr.next();
            if(wParam.getName().equals("Tablename"))
            {
               tablename = (String)wParam.getValue();
            }
            if(wParam.getName().equals("Workspace"))
            {
                workspace = (String)wParam.getValue();
            }
            if(wParam.getName().equals("ApplicationName"))
            {
                appname = (String)wParam.getValue();
            }
            if(wParam.getName().equals("WidgetType"))
            {
                widgets = (ArrayList)wParam.getValue();
            }
        }

        Logger.debug(this, "table="+tablename+", workspace="+workspace+", appName="+appname);

        Application app = new Application(appname, workspace);

        app.setSplashImage("Default.jpg");

        Vector comps = new Vector();
        AppComponent appcomp;
        String widgStr;
        ArrayList aList;
        WidgetParameter widgetParam;
        // widgets comes from the "WidgetType" parameter and must be set; if it is missing, this
        // loop throws NullPointerException.
        for (int i=0;i<widgets.size();i++)
        {
            widgStr = (String)widgets.get(i);
            aList = new ArrayList();
            // Each component receives only the table name; every widget shares the same data
            // table.
            widgetParam = new WidgetParameter("TABLENAME","TABLENAME",(byte) 1);
            widgetParam.setValue(tablename);
            aList.add(widgetParam);
            appcomp = new AppComponent(aList,getWidgetClass(widgStr));
            // Widget classes are resolved inside the com.beltevex.lyteRAD.ui.widgets package.
            appcomp.setWidgetClass("com.beltevex.lyteRAD.ui.widgets."+getWidgetClass(widgStr));
            appcomp.setDisplayText(widgStr+" ("+tablename+")");
            comps.add(appcomp);
        }

        app.setDescription("None");
        app.setIcon("java_src.png");
        app.setComponents(comps);

        app.save();
        // Saved first so the launcher refers to an application that already exists under appname.
        Utils.createLauncher(appname);
    }

    /**
     * Helper method to convert an easy to understand name identifying a widget, into
     * its class name that can be instantiated to load the widget.
     * @param widgStr the widget name chosen in the wizard
     * @return the widget class name, or null if the name is unknown
     */
    private String getWidgetClass(String widgStr)
    {
        String classname=null;
        if (widgStr.equals("AddData"))
        {
            classname = "XAddRowPane";
        }
        else if (widgStr.equals("ImageViewer"))
        {
            classname = "XImageRolodex";
        }
        else if (widgStr.equals("ReportViewer"))
        {
            classname = "XQueryPane";
        }
        else if (widgStr.equals("TableViewer"))
        {
            // Report and table viewers both map to XQueryPane.
            classname = "XQueryPane";
        }

        return classname;
    }


}
