/*
 * Window shown once an application has been saved, giving its name, workspace location and
 * launcher command, with check boxes for launching it now and for a desktop shortcut. The
 * constructor builds the widgets, applies theme colours and fills the three labels. Pressing Ok
 * reads the check boxes, acts on them in order and disposes the window. The shortcut path is
 * static and runs only on Windows: it asks the registry for the desktop folder through a reg query
 * process drained by a StreamReader thread, writes a VBScript that makes the shortcut and runs it
 * with CSCRIPT.
 */
package com.beltevex.lyteRAD.ui.application;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.ui.Theme;
import com.beltevex.lyteRAD.ui.UiUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringWriter;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

public class XAppDialog extends JFrame {

    /**
     * Holds the application name; the Ok handler reads its text back as the name to launch and to
     * make a shortcut for.
     */
    private JLabel appName;
    private JLabel jLabel2;
    private JLabel jLabel4;
    private JPanel jPanel1;
    private JCheckBox launchNow;
    private JLabel launcher;
    /**
     * Its text is passed to XAppContainer as the location when launching.
     */
    private JLabel location;
    private JButton okButton;
    private JCheckBox shortcut;

    public XAppDialog(String appName, String location, String launcher) {
        // Must run first, since it creates the panel and labels that the lines below set.
        initComponents();
        getContentPane().setBackground(Theme.layer1);
        jPanel1.setBackground(Theme.background);
        this.appName.setText(appName);
        this.location.setText(location);
        this.launcher.setText(launcher);
        UiUtils.centerWindow(this);
    }

    private void initComponents() {
        okButton = new JButton();
        jPanel1 = new JPanel();
        appName = new JLabel();
        jLabel2 = new JLabel();
        location = new JLabel();
        jLabel4 = new JLabel();
        launcher = new JLabel();
        launchNow = new JCheckBox();
        shortcut = new JCheckBox();

        // Closing the frame from its title bar disposes it, as the OK button does.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // The icon is loaded from the class path; the button draws no border or background, so
        // only the icon and text show.
        okButton.setIcon(new ImageIcon(
                getClass().getResource("/com/beltevex/lyteRAD/ui/icons/accept.png"))); // NOI18N
        okButton.setText("Ok");
        okButton.setBorderPainted(false);
        okButton.setContentAreaFilled(false);
        okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    okButtonActionPerformed(evt);
                }
            });
        jPanel1.setBorder(BorderFactory.createTitledBorder(
                "Application Designer"));

        // Font style 1 is Font.BOLD.
        appName.setFont(new Font("Arial", 1, 12));
        appName.setText("Application");

        jLabel2.setText("Has been saved in the workspace");

        location.setForeground(new Color(0, 0, 153));
        location.setText("Location");

        jLabel4.setText("You can launch the app by executing");

        launcher.setForeground(new Color(0, 0, 153));
        launcher.setText("Launcher");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The name sits on the first row, then each caption sits beside its blue value label; the
        // trailing gap is at least 90 pixels and may grow.
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(
                GroupLayout.Alignment.LEADING)
                                               .addGroup(jPanel1Layout.createSequentialGroup()
                                                           .addContainerGap()
                                                           .addGroup(jPanel1Layout.createParallelGroup(
                                GroupLayout.Alignment.LEADING)
                                                                             .addComponent(appName)
                                                                             .addGroup(jPanel1Layout.createSequentialGroup()
                                                                                         .addComponent(jLabel2)
                                                                                         .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                                         .addComponent(location))
                                                                             .addGroup(jPanel1Layout.createSequentialGroup()
                                                                                         .addComponent(jLabel4)
                                                                                         .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                                         .addComponent(launcher)))
                                                           .addContainerGap(90,
                                Short.MAX_VALUE)));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(
                GroupLayout.Alignment.LEADING)
                                               .addGroup(jPanel1Layout.createSequentialGroup()
                                                           .addComponent(appName)
                                                           .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                           .addGroup(jPanel1Layout.createParallelGroup(
                                GroupLayout.Alignment.BASELINE)
                                                                             .addComponent(jLabel2)
                                                                             .addComponent(
                                        location))
                                                           .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                           .addGroup(jPanel1Layout.createParallelGroup(
                                GroupLayout.Alignment.BASELINE)
                                                                             .addComponent(jLabel4)
                                                                             .addComponent(launcher))
                                                           .addContainerGap(-1,
                                Short.MAX_VALUE)));
        // Launch now starts checked and Create Shortcut unchecked, so by default Ok only launches
        // the application.
        launchNow.setSelected(true);
        launchNow.setText("Launch now");
        launchNow.setOpaque(false);

        shortcut.setText("Create Shortcut");
        shortcut.setOpaque(false);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The info panel stretches to fill the frame above a right-aligned row holding the
        // shortcut box, the launch box and Ok, with 18 pixels before Ok.
        layout.setHorizontalGroup(layout.createParallelGroup(
                GroupLayout.Alignment.LEADING)
                                          .addGroup(GroupLayout.Alignment.TRAILING,
                layout.createSequentialGroup()
                                                  .addContainerGap()
                                                  .addGroup(layout.createParallelGroup(
                                GroupLayout.Alignment.TRAILING)
                                                                    .addComponent(jPanel1,
                                GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                Short.MAX_VALUE)
                                                                    .addGroup(layout.createSequentialGroup()
                                                                                .addComponent(shortcut)
                                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                                                .addComponent(launchNow)
                                                                                .addGap(18,
                                        18, 18)
                                                                                .addComponent(okButton)))
                                                  .addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(
                GroupLayout.Alignment.LEADING)
                                        .addGroup(GroupLayout.Alignment.TRAILING,
                layout.createSequentialGroup()
                                                .addContainerGap()
                                                .addComponent(jPanel1,
                GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                Short.MAX_VALUE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(layout.createParallelGroup(
                                GroupLayout.Alignment.BASELINE)
                                                                  .addComponent(okButton)
                                                                  .addComponent(launchNow)
                                                                  .addComponent(shortcut))
                                                .addContainerGap()));

        // pack sizes the frame to the layout's preferred size before the constructor centres it.
        pack();
    }

    private void okButtonActionPerformed(ActionEvent evt) {
        // The shortcut is made before launching, both use the label texts, and the frame is
        // disposed whichever boxes are ticked.
        if (shortcut.isSelected()) {
            createShortcutFile(appName.getText());
        }

        if (launchNow.isSelected()) {
            launch();
        }

        dispose();
    }

    private void launch() {
        UiUtils.showWaitWindow();

        // The wait window covers the time taken to build the application window; closing that
        // window later disposes it.
        XAppContainer ac = new XAppContainer(appName.getText(),
                location.getText());
        ac.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        UiUtils.hideWaitWindow();
    }

    public static void createShortcutFile(String applicationName) {
        // Nothing happens when Config.OS does not start with Windows. Any exception while writing
        // or running the script is printed and swallowed, so Ok still closes the dialog.
        if (Config.OS.startsWith("Windows")) {
            try {
                PrintStream pstream;

                // The script is written as the application name plus .vbs under
                // Config.getApplicationPath().
                pstream = new PrintStream(new FileOutputStream(
                            new File(Config.getApplicationPath() +
                                applicationName + ".vbs")));

                pstream.println(
                    "Set oWS = WScript.CreateObject(\"WScript.Shell\")");

                String REGQUERY_UTIL = "reg query ";
                String REGSTR_TOKEN = "REG_SZ";
                // Reads the DESKTOP value from the current user's Shell Folders registry key,
                // which holds the desktop folder path.
                String DESKTOP_FOLDER_CMD = REGQUERY_UTIL +
                    "\"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v DESKTOP";

                Process process = Runtime.getRuntime().exec(DESKTOP_FOLDER_CMD);
                
                // Get Output
                StreamReader reader = new StreamReader(process.getInputStream());
                reader.start();
                process.waitFor();
                reader.join();
 
                // Parse out the result
                String result = reader.getResult();
                // The path is the text after REG_SZ, trimmed: a line such as DESKTOP    REG_SZ
                // D:\Desk gives D:\Desk. Without the token, the whole output is used unchanged.
                int p = result.indexOf(REGSTR_TOKEN);
 
                if (p != -1) {
                    result = result.substring(p + REGSTR_TOKEN.length()).trim();
                }

                // The shortcut goes in that folder as the application name plus .LNK, targets the
                // application's .bat file and takes its icon from the images folder under
                // Config.LSHOME.
                pstream.println("sLinkFile = \"" + result + File.separator +
                    applicationName + ".LNK\"");

                pstream.println("Set oLink = oWS.CreateShortcut(sLinkFile)");

                pstream.println("oLink.TargetPath = \"" +
                    Config.getApplicationPath() + applicationName + ".bat\"");

                pstream.println("oLink.Description = \"" + applicationName +
                    "\"");
                pstream.println("oLink.IconLocation  = \"" + Config.LSHOME +
                    File.separatorChar + "images" + File.separatorChar +
                    "lricon.ico\"");
                pstream.println("oLink.Save");
                // The stream is flushed and closed so the script is complete on disk before
                // CSCRIPT reads it; the method then waits one second before starting it.
                pstream.flush();
                pstream.close();
                Thread.sleep(1000);

                Logger.info(XAppDialog.class,
                    "Invoking shortcut creator script: " +
                    Config.getApplicationPath() + File.separatorChar +
                    applicationName + ".vbs");
                // The script is started with CSCRIPT, and the call returns without waiting for it
                // to finish.
                Runtime.getRuntime().exec(new String[] {"CSCRIPT",
                    Config.getApplicationPath() + File.separatorChar +
                    applicationName + ".vbs"});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Thread that copies a process's output stream into memory until end of stream.
     */
    static class StreamReader extends Thread {
        private InputStream is;
        private StringWriter sw;
 
        StreamReader(InputStream is) {
            this.is = is;
            sw = new StringWriter();
        }
 
        public void run() {
            try {
                int c;

                // Each byte read is stored as one char with the same value; a read error ends the
                // loop silently and keeps what was read so far.
                while ((c = is.read()) != -1) {
                    sw.write(c);
                }
            } catch (IOException e) {
                ;
            }
        }
 
        /**
         * Complete only once the thread has finished, which createShortcutFile ensures with join.
         */
        String getResult() {
            return sw.toString();
        }
    }
}
