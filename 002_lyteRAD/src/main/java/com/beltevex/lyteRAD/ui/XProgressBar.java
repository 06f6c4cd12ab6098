/*
 * Shows a small, always-on-top, centred window with a bar that callers advance by reporting byte
 * counts to readBytes, which turns the running total into a percentage of max.
 */
package com.beltevex.lyteRAD.ui;

import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JProgressBar;

public class XProgressBar extends JFrame {

    public static byte NETWORKREAD = 0;
    float min, max, currValue;
    
    private JProgressBar progressBar;
    
    public XProgressBar(long min, long max, byte type) {
        // The window ignores the close button, so it stays until the code that created it disposes
        // of it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        currValue = 0;
        this.min = min;
        this.max = max;
        
        UI ui = new UI(getContentPane());
        progressBar = new JProgressBar();
        // The bar always runs from 0 to 100, and readBytes maps the byte total onto that range.
        progressBar.setMaximum(100);
        progressBar.setValue(0);
        ui.add(progressBar, 3, 1);
        getContentPane().setBackground(Theme.background);
        progressBar.setBackground(Theme.background);
        setSize(200, 65);
        setVisible(true);
        
        setAlwaysOnTop(true);
        UiUtils.centerWindow(this);
    }
    
    /**
     * Adds numRead to the running total and shows total / max * 100 as a whole percentage.
     * Example: with max 2000 and 500 bytes read in all, the bar shows 25. The percentage uses only
     * max, so min has no effect on it.
     */
    public void readBytes(int numRead) {
        currValue += numRead;
        progressBar.setValue((int) ((currValue / max) * 100));
        progressBar.repaint();
        getContentPane().repaint();
    }
    
    private void initComponents() {

        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setUndecorated(true);


        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 247, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 54, Short.MAX_VALUE)
        );

        pack();
    }

}
