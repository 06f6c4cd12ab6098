package com.beltevex.lyteRAD.ui.tabs;

import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.UiUtils;
import com.beltevex.lyteRAD.ui.XERDiagramViewer;
import com.beltevex.lyteRAD.ui.Xlaunch;
import com.beltevex.lyteRAD.ui.forms.XFormDesigner;

import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Placeholder for a menu tab panel to manage custom diagrams/ER computer aided
 * design for data schemas.
 *
 *
 */
public class XDiagramsMenu extends AbstractMenu
{

  /** Creates a new menu pane linked to the main frame */
  public XDiagramsMenu(Xlaunch xl)
  {
    // newButton stays disabled until listValueChanged runs on a table selection.
    super(xl,0);
    //
    // override any required menu items
    //
    newButton.setEnabled(false);
    newButton.setText("Design A Form");
    newButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/desktop_wallpapers_aqua.png")));
    openButton.setText("Create Data Model Diagrams");
    openButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/tablet.png")));
    // hide run button
    runButton.setVisible(false);
    deleteButton.setVisible(false);
    zapButton.setVisible(false);
    // populate lists again
    populateStoreList();
  }

  /** Handles top level notify method from other classes. */
  public void notify(NotifyEvent evt,HashMap args)
  {
  }

  /** stump required because of abstract class inheritance. Override to implement */
  protected void zap()
  {
  }

  /** stump required because of abstract class inheritance. Override to implement */
  protected void delete()
  {
  }

  /** Control taken from main frame */
  protected void open()
  {
    // Returns before the wait window is shown, so nothing needs hiding on this path.
    if (jList1.getSelectedIndex() < 0)
    {
      JOptionPane.showMessageDialog(this, "Select a Table from the list");
      return;
    }

    // Every return after this point must call hideWaitWindow. Otherwise the wait window stays on
    // screen.
    UiUtils.showWaitWindow();

    String tableName = jList1.getSelectedValue().toString();

    // clear the tab area
    xl.clearTab();

    // get the table handle for its metadata
    Table table = Table.getHandle(tableName);
    if (table == null)
    {
      JOptionPane.showMessageDialog(this, "Invalid Table data");
      UiUtils.hideWaitWindow();
      return;
    }
    // create the view controller
    XERDiagramViewer xev = new XERDiagramViewer(tableName, table.metaData, xl);

    xl.addTab("Data Model Diagram", xev.getContentPane());
    // The back button returns to the form menu, the same target that newButton uses.
    xl.enableBackButton(NotifyEvent.MENU_FORM);
    UiUtils.hideWaitWindow();
  }

  /** Control taken from main frame */
  protected void newButton()
  {
    if (jList1.getSelectedIndex() < 0)
    {
      JOptionPane.showMessageDialog(this, "Select a Table from the list");
      return;
    }

    UiUtils.showWaitWindow();

    String tableName = jList1.getSelectedValue().toString();

    // clear the tab area
    xl.clearTab();

    // get the table handle for its metadata
    Table table = Table.getHandle(tableName);
    // Table.getHandle can return null here. The wait window shown above is hidden before
    // returning.
    if (table == null)
    {
      JOptionPane.showMessageDialog(this, "Invalid Table data");
      UiUtils.hideWaitWindow();
      return;
    }

    // create the view controller
    XFormDesigner formDesigner = new XFormDesigner(tableName, table.metaData, xl);

    xl.addTab("Form Designer", formDesigner.getContentPane());
    xl.enableBackButton(NotifyEvent.MENU_FORM);
    UiUtils.hideWaitWindow();
  }

  /** stump required because of abstract class inheritance. Override to implement */
  protected void run()
  {
  }

  /** Enables the form designer button once a table is selected */
  protected void listValueChanged()
  {
    super.listValueChanged();
    // Enabled on every selection change. Nothing in this class disables it again.
    newButton.setEnabled(true);
  }

  /** {@inheritDoc} */
  protected void listSelectionDoubleClick()
  {
    // A double click opens the form designer, not the diagram viewer that open() shows.
    newButton();
  }
}
