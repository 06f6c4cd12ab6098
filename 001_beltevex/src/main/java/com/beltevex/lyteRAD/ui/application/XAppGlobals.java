/*
 * Collects application-level settings in a Swing window: name, splash image, icon, help text,
 * dashboard text and several option checkboxes. The constructor builds the form, fills the two
 * image combo boxes from file names found in image folders, and enables the pro-only options when
 * the configuration allows. Callers push current values in through the setters and read them back
 * through the getters. When the user presses Ok with a non-empty name, the window sends
 * APPGLOBALSSET to the shared notifier with no payload, so the receiver must read the values back
 * through the getters.
 */
package com.beltevex.lyteRAD.ui.application;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.ui.ComponentNotifier;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.Theme;
import com.beltevex.lyteRAD.ui.UiUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

public class XAppGlobals extends JFrame {

    /**
     * Receives the APPGLOBALSSET event from the Ok handler; it must be non-null before Ok is
     * pressed.
     */
    ComponentNotifier notifier;
    /**
     * Only setIsPro writes this flag, and isIsPro returns it as stored.
     */
    private boolean isPro = false;
    private boolean initializing = true;

    /**
     * Creates new form XAppGlobals
     *
     * @param notifier
     */
    public XAppGlobals(ComponentNotifier notifier) {
        // The notifier is stored before any widget is built, so the Ok handler can use it whenever
        // the window is shown.
        this.notifier = notifier;
        // initComponents must run first: it creates every widget field that initUI and the lines
        // below touch.
        initComponents();
        initUI();
        // Both checkboxes start disabled in initComponents; this is the only place webService is
        // enabled, since setIsPro changes generateMobileApp and isLicensed but never webService.
        if (Config.pro && !Config.isPersonalEdition()) {
            webService.setEnabled(true);
            generateMobileApp.setEnabled(true);
        }
        UiUtils.centerWindow(this);
        initializing = false;
        // The combo box is not editable, so if "l3.png" was not among the listed files the
        // selection stays on the first item, or on none when the list is empty.
        image.setSelectedItem("l3.png");
    }

    public void setAppName(String appName) {
        this.appName.setText(appName);
    }

    public void setImage(String splashImage) {
        image.setSelectedItem(splashImage);
    }

    public void setIcon(String iconImage) {
        icons.setSelectedItem(iconImage);
    }

    /**
     * Initialise the interface
     */
    private void initUI() {
        // Tries the resources image folder first. If it lists no files, both combo boxes are
        // filled from the home folder instead: splash images from images and icons from
        // images/AppIcons. Otherwise the icon list reuses the same resources folder as the splash
        // list.
        populateFileList(Config.getResourcesPath() + File.separator + "images", image);
        if (image.getItemCount() <= 0) {
            populateFileList(Config.LSHOME + File.separator + "images", image);
            populateFileList(Config.LSHOME + File.separator + "images" + File.separator + "AppIcons", icons);
        } else {
            populateFileList(Config.getResourcesPath() + File.separator + "images", icons);
        }

        // themable elements
        getContentPane().setBackground(Theme.layer1);
        jPanel1.setBackground(Theme.background);

        // With hints on, the Ok button and name field are tinted pale yellow to draw attention;
        // the Ok handler restores them once the name is accepted.
        if (Config.hints) {
            okButton.setOpaque(true);
            okButton.setBackground(Theme.PALEYELLOW);
            appName.setBackground(Theme.PALEYELLOW);
        }
    }

    /**
     * Add all the files in the given folder as items of the provided combo box
     *
     * @param directory
     * @param comboBox
     */
    private void populateFileList(String directory, JComboBox comboBox) {
        // Appends, and does not clear, the combo box, so calling it twice on the same box would
        // list the files twice; initUI calls it at most twice for the splash box, and the second
        // call only follows one that added nothing.
        File root = new File(directory);
        Logger.debug(this, "image file list: " + root.getAbsolutePath());
        File[] list = root.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read; the combo box
        // is then left as it was.
        if (list == null) {
            return;
        }

        for (int i = 0; i < list.length; i++) {
            // Only plain files are added, so subfolders such as AppIcons inside images do not
            // appear as choices. Items follow the order listFiles returns, which the platform does
            // not sort.
            if (list[i].isFile()) {
                comboBox.addItem(list[i].getName());
            }
        }
    }

    public String getAppName() {
        return appName.getText();
    }

    public String getSplashImage() {
        // Needs a selected item: when the combo box is empty getSelectedItem returns null and the
        // toString call throws.
        return image.getSelectedItem().toString();
    }

    public String getIcon() {
        // Same precondition as getSplashImage, applied to the icon list.
        return icons.getSelectedItem().toString();
    }

    public String getHelpText() {
        return helpText.getText();
    }

    public void setHelpText(String helpText) {
        this.helpText.setText(helpText);
    }

    public boolean getGenerateMobileAppAlso() {
        return generateMobileApp.isSelected();
    }

    public boolean isIsPro() {
        return isPro;
    }

    public boolean isMaximized() {
        return maximize.isSelected();
    }

    public void setMaximized(boolean maximized) {
        this.maximize.setSelected(maximized);
    }

    /**
     * The mobile checkbox follows the pro flag only outside the personal edition, while the
     * licence checkbox follows it in every edition. For example, pro=true in the personal edition
     * disables the mobile checkbox but enables the licence checkbox.
     */
    public void setIsPro(boolean isPro) {
        this.isPro = isPro;
        if (!Config.isPersonalEdition()) {
            generateMobileApp.setEnabled(isPro);
        } else {
            generateMobileApp.setEnabled(false);
        }
        // Only enablement changes here; a licence box that was already ticked stays ticked when it
        // is disabled, and getIsLicensed still reports it.
        this.isLicensed.setEnabled(isPro);

    }

    public boolean getIsLicensed() {
        return isLicensed.isSelected();
    }

    public boolean isWebService() {
        return webService.isSelected();
    }

    public void setWebService(boolean start) {
        webService.setSelected(start);
    }

    public void setIsLicensed(boolean licensed) {
        this.isLicensed.setSelected(licensed);
    }

    public void setDashboardSnippet(String txt) {
        dashboardSnippet.setText(txt);
    }

    public String getDashboardSnippet() {
        // Leading and trailing whitespace is trimmed here, unlike getHelpText, which returns the
        // text unchanged.
        return dashboardSnippet.getText().trim();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        appName = new JTextField();
        jLabel2 = new JLabel();
        image = new JComboBox<>();
        jLabel3 = new JLabel();
        jScrollPane1 = new JScrollPane();
        helpText = new JTextArea();
        icons = new JComboBox<>();
        jLabel4 = new JLabel();
        generateMobileApp = new JCheckBox();
        isLicensed = new JCheckBox();
        webService = new JCheckBox();
        maximize = new JCheckBox();
        jScrollPane2 = new JScrollPane();
        dashboardSnippet = new JTextArea();
        jLabel5 = new JLabel();
        okButton = new JButton();

        jPanel1.setBorder(BorderFactory.createTitledBorder("Application Properties"));

        jLabel1.setText("Application Name");

        appName.setBorder(BorderFactory.createEtchedBorder());

        jLabel2.setText("Splash Image");

        image.setBorder(BorderFactory.createEtchedBorder());

        jLabel3.setText("Help Text");

        jScrollPane1.setBorder(BorderFactory.createEtchedBorder());

        helpText.setColumns(20);
        // Style 0 is Font.PLAIN; the help and dashboard areas share this 12-point font.
        helpText.setFont(new Font("Arial", 0, 12)); // NOI18N
        helpText.setRows(5);
        jScrollPane1.setViewportView(helpText);

        icons.setBorder(BorderFactory.createEtchedBorder());

        jLabel4.setText("Application Icon");

        generateMobileApp.setText("Generate Mobile Companion");
        generateMobileApp.setToolTipText("This Application for Mobile");
        // Starts disabled; the constructor or setIsPro may enable it depending on the
        // configuration.
        generateMobileApp.setEnabled(false);
        generateMobileApp.setOpaque(false);

        isLicensed.setText("Secure Application With License");
        isLicensed.setContentAreaFilled(false);

        webService.setText("Start as WebService");
        webService.setToolTipText("This Application for Mobile");
        // Starts disabled; only the constructor can enable it, under the pro and
        // non-personal-edition check.
        webService.setEnabled(false);
        webService.setOpaque(false);

        maximize.setText("Use Full Screen");
        maximize.setOpaque(false);

        dashboardSnippet.setColumns(20);
        dashboardSnippet.setFont(new Font("Arial", 0, 12)); // NOI18N
        dashboardSnippet.setRows(5);
        jScrollPane2.setViewportView(dashboardSnippet);

        jLabel5.setText("Dashboard Text");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The labels sit in a right-aligned column and the fields in a column with a preferred
        // width of 240 that can grow, so widening the window stretches only the fields.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.TRAILING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addContainerGap()
                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.TRAILING)
                                .addComponent(jLabel1)
                                .addComponent(jLabel2)
                                .addComponent(jLabel4))
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(image, 0, 240, Short.MAX_VALUE)
                                .addComponent(appName, GroupLayout.DEFAULT_SIZE, 240, Short.MAX_VALUE)
                                .addComponent(icons, 0, 240, Short.MAX_VALUE)))
                        .addGroup(Alignment.LEADING, jPanel1Layout.createSequentialGroup()
                            .addGap(15, 15, 15)
                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.TRAILING)
                                .addComponent(jLabel3)
                                .addComponent(jLabel5))
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 240, Short.MAX_VALUE)
                                .addComponent(isLicensed)
                                .addComponent(generateMobileApp, GroupLayout.DEFAULT_SIZE, 240, Short.MAX_VALUE)
                                .addComponent(webService, GroupLayout.DEFAULT_SIZE, 240, Short.MAX_VALUE)
                                .addComponent(maximize)
                                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 240, Short.MAX_VALUE))))
                    .addContainerGap())
        );
        // The help area has a fixed height of 158. The gap above the dashboard text can grow from
        // 24 without limit, so extra window height goes into that gap.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel1)
                        .addComponent(appName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel2)
                        .addComponent(image, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(icons, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel4))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jLabel3)
                        .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 158, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addComponent(isLicensed)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(generateMobileApp)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(webService)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(maximize)
                    .addPreferredGap(ComponentPlacement.RELATED, 24, Short.MAX_VALUE)
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jLabel5)
                        .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    )
        );

        // The icon is loaded from the classpath, so the image must be packaged at exactly this
        // path, including the space in the file name.
        okButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/tick 2.png"))); // NOI18N
        okButton.setText("Ok");
        okButton.setBorderPainted(false);
        okButton.setContentAreaFilled(false);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                        .addComponent(jPanel1, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(okButton))
                    .addContainerGap())
        );
        // The panel takes all spare vertical space and the Ok button stays at the bottom-right at
        // its preferred size.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(okButton)
                    .addContainerGap())
        );

        // pack sizes the window from these layouts; the constructor centres it afterwards, so
        // centring uses the packed size.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void okButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
        // isEmpty accepts a name made only of spaces; only a zero-length name is rejected. On
        // rejection the field turns yellow, and no event is sent.
        if (appName.getText().isEmpty()) {
            JOptionPane.showMessageDialog(this, "Application Name cannot be empty");
            appName.setBackground(Color.YELLOW);
            return;
        }

        // Undoes the hint colours set by initUI and also clears the yellow left by an earlier
        // rejected attempt.
        if (Config.hints) {
            okButton.setOpaque(false);
            okButton.setBackground(Theme.background);
            appName.setBackground(Color.WHITE);
        }
        // The window stays open after the event is sent; closing it and reading the values are
        // left to the listener.
        notifier.notify(NotifyEvent.APPGLOBALSSET, null);
    }//GEN-LAST:event_okButtonActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JTextField appName;
    private JTextArea dashboardSnippet;
    private JCheckBox generateMobileApp;
    private JTextArea helpText;
    /**
     * Holds icon file names as plain strings, the same type as the splash list, so getIcon returns
     * a file name rather than a path.
     */
    private JComboBox icons;
    private JComboBox image;
    private JCheckBox isLicensed;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JCheckBox maximize;
    private JButton okButton;
    private JCheckBox webService;
    // End of variables declaration//GEN-END:variables
}
