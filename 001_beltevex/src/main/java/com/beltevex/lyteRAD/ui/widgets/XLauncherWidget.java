/*
 * Shows a launch pad of the applications found as entries ending in ".app" in the configured
 * application directory, six per page. Each entry gets a button with its name and an icon scaled
 * to at most 35 pixels high. render() reads the widget parameters, may add a Dashboard tab that
 * hosts a multi-report viewer, and then fills the button slots from the directory listing,
 * starting at currentAppStart; the next and previous buttons move that index and call render()
 * again. Hovering a button puts the application's description in the Home Screen pane, and leaving
 * the button restores the default page. Clicking a button or an App# link opens the named
 * application in a container that is cached by name, while Global# links go to the notifier set
 * through setGlobalHandler.
 */
package com.beltevex.lyteRAD.ui.widgets;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.ui.ComponentNotifier;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.Theme;
import com.beltevex.lyteRAD.ui.UiUtils;
import com.beltevex.lyteRAD.ui.application.Application;
import com.beltevex.lyteRAD.ui.application.XAppContainer;
import com.beltevex.lyteRAD.utils.Utils;

import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.plaf.InsetsUIResource;

/**
 * Handles clicks on the launcher buttons itself, and handles hyperlinks in the Home Screen pane;
 * the paging buttons and the hover handlers use anonymous listeners created in initComponents.
 */
public class XLauncherWidget extends AbstractWidget implements ActionListener, HyperlinkListener {

    /**
     * Page size. It must not exceed the six entries of buttons, because render indexes buttons[j]
     * for every j below this value.
     */
    private static int MAXAPPS = 6;
    /**
     * Index into the directory listing where the next page starts. render sets it only when
     * listing entries remain after the current page, and the next button reads it.
     */
    private int lastAppRendered = 0;
    /**
     * Index into the listing where render starts scanning. Zero means the first page, and on that
     * page the previous button is disabled.
     */
    private int currentAppStart = 0;
    /**
     * Start of the page shown before the last press of next; the previous button resets it to
     * zero.
     */
    private int prevPageStart = 0;
    /**
     * Shared icon for slots that have no application, so that empty slots look alike on every
     * page.
     */
    private static ImageIcon helpIcon = new ImageIcon(XLauncherWidget.class.getResource("/com/beltevex/lyteRAD/ui/icons/help.png"));
    /**
     * Set only from the constructor; when true, render returns at once without scanning the
     * directory.
     */
    private boolean preview = false;
    /**
     * Set from the MULTIREPORT parameter. It is not reset when that parameter is absent, so it
     * keeps its value across renders.
     */
    private boolean dashboard;
    private String defaultReport;
    private String reportPrefix;
    /**
     * Maps an application name, taken from a button's action command, to its XAppContainer, so a
     * second launch reshows the same container instead of building a new one.
     */
    private HashMap appList;
    /**
     * Text shown in the Home Screen pane when LauncherHome.html does not exist in the resources
     * path.
     */
    private String defaultDispText = null;
    /**
     * Set the first time showDefaultHelp runs and reused after that.
     */
    private File homepage = null;
    /**
     * Receives Global# link activations. While it is null those links do nothing.
     */
    private ComponentNotifier notifier;


    private JEditorPane helpText;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JTabbedPane jTabbedPane1;
    private JButton launcher1;
    private JButton launcher2;
    private JButton launcher3;
    private JButton launcher4;
    private JButton launcher5;
    private JButton launcher6;
    private JButton nextButton;
    private JButton prevButton;
    /**
     * Launcher buttons in slot order, where slot j is launcherj+1. The layout puts slots 0, 3 and
     * 4 in the top row and slots 1, 2 and 5 in the bottom row, so a page fills top-left,
     * bottom-left, bottom-middle, top-middle, top-right, bottom-right.
     */
    private JButton[] buttons;

    public XLauncherWidget(boolean preview) {
        super(preview);
        // UIManager is global, so the zero tab insets are put in place only while initComponents
        // creates the tabbed pane, which reads them at creation. The saved value is put back at
        // the end so that tabbed panes built later are unaffected.
        Object savedInsets = UIManager.get("TabbedPane.contentBorderInsets");
        UIManager.put("TabbedPane.contentBorderInsets",
                new InsetsUIResource(0, 0, 0, 0));

        initComponents();
        // HTML content type so the default home page and application descriptions render with
        // markup; hyperlink events reach hyperlinkUpdate only while the pane is not editable.
        helpText.setContentType("text/html");
        helpText.addHyperlinkListener(this);
        helpText.setEditable(false);
        appList = new HashMap();
        setBackground(Theme.layer1);
        jPanel1.setBackground(Theme.layer1);
        jTabbedPane1.setBackground(Theme.background);

        // The array lets render address the six buttons by slot number; its order must match the
        // launcher fields.
        buttons = new JButton[6];
        buttons[0] = launcher1;
        buttons[1] = launcher2;
        buttons[2] = launcher3;
        buttons[3] = launcher4;
        buttons[4] = launcher5;
        buttons[5] = launcher6;

        // The field starts false, so only a true argument needs storing.
        if (preview) {
            this.preview = preview;
        }
        UIManager.put("TabbedPane.contentBorderInsets", savedInsets);
    }

    /**
     * Builds a new icon from the classpath on each call.
     */
    public ImageIcon getLargeIcon() {
        return new ImageIcon(this.getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/tab_go.png"));
    }

    @Override
    public String getDescription() {
        return "Launchpad provides a unified launch point for various applications within a workspace. Typically used to group together a bunch of\n"
                + "related applications";
    }

    @Override
    public String getName() {
        return "Launchpad";
    }


    @Override
    public void render() {

        // A preview instance never touches the file system or creates applications.
        if (preview) {
            return;
        }

        String appPath = Config.getApplicationPath();
        String[] dirs = Utils.getDirListing(appPath);
        String app;
        int j = 0;
        // Parameter names match ignoring case, and a later duplicate overwrites an earlier one.
        // EXCLUSIONLIST is compared whole against a single application name, so it hides at most
        // one application per name match.
        Iterator itr = widgetParameters.listIterator();
        String excl = null;
        WidgetParameter param;
        while (itr.hasNext()) {
            param = (WidgetParameter) itr.next();
            Logger.debug(this, param.toString());
            if (param.getName().equalsIgnoreCase("EXCLUSIONLIST")) {
                excl = param.getValue().toString();
            } else if (param.getName().equalsIgnoreCase("DISPLAYTEXT")) {
                defaultDispText = param.getValue().toString();
            } else if (param.getName().equalsIgnoreCase("MULTIREPORT")) {
                // Only yes or true, ignoring case, turns the dashboard on; any other value, or none
                // (the packager leaves it null when not filled in), turns it off. If the parameter
                // is missing, the field keeps its value from the previous render.
                dashboard = String.valueOf(param.getValue()).equalsIgnoreCase("yes") || String.valueOf(param.getValue()).equalsIgnoreCase("true");
            } else if (param.getName().equalsIgnoreCase("DEFAULTREPORT")) {
                // A null value clears the report name passed on to the dashboard instead of
                // failing.
                defaultReport = param.getValue() == null ? null : param.getValue().toString();
            } else if (param.getName().equalsIgnoreCase("REPORTPREFIX")) {
                reportPrefix = param.getValue() == null ? null : param.getValue().toString();
            }
        }
        // The tab count check adds the dashboard only while Home Screen is the only tab, so
        // re-renders from paging do not add a second one. The new tab goes after Home Screen, and
        // selecting index 0 keeps Home Screen in front.
        if (dashboard) {
            if (jTabbedPane1.getTabCount() < 2) {
                AbstractWidget widget = WidgetFactory.createWidget("XMultiReportViewer", false);
                // The viewer gets its own parameter list, holding only this widget's default
                // report and report prefix, and it is rendered before it is added as a tab.
                WidgetParameter widgetParam = new WidgetParameter("DEFAULTREPORT", "Default Report", (byte) 2);
                widgetParam.setValue(defaultReport);
                ArrayList list = new ArrayList();
                list.add(widgetParam);
                widgetParam = new WidgetParameter("REPORTPREFIX", "Report Prefix", (byte) 2);
                widgetParam.setValue(reportPrefix);
                list.add(widgetParam);

                widget.setWidgetParameters(list);
                widget.render();
                jTabbedPane1.addTab("Dashboard", widget);
                jTabbedPane1.setSelectedIndex(0);
            }
        }
        Logger.debug(this, "excl=" + excl);
        // Next starts disabled on every render and is enabled at the end only if listing entries
        // remain.
        nextButton.setEnabled(false);
        // Only the first page disables previous; on later pages it stays enabled by the next
        // handler.
        if (currentAppStart == 0) {
            prevButton.setEnabled(false);
        }

        // lastAppRendered holds the index of the first entry not yet shown
        int i = 0;
        // The scan resumes at the first unshown entry, so applications before it are skipped
        // without being loaded.
        if (currentAppStart > 0) {
            i = currentAppStart;
        }
        // i walks the listing and j counts filled slots. Entries that don't end in .app, and the
        // excluded name, use no slot. For example, with eight .app entries plus one text file
        // listed first, page one fills six slots, stops with i at 7, and the next page starts
        // there.
        for (; i < dirs.length && j < MAXAPPS; i++) {
            if (dirs[i].endsWith(".app")) {
                // The name is the text before the last dot, so Sales.v2.app shows as Sales.v2.
                app = dirs[i].substring(0, dirs[i].lastIndexOf('.'));
                if (!app.equalsIgnoreCase(excl)) {
                    Logger.debug(this, "app=" + app);
                    // The application definition is loaded only to read its icon file name.
                    Application appl = new Application(app);
                    appl.load(app);
                    buttons[(j)].setText(app);
                    buttons[(j)].setActionCommand(app);
                    Logger.debug(this, "====>" + Config.LSHOME + "\\images\\AppIcons\\" + appl.getIcon());
                    ImageIcon icon = null;
                    // The icon is looked up first under the images\AppIcons folder of LSHOME, a
                    // path built with backslashes. If that file is missing, the icon comes from
                    // the images folder of the resources path.
                    if (new File(Config.LSHOME + "\\images\\AppIcons\\" + appl.getIcon()).exists()) {
                        icon = new ImageIcon(Config.LSHOME + "\\images\\AppIcons\\" + appl.getIcon());

                    } else {
                        icon = new ImageIcon(Config.getResourcesPath() + File.separatorChar + "images" + File.separatorChar + appl.getIcon());
                    }
                    // Icons taller than 35 pixels shrink with their aspect ratio kept; a 70 by 50
                    // image gets a ratio of 0.7 and becomes 49 by 35. The hint 4 is
                    // Image.SCALE_SMOOTH. Shorter icons are left as is.
                    float optimumHeight = 35;
                    float ratio = 0;
                    if (icon.getImage().getHeight(this) > optimumHeight) {
                        ratio = optimumHeight / icon.getImage().getHeight(this);
                        icon.setImage(icon.getImage().getScaledInstance((int) (icon.getImage().getWidth(this) * ratio), (int) (icon.getImage().getHeight(this) * ratio), 4));
                    }
                    buttons[(j)].setIcon(icon);
                    // Removing before adding keeps exactly one registration per button across
                    // repeated renders; otherwise each page change would add another listener, and
                    // one click would launch once per listener.
                    buttons[(j)].removeActionListener(this);
                    buttons[(j++)].addActionListener(this);
                }
            }
        }
        // Leftover slots get the help icon and an empty action command. actionPerformed and
        // updateHelpText both treat an empty command as "nothing here", which also clears names
        // left from an earlier page.
        if (j < MAXAPPS) {
            for (; j < MAXAPPS; j++) {
                buttons[j].setIcon(helpIcon);
                buttons[j].setText("");
                buttons[j].setActionCommand("");
            }
        }
        // Next is enabled whenever entries remain after the last one scanned, whether or not any
        // of them end in .app.
        if (i < dirs.length) {
            nextButton.setEnabled(true);
            lastAppRendered = i;
        }

        // Each render also resets the Home Screen pane to its default page.
        showDefaultHelp();

    }

    /**
     * Puts the default page in the Home Screen pane: LauncherHome.html from the resources path if
     * it exists, otherwise the DISPLAYTEXT parameter value.
     */
    private void showDefaultHelp() {

        if (homepage == null) {
            homepage = new File(Config.getResourcesPath() + File.separatorChar + "LauncherHome.html");
        }

        // The pane is cleared first, so text from a hovered application never stays behind either
        // branch.
        helpText.setContentType("text/text");
        helpText.setText("");
        if (homepage != null && homepage.exists()) {
            try {
                helpText.setContentType("text/html");
                // The URL is rebuilt from the resources path rather than taken from the homepage
                // field; both name the same file. Load errors are logged and leave the pane empty.
                helpText.setPage(new URL("file:///" + Config.getResourcesPath() + File.separatorChar + "LauncherHome.html"));
            } catch (Exception e) {
                Logger.error(this, "Error loading help text", e);
            }
        } else {
            helpText.setText(defaultDispText);
        }

    }

    /**
     * Builds a new icon from the classpath on each call.
     */
    public ImageIcon getIcon() {
        return new ImageIcon(this.getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/application_view_gallery.png"));

    }

    /**
     * Registered only on the six launcher buttons, by render, so the source is always one of them.
     * The wait window is shown before the blank-slot check, so both exits must hide it.
     */
    public void actionPerformed(ActionEvent e) {
        Logger.debug(this, "ActionEvent");
        if (e.getSource() instanceof JButton) {
            UiUtils.showWaitWindow("Loading Application");
            JButton button = (JButton) e.getSource();
            Logger.debug(this, "button: " + button.getText());
            if (button.getActionCommand().isEmpty()) {
                UiUtils.hideWaitWindow();
                return;
            }
            invokeApp(button.getActionCommand());
            UiUtils.hideWaitWindow();
        }
    }

    /**
     * Shared by button clicks and App# links, so both reuse the same container for a name. The
     * first call builds and caches the container. Later calls make it visible and set its state to
     * Frame.NORMAL, restoring a minimized window.
     */
    private void invokeApp(String actionCmd) {
        XAppContainer appContainer;
        if (appList.containsKey(actionCmd)) {
            appContainer = (XAppContainer) appList.get(actionCmd);
            appContainer.setVisible(true);
            appContainer.setExtendedState(Frame.NORMAL);
        } else {

            // The container is opened on the current workspace and is disposed when closed, but
            // its map entry remains.
            appContainer = new XAppContainer(actionCmd, Table.getWorkspace());
            appContainer.setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
            appList.put(actionCmd, appContainer);
        }

    }

    /**
     * Builds the widget: a Home Screen tab holding the scrolling help pane above a panel with a
     * two-by-three launcher grid, the previous button on its left and the next button on its
     * right.
     */
    private void initComponents() {
        jTabbedPane1 = new JTabbedPane();
        jScrollPane1 = new JScrollPane();
        helpText = new JEditorPane();
        jPanel2 = new JPanel();
        jPanel1 = new JPanel();
        launcher1 = new JButton();
        launcher2 = new JButton();
        launcher4 = new JButton();
        launcher3 = new JButton();
        launcher5 = new JButton();
        launcher6 = new JButton();
        nextButton = new JButton();
        prevButton = new JButton();

        jScrollPane1.setBorder(BorderFactory.createEtchedBorder());


        helpText.setBorder(null);
        helpText.setMargin(new Insets(5, 5, 5, 5));
        jScrollPane1.setViewportView(helpText);

        jTabbedPane1.addTab("Home Screen", jScrollPane1);

        jPanel2.setOpaque(false);
        jPanel2.setLayout(new GridBagLayout());

        // Style 0 is Font.PLAIN; every launcher uses the same 12 point font.
        launcher1.setFont(new Font("Arial", 0, 12)); // NOI18N
        launcher1.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/help.png"))); // NOI18N
        launcher1.setBorder(BorderFactory.createEtchedBorder());
        launcher1.setContentAreaFilled(false);
        launcher1.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent evt) {
                launcher1MouseEntered(evt);
            }

            public void mouseExited(MouseEvent evt) {
                launcher1MouseExited(evt);
            }
        });
        // Only the first slot updates the help text on keyboard focus; the other slots react to
        // the mouse alone.
        launcher1.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                launcher1FocusGained(evt);
            }
        });


        launcher2.setFont(new Font("Arial", 0, 12)); // NOI18N
        launcher2.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/help.png"))); // NOI18N
        launcher2.setBorder(BorderFactory.createEtchedBorder());
        launcher2.setContentAreaFilled(false);
        launcher2.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent evt) {
                launcher2MouseEntered(evt);
            }

            public void mouseExited(MouseEvent evt) {
                launcher2MouseExited(evt);
            }
        });


        launcher4.setFont(new Font("Arial", 0, 12)); // NOI18N
        launcher4.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/help.png"))); // NOI18N
        launcher4.setBorder(BorderFactory.createEtchedBorder());
        launcher4.setContentAreaFilled(false);
        launcher4.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent evt) {
                launcher4MouseEntered(evt);
            }

            public void mouseExited(MouseEvent evt) {
                launcher4MouseExited(evt);
            }
        });

        launcher3.setFont(new Font("Arial", 0, 12)); // NOI18N
        launcher3.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/help.png"))); // NOI18N
        launcher3.setBorder(BorderFactory.createEtchedBorder());
        launcher3.setContentAreaFilled(false);
        launcher3.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent evt) {
                launcher3MouseEntered(evt);
            }

            public void mouseExited(MouseEvent evt) {
                launcher3MouseExited(evt);
            }
        });

        launcher5.setFont(new Font("Arial", 0, 12)); // NOI18N
        launcher5.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/help.png"))); // NOI18N
        launcher5.setBorder(BorderFactory.createEtchedBorder());
        launcher5.setContentAreaFilled(false);
        launcher5.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent evt) {
                launcher5MouseEntered(evt);
            }

            public void mouseExited(MouseEvent evt) {
                launcher5MouseExited(evt);
            }
        });

        launcher6.setFont(new Font("Arial", 0, 12)); // NOI18N
        launcher6.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/help.png"))); // NOI18N
        launcher6.setBorder(BorderFactory.createEtchedBorder());
        launcher6.setContentAreaFilled(false);
        launcher6.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent evt) {
                launcher6MouseEntered(evt);
            }

            public void mouseExited(MouseEvent evt) {
                launcher6MouseExited(evt);
            }
        });

        nextButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/go-next.png"))); // NOI18N
        nextButton.setBorder(BorderFactory.createEtchedBorder());
        nextButton.setOpaque(false);
        nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                nextButtonActionPerformed(evt);
            }
        });

        prevButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/go-previous.png"))); // NOI18N
        prevButton.setBorder(BorderFactory.createEtchedBorder());
        prevButton.setOpaque(false);
        prevButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                prevButtonActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(prevButton, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(launcher1)
                                        .addComponent(launcher2, GroupLayout.DEFAULT_SIZE, 207, Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(launcher3, GroupLayout.DEFAULT_SIZE, 207, Short.MAX_VALUE)
                                        .addComponent(launcher4, GroupLayout.DEFAULT_SIZE, 207, Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(launcher5, GroupLayout.DEFAULT_SIZE, 207, Short.MAX_VALUE)
                                        .addComponent(launcher6))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(nextButton, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap())
        );

        // Linked sizes keep all six launchers the same width whatever their text, and the paging
        // buttons the same width as each other.
        jPanel1Layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{launcher1, launcher2, launcher3, launcher4, launcher5, launcher6});

        jPanel1Layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{nextButton, prevButton});

        // Vertically, slots 1, 4 and 5 form the top row and slots 2, 3 and 6 the bottom row; the
        // paging buttons span both rows.
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(nextButton, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 104, Short.MAX_VALUE)
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(launcher1, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 49, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(launcher4, GroupLayout.DEFAULT_SIZE, 49, Short.MAX_VALUE)
                                                        .addComponent(launcher5, GroupLayout.DEFAULT_SIZE, 49, Short.MAX_VALUE))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(launcher6, GroupLayout.DEFAULT_SIZE, 49, Short.MAX_VALUE)
                                                        .addComponent(launcher3)
                                                        .addComponent(launcher2, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 49, Short.MAX_VALUE)))
                                        .addComponent(prevButton, GroupLayout.DEFAULT_SIZE, 104, Short.MAX_VALUE))
                                .addContainerGap())
        );

        // Linked heights keep every launcher row the same height.
        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[]{launcher1, launcher2, launcher3, launcher4, launcher5, launcher6});

        // Default GridBagConstraints center the button grid at its preferred size instead of
        // stretching it.
        jPanel2.add(jPanel1, new GridBagConstraints());

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jTabbedPane1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 717, Short.MAX_VALUE)
                                        .addComponent(jPanel2, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addContainerGap())
        );
        // The tabbed pane takes any extra height, and the button panel stays at its preferred
        // height.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jTabbedPane1, GroupLayout.DEFAULT_SIZE, 218, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap())
        );
    }

    /**
     * Focus on the first slot shows that application's description, as hovering does.
     */
    private void launcher1FocusGained(FocusEvent evt) {
        if (evt.getSource() instanceof JButton) {
            updateHelpText((JButton) evt.getSource());
        }
    }

    /**
     * Each hover handler passes its own button to updateHelpText, which reads the application name
     * from the action command.
     */
    private void launcher1MouseEntered(MouseEvent evt) {
        if (evt.getSource() instanceof JButton) {
            updateHelpText((JButton) evt.getSource());
        }

    }

    private void launcher2MouseEntered(MouseEvent evt) {
        if (evt.getSource() instanceof JButton) {
            updateHelpText((JButton) evt.getSource());
        }
    }

    private void launcher3MouseEntered(MouseEvent evt) {
        if (evt.getSource() instanceof JButton) {
            updateHelpText((JButton) evt.getSource());
        }
    }

    private void launcher4MouseEntered(MouseEvent evt) {
        if (evt.getSource() instanceof JButton) {
            updateHelpText((JButton) evt.getSource());
        }
    }

    private void launcher5MouseEntered(MouseEvent evt) {
        if (evt.getSource() instanceof JButton) {
            updateHelpText((JButton) evt.getSource());
        }
    }

    private void launcher6MouseEntered(MouseEvent evt) {
        if (evt.getSource() instanceof JButton) {
            updateHelpText((JButton) evt.getSource());
        }
    }

    /**
     * Moves to the page after the current one and rescans the listing from lastAppRendered.
     */
    private void nextButtonActionPerformed(ActionEvent evt) {
        prevPageStart = currentAppStart;
        currentAppStart = lastAppRendered;
        prevButton.setEnabled(true);
        render();
    }

    /**
     * Previous always returns to the first page, not one page back: pressed on the third page, it
     * shows the first six applications again.
     */
    private void prevButtonActionPerformed(ActionEvent evt) {
        currentAppStart = 0;
        lastAppRendered = 0;
        prevPageStart = 0;
        render();
    }

    /**
     * Leaving any launcher passes null, which restores the default page.
     */
    private void launcher5MouseExited(MouseEvent evt) {
        if (evt.getSource() instanceof JButton) {
            updateHelpText(null);
        }

    }

    private void launcher6MouseExited(MouseEvent evt) {
        if (evt.getSource() instanceof JButton) {
            updateHelpText(null);
        }

    }

    private void launcher3MouseExited(MouseEvent evt) {
        if (evt.getSource() instanceof JButton) {
            updateHelpText(null);
        }
    }

    private void launcher4MouseExited(MouseEvent evt) {

        if (evt.getSource() instanceof JButton) {
            updateHelpText(null);
        }
    }

    private void launcher1MouseExited(MouseEvent evt) {
        if (evt.getSource() instanceof JButton) {
            updateHelpText(null);
        }
    }

    private void launcher2MouseExited(MouseEvent evt) {
        if (evt.getSource() instanceof JButton) {
            updateHelpText(null);
        }
    }

    /**
     * Does nothing while the pane is not on screen, for example while the Dashboard tab is
     * selected.
     */
    private void updateHelpText(JButton button) {

        if (!helpText.isShowing()) {
            return;
        }
        if (button == null) {
            showDefaultHelp();
            return;
        }
        Application app;
        // A blank slot leaves the pane as it was.
        if (!button.getActionCommand().isEmpty()) {
            app = new Application(button.getActionCommand());
            app.load(button.getActionCommand());
            // The description is treated as HTML only if it contains the tag written all lowercase
            // or all uppercase; mixed case shows as plain text.
            if (app.getDescription().contains("<html>") || app.getDescription().contains("<HTML>")) {
                helpText.setContentType("text/html");
            } else {
                helpText.setContentType("text/text");
            }
            helpText.setText(fixImageURL(app.getDescription()));
        }
    }

    private String fixImageURL(String htmlText) {

        StringBuffer html = new StringBuffer();
        String src = htmlText;
        while (src.length() > 0) {
            Logger.debug(this, "PROCESSING IMAGE URL");
            if (src.contains("<img src=\"")) {
                html.append(src.substring(0, src.indexOf("<img src=\"") + 10));
                html.append("file:///").append(Config.getApplicationPath());
                src = src.substring(src.indexOf("<img src=\"") + 10);
            } else if (src.contains("<body background=\"")) {
                html.append(src.substring(0, src.indexOf("<body background=\"") + 18));
                html.append("file:///").append(Config.getResourcesPath()+File.separatorChar+"images"+File.separatorChar);
                src = src.substring(src.indexOf("<body background=\"") + 18);
            } else {
                html.append(src);
                src = "";
            }
        }
        Logger.debug(this, html.toString());

        return html.toString();
    }

    public void hyperlinkUpdate(HyperlinkEvent event) {

        try {
            if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {

                if (event.getURL() != null) {
                    UiUtils.showWaitWindow();
                    URL url = event.getURL();

                    if (url.toString().contains("Global#")) {
                        if (notifier != null) {
                            HashMap args = new HashMap();
                            args.put("URL", event.getURL().toString());
                            notifier.notify(NotifyEvent.URLEVT, args);
                        }
                    } else if (url.toString().startsWith("http://App#")) {    // Invoke application

                        String appName = url.toString().substring(url.toString().indexOf("http://App#") + 11);
                        invokeApp(appName);
                    } else {
                        helpText.setPage(event.getURL().toString());
                    }
                    UiUtils.hideWaitWindow();
                }
            }
        } catch (Exception e) {
            // The wait window is hidden here too, so a failing page load doesn't leave it on
            // screen.
            UiUtils.hideWaitWindow();
            Logger.error(this, "error loading URL" + event.getURL(), e);
        }
    }

    /**
     * Until this is called, Global# links only flash the wait window.
     */
    public void setGlobalHandler(ComponentNotifier notifier) {
        this.notifier = notifier;
    }
}
