/*
 * A TableModelListener for a two-column Name/Type JTable that keeps the Vector data of Element
 * objects in step with the rows. It always leaves a blank trailing row for entering a new column.
 * For a Link-type column it opens a Chooser to pick a table, then asks which of that table's
 * fields to link. The class also serves as the ComponentNotifier that the Chooser calls back, and
 * it records link choices in linkData keyed by row index. The initial rows come from the metadata
 * of Table.getDummyTable.
 */
package com.beltevex.lyteRAD.ui.wizards;

import com.beltevex.lyteRAD.Element;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.ui.Chooser;
import com.beltevex.lyteRAD.ui.ComponentNotifier;
import com.beltevex.lyteRAD.ui.NotifyEvent;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class colTableListner implements TableModelListener, ComponentNotifier {

    JTable table;
    Vector data;
    Hashtable linkData;
    Hashtable triggerData;
    Hashtable complexData;
    Boolean hasEmptyRow = true;
    private JFrame chooserFrame;
    private JFrame tableWizFrame;
    /**
     * The codes run 1 to 11 in label order, so code c has label fieldTypes[c - 1]; init relies on
     * this. For example, code 8 gives index 7, "Auto Increment".
     */
    private static byte dataTypes[] = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
    private static String fieldTypes[] = {"Numeric", "Decimal", "Text", "Boolean", "Date", "Link", "Trigger", "Auto Increment", "Large Text", "Multi Item", "Small Image"};
    /**
     * Records which kind of detail prompt is open, so notify knows how to treat the chooser's
     * answer; only LINK is acted on there.
     */
    private int lastEvt;
    private static final int LINK = 0;
    private static final int TRIGGER = 1;
    private static final int COMPLEX = 2;
    private static final int NONE = -1;
    private int elementPos; //holds the column clicked in last event 

    public colTableListner(JTable tbl, JFrame tblWiz) {
	this.table = tbl;
	this.tableWizFrame = tblWiz;
	data = new Vector();
	init();
    }

    /**
     * Adding the row fires an INSERT event; tableChanged sees a blank name past the end of data
     * with hasEmptyRow set, and leaves it alone.
     */
    public void addEmptyRow() {
	hasEmptyRow = true;
	DefaultTableModel tblModel = (DefaultTableModel) table.getModel();
	Object rowData[] = new Object[2];
	//adding an empty String
	rowData[0] = new String("");
	rowData[1] = new String("Numeric");
	tblModel.addRow(rowData);
    }

    public void tableChanged(TableModelEvent e) {
	// Deletions are ignored, including the removeRow call further down, so data is not changed a
	// second time for the same row.
	if (e.getType() == TableModelEvent.DELETE) {
	    return;
	}
	int firstRow = e.getFirstRow();
	int lastRow = e.getLastRow();
	DefaultTableModel tblModel = (DefaultTableModel) table.getModel();
	// A row at or past data.size() is the blank entry row. Typing a name there appends a new blank
	// row and adds the element at that index. For example, with 3 elements, typing "age" in row 3
	// adds row 4 and stores the element at data index 3.
	if (lastRow >= data.size()) {
	    String colName = (String) table.getValueAt(lastRow, 0);
	    if ((hasEmptyRow && colName.isEmpty())) {
		//do nothing
	    } else {
		addEmptyRow();
		if (!colName.isEmpty()) {
		    String colType = (String) table.getValueAt(lastRow, 1);
		    int pos = 0;
		    // Case-insensitive label search with no upper bound; it relies on the Type cell always
		    // holding one of fieldTypes, which the combo editor supplies.
		    while (!fieldTypes[pos].equalsIgnoreCase(colType)) {
			pos++;
		    }
		    Element element = new Element(colName, dataTypes[pos]);
		    // If an equal element is already in data, it is not added and no detail prompt opens.
		    if (!data.contains(element)) {
			data.add(lastRow, element);
			collectColDetails(lastRow, element);
		    }
		}
	    }
	} else {
	    // For edited existing rows, a cleared name removes the row from both the model and data;
	    // otherwise the element is rebuilt from the current name and type.
	    for (int i = firstRow; i <= lastRow; i++) {
		String colName = (String) table.getValueAt(i, 0);
		if (colName.isEmpty()) {
		    if (lastRow <= data.size()) {
			data.remove(i);
			tblModel.removeRow(i);
		    }
		} else {
		    String colType = (String) table.getValueAt(i, 1);
		    int pos = 0;
		    while (!fieldTypes[pos].equalsIgnoreCase(colType)) {
			pos++;
		    }
		    Element element = new Element(colName, dataTypes[pos]);
		    // Removing and re-adding replaces the element at the same index. Because
		    // collectColDetails runs again, changing a type to Link reopens the chooser.
		    data.remove(i);
		    if (!data.contains(element)) {
			data.ensureCapacity(i + 1);
			data.add(i, element);
			collectColDetails(i, element);
		    }
		}
	    }
	}
    }

    public Vector getData() {
	return data;
    }

    private void init() {
	Table dummyTable = Table.getDummyTable();
	DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
	tableModel.setColumnCount(2);
	TableColumn tableColumn = table.getColumnModel().getColumn(1);
	TableColumnModel tableColumnModel = table.getColumnModel();
	//set the name of the columns of the table.	
	tableColumnModel.getColumn(0).setHeaderValue("Name");
	tableColumnModel.getColumn(1).setHeaderValue("Type");
	final JComboBox jComboDatatype = new javax.swing.JComboBox();
	jComboDatatype.setVisible(true);
	for (int i = 0; i < fieldTypes.length; i++) {
	    jComboDatatype.addItem(fieldTypes[i]);
	}
	tableColumn.setCellEditor(new DefaultCellEditor(jComboDatatype));
	// Sizes the model to the dummy table's column count before the loop fills in names and type
	// labels.
	tableModel.setRowCount(dummyTable.metaData.getNumColumns());
	data = new Vector();
	for (int i = 0; i < dummyTable.metaData.getNumColumns(); i++) {
	    Element element = dummyTable.metaData.getElement(i);
	    //add the column to the data vector
	    data.add(i, element);
	    tableModel.setValueAt(element.getName(), i, 0);
	    byte dataType;
	    dataType = element.getType();
	    // Uses the code minus one as the label index, following the layout of dataTypes.
	    tableModel.setValueAt(fieldTypes[dataType - 1], i, 1);
	}
	addEmptyRow();
    }

    //method to popUP new column details if needed
    public void collectColDetails(int pos, Element element) {
	// Link (6) creates a Chooser with this object as its notifier, lowers the wizard's
	// always-on-top so the chooser shows above it, and remembers the row for notify. Trigger only
	// records the event kind. Multi item (10) shows the chooser frame that was last created.
	switch (element.getType()) {
	    case 6: // link
		tableWizFrame.setAlwaysOnTop(false);
		chooserFrame = new Chooser(this, Chooser.STORETYPE);
		chooserFrame.setAlwaysOnTop(true);
		chooserFrame.setVisible(true);
		lastEvt = LINK;
		elementPos = pos;
		break;
	    case 7: // trigger
		lastEvt = TRIGGER;
		break;
	    case 10: // multi item
		tableWizFrame.setAlwaysOnTop(false);
		chooserFrame.setAlwaysOnTop(true);
		chooserFrame.setVisible(true);
		lastEvt = COMPLEX;
	    default:
		break;
	}
    }

    /**
     * Every callback hides the chooser and puts the wizard back on top. Only a SELECTED event
     * during a LINK prompt with a chosen table records anything; any other event just closes the
     * prompt.
     */
    public void notify(NotifyEvent evt, HashMap args) {
	chooserFrame.setVisible(false);
	tableWizFrame.setAlwaysOnTop(true);
	if (evt == NotifyEvent.SELECTED) {
	    switch (lastEvt) {
		case LINK:
		    String linkTableName = ((Chooser) chooserFrame).getSelected();
		    if (null != linkTableName) {
			DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
			Table linkDb = Table.getHandle(linkTableName);
			// The linked table's column names become the choices offered in the field dialog.
			int num = linkDb.metaData.getNumColumns();
			String availableLinkfields[] = new String[num];
			//creating the list of avilable Link Fields
			for (int i = 0; i < num; i++) {
			    availableLinkfields[i] = linkDb.metaData.getElement(i).getName();
			}
			String linkFieldName = (String) JOptionPane.showInputDialog(tableWizFrame.getParent(),
				"Link Field name?", "Customized Dialog",
				JOptionPane.PLAIN_MESSAGE, null, availableLinkfields, null);
			// The table is created on the first link and keeps every link. It maps the
			// row index to [table name, field name]. The field name is null if the dialog was
			// cancelled.
			if (linkData == null) {
			    linkData = new Hashtable();
			}
			Vector linkInfo = new Vector();
			linkInfo.add(linkTableName);
			linkInfo.add(linkFieldName);
			linkData.put(new Integer(elementPos), linkInfo);
		    }
		    break;
	    }
	}
    }

    /**
     * Returns null until the first link is recorded.
     */
    public Hashtable getLinkData() {
	return linkData;
    }
}
