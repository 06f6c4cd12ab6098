/*
 * Collects UpdateParams entries and drives an update through them. Callers register entries with
 * addUpdateParam, then query upDatesAvailable, updateInfo and getUpdateFileSize. performUpdate
 * gathers the update files, writes them to a restart file, starts a separate updater JVM and exits
 * this one.
 */
package com.beltevex.lyteRAD.ui.widgets;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class UpdateManagerWidget extends AbstractWidget {

  private Vector updParams = new Vector();

  public UpdateManagerWidget(boolean preview) {
    super(preview);
    add(new JLabel("No Preview Available"));
  }

  public ImageIcon getLargeIcon() {
    return new ImageIcon(getClass().getResource(
        "/com/beltevex/lyteRAD/ui/icons/widgets/tab_go.png"));
  }

  /**
   * Check if updates are available
   * 
   * @return true if updates available and false otherwise
   */
  public boolean upDatesAvailable() {
    boolean available = false;
    // The loop stops at the first entry that reports an update. With no entries the result is
    // false.
    for (int i = 0; i < updParams.size(); i++) {
      if (((UpdateParams) updParams.elementAt(i)).updateAvailable()) {
        available = true;
        break;
      }
    }
    return available;
  }

  public boolean performUpdate() throws Exception {
    boolean success = false;
    // serialize
    Vector updateFiles = new Vector();
    try {
      for (int i = 0; i < updParams.size(); i++) {
        if (((UpdateParams) updParams.elementAt(i)).updateAvailable()) {
          updateFiles.add(((UpdateParams) updParams.elementAt(i))
              .performUpdate());
        }
      }
      success = true;
      // The Vector of results from each entry's performUpdate is serialized to a file named
      // restart under Config.LSHOME. The file is written and closed before the updater process is
      // started.
      File f = new File(Config.LSHOME + File.separator + "restart");
      FileOutputStream out = new FileOutputStream(f);
      ObjectOutputStream outObj = new ObjectOutputStream(out);
      outObj.writeObject(updateFiles);
      outObj.close();
      out.close();
      // now launch the update manager and shut down the application
      StringBuffer params = new StringBuffer();
      params.append("-DLSHOME=\"" + Config.LSHOME + "\" "
          + "-DJAVAHOME=\"" + Config.JAVAHOME + "\" "
          + "-DLAUNCHFILE=" + Utils.getLauncherName() + " ");

      params.append(" -classpath \"" + Config.LSHOME + File.separator + "lib"
          + File.separator + "UpdateManager.jar\"");
      params.append(" com.app.autoupdate.UpdateManager");
      params.insert(0, Config.LSHOME + File.separator + "jre" + File.separator
          + "bin" + File.separator + "java ");
      params.toString();
      // The updater runs on the bundled jre under Config.LSHOME, with LSHOME, JAVAHOME and the
      // launcher name passed as system properties. Passing each argument as its own array element
      // keeps paths that contain spaces intact without quoting.
      Runtime.getRuntime().exec(new String[] {
          Config.LSHOME + File.separator + "jre" + File.separator + "bin" + File.separator + "java",
          "-DLSHOME=" + Config.LSHOME, "-DJAVAHOME=" + Config.JAVAHOME,
          "-DLAUNCHFILE=" + Utils.getLauncherName(), "-classpath",
          Config.LSHOME + File.separator + "lib" + File.separator + "UpdateManager.jar",
          "com.app.autoupdate.UpdateManager"});
      // System.exit does not return, so this method ends either with the JVM exiting or with an
      // exception from an earlier step reaching the caller.
      System.exit(0);
    } catch (Exception ex) {
      throw ex;
    }

    return success;
  }

  public String updateInfo() {
    StringBuffer updBuffer = new StringBuffer();
    for (int i = 0; i < updParams.size(); i++) {
      if (((UpdateParams) updParams.elementAt(i)).updateAvailable()) {
        String[] updStr = ((UpdateParams) updParams.elementAt(i)).upDateInfo();
        for (int j = 0; j < updStr.length; j++) {
          updBuffer.append(updStr[j] + "\n");
        }
      }
    }
    return updBuffer.toString();
  }

  /**
   * The result is the size reported by the last entry, whether or not that entry has an update.
   * With no entries it is 0.
   */
  public long getUpdateFileSize() {
    long fileSize = 0;
    for (int i = 0; i < updParams.size(); i++) {
      fileSize = ((UpdateParams) updParams.elementAt(i)).getUpdateFileSize();
    }
    return fileSize;
  }

  public void addUpdateParam(UpdateParams updParam) {
    updParams.add(updParam);
  }

  @Override
  public String getDescription() {
    return "UpdateManagerWidget";
  }

  @Override
  public String getName() {
    return "UpdateManagerWidget";
  }

  @Override
  public void render() {

  }

  public ImageIcon getIcon() {
    return null;
  }
}
