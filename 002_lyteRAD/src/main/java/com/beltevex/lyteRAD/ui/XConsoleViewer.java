/*
 * Shows the progress and messages of a task in a small window and reports the outcome when the
 * user confirms. Messages accumulate in a buffer that is copied whole into the text area on each
 * print, and error marks the run as failed. OK stays disabled until complete is called; pressing
 * it notifies the registered notifier with COMPLETE or ERRORS, then closes the window.
 */
package com.beltevex.lyteRAD.ui;

import javax.swing.JFrame;

public class XConsoleViewer extends JFrame {

    /**
     * Holds all text shown so far. Each print replaces the text area's content with it, so
     * anything typed into the area is lost on the next print.
     */
    StringBuffer consoleMessages;
    ComponentNotifier notifier;
    /**
     * Starts true and only error clears it; nothing sets it back.
     */
    boolean noErrors = true;

    /**
     * Creates new form XConsoleViewer
     */
    public XConsoleViewer() {
        initComponents();
        getContentPane().setBackground(Theme.layer1);
        progressBar.setBackground(Theme.layer1);
        consoleMessages = new StringBuffer();
        UiUtils.centerWindow(this);
        // OK starts disabled, so the notifier cannot be told anything before complete has run.
        okButton.setEnabled(false);
    }

    /**
     * Optional; without a notifier, OK just closes the window.
     */
    public void setNotifier(ComponentNotifier notifier) {
        this.notifier = notifier;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        messageArea = new javax.swing.JTextArea();
        okButton = new javax.swing.JButton();
        progressBar = new javax.swing.JLabel();

        // The window's own close button disposes it without notifying; only OK reports the result.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        messageArea.setColumns(20);
        messageArea.setRows(5);
        jScrollPane1.setViewportView(messageArea);

        okButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/accept.png")));
        okButton.setText("Ok");
        okButton.setBorderPainted(false);
        okButton.setContentAreaFilled(false);
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        progressBar.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        progressBar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/loader.gif")));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 289, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(progressBar)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(okButton)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 113, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addComponent(progressBar, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(okButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        pack();
    }

    /**
     * Picks COMPLETE or ERRORS from noErrors, then disposes the window whether or not a notifier
     * is set.
     */
    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
        if (notifier != null) {
            if (noErrors) {
                notifier.notify(NotifyEvent.COMPLETE, null);
            } else {
                notifier.notify(NotifyEvent.ERRORS, null);
            }
        }
        dispose();
    }

    /**
     * Appends without a line break and resets the whole text area, so each call copies the entire
     * buffer.
     */
    public void print(String message) {
        consoleMessages.append(message);
        messageArea.setText(consoleMessages.toString());
    }

    public void println(String message) {
        consoleMessages.append(message).append("\n");
        messageArea.setText(consoleMessages.toString());
    }

    /**
     * Marks the run as failed, which changes both complete's final line and the event that OK
     * sends.
     */
    public void error(String message) {
        noErrors = false;
        println("ERROR:" + message);
    }

    /**
     * Disables the loader label, writes a final status line chosen by noErrors and enables OK.
     */
    public void complete() {
        progressBar.setEnabled(false);
        if (noErrors) {
            println("Complete ...");
        } else {
            println("Complete with ERRORS!");
        }

        okButton.setEnabled(true);
    }

    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextArea messageArea;
    private javax.swing.JButton okButton;
    private javax.swing.JLabel progressBar;
}
