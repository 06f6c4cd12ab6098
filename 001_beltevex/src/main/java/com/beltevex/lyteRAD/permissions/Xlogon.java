/*
 * Lays out a user name field and a password field above OK and Cancel buttons. The panel adds no
 * listeners of its own: the embedding code reaches the buttons through the two getters, reads the
 * entries through getUserName and getPassword, and resets the panel with clearFields.
 */
package com.beltevex.lyteRAD.permissions;

import com.beltevex.lyteRAD.ui.Theme;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The login panel: user name, password, OK and Cancel. Its owner listens to the two buttons.
 */
public class Xlogon extends JPanel {

    private JTextField userName = new JTextField(15);
    private JPasswordField password = new JPasswordField(15);
    private JButton okButton = new JButton("OK");
    private JButton cancelButton = new JButton("Cancel");

    public Xlogon() {
        super(new BorderLayout());
        setBackground(Theme.background);
        JPanel fields = new JPanel(new GridLayout(2, 2, 5, 5));
        fields.setOpaque(false);
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        fields.add(new JLabel("User Name"));
        fields.add(userName);
        fields.add(new JLabel("Password"));
        fields.add(password);
        JPanel buttons = new JPanel();
        buttons.setOpaque(false);
        buttons.add(okButton);
        buttons.add(cancelButton);
        add(fields, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
    }

    public JButton getOkButton() {
        return okButton;
    }

    public JButton getCancelButton() {
        return cancelButton;
    }

    public String getUserName() {
        // The name is trimmed but the password is not, so spaces at either end of a password
        // count.
        return userName.getText().trim();
    }

    public String getPassword() {
        // JPasswordField returns a char array, which is copied into a new String for the caller.
        return new String(password.getPassword());
    }

    /**
     * Blanks both fields so the panel can be used again for another attempt.
     */
    public void clearFields() {
        userName.setText("");
        password.setText("");
    }
}
