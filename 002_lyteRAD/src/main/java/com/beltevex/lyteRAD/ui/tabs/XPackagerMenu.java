package com.beltevex.lyteRAD.ui.tabs;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.UiUtils;
import com.beltevex.lyteRAD.ui.Xlaunch;
import com.beltevex.lyteRAD.ui.application.Application;
import com.beltevex.lyteRAD.ui.application.XAppContainer;
import com.beltevex.lyteRAD.ui.application.XAppDesigner;
import com.beltevex.lyteRAD.ui.application.XAppWizard;

import java.io.File;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Packager menu tab. This contains methods and components to extend the abstract menu.
 * 
 */
public class XPackagerMenu extends AbstractMenu
{
  /** Creates a new menu pane linked to the main frame */
  public XPackagerMenu(Xlaunch xl)
  {
    super(xl,3);
    // resolve this extension of AbstractMenu
    newButton.setText("Create New Application");
    openButton.setText("Modify An Application");
    runButton.setText("Launch Application");
    openButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/applications.png")));
    deleteButton.setText("Delete Application");
    zapButton.setVisible(false);
    listHeader.setText("Select An Application");
    // populate lists again
    populateStoreList();
  }

  /** Handles top level notify method from other classes. */
  public void notify(NotifyEvent evt,HashMap args)
  {
  }

  /**
   * this will override AbstractMenu if this extension is implemented.
   */
  protected void listValueChanged()
  {
    super.listValueChanged();
  }

  /** stump required because of abstract class inheritance. Override to implement */
  protected void zap()
  {
    return;
  }

  /** Deletes the selected application after confirmation */
  protected void delete()
  {
    if (jList1.getSelectedIndex() < 0)
    {
      JOptionPane.showMessageDialog(this, "Select an Application from the list");
      return;
    }
    String appname = jList1.getSelectedValue().toString();
    if (null != appname && JOptionPane.showConfirmDialog(this, "Are you sure you want to delete " + appname + " ?",
        "Delete Application", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
    {
      // The file path is the application folder joined to the list entry. The result of delete is
      // not checked, and refresh runs even if the user cancelled.
      File appFile = new File(Config.getApplicationPath() + appname);
      appFile.delete();
    }
    refresh();
  }

  /** Control taken from main frame */
  protected void open()
  {
    if (jList1.getSelectedIndex() < 0)
    {
      JOptionPane.showMessageDialog(this, "Select an Application from the list");
      return;
    }
    String appName = jList1.getSelectedValue().toString();
    if (null != appName)
    {
      xl.clearTab();
      // Cuts the name at the last dot, unless the dot is at index 0. For example, "Payroll.app"
      // becomes "Payroll", and "a.b.app" becomes "a.b".
      if (appName.lastIndexOf('.') > 0)
        appName = appName.substring(0, appName.lastIndexOf('.'));
      Application app = new Application(appName);
      app.load(appName);

      // use the configured builder mode
      if (Config.defaultAppEditor == 1)
      {
        XAppDesigner designer = new XAppDesigner(app);
        // The designer reports its events to the main frame.
        designer.setNotifier(xl);
        xl.addTab("Application Designer", designer);
      }
      else
      {
        xl.addTab("Application Designer", new XAppWizard(xl, app));
      }
      xl.enableBackButton(NotifyEvent.MENU_PACKAGER);
    }
  }

  /** Control taken from main frame */
  protected void newButton()
  {
    xl.clearTab();
    // use the configured builder mode
    if (Config.defaultAppEditor == 1)
    {
      XAppDesigner designer = new XAppDesigner();
      designer.setNotifier(xl);
      xl.addTab("Application Designer", designer);
    }
    else
    {
      xl.addTab("Application Designer", new XAppWizard(xl));
    }
    xl.enableBackButton(NotifyEvent.MENU_PACKAGER);
  }

  /** Control taken from main frame */
  protected void run()
  {
    int index = jList1.getSelectedIndex();
    if (index < 0)
    {
      JOptionPane.showMessageDialog(this, "Select an Application from the list");
      return;
    }
    String appname = jList1.getSelectedValue().toString();
    // The wait window covers the loading of the application container.
    UiUtils.showWaitWindow();
    // Strips only a ".app" ending, cut at its last occurrence. For example, "Payroll.app" becomes
    // "Payroll", while "notes.txt" is left unchanged.
    if (appname.endsWith(".app"))
    {
      appname = appname.substring(0, appname.lastIndexOf(".app"));
    }
    XAppContainer ac;
    ac = new XAppContainer(appname, Table.getWorkspace());
    // Closing the launched application disposes only its own window and leaves the main frame
    // running.
    ac.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    ac.setVisible(true);
    UiUtils.hideWaitWindow();
  }

  /** {@inheritDoc} */
  protected void listSelectionDoubleClick()
  {
    open();
  }
}
