package com.beltevex.lyteRAD.ui.application;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.adwave.AdFrame;
import com.beltevex.lyteRAD.adwave.AdPanel;
import com.beltevex.lyteRAD.bridge.WebServiceHome;
import com.beltevex.lyteRAD.permissions.Permission;
import com.beltevex.lyteRAD.permissions.PermissionSettings;
import com.beltevex.lyteRAD.permissions.Role;
import com.beltevex.lyteRAD.permissions.User;
import com.beltevex.lyteRAD.permissions.XRoleMgt;
import com.beltevex.lyteRAD.permissions.XUserMgt;
import com.beltevex.lyteRAD.permissions.Xlogon;
import com.beltevex.lyteRAD.pro.server.SyncServer;
import com.beltevex.lyteRAD.pro.server.WebService;
import com.beltevex.lyteRAD.pro.server.XSyncServerSettings;
import com.beltevex.lyteRAD.stats.XStatisticsViewer;
import com.beltevex.lyteRAD.ui.Chooser;
import com.beltevex.lyteRAD.ui.ComponentNotifier;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.Theme;
import com.beltevex.lyteRAD.ui.UiUtils;
import com.beltevex.lyteRAD.ui.widgets.AbstractWidget;
import com.beltevex.lyteRAD.ui.widgets.PostIt;
import com.beltevex.lyteRAD.ui.widgets.SplashScreen;
import com.beltevex.lyteRAD.ui.widgets.WidgetFactory;
import com.beltevex.lyteRAD.ui.widgets.WidgetParameter;
import com.beltevex.lyteRAD.ui.widgets.XAddRowPane;
import com.beltevex.lyteRAD.ui.widgets.XLauncherWidget;
import com.beltevex.lyteRAD.ui.wizards.BackupWizard;
import com.beltevex.lyteRAD.ui.wizards.Export2CSVWizard;
import com.beltevex.lyteRAD.ui.wizards.InstallAppWizard;
import com.beltevex.lyteRAD.utils.Utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Main window of the running application; it is the ComponentNotifier handed to launcher widgets
 * and choosers, and the single ActionListener for every menu item and toolbar button it creates.
 */
public class XAppContainer extends JFrame implements ComponentNotifier, ActionListener {

    /**
     * Texts of every menu item; filled by populateMenuPermissions and stored with the permissions
     * only on the first secured run.
     */
    LinkedList menuList = new LinkedList();
    /**
     * Display texts of the components that became visible tabs; setRolePermissions later matches
     * the same texts against tab titles.
     */
    LinkedList widgetList = new LinkedList();
    /**
     * Passed to populatePermissions together with menuList and widgetList.
     */
    HashMap tableList = new HashMap();
    /**
     * Set by removeMenuComponents when the definition holds a Credentials component; it switches
     * on permission setup, the first-run administrator prompt, the login dialog and the role and
     * user menus.
     */
    boolean loginNeeded = false;
    /**
     * Set by removeMenuComponents when a MobileSyncUP component is present; buildTopMenu then adds
     * the SyncUpFromMobile item.
     */
    boolean mobileSyncUp = false;
    /**
     * Copied from the Credentials component's USERNAME and PASSWORD parameters; the login itself
     * checks the values typed into the logon dialog.
     */
    String userName;
    String password;
    /**
     * Taken from the MobileSyncUP parameters; mobileSyncSettings parses port with new Integer, so
     * it must be a decimal integer string or a NumberFormatException is thrown.
     */
    String port, handler;
    private String appName;
    /**
     * Created each time the SyncUpFromMobile item is chosen; the SYNCSERVERSETTINGS branch of
     * notify hides it, and syncFromMobile reads the port and handle from it.
     */
    XSyncServerSettings syncServerSettings;
    /**
     * Target opened by the powered-by button; init replaces it with POWEREDBYURL from
     * app_defaults.props when that key is present.
     */
    private String poweredByURL = "www.vendor-site.example";
    /**
     * Both stay null unless the application is a web service; showWebServiceSettings and finalize
     * check for null before use.
     */
    private WebService webserver = null;
    private WebServiceHome serviceSettings = null;
    /**
     * Assigned only on the ad-driven path for screens 600 pixels tall or less, where the ad panel
     * does not fit inside the window.
     */
    private AdFrame adFrame;

    /**
     * Display-type-0 widgets that report themselves hidden; when no tab exists, setVisible shows
     * the PostIt ones instead of this frame.
     */
    private Vector hiddenWidgets;

    /**
     * Maps each AppButton to the XAppFrame it opened, so a second press reuses the frame instead
     * of building the widget again.
     */
    private HashMap appFrames;

    /**
     * Points to this frame so the anonymous resize listener can read its size.
     */
    XAppContainer appContainer;
    /**
     * Size last written by saveDimensions; the resize listener compares against it to skip events
     * that leave the size unchanged.
     */
    private int lastWidth;
    private int lastHeight;
    /**
     * Widget cache used by getWidget, keyed by simple class name plus the text of the parameter
     * list.
     */
    private HashMap widgetMap = new HashMap();

    /**
     * Both home directories come from -D system properties; if either is missing, a message is
     * shown and the JVM exits with -1 before any configuration is read.
     */
    public XAppContainer(String appName, String workspace) {
        appContainer = this;
        Config.JAVAHOME = System.getProperty("JAVAHOME");
        Config.LSHOME = System.getProperty("LSHOME");

        if (Config.JAVAHOME == null) {
            JOptionPane.showMessageDialog(this, "JAVAHOME not set, Please re-install LyteStore");
            System.exit(-1);
        }

        if (Config.LSHOME == null) {
            JOptionPane.showMessageDialog(this, "LSHOME not set, Please re-install LyteStore");
            System.exit(-1);
        }

        // Runs only after JAVAHOME and LSHOME are stored, because configuration paths may be
        // derived from them.
        Config.initialize();

        hiddenWidgets = new Vector();
        appFrames = new HashMap();
        Logger.info(this, "Starting application " + appName);

        app = new Application(appName);
        this.appName = appName;
        app.load(appName, workspace);

        // set the workspace on the Table
        Table.setWorkspace(workspace);

        Utils.sanityCheck(appName, workspace);
        Theme.loadTheme();

        // Credentials and MobileSyncUP are settings rather than widgets; stripping them here keeps
        // them out of the widget build and sets loginNeeded and mobileSyncUp before init reads
        // them.
        Vector comps = app.getComponents();
        comps = removeMenuComponents(comps);
        app.setComponents(comps);

        // Must come before init, which calls permTablesExist and so needs Config.permissions to be
        // non-null whenever loginNeeded is true.
        if (loginNeeded) {
            initPermissionSettings(appName);
        }

        init();

        // The tab strip defaults to the bottom in both layouts; a theme value of exactly "TOP"
        // moves it to the top.
        if (Theme.tabsPosition != null && Theme.tabsPosition.equals("TOP")) {
            tabbedPane.setTabPlacement(JTabbedPane.TOP);
        }

        splash();

        // The dialog is modal, so the constructor blocks here until a valid login or a cancel; it
        // must follow init because the role is applied to the menus and tabs that init built.
        if (loginNeeded) {
            verify();
        }

        // The settings window is created hidden; the service starts now only if the user confirms,
        // and otherwise it can be started later from Tools > WebService.
        if (app.isWebService()) {
            webserver = new WebService(app, loginNeeded);
            serviceSettings = new WebServiceHome(webserver, false);
            serviceSettings.setAlwaysOnTop(true);
            serviceSettings.setVisible(false);
            if (JOptionPane.showConfirmDialog(this, app.getApplicationName() + " is a web enabled application. Do you want to start the webservice now?", "Start WebService", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                serviceSettings.startService();
            }
        }
    }

    /**
     * Stops a still-listening web server when this frame is garbage collected; super.finalize runs
     * even if stopping throws.
     */
    protected void finalize() throws Throwable {
        try {
            if (webserver != null) {
                if (webserver.listening) {
                    webserver.stop();
                }
            }
        } finally {
            super.finalize();
        }
    }

    /**
     * Hiding always goes straight to the frame. When no visible tab was created, the frame stays
     * hidden and only the hidden PostIt widgets are shown.
     */
    public void setVisible(boolean visible) {
        if (visible == false) {
            super.setVisible(false);
            return;
        }

        if (noTabs) {
            if (hiddenWidgets.size() > 0) {
                for (int i = 0; i < hiddenWidgets.size(); ++i) {
                    if (hiddenWidgets.get(i) instanceof PostIt) {
                        ((PostIt) hiddenWidgets.get(i)).show();
                    }
                }
            }
        } else {
            super.setVisible(visible);
        }
    }

    /**
     * Returns the value of the first parameter named TABLENAME, compared case-insensitively, or
     * null if there is none; the loop stops at the first match.
     */
    private String getTableName(AbstractWidget widget) {
        String tableName = null;
        List paramList = widget.getWidgetParameters();
        WidgetParameter param;
        boolean done = false;
        int i = 0;
        while (!done && i < paramList.size()) {
            param = (WidgetParameter) paramList.get(i);

            if (param.getName().equalsIgnoreCase("TABLENAME")) {
                tableName = (String) param.getValue();
                done = true;
            }
            i++;
        }
        return tableName;
    }

    /**
     * Display type selects where each widget goes: 0 a tab, 1 a toolbar button, 2 a Reports menu
     * item, 3 an Application menu item; any other value is skipped. Only tabs are rendered here;
     * the other types are rendered when first pressed, in buttonPressed.
     */
    private void buildAppComponents(Vector comps, Application app) {

        Iterator appCompItr = comps.listIterator();
        AppComponent component;

        while (appCompItr.hasNext()) {
            component = (AppComponent) appCompItr.next();

            String widgetClass = component.getWidgetClass();
            // Keeps the part after the last dot, so "a.b.XGrid" becomes "XGrid"; a name without a
            // dot is kept whole because lastIndexOf returns -1.
            widgetClass = widgetClass.substring(widgetClass.lastIndexOf('.') + 1);

            Logger.debug(this, "Creating widget: " + widgetClass);
            AbstractWidget widget = getWidget(widgetClass, component.getWidgetParameters());
            // Components whose class the factory cannot create produce no tab, button or menu
            // item.
            if (widget == null) {
                continue;
            }

            switch (component.getDisplayType()) {
                case 0:
                    widget.render();
                    if (!widget.isHidden()) {
                        if (!component.getDisplayText().isEmpty()) {
                            tabbedPane.add(widget, component.getDisplayText());
                        } else {
                            tabbedPane.add(widget);
                        }
                        // One visible tab is enough for setVisible and init to treat the frame as
                        // a normal window.
                        noTabs = false;
                        widgetList.add(component.getDisplayText());
                    } else {
                        hiddenWidgets.add(widget);
                    }
                    break;

                case 1:
                    AppButton appButton = new AppButton(component.getDisplayText(), widget);
                    toolbar.add(appButton);
                    appButton.setIcon(widget.getIcon());
                    appButton.addActionListener(this);
                    appButton.setOpaque(true);
                    appButton.setBackground(Theme.background);
                    break;

                case 2:
                    AppButton repButton = new AppButton(component.getDisplayText(), widget);
                    AppMenuItem repMenuItem = new AppMenuItem(repButton);
                    repMenuItem.addActionListener(this);
                    reportsMenu.add(repMenuItem);
                    break;

                case 3:
                    AppButton appButton2 = new AppButton(component.getDisplayText(), widget);
                    AppMenuItem appMenuItem2 = new AppMenuItem(appButton2);
                    appMenuItem2.addActionListener(this);
                    appMenu.add(appMenuItem2);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * A menu item is resolved to the AppButton it wraps, so a menu entry and a toolbar button
     * share the same appFrames entry and the same single frame.
     */
    private void buttonPressed(ActionEvent evt) {

        AppButton appButton = null;

        if (evt.getSource() instanceof AppMenuItem) {
            appButton = ((AppMenuItem) evt.getSource()).getAppButton();
        } else {
            appButton = (AppButton) evt.getSource();
        }

        Logger.debug(this, appButton.toString());
        // A cached frame is shown again and restored from iconified state; its widget is not
        // re-rendered.
        Object obj = appFrames.get(appButton);

        if (obj != null) {
            XAppFrame frame = (XAppFrame) obj;
            frame.setVisible(true);
            if (frame.getState() == Frame.ICONIFIED) {
                frame.setState(Frame.NORMAL);
            }
            return;
        }

        XAppFrame frame = new XAppFrame();
        // The frame is cached before the widget is rendered, so it can be handed to the widget
        // below as its PARENTFRAME.
        appFrames.put(appButton, frame);
        AbstractWidget widget = appButton.getWidget();

        List list = widget.getWidgetParameters();
        // The frame is the main window's size less 25 pixels each way; an 800x600 window gives a
        // 775x575 frame.
        Dimension defaultDimension = new Dimension(
                (int) (this.getSize().getWidth() - 25), (int) (this.getSize().getHeight() - 25));

        // These parameters are appended to the widget's own list before render; this happens once
        // per button, because later presses return from the cache above.
        if (list != null) {
            WidgetParameter widgetParam = new WidgetParameter(
                    "DIMENSION", "DIMENSION",
                    (byte) 2);
            widgetParam.setValue(defaultDimension);

            list.add(widgetParam);

            // Every widget except XAddRowPane receives FORMDISPOSE set to true.
            if (!(widget instanceof XAddRowPane)) {

                widgetParam = new WidgetParameter(
                        "FORMDISPOSE",
                        "Dispose Form Parameter", (byte) 5);
                widgetParam.setValue(new Boolean(true));

                list.add(widgetParam);
            }

            widgetParam = new WidgetParameter(
                    "PARENTFRAME", "Frame to be disposed",
                    (byte) 5);
            widgetParam.setValue(frame);

            list.add(widgetParam);

            widgetParam = new WidgetParameter("BUTTONTEXT",
                    "Button Text", (byte) 5);
            widgetParam.setValue(appButton.getText());

            list.add(widgetParam);
        }
        widget.render();

        if (widget != null && !widget.isHidden()) {
            int width = getWidth(), height = getHeight();
            String acType = widget.getName();
            Logger.debug(this, "acType=" + acType);

            if (widget != null) {

                // Frame setup runs in this order: the widget is installed, sized to
                // defaultDimension, centered, given a resize notice for its layout, then shown.
                frame.init(widget);
                frame.setSize(defaultDimension);
                UiUtils.centerWindow(frame);
                frame.fireResize();
                frame.setVisible(true);
            }
        }
    }

    /**
     * The key uses the parameter list's text as it stands before APPNAME is appended. A cache hit
     * returns the stored widget without setting parameters again. A null from the factory is
     * returned and not cached.
     */
    private AbstractWidget getWidget(String widgetClass, List paramList) {
        AbstractWidget widget = null;

        String key = widgetClass + "," + paramList.toString();

        Logger.debug(this, "key=" + key);
        if (widgetMap.containsKey(key)) {
            widget = (AbstractWidget) widgetMap.get(key);
            return widget;
        }

        widget = WidgetFactory.createWidget(widgetClass, false);
        if (widget == null) {
            return widget;
        }

        widgetMap.put(key, widget);
        widget.setWidgetParameters(paramList);

        WidgetParameter widgetParam = new WidgetParameter(
                "APPNAME", "APPNAME",
                (byte) 2);
        widgetParam.setValue(appName);

        widget.getWidgetParameters().add(widgetParam);

        // Parameters are dumped only at logger level 3.
        if (Logger.level == 3) {
            Logger.debug(this, "widgetparams=" + paramList);
        }

        return widget;
    }

    /**
     * Without arguments, the default application and workspace names are used; when arguments are
     * given, the first is the application and the second the workspace.
     */
    public static void main(String[] args) {
        String appName = "TestApplication";
        String workspace = "default";

        if (args.length > 0) {
            appName = args[0];
            workspace = args[1];
        }

        // Whenever a JTextField becomes the permanent focus owner, its whole text is selected;
        // invokeLater applies the selection after the focus change has been processed.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("permanentFocusOwner",
                new PropertyChangeListener() {
                    public void propertyChange(final PropertyChangeEvent e) {
                        if (e.getNewValue() instanceof JTextField) {
                            SwingUtilities.invokeLater(new Runnable() {

                                public void run() {
                                    JTextField textField = (JTextField) e.getNewValue();
                                    textField.selectAll();

                                }

                            });
                        }

                    }
                }
        );

        new XAppContainer(appName, workspace);
    }

    /**
     * Receives events from launcher widgets, wizards, the table chooser and the sync dialog. Only
     * one branch runs per event, tried in the order shown.
     */
    public void notify(NotifyEvent evt, HashMap args) {

        if (evt == NotifyEvent.URLEVT) {
            String event = args.get("URL").toString();
            // global events start with http://Global#
            if (event.startsWith("http://Global#")) {
                String globalMenu = event.substring(event.indexOf("http://Global#") + 14);
                if (globalMenu.startsWith("Backup")) {
                    // backup menu item
                    BackupWizard bw = new BackupWizard();
                    bw.next();
                    return;
                }
                // The +6 skips "Tools#", turning "Tools#Users" into "Users"; each action is still
                // gated by the same flag that decides whether its menu item exists.
                if (globalMenu.startsWith("Tools")) {
                    // user, role and web service menus
                    String menuItem = globalMenu.substring(globalMenu.indexOf("Tools" + "#") + 6);
                    if (menuItem.equals("Users")) {
                        if (loginNeeded) {
                            showUsers();
                        }
                    } else if (menuItem.equals("Roles")) {
                        if (loginNeeded) {
                            showRoles();
                        }
                    } else if (menuItem.equals("WebService")) {
                        if (app.isWebService()) { // web service settings menu item
                            showWebServiceSettings();
                        }
                    }
                }
                // application level events start with http://App#
            } else if (event.startsWith("http://App#")) {
            }

        } else if (evt == NotifyEvent.WIZARDCLOSED) {
            // a wizard was closed make setVisible(true) on the main window
            setVisible(true);
        } else if (evt == NotifyEvent.SELECTED && addAny && storeChooser != null) {
            // Add-record branch: it runs only while addAny is set, opens an XAddRowPane for the
            // chosen table in a scrolling tab, selects that tab and closes the chooser.
            setEnabled(true);
            String tableName = storeChooser.getSelected();
            Component comp;
            comp = new XAddRowPane(tableName);

            JScrollPane jsp = new JScrollPane(comp);

            tabbedPane.addTab("Add record to " + tableName, null, jsp, "My Application");
            tabbedPane.setSelectedComponent(jsp);
            storeChooser.dispose();

        } else if ((evt == NotifyEvent.SELECTED || evt == NotifyEvent.CANCELLED) && storeChooser != null) {
            // Tools > Statistics: the chosen table's figures open in a tab; every event closes the
            // chooser.
            storeChooser.dispose();
            // Cancel, or a selection without a table, only closes the chooser; otherwise the new
            // statistics tab is appended last and selected.
            if (evt == NotifyEvent.SELECTED && storeChooser.getSelected() != null) {
                tabbedPane.addTab("Statistics of " + storeChooser.getSelected(), new XStatisticsViewer(storeChooser.getSelected()));
                tabbedPane.setSelectedIndex(tabbedPane.getTabCount() - 1);
            }

        } else if (evt == NotifyEvent.SYNCSERVERSETTINGS) {
            // The settings dialog has been confirmed: it is hidden and a sync server is started
            // with the port and handle entered in it.
            syncServerSettings.setVisible(false);
            syncFromMobile();
        }
    }

    /**
     * Layout for large screens when ads are on: the toolbar and powered-by button on top, then a
     * vertical split with the tabs above and the ad panel below. The four menus are created empty
     * and filled later by buildTopMenu, buildAppComponents and init.
     */
    private void initComponents() {

        jMenuBar1 = new JMenuBar();
        jMenu1 = new JMenu();
        topPanel = new JPanel();
        poweredBy = new JButton();
        toolbar = new JToolBar();
        jSplitPane1 = new JSplitPane();
        tabbedPane = new JTabbedPane();
        advertisementsPanel = new JPanel();
        menuBar = new JMenuBar();
        appMenu = new JMenu();
        reportsMenu = new JMenu();
        toolsMenu = new JMenu();
        helpMenu = new JMenu();

        jMenu1.setText("Menu");
        jMenuBar1.add(jMenu1);

        // Closing the main window ends the JVM, which also ends any frames opened from buttons.
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        addWindowStateListener(new WindowStateListener() {

            public void windowStateChanged(WindowEvent evt) {
                formWindowStateChanged(evt);
            }
        });

        poweredBy.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/poweredby.png")));
        poweredBy.setBorder(BorderFactory.createEtchedBorder());
        poweredBy.setContentAreaFilled(false);
        poweredBy.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                poweredByActionPerformed(evt);
            }
        });

        toolbar.setRollover(true);
        toolbar.setOpaque(false);

        GroupLayout topPanelLayout = new GroupLayout(topPanel);
        topPanel.setLayout(topPanelLayout);
        topPanelLayout.setHorizontalGroup(
                topPanelLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, topPanelLayout.createSequentialGroup().add(toolbar, GroupLayout.DEFAULT_SIZE, 624, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(poweredBy)));
        topPanelLayout.setVerticalGroup(
                topPanelLayout.createParallelGroup(GroupLayout.LEADING).add(toolbar, GroupLayout.DEFAULT_SIZE, 29, Short.MAX_VALUE).add(poweredBy, GroupLayout.DEFAULT_SIZE, 29, Short.MAX_VALUE));

        // The divider starts 450 pixels down. A resize weight of 0.76 gives the tabs 76 of every
        // 100 extra pixels of height, leaving 24 for the ads.
        jSplitPane1.setDividerLocation(450);
        jSplitPane1.setDividerSize(4);
        jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
        jSplitPane1.setResizeWeight(0.76);

        tabbedPane.setTabPlacement(SwingConstants.BOTTOM);
        jSplitPane1.setTopComponent(tabbedPane);

        // Keeps the ad area at least 715x115 when the divider is dragged.
        advertisementsPanel.setMinimumSize(new Dimension(715, 115));

        jSplitPane1.setRightComponent(advertisementsPanel);

        appMenu.setText("Application");
        menuBar.add(appMenu);

        reportsMenu.setText("Reports");
        menuBar.add(reportsMenu);

        toolsMenu.setText("Tools");
        menuBar.add(toolsMenu);

        helpMenu.setText("Help");
        menuBar.add(helpMenu);

        setJMenuBar(menuBar);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.TRAILING).add(GroupLayout.LEADING, jSplitPane1, GroupLayout.DEFAULT_SIZE, 717, Short.MAX_VALUE).add(GroupLayout.LEADING, topPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(topPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jSplitPane1, GroupLayout.DEFAULT_SIZE, 567, Short.MAX_VALUE).addContainerGap()));
    }

    /**
     * The wait window covers the time taken to open the powered-by link and is hidden once openURL
     * returns.
     */
    private void poweredByActionPerformed(ActionEvent evt) {
        UiUtils.showWaitWindow();
        Utils.openURL(poweredByURL);
        UiUtils.hideWaitWindow();
    }

    private void formWindowStateChanged(WindowEvent evt) {
        Logger.info(this, "Resized!!");

    }
    /*
     * Permission Stuff
     */

    private void initPermissionSettings(String appName) {
        // Creates the shared permission settings only once; if another caller already set
        // Config.permissions, that instance is kept.
        if (Config.permissions == null) {
            Config.permissions = new PermissionSettings();
            Config.permissions.setAppName(appName);
        }
    }

    private void populatePermissions() {
        // Stores the menu texts, tab names and table map as the full set of permission instances;
        // init calls it only on the first secured run.
        Config.permissions.populatePermissions(menuList, widgetList, tableList);
    }

    /**
     * Walks one level below each top-level menu. JMenu.getItem returns null for separators, and
     * those entries are skipped.
     */
    private void populateMenuPermissions() {
        int firstLevel = menuBar.getMenuCount();
        for (int i = 0; i < firstLevel; i++) {
            JMenu menu = menuBar.getMenu(i);
            int secondLevel = menu.getItemCount();
            for (int j = 0; j < secondLevel; j++) {
                XMenuItem menuItem = (XMenuItem) menu.getItem(j);
                if (menuItem == null) {
                    continue;
                }
                menuList.add(menuItem.getText());
            }
        }
    }

    /**
     * Admin roles keep everything enabled. For other roles, any menu item or toolbar button whose
     * text is not among the role's "Menu" permission instances is disabled, and any tab whose
     * title is not among its "Widgets" instances is disabled. Both lists must be present in the
     * permission map.
     */
    private void setRolePermissions() {
        if (Config.role.isAdmin()) {
            return;
        }
        // check menu permission list
        LinkedList mList = (LinkedList) Config.role.getPermissionMap().get("Menu");
        LinkedList wList = (LinkedList) Config.role.getPermissionMap().get("Widgets");
        LinkedList menuNameList = new LinkedList();
        Permission perm;

        for (int i = 0; i < mList.size(); i++) {
            perm = (Permission) mList.get(i);
            menuNameList.add(perm.getInstance());
        }

        int firstLevel = menuBar.getMenuCount();
        for (int i = 0; i < firstLevel; i++) {
            JMenu menu = menuBar.getMenu(i);
            int secondLevel = menu.getItemCount();
            for (int j = 0; j < secondLevel; j++) {
                XMenuItem menuItem = (XMenuItem) menu.getItem(j);
                if (menuItem == null) {
                    continue;
                }
                if (menuNameList.indexOf(menuItem.getText()) == -1) {
                    menuItem.setEnabled(false);
                }
            }
        }

        JButton appbutton;
        for (int i = 0; i < toolbar.getComponentCount(); i++) {
            // The toolbar only receives AppButtons from buildAppComponents, so each component is
            // treated as a JButton.
            appbutton = (JButton) toolbar.getComponentAtIndex(i);
            if (menuNameList.indexOf(appbutton.getText()) == -1) {
                appbutton.setEnabled(false);
            }
        }

        LinkedList widgetNameList = new LinkedList();
        for (int i = 0; i < wList.size(); i++) {
            perm = (Permission) wList.get(i);
            widgetNameList.add(perm.getInstance());
        }

        // Clearing the selection lets the loop select the first allowed tab. For tabs "Orders" and
        // "Stock" with only "Stock" permitted, Orders is disabled and Stock is selected.
        tabbedPane.setSelectedIndex(-1);

        for (int i = 0; i < tabbedPane.getTabCount(); i++) {
            Component comp = tabbedPane.getComponentAt(i);

            if (widgetNameList.indexOf(tabbedPane.getTitleAt(i)) == -1) {
                tabbedPane.setEnabledAt(i, false);
            } else if (tabbedPane.getSelectedIndex() == -1) {
                tabbedPane.setSelectedIndex(i);
            }
        }

        // No permitted tab: a Welcome tab with a notice is added and selected, so the window is
        // not left showing a disabled tab.
        if (tabbedPane.getSelectedIndex() == -1) {
            JLabel welcome = new JLabel("Not Enough permissions to view the tabs.");
            tabbedPane.addTab("Welcome", null, welcome, "Welcome");
            tabbedPane.setSelectedComponent(welcome);
        }
    }

    /**
     * actionPerformed dispatches on these item texts and setRolePermissions compares them with
     * permission names, so renaming an item changes both behaviours.
     */
    private void buildTopMenu() {

        XMenuItem aboutMenuItem = new XMenuItem("About");
        aboutMenuItem.addActionListener(this);
        helpMenu.add(aboutMenuItem);

        XMenuItem jmi;
        jmi = new XMenuItem("Backup Data");
        jmi.addActionListener(this);
        toolsMenu.add(jmi);

        jmi = new XMenuItem("Restore Data");
        jmi.addActionListener(this);
        toolsMenu.add(jmi);

        toolsMenu.addSeparator();

        jmi = new XMenuItem("Export");
        toolsMenu.add(jmi);
        jmi.addActionListener(this);

        toolsMenu.addSeparator();

        XMenuItem statsMenuItem = new XMenuItem("Statistics");
        statsMenuItem.addActionListener(this);
        toolsMenu.add(statsMenuItem);


        // SyncUpFromMobile appears only if the definition held a MobileSyncUP component.
        if (mobileSyncUp) {
            toolsMenu.addSeparator();
            XMenuItem mobileSyncMenuItem = new XMenuItem("SyncUpFromMobile");
            mobileSyncMenuItem.addActionListener(this);
            toolsMenu.add(mobileSyncMenuItem);
        }

        addUserRolesOption();
        addWebServiceOptions();

        toolsMenu.addSeparator();
        XMenuItem debugItem = new XMenuItem("Debug Logs");
        // The selected state is the toggle for debug logging; actionPerformed flips it on each
        // click.
        debugItem.setSelected(false);
        debugItem.addActionListener(this);
        toolsMenu.add(debugItem);


    }

    /**
     * Called by buildTopMenu and also on the launcher path, where the rest of the Tools menu is
     * not built.
     */
    private void addUserRolesOption() {
        if (loginNeeded) {
            toolsMenu.addSeparator();
            XMenuItem roleMenuItem = new XMenuItem("Manage Roles");
            XMenuItem userMenuItem = new XMenuItem("Manage Users");
            roleMenuItem.addActionListener(this);
            userMenuItem.addActionListener(this);
            toolsMenu.add(roleMenuItem);
            toolsMenu.add(userMenuItem);
        }
    }

    /**
     * Adds the WebService item only for web-enabled applications, with the same two callers as
     * addUserRolesOption.
     */
    private void addWebServiceOptions() {
        if (app.isWebService()) {
            toolsMenu.addSeparator();
            XMenuItem webServiceMenuItem = new XMenuItem("WebService");
            webServiceMenuItem.addActionListener(this);
            toolsMenu.add(webServiceMenuItem);
        }
    }

    /**
     * Layout without ads or split pane: the tabs sit directly under the toolbar and the frame
     * starts at 725x513 at the origin. jSplitPane1 and advertisementsPanel are not created here.
     */
    private void initClassicStyle() {
        jMenuBar1 = new javax.swing.JMenuBar();
        jMenu1 = new javax.swing.JMenu();
        topPanel = new javax.swing.JPanel();
        poweredBy = new javax.swing.JButton();
        toolbar = new javax.swing.JToolBar();
        tabbedPane = new javax.swing.JTabbedPane();
        menuBar = new javax.swing.JMenuBar();
        appMenu = new javax.swing.JMenu();
        reportsMenu = new javax.swing.JMenu();
        toolsMenu = new javax.swing.JMenu();
        helpMenu = new javax.swing.JMenu();

        jMenu1.setText("Menu");
        jMenuBar1.add(jMenu1);

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        poweredBy.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/poweredby.png"))); // NOI18N
        poweredBy.setBorder(BorderFactory.createEtchedBorder());
        poweredBy.setContentAreaFilled(false);
        poweredBy.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                poweredByActionPerformed(evt);
            }
        });

        toolbar.setRollover(true);
        toolbar.setOpaque(false);

        org.jdesktop.layout.GroupLayout topPanelLayout = new org.jdesktop.layout.GroupLayout(topPanel);
        topPanel.setLayout(topPanelLayout);
        topPanelLayout.setHorizontalGroup(
                topPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, topPanelLayout.createSequentialGroup().add(toolbar, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 596, Short.MAX_VALUE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(poweredBy)));
        topPanelLayout.setVerticalGroup(
                topPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(toolbar, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 29, Short.MAX_VALUE).add(poweredBy, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 29, Short.MAX_VALUE));

        tabbedPane.setTabPlacement(javax.swing.SwingConstants.BOTTOM);

        appMenu.setText("Application");
        menuBar.add(appMenu);

        reportsMenu.setText("Reports");
        menuBar.add(reportsMenu);

        toolsMenu.setText("Tools");
        menuBar.add(toolsMenu);

        helpMenu.setText("Help");
        menuBar.add(helpMenu);

        setJMenuBar(menuBar);

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING).add(org.jdesktop.layout.GroupLayout.LEADING, tabbedPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 689, Short.MAX_VALUE).add(org.jdesktop.layout.GroupLayout.LEADING, topPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createSequentialGroup().add(topPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(tabbedPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 410, Short.MAX_VALUE).addContainerGap()));

        setBounds(0, 0, 725, 513);
    }

    /**
     * Picks the layout. Ad-driven builds on screens taller than 600 pixels embed an AdPanel in the
     * split layout; shorter screens use the classic layout plus the AdFrame instance; builds
     * without ads always use the classic layout.
     */
    private void init() {
        if (Config.isAdDriven()) {
            if (java.awt.Toolkit.getDefaultToolkit().getScreenSize().getHeight() > 600) {
                initComponents();
                AdPanel adPanel = new AdPanel();
                advertisementsPanel.add(adPanel);
                int width = advertisementsPanel.getWidth();
                advertisementsPanel.setSize(width, adPanel.getHeight());
                adPanel.showNextAd();
                
                pack();
            } else {
                // small screen: classic style, no ad panel
                advertisementsPanel = null;
                initClassicStyle();
                adFrame = AdFrame.getInstance();

            }
        } else {
            initClassicStyle();
        }

        if (app.getMaximize()) {
            // The window fills the screen width less 5 pixels and the screen height less one
            // caption bar. For a 1920x1080 screen with a 23-pixel caption, the size is 1915x1057
            // and the window is placed at y=46.
            Integer tBarHeightI = (Integer) Toolkit.getDefaultToolkit().getDesktopProperty("win.frame.captionHeight");

            int tBarHeight = tBarHeightI.intValue();
            Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension maxdim = new Dimension((int) dim.getWidth() - 5, (int) dim.getHeight() - tBarHeight);
            setMaximumSize(maxdim);
            setPreferredSize(maxdim);
            setSize(maxdim);
            setLocation(0, tBarHeight * 2);
        }

        tabbedPane.setBackground(Theme.layer1);
        getContentPane().setBackground(Theme.background);
        topPanel.setBackground(Theme.background);

        setTitle(app.getApplicationName());

        Vector comps = app.getComponents();

        // The && stops permTablesExist from running when no login is needed, the only case in
        // which Config.permissions may be null.
        boolean firstRun = loginNeeded && !permTablesExist();
        if (firstRun) {
            // The timer polls every 500 ms until UiUtils.initWW reports ready, then hides the wait
            // window and stops itself.
            if (wwTimer == null) {
                wwTimer = new Timer(500, new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        if (UiUtils.initWW()) {
                            UiUtils.hideWaitWindow();
                            wwTimer.stop();
                        }
                    }
                });
                wwTimer.setRepeats(true);
                wwTimer.start();
            }

            // 3 is JOptionPane.QUESTION_MESSAGE. A cancelled prompt returns null, which the check
            // below treats like an empty answer.
            String uname = JOptionPane.showInputDialog(this, "Provide a username for System Administrator", "Initializing Security Settings", 3);
            String passwd = JOptionPane.showInputDialog(this, "Enter password for Administrator", "Initializing Security Settings", 3);
            // Without a non-blank administrator name and password, the permission tables cannot be
            // created, so the program exits with status 1.
            if (uname == null || uname.trim().isEmpty() || passwd == null || passwd.trim().isEmpty()) {
                JOptionPane.showMessageDialog(this, "You have not provided a valid username/password", "Initializing Security Settings", JOptionPane.INFORMATION_MESSAGE);
                System.exit(1);
            }

            Config.permissions.createTables(uname.trim(), passwd.trim());
        }

        // A launcher or setup wizard replaces the normal interface: only the roles, users and web
        // service items are added, and noTabs is cleared so the frame is shown.
        if (launcherOrSetupWizard(comps, app)) {
            addUserRolesOption();
            addWebServiceOptions();

            pack();
            noTabs = false;


        } else {
            // otherwise build a full menu
            buildTopMenu();
            pack();
            buildAppComponents(comps, app);

            // Without a login, an admin role is installed so code that reads Config.role sees full
            // rights.
            if (!loginNeeded) {
                // no login: run with an admin role
                Role role = new Role();
                role.setRole("admin");
                role.setAdmin(true);
                Config.role = role;
            }
        }

        // Added on both paths; actionPerformed matches "Quit " plus the application name and
        // disposes the frame.
        XMenuItem xmi = new XMenuItem("Quit " + appName);
        xmi.addActionListener(this);
        appMenu.add(xmi);

        // the permissions list the menu items and tabs, so they are stored once both are built
        if (firstRun) {
            populateMenuPermissions();
            populatePermissions();
        }

        // apply app_defaults.props: powered-by logo/link and saved window size
        File app_defaults = new File(Config.getResourcesPath() + "app_defaults.props");

        // Without the file, the built-in logo, link and size stay. A read error is logged and the
        // empty Properties leave the same defaults.
        if (app_defaults.exists()) {
            Properties prop = new Properties();
            FileInputStream in = null;
            try {
                in = new FileInputStream(app_defaults);
                prop.load(in);
            } catch (IOException e) {
                Logger.error(Theme.class, "error reading app defaults file", e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }

            // NOLOGO=true hides the powered-by button; otherwise POWEREDBYURL and POWEREDBYIMAGE
            // replace the link and the icon, the image being looked up under the resources images
            // folder.
            String nologo = prop.getProperty("NOLOGO");
            if (nologo != null && nologo.equalsIgnoreCase("true")) {
                poweredBy.setEnabled(false);
                poweredBy.setVisible(false);
            } else {
                String url = prop.getProperty("POWEREDBYURL");
                if (url != null) {
                    poweredByURL = url;
                }
                String poweredByImage = prop.getProperty("POWEREDBYIMAGE");
                if (poweredByImage != null) {
                    poweredBy.setIcon(new ImageIcon(Config.getResourcesPath() + "images" + File.separator + poweredByImage));
                }
            }

            String defaultwidth = prop.getProperty("DEFAULTWIDTH");
            String defaultheight = prop.getProperty("DEFAULTHEIGHT");

            // The saved size is applied only if it is larger in at least one dimension. With the
            // window at 725x513 and 700x600 saved, 600 > 513, so the bounds become 700x600 at the
            // origin.
            if (defaultwidth != null && !defaultwidth.isEmpty() && defaultheight != null && !defaultheight.isEmpty()) {
                Logger.info(this, "setting size");
                int newWidth = Integer.parseInt(defaultwidth);
                int newHeight = Integer.parseInt(defaultheight);
                if (newHeight > getHeight() || newWidth > getWidth()) {
                    this.setBounds(0, 0, newWidth, newHeight);
                }
            }
        }

        // The size recorded here is updated on each save, so every resize ending at a size other
        // than the last saved one rewrites app_defaults.props.
        lastWidth = getWidth();
        lastHeight = getHeight();
        addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent e) {
                if (e.getID() == ComponentEvent.COMPONENT_RESIZED) {
                    if (appContainer.getWidth() != lastWidth || appContainer.getHeight() != lastHeight) {
                        saveDimensions();
                        lastWidth = appContainer.getWidth();
                        lastHeight = appContainer.getHeight();
                    }
                }
            }

        });

        // Created here only if the first-run path has not already started the wait-window timer.
        if (wwTimer == null) {
            wwTimer = new Timer(500, new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    if (UiUtils.initWW()) {
                        UiUtils.hideWaitWindow();
                        wwTimer.stop();
                    }
                }
            });
            wwTimer.setRepeats(true);
            wwTimer.start();
        }

        menuBar.setBackground(Theme.background);
        appMenu.setBackground(Theme.background);
        reportsMenu.setBackground(Theme.background);
        toolsMenu.setBackground(Theme.background);
        helpMenu.setBackground(Theme.background);

        UiUtils.centerWindow(this);

        // With no visible tab, the frame is disposed instead of shown.
        if (noTabs) {
            Logger.debug(this, "noTABS!!!!!!!!!!!!!!!!!!!!!!");
            dispose();
        } else {
            setVisible(true);
        }
    }

    /**
     * Loads the existing file first so NOLOGO, the powered-by keys and any other entries survive,
     * then overwrites only the two size keys and writes the whole set back. IO errors are logged
     * and otherwise ignored.
     */
    private void saveDimensions() {
        File app_defaults = new File(Config.getResourcesPath() + "app_defaults.props");
        Properties prop = new Properties();
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            if (app_defaults.exists()) {
                in = new FileInputStream(app_defaults);
                prop.load(in);
                in.close();
            }

            prop.setProperty("DEFAULTWIDTH", String.valueOf(appContainer.getWidth()));
            prop.setProperty("DEFAULTHEIGHT", String.valueOf(appContainer.getHeight()));

            out = new FileOutputStream(app_defaults);
            prop.store(out, "App Defaults");
        } catch (IOException e) {
            Logger.error(Theme.class, "error updating app defaults file", e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Scans for launcher, setup-wizard and license widgets and builds each one directly through
     * the factory, bypassing the cache. All three kinds are rendered, but only launchers and setup
     * wizards become tabs. The method returns true when at least one of those was added, which
     * makes init skip the normal menus and components.
     */
    private boolean launcherOrSetupWizard(Vector comps, Application app) {
        boolean launcher = false;

        Logger.debug(this, "launcherOrSetupWizard");
        Iterator appCompItr = comps.listIterator();
        AppComponent component;

        while (appCompItr.hasNext()) {
            component = (AppComponent) appCompItr.next();
            String widgetClass = component.getWidgetClass();
            Logger.debug(this, "widgetClass: " + widgetClass);
            if (widgetClass.contains("XLauncherWidget") || widgetClass.contains("XSetupWizard") || widgetClass.contains("LicenseWidget")) {
                widgetClass = widgetClass.substring(widgetClass.lastIndexOf('.') + 1);
                Logger.debug(this, "Creating widget (XLauncherWidget): " + widgetClass);
                AbstractWidget widget = WidgetFactory.createWidget(widgetClass, false);
                if (widget instanceof XLauncherWidget) {
                    ((XLauncherWidget) widget).setGlobalHandler(this);
                }
                // An empty list stands in when the component has none, so the parameter appends
                // below always have a list to write to.
                List list = new ArrayList();
                if (component.getWidgetParameters() != null) {
                    list = component.getWidgetParameters();
                }
                widget.setWidgetParameters(list);

                // The current application's name is passed as the exclusion list, followed by its
                // description, this frame as the notifier, and the application name.
                WidgetParameter widgetParam = new WidgetParameter(
                        "EXCLUSIONLIST",
                        "Exclusion List", (byte) 2);
                widgetParam.setValue(app.getApplicationName());
                list.add(widgetParam);

                widgetParam = new WidgetParameter("DISPLAYTEXT",
                        "Application Description", (byte) 2);
                widgetParam.setValue(app.getDescription());
                list.add(widgetParam);


                widgetParam = new WidgetParameter("NOTIFIER",
                        "Application Description", (byte) 2);
                widgetParam.setValue(this);
                list.add(widgetParam);

                widgetParam = new WidgetParameter(
                        "APPNAME", "APPNAME",
                        (byte) 2);
                widgetParam.setValue(appName);
                widget.getWidgetParameters().add(widgetParam);

                // FREEFORPRO is added only to a widget named "License Validator", and only when
                // the application is free for pro users.
                if (app.getFreeForProUsers() && widget.getName().equals("License Validator")) {
                    widgetParam = new WidgetParameter("FREEFORPRO",
                            "FREEFORPRO",
                            (byte) 2);
                    widgetParam.setValue("TRUE");
                    widget.getWidgetParameters().add(widgetParam);
                }

                widget.render();
                if (widgetClass.contains("XLauncherWidget") || widgetClass.contains("XSetupWizard")) {
                    if (!component.getDisplayText().isEmpty()) {
                        tabbedPane.add(widget, component.getDisplayText());
                    } else {
                        tabbedPane.add(widget);
                    }
                    launcher = true;
                }
            }
        }
        return launcher;
    }

    /**
     * AppButtons and AppMenuItems open their widget frame through buttonPressed; every other
     * XMenuItem is dispatched by its text, compared case-insensitively; sources of other types are
     * ignored.
     */
    public void actionPerformed(ActionEvent e) {
        Logger.debug(this, "ActionEvent");
        if (e.getSource() instanceof AppButton) {
            Logger.debug(this, "AppButton");
            buttonPressed(e);
        } else if (e.getSource() instanceof XMenuItem) {
            Logger.debug(this, "XMenuItem");
            XMenuItem source = (XMenuItem) e.getSource();
            if (e.getSource() instanceof AppMenuItem) {
                buttonPressed(e);
            } else if (source.getText().equalsIgnoreCase("WebService")) {
                showWebServiceSettings();
            } else if (source.getText().equalsIgnoreCase("About")) {
                splash();
            } else if (source.getText().equalsIgnoreCase("Manage Roles")) {
                showRoles();
            } else if (source.getText().equalsIgnoreCase("Manage Users")) {
                showUsers();
            } else if (source.getText().equalsIgnoreCase("Backup Data")) {
                BackupWizard bw = new BackupWizard();
                bw.next();
            } else if (source.getText().equalsIgnoreCase("Restore Data")) {
                InstallAppWizard iaw = new InstallAppWizard();
                iaw.next();
            } else if (source.getText().equalsIgnoreCase("Statistics")) {
                // the pro check and message of the desktop's Visualizers tab
                if (Config.pro == false || (Config.pro == true && Config.isPersonalEdition())) {
                    JOptionPane.showMessageDialog(this, "Data Analytics is a Pro Only feature, You can buy a Pro license from www.appmaker.example");
                    return;
                }
                storeChooser = new Chooser(this, Chooser.STORETYPE);
                storeChooser.setVisible(true);
            } else if (source.getText().equalsIgnoreCase("SyncUpFromMobile")) {
                mobileSyncSettings();
            } else if (source.getText().equalsIgnoreCase("Quit " + appName)) {
                dispose();
            } else if (source.getText().equalsIgnoreCase("Debug Logs")) {
                // The item's selected flag records whether debug logging is on; it is flipped
                // here, with an orange background while logging is on.
                boolean selected = !source.isSelected();
                source.setSelected(selected);
                if (selected) {
                    source.setBackground(Color.ORANGE);
                    Logger.enableDebug();
                } else {
                    source.setBackground(Theme.background);
                    Logger.disableDebug();
                }
            } else if (source.getText().equalsIgnoreCase("Export")) {
                Logger.info(this, "exporting");
                Export2CSVWizard csvWiz = new Export2CSVWizard(Table.getWorkspace());
                csvWiz.next();
            }

        }
    }
    /**
     * Splash Screen
     */
    Timer splashTimer;
    /**
     * Shared by the two creation sites in init; each start is skipped if the timer already exists.
     */
    Timer wwTimer;
    private SplashScreen ss;

    /**
     * The splash image is taken from resources/images, falling back to LSHOME/images. The timer
     * fires once after 3.5 seconds, stops itself and disposes the splash. The About item calls
     * this method too.
     */
    private void splash() {
        File splashFile = new File(Config.getResourcesPath() + java.io.File.separator + "images" + java.io.File.separator + app.getSplashImage());

        if (!splashFile.exists()) {
            splashFile = new File(Config.LSHOME + java.io.File.separator + "images" + java.io.File.separator + app.getSplashImage());
        }

        if (Logger.level == 3) {
            Logger.debug(this, splashFile.getAbsolutePath());
        }

        ss = new SplashScreen(splashFile.getAbsolutePath());
        splashTimer = new Timer(3500, new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                if (splashTimer != null) {
                    splashTimer.stop();
                }
                splashTimer = null;
                ss.setVisible(false);
                ss.dispose();
            }
        });
        splashTimer.start();

        ss.setVisible(true);
    }

    private void showRoles() {
        XRoleMgt role = new XRoleMgt();
        role.setAlwaysOnTop(true);
        role.setVisible(true);
    }

    private void showUsers() {
        XUserMgt user = new XUserMgt();
        user.setAlwaysOnTop(true);
        user.setVisible(true);
    }

    /**
     * Empty name or password, an unknown user, or a user whose role cannot be found all fail.
     * Config.role is assigned only on success, so a failed attempt leaves any earlier role in
     * place.
     */
    private boolean validUser(String userName, String password) {
        boolean ok = false;
        if (userName.equalsIgnoreCase("") || password.equalsIgnoreCase("")) {
            ok = false;
        } else {
            // Get User here
            User user = Config.permissions.getUser(userName, password);
            if (user == null) {
                ok = false;
            } else {
                // At this point user is good but lets get the role

                Role role = Config.permissions.getRole(user.getRole());
                if (role == null) {

                    ok = false;
                } else {

                    // Now that we have a role assign it system wide.
                    Config.role = role;
                    ok = true;
                }
            }
        }
        return (ok);
    }

    /**
     * The modal dialog has its close button disabled, so it ends only on a valid login, which
     * applies the role and disposes it, or on Cancel, which exits with status 0. A failed attempt
     * clears the fields and keeps the dialog open.
     */
    private void verify() {
        final JDialog passDialog = new JDialog();
        passDialog.setModal(true);
        final Xlogon logon = new Xlogon();

        logon.getOkButton().addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (validUser(logon.getUserName(), logon.getPassword())) {

                    setRolePermissions();
                    passDialog.dispose();
                } else {
                    JOptionPane.showMessageDialog(null,
                            "Invalid UserName or Password!", "Error",
                            JOptionPane.ERROR_MESSAGE);
                    logon.clearFields();
                }
            }
        });

        logon.getCancelButton().addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                System.exit(0);
            }
        });

        passDialog.setTitle("Login");

        passDialog.setContentPane(logon);

        passDialog.pack();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension defaultDimension = passDialog.getSize();
        // Centered on screen: a 300x150 dialog on a 1920x1080 screen is placed at (810, 465).
        passDialog.setBounds(
                (int) ((screenSize.width - defaultDimension.getWidth()) / 2),
                (int) ((screenSize.height - defaultDimension.getHeight()) / 2),
                (int) defaultDimension.getWidth(),
                (int) defaultDimension.getHeight());
        passDialog.setDefaultCloseOperation(javax.swing.JDialog.DO_NOTHING_ON_CLOSE);
        passDialog.setVisible(true);
    }

    /**
     * True only when Config.permissions manages to load its tables; false marks a first secured
     * run.
     */
    private boolean permTablesExist() {
        boolean exist = false;
        if (Config.permissions.loadTables()) {
            exist = true;
        }
        return exist;
    }

    /**
     * Types are matched case-insensitively. If a type occurs more than once, parameters are read
     * from its last occurrence, but every occurrence is removed. For types [Grid, Credentials,
     * Form, MobileSyncUP], delList is [1, 3] and the result is [Grid, Form].
     */
    private Vector removeMenuComponents(Vector comps) {
        int credIndex = -1;
        int mobileSyncIndex = -1;
        ArrayList delList = new ArrayList();
        for (int i = 0; i < comps.size(); i++) {
            String widgetName = ((AppComponent) comps.get(i)).getType();
            if (widgetName.equalsIgnoreCase("Credentials")) {
                credIndex = i;
                delList.add(new Integer(i));
            }
            if (widgetName.equalsIgnoreCase("MobileSyncUP")) {
                mobileSyncIndex = i;
                delList.add(new Integer(i));
            }
        }

        if (credIndex != -1) {
            loginNeeded = true;
            AppComponent comp = (AppComponent) comps.get(credIndex);
            List paramList = comp.getWidgetParameters();
            WidgetParameter param;
            for (int i = 0; i < paramList.size(); i++) {
                param = (WidgetParameter) paramList.get(i);
                if (param.getName().equalsIgnoreCase("USERNAME")) {
                    userName = (String) param.getValue();
                }
                if (param.getName().equalsIgnoreCase("PASSWORD")) {
                    password = (String) param.getValue();
                }
            }
        }

        if (mobileSyncIndex != -1) {
            mobileSyncUp = true;
            AppComponent comp = (AppComponent) comps.get(mobileSyncIndex);
            List paramList = comp.getWidgetParameters();
            WidgetParameter param;
            for (int i = 0; i < paramList.size(); i++) {
                param = (WidgetParameter) paramList.get(i);
                if (param.getName().equalsIgnoreCase("PORT")) {
                    port = (String) param.getValue();
                }
                if (param.getName().equalsIgnoreCase("HANDLER")) {
                    handler = (String) param.getValue();
                }
            }
        }

        // remove from the highest index down so earlier removals don't shift later ones
        for (int i = delList.size() - 1; i >= 0; i--) {
            // intValue selects Vector.remove(int); passing the Integer would call remove(Object)
            // and look for an equal element instead.
            comps.remove(((Integer) delList.get(i)).intValue());
        }

        return comps;
    }

    /**
     * Opens the sync settings dialog with this frame as notifier; confirming it leads back to
     * notify and then to syncFromMobile.
     */
    private void mobileSyncSettings() {
        syncServerSettings = new XSyncServerSettings(this, new Integer(port).intValue(), handler);
        syncServerSettings.setVisible(true);
    }

    /**
     * The server takes its port and handle from the dialog, not from the stored fields. If it is
     * not listening after start, the user is told to try again.
     */
    private void syncFromMobile() {
        SyncServer httpServer = new SyncServer();
        httpServer.port = syncServerSettings.getPortNo();
        httpServer.handle = syncServerSettings.getHandle();
        httpServer.start();
        if(!httpServer.listening) {
            JOptionPane.showMessageDialog(this, "Cannot Start Sync Server. Please try again.");
        }
    }

    private JButton poweredBy;
    private JToolBar toolbar;
    /**
     * Shared by both layouts; jSplitPane1 and advertisementsPanel exist only after initComponents.
     */
    private JTabbedPane tabbedPane;
    private JMenuBar menuBar;
    private JMenu appMenu;
    private JMenu reportsMenu;
    private JMenu toolsMenu;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JMenu jMenu1;
    private javax.swing.JSplitPane jSplitPane1;
    private javax.swing.JPanel topPanel;
    private javax.swing.JMenu helpMenu;
    private Application app;
    private JPanel advertisementsPanel;

    /**
     * Gates the add-record branch of notify.
     */
    private boolean addAny = false;

    /**
     * Set by the Statistics item; notify closes it and reads the chosen table from it.
     */
    private Chooser storeChooser;
    /**
     * Starts true and is cleared once a visible tab or a launcher is added; init and setVisible
     * use it to decide whether the frame is shown at all.
     */
    private boolean noTabs = true;

    /**
     * Does nothing unless the application is a web service, since serviceSettings is created only
     * then.
     */
    private void showWebServiceSettings() {
        if (serviceSettings != null) {
            serviceSettings.setVisible(true);
        }
    }
}
