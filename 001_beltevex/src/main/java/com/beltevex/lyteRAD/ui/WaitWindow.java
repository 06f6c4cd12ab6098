/*
 * Borderless, always-on-top frame holding one centered bold label that starts as "Processing . .
 * ." and whose text setMessage replaces; the constructor sizes and centers it, so callers only
 * show, hide or retitle it.
 */
package com.beltevex.lyteRAD.ui;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * The small undecorated "please wait" frame that UiUtils shows and hides around long tasks.
 */
public class WaitWindow extends JFrame {

    private JLabel message;

    public WaitWindow() {
        setUndecorated(true);
        setAlwaysOnTop(true);
        // The frame cannot take focus, so showing it leaves keyboard focus in the window behind.
        setFocusableWindowState(false);
        message = new JLabel("Processing . . .", SwingConstants.CENTER);
        message.setFont(new Font("Verdana", Font.BOLD, 12));
        message.setOpaque(true);
        message.setBackground(Theme.HEADERBACKGROUND);
        message.setBorder(BorderFactory.createEtchedBorder());
        getContentPane().add(message, BorderLayout.CENTER);
        setSize(220, 50);
        UiUtils.centerWindow(this);
    }

    public void setMessage(String text) {
        message.setText(text);
    }
}
