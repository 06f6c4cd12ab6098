/*
 * Shows one table's records as a scrollable list on the left, and the selected record as an HTML
 * form view on the right. render() reads the widget parameters and calls buildList(). buildList()
 * fills the list model and the listKeys map, and on its first pass it also fills the group combo.
 * The quick-find field and the group combo both replace the shared query q, then rebuild the list.
 * The flags initializing and buildingList stop the combo's own item events from starting a second
 * rebuild while one is running. Outside preview mode, a right-click popup on the record pane opens
 * the selected record in an editor.
 */
package com.beltevex.lyteRAD.ui.widgets;

import com.beltevex.lyteRAD.BadMetadataException;
import com.beltevex.lyteRAD.DatabaseException;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.query.Query;
import com.beltevex.lyteRAD.ui.Theme;
import com.beltevex.lyteRAD.ui.UiUtils;
import com.beltevex.lyteRAD.ui.ZebraJList;
import com.beltevex.lyteRAD.ui.application.XMenuItem;
import com.beltevex.lyteRAD.ui.forms.RichFormView;
import com.beltevex.lyteRAD.ui.hints.XHints;
import com.beltevex.lyteRAD.utils.RecordsIterator;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * A Scrollable list display including a rich view
 * A rich view is a form like view created using html with bindings to fields
 */
public class XListViewer extends AbstractWidget  implements MouseListener{

    private DefaultListModel listModel;
    private String tablename;
    private String displayTextCol;
    private String displayTextCol2;
    /**
     * Column whose distinct values fill the "Filter By" combo; buildList() matches each record's
     * value in this column against the chosen group.
     */
    private String groupBy;
    // record keys mapped by 1-based list position
    private HashMap listKeys;
    /**
     * Handle fetched again on every buildList() call; the selection and edit handlers use it to
     * load a record by its key.
     */
    private Table table;
    /**
     * Names of the columns searched by quick find; stays null until the first non-empty search
     * calls buildTextElements().
     */
    private ArrayList textElements;
    /**
     * Query applied to the records iterator in buildList(); null means every record is listed
     * unfiltered.
     */
    private Query q = null;

    private static final String DEFAULTMESSAGE = "<html><head></head><body><br><br><br><center><h1><font color=\"#cccccc\"><font face=\"arial\">Select an item in left panel.</font></font></h1></center></body></html>";
    /**
     * Always item 0 of the combo, meaning no group filter; buildList() treats a combo that holds
     * only this item as not yet populated with groups.
     */
    private static final String NONE = "All";
    /**
     * True until the first buildList() finishes, so combo events fired during setup are ignored.
     */
    private boolean initializing = true;
    /**
     * Set while the list or combo is being changed by code, so the combo listener and quick find
     * return early instead of rebuilding again.
     */
    private boolean buildingList = false;
    private JPopupMenu popup;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JList jList1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JTextField quickFind;
    private javax.swing.JButton quickFindButton;
    private javax.swing.JTextPane recordPane;
    private javax.swing.JComboBox selectedGroup;
    
    public XListViewer(boolean preview) {
        super(preview);
        initComponents();
        recordPane.setEditable(false);
        recordPane.setContentType("text/html");
        recordPane.setText(DEFAULTMESSAGE);
        listModel = new DefaultListModel();
        setBackground(Theme.background);
        jPanel1.setBackground(Theme.background);
        jList1.setModel(listModel);
        jList1.setFont(ZebraJList.regularFont);
        jList1.setCellRenderer(new ZebraJList());
        // Added before any group, so index 0 is always "All"; quick find relies on this when it
        // resets the combo with setSelectedIndex(0).
        selectedGroup.addItem(NONE);
        // The popup and the mouse listener exist only outside preview mode; the mouse handlers
        // assume popup is not null.
        if (!preview) {
            popup = new JPopupMenu();
            popup.setBackground(Theme.background);
            ActionListener menuListener = new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    editButtonActionPerformed(e);
                }
            };
            XMenuItem item;
            popup.add(item = new XMenuItem("Edit Record"));
            item.addActionListener(menuListener);
            popup.setLabel("Edit Record");
            recordPane.addMouseListener(this);
        }
    }

    public ImageIcon getLargeIcon() {
        return new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/tab_go.png"));
    }

    /**
     * Looks up the key stored for the selected row and opens that record in the editor. With no
     * selection the index is -1, and the lookup uses key 0, which is never stored, so the warning
     * dialog appears instead.
     */
    private void editButtonActionPerformed(ActionEvent evt) {
        int selection = jList1.getSelectedIndex();
        Object key = listKeys.get(new Integer(selection + 1));
        if (selection >= 0 && key != null) {
            Record rec = table.getRecord(key.toString());
            UiUtils.showRecordEditor(tablename, rec, true);
        } else {
            JOptionPane.showMessageDialog(this, "Select an entry before editing.");
        }
    }
    
    /** Creates the child components and lays them out.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        jList1 = new javax.swing.JList();
        jScrollPane2 = new javax.swing.JScrollPane();
        recordPane = new javax.swing.JTextPane();
        jPanel1 = new javax.swing.JPanel();
        quickFind = new javax.swing.JTextField();
        quickFindButton = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        selectedGroup = new javax.swing.JComboBox();

        jScrollPane1.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        jList1.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                jList1ValueChanged(evt);
            }
        });
        jScrollPane1.setViewportView(jList1);

        jScrollPane2.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        jScrollPane2.setViewportView(recordPane);

        quickFind.setToolTipText("Search for records by specifying a text fragment");
        quickFind.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        quickFind.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                quickFindActionPerformed(evt);
            }
        });

        quickFindButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/magnifier.png"))); // NOI18N
        quickFindButton.setText("Quick Find");
        quickFindButton.setToolTipText("Search for records by specifying a text fragment");
        quickFindButton.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        quickFindButton.setContentAreaFilled(false);
        quickFindButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                quickFindButtonActionPerformed(evt);
            }
        });

        jLabel1.setText("Filter By");

        selectedGroup.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        selectedGroup.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                selectedGroupItemStateChanged(evt);
            }
        });

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(selectedGroup, javax.swing.GroupLayout.PREFERRED_SIZE, 123, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 131, Short.MAX_VALUE)
                .addComponent(quickFind, javax.swing.GroupLayout.PREFERRED_SIZE, 163, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(quickFindButton, javax.swing.GroupLayout.PREFERRED_SIZE, 89, javax.swing.GroupLayout.PREFERRED_SIZE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(quickFindButton, javax.swing.GroupLayout.PREFERRED_SIZE, 19, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(quickFind, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel1)
                .addComponent(selectedGroup, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        jPanel1Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {quickFind, quickFindButton});

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jPanel1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 165, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 384, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 340, Short.MAX_VALUE)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 340, Short.MAX_VALUE))
                .addContainerGap())
        );
    }

    /**
     * Renders the newly selected record into the right pane through the table's RichFormView.
     */
    private void jList1ValueChanged(javax.swing.event.ListSelectionEvent evt) {
        int selection = jList1.getSelectedIndex();
        // Clearing the model in buildList() fires this with index -1, so the early return keeps
        // rebuilds from touching the pane.
        if (selection < 0) {
            return;
        }
        // List positions are 0-based but listKeys is 1-based, so row 0 reads key 1.
        Object key = listKeys.get(new Integer(selection + 1));
        if (key == null) {
            return;
        }
        Record rec = table.getRecord(key.toString());
        RichFormView rfv = RichFormView.getInstance(tablename);
        recordPane.setText(rfv.getRichView(rec, true).toString());
    }

    /**
     * Pressing Enter in the text field runs the same search as the button.
     */
    private void quickFindActionPerformed(java.awt.event.ActionEvent evt) {

        quickFindButtonActionPerformed(evt);
    }

    /**
     * Collects the columns whose metadata type code is 3, 6 or 9. In preview mode it does nothing,
     * so textElements stays null.
     */
    private void buildTextElements() {
        if (preview) {
            return;
        }
        textElements = new ArrayList();
        MetaData md = Table.getHandle(tablename).metaData;
        for (int i = 0; i < md.getNumColumns(); i++) {
            if (md.getElement(i).getType() == 3 ||
                    md.getElement(i).getType() == 6 ||
                    md.getElement(i).getType() == 9) {
                textElements.add(md.getElement(i).getName());
            }
        }
    }
    /**
     * Builds an OR query over the text columns from the trimmed find text and rebuilds the list.
     * An empty text clears the filter and lists all records.
     */
    private void quickFindButtonActionPerformed(java.awt.event.ActionEvent evt) {
        if (buildingList) {
            return;
        }
        q = new Query(tablename);
        // Resets the combo to "All" while buildingList is set, so the combo listener ignores the
        // change and does not start its own rebuild.
        buildingList = true;
        selectedGroup.setSelectedIndex(0);
        buildingList = false;
        try {
            q.setSortOn(displayTextCol);
            String findText = quickFind.getText();
            findText = findText.trim();
            // Empty search: q is reset to null, so buildList() lists every record, and the field
            // loses its highlight.
            if (findText == null || findText.isEmpty()) {
                quickFind.setBackground(Color.WHITE);
                q = null;
                buildList();
                return;
            }
            if (textElements == null) {
                buildTextElements();
            }
            // With no searchable columns the method returns without rebuilding the list or setting
            // the hint.
            if (textElements == null || textElements.size() <= 0) {
                return;
            }
            quickFind.setBackground(Theme.PALEYELLOW);
             // The wildcard is appended only on the first pass, so every column gets the same
             // pattern. For example, "smi" becomes "smi*" for every column, and OR_MODE makes a
             // record match when any one column matches.
             for (int i = 0; i < textElements.size(); i++) {
                 if (!findText.endsWith("*")) {
                     findText += "*";
                 }
                q.addQueryParameter(textElements.get(i).toString(), findText, '=', Table.getHandle(tablename).metaData.getColumnType(textElements.get(i).toString()), Query.OR_MODE);
             }
        } catch (BadMetadataException ex) {
            Logger.error(this, "error building query", ex);
        }
        buildList();
        recordPane.setText(DEFAULTMESSAGE);
        XHints.getInstance().updateText("Filter ON", "* You have enabled a text filter\n* Clear the \"Find Text\" box To view all records");
    }

    /**
     * Rebuilds the list for the chosen group. It is ignored during setup and while code is
     * changing the combo.
     */
    private void selectedGroupItemStateChanged(java.awt.event.ItemEvent evt) {
        if (initializing || buildingList) {
            return;
        }
        // Choosing a group clears any quick-find text. setText does not fire the field's action
        // listener, so no search runs.
        quickFind.setText("");
        Logger.debug(this, "Group Change");
        // Rebuilds only when groups have been loaded; a combo holding just "All" has nothing to
        // filter by.
        if (selectedGroup.getItemCount() > 1) {
            q = new Query(tablename);
            recordPane.setText(DEFAULTMESSAGE);
            buildList();
        }
    }

    @Override
    public String getDescription() {
        return "Displays records as a scrollable list";
    }

    @Override
    public String getName() {
        return "Record List Viewer";
    }

    /**
     * Reads the case-insensitive parameters TABLENAME, DISPLAYTEXTCOL, DISPLAYTEXTCOL2 and
     * GROUPBY, then builds the list. Parameters that are absent leave their field null.
     */
    @Override
    public void render() {
        Iterator itr = widgetParameters.listIterator();
        String tablename = null;
        String textCol = null, textCol2 = null;
        while (itr.hasNext()) {
            WidgetParameter param = (WidgetParameter) itr.next();
            Logger.debug(this, param.toString());
            if (param.getName().equalsIgnoreCase("TABLENAME")) {
                tablename = param.getValue().toString();
            } else if (param.getName().equalsIgnoreCase("DISPLAYTEXTCOL")) {
                textCol = param.getValue().toString();
            } else if (param.getName().equalsIgnoreCase("DISPLAYTEXTCOL2")) {
                textCol2 = param.getValue().toString();
            } else if (param.getName().equalsIgnoreCase("GROUPBY")) {
                groupBy = param.getValue().toString();
            }
        }
        this.tablename = tablename;
        displayTextCol = textCol;
        displayTextCol2 = textCol2;
        buildList();
    }

    /**
     * Refills the list model and listKeys from the table's records, filtered through q and the
     * selected group. On the first pass it also collects the group values into the combo. In
     * preview mode it only clears the list.
     */
    private void buildList() {
        // Blocks the combo listener while items are added below, and blocks quick find while the
        // list is rebuilt.
        buildingList = true;
        Logger.debug(this, "Building List");
        listModel.clear();
        if (preview == false) {
            int recCount = 0;
            listKeys = new HashMap();
            table = Table.getHandle(tablename);
            String keyCol = table.metaData.getKeyColName();
            RecordsIterator recsItr = table.getRecordsIterator();
            String group = selectedGroup.getSelectedItem().toString();
            // A real group is selected, so q is created if needed (sorted on the display column)
            // and grouped by the groupBy column.
            if (group.equals(NONE) == false) {
                try {
                    if (q == null) {
                        q = new Query(tablename);
                        q.setSortOn(displayTextCol);
                    }
                    q.setGroupBy(groupBy);
                } catch (BadMetadataException ex) {
                    Logger.error(this, "error setting filter", ex);
                }
            }
            // q may also come from quick find; the result of running it replaces the plain records
            // iterator.
            if (q != null) {
                recsItr = q.execute(recsItr).getResultsIterator();
            }
            boolean buildGroups = false;
            // The combo holds only "All" before the first build, so groups are collected just once
            // and are not added again on later rebuilds.
            if (selectedGroup.getItemCount() == 1) {
                buildGroups = true;
            }
            Object lastGroup = null;
            ArrayList groups = new ArrayList();
            while (recsItr.hasNext()) {
                Record rec = recsItr.next();
                try {
                    // Records whose group value differs from the selected combo text are left out
                    // of the list and get no key.
                    if (group.equals(NONE) == false && rec.get(groupBy).equals(group) == false) {
                        continue;
                    }
                    // The row text is both display columns joined by a space; a null value shows
                    // as "null" through string concatenation.
                    listModel.addElement(rec.get(displayTextCol) + " " + rec.get(displayTextCol2));
                    // Keys are numbered from 1, in step with the rows that are actually added, so
                    // row n-1 maps to key n.
                    listKeys.put(new Integer(++recCount), rec.get(keyCol));
                    if (buildGroups) {
                        // Consecutive records with the same group value skip the contains() scan.
                        // For example, groups A,A,B,A add A then B, and the last A is caught by
                        // contains().
                        if (lastGroup == null || lastGroup.equals(rec.get(groupBy)) == false) {
                            lastGroup = rec.get(groupBy);
                            if (groups.contains(lastGroup) == false) {
                                groups.add(lastGroup);
                            }
                        }
                    }
                } catch (DatabaseException ex) {
                    Logger.error(this, "Error creating records list", ex);
                }

            }
            // Adding items while buildingList is true keeps these additions from firing a rebuild.
            if (groups.size() > 0) {
                for (int i = 0; i < groups.size(); i++) {
                    selectedGroup.addItem(groups.get(i));
                }
            }
        }
        buildingList = false;
        // Cleared only after the first complete build, so later combo changes are handled.
        initializing = false;
    }

    public ImageIcon getIcon() {
        return new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/application_side_tree.png"));
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Both press and release are checked because the platform decides which event counts as
        // the popup trigger.
        if (e.isPopupTrigger()) {
            Point pt = recordPane.getMousePosition();
            popup.show(recordPane, pt.x, pt.y);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            Point pt = recordPane.getMousePosition();
            popup.show(recordPane, pt.x, pt.y);
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }
}
