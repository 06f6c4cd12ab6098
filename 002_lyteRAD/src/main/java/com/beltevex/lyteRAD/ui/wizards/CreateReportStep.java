/*
 * Final report wizard step. It gathers parameters from itself and every earlier step, then builds
 * a report with one field for each column of the chosen table. It saves the report and opens it in
 * an XReportViewer widget inside a new 640x480 frame centered on screen. A closing hint dialog
 * follows. An InvalidReportException in this path is logged and shown in an error dialog.
 */
package com.beltevex.lyteRAD.ui.wizards;

import com.beltevex.lyteRAD.Element;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.ui.application.XAppFrame;
import com.beltevex.lyteRAD.ui.reports.InvalidReportException;
import com.beltevex.lyteRAD.ui.reports.Report;
import com.beltevex.lyteRAD.ui.reports.ReportField;
import com.beltevex.lyteRAD.ui.reports.ReportHeader;
import com.beltevex.lyteRAD.ui.widgets.AbstractWidget;
import com.beltevex.lyteRAD.ui.widgets.WidgetFactory;
import com.beltevex.lyteRAD.ui.widgets.WidgetParameter;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Last step of the report wizard; builds and shows the report.
 */
public class CreateReportStep extends Step {
  
    public CreateReportStep(String message, String title)
    {
        super(message,title);
    }
    

    /**
     * Walks back through getPrevStep starting with this step. The list therefore runs from the
     * last step back to the first. The action loop keeps the last match it sees, so if a name
     * appears twice, the earliest step wins.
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


    /**
     * Collects all required information from the user and uses it to build a report from the chosen table.
     * Saves the report and shows it in a report viewer.
     */
    @Override
    public void action()
    {
        try {
           String workspace = null;
           String tablename = null;
           String reportname = null;
           String headertxt = null;
            Vector allParams = this.getAllParams();
            Iterator itr = allParams.iterator();
            // Any name not found leaves its variable null.
            while (itr.hasNext())
            {
                WizardParameter wParam = (WizardParameter)itr.next();
                if(wParam.getName().equals("Workspace"))
                {
                  workspace = (String)wParam.getValue();
                }
                if(wParam.getName().equals("Tablename"))
                {
                  tablename = (String)wParam.getValue();
                }
                if(wParam.getName().equals("Reportname"))
                {
                  reportname = (String)wParam.getValue();
                }
                if(wParam.getName().equals("Headertext"))
                {
                   headertxt = (String)wParam.getValue();
                }

            }

            Table table = Table.getHandle(tablename);

            MetaData metaData = table.metaData;
            // Creates one ReportField for each table column, with the same order, name and type
            // code. For example, a three-column table gives rpf of length 3.
            ReportField[] rpf = new ReportField[metaData.getNumColumns()];
            for(int i=0;i<metaData.getNumColumns();i++)
            {
                Element element = metaData.getElement(i);
                rpf[i] = new ReportField(element.getName(),element.getType());
            }

            Report report = new Report(tablename,reportname,rpf);

            //build report header
            ReportHeader header = new ReportHeader(headertxt);
            report.setHeader(header);
            // The report is saved before the viewer is set up, because the viewer is given
            // report.getFilename().
            report.save();

            XAppFrame frame = new XAppFrame();

            AbstractWidget widget = null;
            String widName = "XReportViewer";
            boolean isStandalone = false;

            widget = WidgetFactory.createWidget(widName, isStandalone);

            ArrayList list = new ArrayList();
            Dimension defaultDimension = new Dimension(640,480);
            WidgetParameter widgetParam;
            if (list != null) {
                //Set Dimension
                widgetParam = new WidgetParameter("DIMENSION","DIMENSION",(byte) 2);
                widgetParam.setValue(defaultDimension);
                list.add(widgetParam);

                //Dispose the form
                widgetParam = new WidgetParameter("FORMDISPOSE","Dispose Form Parameter",(byte) 5);
                widgetParam.setValue(new Boolean(true));
                list.add(widgetParam);

                //Set Parent Frame
                widgetParam = new WidgetParameter("PARENTFRAME","Frame to be disposed",(byte) 5);
                widgetParam.setValue(frame);
                list.add(widgetParam);

                //set parameters for XReportViewer Widget
                widgetParam = new WidgetParameter("REPORTNAME","Choose report to be viewed",(byte) 3);
                widgetParam.setValue(report.getFilename());
                list.add(widgetParam);

                widget.setWidgetParameters(list);

            }
            widget.render();

            // The frame is initialised and shown only when the widget is not hidden after render.
            if (!widget.isHidden()) {               
                int fwidth = 640;
                int fheight = 480;

                Logger.debug(this, "acType=" + widget.getName());

                if (widget != null) {
                    frame.init(widget);

                    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                    // Centers the frame. For example, on a 1920x1080 screen, x = (1920 - 640) / 2
                    // = 640 and y = (1080 - 480) / 2 = 300.
                    frame.setBounds( (screenSize.width - fwidth) / 2, (screenSize.height - fheight) / 2, fwidth, fheight);
                    frame.setVisible(true);

                }

            }
              // Shown after every successful save, whether or not the viewer frame became visible.
              JOptionPane.showMessageDialog(null,"This report can be further modified using Reports Designer in the top menu.");

        } catch (InvalidReportException ire) {
           Logger.error(this,"Error creating report", ire);
           JOptionPane.showMessageDialog(null,"Error creating report: " + ire.getMessage(),"Error",JOptionPane.ERROR_MESSAGE);
        }
    }



}
