/*
 * Provides the column editor of a table wizard. A two-column JTable shows a name and a type label
 * for each column. The Vector data holds one Element for each committed row, and a blank input row
 * always follows those rows. The panel listens to its own table model. tableChanged turns edits
 * into Elements, drops duplicates by removing their row, and refreshes the primary-key combo from
 * data. Choosing the Link type opens a Chooser. The Chooser's notify callback stores the linked
 * table and field in linkData. getSelection rebuilds MetaData from data and the selected key
 * index.
 */
package com.beltevex.lyteRAD.ui.wizards;

import com.beltevex.lyteRAD.BadMetadataException;
import com.beltevex.lyteRAD.DatabaseException;
import com.beltevex.lyteRAD.Element;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.ui.Chooser;
import com.beltevex.lyteRAD.ui.ComponentNotifier;
import com.beltevex.lyteRAD.ui.NotifyEvent;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Acts as its own table model listener and as the ComponentNotifier that a Chooser reports back
 * to.
 */
public class ColumnPanel extends JPanel implements TableModelListener,ComponentNotifier {
    
    /** table meta data to be shown */
    private MetaData metaData;
    
    /** elements entered in the table, one per row */
    private Vector data;
    
    /**
     * Maps a row position (Integer) to a Vector holding the linked table name and then the linked
     * field name.
     */
    private Hashtable linkData;
    
    /**
     * Set by addEmptyRow before it appends the blank row. tableChanged reads it so that the insert
     * event from that same append adds no second blank row.
     */
    private boolean hasEmptyRow = true;
    
    /**
     * The Chooser window opened for a Link column. notify hides it and reads its selection, so
     * notify depends on collectColDetails having set it.
     */
    private JFrame chooserFrame;
    /**
     * Row of the Link element that is waiting for a chooser answer. notify uses it as the linkData
     * key.
     */
    private int elementPos;
    
    /** data type codes, in the same order as fieldTypes */
    private static byte[] dataTypes = {
        1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11
    };
    
    /**
     * Index i is the label for code dataTypes[i], so code c shows as fieldTypes[c - 1]. For
     * example, code 6 shows as "Link". Label lookups scan this array from the start until they
     * find a match.
     */
    private static String[] fieldTypes = {
        "Numeric", "Decimal", "Text", "Boolean",
        "Date", "Link", "Trigger","Auto Increment","Large Text","Multi Item",
        "Small Image"
    };
    
    /**
     * Creates new form ColumnPanel
     */
    public ColumnPanel() {
        // initComponents must run first, because init casts and fills the model and column editor
        // it creates. The listener is added only after init, so the loaded rows and the first
        // blank row never reach tableChanged.
        initComponents();
        init();
        DefaultTableModel tableModel = (DefaultTableModel)jTableMetaData.getModel();
        tableModel.addTableModelListener(this);
    }
    
    /**
     * Builds the widgets with placeholder items and a 4x4 placeholder model. init and
     * populateKeyColumns later replace that content.
     */
    private void initComponents() {

        jLabelPKey = new JLabel();
        jComboBoxKey = new JComboBox();
        jScrollPane = new JScrollPane();
        jTableMetaData = new JTable();

        setOpaque(false);

        jLabelPKey.setText("Primary Key");

        jComboBoxKey.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        jTableMetaData.setModel(new DefaultTableModel(
            new Object[][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String[] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jScrollPane.setViewportView(jTableMetaData);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(134, Short.MAX_VALUE)
                .addComponent(jLabelPKey)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jComboBoxKey, GroupLayout.PREFERRED_SIZE, 141, GroupLayout.PREFERRED_SIZE))
            .addComponent(jScrollPane, GroupLayout.DEFAULT_SIZE, 342, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jScrollPane, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jComboBoxKey, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelPKey))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }                        

    /**
     * Seeds the table with the dummy table's columns minus the three deleted ones, and fills data
     * in the same row order. A BadMetadataException is logged, and the panel keeps whatever rows
     * were filled before the failure.
     */
    private void init(){
        try {				
            data = new Vector();

            //get a unique metadata object
            Table dummyTable = Table.getDummyTable();
            metaData = new MetaData(dummyTable.metaData);

            metaData.deleteColumn("Male");
            metaData.deleteColumn("Worth");
            metaData.deleteColumn("Picture");

            DefaultTableModel tableModel = (DefaultTableModel)jTableMetaData.getModel();
            Element element;
            // Leaves exactly two columns: name at index 0 and type label at index 1.
            tableModel.setColumnCount(2);

            TableColumn tableColumn = jTableMetaData.getColumnModel().getColumn(1);

            TableColumnModel tableColumnModel = jTableMetaData.getColumnModel();
            tableColumnModel.getColumn(0).setHeaderValue("Name");
            tableColumnModel.getColumn(1).setHeaderValue("Type");

            JComboBox jComboDatatype = new JComboBox();
            jComboDatatype.setVisible(true);

            // The editor combo leaves out Trigger and Multi Item, so the user cannot pick them.
            // Loaded rows with those codes still display them through fieldTypes.
            for (int i = 0; i < fieldTypes.length; i++) {
                if (!fieldTypes[i].equalsIgnoreCase("Trigger") && !fieldTypes[i].equalsIgnoreCase("Multi Item"))
                    jComboDatatype.addItem(fieldTypes[i]);
            }
            tableColumn.setCellEditor(new DefaultCellEditor(jComboDatatype));

            // Sizes the model to the column count so that each setValueAt below writes into a row
            // that already exists.
            tableModel.setRowCount(metaData.getNumColumns());

            data = new Vector();
            for (int i = 0; i < metaData.getNumColumns(); i++) {
                element = metaData.getElement(i);
                data.add(i, element);
                tableModel.setValueAt(element.getName(), i, 0);

                //get the type of column description.
                byte dataType = element.getType();
                // Codes must lie in 1..11. For example, code 3 maps to fieldTypes[2], which is
                // "Text".
                tableModel.setValueAt(fieldTypes[dataType - 1], i, 1);
            }

            // After this call, the blank row's index equals data.size(). tableChanged uses that to
            // tell the input row from committed rows.
            addEmptyRow();
            populateKeyColumns();
        } catch (BadMetadataException ex) {
            Logger.getLogger(ColumnPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Only stores the reference. The table rows and data are left as they are.
     */
    public void setSelection(MetaData metaData) {
        this.metaData = metaData;
    }
    
    /**
     * Builds a new MetaData from data in row order. The key is the combo's selected index, which
     * matches the element position because populateKeyColumns adds names in data order. Exceptions
     * are printed, and the partly filled object is still returned.
     */
    public MetaData getSelection() {
        metaData = new MetaData();
        try {
            for (int i = 0; i < data.size(); i++) {
                Element element = (Element)data.get(i);
                metaData.add(element.getName(), element.getType());
            }
            metaData.setKey(jComboBoxKey.getSelectedIndex());
        } catch (BadMetadataException ex) {
            ex.printStackTrace();
        } catch (DatabaseException ex) {
            ex.printStackTrace();
        }
        return metaData;
    }
    
    /**
     * Add an empty row to the table to accept further
     * input from the user.
     */
    public void addEmptyRow() {
        // The flag is set before addRow. The insert event that addRow fires then reaches
        // tableChanged with an empty name and hasEmptyRow true, so tableChanged only refreshes the
        // key combo.
        hasEmptyRow = true;
        DefaultTableModel tblModel = (DefaultTableModel)jTableMetaData.getModel();
        Object[] rowData = new Object[2];
        rowData[0] = new String("");
        // The blank row starts as "Numeric", the first label, which maps to code 1.
        rowData[1] = new String("Numeric");
        tblModel.addRow(rowData);
    }
    
    /**
     * Delete events are ignored because every row removal comes from this method, and this method
     * updates data itself. An event at or past data.size() concerns the blank input row. Any other
     * event concerns committed rows.
     */
    public void tableChanged(TableModelEvent e) {
        if (e.getType() == TableModelEvent.DELETE) {
            return;
        }
        Element element;
        String colName, colType;
        int pos;
        
        int firstRow = e.getFirstRow();
        int lastRow = e.getLastRow();
        DefaultTableModel tblModel = (DefaultTableModel)jTableMetaData.getModel();
        // data holds only committed rows, so an index at or past its size can only be the trailing
        // blank row.
        if (lastRow >= data.size()) {
            //the last row, add if a name has been entered
            colName = (String)jTableMetaData.getValueAt(lastRow, 0);
            // If hasEmptyRow is true and the name is empty, nothing is added. This is the case for
            // the insert event from addEmptyRow itself.
            if (!hasEmptyRow || !colName.isEmpty()) {
                // A new blank row is appended first. The row just typed then becomes the committed
                // row at lastRow, and the new blank row sits at index lastRow + 1.
                addEmptyRow();
                if (!colName.isEmpty()) {
                    colType = (String)jTableMetaData.getValueAt(lastRow, 1);
                    
                    // Maps the label to its position. For example, "Numeric" gives 0 and then code
                    // 1, and "Link" gives 5 and then code 6. The label must be one of fieldTypes.
                    // The combo editor only offers such labels.
                    for (pos = 0; !fieldTypes[pos].equalsIgnoreCase(colType); pos++);
                    
                    element = new Element(colName, dataTypes[pos]);
                    // contains compares with Element.equals. A duplicate has its typed row
                    // removed, and the blank row appended above moves up into that index.
                    if (!data.contains(element)){
                        data.add(lastRow, element);
                        collectColDetails(lastRow, element);
                    } else {
                        tblModel.removeRow(lastRow);
                    }
                }
            }
        } else {
            //modified existing row
            for (int i = firstRow; i <= lastRow; i++) {
                colName = (String)jTableMetaData.getValueAt(i, 0);
                
                // Clearing a name deletes both the element and its row, as long as lastRow does
                // not go past data.size().
                if (colName.isEmpty()) {
                    if (lastRow <= data.size()) {
                        //empty value
                        data.remove(i);
                        tblModel.removeRow(i);
                    }
                } else {
                    colType = (String)jTableMetaData.getValueAt(i, 1);
                    
                    for (pos = 0; !fieldTypes[pos].equalsIgnoreCase(colType); pos++);
                    
                    element = new Element(colName, dataTypes[pos]);
                    // The old element is taken out before the duplicate check so it is not
                    // compared with itself; if the edited row matches another element, it stays
                    // out of data and its row is removed.
                    data.remove(i);
                    if (!data.contains(element)){
                        data.ensureCapacity(i+1);
                        data.add(i, element);
                        // Runs again on every edit, so changing a row's type to Link also opens
                        // the chooser.
                        collectColDetails(i,element);
                    } else {
                        tblModel.removeRow(i);
                    }
                }
            }
        }
        // Runs after every event that is not a delete, including the ignored blank-row insert.
        // Each run resets the key selection to the first element.
        populateKeyColumns();
    }
    
    /**
     * Refills the key combo with element names in data order. Combo index i therefore names data
     * element i, which getSelection relies on.
     */
    public void populateKeyColumns() {
        jComboBoxKey.removeAllItems();
        for (int i = 0; i < data.size(); i++) {
            jComboBoxKey.addItem(((Element)data.get(i)).getName());
        }
        // The first entry is selected only when data holds at least one element.
        if (data.size() > 0)
            jComboBoxKey.setSelectedIndex(0);
    }
    
    
    /*
     * Collects further details for an element the user has just entered.
     * For link fields a chooser is shown to select the linked table.
     */
    public void collectColDetails(int pos, Element element) {
        
        // Only code 6 triggers extra input; that is "Link", at fieldTypes[5]. Other types need
        // nothing more here.
        switch (element.getType()) {
            case 6:
                // show the chooser to select linked field
                chooserFrame = new Chooser(this, Chooser.STORETYPE);
                chooserFrame.setAlwaysOnTop(true);
                chooserFrame.setVisible(true);
                // remember the element we need to update
                elementPos = pos;
                break;
                
        }
    }
    
    /**
     * All four are created in initComponents and replaced nowhere else.
     */
    private JComboBox jComboBoxKey;
    private JLabel jLabelPKey;
    private JScrollPane jScrollPane;
    private JTable jTableMetaData;
    
    /** service which processes notification events */
    public void notify(NotifyEvent evt, HashMap args) {
        chooserFrame.setVisible(false);
        if (evt == NotifyEvent.SELECTED) {
            String linkTableName = ((Chooser)chooserFrame).getSelected();
            if (null !=linkTableName){
                DefaultTableModel tableModel = (DefaultTableModel)jTableMetaData.getModel();
                Table linkDb = Table.getHandle(linkTableName);
                int num = linkDb.metaData.getNumColumns();
                String[] availableLinkfields = new String[num];
                for (int i=0; i<num; i++)
                    availableLinkfields[i] = linkDb.metaData.getElement(i).getName();
                // Offers the linked table's column names as choices. showInputDialog returns null
                // on cancel, and that null is stored as the field name.
                String linkFieldName = (String)JOptionPane.showInputDialog(
                        this.getParent(),
                        "Link Field name?",
                        "Customized Dialog",
                        JOptionPane.PLAIN_MESSAGE,
                        null,
                        availableLinkfields,
                        null);
                // remember all the details of this link
                if (linkData == null)
                    linkData = new Hashtable();
                // Entry order is fixed: index 0 is the table name and index 1 is the field name.
                Vector linkInfo = new Vector();
                linkInfo.add(linkTableName); // table name
                linkInfo.add(linkFieldName); // field name
                // linkData is created on the first link selection and keeps one entry per link
                // row.
                linkData.put(new Integer(elementPos), linkInfo);
            }
        }
    }
}
