/*
 * Menu page for reports: it lists stored reports, opens the selected one in an editor, deletes
 * report files and starts new reports. Config.defaultReportsEditor picks the editor: 0 chooses the
 * basic wizard, and any other value chooses XReportDesigner2. For the designer, a new report first
 * needs a table, picked in a chooser that reports back through notify, and then a filename prompt.
 * The run and zap buttons are hidden and their handlers do nothing.
 */
package com.beltevex.lyteRAD.ui.tabs;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.ui.Chooser;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.UiUtils;
import com.beltevex.lyteRAD.ui.Xlaunch;
import com.beltevex.lyteRAD.ui.reports.InvalidReportException;
import com.beltevex.lyteRAD.ui.reports.Report;
import com.beltevex.lyteRAD.ui.reports.XBasicReportWizard;
import com.beltevex.lyteRAD.ui.reports.XReportDesigner2;

import java.io.File;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class XReportsMenu extends AbstractMenu {
  /**
   * Null until newButton first takes the designer path; later calls reuse the same chooser.
   */
  private Chooser storeChooser;

  public XReportsMenu(Xlaunch xl) {
    super(xl, 1);

    newButton.setText("Create New Report");
    openButton.setText("View & Edit Report");
    runButton.setVisible(false);

    openButton.setIcon(new ImageIcon(
        getClass().getResource("/com/beltevex/lyteRAD/ui/icons/presentation.png")));
    newButton.setIcon(new ImageIcon(
        getClass().getResource("/com/beltevex/lyteRAD/ui/icons/entry_add.png")));

    deleteButton.setText("Delete Report");
    zapButton.setVisible(false);

    listHeader.setText("Select A Report");
    populateStoreList();
  }

  @SuppressWarnings("unchecked")
  public void notify(NotifyEvent evt, HashMap args) {
    // chooser type 0 lists the tables
    if (evt == NotifyEvent.SELECTED && storeChooser.getChooserType() == 0) {
      String tableName = storeChooser.getSelected();
      xl.setEnabled(true);
      if (null != tableName) {
        storeChooser.setVisible(false);
        // The suggested filename is the table name plus "_Report", e.g. "orders_Report". A
        // cancelled dialog returns null, and then no report is created.
        String fileName = (String) JOptionPane.showInputDialog(
            getParent(),
            "Report filename? ",
            "Customized Dialog",
            JOptionPane.PLAIN_MESSAGE,
            null,
            null,
            tableName + "_Report");
        if (fileName == null) {
          return;
        }
        xl.clearTab();
        // The designer gets both the filename and the table name, and the back button is enabled
        // with the reports menu event.
        xl.addTab("Reports Designer", new XReportDesigner2(xl, fileName, tableName));
        xl.enableBackButton(NotifyEvent.MENU_REPORTS);
      }

    } else if (evt == NotifyEvent.CANCELLED) {
      // Cancelling disposes the chooser, then re-enables and shows the main window that newButton
      // disabled.
      storeChooser.dispose();
      xl.setEnabled(true);
      xl.setVisible(true);

    }

  }

  protected void listValueChanged() {
    super.listValueChanged();
  }

  protected void zap() {

  }

  protected void delete() {
    if (jList1.getSelectedIndex() < 0) {
      JOptionPane.showMessageDialog(this, "Select a Report from the list");
      return;
    }
    // The list entry is used directly as the report file name.
    String reportname = jList1.getSelectedValue().toString();

    if (null != reportname) {
      if (JOptionPane.showConfirmDialog(
          this,
          "Are you sure you want to delete " + reportname + " ?",
          "Delete Report",
          JOptionPane.OK_CANCEL_OPTION) == JOptionPane.YES_OPTION) {
        // The name is appended to the reports path string with no separator added here.
        File reportFile = new File(Config.getReportsPath() + reportname);
        reportFile.delete();
      }

      // The list is refreshed whether or not the delete was confirmed.
      refresh();
    }

  }

  protected void open() {
    if (jList1.getSelectedIndex() < 0) {
      JOptionPane.showMessageDialog(this, "Select a Report from the list");
      return;
    }
    String fileName = jList1.getSelectedValue().toString();

    if (null != fileName) {
      // The wait window is shown before loading and hidden on each path after it, including the
      // invalid-report return.
      UiUtils.showWaitWindow();
      Report rep = new Report();
      try {
        rep.load(fileName);
      } catch (InvalidReportException ire) {
        Logger.error(this, "Invalid tablename used in report", ire);
        UiUtils.hideWaitWindow();
        JOptionPane.showMessageDialog(this, fileName + " is not a valid report.");
        return;
      }

      // editor 0 is the basic wizard
      if (Config.defaultReportsEditor == 0) {
        xl.clearTab();
        xl.addTab("Reports Designer", new XBasicReportWizard(xl, rep));
        xl.enableBackButton(NotifyEvent.MENU_REPORTS);
        UiUtils.hideWaitWindow();
      } else { // treat all other reports as rich reports

        xl.clearTab();
        // The designer receives the loaded Report rather than a table name.
        xl.addTab("Reports Designer", new XReportDesigner2(xl, rep));
        xl.enableBackButton(NotifyEvent.MENU_REPORTS);
        UiUtils.hideWaitWindow();
      }
    }
  }

  protected void newButton() {
    // With the basic wizard no table is chosen here. Otherwise the table chooser is shown, and the
    // main window stays disabled until notify handles the result.
    if (Config.defaultReportsEditor == 0) {
      UiUtils.showWaitWindow();
      xl.clearTab();
      xl.addTab("Reports Designer", new XBasicReportWizard(xl));
      xl.enableBackButton(NotifyEvent.MENU_REPORTS);
      UiUtils.hideWaitWindow();
    } else {
      if (storeChooser == null) {
        storeChooser = new Chooser(this, Chooser.STORETYPE);
      }
      // This keeps the chooser above the main window, which is disabled just after.
      storeChooser.setAlwaysOnTop(true);
      storeChooser.setVisible(true);

      xl.setEnabled(false);
    }
  }

  protected void run() {

  }

  /**
   * Double-clicking a list entry acts like the open button.
   */
  @Override
  protected void listSelectionDoubleClick() {
    open();
  }

}
