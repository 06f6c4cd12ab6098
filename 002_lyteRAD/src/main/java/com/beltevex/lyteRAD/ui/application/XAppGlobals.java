/*
 * A Swing frame that collects application-wide settings: a name, a splash image and an icon chosen
 * from file names found on disk, help text, and flags for licensing, a mobile companion, a web
 * service and full screen. The constructor builds the widgets, fills the two image lists from
 * directories, and enables the pro-only boxes when the configuration allows. Callers then preset
 * values through the setters. Pressing Ok checks that the name is filled in and raises
 * APPGLOBALSSET on the notifier with no payload, so the receiver reads the choices back through
 * the getters.
 */
package com.beltevex.lyteRAD.ui.application;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.ui.ComponentNotifier;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.Theme;
import com.beltevex.lyteRAD.ui.UiUtils;

import java.awt.Color;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;

/**
 * App Global Settings
 */
public class XAppGlobals extends javax.swing.JFrame {

    /**
     * Receives the APPGLOBALSSET event from the Ok handler; set once by the constructor and not
     * reassigned in this class.
     */
    ComponentNotifier notifier;
    /**
     * Written only by setIsPro and read only by isIsPro; setIsPro adjusts the checkbox enablement
     * at the same time.
     */
    private boolean isPro = false;
    /**
     * True while the constructor runs and set to false once setup is finished.
     */
    private boolean initializing = true;

    /**
     * Creates new form AppGlobalSettings
     */
    public XAppGlobals(ComponentNotifier notifier) {
        this.notifier = notifier;
        // initComponents must run first, because initUI and the statements below use the widgets
        // it creates; calling initUI earlier would hit null fields.
        initComponents();
        initUI();
        // Both boxes start disabled in initComponents, so the web service box can be switched on
        // only here: it needs a pro configuration that is not the personal edition.
        if (Config.pro) {
            if (!Config.isPersonalEdition()) {
                webService.setEnabled(true);
                generateMobileApp.setEnabled(true);
            }
        }

        // Runs after initComponents, whose pack() has already given the frame its size.
        UiUtils.centerWindow(this);
        initializing = false;

        // The combo is not editable, so the selection changes only if "l3.png" is one of the
        // listed names. Otherwise it keeps the first file added, which addItem selects
        // automatically when nothing was selected.
        image.setSelectedItem("l3.png");
    }

    public void setAppName(String appName) {
        this.appName.setText(appName);
    }

    public void setImage(String splashImage) {
        // Same rule as in the constructor: an unlisted name leaves the current selection
        // unchanged. setIcon does the same for icons.
        image.setSelectedItem(splashImage);
    }

    public void setIcon(String iconImage) {
        icons.setSelectedItem(iconImage);
    }

    private void initUI() {
        //image
        populateFileList(Config.getResourcesPath() + File.separator
                + "images", image);
        // Fallback: if the resources folder gave no files (missing, or holding only subfolders),
        // splash images come from LSHOME/images and icons from LSHOME/images/AppIcons. For
        // example, with three files under resources/images, both combos list the same three names,
        // and the LSHOME folders are never read.
        if (image.getItemCount() <= 0) {
            populateFileList(Config.LSHOME + File.separator
                    + "images", image);

            populateFileList(Config.LSHOME + File.separator
                    + "images" + File.separator
                    + "AppIcons", icons);
        } else {
            populateFileList(Config.getResourcesPath() + File.separator
                    + "images", icons);
        }

        getContentPane().setBackground(Theme.layer1);
        jPanel1.setBackground(Theme.background);
        // With hints on, the Ok button and name field are painted pale yellow to draw attention.
        // okButtonActionPerformed resets them after a valid confirmation.
        if (Config.hints) {
            okButton.setOpaque(true);
            okButton.setBackground(Theme.PALEYELLOW);
            appName.setBackground(Theme.PALEYELLOW);
        }
    }

    /**
     * Appends names without clearing the combo, so calling it twice on the same combo lists each
     * file twice.
     */
    private void populateFileList(String directory, JComboBox comboBox) {
        File root = new File(directory);
        Logger.debug(this, "image file list: " + root.getAbsolutePath());
        File[] list = root.listFiles();
        // listFiles returns null when the path is not a readable directory; the combo is then left
        // unchanged, and no error is raised.
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.length; i++) {
            // Only regular files are added, so subfolders such as AppIcons never show up as splash
            // choices. The order is whatever listFiles returns, which is not sorted.
            if (list[i].isFile()) {
                comboBox.addItem(list[i].getName());
            }
        }
    }

    public String getAppName() {
        return appName.getText();
    }

    public String getSplashImage() {
        // getSelectedItem is null on an empty combo, so these getters expect at least one file to
        // have been listed.
        return image.getSelectedItem().toString();
    }

    public String getIcon() {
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
        maximize.setSelected(maximized);
    }

    public void setIsPro(boolean isPro) {
        // The mobile companion box follows isPro except in the personal edition, where it is
        // always disabled. For example, setIsPro(false) disables it even if the constructor had
        // enabled it. The web service box is not touched here.
        this.isPro = isPro;
        if (!Config.isPersonalEdition()) {
            generateMobileApp.setEnabled(isPro);
        } else {
            generateMobileApp.setEnabled(false);
        }
        // The license box is never disabled in initComponents, so it stays usable until
        // setIsPro(false) is called.
        isLicensed.setEnabled(isPro);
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
        isLicensed.setSelected(licensed);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        appName = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        image = new javax.swing.JComboBox<>();
        jLabel3 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        helpText = new javax.swing.JTextArea();
        icons = new javax.swing.JComboBox<>();
        jLabel4 = new javax.swing.JLabel();
        generateMobileApp = new javax.swing.JCheckBox();
        isLicensed = new javax.swing.JCheckBox();
        webService = new javax.swing.JCheckBox();
        maximize = new javax.swing.JCheckBox();
        okButton = new javax.swing.JButton();

        jPanel1.setBorder(BorderFactory.createTitledBorder("Application Properties"));

        jLabel1.setText("Application Name");

        appName.setBorder(BorderFactory.createEtchedBorder() );

        jLabel2.setText("Splash Image");

        image.setBorder(BorderFactory.createEtchedBorder() );

        jLabel3.setText("Help Text");

        jScrollPane1.setBorder(BorderFactory.createEtchedBorder() );

        // 20 columns by 5 rows is only the preferred size; the vertical layout below fixes the
        // scroll pane at 158 pixels high.
        helpText.setColumns(20);
        helpText.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        helpText.setRows(5);
        jScrollPane1.setViewportView(helpText);

        icons.setBorder(BorderFactory.createEtchedBorder() );

        jLabel4.setText("Application Icon");

        generateMobileApp.setText("Generate Mobile Companion");
        generateMobileApp.setToolTipText("This Application for Mobile");
        // Starts disabled; only the constructor or setIsPro can enable it.
        generateMobileApp.setEnabled(false);
        generateMobileApp.setOpaque(false);

        isLicensed.setText("Secure Application With License");
        isLicensed.setContentAreaFilled(false);

        webService.setText("Start as WebService");
        webService.setToolTipText("This Application for Mobile");
        // Starts disabled and is enabled only by the constructor's pro check; no setter here
        // changes its enabled state.
        webService.setEnabled(false);
        webService.setOpaque(false);

        maximize.setText("Use Full Screen");
        maximize.setOpaque(false);

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Horizontally there are two blocks. Right-aligned labels sit beside the name field and
        // image combos, each 240 pixels wide by default and able to grow. Below them, the Help
        // Text label is indented 46 pixels beside the help area and the four checkboxes.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel1)
                            .addComponent(jLabel2)
                            .addComponent(jLabel4))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(image, 0, 240, Short.MAX_VALUE)
                            .addComponent(appName, javax.swing.GroupLayout.DEFAULT_SIZE, 240, Short.MAX_VALUE)
                            .addComponent(icons, 0, 240, Short.MAX_VALUE)))
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
                        .addGap(46, 46, 46)
                        .addComponent(jLabel3)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 240, Short.MAX_VALUE)
                            .addComponent(isLicensed)
                            .addComponent(generateMobileApp, javax.swing.GroupLayout.DEFAULT_SIZE, 240, Short.MAX_VALUE)
                            .addComponent(webService, javax.swing.GroupLayout.DEFAULT_SIZE, 240, Short.MAX_VALUE)
                            .addComponent(maximize))))
                .addContainerGap())
        );
        // Vertically, each label shares a baseline with its field. The help area and the
        // checkboxes are stacked below, and a stretchable gap at the bottom takes up any spare
        // height.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(appName, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(image, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(icons, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel3)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 158, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(isLicensed)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(generateMobileApp)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(webService)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(maximize)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // getResource returns null if accept.png is not on the classpath, and ImageIcon then
        // fails, so the frame cannot be built without that resource.
        okButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/accept.png"))); // NOI18N
        okButton.setText("Ok");
        okButton.setBorderPainted(false);
        okButton.setContentAreaFilled(false);
        // Routes clicks to okButtonActionPerformed, which holds the validation and notification
        // logic.
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        // The settings panel fills the content pane and stretches, with the Ok button
        // right-aligned beneath it.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jPanel1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(okButton))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(okButton)
                .addContainerGap())
        );

        // Sizes the frame to its preferred layout; the constructor relies on this before centring.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
        // Only an empty string is rejected. A name made of spaces, such as "  ", passes, because
        // the text is not trimmed.
        if (appName.getText().isEmpty()) {
            JOptionPane.showMessageDialog(this, "Application Name cannot be empty");
            // Marks the field for the user and returns before notifying, so the listener never
            // sees an empty name.
            appName.setBackground(Color.YELLOW);
            return;
        }
        // Reverses the hint colours set in initUI once a name has been accepted.
        if (Config.hints) {
            okButton.setOpaque(false);
            okButton.setBackground(Theme.background);
            appName.setBackground(Color.WHITE);
        }
        // The event carries null, so the values must be read through the getters; the frame is
        // neither hidden nor disposed here.
        notifier.notify(NotifyEvent.APPGLOBALSSET, null);
    }//GEN-LAST:event_okButtonActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JTextField appName;
    private javax.swing.JCheckBox generateMobileApp;
    private javax.swing.JTextArea helpText;
    /**
     * Raw combos whose items are the File.getName strings added by populateFileList; the getters
     * return them through toString.
     */
    private javax.swing.JComboBox icons;
    private javax.swing.JComboBox image;
    private javax.swing.JCheckBox isLicensed;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JCheckBox maximize;
    private javax.swing.JButton okButton;
    private javax.swing.JCheckBox webService;
    // End of variables declaration//GEN-END:variables
}
