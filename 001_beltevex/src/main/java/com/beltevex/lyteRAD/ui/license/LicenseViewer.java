/*
 * Shows an undecorated, always-on-top window holding a product image, a version line and a licence
 * line, and hides it when its Ok button is pressed. The constructor picks the image path from
 * Config.pro first, then calls initComponents to create and lay out the components. It then fills
 * the labels from Config and centres the window. initComponents has to run before splashPane and
 * the labels are used, because it is what creates them. main shows one instance on the Swing event
 * thread.
 */
package com.beltevex.lyteRAD.ui.license;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.ui.ImagePanel;
import com.beltevex.lyteRAD.ui.Theme;
import com.beltevex.lyteRAD.ui.UiUtils;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

public class LicenseViewer extends JFrame {

    private JPanel splashPane;
    private JButton okButton;
    private JLabel verInfo;
    private JLabel regInfo;
    String image = Config.LSHOME + "/images/lyteRAD.png";


    public LicenseViewer() {
        // This grey is overridden by Theme.background once the components are built.
        getContentPane().setBackground(Color.LIGHT_GRAY);
        if (Config.pro) {
            image = Config.LSHOME + "/images/lyteRAD_Pro.png";
        }

        initComponents();
        getContentPane().setBackground(Theme.background);
        // Added only after initComponents, which is what creates splashPane.
        splashPane.add(new ImagePanel(image));
        // The version text is the same in both branches; only the licence line differs: free
        // edition, ad-supported, or the licensee name.
        if (!Config.pro) {
            verInfo.setText("Ver: " + Config.version);
            regInfo.setText("[Free Edition]");
        } else {
            verInfo.setText("Ver: " + Config.version);
            if (Config.isAdDriven()) {
                regInfo.setText("AD supported user");

            } else {
                regInfo.setText("Registered To: " + Config.getLicensee());
            }

        }
        // Centring relies on pack having already sized the frame inside initComponents.
        UiUtils.centerWindow(this);



    }

    private void initComponents() {

        splashPane = new JPanel();
        okButton = new JButton();
        verInfo = new JLabel();
        regInfo = new JLabel();

        // With no title bar, the Ok button is the in-window way to dismiss the frame.
        setAlwaysOnTop(true);
        setUndecorated(true);

        // The gaps give splashPane a preferred size of 449 by 229 that can shrink to 0 or grow
        // without limit.
        GroupLayout splashPaneLayout = new GroupLayout(splashPane);
        splashPane.setLayout(splashPaneLayout);
        splashPaneLayout.setHorizontalGroup(
                splashPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 449, Short.MAX_VALUE));
        splashPaneLayout.setVerticalGroup(
                splashPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 229, Short.MAX_VALUE));

        // If the icon is not on the classpath, getResource returns null and the ImageIcon
        // constructor fails.
        okButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/tick 2.png"))); // NOI18N
        okButton.setText("Ok");
        okButton.setBorderPainted(false);
        okButton.setContentAreaFilled(false);
        okButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        // Placeholder text, overwritten by the constructor.
        verInfo.setText("Ver: 2.0b");

        regInfo.setText("Registered To:");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Both labels are left-aligned, the Ok button sits at the trailing edge, and splashPane
        // spans the full width.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(regInfo)
                .addContainerGap(368, Short.MAX_VALUE))
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(verInfo)
                .addContainerGap(394, Short.MAX_VALUE))
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(okButton))
                .addComponent(splashPane, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        // The stretchable gap before okButton pins the button to the bottom when the frame grows.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(splashPane, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(verInfo)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(regInfo)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(okButton)));

        // Sizes the frame to the preferred sizes set above.
        pack();
    }

    private void okButtonActionPerformed(ActionEvent evt) {
        // Only hides the frame, so the same instance can be shown again.
        setVisible(false);
    }

    public static void main(String args[]) {
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                new LicenseViewer().setVisible(true);
            }
        });
    }
}
