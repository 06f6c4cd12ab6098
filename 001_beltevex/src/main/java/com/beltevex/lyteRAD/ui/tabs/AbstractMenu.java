/*
 * A Swing panel that lists workspace items of one kind, such as tables, reports, apps or graphs,
 * next to a column of New, Open and Run buttons with Zap and Delete under the list. The
 * constructor builds the layout, binds a shared list model and keeps Open and Run disabled until
 * something is selected. populateStoreList fills the model from a folder chosen by the type code,
 * or from the table list when a SQL database is configured. refresh empties the model and fills it
 * again. Button, list and double-click events are passed to abstract hooks that subclasses
 * implement, while hover handlers only repaint backgrounds.
 */
package com.beltevex.lyteRAD.ui.tabs;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.TableFactory;
import com.beltevex.lyteRAD.ui.ComponentNotifier;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.Theme;
import com.beltevex.lyteRAD.ui.Xlaunch;
import com.beltevex.lyteRAD.ui.ZebraJList;
import com.beltevex.lyteRAD.ui.usagestats.UsageStats;
import com.beltevex.lyteRAD.utils.Utils;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The int passed to the constructor picks which source populateStoreList reads. The constructor
 * does not fill the list, so nothing appears until a subclass calls refresh or populateStoreList.
 */
public abstract class AbstractMenu extends JPanel implements ComponentNotifier {

    /**
     * Set once by the constructor and kept for subclasses in this package.
     */
    Xlaunch xl;
    /**
     * Type codes for the constructor. populateStoreList has branches for STORETYPE, REPORTTYPE,
     * APPTYPE and GRAPHTYPE.
     */
    public static final int STORETYPE = 0;
    public static final int REPORTTYPE = 1;
    public static final int TRIGGERTYPE = 2;
    public static final int APPTYPE = 3;
    public static final int GRAPHTYPE = 4;
    /**
     * Backs jList1. populateStoreList only appends to it, so calling it twice without refresh
     * lists each name twice.
     */
    DefaultListModel listModel;
    private int type;
    /**
     * Background given back to commentsLabel when the pointer leaves it.
     */
    private static Color statusBarBg = new Color(238, 238, 210);

    public AbstractMenu(Xlaunch xl, int type) {
        this.xl = xl;
        this.type = type;

        // This must run first because it creates jList1, the buttons and listHeader that the next
        // lines configure. Calling those setters earlier would dereference null fields.
        this.initComponents();

        listModel = new DefaultListModel();
        // Theme
        this.setBackground(Theme.background);

        // Binding here replaces the default model that the new JList created in initComponents.
        jList1.setModel(listModel);
        // This runs after initComponents, so this font replaces the Arial font set there.
        jList1.setFont(ZebraJList.regularFont);

        jList1.setCellRenderer(new ZebraJList());


        // New, Delete and Zap start enabled. Open and Run wait for listValueChanged on the first
        // selection change.
        openButton.setEnabled(false);
        runButton.setEnabled(false);
        // Replaces the gray header background that initComponents set.
        listHeader.setBackground(Theme.DARKBG);
    }

    /**
     * Appends every name from getTableList in the order given and keeps duplicates. It does not
     * touch the status bar or usage stats.
     */
    private void loadSQLTables() {
        ArrayList<String> tables = TableFactory.createTableImpl().getTableList();
        for (int i = 0; i < tables.size(); i++) {
            listModel.addElement(tables.get(i));
        }
    }

    /**
     * Chooses a source by type. STORETYPE with LYTESTORE lists every regular file in the store
     * path. REPORTTYPE keeps names ending in ".rpt", APPTYPE keeps names ending in ".app", and
     * GRAPHTYPE keeps every regular file. For example, a reports folder holding a.rpt, b.txt and a
     * subfolder yields only a.rpt and the status "You have 1 Reports in this workspace".
     */
    protected void populateStoreList() {
        File root = null;
        String endsWith = null;
        if (type == STORETYPE) {
            byte dbtype = Config.getDbType();
            if (dbtype == Config.LYTESTORE) {
                root = new File(Config.getStorePath());
            } else if (dbtype == Config.SQLDB) {
                // With a SQL database the early return skips the status message and the UsageStats
                // update below.
                loadSQLTables();
                return;
            }
        } else if (type == REPORTTYPE) {
            root = new File(Config.getReportsPath());
            endsWith = ".rpt";
        } else if (type == APPTYPE) {
            root = new File(Config.getApplicationPath());
            endsWith = ".app";
        } else if (type == GRAPHTYPE) {
            root = new File(Config.getGraphPath());
        }

        Logger.debug(this, "file list: " + root.getAbsolutePath());
        // listFiles returns null when the path is not a directory or cannot be read. In that case
        // the method returns before the status or usage stats change.
        File[] list = root.listFiles();
        if (list == null) {
            return;
        }
        // Directories are skipped. The order follows listFiles, which the File API does not
        // promise to sort.
        for (int i = 0; i < list.length; i++) {
            if (list[i].isFile()) {
                if (endsWith == null) {
                    listModel.addElement(list[i].getName());
                } else {
                    if (list[i].getName().endsWith(endsWith)) {
                        listModel.addElement(list[i].getName());
                    }
                }
            }
        }
        // The count is the model size, so it also includes entries left from an earlier call made
        // without refresh. GRAPHTYPE gets neither a status message nor a stats update.
        if (type == STORETYPE) {
            UsageStats.updateMaxTable(listModel.getSize());
            this.updateStatus("You have " + listModel.getSize() + " Tables in this workspace");
        } else if (type == REPORTTYPE) {
            UsageStats.updateMaxReports(listModel.getSize());
            this.updateStatus("You have " + listModel.getSize() + " Reports in this workspace");
        } else if (type == APPTYPE) {
            this.updateStatus("You have " + listModel.getSize() + " Apps in this workspace");
            UsageStats.updateMaxApps(listModel.getSize());
        }

    }

    /**
     * Clearing before filling stops the append-only populate from listing names twice.
     */
    public void refresh() {
        listModel.removeAllElements();
        populateStoreList();
    }

    /**
     * Public, so subclasses and other callers can overwrite the count message set by
     * populateStoreList.
     */
    public void updateStatus(String text) {
        statusBar.setText(text);
    }

    /**
     * Required by ComponentNotifier and left entirely to subclasses.
     */
    public abstract void notify(NotifyEvent evt, HashMap map);

    /**
     * Lays out jPanel3 on the left with the header, the scrolled list and a Zap/Delete row, and
     * buttonPane on the right with a spacer and New, Open and Run stacked at 59 px each. jPanel2
     * runs across the bottom with the comments label and the status bar.
     */
    private void initComponents() {

        jPanel2 = new JPanel();
        statusBar = new JLabel();
        commentsLabel = new JLabel();
        buttonPane = new JPanel();
        newButton = new JButton();
        openButton = new JButton();
        runButton = new JButton();
        jPanel1 = new JPanel();
        jPanel3 = new JPanel();
        jScrollPane1 = new JScrollPane();
        jList1 = new JList<>();
        deleteButton = new JButton();
        zapButton = new JButton();
        listHeader = new JLabel();

        setBackground(new Color(255, 255, 255));

        jPanel2.setBackground(new Color(188, 210, 247));

        commentsLabel.setText("Click for Comments / Bugs / Questions?");
        // Click opens a contact page, and enter and exit swap the label's highlight.
        commentsLabel.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {
                commentsLabelMouseClicked(evt);
            }

            @Override
            public void mouseEntered(MouseEvent evt) {
                commentsLabelMouseEntered(evt);
            }

            @Override
            public void mouseExited(MouseEvent evt) {
                commentsLabelMouseExited(evt);
            }
        });

        // commentsLabel is fixed at 190 px and statusBar takes the remaining width, growing up to
        // Short.MAX_VALUE.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(Alignment.LEADING).addGroup(jPanel2Layout.createSequentialGroup().addComponent(commentsLabel, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.UNRELATED).addComponent(statusBar, -1, 411, Short.MAX_VALUE)));
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(Alignment.LEADING).addGroup(jPanel2Layout.createParallelGroup(Alignment.BASELINE).addComponent(statusBar, -1, 36, Short.MAX_VALUE).addComponent(commentsLabel, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)));

        buttonPane.setOpaque(false);

        // The button has no border, no filled content area and no focus, so its only visual
        // feedback is the opaque background painted by the hover handlers.
        newButton.setFont(new Font("Georgia", 1, 14));
        newButton.setForeground(new Color(102, 102, 102));
        newButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/magic_wand.png")));
        newButton.setText("New");
        newButton.setBorderPainted(false);
        newButton.setContentAreaFilled(false);
        newButton.setDefaultCapable(false);
        newButton.setFocusPainted(false);
        newButton.setFocusable(false);
        newButton.setHorizontalAlignment(SwingConstants.LEFT);
        // Enter and exit only change colours. The action listener below does the work.
        newButton.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent evt) {
                newButtonMouseEntered(evt);
            }

            @Override
            public void mouseExited(MouseEvent evt) {
                newButtonMouseExited(evt);
            }
        });
        newButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                newButtonActionPerformed(evt);
            }
        });

        // Same flat styling as New, and the constructor disables this button until a selection
        // change.
        openButton.setFont(new Font("Georgia", 1, 14));
        openButton.setForeground(new Color(102, 102, 102));
        openButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/folder_blue_stuffed.png")));
        openButton.setText("Open");
        openButton.setBorderPainted(false);
        openButton.setContentAreaFilled(false);
        openButton.setDefaultCapable(false);
        openButton.setFocusPainted(false);
        openButton.setFocusable(false);
        openButton.setHorizontalAlignment(SwingConstants.LEFT);
        openButton.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent evt) {
                openButtonMouseEntered(evt);
            }

            @Override
            public void mouseExited(MouseEvent evt) {
                openButtonMouseExited(evt);
            }
        });
        openButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                openButtonActionPerformed(evt);
            }
        });

        // Styled like Open and also disabled until a selection change.
        runButton.setFont(new Font("Georgia", 1, 14));
        runButton.setForeground(new Color(102, 102, 102));
        runButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/button_play_blue.png")));
        runButton.setText("Run");
        runButton.setBorderPainted(false);
        runButton.setContentAreaFilled(false);
        runButton.setDefaultCapable(false);
        runButton.setFocusPainted(false);
        runButton.setFocusable(false);
        runButton.setHorizontalAlignment(SwingConstants.LEFT);
        runButton.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent evt) {
                runButtonMouseEntered(evt);
            }

            @Override
            public void mouseExited(MouseEvent evt) {
                runButtonMouseExited(evt);
            }
        });
        runButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                runButtonActionPerformed(evt);
            }
        });

        // Empty transparent spacer, 44 by 317 at preferred size, that pads the button column on
        // its left.
        jPanel1.setOpaque(false);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(Alignment.LEADING).addGap(0, 44, Short.MAX_VALUE));
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(Alignment.LEADING).addGap(0, 317, Short.MAX_VALUE));

        GroupLayout buttonPaneLayout = new GroupLayout(buttonPane);
        buttonPane.setLayout(buttonPaneLayout);
        // The three buttons share one column with a preferred width of 288, and all stretch
        // together.
        buttonPaneLayout.setHorizontalGroup(
                buttonPaneLayout.createParallelGroup(Alignment.LEADING).addGroup(Alignment.TRAILING, buttonPaneLayout.createSequentialGroup().addContainerGap().addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addGroup(buttonPaneLayout.createParallelGroup(Alignment.LEADING).addComponent(openButton, Alignment.TRAILING, -1, 288, Short.MAX_VALUE).addComponent(runButton, Alignment.TRAILING, -1, 288, Short.MAX_VALUE).addComponent(newButton, Alignment.TRAILING, -1, 288, Short.MAX_VALUE)).addContainerGap()));
        buttonPaneLayout.setVerticalGroup(
                buttonPaneLayout.createParallelGroup(Alignment.LEADING).addGroup(buttonPaneLayout.createSequentialGroup().addContainerGap().addGroup(buttonPaneLayout.createParallelGroup(Alignment.LEADING).addComponent(jPanel1, -1, -1, Short.MAX_VALUE).addGroup(buttonPaneLayout.createSequentialGroup().addComponent(newButton, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addComponent(openButton, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addComponent(runButton, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE))).addContainerGap()));

        jPanel3.setOpaque(false);

        jScrollPane1.setBorder(BorderFactory.createEtchedBorder());
        jScrollPane1.setFont(new Font("Arial", 0, 12)); // NOI18N

        jList1.setFont(new Font("Arial", 0, 12)); // NOI18N
        jList1.setForeground(new Color(102, 102, 102));
        // The mouse listener catches double clicks, and the selection listener enables buttons.
        // They fire independently.
        jList1.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {
                jList1MouseClicked(evt);
            }
        });
        jList1.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent evt) {
                jList1ValueChanged(evt);
            }
        });
        jScrollPane1.setViewportView(jList1);

        // Unlike New, Open and Run, Delete and Zap stay focusable and can become the default
        // button.
        deleteButton.setFont(new Font("Georgia", 1, 14));
        deleteButton.setForeground(new Color(102, 102, 102));
        deleteButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/recycle-full.png")));
        deleteButton.setText("Delete");
        deleteButton.setBorderPainted(false);
        deleteButton.setContentAreaFilled(false);
        deleteButton.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent evt) {
                deleteButtonMouseEntered(evt);
            }

            @Override
            public void mouseExited(MouseEvent evt) {
                deleteButtonMouseExited(evt);
            }
        });
        deleteButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                deleteButtonActionPerformed(evt);
            }
        });

        // Zap gets no hover listeners, so it never shows the yellow highlight.
        zapButton.setFont(new Font("Georgia", 1, 14));
        zapButton.setForeground(new Color(102, 102, 102));
        zapButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/flash.png")));
        zapButton.setText("Zap");
        zapButton.setBorderPainted(false);
        zapButton.setContentAreaFilled(false);
        zapButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                zapButtonActionPerformed(evt);
            }
        });

        // setOpaque(true) is needed for a JLabel to paint any background. The colour set here is
        // replaced by Theme.DARKBG in the constructor.
        listHeader.setBackground(new Color(90, 90, 90));
        listHeader.setFont(new Font("Georgia", 1, 14));
        listHeader.setText("Available Tables");
        listHeader.setOpaque(true);

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        // Header and scroll pane share the same stretchable width. Zap sits left and Delete right,
        // split by a gap that grows from 57 px.
        jPanel3Layout.setHorizontalGroup(
                jPanel3Layout.createParallelGroup(Alignment.LEADING).addGroup(Alignment.TRAILING, jPanel3Layout.createSequentialGroup().addContainerGap().addGroup(jPanel3Layout.createParallelGroup(Alignment.TRAILING).addComponent(listHeader, Alignment.LEADING, -1, 223, Short.MAX_VALUE).addComponent(jScrollPane1, Alignment.LEADING, -1, 223, Short.MAX_VALUE).addGroup(Alignment.LEADING, jPanel3Layout.createSequentialGroup().addComponent(zapButton).addPreferredGap(ComponentPlacement.RELATED, 57, Short.MAX_VALUE).addComponent(deleteButton))).addContainerGap()));
        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(Alignment.LEADING).addGroup(Alignment.TRAILING, jPanel3Layout.createSequentialGroup().addComponent(listHeader, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addComponent(jScrollPane1, -1, 258, Short.MAX_VALUE).addPreferredGap(ComponentPlacement.UNRELATED).addGroup(jPanel3Layout.createParallelGroup(Alignment.BASELINE).addComponent(deleteButton).addComponent(zapButton)).addContainerGap()));

        // jPanel3 absorbs extra width while buttonPane keeps its preferred width, and jPanel2
        // spans the full width underneath.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING).addGroup(Alignment.TRAILING, layout.createSequentialGroup().addComponent(jPanel3, -1, -1, Short.MAX_VALUE).addPreferredGap(ComponentPlacement.UNRELATED).addComponent(buttonPane, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)).addComponent(jPanel2, Alignment.TRAILING, -1, -1, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(Alignment.LEADING).addComponent(jPanel3, -1, -1, Short.MAX_VALUE).addComponent(buttonPane, Alignment.TRAILING, -1, -1, Short.MAX_VALUE)).addPreferredGap(ComponentPlacement.RELATED).addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)));
    }

    /**
     * Each action handler only forwards to an abstract hook, so the subclass alone decides what
     * the button does.
     */
    private void openButtonActionPerformed(ActionEvent evt) {
        open();
    }

    private void runButtonActionPerformed(ActionEvent evt) {
        run();
    }

    private void newButtonActionPerformed(ActionEvent evt) {
        newButton();
    }

    private void deleteButtonActionPerformed(ActionEvent evt) {
        delete();
    }

    private void zapButtonActionPerformed(ActionEvent evt) {
        zap();
    }

    /**
     * Swing fires this for every selection change, including intermediate ones while the mouse
     * drags, so listValueChanged may run several times for one pick.
     */
    private void jList1ValueChanged(ListSelectionEvent evt) {
        listValueChanged();
    }

    /**
     * The highlight appears only on enabled buttons, so a disabled Open or Run gets no hover
     * feedback.
     */
    private void newButtonMouseEntered(MouseEvent evt) {
        if (newButton.isEnabled()) {
            newButton.setBackground(Theme.PALEYELLOW);
            newButton.setOpaque(true);
        }
    }

    /**
     * Exit resets the button whether or not it is enabled. The white background shows nothing
     * until the button is made opaque again.
     */
    private void newButtonMouseExited(MouseEvent evt) {
        newButton.setOpaque(false);
        newButton.setBackground(Color.WHITE);
    }

    private void openButtonMouseEntered(MouseEvent evt) {
        if (openButton.isEnabled()) {
            openButton.setBackground(Theme.PALEYELLOW);
            openButton.setOpaque(true);
        }
    }

    private void openButtonMouseExited(MouseEvent evt) {
        openButton.setOpaque(false);
        openButton.setBackground(Color.WHITE);
    }

    private void runButtonMouseEntered(MouseEvent evt) {
        if (runButton.isEnabled()) {
            runButton.setBackground(Theme.PALEYELLOW);
            runButton.setOpaque(true);
        }
    }

    private void runButtonMouseExited(MouseEvent evt) {
        runButton.setOpaque(false);
        runButton.setBackground(Color.WHITE);
    }

    /**
     * The label is transparent by default, so it has to be made opaque for the highlight to paint.
     */
    private void commentsLabelMouseEntered(MouseEvent evt) {
        commentsLabel.setBackground(Theme.PALEYELLOW);
        commentsLabel.setOpaque(true);
    }

    private void commentsLabelMouseExited(MouseEvent evt) {
        commentsLabel.setBackground(statusBarBg);
        commentsLabel.setOpaque(false);
    }

    /**
     * Opens a fixed contact address through Utils.openURL when the label is clicked.
     */
    private void commentsLabelMouseClicked(MouseEvent evt) {
        Utils.openURL("http://www.vendor.example/contact.php");
    }

    /**
     * Only a count of exactly 2 triggers the hook, so a third rapid click does not repeat it. The
     * first click's selection has already reached listValueChanged.
     */
    private void jList1MouseClicked(MouseEvent evt) {

        if (evt.getClickCount() == 2) {
            this.listSelectionDoubleClick();
        }
    }

    private void deleteButtonMouseEntered(MouseEvent evt) {
        if (deleteButton.isEnabled()) {
            deleteButton.setBackground(Theme.PALEYELLOW);
            deleteButton.setOpaque(true);
        }
    }

    private void deleteButtonMouseExited(MouseEvent evt) {
        deleteButton.setOpaque(false);
        deleteButton.setBackground(Color.WHITE);
    }
    /**
     * The buttons, list and header are protected so subclasses can relabel the header and enable
     * or disable actions. The panels stay private.
     */
    protected JButton newButton;
    protected JButton deleteButton;
    protected JButton openButton;
    protected JList jList1;
    private JPanel jPanel1;
    private JPanel buttonPane;
    private JPanel jPanel2;
    private JPanel jPanel3;
    protected JButton runButton;
    private JScrollPane jScrollPane1;
    private JLabel statusBar;
    private JLabel commentsLabel;
    protected JLabel listHeader;
    protected JButton zapButton;

    /**
     * By default any selection change enables Open and Run. Subclasses can override this to enable
     * them selectively.
     */
    protected void listValueChanged() {
        runButton.setEnabled(true);
        openButton.setEnabled(true);
    }

    /**
     * Called from the Zap button's action listener.
     */
    protected abstract void zap();

    /**
     * Called from the Delete button's action listener.
     */
    protected abstract void delete();

    /**
     * Called from the Open button's action listener.
     */
    protected abstract void open();

    /**
     * Called from the New button's action listener.
     */
    protected abstract void newButton();

    /**
     * Called from the Run button's action listener.
     */
    protected abstract void run();

    /**
     * Called when the list is clicked exactly twice in a row.
     */
    protected abstract void listSelectionDoubleClick();
}
