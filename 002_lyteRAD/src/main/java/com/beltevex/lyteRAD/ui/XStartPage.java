/*
 * Builds a Swing start page with two columns. The left column holds numbered step labels and
 * link-styled buttons that call back into the Xlaunch launcher or open wizards; the right column
 * holds a toolbar of application buttons above a read-only pane that shows HTML help pages.
 * Hovering a button calls updateHelpText with that button's number, which turns its label white
 * and may load a matching help page, and leaving it calls updateHelpText(0) to turn every label
 * blue again and reload the home page. buildAppButtons fills the toolbar one page at a time from
 * the application directory, and currentPtr is the state that paging, resizing and rebuilding
 * share. Clicking an application button opens that application in a new XAppContainer window.
 */
package com.beltevex.lyteRAD.ui;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.ui.application.XAppContainer;
import com.beltevex.lyteRAD.ui.wizards.BackupWizard;
import com.beltevex.lyteRAD.ui.wizards.CreateAppWizard;
import com.beltevex.lyteRAD.ui.wizards.CreateReportWizard;
import com.beltevex.lyteRAD.ui.wizards.CreateTableWizard;
import com.beltevex.lyteRAD.utils.Filter;
import com.beltevex.lyteRAD.utils.Utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * The page is one JPanel whose child components and GroupLayout are built once by initComponents
 * during construction; afterwards only the toolbar's children and the label colors change.
 */
public class XStartPage extends JPanel {

    /**
     * Blue used for link text. The default branch of updateHelpText gives it back to every launch
     * button and the website label, and the application buttons and the empty-workspace label use
     * it too. The generated code's Color(0, 51, 153) is the same color written in decimal, so the
     * launch buttons already start in it.
     */
    public static Color BLUE = new Color(0x00, 0x33, 0x99);
    /**
     * 10-point plain font shared by the paging buttons, the application buttons and the noapps
     * label.
     */
    private static Font smallFont = new Font("Arial", Font.PLAIN, 10);
    /**
     * Launcher that receives the actions of the workspace, table, report, new-application,
     * settings and gallery buttons.
     */
    private Xlaunch xlaunch;
    /**
     * Index into the listFiles array of the first application shown on the current toolbar page. A
     * value of 0 means the first page, which has no back button. buildAppButtons sets it to the
     * first application that did not fit, and the forward button resumes from there.
     */
    private int currentPtr = 0;
    /**
     * Both paging buttons are created once in the constructor and reused on every page, so the
     * shared listener in createNavButton can tell them apart by identity.
     */
    private JButton fwdButton;
    private JButton backButton;
    /**
     * List handed to Filter when the application directory is listed; the existing note at the
     * substring call treats it as the ending that is cut from each name.
     */
    private static final String[] filterlist = new String[]{".app"};
    /**
     * Static, so all instances share one label. It is shown alone in the toolbar when the
     * application directory yields no files or cannot be listed.
     */
    private static JLabel noapps = new JLabel("No applications found in this workspace");

    /**
     * Order matters. initComponents must run first because the lines after it configure helpText
     * and applicationBar, which it creates. The Theme.background set here replaces the white that
     * initComponents sets.
     */
    public XStartPage(Xlaunch xlaunch) {
        this.xlaunch = xlaunch;
        initComponents();
        setBackground(Theme.background);
        helpText.setBackground(Theme.background);
        helpText.setEditable(false);
        helpText.setDoubleBuffered(true);
        // Loads the home help page and sets every launch label to BLUE before anything has been
        // hovered.
        updateHelpText(0);
        applicationBar.setBackground(Theme.background);
        // The paging buttons must exist before buildAppButtons runs, because it adds them to the
        // toolbar.
        fwdButton = createNavButton(" >");
        backButton = createNavButton("< ");
        noapps.setFont(smallFont);
        noapps.setForeground(BLUE);

        // buildAppButtons is queued on the event dispatch thread instead of being called here, so
        // it runs after the constructor returns. If the toolbar still has zero width at that
        // point, buildAppButtons falls back to half of the panel's preferred width.
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                buildAppButtons();
            }
        });

    }

    /**
     * Builds one paging button; both buttons get this same listener. Back sets currentPtr to 0, so
     * it always returns to the first page, not to the previous one. Forward empties the toolbar
     * first, so buildAppButtons finds no components, keeps currentPtr at the first application
     * that did not fit, and starts the next page there.
     */
    private JButton createNavButton(String label) {
        JButton navButton = new JButton(label);
        navButton.setFont(smallFont);
        navButton.setForeground(Color.RED);
        navButton.setBackground(Theme.background);
        navButton.setBorder(BorderFactory.createLineBorder(Theme.layer1));
        navButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                // JButton does not override equals, so this compares identity with the backButton
                // field.
                if (evt.getSource().equals(backButton)) {
                    currentPtr = 0;
                } else {
                    // Emptying the bar here is what keeps currentPtr: buildAppButtons resets it to
                    // 0 whenever the toolbar still has children.
                    applicationBar.removeAll();
                }
                buildAppButtons();
                // buildAppButtons only repaints, so revalidate is needed for the toolbar to lay
                // out its new children.
                applicationBar.revalidate();
            }
        });
        return navButton;
    }

    /**
     * Fills the toolbar with one page: a back button when currentPtr is not 0, then applications
     * from currentPtr onward while the running width stays below maxWidth, then a forward button
     * in place of the first one that does not fit. Example: maxWidth 300 and application buttons
     * 100 px wide give totals of 105 and 210; the third reaches 315, which is at least 300, so it
     * is left out, the forward button is added and currentPtr becomes 2.
     */
    public void buildAppButtons() {
        // Existing children mean this is a fresh build and not forward paging, so the page
        // restarts at the first application. The forward handler empties the bar beforehand to
        // avoid this reset.
        if (applicationBar.getComponentCount() > 0) {
          applicationBar.removeAll();
          currentPtr = 0;
        }
        // A toolbar that has not been laid out yet reports width 0. The fallback uses half the
        // panel's preferred width, for example 380 when that width is 760.
        int maxWidth = applicationBar.getWidth();
        if (maxWidth == 0) {
            maxWidth = (int) getPreferredSize().getWidth() / 2;
        }
        Logger.debug(this, "maxWidth=" + maxWidth);
        // Running pixel total of preferred widths plus a 5 px allowance per button. The compound
        // += truncates each double sum to an int.
        int buttonsWidth = 0;
        File apps = new File(Config.getApplicationPath());
        // listFiles returns null when the path is not a directory or an I/O error occurs; null and
        // an empty array both lead to the noapps branch. Paging by index depends on listFiles
        // giving the same order on every call, and the File API promises no particular order.
        File[] fileslist = apps.listFiles(new Filter(filterlist));
        if (fileslist != null && fileslist.length > 0) {
            // The back button appears only on later pages. Its width is counted so that it reduces
            // the room left for applications.
            if (currentPtr != 0) {
                applicationBar.add(backButton);
                buttonsWidth += backButton.getPreferredSize().getWidth() + 5;
            }
            for (int i = 0; i < fileslist.length; i++) {
                // Entries before currentPtr were shown on earlier pages and are skipped; i still
                // counts from 0, so currentPtr stays an index into the full array.
                if (currentPtr <= i) {
                    String appname = fileslist[i].getName();
                    // The name is cut at the last occurrence of that character. If
                    // the character is missing, indexOf gives -1 and substring throws
                    // StringIndexOutOfBoundsException.
                    appname = appname.substring(0, appname.lastIndexOf(46)); // remove .app
                    // The padding spaces around the name are removed again by trim in the click
                    // handler, which recovers the bare name.
                    JButton appButton = new JButton(" " + appname + " ");
                    appButton.setFont(smallFont);
                    appButton.setForeground(BLUE);
                    appButton.setBackground(Theme.background);
                    appButton.setBorder(BorderFactory.createLineBorder(Theme.layer1));
                    // A 100 px preferred width adds 105 to the total.
                    buttonsWidth += appButton.getPreferredSize().getWidth() + 5;
                    // A button that would reach or pass maxWidth is not added; its index becomes
                    // the start of the next page, and the loop ends.
                    if (buttonsWidth >= maxWidth) {
                       applicationBar.add(fwdButton);
                       currentPtr = i;
                       break;
                    }

                    applicationBar.add(appButton);
                    // Only buttons that were actually added get a click listener.
                    appButton.addActionListener(new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent evt) {
                            // The name is read back from the clicked button's label, not from the
                            // loop variable, and trim removes the padding added above.
                            String appname = ((JButton) evt.getSource()).getText();
                            appname = appname.trim();
                            Logger.debug(this, appname);
                            // The wait window stays up while the XAppContainer is constructed.
                            UiUtils.showWaitWindow();
                            // The application opens against the workspace returned by
                            // Table.getWorkspace().
                            XAppContainer ac = new XAppContainer(appname, Table.getWorkspace());
                            // Closing the new window disposes only that window.
                            ac.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
                            UiUtils.hideWaitWindow();
                        }
                    });




                }
            }

        } else {
           // With no application files, only the label is added and buttonsWidth stays 0.
           applicationBar.add(noapps);
        }
        Logger.debug(this, "bottonsWidth=" + buttonsWidth);
          // Only a repaint here; the callers that change the set of children (the paging handler,
          // the resize handler) also revalidate.
          applicationBar.repaint();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Every child component is created here before any of them is configured or laid out.
        jScrollPane3 = new JScrollPane();
        helpText = new JTextPane();
        launchButton4 = new JButton();
        launchButton5 = new JButton();
        applicationBar = new JToolBar();
        launchButton6 = new JButton();
        website = new JLabel();
        jPanel1 = new JPanel();
        step1 = new JLabel();
        workspaceButton = new JButton();
        wspaceWizardButton = new JButton();
        step2 = new JLabel();
        launchButton1 = new JButton();
        createWizardButton = new JButton();
        step3 = new JLabel();
        launchButton3 = new JButton();
        reportsWizardButton = new JButton();
        step4 = new JLabel();
        launchButton2 = new JButton();
        appWizardButton = new JButton();
        step5 = new JLabel();

        setBackground(new Color(255, 255, 255));
        // Each resize goes to formComponentResized, which rebuilds the toolbar page for the new
        // width.
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                formComponentResized(evt);
            }
        });

        jScrollPane3.setBorder(BorderFactory.createEtchedBorder());

        helpText.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        helpText.setEditable(false);
        helpText.setDoubleBuffered(true);
        helpText.setFocusCycleRoot(false);
        helpText.setFocusable(false);
        jScrollPane3.setViewportView(helpText);

        // Font style 1 is Font.BOLD and 0 is Font.PLAIN.
        launchButton4.setFont(new Font("Arial", 1, 10)); // NOI18N
        launchButton4.setForeground(new Color(0, 51, 153));
        // Icons load from the classpath; getResource returns null when a resource is missing.
        launchButton4.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/fileexport.png"))); // NOI18N
        launchButton4.setText("Backup Data");
        // With no painted border and no filled content area, the button draws only its icon and
        // text. The hover handlers give the visual feedback by changing the text color.
        launchButton4.setBorderPainted(false);
        launchButton4.setContentAreaFilled(false);
        launchButton4.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent evt) {
                launchButton4MouseEntered(evt);
            }
            public void mouseExited(MouseEvent evt) {
                launchButton4MouseExited(evt);
            }
        });
        launchButton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                launchButton4ActionPerformed(evt);
            }
        });

        launchButton5.setFont(new Font("Arial", 1, 10)); // NOI18N
        launchButton5.setForeground(new Color(0, 51, 153));
        launchButton5.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/lin_agt_wrench.png"))); // NOI18N
        launchButton5.setText(" Tools & Settings"); // NOI18N
        launchButton5.setBorderPainted(false);
        launchButton5.setContentAreaFilled(false);
        launchButton5.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent evt) {
                launchButton5MouseEntered(evt);
            }
            public void mouseExited(MouseEvent evt) {
                launchButton5MouseExited(evt);
            }
        });
        launchButton5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                launchButton5ActionPerformed(evt);
            }
        });

        // Entering the toolbar loads the quick-launch help page (case 7), and leaving it restores
        // the home page.
        applicationBar.setRollover(true);
        // Non-opaque, so the panel's Theme.background shows through behind the application
        // buttons.
        applicationBar.setOpaque(false);
        applicationBar.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent evt) {
                applicationBarMouseEntered(evt);
            }
            public void mouseExited(MouseEvent evt) {
                applicationBarMouseExited(evt);
            }
        });

        launchButton6.setFont(new Font("Arial", 1, 12)); // NOI18N
        launchButton6.setForeground(new Color(0, 51, 153));
        launchButton6.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/sharemanager.png"))); // NOI18N
        launchButton6.setText("Application Gallery"); // NOI18N
        launchButton6.setBorderPainted(false);
        launchButton6.setContentAreaFilled(false);
        launchButton6.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent evt) {
                launchButton6MouseEntered(evt);
            }
            public void mouseExited(MouseEvent evt) {
                launchButton6MouseExited(evt);
            }
        });
        launchButton6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                launchButton6ActionPerformed(evt);
            }
        });

        website.setFont(new Font("Arial", 1, 10)); // NOI18N
        website.setForeground(new Color(0, 0, 102));
        website.setHorizontalAlignment(SwingConstants.CENTER);
        website.setText(" www.rad-tool.example"); // NOI18N
        // This label acts as a link: a click opens the site through websiteMouseClicked, and
        // hovering whitens it through case 8.
        website.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                websiteMouseClicked(evt);
            }
            public void mouseEntered(MouseEvent evt) {
                websiteMouseEntered(evt);
            }
            public void mouseExited(MouseEvent evt) {
                websiteMouseExited(evt);
            }
        });

        // Non-opaque so the step column shows the panel background.
        jPanel1.setOpaque(false);

        step1.setFont(new Font("Arial", 1, 18)); // NOI18N
        step1.setForeground(new Color(224, 239, 247));
        step1.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/Step1.png"))); // NOI18N

        workspaceButton.setFont(new Font("Arial", 1, 12)); // NOI18N
        workspaceButton.setForeground(new Color(0, 51, 153));
        workspaceButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/kexi.png"))); // NOI18N
        workspaceButton.setText("Choose Workspace"); // NOI18N
        workspaceButton.setBorderPainted(false);
        workspaceButton.setContentAreaFilled(false);
        workspaceButton.setHorizontalAlignment(SwingConstants.RIGHT);
        workspaceButton.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent evt) {
                workspaceButtonMouseEntered(evt);
            }
            public void mouseExited(MouseEvent evt) {
                workspaceButtonMouseExited(evt);
            }
        });
        workspaceButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                workspaceButtonActionPerformed(evt);
            }
        });

        wspaceWizardButton.setFont(new Font("Arial", 0, 10)); // NOI18N
        wspaceWizardButton.setForeground(new Color(153, 153, 153));
        wspaceWizardButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/wand.png"))); // NOI18N
        wspaceWizardButton.setText("Quick Wizard"); // NOI18N
        wspaceWizardButton.setBorder(BorderFactory.createEtchedBorder());
        wspaceWizardButton.setBorderPainted(false);
        wspaceWizardButton.setContentAreaFilled(false);
        wspaceWizardButton.setHorizontalTextPosition(SwingConstants.LEADING);
        wspaceWizardButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                wspaceWizardButtonActionPerformed(evt);
            }
        });

        step2.setBackground(new Color(171, 196, 205));
        step2.setFont(new Font("Arial", 1, 18)); // NOI18N
        step2.setForeground(new Color(224, 239, 247));
        step2.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/Step2.png"))); // NOI18N

        launchButton1.setFont(new Font("Arial", 1, 12)); // NOI18N
        launchButton1.setForeground(new Color(0, 51, 153));
        launchButton1.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/5days.png"))); // NOI18N
        launchButton1.setText(" Create A Table"); // NOI18N
        launchButton1.setBorderPainted(false);
        launchButton1.setContentAreaFilled(false);
        launchButton1.setHorizontalAlignment(SwingConstants.LEFT);
        launchButton1.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent evt) {
                launchButton1MouseEntered(evt);
            }
            public void mouseExited(MouseEvent evt) {
                launchButton1MouseExited(evt);
            }
        });
        launchButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                launchButton1ActionPerformed(evt);
            }
        });

        createWizardButton.setFont(new Font("Arial", 0, 10)); // NOI18N
        createWizardButton.setForeground(new Color(153, 153, 153));
        createWizardButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/wand.png"))); // NOI18N
        createWizardButton.setText("Quick Wizard"); // NOI18N
        createWizardButton.setBorder(BorderFactory.createEtchedBorder());
        createWizardButton.setBorderPainted(false);
        createWizardButton.setContentAreaFilled(false);
        createWizardButton.setHorizontalTextPosition(SwingConstants.LEADING);
        createWizardButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                createWizardButtonActionPerformed(evt);
            }
        });

        step3.setBackground(new Color(171, 196, 205));
        step3.setFont(new Font("Arial", 1, 18)); // NOI18N
        step3.setForeground(new Color(224, 239, 247));
        step3.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/Step3.png"))); // NOI18N

        launchButton3.setFont(new Font("Arial", 1, 12)); // NOI18N
        launchButton3.setForeground(new Color(0, 51, 153));
        launchButton3.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/view_text.png"))); // NOI18N
        launchButton3.setText(" Create Reports"); // NOI18N
        launchButton3.setBorderPainted(false);
        launchButton3.setContentAreaFilled(false);
        launchButton3.setHorizontalAlignment(SwingConstants.LEFT);
        launchButton3.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent evt) {
                launchButton3MouseEntered(evt);
            }
            public void mouseExited(MouseEvent evt) {
                launchButton3MouseExited(evt);
            }
        });
        launchButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                launchButton3ActionPerformed(evt);
            }
        });

        reportsWizardButton.setFont(new Font("Arial", 0, 10)); // NOI18N
        reportsWizardButton.setForeground(new Color(153, 153, 153));
        reportsWizardButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/wand.png"))); // NOI18N
        reportsWizardButton.setText("Quick Wizard"); // NOI18N
        reportsWizardButton.setBorder(BorderFactory.createEtchedBorder());
        reportsWizardButton.setBorderPainted(false);
        reportsWizardButton.setContentAreaFilled(false);
        reportsWizardButton.setHorizontalTextPosition(SwingConstants.LEADING);
        reportsWizardButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                reportsWizardButtonActionPerformed(evt);
            }
        });

        step4.setBackground(new Color(171, 196, 205));
        step4.setFont(new Font("Arial", 1, 18)); // NOI18N
        step4.setForeground(new Color(224, 239, 247));
        step4.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/Step4.png"))); // NOI18N

        launchButton2.setFont(new Font("Arial", 1, 12)); // NOI18N
        launchButton2.setForeground(new Color(0, 51, 153));
        launchButton2.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/wizard.png"))); // NOI18N
        launchButton2.setText(" New Application"); // NOI18N
        launchButton2.setBorderPainted(false);
        launchButton2.setContentAreaFilled(false);
        launchButton2.setHorizontalAlignment(SwingConstants.LEFT);
        launchButton2.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent evt) {
                launchButton2MouseEntered(evt);
            }
            public void mouseExited(MouseEvent evt) {
                launchButton2MouseExited(evt);
            }
        });
        launchButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                launchButton2ActionPerformed(evt);
            }
        });

        appWizardButton.setFont(new Font("Arial", 0, 10)); // NOI18N
        appWizardButton.setForeground(new Color(153, 153, 153));
        appWizardButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/wand.png"))); // NOI18N
        appWizardButton.setText("Quick Wizard"); // NOI18N
        appWizardButton.setBorder(BorderFactory.createEtchedBorder());
        appWizardButton.setBorderPainted(false);
        appWizardButton.setContentAreaFilled(false);
        appWizardButton.setHorizontalTextPosition(SwingConstants.LEADING);
        appWizardButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                appWizardButtonActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Horizontal layout of the step column, one row per step: step1, then the workspace button
        // with its wizard, step2, the table button with its wizard, step3, the reports button with
        // its wizard, step4, and the new-application button with its wizard.
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addComponent(step1))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(workspaceButton)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(wspaceWizardButton)))
                .addContainerGap(20, Short.MAX_VALUE))
            .addGroup(Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.TRAILING)
                    .addGroup(Alignment.LEADING, jPanel1Layout.createSequentialGroup()
                        .addComponent(launchButton1)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(createWizardButton))
                    .addComponent(step2, GroupLayout.DEFAULT_SIZE, 533, Short.MAX_VALUE)))
            .addGroup(Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.TRAILING)
                    .addGroup(Alignment.LEADING, jPanel1Layout.createSequentialGroup()
                        .addComponent(launchButton3)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(reportsWizardButton))
                    .addComponent(step3, GroupLayout.DEFAULT_SIZE, 302, Short.MAX_VALUE))
                .addGap(231, 231, 231))
            .addGroup(Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(step4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(238, 238, 238))
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(launchButton2)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(appWizardButton)
                .addContainerGap(257, Short.MAX_VALUE))
        );
        // The four main launch buttons share one width, so the wizard buttons next to them line up
        // in a column.
        jPanel1Layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {launchButton1, launchButton2, launchButton3, workspaceButton});

        // Vertical order follows the steps from top to bottom, with a larger UNRELATED gap above
        // the new-application row.
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(step1)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(workspaceButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(wspaceWizardButton))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(step2)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(launchButton1)
                    .addComponent(createWizardButton))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(step3)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(launchButton3)
                    .addComponent(reportsWizardButton))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(step4)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(launchButton2)
                    .addComponent(appWizardButton))
                .addContainerGap())
        );
        // Each launch button is linked to its wizard button so that both share one height.
        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {appWizardButton, launchButton2});
        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {createWizardButton, launchButton1});
        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {step3, step4});
        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {workspaceButton, wspaceWizardButton});
        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {launchButton3, reportsWizardButton});

        step5.setBackground(new Color(171, 196, 205));
        step5.setFont(new Font("Arial", 1, 18)); // NOI18N
        step5.setForeground(new Color(224, 239, 247));
        step5.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/Step5.png"))); // NOI18N

        // Outer layout: on the left, the step panel, step5, the tools and backup row, the gallery
        // button and the website label; on the right, the application toolbar above the help pane.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jPanel1, 0, 325, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(step5))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(launchButton6, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 315, Short.MAX_VALUE)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(launchButton5)
                                .addPreferredGap(ComponentPlacement.RELATED, 29, Short.MAX_VALUE)
                                .addComponent(launchButton4))
                            .addComponent(website, GroupLayout.DEFAULT_SIZE, 315, Short.MAX_VALUE))))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 374, Short.MAX_VALUE)
                    .addComponent(applicationBar, GroupLayout.DEFAULT_SIZE, 374, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(applicationBar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jScrollPane3))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(step5)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(launchButton5)
                            .addComponent(launchButton4))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(launchButton6)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(website)))
                .addContainerGap())
        );
        // The tools, backup and gallery buttons share one height.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {launchButton4, launchButton5, launchButton6});

    }// </editor-fold>//GEN-END:initComponents

    /**
     * Maps a button number to a hover effect. Cases 1 to 8 turn one label white, load one help
     * page, or both; 0 and any other value turn every label blue and load the home page. Example:
     * entering the table button calls case 1, which whitens it and loads the tables page; leaving
     * calls 0, which turns it blue and loads the home page again. Cases 4, 6 and 8 recolor only,
     * so the pane keeps whatever page it shows, which is the home page because every exit reloads
     * it.
     */
    private void updateHelpText(int buttonId) {
        try {
            switch (buttonId) {
                case 1: // - create table
                    launchButton1.setForeground(Color.WHITE);
                    helpText.setPage("file:///" + Config.LSHOME + "/help/wizard_tables.html");
                    break;
                case 2: //'create application button
                    launchButton2.setForeground(Color.WHITE);
                    helpText.setPage("file:///" + Config.LSHOME + "/help/wizard_app.html");
                    break;
                case 3: //'create reports button
                    launchButton3.setForeground(Color.WHITE);
                    helpText.setPage("file:///" + Config.LSHOME + "/help/wizard_rep.html");
                    break;
                case 4: //'backup button
                    launchButton4.setForeground(Color.WHITE);
                    break;
                case 5:  //'tools & settings button
                    launchButton5.setForeground(Color.WHITE);
                    helpText.setPage("file:///" + Config.LSHOME + "/help/wizard_tools.html");
                    break;
                case 6:  //'apps button
                    launchButton6.setForeground(Color.WHITE);
                    break;
                case 7:  //'launchapps button
                    // Case 7 changes only the page, because the toolbar has no label of its own to
                    // recolor.
                    helpText.setPage("file:///" + Config.LSHOME + "/help/quick_launch.html");
                    break;
                case 8:  // website button
                    website.setForeground(Color.WHITE);

                    break;
                // The constructor also reaches this branch through updateHelpText(0).
                default:
                    launchButton1.setForeground(BLUE);
                    launchButton2.setForeground(BLUE);
                    launchButton3.setForeground(BLUE);
                    launchButton4.setForeground(BLUE);
                    launchButton5.setForeground(BLUE);
                    launchButton6.setForeground(BLUE);
                    website.setForeground(BLUE);
                    helpText.setPage("file:///" + Config.LSHOME + "/help/wizard_home.html");

            }
        } catch (IOException ie) {
            // A page that fails to load is only logged. The pane keeps its previous page, and any
            // color change already made stays.
            Logger.error(this, "error loading help text", ie);
        }
    }
    /**
     * Each mouse-entered handler passes its button's fixed number to updateHelpText, and each
     * mouse-exited handler passes 0; these numbers must match the switch cases.
     */
    private void launchButton2MouseEntered(MouseEvent evt) {//GEN-FIRST:event_launchButton2MouseEntered
        updateHelpText(2);
    }//GEN-LAST:event_launchButton2MouseEntered

    private void launchButton2MouseExited(MouseEvent evt) {//GEN-FIRST:event_launchButton2MouseExited
        updateHelpText(0);
    }//GEN-LAST:event_launchButton2MouseExited

    private void launchButton3MouseEntered(MouseEvent evt) {//GEN-FIRST:event_launchButton3MouseEntered
        updateHelpText(3);
    }//GEN-LAST:event_launchButton3MouseEntered

    private void launchButton3MouseExited(MouseEvent evt) {//GEN-FIRST:event_launchButton3MouseExited
        updateHelpText(0);
    }//GEN-LAST:event_launchButton3MouseExited

    private void launchButton4MouseEntered(MouseEvent evt) {//GEN-FIRST:event_launchButton4MouseEntered
        updateHelpText(4);
    }//GEN-LAST:event_launchButton4MouseEntered

    private void launchButton4MouseExited(MouseEvent evt) {//GEN-FIRST:event_launchButton4MouseExited
        updateHelpText(0);
    }//GEN-LAST:event_launchButton4MouseExited

    private void launchButton2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_launchButton2ActionPerformed
        // The New Application button goes to the launcher's packagerAction, not to the
        // CreateAppWizard that its Quick Wizard button opens.
        xlaunch.packagerAction();
    }//GEN-LAST:event_launchButton2ActionPerformed

    private void launchButton1MouseEntered(MouseEvent evt) {//GEN-FIRST:event_launchButton1MouseEntered
        updateHelpText(1);
    }//GEN-LAST:event_launchButton1MouseEntered

    private void launchButton1MouseExited(MouseEvent evt) {//GEN-FIRST:event_launchButton1MouseExited
        updateHelpText(0);
    }//GEN-LAST:event_launchButton1MouseExited

    private void launchButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_launchButton1ActionPerformed
        xlaunch.tablesButtonAction();
    }//GEN-LAST:event_launchButton1ActionPerformed

    private void launchButton3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_launchButton3ActionPerformed
        xlaunch.reportsButtonAction();
    }//GEN-LAST:event_launchButton3ActionPerformed

    private void launchButton4ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_launchButton4ActionPerformed
        // Each click builds a new BackupWizard and starts it with next().
        BackupWizard bw = new BackupWizard();
        bw.next();
    }//GEN-LAST:event_launchButton4ActionPerformed

    private void launchButton5MouseEntered(MouseEvent evt) {//GEN-FIRST:event_launchButton5MouseEntered
        updateHelpText(5);
    }//GEN-LAST:event_launchButton5MouseEntered

    private void launchButton5MouseExited(MouseEvent evt) {//GEN-FIRST:event_launchButton5MouseExited
        updateHelpText(0);
    }//GEN-LAST:event_launchButton5MouseExited

    private void launchButton5ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_launchButton5ActionPerformed
        // Settings go to the launcher as a NotifyEvent.SETTINGS status update with a null second
        // argument.
        xlaunch.updateStatus(NotifyEvent.SETTINGS, null);
    }//GEN-LAST:event_launchButton5ActionPerformed

    /**
     * Resetting currentPtr here also covers an empty toolbar, where buildAppButtons would
     * otherwise keep the old page start, so every resize shows the first page again.
     */
    private void formComponentResized(ComponentEvent evt) {//GEN-FIRST:event_formComponentResized
        Logger.debug(this, "resize event xstartpage");
        currentPtr = 0;
        revalidate();
        buildAppButtons();
      
    }//GEN-LAST:event_formComponentResized

    private void applicationBarMouseEntered(MouseEvent evt) {//GEN-FIRST:event_applicationBarMouseEntered
        updateHelpText(7);
    }//GEN-LAST:event_applicationBarMouseEntered

    private void applicationBarMouseExited(MouseEvent evt) {//GEN-FIRST:event_applicationBarMouseExited
        updateHelpText(0);
    }//GEN-LAST:event_applicationBarMouseExited

    private void launchButton6MouseEntered(MouseEvent evt) {//GEN-FIRST:event_launchButton6MouseEntered
        updateHelpText(6);
    }//GEN-LAST:event_launchButton6MouseEntered

    private void launchButton6MouseExited(MouseEvent evt) {//GEN-FIRST:event_launchButton6MouseExited
        updateHelpText(0);
    }//GEN-LAST:event_launchButton6MouseExited

    private void launchButton6ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_launchButton6ActionPerformed
        // The gallery opens the same way as settings, through updateStatus with
        // NotifyEvent.GALLERY.
        xlaunch.updateStatus(NotifyEvent.GALLERY, null);
    }//GEN-LAST:event_launchButton6ActionPerformed

    private void websiteMouseEntered(MouseEvent evt) {//GEN-FIRST:event_websiteMouseEntered
        updateHelpText(8);
    }//GEN-LAST:event_websiteMouseEntered

    private void websiteMouseExited(MouseEvent evt) {//GEN-FIRST:event_websiteMouseExited
        updateHelpText(0);
    }//GEN-LAST:event_websiteMouseExited

    private void websiteMouseClicked(MouseEvent evt) {//GEN-FIRST:event_websiteMouseClicked
        // The wait window is shown while Utils.openURL runs and hidden after it returns.
        UiUtils.showWaitWindow();
        Utils.openURL("www.rad-tool.example");
       UiUtils.hideWaitWindow();
    }//GEN-LAST:event_websiteMouseClicked

    private void workspaceButtonMouseEntered(MouseEvent evt) {//GEN-FIRST:event_workspaceButtonMouseEntered
      
    }//GEN-LAST:event_workspaceButtonMouseEntered

    private void workspaceButtonMouseExited(MouseEvent evt) {//GEN-FIRST:event_workspaceButtonMouseExited
      
    }//GEN-LAST:event_workspaceButtonMouseExited

    private void workspaceButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_workspaceButtonActionPerformed
        // The workspace button and its Quick Wizard button both go to the same
        // workspaceButtonAction.
        xlaunch.workspaceButtonAction();
    }//GEN-LAST:event_workspaceButtonActionPerformed

    private void wspaceWizardButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_wspaceWizardButtonActionPerformed
       xlaunch.workspaceButtonAction();
    }//GEN-LAST:event_wspaceWizardButtonActionPerformed

    private void createWizardButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_createWizardButtonActionPerformed
      // A new CreateTableWizard is built on each click and started with next().
      CreateTableWizard ctw = new CreateTableWizard();
      ctw.next();
    }//GEN-LAST:event_createWizardButtonActionPerformed

    private void reportsWizardButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_reportsWizardButtonActionPerformed
        // A new CreateReportWizard is built on each click and started with next().
        CreateReportWizard bw = new CreateReportWizard();
        bw.next();
    }//GEN-LAST:event_reportsWizardButtonActionPerformed

    private void appWizardButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_appWizardButtonActionPerformed
      // A new CreateAppWizard is built on each click and started with next().
      CreateAppWizard caw = new CreateAppWizard();
      caw.next();
    }//GEN-LAST:event_appWizardButtonActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton appWizardButton;
    /**
     * buildAppButtons and the paging listener refill this toolbar; its current children also
     * decide whether buildAppButtons resets currentPtr.
     */
    private JToolBar applicationBar;
    private JButton createWizardButton;
    /**
     * Read-only display whose content is set only through setPage in updateHelpText.
     */
    private JTextPane helpText;
    private JPanel jPanel1;
    private JScrollPane jScrollPane3;
    private JButton launchButton1;
    private JButton launchButton2;
    private JButton launchButton3;
    private JButton launchButton4;
    private JButton launchButton5;
    private JButton launchButton6;
    private JButton reportsWizardButton;
    private JLabel step1;
    private JLabel step2;
    private JLabel step3;
    private JLabel step4;
    private JLabel step5;
    private JLabel website;
    private JButton workspaceButton;
    private JButton wspaceWizardButton;
    // End of variables declaration//GEN-END:variables
}
