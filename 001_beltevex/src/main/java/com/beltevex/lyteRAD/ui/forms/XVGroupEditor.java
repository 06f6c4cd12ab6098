/*
 * Builds or changes one group of fields. The constructor copies the designer's available names
 * into the left list and, for an existing group, its fields into the right one; >> and << move the
 * selected names between the two models. The color is held both as a hex string and as the color
 * button's background. OK and Cancel only call back into the designer and do not hide the window.
 * getVgroup is what turns the lists into the group, creating it when needed and returning dropped
 * fields to availableFields.
 */
package com.beltevex.lyteRAD.ui.forms;

import com.beltevex.lyteRAD.ui.Group;
import com.beltevex.lyteRAD.ui.Theme;
import com.beltevex.lyteRAD.ui.UI;
import com.beltevex.lyteRAD.ui.UiUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Editor for one visual group of a form: its name, color and the fields it holds. Fields are picked
 * from the designer's available fields; OK hands the group back through vGroupAdded, Cancel through
 * vGroupCancelled.
 */
public class XVGroupEditor extends JFrame {

    private XFormDesigner designer;
    /**
     * The designer's own vector: getVgroup adds fields back to it directly, while the lists work
     * on copies of its names.
     */
    private Vector availableFields;
    private Group group;
    /**
     * Hex color such as "#ffcc00", kept in step with the button by setBackColor.
     */
    private String backColor;
    /**
     * Models of the left and right lists; a move removes a name from one model and appends it to
     * the other.
     */
    private DefaultListModel available = new DefaultListModel();
    private DefaultListModel selected = new DefaultListModel();
    private JList availableList = new JList(available);
    private JList selectedList = new JList(selected);
    private JTextField groupName = new JTextField(15);
    private JButton colorButton = new JButton("Group Color");

    /**
     * A new group named name; color is the theme's next color, or null for white.
     */
    public XVGroupEditor(XFormDesigner designer, Vector availableFields, String name, String color) {
        // With no group passed, the name field stays editable, unlike for an existing group.
        this(designer, availableFields, null);
        groupName.setText(name);
        if (color != null) {
            // Without a color, the white set by the other constructor remains.
            setBackColor(color);
        }
    }

    public XVGroupEditor(XFormDesigner designer, Vector availableFields, Group group) {
        super("Visual Group");
        this.designer = designer;
        this.availableFields = availableFields;
        this.group = group;
        // The names are copied, so moving them changes only the list models until getVgroup runs.
        for (int i = 0; i < availableFields.size(); i++) {
            available.addElement(availableFields.get(i));
        }
        // White is set first so that a new group has a color before any override.
        setBackColor("#ffffff");
        if (group != null) {
            // The name of an existing group is kept, since the designer lists groups by name.
            groupName.setText(group.getGroupName());
            groupName.setEditable(false);
            for (int i = 0; i < group.groupFields.size(); i++) {
                selected.addElement(group.groupFields.get(i));
            }
            // The group's color must be a string Color.decode accepts, such as "#ffcc00", or the
            // decode throws NumberFormatException.
            setBackColor(group.backColor);
        }
        initComponents();
        UiUtils.centerWindow(this);
    }

    private void setBackColor(String color) {
        backColor = color;
        // Color.decode turns "#ffffff" into white for the button.
        colorButton.setBackground(Color.decode(color));
    }

    /**
     * The edited group, or a new one, holding the chosen fields in list order. Fields taken out of
     * an existing group go back to the available fields.
     */
    public Group getVgroup() {
        // A new group is built only on the first call; a later call updates the same object. Its
        // name is trimmed and used as the panel's titled border.
        if (group == null) {
            group = new Group();
            group.setGroupName(groupName.getText().trim());
            group.panel = new JPanel();
            group.panel.setOpaque(true);
            group.panel.setBorder(BorderFactory.createTitledBorder(group.getGroupName()));
            group.ui = new UI(group.panel);
            group.groupFields = new Vector<String>();
        }
        // Example: the group held a, b and c, and the right list now holds a and c, so b is added
        // to availableFields unless it is already there.
        for (int i = 0; i < group.groupFields.size(); i++) {
            if (!selected.contains(group.groupFields.get(i)) && !availableFields.contains(group.groupFields.get(i))) {
                availableFields.add(group.groupFields.get(i));
            }
        }
        // The fields are rebuilt from the right list, so their order follows that list.
        group.groupFields.clear();
        for (int i = 0; i < selected.size(); i++) {
            group.groupFields.add(selected.get(i));
        }
        group.setBackColor(backColor);
        return group;
    }

    private void move(JList from, DefaultListModel fromModel, DefaultListModel toModel) {
        // The selected names come in list order and are appended in that order to the end of the
        // target list.
        Object[] values = from.getSelectedValues();
        for (int i = 0; i < values.length; i++) {
            fromModel.removeElement(values[i]);
            toModel.addElement(values[i]);
        }
    }

    private void initComponents() {
        // A fixed cell width keeps both lists the same width, even when empty.
        availableList.setFixedCellWidth(150);
        selectedList.setFixedCellWidth(150);
        JButton add = new JButton(">>");
        JButton remove = new JButton("<<");
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        add.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                move(availableList, available, selected);
            }
        });
        remove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                move(selectedList, selected, available);
            }
        });
        colorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                Color c = JColorChooser.showDialog(XVGroupEditor.this, "Group Color", Color.decode(backColor));
                if (c != null) {
                    // The chosen color is stored in hex, e.g. Color(255,128,0) becomes "#ff8000".
                    setBackColor(String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue()));
                }
            }
        });
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The designer is only notified here; reading the group and closing the window are
                // left to the designer.
                designer.vGroupAdded();
            }
        });
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                designer.vGroupCancelled();
            }
        });

        JPanel top = new JPanel();
        top.setBackground(Theme.layer1);
        top.add(new JLabel("Group Name"));
        top.add(groupName);
        top.add(colorButton);

        // Two rows, one column: >> sits above <<.
        JPanel moveButtons = new JPanel(new GridLayout(2, 1));
        moveButtons.add(add);
        moveButtons.add(remove);

        JScrollPane availablePane = new JScrollPane(availableList);
        availablePane.setBorder(BorderFactory.createTitledBorder("Available Fields"));
        JScrollPane selectedPane = new JScrollPane(selectedList);
        selectedPane.setBorder(BorderFactory.createTitledBorder("Group Fields"));
        JPanel lists = new JPanel(new BorderLayout());
        lists.setBackground(Theme.background);
        lists.add(availablePane, BorderLayout.WEST);
        lists.add(moveButtons, BorderLayout.CENTER);
        lists.add(selectedPane, BorderLayout.EAST);

        JPanel bottom = new JPanel();
        bottom.setBackground(Theme.layer1);
        bottom.add(ok);
        bottom.add(cancel);

        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(lists, BorderLayout.CENTER);
        getContentPane().add(bottom, BorderLayout.SOUTH);
        pack();
    }
}
