/*
 * Tab that creates, opens and deletes reports: each button shows a Chooser dialog, and notify
 * handles what the user picked. A table chooser leads to a filename prompt and a new
 * XReportDesigner2. A report chooser either deletes the chosen file or loads it as a Report and
 * opens it, depending on whether lastEvt holds the delete marker. Create and open disable the main
 * window. notify re-enables it first and disposes the chooser before returning.
 */
package com.beltevex.lyteRAD.ui.tabs;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.ui.Chooser;
import com.beltevex.lyteRAD.ui.ComponentNotifier;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.UiUtils;
import com.beltevex.lyteRAD.ui.Xlaunch;
import com.beltevex.lyteRAD.ui.reports.InvalidReportException;
import com.beltevex.lyteRAD.ui.reports.Report;
import com.beltevex.lyteRAD.ui.reports.XReportDesigner2;

import java.io.File;
import java.util.HashMap;

import javax.swing.JOptionPane;

public class XReportsTab extends AbstractTab implements ComponentNotifier {
  public XReportsTab(Xlaunch main) {
    mainWin = main;

    setHelpText("reports.html");
    try {
      setCreateButton(createSmall, "Create report");
      setOpenButton(openSmall, "Open report");
      setDeleteButton(trashCan, "Delete");
    } catch (Exception e) {
      System.out.println("ERROR: Appcontainer error loading icons");
    }
  }

  protected void openButtonAction() {

    // chooser type 1 lists the reports
    storeChooser = new Chooser(this, Chooser.REPORTTYPE);
    mainWin.setEnabled(false);
    storeChooser.setVisible(true);
  }

  protected void createButtonAction() {
    // chooser type 0 lists the tables
    storeChooser = new Chooser(this, Chooser.STORETYPE);
    mainWin.setEnabled(false);
    storeChooser.setVisible(true);
  }

  protected void deleteButtonAction() {
    // Only delete sets this marker. Delete and open both use the report chooser, so notify needs
    // the marker to tell them apart.
    lastEvt = DELETE;
    storeChooser = new Chooser(this, Chooser.REPORTTYPE);
    storeChooser.setVisible(true);
  }

  @SuppressWarnings("unchecked")
  public void notify(NotifyEvent evt, HashMap args) {
    mainWin.setEnabled(true);
    storeChooser.setVisible(false);

    // A table selection means a new report; it is tested before lastEvt because only the create
    // button opens the table chooser.
    if (evt == NotifyEvent.SELECTED && storeChooser.getChooserType() == 0) {
      String tableName = storeChooser.getSelected();
      if (null != tableName) {
        String fileName = (String) JOptionPane.showInputDialog(
            getParent(),
            "Report filename? ",
            "Customized Dialog",
            JOptionPane.PLAIN_MESSAGE,
            null,
            null,
            tableName + "_Report");
        // A cancelled filename prompt returns null. The chooser is disposed here because the
        // return skips the end of the method.
        if (fileName == null) {
          storeChooser.dispose();
          return;
        }
        mainWin.clearTab();
        mainWin.addTab("Preview", new XReportDesigner2(mainWin, fileName, tableName));
      }
    } else if (evt == NotifyEvent.SELECTED && lastEvt == DELETE) {
      // Cleared before the confirm dialog so that a later report selection is treated as an open
      // again.
      lastEvt = 0;
      String reportname = storeChooser.getSelected();
      if (null != reportname) {
        if (JOptionPane
            .showConfirmDialog(
                this,
                "Are you sure you want to delete " + reportname + " ?",
                "Delete Report", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.YES_OPTION) {
          // The report name is appended to the reports path string with no separator added here.
          File reportFile = new File(Config.getReportsPath() + reportname);
          reportFile.delete();
        }
      }
    } else if ((evt == NotifyEvent.SELECTED && storeChooser.getChooserType() == 1)) {
      String fileName = storeChooser.getSelected();
      if (null != fileName) {
        // The wait window stays up while the report loads and the designer is built.
        UiUtils.showWaitWindow();
        Report rep = new Report();
        try {
          rep.load(fileName);
        } catch (InvalidReportException ire) {
          Logger.error(this, "Invalid tablename used in report", ire);
          // The early return skips the validate and dispose at the end of this method, so the
          // chooser is disposed here.
          UiUtils.hideWaitWindow();
          JOptionPane.showMessageDialog(this, fileName + " is not a valid report.");
          storeChooser.dispose();
          return;
        }
        mainWin.clearTab();
        mainWin.addTab("Preview", new XReportDesigner2(mainWin, rep));
        UiUtils.hideWaitWindow();
      }
    } else if (evt == NotifyEvent.CANCELLED) {
      // Cancelling only clears the marker; the shared tail below still disposes the chooser.
      lastEvt = 0;
    }
    mainWin.validate();
    storeChooser.dispose();
    repaint();
  }

  private Chooser storeChooser;
  private Xlaunch mainWin;
  private int lastEvt = 0;
  private static int DELETE = 1;
}
