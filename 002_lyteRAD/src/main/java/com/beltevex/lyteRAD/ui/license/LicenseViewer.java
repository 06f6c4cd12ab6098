/*
 * Shows an undecorated, always-on-top window with the edition's splash image, the version, and
 * registration text taken from Config. The constructor picks the image path before initComponents
 * builds the widgets, then overwrites the placeholder label text that initComponents set. The Ok
 * button only hides the window.
 */
package com.beltevex.lyteRAD.ui.license;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.ui.ImagePanel;
import com.beltevex.lyteRAD.ui.Theme;
import com.beltevex.lyteRAD.ui.UiUtils;

import java.awt.Color;

import javax.swing.JFrame;

public class LicenseViewer extends JFrame {

    /**
     * The default image sits under LSHOME. The constructor swaps it for the Pro image when
     * Config.pro is true.
     */
    String image = Config.LSHOME + "/images/lyteRAD.png";

  public LicenseViewer() {
    getContentPane().setBackground(Color.LIGHT_GRAY);
     if (Config.pro) {
      image = Config.LSHOME + "/images/lyteRAD_Pro.png";

    }
    // This must come before any label or panel is used, because initComponents creates verInfo,
    // regInfo and splashPane. A setText call earlier would hit null fields.
    initComponents();
    getContentPane().setBackground(Theme.background);
    splashPane.add(new ImagePanel(image));
    if (!Config.pro) {
      verInfo.setText("Ver: " + Config.version);
      regInfo.setText("[Free Edition]");
    } else {
      verInfo.setText("Ver: " + Config.version);


      // For pro builds, the ad-supported case takes precedence over showing the licensee name.
      if (Config.isAdDriven()) {

        regInfo.setText("AD supported user");

      } else {
        regInfo.setText("Registered To: " + Config.getLicensee());

      }


    }


    // Centering happens after pack() in initComponents, so the final window size is already known.
    UiUtils.centerWindow(this);
  }

  /**
   * Auto-generated method to set up this Form's components and layout.
   */
  private void initComponents() {

    splashPane = new javax.swing.JPanel();
    okButton = new javax.swing.JButton();
    verInfo = new javax.swing.JLabel();
    regInfo = new javax.swing.JLabel();

    // With no title bar, the Ok button is the only control inside the window that closes it.
    setAlwaysOnTop(true);
    setUndecorated(true);

    javax.swing.GroupLayout splashPaneLayout = new javax.swing.GroupLayout(splashPane);
    splashPane.setLayout(splashPaneLayout);
    // The splash area starts at 308 by 229 pixels and may grow up to Short.MAX_VALUE in each
    // direction.
    splashPaneLayout.setHorizontalGroup(
      splashPaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGap(0, 308, Short.MAX_VALUE));
    splashPaneLayout.setVerticalGroup(
      splashPaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGap(0, 229, Short.MAX_VALUE));

    // The icon is loaded from the classpath, unlike the splash image, which is read from LSHOME.
    okButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/accept.png"))); // NOI18N
    okButton.setText("Ok");
    okButton.setBorderPainted(false);
    okButton.setContentAreaFilled(false);
    okButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        okButtonActionPerformed(evt);
      }
    });

    // This placeholder is always replaced in the constructor with Config.version.
    verInfo.setText("Ver: 2.0b");

    regInfo.setText("Registered To:");

    javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    // Each label sits on its own row with a flexible trailing gap of 227 or 253. The Ok button
    // aligns to the trailing edge, and the splash pane spans the full width.
    layout.setHorizontalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(regInfo)
        .addContainerGap(227, Short.MAX_VALUE))
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(verInfo)
        .addContainerGap(253, Short.MAX_VALUE))
      .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(okButton))
      .addComponent(splashPane, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
    // From top to bottom the order is splash pane, version, registration, then a stretchable gap
    // that pushes the Ok button to the bottom edge.
    layout.setVerticalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addComponent(splashPane, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
        .addComponent(verInfo)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(regInfo)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addComponent(okButton)));

    // pack() sizes the frame from these preferred sizes before the constructor centers it.
    pack();
  }

  private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed

    // The frame is hidden, not disposed, so showing it again reuses the same components.
    setVisible(false);
  }//GEN-LAST:event_okButtonActionPerformed

  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.JButton okButton;
  private javax.swing.JLabel regInfo;
  private javax.swing.JPanel splashPane;
  private javax.swing.JLabel verInfo;
  // End of variables declaration//GEN-END:variables

  /**
   * @param args the command line arguments
   */
  public static void main(String args[]) {
    // The window is built on the event dispatch thread, as Swing requires for creating components.
    java.awt.EventQueue.invokeLater(new Runnable() {

      public void run() {
        new LicenseViewer().setVisible(true);
      }
    });
  }
}
