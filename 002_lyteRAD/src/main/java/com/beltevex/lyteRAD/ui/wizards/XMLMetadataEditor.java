/*
 * A Swing frame that shows each column of a given MetaData as a table row (name, field type label,
 * Yes/No import flag) and lets the user change the type and the import flag. On OK it builds a new
 * MetaData from the rows marked Yes, plus a map from each new column name to a source column name,
 * then sends NEWMETADATA to the ComponentNotifier; Cancel sends CANCELLED. The notification
 * carries no data, so the listener reads the results back through getNewMetaData, getColumnMap and
 * getSrcDateFormat. noMDEdits and reuseExistingMD only affect the result when called before OK is
 * pressed.
 */
package com.beltevex.lyteRAD.ui.wizards;

import com.beltevex.lyteRAD.BadMetadataException;
import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Element;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.ui.ComponentNotifier;
import com.beltevex.lyteRAD.ui.NotifyEvent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

public class XMLMetadataEditor extends javax.swing.JFrame {

    MetaData md;
    /**
     * dataTypes and fieldTypes are parallel: index i pairs a type code with its label. "Text"
     * appears at index 2 and at index 7, so codes 3 and 6 both display as "Text", and the reverse
     * lookup in getType turns "Text" back into 3.
     */
    private static byte dataTypes[] = {1, 2, 3, 4, 5, 8, 9, 6};
    private static String fieldTypes[] = {"Numeric", "Decimal", "Text",
	"Boolean", "Date", "Auto Increment", "Large Text", "Text"};
    private JTable table;
    private DefaultTableModel model;
    private ComponentNotifier notifier;
    private MetaData newMd;
    /**
     * Keyed by the new column name; the value is the original element name, or "column" plus the
     * row index when reuseExistingMD was called. It is replaced on every OK press and stays null
     * before the first one.
     */
    private HashMap columnMap;
    private String srcDateFormat;
    /**
     * fields is the editor of the DataType column, which is why noMDEdits disables it.
     */
    JComboBox fields, choices;
    private boolean reuseExistingMD = false;
    private javax.swing.JButton cancelButton;
    private javax.swing.JComboBox dateStr1;
    private javax.swing.JComboBox dateStr2;
    private javax.swing.JComboBox dateStr3;
    private javax.swing.JTextField delimiter1;
    private javax.swing.JTextField delimiter2;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JButton okButton;

    /** Creates new form XMLMetadataEditor */
    public XMLMetadataEditor(MetaData md, ComponentNotifier n) {
	// initComponents must run before init, because init puts the table into jScrollPane1 and uses
	// the date combos created there. It also ends with pack(), which gives getSize below a real
	// size.
	initComponents();
	notifier = n;
	this.md = md;
	init();
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	Dimension defaultDimension = this.getSize();

	// Centres the frame on the screen. For example, a 1280x800 screen and a 400x350 frame give x =
	// 440 and y = 225.
	this.setBounds((int) (screenSize.width - defaultDimension.getWidth()) / 2,
		(int) (screenSize.height - defaultDimension.getHeight()) / 2,
		(int) defaultDimension.getWidth(),
		(int) defaultDimension.getHeight());
    }

    /**
     * Disables the combo box used as the DataType cell editor, which is meant to keep the type
     * column from being edited.
     */
    public void noMDEdits() {
	fields.setEnabled(false);
    }

    /**
     * Returns only the first separator; the second one, delimiter2, is not included.
     */
    public String getSrcDateDelimiter() {
	return delimiter1.getText();
    }

    /**
     * Only affects later OK presses: from then on, columnMap values become "column" plus the row
     * index instead of the element name.
     */
    public void reuseExistingMD() {
	reuseExistingMD = true;
    }

    private void init() {
	table = new JTable();
	// The model starts with three columns and no rows; the loop below adds one row per metadata
	// element, in element order.
	model = new DefaultTableModel(0, 3);
	table.setGridColor(Color.LIGHT_GRAY);
	String columns[] = {"Name", "DataType", "Import"};
	String choiceStr[] = {"Yes", "No"};
	fields = new JComboBox(fieldTypes);
	choices = new JComboBox(choiceStr);

	model.setColumnIdentifiers(columns);
	table.setModel(model);

	/*
	 * Populating the table from the existing metadata
	 */
	for (int i = 0; i < md.getNumColumns(); i++) {
	    Vector row = new Vector();
	    Element element = md.getElement(i);
	    row.add(element.getName());
	    //convert to field type
	    int j;
	    // Linear search for the element's type code (the loop has an empty body). If the code is
	    // not found, j is clamped to the last index, so the row shows "Text"; code 6 also lands on
	    // index 7, "Text".
	    for (j = 0; j < dataTypes.length && dataTypes[j] != md.getElement(i).getType(); j++);
	    if (j >= dataTypes.length) {
		j = dataTypes.length - 1;
	    }
	    row.add(fieldTypes[j]);
	    //every column is imported by default
	    row.add("Yes");
	    model.addRow(row);
	}
	// Column 1 edits through the type combo and column 2 through the Yes/No combo, so these cells
	// only take values that getType and okButtonActionPerformed recognise.
	table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(fields));
	table.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(choices));
	jScrollPane1.setViewportView(table);

	// dateStr1 keeps its first item, "dd", so the default source format is "dd-mm-yyyy".
	dateStr2.setSelectedItem("mm");
	dateStr3.setSelectedItem("yyyy");
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
	jScrollPane1 = new javax.swing.JScrollPane();
	okButton = new javax.swing.JButton();
	cancelButton = new javax.swing.JButton();
	jLabel1 = new javax.swing.JLabel();
	dateStr1 = new javax.swing.JComboBox();
	delimiter1 = new javax.swing.JTextField();
	dateStr2 = new javax.swing.JComboBox();
	delimiter2 = new javax.swing.JTextField();
	dateStr3 = new javax.swing.JComboBox();

	// Closing the window exits the JVM and does not send CANCELLED to the notifier.
	setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

	// The icon is loaded from the classpath; if that resource is missing, getResource returns null
	// and the constructor fails.
	okButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/accept.png"))); // NOI18N
	okButton.setText("ok");
	okButton.setBorderPainted(false);
	okButton.setContentAreaFilled(false);
	okButton.addActionListener(new java.awt.event.ActionListener() {

	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		okButtonActionPerformed(evt);
	    }
	});

	cancelButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/cancel.png"))); // NOI18N
	cancelButton.setText("Cancel");
	cancelButton.setBorderPainted(false);
	cancelButton.setContentAreaFilled(false);
	cancelButton.addActionListener(new java.awt.event.ActionListener() {

	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		cancelButtonActionPerformed(evt);
	    }
	});

	jLabel1.setText("Date format in CSV/XML file :");

	dateStr1.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"dd", "mm", "yy", "yyyy"}));

	delimiter1.setFont(new java.awt.Font("Arial", 0, 14));
	delimiter1.setText("-");

	dateStr2.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"dd", "mm", "yy", "yyyy"}));

	delimiter2.setFont(new java.awt.Font("Arial", 0, 14));
	delimiter2.setText("-");

	dateStr3.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"dd", "mm", "yy", "yyyy"}));

	javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
	getContentPane().setLayout(layout);
	layout.setHorizontalGroup(
		layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING).addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 353, Short.MAX_VALUE).addGroup(layout.createSequentialGroup().addComponent(cancelButton).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 183, Short.MAX_VALUE).addComponent(okButton)).addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup().addComponent(jLabel1).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(dateStr1, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(delimiter1, javax.swing.GroupLayout.PREFERRED_SIZE, 17, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addComponent(dateStr2, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(delimiter2, javax.swing.GroupLayout.PREFERRED_SIZE, 18, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(dateStr3, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE))).addContainerGap()));

	/* link sizes as desired*/
	layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[]{cancelButton, okButton});
	// Gives the three date-part combos one common width, and the two delimiter fields another.
	layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[]{dateStr1, dateStr2, dateStr3});
	layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[]{delimiter1, delimiter2});

	layout.setVerticalGroup(
		layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap().addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jLabel1).addComponent(dateStr1, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(delimiter2, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(dateStr2, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(delimiter1, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(dateStr3, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)).addGap(18, 18, 18).addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(okButton).addComponent(cancelButton)).addContainerGap()));

	/* link sizes as desired */
	layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[]{dateStr1, dateStr2, dateStr3});
	layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[]{delimiter1, delimiter2});

	pack();
    }

    /**
     * Rebuilds newMd and columnMap from scratch on each press. stopCellEditing runs first so that
     * a cell still being edited is committed to the model before it is read. Table row i is
     * assumed to match md element i, which holds because rows are never added or removed here.
     */
    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
	newMd = new MetaData();
	columnMap = new HashMap();
	stopCellEditing();
	for (int i = 0; i < md.getNumColumns(); i++) {
	    //get all columns to be imported...
	    if (((String) model.getValueAt(i, 2)).equalsIgnoreCase("Yes")) {
		try {
		    Element element = md.getElement(i);
		    // With the SQLDB database type, column names are upper-cased in both the metadata and
		    // the map keys, so callers must look names up in upper case.
		    if (Config.getDbType() != Config.SQLDB) {
			newMd.add(((String) model.getValueAt(i, 0)), getType(((String) model.getValueAt(i, 1))));
			columnMap.put(((String) model.getValueAt(i, 0)), reuseExistingMD ? "column" + i : element.getName());
		    } else {
			newMd.add(((String) model.getValueAt(i, 0)).toUpperCase(), getType((String) model.getValueAt(i, 1)));
			columnMap.put(((String) model.getValueAt(i, 0)).toUpperCase(), reuseExistingMD ? "column" + i : element.getName());
		    }
		} catch (BadMetadataException ex) {
		    // A rejected column is logged and skipped; the other columns are still added and
		    // NEWMETADATA is still sent.
		    Logger.error(this, "error creating metadata", ex);
		}
	    }
	}
	Logger.debug(this, "New MD: " + newMd.toString());
	notifier.notify(NotifyEvent.NEWMETADATA, null);
    }

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
	notifier.notify(NotifyEvent.CANCELLED, null);
    }

    public MetaData getNewMetaData() {
	return newMd;
    }

    public String getSrcDateFormat() {
	// Joins the three parts with the two delimiters; for example "dd", "-", "mm", "/", "yyyy"
	// gives "dd-mm/yyyy".
	srcDateFormat = dateStr1.getSelectedItem().toString() + delimiter1.getText() + dateStr2.getSelectedItem().toString() + delimiter2.getText() + dateStr3.getSelectedItem().toString();
	return srcDateFormat;
    }

    public HashMap getColumnMap() {
	return columnMap;
    }

    /**
     * Reverse lookup from label to code; the first match wins, so "Text" gives 3, and an unknown
     * label gives -1.
     */
    private byte getType(String datatype) {
	byte type = -1;
	for (int i = 0; i < fieldTypes.length; i++) {
	    if (fieldTypes[i].equals(datatype)) {
		type = dataTypes[i];
		break;
	    }
	}
	return type;
    }

    /**
     * CellEdits triggered by open CellEditors that have not yet been given
     * a chance to stop editing are can result in a "null" string being
     * returned.
     * To avoid this case, lets stop the current editing.
     *
     */
    public boolean stopCellEditing() {
	// Looks up the editor of the column being edited, falling back to the table's default editor
	// for that column's class, and asks it to commit. Returns true when nothing is being edited,
	// and false if any exception is raised.
	try {
	    int column = table.getEditingColumn();

	    if (column > -1) {
		TableCellEditor cellEditor = table.getColumnModel().getColumn(column).getCellEditor();
		if (cellEditor == null) {
		    cellEditor = table.getDefaultEditor(table.getColumnClass(column));
		}
		if (cellEditor != null) {
		    cellEditor.stopCellEditing();
		}
	    }
	} catch (Exception e) {
	    return false;
	}
	return true;
    }
}
