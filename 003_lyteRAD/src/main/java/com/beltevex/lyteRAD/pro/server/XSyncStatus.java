/*
 * Builds a fixed-size status window for a SyncServer. The server's address is on top, a message
 * line is in the middle, and a button at the bottom sends STOPSYNCSERVER to the server. setMessage
 * and setButtonTitle change the texts, and refresh revalidates and repaints the frame.
 */
package com.beltevex.lyteRAD.pro.server;

import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.Theme;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Shows what the sync server is doing; its button stops the server.
 */
public class XSyncStatus extends JFrame {

    private JLabel message;
    private JButton button;

    public XSyncStatus(final SyncServer server) {
        super("Mobile Sync " + server.getIPAddress());
        getContentPane().setBackground(Theme.layer1);
        message = new JLabel(" ", JLabel.CENTER);
        button = new JButton("Cancel");
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The button only notifies the server; it does not close this window.
                server.notify(NotifyEvent.STOPSYNCSERVER, null);
            }
        });
        getContentPane().add(new JLabel(server.getIPAddress(), JLabel.CENTER), BorderLayout.NORTH);
        getContentPane().add(message, BorderLayout.CENTER);
        getContentPane().add(button, BorderLayout.SOUTH);
        setSize(320, 140);
        setLocationRelativeTo(null);
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    public void setButtonTitle(String title) {
        button.setText(title);
    }

    /**
     * Call after changing the texts so that the layout and drawing catch up.
     */
    public void refresh() {
        validate();
        repaint();
    }
}
