/*
 * Edits the header of one form file: a logo image name, two text lines and a one-way lock. The
 * constructor gets the header from FormProperties for the given file and fills the fields. Browse
 * copies a chosen image into the resources images folder and stores only its file name on the
 * header. OK writes the two lines back, may lock the header, saves the properties and sends
 * HEADERCHANGE before closing. Cancel just closes, but a logo already picked through Browse has by
 * then been set on the header object in memory.
 */
package com.beltevex.lyteRAD.ui;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.ui.forms.FormProperties;
import com.beltevex.lyteRAD.utils.Utils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * Form header dialog for the form editor.
 */
public class XFormLayout extends javax.swing.JFrame {

    VisualGroup vgroup;
    FormHeader fheader;
    /**
     * Receives the HEADERCHANGE event once OK has saved the properties.
     */
    ComponentNotifier notifier;
    /**
     * Static, so one chooser is shared by every instance, and each Browse opens in the directory
     * the chooser was last left in.
     */
    private static JFileChooser jfc = new JFileChooser();
    /**
     * Supplies fheader in the constructor, and its save() is what OK calls to keep the header
     * edits.
     */
    private FormProperties formProps;
    private javax.swing.JButton browseButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JPanel jpanel1;
    private javax.swing.JTextField line1;
    private javax.swing.JTextField line2;
    private javax.swing.JCheckBox lockChanges;
    private javax.swing.JTextField logoImage;
    private javax.swing.JButton okButton;

    /**
     * Constructor.
     *
     * @param filename form file whose header is edited
     * @param notifier notified when the header changes
     */
    public XFormLayout(String filename, ComponentNotifier notifier) {
        super();
        this.notifier = notifier;
        this.formProps = FormProperties.getInstance(filename);
        // Edits made by this dialog go to this header object; nothing in this class saves them
        // until OK calls formProps.save().
        this.fheader = formProps.getFormHeader();
        // Must run before the lines below, since it creates every component they style and fill.
        this.initComponents();
        this.getContentPane().setBackground(Theme.layer1);
        this.jpanel1.setBackground(Theme.background);
        this.browseButton.setBackground(Theme.background);
        // Shows the stored file name only, not a path; the field is read-only, so only Browse can
        // change it.
        this.logoImage.setText(fheader.getLogoImage());
        this.line1.setText(fheader.getLine1());
        this.line2.setText(fheader.getLine2());
        this.lockChanges.setSelected(fheader.changesLocked());
        // A locked header leaves only Cancel usable: OK, Browse and the lock box are disabled,
        // while the line fields stay editable but cannot be saved from this dialog.
        if (fheader.changesLocked()) {
            okButton.setEnabled(false);
            browseButton.setEnabled(false);
            lockChanges.setEnabled(false);
        }
        UiUtils.centerWindow(this);
    }

    /**
     * Builds two GroupLayouts: the titled panel with labels on the left and fields on the right,
     * and below it the lock checkbox with the Cancel and OK pair. pack() then sizes the frame to
     * the preferred sizes.
     */
    private void initComponents() {

        jpanel1 = new JPanel();
        jLabel1 = new JLabel();
        logoImage = new JTextField();
        browseButton = new JButton();
        line1 = new JTextField();
        line2 = new JTextField();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        okButton = new JButton();
        cancelButton = new JButton();
        lockChanges = new JCheckBox();

        jpanel1.setBorder(BorderFactory.createTitledBorder("Layout Properties"));
        jLabel1.setText("Logo Image");

        logoImage.setEditable(false);
        logoImage.setBorder(BorderFactory.createEtchedBorder());

        browseButton.setText("Browse");
        browseButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseButtonActionPerformed(evt);
            }
        });

        line1.setBorder(BorderFactory.createEtchedBorder());

        line2.setBorder(BorderFactory.createEtchedBorder());

        jLabel3.setText("Line 1");

        jLabel4.setText("Line 2");

        GroupLayout jpanel1Layout = new GroupLayout(jpanel1);
        jpanel1.setLayout(jpanel1Layout);
        // Each field prefers 262 px wide and may grow up to Short.MAX_VALUE, so widening the
        // window widens the fields while the labels keep their size.
        jpanel1Layout.setHorizontalGroup(
                jpanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jpanel1Layout.createSequentialGroup().addContainerGap().addGroup(jpanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(browseButton, GroupLayout.Alignment.TRAILING).addGroup(jpanel1Layout.createSequentialGroup().addGroup(jpanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jLabel1).addComponent(jLabel3).addComponent(jLabel4)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jpanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(line1, GroupLayout.DEFAULT_SIZE, 262, Short.MAX_VALUE).addComponent(logoImage, GroupLayout.DEFAULT_SIZE, 262, Short.MAX_VALUE).addComponent(line2, GroupLayout.DEFAULT_SIZE, 262, Short.MAX_VALUE)))).addContainerGap()));
        jpanel1Layout.setVerticalGroup(
                jpanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jpanel1Layout.createSequentialGroup().addContainerGap().addGroup(jpanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabel1).addComponent(logoImage, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(browseButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jpanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(line1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(jLabel3)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(jpanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(line2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(jLabel4)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        okButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/accept.png")));
        okButton.setText("ok");
        okButton.setBorderPainted(false);
        okButton.setOpaque(false);
        okButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        cancelButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/cancel.png")));
        cancelButton.setText("Cancel");
        cancelButton.setBorderPainted(false);
        cancelButton.setOpaque(false);
        cancelButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        lockChanges.setText("Lock Changes");
        lockChanges.setContentAreaFilled(false);

        GroupLayout layout = new GroupLayout(this.getContentPane());
        this.getContentPane().setLayout(layout);
        // The growable 83 px preferred gap pushes Cancel and OK to the right edge, away from the
        // lock checkbox.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(jpanel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(layout.createSequentialGroup().addComponent(lockChanges).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 83, Short.MAX_VALUE).addComponent(cancelButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(okButton))).addContainerGap()));
        // Linking gives Cancel and OK the same width, taken from the wider of the two.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{cancelButton, okButton});

        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap().addComponent(jpanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 12, Short.MAX_VALUE).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(okButton, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE).addComponent(cancelButton, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE).addComponent(lockChanges)).addContainerGap()));
        // Linking also gives them one height, so the 24 and 23 px preferred heights set above both
        // end up as the larger value.
        layout.linkSize(SwingConstants.VERTICAL, new Component[]{cancelButton, okButton});

        pack();
    }

    /**
     * Hides this frame while the chooser is open and shows it again on both paths, approve or
     * cancel.
     */
    private void browseButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_browseButtonActionPerformed
        setVisible(false);
        if (jfc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
            setVisible(true);
            try {
                String fullpath = jfc.getSelectedFile().getCanonicalPath();
                // The target is the images folder under the resources path plus the chosen name;
                // picking /tmp/logo.png targets images/logo.png there.
                File existingFile = new File(Config.getResourcesPath() + File.separatorChar + "images" + File.separatorChar + jfc.getSelectedFile().getName());
                // The copy is skipped when the chosen file already is that target, compared
                // case-insensitively by canonical path, so picking an image from the images folder
                // itself reuses it.
                if (!fullpath.equalsIgnoreCase(existingFile.getCanonicalPath())) {
                    Utils.copyFile(fullpath, Config.getResourcesPath() + File.separatorChar + "images" + File.separatorChar + jfc.getSelectedFile().getName());
                    Logger.info(this, "Copying Files [src: " + fullpath + "]\n" + "[dst: " + Config.getResourcesPath() + File.separatorChar + "images" + File.separatorChar + jfc.getSelectedFile().getName() + "]");
                    // copyFile only logs its own failures.
                    if (!existingFile.isFile())
                        throw new IOException("cannot copy " + fullpath);
                }
                // Only the bare file name is stored, matching the name the copy was given in the
                // images folder.
                fheader.setLogoImage(jfc.getSelectedFile().getName());
                logoImage.setText(fheader.getLogoImage());
            } catch (IOException ex) {
                // On any path or copy failure the header keeps its old logo, the user sees an
                // error, and the frame stays open.
                Logger.error(this, "error copying form header logo", ex);
                JOptionPane.showMessageDialog(this, "Could not copy the logo image to the images folder.", "Logo Image", JOptionPane.ERROR_MESSAGE);
            }

        } else {
            setVisible(true);
        }
    }//GEN-LAST:event_browseButtonActionPerformed

    private void cancelButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        dispose();
    }//GEN-LAST:event_cancelButtonActionPerformed

    /**
     * The lines are stored whether or not the lock is confirmed; answering No only skips
     * lockEditing, and the save, notify and close still follow.
     */
    private void okButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
        fheader.setLine1(line1.getText());
        fheader.setLine2(line2.getText());
        if (lockChanges.isSelected()) {
            if (JOptionPane.showConfirmDialog(this, "You have selected lock changes, are you sure you want to proceed?", "Lock Changes", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                fheader.lockEditing();
            }
        }
        if (fheader != null) {
            formProps.save();
        }
        // Sent after the save with a null payload, then the frame is disposed.
        notifier.notify(NotifyEvent.HEADERCHANGE, null);
        this.dispose();
    }//GEN-LAST:event_okButtonActionPerformed
}
