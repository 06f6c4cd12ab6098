/*
 * Runs the main application window: a frame with a title bar and one tabbed pane whose tabs are
 * swapped out as the user navigates. main queues the startup steps on the event thread, and they
 * run in this order: config, UI utilities, then either first-run handling or building the frame,
 * then the update check. The constructor runs init to check the environment, load the theme and
 * queue the creation of the splash and menu panels, then builds the widgets and shows the desktop
 * view. Most navigation goes through updateStatus, which maps a NotifyEvent to a method that
 * clears mainTab and adds new panels. The back button replays either a saved panel (previousStep)
 * or a saved event (backButtonStatus).
 */
package com.beltevex.lyteRAD.ui;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.tools.XToolsNSettings;
import com.beltevex.lyteRAD.ui.application.Application;
import com.beltevex.lyteRAD.ui.application.XAppDesigner;
import com.beltevex.lyteRAD.ui.application.XAppWizard;
import com.beltevex.lyteRAD.ui.hints.XHints;
import com.beltevex.lyteRAD.ui.license.LicenseViewer;
import com.beltevex.lyteRAD.ui.reports.Report;
import com.beltevex.lyteRAD.ui.tabs.XDiagramsMenu;
import com.beltevex.lyteRAD.ui.tabs.XGraphsMenu;
import com.beltevex.lyteRAD.ui.tabs.XPackagerMenu;
import com.beltevex.lyteRAD.ui.tabs.XReportsMenu;
import com.beltevex.lyteRAD.ui.tabs.XTablesMenu;
import com.beltevex.lyteRAD.ui.tabs.XVisualizersMenu;
import com.beltevex.lyteRAD.ui.usagestats.UsageStats;
import com.beltevex.lyteRAD.ui.widgets.AbstractWidget;
import com.beltevex.lyteRAD.ui.widgets.SplashScreen;
import com.beltevex.lyteRAD.ui.widgets.UpdateManagerWidget;
import com.beltevex.lyteRAD.ui.widgets.UpdateParams;
import com.beltevex.lyteRAD.ui.widgets.WidgetFactory;
import com.beltevex.lyteRAD.ui.widgets.WidgetParameter;
import com.beltevex.lyteRAD.ui.widgets.XAddRowPane;
import com.beltevex.lyteRAD.ui.widgets.XHelpViewer;
import com.beltevex.lyteRAD.ui.widgets.XImageRolodex;
import com.beltevex.lyteRAD.ui.widgets.XQueryPane;
import com.beltevex.lyteRAD.ui.widgets.XReportViewer;
import com.beltevex.lyteRAD.ui.wizards.BackupWizard;
import com.beltevex.lyteRAD.ui.wizards.InstallAppWizard;
import com.beltevex.lyteRAD.utils.Utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * The frame is its own ComponentNotifier; notify only handles the two modal-frame events, and
 * child panels report other events through updateStatus.
 */
public class Xlaunch extends javax.swing.JFrame implements ComponentNotifier {

    /**
     * Loaded once in the static block and set as the frame icon in init.
     */
    private static Image LRICON;
    /**
     * Interval in milliseconds (15 s) at which buyTimer swaps the urlText label between its two
     * texts.
     */
    public static int BUYPROTIMER = 15000;
    public static int ADTIMER = 300000; //5 mins
    public static int ADTIMERINITDELAY = 10000;
    /**
     * Tab index used for the desktop view; showWizard selects it after adding its one tab, so 0 is
     * the only valid value.
     */
    public static int DESKTOPVIEW = 0;

    private int currentView = DESKTOPVIEW;
    /**
     * Chosen once in the static block from the screen size; used as both the preferred and the
     * minimum frame size.
     */
    private static Dimension defaultWindowSize;

    /**
     * Set first thing in the constructor so that the runnable queued by init can hand it to the
     * menu panels; getInstance also returns it, so it always refers to the most recently built
     * frame.
     */
    private static Xlaunch xlaunch;
    /**
     * greyedOut is set on the home button when the desktop is shown, and activeIcon when a section
     * is opened; both load the same resource.
     */
    private static ImageIcon greyedOut = new ImageIcon(Xlaunch.class.getResource("/com/beltevex/lyteRAD/ui/icons/home_3.png"));
    private static ImageIcon activeIcon = new ImageIcon(Xlaunch.class.getResource("/com/beltevex/lyteRAD/ui/icons/home_3.png"));
    private static ImageIcon backIcon = new ImageIcon(Xlaunch.class.getResource("/com/beltevex/lyteRAD/ui/icons/back_3.png"));
    /**
     * Icon that marks the back button as inactive; it is used together with empty text and
     * rollover turned off.
     */
    private static ImageIcon backEmptyIcon = new ImageIcon(Xlaunch.class.getResource("/com/beltevex/lyteRAD/ui/icons/back_empty.png"));
    private static ImageIcon backRolloverIcon = new ImageIcon(Xlaunch.class.getResource("/com/beltevex/lyteRAD/ui/icons/back_3_hover.png"));
    /**
     * Event that a back press replays through updateStatus; null means there is no event to
     * replay.
     */
    private NotifyEvent backButtonStatus;
    /**
     * Tab title used when the back button restores previousStep.
     */
    private String backButtonText = "";
    private javax.swing.JButton backButton;
    private javax.swing.JButton homeButton;
    private javax.swing.JButton jButton2;
    private javax.swing.JTabbedPane mainTab;
    private javax.swing.JPanel titleBar;
    private javax.swing.JLabel titleText;
    private javax.swing.JLabel urlText;

    private javax.swing.JLabel version;
    private javax.swing.JLabel workspaceHeader;
    private AbstractWidget helpPane;
    private AbstractWidget galleryPane;
    public static Dimension defaultButtonSize;
    /**
     * Created on first use and then reused, so it keeps its window between openings.
     */
    private XWorkspaceChooser wrkspaceChooser;

    /**
     * Splash window and the one-shot timer that hides it; both are created lazily in showSplash.
     */
    SplashScreen ss;
    javax.swing.Timer splashTimer;
    /**
     * Polls UiUtils.initWW every 500 ms until it reports success.
     */
    javax.swing.Timer wwTimer;
    javax.swing.Timer adTimer;

    XStartPage wizard;

    /**
     * Menu panels created in the runnable that init queues, so they are null until that runnable
     * has run; each button action casts its panel to the concrete menu type before calling
     * refresh.
     */
    javax.swing.JPanel tablesTab;
    javax.swing.JPanel packagerTab;
    javax.swing.JPanel graphsTab;
    javax.swing.JPanel reportsTab;
    javax.swing.JPanel formsTab;
    javax.swing.JPanel visualizersTab;

    /**
     * Created on the first click on the version label, then reused.
     */
    private LicenseViewer licenseViewer;
    /**
     * Home panel shown by showWizard; a new instance is built when a workspace is selected, so it
     * reflects the new workspace.
     */
    private javax.swing.JPanel appDesktop;

    /**
     * Panel that the back button restores directly; when it is set, it is used instead of
     * backButtonStatus.
     */
    private JPanel previousStep;

    private javax.swing.Timer buyTimer;


    static {
        // The frame size is 800x600 unless the screen is strictly larger than 920x660 in both
        // directions. For example, a 1024x768 screen gives 920x660, while 920x700 stays at 800x600
        // because its width is not greater than 920.
        Dimension screenDimension = Toolkit.getDefaultToolkit().getScreenSize();
        defaultWindowSize = new Dimension(800, 600);
        if (screenDimension.getWidth() > 920 && screenDimension.getHeight() > 660) {
            defaultWindowSize = new Dimension(920, 660);
        }
        defaultButtonSize = new Dimension(90, 20);
        LRICON = (new ImageIcon(Xlaunch.class.getResource("/com/beltevex/lyteRAD/ui/icons/lricon.png"))).getImage();
    };

    /**
     * The order matters: xlaunch must be set before init queues its runnable, init loads the theme
     * before its colors are read, and initComponents must create the labels and mainTab before
     * anything below touches them.
     */
    public Xlaunch() {
        xlaunch = this;
        init();
        initComponents();
        // Replaces the default label text set in initComponents with the configured version.
        version.setText("Ver " + Config.version);
        titleText.setForeground(Theme.HEADERTEXTCOLOR);
        workspaceHeader.setForeground(Theme.HEADERTEXTCOLOR);
        version.setForeground(Theme.HEADERTEXTCOLOR);
        getContentPane().setBackground(Theme.background);
        titleBar.setBackground(Theme.HEADERBACKGROUND);
        setPreferredSize(defaultWindowSize);
        setMinimumSize(defaultWindowSize);
        mainTab.setBackground(Color.decode("#e8e8e8"));

        Logger.info(this, "LyteRAD " + Config.version);
        // Puts the app desktop into mainTab as the first view.
        showWizard();
        UiUtils.centerWindow(this);

        // Once initWW succeeds the timer stops itself and closes the wait window; until then it
        // keeps firing every 500 ms.
        wwTimer = new javax.swing.Timer(500, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                if (UiUtils.initWW()) {
                    wwTimer.stop();
                    UiUtils.hideWaitWindow();
                }
            }
        });

        wwTimer.setRepeats(true);
        wwTimer.start();



        // select the whole content of a text field when it gains focus
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("permanentFocusOwner", new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent e) {
                if (e.getNewValue() instanceof javax.swing.JTextField) {
                    // Runs the selection on a later pass of the event queue instead of inside the
                    // focus-change notification.
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            JTextField textField = (JTextField) e.getNewValue();
                            textField.selectAll();

                        }
                    });
                }
            }
        });



        // The test reduces to "not pro, or a licensee starting with Eval"; getLicensee is only
        // called when pro is true. Every 15 s the label flips: text starting with "www" becomes
        // the buy message, and any other text becomes the site text.
        if (!Config.pro || (Config.pro && Config.getLicensee().startsWith("Eval"))) {
            buyTimer = new Timer(BUYPROTIMER, new java.awt.event.ActionListener() {

                @Override
                public void actionPerformed(ActionEvent evt) {
                    if (urlText.getText().startsWith("www")) {
                        urlText.setText("Buy Pro Now!");
                    } else {
                        urlText.setText("www.vendor.example");
                    }
                }
            });
            buyTimer.setRepeats(true);
            buyTimer.start();
        }

        // Usage counters are loaded here, updated in updateStatus and saved in formWindowClosing.
        UsageStats.load();
        // A last workspace named "default" in any letter case keeps the default header set in
        // initComponents; any other name is opened and shown in the header.
        // Config.lastOpenWorkspace must not be null here.
        if (!Config.lastOpenWorkspace.equalsIgnoreCase("default")) {
            Table.setWorkspace(Config.lastOpenWorkspace);
            workspaceHeader.setText("Workspace: " + Table.getWorkspace());
        }

    }

    /**
     * All menu actions follow the same pattern: mark home as active, set the title, refresh the
     * panel and replace every tab with that panel. visualizersTab must already have been created
     * by the runnable queued in init.
     */
    public void visualizerButtonAction() {
        homeButton.setIcon(activeIcon);
        titleText.setText("Data Analytics & Visualizers");
        ((XVisualizersMenu) visualizersTab).refresh();
        mainTab.removeAll();
        mainTab.addTab("Data Analytics & Visualizers", null, visualizersTab, "Data Analytics & Visualizers");


    }

    /**
     * Requires packagerTab to exist; its tab title differs from the title bar text.
     */
    public void packagerAction() {
        homeButton.setIcon(activeIcon);
        titleText.setText("Application Designer");
        ((XPackagerMenu) packagerTab).refresh();
        mainTab.removeAll();
        mainTab.addTab("Package application", null, packagerTab, "Package application");
    }

    /**
     * Builds three tabs. Preview and Print are disabled placeholders with no component, and
     * REPORT_PREVIEW later replaces index 1 with a real viewer.
     */
    public void reportsButtonAction() {
        homeButton.setIcon(activeIcon);
        titleText.setText("Reports Designer");
        ((XReportsMenu) reportsTab).refresh();
        mainTab.removeAll();
        mainTab.addTab("Create/Open", null, reportsTab, "Create Reports");
        mainTab.addTab("Preview", null, null, "");
        mainTab.addTab("Print", null, null, "");
        mainTab.setEnabledAt(1, false);
        mainTab.setEnabledAt(2, false);

    }

    /**
     * Reuses one chooser; showWindow is called on each request.
     */
    void workspaceButtonAction() {
        if (wrkspaceChooser == null) {
            wrkspaceChooser = new XWorkspaceChooser(this);
        }

        wrkspaceChooser.showWindow();

    }

    /**
     * Exits with status -1 if either home property is missing, before anything else is built.
     */
    private void init() {

        if (Config.JAVAHOME == null) {
            JOptionPane.showMessageDialog(this, "JAVAHOME not set, Please re-install LyteRAD");
            System.exit(-1);
        }

        if (Config.LSHOME == null) {
            JOptionPane.showMessageDialog(this, "LSHOME not set, Please re-install LyteRAD");
            System.exit(-1);
        }


        this.setIconImage(LRICON);

        // The theme must be loaded here because the constructor reads Theme colors right after
        // initComponents.
        Utils.sanityCheck();
        Theme.loadTheme();


        // The constructor runs inside an event-queue task queued by main, so this runnable only
        // runs after the constructor has returned. Until then the splash is not shown and the six
        // menu panels are null.
        java.awt.EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                showSplash();

                tablesTab = new XTablesMenu(xlaunch);
                packagerTab = new XPackagerMenu(xlaunch);
                graphsTab = new XGraphsMenu(xlaunch);
                reportsTab = new XReportsMenu(xlaunch);
                formsTab = new XDiagramsMenu(xlaunch);
                visualizersTab = new XVisualizersMenu(xlaunch);

            }
        });

    }

    /**
     * Runs in three steps. A "restart" marker in LSHOME turns update checks off, tells the user
     * and stops. Otherwise a "launcherupdate" marker is removed, the launcher is regenerated and
     * the process exits with 0. Otherwise, if checks are enabled, the update server is queried.
     */
    public static void checkUpdates() {

        File f = null;
        File lf = null;
        f = new File(Config.LSHOME + File.separator + "restart");
        if (f.exists()) {
            Config.setCheckForUpdates(false);
            XHints.getInstance().setVisible(false);
            JOptionPane.showMessageDialog(null, "There was a problem in applying automatic updates. This feature has been disabled for "
                    + "your safety. Please contact us at support@vendor.example", "Auto Update Failed", JOptionPane.INFORMATION_MESSAGE);
            return;
        } else {
            lf = new File(Config.LSHOME + File.separator + "launcherupdate");
            if (lf.exists()) {
                // If the marker cannot be deleted now, it is removed when the JVM exits, so it
                // does not trigger again on the next start.
                if (!lf.delete()) {
                    lf.deleteOnExit();
                }
                Utils.createLauncher("", "com.beltevex.lyteRAD.ui.Xlaunch", Config.LSHOME + File.separator, "LyteRAD", false);
                JOptionPane.showMessageDialog(null, "Startup settings were updated, you will have to restart LyteRAD manually.", "Launcher Update", JOptionPane.INFORMATION_MESSAGE);
                System.exit(0);
            }
        }

        if (Config.isCheckForUpdates()) {
            UpdateManagerWidget updMan = new UpdateManagerWidget(false);
            String lrUrl;
            // The edition tag is Pro only for a pro install that is not the personal edition;
            // every other install reports CE. Either tag is followed by version_no.
            if (Config.pro && !Config.isPersonalEdition()) {
                lrUrl = "http://vendor.example/lyterad/updates/lrupdates.php?version=Pro" + Config.version_no;
            } else {
                lrUrl = "http://vendor.example/lyterad/updates/lrupdates.php?version=CE" + Config.version_no;
            }

            // Update stats 
            lrUrl += "&stats=" + UsageStats.getStatString();
            
            UpdateParams lrupdParam = new UpdateParams(lrUrl, Config.version_no);
            // Only one update location is registered: the install directory with a trailing
            // separator.
            String[] files = new String[1];
            files[0] = Config.LSHOME + File.separator;
            lrupdParam.setFilesLocalLocation(files);
            updMan.addUpdateParam(lrupdParam);

            if (updMan.upDatesAvailable()) {
                XHints.getInstance().setVisible(false);

                // 0 is JOptionPane.YES_OPTION, so only an explicit Yes installs; No or closing the
                // dialog skips the update.
                if (JOptionPane.showConfirmDialog(null, updMan.updateInfo() + "\nDo you want to install this updates?", "Updates Available!", JOptionPane.YES_NO_OPTION) == 0) {

                    try {
                        updMan.performUpdate();
                    } catch (Exception ex) {

                        JOptionPane.showMessageDialog(null, "Unable to perform update.", "Update Failed", JOptionPane.INFORMATION_MESSAGE);
                        return;
                    }
                    // Only a message is shown here; no restart is started in this method.
                    JOptionPane.showMessageDialog(null, "LyteRAD will be restarted to apply the updates.", "Download Successfull", JOptionPane.INFORMATION_MESSAGE);
                    Logger.debug(Config.class, "New Updates Installed.");
                }
            }
        }

    }

    /**
     * Each call shows the splash and restarts the 3.5 s countdown. When the timer fires it stops
     * itself (Swing timers repeat by default), opens the welcome hints and hides the splash.
     */
    private void showSplash() {

        if (ss == null) {
            ss = new SplashScreen();
        }

        if (splashTimer == null) {
            splashTimer = new javax.swing.Timer(3500, new java.awt.event.ActionListener() {

                @Override
                public void actionPerformed(java.awt.event.ActionEvent evt) {

                    if (splashTimer != null) {
                        splashTimer.stop();
                        XHints.getInstance().showWelcome();
                    }
                    ss.setVisible(false);
                }
            });

        }
        splashTimer.restart();
        ss.setVisible(true);
    }

    /**
     * The help viewer is built once with a single ROOT parameter pointing at the local tutorial
     * page, and it is cached in helpPane. Later calls only put the cached widget back into
     * mainTab.
     */
    private void showHelp() {

        if (helpPane == null) {
            AbstractWidget widget = WidgetFactory.createWidget("XHelpViewer", false);
            ArrayList<WidgetParameter> list = new ArrayList<WidgetParameter>();
            WidgetParameter widgetParam = new WidgetParameter("ROOT", "Help View", (byte) 2);
            widgetParam.setValue("file:///" + Config.LSHOME + "/help/tut_main.html");
            list.add(widgetParam);
            widget.setWidgetParameters(list);
            widget.render();
            helpPane = widget;
        }
        mainTab.removeAll();
        mainTab.add("Overview", helpPane);
        titleText.setText("Help & Reference");
    }

    /**
     * The home panel is created once here, but WRKSPACESELECTED replaces it before calling this
     * method.
     */
    private void showWizard() {

        if (appDesktop == null) {
            appDesktop = new XLRHome(this);
        }
        mainTab.removeAll();


        mainTab.add("App Desktop", appDesktop);

        // currentView is only ever DESKTOPVIEW in this class; any other index would fail because
        // exactly one tab exists at this point.
        mainTab.setSelectedIndex(currentView);


    }

    /**
     * Central dispatcher for navigation events. args may be null, and TABLENAME is read when it is
     * present. Usage is recorded for every event before dispatch, including BACKSTEP. Every path
     * except the BACKSTEP and the empty-APPOPEN returns ends by hiding the wait window, and events
     * that match no branch only do that.
     */
    public void updateStatus(NotifyEvent status, HashMap args) {



        String tableName = null;

        if (args != null) {
            tableName = (String) args.get("TABLENAME");
        }
        int tabCount = 0;

        UsageStats.updateMenuUsage(status);

        // BACKSTEP behaves like a back-button press and returns before the wait window is hidden.
        if (status == NotifyEvent.BACKSTEP) {
            backButtonActionPerformed(null);
            return;
        }

        if (status == NotifyEvent.MENU_TABLES) {
            tablesButtonAction();
        } else if (status == NotifyEvent.MENU_REPORTS) {
            reportsButtonAction();
        } else if (status == NotifyEvent.MENU_GRAPHS) {
            graphsButtonAction();
        } else if (status == NotifyEvent.MENU_HELP) {
            showHelp();
        } else if (status == NotifyEvent.MENU_PACKAGER) {
            packagerAction();
        } else if (status == NotifyEvent.MENU_WORKSPACE) {
            this.workspaceButtonAction();
        } else if (status == NotifyEvent.MENU_FORM) {
            this.formsButtonAction();
        } else if (status == NotifyEvent.MENU_TOOLS) {
            showSettings();
        } else if (status == NotifyEvent.MENU_VISUALIZERS) {
            visualizerButtonAction();
        } else if (status == NotifyEvent.MENU_GALLERY) {
            this.showGallery();
        } else if (status == NotifyEvent.MENU_BACKUP) {
            this.backupWizard();
        } else if (status == NotifyEvent.MENU_RESTORE) {
            this.restoreWizard();
        } else if (status == NotifyEvent.MENU_SUPPORT) {
            Utils.openURL("http://www.vendor.example/support.html");
        } else if (status == NotifyEvent.MENU_HOME) {
            homeButtonActionPerformed(null);
        } else if (status == NotifyEvent.TABLE_OPEN) {
            UiUtils.showWaitWindow("Loading Records . . .");
            tabCount = mainTab.getTabCount();

            // Tabs are removed from the last index down to 0, so each index stays valid while the
            // earlier tabs shift.
            if (tabCount >= 1) {
                for (int i = tabCount - 1; i >= 0; i--) {
                    mainTab.remove(i);
                }
            }


            XQueryPane xq = new XQueryPane(tableName);
            mainTab.add(xq);
            // Lets the query pane send its events back to this frame.
            xq.setNotifier(this);
            mainTab.setTitleAt(0, "Browse " + tableName);
            mainTab.setEnabledAt(0, true);


            XAddRowPane adp = new XAddRowPane(tableName);

            adp.turnOfCancel();
            mainTab.add(adp);
            mainTab.setTitleAt(1, "Add Records");

            mainTab.setEnabledAt(1, true);

            mainTab.setSelectedIndex(0);

            if (Table.getHandle(tableName).metaData.containsImages()) {
                mainTab.add(new XImageRolodex(tableName));
                mainTab.setTitleAt(2, "ImageBrowser");
                mainTab.setEnabledAt(2, true);
            }

            // Fixed preferred size of 715x457 for the tab area while a table is open.
            mainTab.setPreferredSize(new Dimension(715, 457));

            XHints.getInstance().updateText("Table Open", "* To create new records click on \"Add Records\" tab\n"
                    + "* To edit a record select a row and \"right click\"");
        } else if (status == NotifyEvent.WRKSPACESELECTED) {
            UiUtils.showWaitWindow("Opening Workspace . . .");
            String workspace = (String) args.get("WORKSPACE");
            Table.setWorkspace(workspace);
            Config.setLastOpenWorkspace(workspace);
            if (wrkspaceChooser != null) {
                wrkspaceChooser.setVisible(false);
            }
            workspaceHeader.setText("Workspace: " + workspace);
            appDesktop = new XLRHome(this);
            if (reportsTab != null) {
                ((XReportsMenu) reportsTab).refresh();
            } 
            if (graphsTab != null) {
                ((XGraphsMenu) graphsTab).refresh();                
            } 
            if (tablesTab != null) {
                ((XTablesMenu) tablesTab).refresh();
            }
            if (packagerTab != null) {
                ((XPackagerMenu) packagerTab).refresh();
            } 
            if (formsTab != null) {
                ((XDiagramsMenu) formsTab).refresh();
            }
            if (visualizersTab != null) {
                ((XVisualizersMenu) visualizersTab).refresh();
            }
            showWizard();
            
        } else if (status == NotifyEvent.REPORT_PREVIEW) {
            UiUtils.showWaitWindow("Generating Report . . .");
            Report report = (Report) args.get("REPORT");

            if (mainTab.getTabCount() >= 2) {
                mainTab.remove(1);
            }
            mainTab.add(new XReportViewer(report), 1);
            mainTab.setTitleAt(1, "Preview");
            mainTab.setEnabledAt(1, true);
            mainTab.setSelectedIndex(1);
        } else if (status == NotifyEvent.SETTINGS) {
            showSettings();
        } else if (status == NotifyEvent.GALLERY) {
            this.showGallery();
        } else if (status == NotifyEvent.DESIGNVIEW) {
            updateStatus(NotifyEvent.MENU_PACKAGER, null);
        } else if (status == NotifyEvent.APPOPEN) {

            String appName = null;
            if (args != null) {
                appName = (String) args.get("APPNAME");
            }
            if (appName == null || appName.isEmpty()) {
                return;
            }
            mainTab.removeAll();
            // strip the file extension
            if (appName.endsWith(".app")) {
                appName = appName.substring(0, appName.lastIndexOf('.'));
            }

            Application app = new Application(appName);
            app.load(appName);

            // defaultAppEditor 1 selects the designer, which reports back through its notifier;
            // any other value opens the wizard, which is given this frame.
            if (Config.defaultAppEditor == 1) {
                XAppDesigner designer = new XAppDesigner(app);
                designer.setNotifier(this);
                addTab("Application Designer", designer);
            } else {
                addTab("Application Designer", new XAppWizard(this, app));
            }
        }

        UiUtils.hideWaitWindow();

    }

    /**
     * The wizard runs outside mainTab; next starts its first step.
     */
    public void backupWizard() {
        BackupWizard bw = new BackupWizard();
        bw.next();
    }

    public void restoreWizard() {
        InstallAppWizard iw = new InstallAppWizard(this);
        iw.next();

    }

    /**
     * The gallery viewer points at the remote store page and is built only on the first call, so
     * the connection wait happens then. It is given this frame as its parent and cached in
     * galleryPane.
     */
    public void showGallery() {
        UiUtils.showWaitWindow("Connecting to server . . .");
        titleText.setText("Application Gallery");
        if (galleryPane == null) {
            AbstractWidget widget = WidgetFactory.createWidget("XHelpViewer", false);
            ArrayList<WidgetParameter> list = new ArrayList<WidgetParameter>();
            WidgetParameter widgetParam = new WidgetParameter("ROOT", "Help View", (byte) 2);
            widgetParam.setValue("http://vendor.example/webstore/lyteapps/lalist.php");
            list.add(widgetParam);
            widget.setWidgetParameters(list);
            ((XHelpViewer) widget).setParent(this);
            widget.render();
            galleryPane = widget;
        }
        mainTab.removeAll();
        mainTab.add("Application Gallery", galleryPane);
        UiUtils.hideWaitWindow();

    }

    /**
     * Clears previousStep so that the next back press replays status through updateStatus;
     * backButtonText is left unchanged.
     */
    public void enableBackButton(NotifyEvent status) {
        this.previousStep = null;
        backButtonStatus = status;
        backButton.setText("Back");
        backButton.setIcon(backIcon);

        backButton.setRolloverIcon(backRolloverIcon);
        backButton.setRolloverEnabled(true);

    }

    /**
     * The next back press restores previousStep under tabText. status is kept after that press
     * when previousStep is an XAppWizard or XAppDesigner, and cleared otherwise.
     */
    public void enableBackButton(NotifyEvent status, JPanel previousStep, String tabText) {
        backButtonStatus = status;
        this.backButtonText = tabText;
        this.previousStep = previousStep;
        backButton.setText("Back");
        backButton.setIcon(backIcon);
        backButton.setRolloverIcon(backRolloverIcon);
        backButton.setRolloverEnabled(true);

    }

    /**
     * Unlike help and gallery, the settings panel is built again on every call.
     */
    private void showSettings() {

        UiUtils.showWaitWindow();
        clearTab();
        mainTab.add("Tools & Settings", new XToolsNSettings(this));
        titleText.setText("Tools & Settings");
        UiUtils.hideWaitWindow();

    }

    /**
     * Public so that child panels can rebuild mainTab themselves, for example before calling
     * addTab.
     */
    public void clearTab() {
        mainTab.removeAll();
    }

    /**
     * The tab title also becomes the title bar text.
     */
    public void addTab(String tabText, Component comp) {
        mainTab.addTab(tabText, comp);
        titleText.setText(tabText);
    }

    /**
     * The four runnables run on the event thread in the order they are queued. Utils.getFontList
     * runs on the main thread after they are queued, so it can overlap with them.
     */
    public static void main(String args[]) {


        Config.JAVAHOME = System.getProperty("JAVAHOME");
        Config.LSHOME = System.getProperty("LSHOME");
        java.awt.EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                Config.initialize();
            }
        });


        java.awt.EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                UiUtils.init();
            }
        });

        java.awt.EventQueue.invokeLater(new Runnable() {
            javax.swing.Timer wwTimer;

            @Override
            public void run() {
                // The properties are read again on the event thread, and the process exits with -1
                // if either is missing.
                Config.JAVAHOME = System.getProperty("JAVAHOME");
                Config.LSHOME = System.getProperty("LSHOME");

                if (Config.JAVAHOME == null) {
                    JOptionPane.showMessageDialog(null, "JAVAHOME not set, Please re-install LyteRAD");
                    System.exit(-1);
                }

                if (Config.LSHOME == null) {
                    JOptionPane.showMessageDialog(null, "LSHOME not set, Please re-install LyteRAD");
                    System.exit(-1);
                }

                // A "dellrpro" marker causes lib/lrpro.jar and the marker itself to be deleted;
                // the results of both deletes are ignored.
                File delFile = new File(Config.LSHOME + File.separatorChar + "dellrpro");
                if (delFile.exists()) {
                    File lrpro = new File(Config.LSHOME + File.separatorChar + "lib" + File.separatorChar + "lrpro.jar");
                    lrpro.delete();
                    delFile.delete();
                }

                // When the firstrun marker exists, this start only initializes config, starts a
                // wait-window poll for licensees whose name contains "Eval", and deletes the
                // marker. No frame is built until the next start.
                File firstrun = new File(Config.LSHOME + File.separatorChar + "firstrun");
                if (firstrun.exists()) {
                    Config.initialize();
                    if (Config.getLicensee().contains("Eval")) {
                        Theme.loadTheme();
                        // This timer is the runnable's own field, not the frame's wwTimer.
                        wwTimer = new javax.swing.Timer(500, new ActionListener() {

                            @Override
                            public void actionPerformed(ActionEvent evt) {
                                if (UiUtils.initWW()) {
                                    wwTimer.stop();
                                    UiUtils.hideWaitWindow();
                                }
                            }
                        });
                        wwTimer.start();
                    }
                    firstrun.delete();

                } else {
                    new Xlaunch().setVisible(true);
                }

            }
        });

        Utils.getFontList();
        // Queued before the runnable that init queues from inside the constructor, so the update
        // check starts before the splash and menu panels are created.
        java.awt.EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                Xlaunch.checkUpdates();
            }
        });


    }

    /**
     * Creates the title bar widgets and mainTab, wires their listeners and lays them out with the
     * swing-layout GroupLayout. It must run before any method that touches these fields.
     */
    private void initComponents() {



        mainTab = new javax.swing.JTabbedPane();
        titleBar = new javax.swing.JPanel();
        homeButton = new javax.swing.JButton();
        titleText = new javax.swing.JLabel();
        version = new javax.swing.JLabel();
        workspaceHeader = new javax.swing.JLabel();
        backButton = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        urlText = new javax.swing.JLabel();


        // Both windowClosing and windowClosed route to formWindowClosing, so usage stats may be
        // saved more than once for one close.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("LyteRAD");
        setBackground(new java.awt.Color(255, 255, 255));
        addWindowListener(new java.awt.event.WindowAdapter() {

            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }

            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        // Tabs are shown along the bottom of the tab area.
        mainTab.setTabPlacement(javax.swing.JTabbedPane.BOTTOM);

        // The constructor overwrites this color with Theme.HEADERBACKGROUND.
        titleBar.setBackground(new java.awt.Color(255, 255, 204));

        homeButton.setFont(new java.awt.Font("Verdana", 0, 10));
        homeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/home_3.png")));
        homeButton.setText("Main Menu");
        homeButton.setBorderPainted(false);
        homeButton.setContentAreaFilled(false);
        homeButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        homeButton.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/home_3_hover.png")));
        homeButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        homeButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                homeButtonActionPerformed(evt);
            }
        });

        titleText.setFont(new java.awt.Font("Georgia", 1, 18));
        titleText.setForeground(new java.awt.Color(102, 102, 102));
        titleText.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        titleText.setText("LyteRAD Main Menu");
        titleText.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);

        version.setBackground(new java.awt.Color(102, 102, 102));
        version.setFont(new java.awt.Font("Georgia", 1, 12));
        version.setForeground(new java.awt.Color(102, 102, 102));
        version.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // The constructor replaces this text with the configured version.
        version.setText("Ver 3.0 beta");
        version.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        // The version label works as a link: hovering highlights it and clicking opens the license
        // viewer.
        version.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(java.awt.event.MouseEvent evt) {
                versionMouseClicked(evt);
            }

            public void mouseEntered(java.awt.event.MouseEvent evt) {
                versionMouseEntered(evt);
            }

            public void mouseExited(java.awt.event.MouseEvent evt) {
                versionMouseExited(evt);
            }
        });

        workspaceHeader.setFont(new java.awt.Font("Verdana", 1, 12));
        workspaceHeader.setForeground(new java.awt.Color(102, 102, 102));
        workspaceHeader.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        workspaceHeader.setText("Workspace: Default");
        // Clicking the workspace header opens the workspace chooser.
        workspaceHeader.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(java.awt.event.MouseEvent evt) {
                workspaceHeaderMouseClicked(evt);
            }

            public void mouseEntered(java.awt.event.MouseEvent evt) {
                workspaceHeaderMouseEntered(evt);
            }

            public void mouseExited(java.awt.event.MouseEvent evt) {
                workspaceHeaderMouseExited(evt);
            }
        });

        // The back button starts out inactive (empty icon, no text) until enableBackButton is
        // called.
        backButton.setBackground(new java.awt.Color(255, 255, 255));
        backButton.setForeground(new java.awt.Color(255, 255, 255));
        backButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/back_empty.png")));
        backButton.setBorderPainted(false);
        backButton.setContentAreaFilled(false);
        backButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        backButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        backButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                backButtonActionPerformed(evt);
            }
        });

        // This button has no listener; it only fills the layout slot between the title and the
        // version label.
        jButton2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/back_empty.png"))); // NOI18N
        jButton2.setBorderPainted(false);
        jButton2.setContentAreaFilled(false);
        jButton2.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jButton2.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);

        urlText.setFont(new java.awt.Font("Verdana", 0, 11));
        urlText.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        urlText.setText("www.vendor.example");
        urlText.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        urlText.setIconTextGap(0);
        // Clicking the link label opens the product site; buyTimer may be swapping its text
        // meanwhile.
        urlText.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(java.awt.event.MouseEvent evt) {
                urlTextMouseClicked(evt);
            }

            public void mouseEntered(java.awt.event.MouseEvent evt) {
                urlTextMouseEntered(evt);
            }

            public void mouseExited(java.awt.event.MouseEvent evt) {
                urlTextMouseExited(evt);
            }
        });

        // From left to right: home, back, the workspace header stacked with the title, the spare
        // button, and the version stacked with the link label.
        org.jdesktop.layout.GroupLayout titleBarLayout = new org.jdesktop.layout.GroupLayout(titleBar);
        titleBar.setLayout(titleBarLayout);
        titleBarLayout.setHorizontalGroup(
                titleBarLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(titleBarLayout.createSequentialGroup().add(homeButton).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(backButton).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(titleBarLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(workspaceHeader, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 318, Short.MAX_VALUE).add(titleText, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 318, Short.MAX_VALUE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jButton2).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(titleBarLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(version, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 107, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(urlText)).addContainerGap()));

        // The link label and the version label share one width, and below they also share one
        // height, so the label does not jump when buyTimer swaps its text.
        titleBarLayout.linkSize(new java.awt.Component[]{urlText, version}, org.jdesktop.layout.GroupLayout.HORIZONTAL);

        titleBarLayout.setVerticalGroup(
                titleBarLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(titleBarLayout.createSequentialGroup().add(titleText, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 33, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(workspaceHeader, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 36, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addContainerGap()).add(titleBarLayout.createSequentialGroup().addContainerGap().add(version, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 26, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(urlText)).add(jButton2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 89, Short.MAX_VALUE).add(homeButton, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 89, Short.MAX_VALUE).add(backButton, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 89, Short.MAX_VALUE));

        titleBarLayout.linkSize(new java.awt.Component[]{titleText, workspaceHeader}, org.jdesktop.layout.GroupLayout.VERTICAL);

        titleBarLayout.linkSize(new java.awt.Component[]{urlText, version}, org.jdesktop.layout.GroupLayout.VERTICAL);

        // The title bar keeps its preferred height and mainTab takes the rest of the content pane.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(titleBar, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(mainTab, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 708, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createSequentialGroup().add(titleBar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(mainTab, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 408, Short.MAX_VALUE).addContainerGap()));
    }

    /**
     * Saves the usage counters loaded in the constructor.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {
        UsageStats.save();
    }

    /**
     * Resets the view to the desktop and puts the back button into its inactive look with no event
     * to replay.
     */
    private void homeButtonActionPerformed(java.awt.event.ActionEvent evt) {
        currentView = DESKTOPVIEW;
        showWizard();
        titleText.setText("LyteRAD Main Menu");
        homeButton.setIcon(greyedOut);
        backButton.setRolloverEnabled(false);
        backButton.setRolloverIcon(null);
        backButton.setIcon(backEmptyIcon);
        backButton.setText("");
        backButtonStatus = null;

    }

    /**
     * The label is made opaque so that the DARKBG background is painted; on exit it goes back to
     * non-opaque, so that background is no longer drawn.
     */
    private void versionMouseEntered(java.awt.event.MouseEvent evt) {
        version.setForeground(Theme.hoverColor);
        version.setOpaque(true);
        version.setBackground(Theme.DARKBG);
    }

    private void versionMouseExited(java.awt.event.MouseEvent evt) {
        version.setForeground(Theme.HEADERTEXTCOLOR);
        version.setOpaque(false);
    }

    /**
     * Reuses the same viewer on each click.
     */
    private void versionMouseClicked(java.awt.event.MouseEvent evt) {
        if (licenseViewer == null) {
            licenseViewer = new LicenseViewer();

        }
        licenseViewer.setVisible(true);
    }

    private void workspaceHeaderMouseEntered(java.awt.event.MouseEvent evt) {
        workspaceHeader.setForeground(Theme.hoverColor);
        workspaceHeader.setOpaque(true);
        workspaceHeader.setBackground(Theme.DARKBG);
    }

    private void workspaceHeaderMouseExited(java.awt.event.MouseEvent evt) {
        workspaceHeader.setForeground(Theme.HEADERTEXTCOLOR);
        workspaceHeader.setOpaque(false);
    }

    private void workspaceHeaderMouseClicked(java.awt.event.MouseEvent evt) {
        workspaceButtonAction();
    }

    /**
     * First puts the button into its inactive look. A saved panel is restored ahead of any saved
     * event. Otherwise the event is replayed with null args, so it must be one that needs no
     * arguments, such as a menu event. Any status set by enableBackButton during that replay is
     * cleared on the line after the replay.
     */
    private void backButtonActionPerformed(java.awt.event.ActionEvent evt) {
        backButton.setRolloverEnabled(false);
        backButton.setRolloverIcon(null);
        backButton.setIcon(backEmptyIcon);
        backButton.setText("");

        if (previousStep != null) {
            clearTab(); 
            addTab(backButtonText, previousStep);
            // For the app editors, enableBackStep is called and backButtonStatus is kept; for any
            // other panel the status is dropped.
            if (previousStep instanceof XAppWizard) {
                ((XAppWizard) previousStep).enableBackStep();
            } else if (previousStep instanceof XAppDesigner) {
                ((XAppDesigner) previousStep).enableBackStep();
            } else {
                backButtonStatus = null;
            }

            previousStep = null;
            return;
        }

        if (backButtonStatus != null) {
            updateStatus(backButtonStatus, null);
            backButtonStatus = null;
        }

    }

    private void urlTextMouseEntered(java.awt.event.MouseEvent evt) {
        urlText.setForeground(Theme.hoverColor);
        urlText.setOpaque(true);
        urlText.setBackground(Theme.DARKBG);
    }

    private void urlTextMouseExited(java.awt.event.MouseEvent evt) {
        urlText.setForeground(Theme.HEADERTEXTCOLOR);
        urlText.setOpaque(false);
    }

    /**
     * Opens the product site in the browser.
     */
    private void urlTextMouseClicked(java.awt.event.MouseEvent evt) {
        Utils.openURL("http://www.vendor.example/lyterad");
    }

    /**
     * Requires graphsTab to exist; a single tab is added.
     */
    public void graphsButtonAction() {
        homeButton.setIcon(activeIcon);
        titleText.setText("Graphs Designer");
        ((XGraphsMenu) graphsTab).refresh();
        mainTab.removeAll();
        mainTab.addTab("Create/Open", null, graphsTab, "Create Graphs");
    }

    /**
     * Here the tabs are cleared before the refresh, the reverse of the other menu actions; the
     * result is the same single tab.
     */
    public void tablesButtonAction() {
        homeButton.setIcon(activeIcon);
        titleText.setText("Table Designer");
        mainTab.removeAll();
        ((XTablesMenu) tablesTab).refresh();
        mainTab.addTab("Table Designer", null, tablesTab, "Design modify and edit tables");
    }

    /**
     * The forms section uses the diagrams menu panel.
     */
    public void formsButtonAction() {
        homeButton.setIcon(activeIcon);
        titleText.setText("Forms & Diagrams");
        ((XDiagramsMenu) formsTab).refresh();
        mainTab.removeAll();
        mainTab.addTab("Forms & Diagrams", null, formsTab, "Design modify and edit Forms");
    }

    /**
     * Disables the frame while a child frame acts as a modal window; on close it enables the frame
     * again and calls setVisible(true) to show it. Other events are ignored.
     */
    @Override
    public void notify(NotifyEvent evt, HashMap args) {
        if (evt == NotifyEvent.MODALFRAMEOPEN) {
            this.setEnabled(false);
        } else if (evt == NotifyEvent.MODALFRAMECLOSED) {
            this.setEnabled(true);
            this.setVisible(true);
        }
    }

    /**
     * Returns the most recently constructed frame, or null before any has been built; it is typed
     * as Component so callers can use it as a dialog parent.
     */
    public static Component getInstance() {
        return xlaunch;
    }

}
