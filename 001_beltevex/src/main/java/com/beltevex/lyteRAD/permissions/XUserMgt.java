/*
 * Edits the user list kept by Config.permissions in one window. Selecting a user in the list on
 * the left loads that user into the form, and the New, Save and Delete buttons clear the form,
 * write the user or remove it. After each successful save or delete, populate reloads the user
 * list and the role choices from Config.permissions and clearFields empties the form, so the
 * window shows the stored state and not leftover edits. showUser always blanks the password box,
 * so a stored password is never shown.
 */
package com.beltevex.lyteRAD.permissions;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.ui.Theme;
import com.beltevex.lyteRAD.ui.UiUtils;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Window for adding, changing and deleting the users of an application, kept by
 * Config.permissions. A blank password on a change keeps the stored one.
 */
public class XUserMgt extends JFrame {

    private DefaultListModel userModel = new DefaultListModel();
    private JList userList = new JList(userModel);
    private JTextField nickName = new JTextField(15);
    private JComboBox role = new JComboBox();
    private JTextField firstName = new JTextField(15);
    private JTextField lastName = new JTextField(15);
    private JTextField email = new JTextField(15);
    private JTextField phone = new JTextField(15);
    private JPasswordField password = new JPasswordField(15);

    public XUserMgt() {
        super("Manage Users");
        initComponents();
        populate();
        UiUtils.centerWindow(this);
    }

    /**
     * Rebuilds the list and the role box from scratch each time. Clearing them first stops
     * repeated calls from adding duplicate entries.
     */
    private void populate() {
        userModel.clear();
        LinkedList users = Config.permissions.getUsers();
        for (int i = 0; i < users.size(); i++) {
            userModel.addElement(users.get(i));
        }
        role.removeAllItems();
        LinkedList roles = Config.permissions.getRoles();
        for (int i = 0; i < roles.size(); i++) {
            role.addItem(roles.get(i));
        }
    }

    /**
     * The password box is blanked here, so a later Save sends an empty password unless the user
     * types a new one.
     */
    private void showUser(User user) {
        nickName.setText(user.getNickName());
        role.setSelectedItem(user.getRole());
        firstName.setText(user.getFirstName());
        lastName.setText(user.getLastName());
        email.setText(user.getEmail());
        phone.setText(user.getPhone());
        password.setText("");
    }

    private void clearFields() {
        // A User with empty strings and a null role resets every field. setSelectedItem(null)
        // leaves the role box with no selection, so Save refuses until a role is picked.
        showUser(new User("", null, "", "", "", "", ""));
        // The selection is cleared after the fields are reset. The list listener then sees a null
        // selected value and does not load a user back over the blank form.
        userList.clearSelection();
    }

    /**
     * Adds the user, or changes it when the nick name exists. A new user needs a password.
     */
    void saveUser() {
        String name = nickName.getText().trim();
        String pass = new String(password.getPassword());
        // Three checks: the trimmed nick name is not blank, a role is selected, and a password is
        // given unless the name already exists. For example, an empty password with nick name
        // "ann" passes only when getUser("ann") returns a user, which makes the save a change.
        if (name.isEmpty() || role.getSelectedItem() == null || (pass.isEmpty() && Config.permissions.getUser(name) == null)) {
            JOptionPane.showMessageDialog(this, "A user needs a name, a role and a password");
            return;
        }
        try {
            // A new User is built from every field and passed on. Whether it is added or replaced
            // is decided by Config.permissions.upDateUser.
            Config.permissions.upDateUser(new User(name, role.getSelectedItem().toString(), firstName.getText(), lastName.getText(), email.getText(), phone.getText(), pass));
        } catch (Exception ex) {
            // On failure the method returns before populate and clearFields, so the form keeps
            // what was typed and can be corrected and saved again.
            Logger.error(this, "error saving user " + name, ex);
            JOptionPane.showMessageDialog(this, "Could not save user " + name);
            return;
        }
        populate();
        clearFields();
    }

    void deleteUser() {
        // Delete works on the list selection, not on the nick name in the form, so a name that is
        // typed but not selected is not removed.
        if (userList.getSelectedValue() == null) {
            JOptionPane.showMessageDialog(this, "Select a user to delete");
            return;
        }
        Config.permissions.deleteUser(userList.getSelectedValue().toString());
        populate();
        clearFields();
    }

    private JButton button(String text, ActionListener listener) {
        JButton button = new JButton(text);
        button.addActionListener(listener);
        return button;
    }

    private void initComponents() {
        userList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // The user is loaded only once the selection settles, not on every intermediate
                // event. The null check skips the event fired when clearFields empties the
                // selection.
                if (!e.getValueIsAdjusting() && userList.getSelectedValue() != null) {
                    showUser(Config.permissions.getUser(userList.getSelectedValue().toString()));
                }
            }
        });
        userList.setFixedCellWidth(120);
        JScrollPane users = new JScrollPane(userList);
        users.setBorder(BorderFactory.createTitledBorder("Users"));

        // Zero rows with two columns lets the grid add one row for each label and field pair.
        JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
        fields.setBackground(Theme.background);
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        String[] labels = {"Nick Name", "Role", "First Name", "Last Name", "Email", "Phone", "Password"};
        // labels and comps are paired by index. A new field must go into both arrays at the same
        // position.
        java.awt.Component[] comps = {nickName, role, firstName, lastName, email, phone, password};
        for (int i = 0; i < labels.length; i++) {
            fields.add(new JLabel(labels[i]));
            fields.add(comps[i]);
        }

        JPanel buttons = new JPanel();
        buttons.setBackground(Theme.layer1);
        buttons.add(button("New", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                clearFields();
            }
        }));
        buttons.add(button("Save", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveUser();
            }
        }));
        buttons.add(button("Delete", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteUser();
            }
        }));
        buttons.add(button("Close", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Hides and disposes the frame. Form edits that were not saved are dropped.
                setVisible(false);
                dispose();
            }
        }));

        getContentPane().add(users, BorderLayout.WEST);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
    }
}
