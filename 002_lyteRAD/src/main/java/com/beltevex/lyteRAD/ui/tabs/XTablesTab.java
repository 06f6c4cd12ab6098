/*
 * Tab for table actions: create, open, delete and zap. Open, delete and zap show the same table
 * Chooser, and create shows an XTemplatesDialog. Both dialogs report back to notify, where lastEvt
 * records which button started the exchange so the right action runs. A selection with no marker
 * opens the table in a TableEditor and announces it with a TABLE_OPEN status. Each button disables
 * the main window, and notify re-enables it at its start.
 */
package com.beltevex.lyteRAD.ui.tabs;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.InvalidTemplateException;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.TableTemplate;
import com.beltevex.lyteRAD.pro.jdbc.SQLImpl;
import com.beltevex.lyteRAD.ui.Chooser;
import com.beltevex.lyteRAD.ui.ComponentNotifier;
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

public class XTablesTab extends AbstractTab implements ComponentNotifier {

  public XTablesTab(Xlaunch main) {
    mainWin = main;

    setHelpText("tables.html");
    try {
      // The zap icon is loaded from the classpath. An exception anywhere in this block skips the
      // buttons after it and only prints a message.
      ImageIcon zap = new ImageIcon(
          Class.forName("com.beltevex.lyteRAD.ui.tabs.XTablesTab")
              .getResource("/com/beltevex/lyteRAD/ui/icons/cache.png"));
      setCreateButton(createSmall, "Create Table");
      setOpenButton(openSmall, "Open Table");
      setZapButton(zap, "Zap");
      setDeleteButton(trashCan, "Delete");
    } catch (Exception e) {
      System.out.println("ERROR: Appcontainer error loading icons");
    }
  }

  protected void openButtonAction() {

    // chooser type 0 lists the tables
    storeChooser = new Chooser(this, Chooser.STORETYPE);
    mainWin.setEnabled(false);
    storeChooser.setVisible(true);
  }

  protected void createButtonAction() {
    // The create marker is set first; notify checks it before treating SELECTED as an open.
    lastEvt = CREATE;
    if (tableCreator == null) {
      tableCreator = new XTemplatesDialog(this);
    } else {
      tableCreator.reinit();
    }
    tableCreator.setVisible(true);
    tableCreator.setAlwaysOnTop(true);
    mainWin.setEnabled(false);
  }

  protected void deleteButtonAction() {
    lastEvt = DELETE;
    storeChooser = new Chooser(this, Chooser.STORETYPE);
    mainWin.setEnabled(false);
    storeChooser.setVisible(true);
  }

  protected void zapButtonAction() {
    lastEvt = ZAP;
    storeChooser = new Chooser(this, Chooser.STORETYPE);
    mainWin.setEnabled(false);
    storeChooser.setVisible(true);
  }

  @SuppressWarnings("unchecked")
  public void notify(NotifyEvent evt, HashMap arg) {
    mainWin.setEnabled(true);
    // The field is null until open, delete or zap has built a chooser, and a create can reach
    // notify before that.
    if (storeChooser != null) {
      storeChooser.setVisible(false);
    }

    // Read once and used by the delete branch to choose between file deletion and a SQL drop;
    // other database types delete nothing.
    byte dbtype = Config.getDbType();

    // The marker branches come before the plain SELECTED branch. Without them, a delete or zap
    // selection would open the table instead.
    if (evt == NotifyEvent.SELECTED && lastEvt == DELETE) {
      lastEvt = 0;
      String tableName = storeChooser.getSelected();
      if (null != tableName) {
        if (JOptionPane.showConfirmDialog(
            this,
            "Are you sure you want to delete " + tableName + " ?",
            "Delete Table",
            JOptionPane.OK_CANCEL_OPTION) == JOptionPane.YES_OPTION) {
          if (dbtype == Config.LYTESTORE) {
            File tab = new File(Config.getStorePath() + tableName);
            tab.delete();
          } else if (dbtype == Config.SQLDB) {
            Table tab = Table.getHandle(tableName);
            ((SQLImpl) tab).dropTable(tableName);
          }
        }
      }
    } else if (evt == NotifyEvent.SELECTED && lastEvt == ZAP) {
      lastEvt = 0;
      String tableName = storeChooser.getSelected();
      if (null != tableName) {
        if (JOptionPane.showConfirmDialog(
            this,
            "Do you want to delete all records from " + tableName + " ?",
            "Zap Table",
            JOptionPane.OK_CANCEL_OPTION) == JOptionPane.YES_OPTION) {
          Table tab = Table.getHandle(tableName);
          tab.zap();
        }
      }
    } else if (evt == NotifyEvent.SELECTED && lastEvt == CREATE) { // create
      lastEvt = 0;
      tableCreator.setVisible(false);
      String tabname = tableCreator.getTableName();
      if (Utils.tableExists(tabname)) {
        // overwrite ?
        if (JOptionPane.showConfirmDialog(
            this,
            "Are you sure you want to overwrite existing table " + tabname + " ?") != JOptionPane.YES_OPTION) {
          // Declining the overwrite returns at once, before the chooser clean-up at the end.
          return;
        }
      }

      String template = tableCreator.getTemplate();
      mainWin.clearTab();
      TableEditor xcpane = new TableEditor(tabname, mainWin);
      mainWin.addTab("Create Table", xcpane);
      if (template != null) {
        try {
          TableTemplate tempTable = TableTemplate.load(template);
          // Here the table name comes from the dialog, not from the template. The tab is already
          // added, so an invalid template leaves an empty pane.
          xcpane.setFromTemplate(tempTable.getMetaData(), tabname);
        } catch (InvalidTemplateException ex) {
          Logger.error(this, "error loading template", ex);
          JOptionPane.showMessageDialog(this, "Invalid template file");
        }
      }
    } else if (evt == NotifyEvent.SELECTED) {
      // No marker means the open button started the chooser. The table is opened in an editor, and
      // its name is sent to the main window under TABLENAME.
      String tableName = storeChooser.getSelected();
      if (null != tableName) {
        mainWin.clearTab();
        UiUtils.showWaitWindow();
        mainWin.addTab("Create Table", new TableEditor(tableName, mainWin));
        HashMap args = new HashMap();
        args.put("TABLENAME", tableName);
        mainWin.updateStatus(NotifyEvent.TABLE_OPEN, args);
      }
    } else if (evt == NotifyEvent.CANCELLED) {
      lastEvt = 0;
    }

    if (storeChooser != null) {
      storeChooser.setVisible(false);
      storeChooser.dispose();
    }
  }

  private XTemplatesDialog tableCreator = null;
  private Chooser storeChooser;
  private Xlaunch mainWin;
  /**
   * 0 means no pending action; DELETE, ZAP and CREATE are the markers the buttons set.
   */
  private int lastEvt = 0;
  private static int DELETE = 1;
  private static int ZAP = 2;
  private static int CREATE = 3;
}
