/*
 * Menu page for tables: it lists stored tables and offers create, open, schema edit, delete and
 * zap on the selected one. Create shows an XTemplatesDialog, which reports back through notify.
 * There the table name and an optional template decide how a new TableEditor is set up. Open
 * builds no pane itself but sends a TABLE_OPEN status with the table name to the main window.
 * Delete acts differently for the file store and for SQL databases.
 */
package com.beltevex.lyteRAD.ui.tabs;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.InvalidTemplateException;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.TableTemplate;
import com.beltevex.lyteRAD.pro.jdbc.SQLImpl;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.UiUtils;
import com.beltevex.abiki.TableEditor;
import com.beltevex.lyteRAD.ui.XTemplatesDialog;
import com.beltevex.lyteRAD.ui.Xlaunch;
import com.beltevex.lyteRAD.utils.Utils;

import java.io.File;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class XTablesMenu extends AbstractMenu {

  public XTablesMenu(Xlaunch xl) {
    super(xl, 0);
    newButton.setText("Create New Table");
    openButton.setText("View & Edit Table Data");
    runButton.setText("Modify Table Schema");
    newButton.setIcon(new ImageIcon(
        getClass().getResource("/com/beltevex/lyteRAD/ui/icons/database_add.png")));
    runButton.setIcon(new ImageIcon(
        getClass().getResource("/com/beltevex/lyteRAD/ui/icons/to-do-list_checked1.png")));
    deleteButton.setText("Delete Table");
    zapButton.setText("Zap Data In Table");
    listHeader.setText("Select A Table");
    populateStoreList();
  }

  protected void listValueChanged() {
    super.listValueChanged();

  }

  protected void zap() {
    // Each list action starts with this check; with nothing selected, getSelectedValue would be
    // null.
    if (jList1.getSelectedIndex() < 0) {
      JOptionPane.showMessageDialog(this, "Select a Table from the list");
      return;
    }
    String tableName = jList1.getSelectedValue().toString();

    if (null != tableName) {
      if (JOptionPane.showConfirmDialog(
          this,
          "Do you want to delete all records from " + tableName + " ?",
          "Zap Table",
          JOptionPane.OK_CANCEL_OPTION) == JOptionPane.YES_OPTION) {
        Table tab = Table.getHandle(tableName);
        // The records are removed through the handle that Table.getHandle returns for the name.
        tab.zap();
      }
    }
  }

  protected void delete() {
    if (jList1.getSelectedIndex() < 0) {
      JOptionPane.showMessageDialog(this, "Select a Table from the list");
      return;
    }
    String tableName = jList1.getSelectedValue().toString();
    if (null != tableName) {
      if (JOptionPane.showConfirmDialog(
          this,
          "Are you sure you want to delete " + tableName + " ?",
          "Delete Table",
          JOptionPane.OK_CANCEL_OPTION) == JOptionPane.YES_OPTION) {
        // For the file store the table is a file under the store path. For SQL the handle is cast
        // to SQLImpl and drops the table. Any other database type deletes nothing.
        if (Config.getDbType() == Config.LYTESTORE) {
          File tab = new File(Config.getStorePath() + tableName);
          tab.delete();
        } else if (Config.getDbType() == Config.SQLDB) {
          Table tab = Table.getHandle(tableName);
          ((SQLImpl) tab).dropTable(tableName);
        }
      }
      // The list is refreshed even when the user declined.
      refresh();
    }
  }

  protected void open() {
    if (jList1.getSelectedIndex() < 0) {
      JOptionPane.showMessageDialog(this, "Select a Table from the list");
      return;
    }
    String tableName = jList1.getSelectedValue().toString();
    if (null != tableName) {
      xl.clearTab();

      UiUtils.showWaitWindow();
      HashMap args = new HashMap();
      args.put("TABLENAME", tableName);
      // The table name goes to the main window under the TABLENAME key instead of being opened
      // here.
      xl.updateStatus(NotifyEvent.TABLE_OPEN, args);
      xl.enableBackButton(NotifyEvent.MENU_TABLES);
    }
  }

  /**
   * The dialog is built on the first create and reinitialized and reused on later ones.
   */
  private XTemplatesDialog tableCreator = null;

  protected void newButton() {

    if (tableCreator == null) {
      tableCreator = new XTemplatesDialog(this);
    } else {
      tableCreator.reinit();
    }
    tableCreator.setVisible(true);
    tableCreator.setAlwaysOnTop(true);

  }

  protected void run() {

    if (jList1.getSelectedIndex() < 0) {
      JOptionPane.showMessageDialog(this, "Select a Table from the list");
      return;
    }
    String tableName = jList1.getSelectedValue().toString();
    if (null != tableName) {
      xl.clearTab();

      UiUtils.showWaitWindow();
      // The two-argument editor is the one used for the Modify Table Schema button.
      xl.addTab("Create Table", new TableEditor(tableName, xl));
      xl.enableBackButton(NotifyEvent.MENU_TABLES);
      UiUtils.hideWaitWindow();
    }
  }

  public void notify(NotifyEvent evt, HashMap args) {
    // A SELECTED event is handled as a finished template dialog: the dialog is hidden and its
    // table name and template are read.
    if (evt == NotifyEvent.SELECTED) {
      tableCreator.setVisible(false);
      String tabname = tableCreator.getTableName();
      if (Utils.tableExists(tabname)) {
        // overwrite ?
        if (JOptionPane.showConfirmDialog(
            this,
            "Are you sure you want to overwrite existing table " + tabname + " ?") != JOptionPane.YES_OPTION) {
          return;
        }
      }

      String template = tableCreator.getTemplate();
      // passing false to load template
      xl.clearTab();
      TableEditor xcpane = null;
      if (template != null) {
        xcpane = new TableEditor(tabname, xl, false);
      } else {
        xcpane = new TableEditor(tabname, xl, true);
      }

      xl.addTab("Create Table", xcpane);
      xl.enableBackButton(NotifyEvent.MENU_TABLES);
      // The template is applied after the tab is added. An invalid template therefore leaves the
      // editor shown, and the error is only logged and reported in a message.
      if (template != null) {

        try {
          TableTemplate tempTable = TableTemplate.load(template);
          xcpane.setFromTemplate(tempTable.getMetaData(), tableCreator.getTableName());
        } catch (InvalidTemplateException ex) {
          Logger.error(this, "error loading template", ex);
          JOptionPane.showMessageDialog(this, "Invalid template file");
        }
      }

    }
  }

  @Override
  protected void listSelectionDoubleClick() {
    open();
  }
}
