/*
 * Lets the user pick or create a workspace. showWindow refills the list from the directories on
 * disk and preselects the current workspace. A double-click, Open, and Create (once it has made
 * the workspace) all end in selectWorkspace, which sends the name to the launcher in an args map
 * and hides the frame. The list model is shared by populateList, the JList and the duplicate check
 * in Create.
 */
package com.beltevex.lyteRAD.ui;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.utils.Utils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * Lists the workspaces under LSHOME/applications, opens the chosen one or creates a new one, and
 * tells Xlaunch (WRKSPACESELECTED with WORKSPACE) so that it switches to it.
 */
public class XWorkspaceChooser extends JFrame {

    /**
     * Launcher that receives the selection through updateStatus.
     */
    private Xlaunch xl;
    /**
     * Model behind the list: rebuilt on each showWindow, and also searched by Create to reject a
     * name already listed.
     */
    private DefaultListModel listModel = new DefaultListModel();
    private JList wrkspaceList;
    private JTextField newName;
    private JButton openButton;
    private JButton createButton;
    private JButton cancelButton;

    /**
     * The list is filled in showWindow, not here, so directories added between openings still
     * appear.
     */
    public XWorkspaceChooser(Xlaunch xl) {
        this.xl = xl;
        initComponents();
        getContentPane().setBackground(Theme.background);
        UiUtils.centerWindow(this);
    }

    public void showWindow() {
        // The list is filled before the frame is shown, so it matches the disk at the moment of
        // opening.
        populateList();
        UiUtils.centerWindow(this);
        setVisible(true);
    }

    private void populateList() {
        // Cleared first; otherwise each showing would append the same names again.
        listModel.clear();
        Vector items = Utils.getDirsOnly(Config.LSHOME + File.separator + Config.applicationPath);
        for (int i = 0; i < items.size(); i++) {
            listModel.addElement(items.get(i));
        }
        // When the current workspace is not among the directories, nothing is selected and Open
        // does nothing until the user picks a row.
        wrkspaceList.setSelectedValue(Table.getWorkspace(), true);
    }

    private void initComponents() {
        setTitle("Workspaces");
        // Hiding rather than disposing lets the same instance be shown again through showWindow.
        setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        setAlwaysOnTop(true);

        JLabel titleText = new JLabel("Choose a Workspace");
        titleText.setFont(new Font("Arial", Font.BOLD, 18));
        titleText.setOpaque(true);
        titleText.setBackground(Theme.DARKBG);
        titleText.setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));

        wrkspaceList = new JList(listModel);
        wrkspaceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        wrkspaceList.setFont(ZebraJList.regularFont);
        wrkspaceList.setCellRenderer(new ZebraJList());
        wrkspaceList.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {
                // A double-click goes through the Open handler; the null event is fine because
                // that handler never reads it.
                if (evt.getClickCount() == 2) {
                    openButtonActionPerformed(null);
                }
            }
        });
        JScrollPane listScroll = new JScrollPane(wrkspaceList);

        newName = new JTextField(14);
        createButton = new JButton("Create");
        createButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                createButtonActionPerformed(evt);
            }
        });
        JPanel createPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        createPanel.setOpaque(false);
        createPanel.add(new JLabel("New Workspace"));
        createPanel.add(newName);
        createPanel.add(createButton);

        cancelButton = new JButton("Cancel", new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/cancel.png")));
        cancelButton.setBorderPainted(false);
        cancelButton.setContentAreaFilled(false);
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // Cancel only hides, with no notice, so the launcher keeps its current workspace.
                setVisible(false);
            }
        });
        openButton = new JButton("Open", new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/accept.png")));
        openButton.setBorderPainted(false);
        openButton.setContentAreaFilled(false);
        openButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                openButtonActionPerformed(evt);
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.setOpaque(false);
        buttons.add(cancelButton);
        buttons.add(openButton);

        JPanel south = new JPanel(new BorderLayout());
        south.setOpaque(false);
        south.add(createPanel, BorderLayout.NORTH);
        south.add(buttons, BorderLayout.SOUTH);

        getContentPane().setLayout(new BorderLayout(6, 6));
        getContentPane().add(titleText, BorderLayout.NORTH);
        getContentPane().add(listScroll, BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        setSize(380, 330);
    }

    private void openButtonActionPerformed(ActionEvent evt) {
        // With no row selected, Open is a no-op.
        if (wrkspaceList.getSelectedValue() != null) {
            selectWorkspace(wrkspaceList.getSelectedValue().toString());
        }
    }

    private void createButtonActionPerformed(ActionEvent evt) {
        // Trimmed so that "  sales " is treated as "sales"; an empty or blank name is ignored
        // without a message.
        String name = newName.getText().trim();
        if (name.isEmpty()) {
            return;
        }
        // The check uses equals on the listed names, so only an exact match counts: "Sales" passes
        // when "sales" is listed.
        if (listModel.contains(name)) {
            JOptionPane.showMessageDialog(this, "Workspace " + name + " already exists");
            return;
        }
        Logger.info(this, "Creating workspace " + name);
        Utils.createWorkSpaceIfEmpty(name, true);
        // The field is cleared so the next opening starts empty.
        newName.setText("");
        // The new workspace is selected at once, which also hides the chooser.
        selectWorkspace(name);
    }

    private void selectWorkspace(String workspace) {
        // The launcher reads the chosen name under the WORKSPACE key.
        HashMap args = new HashMap();
        args.put("WORKSPACE", workspace);
        xl.updateStatus(NotifyEvent.WRKSPACESELECTED, args);
        // The frame is hidden only after the launcher has been told.
        setVisible(false);
    }
}
