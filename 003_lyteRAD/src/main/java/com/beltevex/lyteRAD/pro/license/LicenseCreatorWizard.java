/*
 * Gives a small window for generating a license: the form starts with the defaults of one
 * LicenseCreator, and Generate copies the entered holder, seat count, home folder and edition into
 * that creator, runs it once and closes the window. The layout is built and packed in
 * initComponents() before the constructor centers the frame, since centering uses the packed size.
 * Choosing the PE entry switches the creator to the Personal Edition subject; any other choice
 * keeps its default Pro subject.
 */
package com.beltevex.lyteRAD.pro.license;

import com.beltevex.lyteRAD.Config;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

public class LicenseCreatorWizard extends JFrame {

    private LicenseCreator lc;

    public LicenseCreatorWizard() {
        initComponents();
        // Created after the fields exist because its defaults are copied into them next.
        lc = new LicenseCreator();
        home.setText(lc.getLicenseHome());
        issuedTo.setText(lc.getHolderStr());
        number.setText(String.valueOf(lc.getLicenseAmount()));
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension defaultDimension = this.getSize();
        // Centers the packed frame: with a 1920-pixel-wide screen and a 400-pixel-wide frame, x is
        // (1920 - 400) / 2 = 760, and y is found the same way from the heights.
        this.setBounds((int) (screenSize.width - defaultDimension.getWidth()) / 2,
                (int) (screenSize.height - defaultDimension.getHeight()) / 2,
                (int) defaultDimension.getWidth(), (int) defaultDimension.getHeight());
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jLabel1 = new JLabel();
        issuedTo = new JTextField();
        jLabel2 = new JLabel();
        number = new JTextField();
        jLabel3 = new JLabel();
        home = new JTextField();
        generateButton = new JButton();
        jLabel4 = new JLabel();
        type = new JComboBox<>();

        // Closing the window ends the application.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        jLabel1.setText("Issued To");

        jLabel2.setText("Number of licenses");

        jLabel3.setText("License home");

        generateButton.setText("Generate");
        generateButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                generateButtonActionPerformed(evt);
            }
        });

        jLabel4.setText("License Type");

        // The handler compares the selected text with "LyteRAD PE" exactly, so renaming that entry
        // changes which edition is produced.
        type.setModel(new DefaultComboBoxModel<>(new String[]{"LyteRAD Pro", "LyteRAD PE"}));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Two columns: labels on the left, and fields on the right with a preferred width of 107
        // that can stretch to fill the frame; the Generate button sits right-aligned beneath them.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(generateButton, GroupLayout.Alignment.TRAILING)
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabel2)
                .addComponent(jLabel1)
                .addComponent(jLabel3)
                .addComponent(jLabel4))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(home, GroupLayout.DEFAULT_SIZE, 107, Short.MAX_VALUE)
                .addComponent(issuedTo, GroupLayout.DEFAULT_SIZE, 107, Short.MAX_VALUE)
                .addComponent(number, GroupLayout.DEFAULT_SIZE, 107, Short.MAX_VALUE)
                .addComponent(type, 0, 107, Short.MAX_VALUE)))).addContainerGap()));
        // Each label shares a baseline with its field; the stretchable gap above the button,
        // preferred 21 pixels, takes any extra height.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel1)
                .addComponent(issuedTo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel2)
                .addComponent(number, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel3)
                .addComponent(home, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel4)
                .addComponent(type, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 21, Short.MAX_VALUE)
                .addComponent(generateButton)
                .addContainerGap()));

        // Sizes the frame to the layout's preferred size, which the constructor then reads for
        // centering.
        pack();
    }

    /**
     * Pushes the form values into the creator, writes the license and closes the window.
     */
    private void generateButtonActionPerformed(ActionEvent evt) {
        lc.setHolderStr(issuedTo.getText());
        // A non-numeric count throws NumberFormatException here, before anything is written.
        lc.setLicenseAmount(Integer.valueOf(number.getText()));
        String homeStr = home.getText().trim();
        // Adds the trailing separator the creator needs: with '/' as separator, "lic" becomes
        // "lic/", while "lic/" stays unchanged.
        if (!homeStr.endsWith(File.separator)) {
            homeStr = homeStr + File.separator;
        }
            lc.setLicenseHome(homeStr);
            if (type.getSelectedItem().toString().equals("LyteRAD PE")) {
                lc.setSubject("lyteRADPe");
            }
            // run() logs its own failures, so the window closes even when no file was written.
            lc.run();
            this.dispose();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Config.LSHOME must be set before the wizard builds its LicenseCreator, which reads it
        // for the default home.
        Config.LSHOME = "C:\\Users\\user\\LS_ALPHA";
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                new LicenseCreatorWizard().setVisible(true);
            }
        });
    }
    private JButton generateButton;
    private JTextField home;
    private JTextField issuedTo;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JTextField number;
    private JComboBox type;
}
