/*
 * Lets the user pick what a field links to as a foreign key: a column of an existing table, with
 * an optional display column, or a new table created on the spot with a single column named after
 * the field. The chosen table, column and display column are stored in fields and read through
 * getters once the ComponentNotifier gets SELECTED; CANCELLED is sent on Cancel or when no
 * new-table name is entered. The frame never hides or disposes itself and only reports through the
 * notifier. Given a LinkElement, it runs in edit mode: the new-table option is disabled, the
 * current link is preselected, and on Ok the element is updated in place, with hasChanges
 * recording whether anything differed. The table list comes from the files in the store directory
 * or from the SQL table list, depending on Config's database type.
 */
package com.beltevex.lyteRAD.ui;

import com.beltevex.lyteRAD.BadMetadataException;
import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Element;
import com.beltevex.lyteRAD.LinkElement;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.TableFactory;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.LayoutStyle;

public class XLinkWizard extends JFrame {

    /**
     * Receives CANCELLED or SELECTED; it is the only way this frame reports a result.
     */
    ComponentNotifier notifier;
    /**
     * Index of the table whose columns are loaded into the column lists. -1 means none, so the
     * first selection always loads columns.
     */
    int currentTable = -1;
    private String linkItemName;

    /**
     * Results read through the getters. They start empty and keep their previous values if Ok is
     * pressed with nothing selected.
     */
    private String selectedTablename = "";
    private String selectedColumnname = "";
    /**
     * null means the display column is the same as the linked column.
     */
    private String displayColumnname = null;

    /**
     * Non-null only in edit mode; Ok writes the new link straight into this element.
     */
    private LinkElement elementToBeEdited = null;

    /**
     * Set only in edit mode, when Ok finds that the table, the field or the display field differs
     * from the element's values.
     */
    private boolean hasChanges = false;

    public boolean hasChanges() {
        return hasChanges;

    }

    public XLinkWizard(ComponentNotifier notifier, String linkItemName) {
        this.notifier = notifier;
        // initComponents must run first because initUI fills and configures the widgets it
        // creates.
        initComponents();
        initUI(linkItemName, null);
    }

    public XLinkWizard(ComponentNotifier notifier, LinkElement le) {
        this.notifier = notifier;
        initComponents();
        // le must not be null: its name is read here and it switches the wizard into edit mode.
        initUI(le.getName(), le);

    }
  

    public void initUI(String linkItemName, LinkElement elementToBeEdited) {
        
        this.elementToBeEdited = elementToBeEdited;

        this.setTitle("Create Link");
        field.setText(linkItemName);
        // Grouping the radio buttons makes selecting one deselect the other; existingTable's
        // listener reacts to both changes.
        buttonGroup1.add(newTable);
        buttonGroup1.add(existingTable);
        if(elementToBeEdited != null) {
            // Editing an existing link cannot create a new table, so only the existing-table path
            // stays available.
            newTable.setEnabled(false);
            existingTable.setSelected(true);
        }

        linkPane.setBackground(Theme.background);
        this.getContentPane().setBackground(Theme.layer1);


        UiUtils.centerWindow(this);

        this.linkItemName = linkItemName;

        if (Config.getDbType() == Config.LYTESTORE) {
            File root = new File(Config.getStorePath());
            // listFiles returns null when the path is not a readable directory; then no tables are
            // listed and the wizard falls back to the new-table option below.
            File[] list = root.listFiles();

            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    // Each regular file in the store directory is taken as one table name, and
                    // subdirectories are skipped.
                    if (list[i].isFile()) {
                        // The first item added to the empty combo becomes selected and fires an
                        // item event, so the first table's columns are loaded through
                        // tableListItemStateChanged.
                        tableList.addItem(list[i].getName());
                    }
                }
            }
        } else if (Config.getDbType() == Config.SQLDB) {
            // A table implementation with no name is created here only to get the list of tables.
            Table dummy = TableFactory.createTableImpl();
            ArrayList<String> tables = dummy.getTableList();
            for(int i = 0; i < tables.size(); i++) {
                tableList.addItem(tables.get(i));
            }
        }

        if(elementToBeEdited != null) {
            // Selecting the link table fires the item listener, which reloads the column lists;
            // the column and display choices below can only match after that reload.
            tableList.setSelectedItem(elementToBeEdited.getLinkTable());
            columnList.setSelectedItem(elementToBeEdited.getLinkField());
            if(elementToBeEdited.getDisplayField() != null)
                displayColumn.setSelectedItem(elementToBeEdited.getDisplayField());
            else
                displayColumn.setSelectedIndex(0);
        }
        // With no tables to choose from, only the new-table path is usable. Selecting newTable
        // deselects existingTable through the group, and its listener then disables the selectors
        // as well.
        if (tableList.getItemCount() <= 0) {
            tableList.setEnabled(false);
            columnList.setEnabled(false);
            existingTable.setEnabled(false);
            newTable.setSelected(true);
        }

    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        buttonGroup1 = new ButtonGroup();
        linkPane = new JPanel();
        existingTable = new JRadioButton();
        newTable = new JRadioButton();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        tableList = new JComboBox<String>();
        columnList = new JComboBox<Object>();
        jLabel3 = new JLabel();
        displayColumn = new JComboBox<String>();
        field = new JLabel();
        jLabel5 = new JLabel();
        cancelButton = new JButton();
        okButton = new JButton();

        // 0 is DO_NOTHING_ON_CLOSE, so the window's close button does nothing and only Cancel or
        // Ok report back.
        setDefaultCloseOperation(0);
        setAlwaysOnTop(true);
        setResizable(false);

        linkPane.setBorder(BorderFactory.createTitledBorder("Create a Link (fkey)"));

        // Existing table is the default choice, so the selectors start enabled.
        existingTable.setSelected(true);
        existingTable.setText("An existing table");
        existingTable.setContentAreaFilled(false);
        existingTable.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                existingTableItemStateChanged(evt);
            }
        });

        newTable.setText("A new table");
        newTable.setContentAreaFilled(false);

        jLabel1.setText("Link to table");

        jLabel2.setText("Linked Column");

        tableList.setBorder(BorderFactory.createEtchedBorder());
        tableList.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                tableListItemStateChanged(evt);
            }
        });

        columnList.setBorder(BorderFactory.createEtchedBorder());

        jLabel3.setText("Display Column");

        // Starts with only the placeholder entry; the real columns are added when a table is
        // selected.
        displayColumn.setModel(new DefaultComboBoxModel<String>(new String[] { "Same as linked column" }));
        displayColumn.setBorder(BorderFactory.createEtchedBorder());

        field.setBackground(new Color(0, 0, 102));
        field.setFont(new Font("Arial", 1, 14)); // NOI18N
        field.setText("Field");

        jLabel5.setText("Should link to");

        GroupLayout linkPaneLayout = new GroupLayout(linkPane);
        linkPane.setLayout(linkPaneLayout);
        linkPaneLayout.setHorizontalGroup(
            linkPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(linkPaneLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(linkPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(field)
                    .addGroup(linkPaneLayout.createSequentialGroup()
                        .addComponent(jLabel5)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(existingTable)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(newTable))
                    .addGroup(linkPaneLayout.createSequentialGroup()
                        .addGroup(linkPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel3)
                            .addComponent(jLabel2)
                            .addComponent(jLabel1))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(linkPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(tableList, GroupLayout.Alignment.TRAILING, 0, 183, 32767)
                            .addComponent(columnList, GroupLayout.Alignment.TRAILING, 0, 183, 32767)
                            .addComponent(displayColumn, 0, 183, 32767))))
                .addContainerGap())
        );
        linkPaneLayout.setVerticalGroup(
            linkPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(linkPaneLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(field)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(linkPaneLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(existingTable)
                    .addComponent(newTable))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(linkPaneLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(tableList, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(linkPaneLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(columnList, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(linkPaneLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(displayColumn, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, 32767))
        );

        cancelButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/cancel.png"))); // NOI18N
        cancelButton.setText("Cancel");
        cancelButton.setBorderPainted(false);
        cancelButton.setContentAreaFilled(false);
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        okButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/accept.png"))); // NOI18N
        okButton.setText("Ok");
        okButton.setBorderPainted(false);
        okButton.setContentAreaFilled(false);
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(linkPane, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(cancelButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(okButton)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(linkPane, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(okButton)
                    .addComponent(cancelButton))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>

    private void existingTableItemStateChanged(ItemEvent evt) {
        // The three selectors only matter for the existing-table choice, so they follow that
        // button's state.
        if (existingTable.isSelected()) {
            tableList.setEnabled(true);
            columnList.setEnabled(true);
            displayColumn.setEnabled(true);
        } else {
            tableList.setEnabled(false);
            columnList.setEnabled(false);
            displayColumn.setEnabled(false);
        }
    }

    private void tableListItemStateChanged(ItemEvent evt) {
        // The combo fires two events on a change, one for the old item and one for the new, and
        // the model already holds the new selection for both. The first event reloads the lists
        // and sets currentTable; the index check then turns the second into a no-op.
        String tabname = tableList.getSelectedItem().toString();

        if (currentTable == tableList.getSelectedIndex()) {
            return;
        }

        columnList.removeAllItems();
        displayColumn.removeAllItems();
        // The placeholder is added back at index 0, because Ok treats index 0 as "no display
        // field".
        displayColumn.addItem("Same as linked column");

        // If no handle is found, the column list stays empty and the display list holds only the
        // placeholder.
        Table table = Table.getHandle(tabname);
        if (table != null) {
            MetaData md = table.metaData;
            for (int i = 0; i < md.getNumColumns(); i++) {
                Element ele = md.getElement(i);
                columnList.addItem(ele.getName());
                displayColumn.addItem(ele.getName());
            }
        }

        currentTable = tableList.getSelectedIndex();
    }

    private void cancelButtonActionPerformed(ActionEvent evt) {
        // Only notifies the listener; the frame stays open and no result fields change.
        notifier.notify(NotifyEvent.CANCELLED, null);
    }

    /**
     * Holds a valid result only after SELECTED has been sent.
     */
    public String getTableName() {
        return selectedTablename;
    }

    public String getColumnName() {
        return selectedColumnname;
    }

    public String getDisplayField() {
        return displayColumnname;
    }

    private void okButtonActionPerformed(ActionEvent evt) {

        // The new-table branch creates and names a table, then links to its only column.
        if (newTable.isSelected()) {

            try {
                // The dialog is prefilled with the field name and returns null when cancelled;
                // null or an empty name cancels the whole wizard.
                String tablename = JOptionPane.showInputDialog(this, "New table name?", linkItemName);
                if (tablename == null || tablename.isEmpty()) {
                    notifier.notify(NotifyEvent.CANCELLED, null);
                    return;
                }

                MetaData md = new MetaData();
                // The new table gets one column with the same name as the field being linked, so
                // the linked column is the field name.
                md.add(linkItemName, (byte) 3);
                byte dbtype = com.beltevex.lyteRAD.Config.getDbType();
                Table db = null;

                // only store-backed tables are saved explicitly
                if (dbtype == com.beltevex.lyteRAD.Config.SQLDB) {
                    // For SQL tables the returned table is not kept, so db stays null and save is
                    // skipped.
                    TableFactory.createTableImpl(tablename, md);
                } else if (dbtype == com.beltevex.lyteRAD.Config.LYTESTORE) {
                    db = TableFactory.createTableImpl(tablename, md);
                }
                if (db != null) {
                    db.save();
                }

                selectedTablename = tablename;
                selectedColumnname = linkItemName;
                // A new table has no separate display column.
                displayColumnname = null;

            } catch (BadMetadataException ex) {
                // On bad metadata the error is logged and the method returns without notifying, so
                // the wizard stays open with no result sent.
                Logger.error(this, "error creating link", ex);
                return;
            }

        } else {
            // If nothing is selected in either list, the previous result values are kept.
            if (tableList.getSelectedIndex() >= 0 && columnList.getSelectedIndex() >= 0) {
                selectedTablename = tableList.getSelectedItem().toString();
                selectedColumnname = columnList.getSelectedItem().toString();
                // Index 0 is the placeholder. For example, picking "name" at index 2 gives
                // displayColumnname = "name", while index 0 gives null.
                if (displayColumn.getSelectedIndex() > 0) {
                    displayColumnname = displayColumn.getSelectedItem().toString();
                } else {
                    displayColumnname = null;
                }
            }


            // In edit mode, each difference is written into the element and marks hasChanges.
            if(elementToBeEdited != null) {
                if (!elementToBeEdited.getLinkTable().equals(selectedTablename)) {
                    hasChanges = true;
                    elementToBeEdited.setLinkTable(selectedTablename);
                }
                if (!elementToBeEdited.getLinkField().equals(selectedColumnname)) {
                    hasChanges = true;
                    elementToBeEdited.setLinkField(selectedColumnname);
                }
                // Counts as a change when a display field is added (null becomes "name"), removed
                // ("name" becomes null) or replaced ("name" becomes "code"). Both null, or equal
                // strings, is not a change.
                if ((elementToBeEdited.getDisplayField() == null && displayColumnname != null) || (elementToBeEdited.getDisplayField() != null && displayColumnname == null) || ((elementToBeEdited.getDisplayField() != null && displayColumnname != null) && (!elementToBeEdited.getDisplayField().equals(displayColumnname)))) {
                    hasChanges = true;
                }
                // Written unconditionally; when nothing differs, the value is simply the same
                // again.
                elementToBeEdited.setDisplayField(displayColumnname);
            }
        }

        // SELECTED is sent for both the new-table and the existing-table path; the listener then
        // reads the getters and hasChanges.
        notifier.notify(NotifyEvent.SELECTED, null);
    }

    private ButtonGroup buttonGroup1;
    private JButton cancelButton;
    /**
     * The fields use raw JComboBox types, while initComponents creates them as JComboBox<String>
     * and JComboBox<Object>.
     */
    private JComboBox columnList;
    private JComboBox displayColumn;
    private JRadioButton existingTable;
    private JLabel field;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel5;
    private JPanel linkPane;
    private JRadioButton newTable;
    private JButton okButton;
    private JComboBox tableList;
}
