/*
 * Builds a small frame with port and handle fields and Cancel and Start buttons. Start checks only
 * that the port reads as a number. It then sends SYNCSERVERSETTINGS to the container, and the
 * values stay in this frame for getPortNo and getHandle. Start does not dispose the frame itself,
 * while Cancel disposes it without notifying anyone.
 */
package com.beltevex.lyteRAD.pro.server;

import com.beltevex.lyteRAD.ui.ComponentNotifier;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.Theme;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for the port and handle of the mobile sync server. Start tells the container, which then
 * reads them back and starts the server.
 */
public class XSyncServerSettings extends JFrame {

    private JTextField portField;
    private JTextField handleField;

    public XSyncServerSettings(final ComponentNotifier container, int port, String handle) {
        super("Mobile Sync Server");
        // Three rows of two cells, filled left to right: a label and its field twice, then Cancel
        // and Start.
        JPanel panel = new JPanel(new GridLayout(3, 2, 5, 5));
        panel.setBackground(Theme.layer1);
        portField = new JTextField(String.valueOf(port));
        // A null handle shows as "/".
        handleField = new JTextField(handle == null ? "/" : handle);
        JButton startButton = new JButton("Start");
        JButton cancelButton = new JButton("Cancel");
        panel.add(new JLabel("Port"));
        panel.add(portField);
        panel.add(new JLabel("Handle"));
        panel.add(handleField);
        panel.add(cancelButton);
        panel.add(startButton);
        startButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Only text that fails to parse, or a negative number, is rejected here; any other
                // integer passes.
                if (getPortNo() < 0) {
                    JOptionPane.showMessageDialog(XSyncServerSettings.this, "Enter a port number.");
                    return;
                }
                // The event carries no data, so the receiver reads the values through this frame's
                // getters.
                container.notify(NotifyEvent.SYNCSERVERSETTINGS, null);
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        getContentPane().add(panel);
        pack();
        setLocationRelativeTo(null);
    }

    public int getPortNo() {
        try {
            return Integer.parseInt(portField.getText().trim());
        } catch (NumberFormatException ex) {
            // -1 marks an unreadable port, which the Start handler turns into a prompt.
            return -1;
        }
    }

    public String getHandle() {
        String handle = handleField.getText().trim();
        // Adds a missing leading slash: "sync" becomes "/sync", and an empty field becomes "/".
        return handle.startsWith("/") ? handle : "/" + handle;
    }
}
