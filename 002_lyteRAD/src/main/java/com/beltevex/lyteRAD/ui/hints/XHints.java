/*
 * Shows one always-on-top help window with a title and body text, reached through getInstance,
 * which builds it on first use and keeps it hidden until updateText is called. updateText, and
 * showWelcome through it, display nothing while Config.tips is false. The checkbox passes its
 * state to Config.setHelpTips. The Ok button only hides the window, so the same instance can be
 * shown again for the next hint.
 */
package com.beltevex.lyteRAD.ui.hints;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.ui.Theme;
import com.beltevex.lyteRAD.ui.UiUtils;

import java.awt.Frame;
import java.awt.Graphics;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class XHints extends JFrame {

    /**
     * The single instance, created lazily by getInstance and then reused.
     */
    private static XHints hintsBox = null;

    /**
     * Returns the same window on every call; the first call builds it, centers it and syncs the
     * checkbox with Config.tips.
     */
    public static XHints getInstance() {
        if (hintsBox == null) {
            hintsBox = new XHints();
        }
        return hintsBox;
    }
    
    /**
     * Private so windows come only from getInstance; initComponents must run first because it
     * creates the checkbox and layout that the next lines use.
     */
    private XHints() {
        initComponents();
        getContentPane().setBackground(Theme.background);
        UiUtils.centerWindow(this);
        tips.setSelected(Config.tips);
        this.setVisible( false );
    }

    /**
     * Goes through updateText, so it shows nothing while tips are off; Config.version_no is
     * appended to the title.
     */
    public void showWelcome(){
    	updateText("Welcome to LyteRAD " + Config.version_no, 
    			"* Explore applications on the desktop and click to launch\n" 
    			+ "* For custom applications, select the Applications Menu");
    }

    /**
     * Only delegates to the normal JFrame painting.
     */
    @Override
    public void paint(Graphics g) {
    	super.paint(g);
    }
	
    /**
     * Returns without changing anything when tips are off, so the previous text stays in place.
     * Otherwise it re-syncs the checkbox with Config.tips, in case the setting changed elsewhere,
     * replaces the text and shows the window.
     */
    public void updateText(String title, String content) {
    	if (Config.tips == false) { return; }
    	tips.setSelected(Config.tips);
    	helpTitle.setText(title);
    	helpContents.setText(content);
    	helpTitle.repaint();
    	helpContents.repaint();
    	setVisible( true );
    	// Frame.NORMAL restores the window if the user minimized it, so the new hint is actually
    	// in view.
    	this.setExtendedState(Frame.NORMAL);
}
    
    private void initComponents() {//GEN-BEGIN:initComponents
		// <editor-fold defaultstate="collapsed" desc="Generated Code">
                okButton = new javax.swing.JButton();
                tips = new javax.swing.JCheckBox();
                helpTitle = new javax.swing.JLabel();
                jScrollPane1 = new javax.swing.JScrollPane();
                helpContents = new javax.swing.JTextArea();

                setTitle("Hints & Tips");
                // Always on top so hints stay visible over the other application windows.
                setAlwaysOnTop(true);

                okButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/accept.png")));
                okButton.setText("Ok");
                okButton.setBorderPainted(false);
                okButton.setContentAreaFilled(false);
                okButton.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        okButtonActionPerformed(evt);
                    }
                });

                tips.setText("Show Help & Tips");
                tips.setContentAreaFilled(false);
                tips.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        tipsActionPerformed(evt);
                    }
                });

                helpTitle.setFont(new java.awt.Font("Arial", 1, 14));
                helpTitle.setText("Welcome To LyteRAD");

                jScrollPane1.setBorder(javax.swing.BorderFactory.createEtchedBorder());
                // Both scroll bars are switched off, so text longer than the 20-column, 5-row area
                // is cut off rather than scrollable.
                jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
                jScrollPane1.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);

                helpContents.setColumns(20);
                // Read-only; the text changes only through updateText.
                helpContents.setEditable(false);
                helpContents.setFont(new java.awt.Font("Verdana", 0, 12));
                helpContents.setRows(5);
                helpContents.setMargin(new java.awt.Insets(5, 5, 1, 1));
                jScrollPane1.setViewportView(helpContents);

                javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
                getContentPane().setLayout(layout);
                layout.setHorizontalGroup(
                    layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 429, Short.MAX_VALUE)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(tips)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 255, Short.MAX_VALUE)
                                .addComponent(okButton))
                            .addComponent(helpTitle))
                        .addContainerGap())
                );
                layout.setVerticalGroup(
                    layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(helpTitle)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 88, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(tips)
                            .addComponent(okButton, javax.swing.GroupLayout.PREFERRED_SIZE, 24, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addContainerGap())
                );
                pack();
            }// </editor-fold>//GEN-END:initComponents
    
    /**
     * Only hides the window; the singleton stays alive and the next updateText shows it again.
     */
    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
    	this.setVisible( false );
    }//GEN-LAST:event_okButtonActionPerformed
    
    private void tipsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_tipsActionPerformed
    	// The new checkbox state goes to Config; when it is unchecked, the message tells the user
    	// where help tips can be switched back on.
    	Config.setHelpTips(tips.isSelected());
    	if(tips.isSelected() == false){
    		JOptionPane.showMessageDialog(this,
    				"You can re-enable Help Tips from \"Tools & Settings\" in the \"Home Screen\"");
    	}
    }//GEN-LAST:event_tipsActionPerformed
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JTextArea helpContents;
    private javax.swing.JLabel helpTitle;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JButton okButton;
    private javax.swing.JCheckBox tips;
    // End of variables declaration//GEN-END:variables
    
    
}
