/*
 * Tab that creates, opens and deletes packaged applications through button actions and a chooser
 * dialog. Create puts an XAppDesigner with no application straight into the main window. Open and
 * delete both show the application chooser, which calls back into notify, where lastEvt tells a
 * delete selection from an open selection. Deletion removes the file under the application path
 * after a confirm dialog. Opening strips the extension, loads an Application and shows it in a
 * designer.
 */
package com.beltevex.lyteRAD.ui.tabs;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.ui.Chooser;
import com.beltevex.lyteRAD.ui.ComponentNotifier;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.Xlaunch;
import com.beltevex.lyteRAD.ui.application.Application;
import com.beltevex.lyteRAD.ui.application.XAppDesigner;

import java.io.File;
import java.util.HashMap;

import javax.swing.JOptionPane;

public class XPackagerTab extends AbstractTab implements ComponentNotifier {

  public XPackagerTab(Xlaunch main) {
    mainWin = main;

    setHelpText("packager.html");
    try {

      setCreateButton(createSmall, "Create Application");
      setOpenButton(openSmall, "Open Application");
      setDeleteButton(trashCan, "Delete");
    } catch (Exception e) {
      System.out.println("ERROR: Appcontainer error loading icons");
    }
  }

  protected void openButtonAction() {

    // chooser type 3 lists the applications
    appChooser = new Chooser(this, Chooser.APPTYPE);
    // The main window stays disabled while the chooser is up; notify turns it back on as its first
    // step.
    mainWin.setEnabled(false);
    appChooser.setVisible(true);
  }

  protected void createButtonAction() {
    mainWin.setEnabled(true);
    mainWin.clearTab();
    mainWin.addTab("Packager", new XAppDesigner());
  }

  protected void deleteButtonAction() {
    // This marker makes notify treat the next selection as a delete rather than an open, since
    // both use the same chooser type.
    lastEvt = DELETE;
    appChooser = new Chooser(this, Chooser.APPTYPE);
    appChooser.setVisible(true);
  }

  @SuppressWarnings("unchecked")
  public void notify(NotifyEvent evt, HashMap args) {
    mainWin.setEnabled(true);
    appChooser.setVisible(false);
    if (evt == NotifyEvent.SELECTED && lastEvt == DELETE) {
      lastEvt = 0;
      String appname = appChooser.getSelected();
      if (null != appname) {
        // With OK_CANCEL_OPTION the OK button returns 0, the same value as YES_OPTION, so this
        // test passes when OK is pressed.
        if (JOptionPane
            .showConfirmDialog(
                this,
                "Are you sure you want to delete " + appname + " ?",
                "Delete Application", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.YES_OPTION) {
          // The name is appended to the path string with no separator added here.
          File appFile = new File(Config.getApplicationPath() + appname);
          appFile.delete();
        }
      }
    } else if ((evt == NotifyEvent.SELECTED && appChooser.getChooserType() == 3)) {
      String appName = appChooser.getSelected();
      if (null != appName) {

        mainWin.clearTab();
        // The name is cut at its last dot, e.g. "sales.app" becomes "sales". The index must be >
        // 0, so a name that starts with a dot is kept whole.
        if (appName.lastIndexOf('.') > 0) {
          appName = appName.substring(0, appName.lastIndexOf('.'));
        }
        Application app = new Application(appName);
        app.load(appName);
        mainWin.addTab("Packager", new XAppDesigner(app));
      }

    } else if (evt == NotifyEvent.CANCELLED) {
      lastEvt = 0;
    }

    // notify has no early return, so the chooser is disposed after every event.
    mainWin.validate();
    appChooser.dispose();
    repaint();
  }

  private Xlaunch mainWin;
  private Chooser appChooser;
  private int lastEvt = 0;
  private static int DELETE = 1;
}
