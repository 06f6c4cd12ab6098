/*
 * Shows the records of one database table as an editable grid, with quick find, an advanced query
 * wizard, group-by, link expansion, row marking and a right-click record menu. initUI builds the
 * grid, the popup and the listeners; it runs from the table-name constructor, from the preview
 * constructor, or from render. After that, each change of query, grouping, expansion or marks goes
 * through refreshRows, which calls populateTable to run the current query and install a fresh
 * DefaultTableModel. Cell edits come back through tableChanged and are written to the Table, and
 * as an Observer of that Table the pane reloads whenever the Table reports a change.
 */
package com.beltevex.lyteRAD.ui.widgets;

import com.beltevex.lyteRAD.BadMetadataException;
import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.DatabaseException;
import com.beltevex.lyteRAD.Element;
import com.beltevex.lyteRAD.LinkElement;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.NULLOBJ;
import com.beltevex.lyteRAD.PrimaryKeyException;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.query.Query;
import com.beltevex.lyteRAD.ui.ComponentNotifier;
import com.beltevex.lyteRAD.ui.ImageEditor;
import com.beltevex.lyteRAD.ui.ImageJTable;
import com.beltevex.lyteRAD.ui.ImagePanel;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.TextReplaceWizard;
import com.beltevex.lyteRAD.ui.Theme;
import com.beltevex.lyteRAD.ui.UiUtils;
import com.beltevex.lyteRAD.ui.XQueryWizard;
import com.beltevex.lyteRAD.ui.XRichRecordViewer;
import com.beltevex.lyteRAD.ui.application.XAppFrame;
import com.beltevex.lyteRAD.ui.application.XMenuItem;
import com.beltevex.lyteRAD.ui.forms.RichFormView;
import com.beltevex.lyteRAD.ui.hints.XHints;
import com.beltevex.lyteRAD.utils.LinkExploder;
import com.beltevex.lyteRAD.utils.RecordsIterator;
import com.beltevex.lyteRAD.utils.Utils;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
 * The XQueryPane is a component which can be plugged visually into a form.
 * It shows records of a database table in a grid.
 *
 */
public class XQueryPane extends AbstractWidget implements
        TableModelListener, ActionListener, ComponentNotifier, Observer, MouseListener, TableColumnModelListener {

    /**
     * Built only outside preview mode, so the mouse handlers check it for null before showing a
     * menu.
     */
    private JPopupMenu popup;
    /**
     * Filled by render from a PARENTFRAME widget parameter when that value is an XAppFrame;
     * otherwise it stays null.
     */
    private XAppFrame xapframe;
    /**
     * Name of the table's image column as reported by Utils.getImageCol, or null when that name is
     * empty; a non-null value adds the "View Image" popup item and is the column
     * viewImageButtonActionPerformed reads.
     */
    private String imageCol = null;
    /**
     * Image viewer created on the first "View Image" and reused afterwards with a new ImagePanel
     * each time.
     */
    private ImageEditor ed;
    /**
     * Raised by buildGroupBy while it refills the combo box, so that the combo's own action events
     * do not reach groupByActionPerformed and start a nested refreshRows.
     */
    private boolean noAction = false;
    /**
     * Keys of marked records, stored as key strings mapped to an empty value; it outlives each
     * reload, and populateTable re-adds a marker for every row whose key is present.
     */
    private HashMap markedRows = new HashMap();
    private static Color selectedColor = Theme.PALEYELLOW;
    /**
     * The timer that will clear the current status text; updateStatus replaces it on each call.
     */
    private Timer statusTimer;
    /**
     * updateStatus compares its argument only with SUCCESS, so any other byte, ERROR included,
     * selects the failure colours.
     */
    private static byte SUCCESS = 1;
    private static byte ERROR = -1;
    /**
     * Receives MODALFRAMEOPEN and MODALFRAMECLOSED around the query wizard; it may be null, and
     * each use checks for that.
     */
    private ComponentNotifier notifier;
    /**
     * Model row indexes, as Integer, of the group header rows added by populateTable; the delete
     * action and the popup use them to refuse header rows.
     */
    private Vector groupHeaders = new Vector();
    /**
     * Form view handed to each XRichRecordViewer; it is set only outside preview mode.
     */
    private RichFormView rfv;
    /**
     * Only the most recent editor and viewer are remembered, and each is disposed before another
     * is opened, so this pane keeps at most one of each open.
     */
    private XAppFrame lastOpenEditor = null;
    private XRichRecordViewer lastOpenViewer = null;
    /**
     * One width per grid column. The first populateTable allocates it with room for the metadata
     * columns plus the linkVector entries, later populates reapply it, and columnMarginChanged
     * overwrites it with the widths the user drags, so a layout survives reloads.
     */
    int columnWidths[];
    /** Set while the pane is out of its window and no longer follows the table. */
    private boolean leftTable = false;

    /**
     * Creates the pane. In preview mode it shows a dummy table.
     */
    public XQueryPane(boolean preview) {
        // A non-preview pane built here has no table yet; render supplies the table name and calls
        // initUI.
        super(preview);
        initComponents();
        if (preview) {
            initUI("dummy");
        }
        notifier = null;
    }

    /**
     * Constructor which sets up the UI and shows all the records
     * of the table 'tablename'
     * @param tablename
     */
    public XQueryPane(String tablename) {
        super(false);
        initComponents();
        initUI(tablename);
        notifier = null;
    }

    /**
     * Returns the large icon of this widget.
     * @return the Image Icon representing the icon
     */
    public ImageIcon getLargeIcon() {
        return new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/tab_go.png"));
    }

    /**
     * Sets a notifier which will receive event notifications from this
     * Component. The Notifier is usually the parent frame.
     * @param notifier
     */
    public void setNotifier(ComponentNotifier notifier) {
        this.notifier = notifier;
    }

    //Initialization settings for the UI components
    private void initUI(String tablename) {
        // initComponents leaves Find & Replace disabled; it is enabled only when Config.pro is
        // set, the edition is not personal and the pane is not a preview.
        if (Config.pro == true && !Config.isPersonalEdition() && preview != true) {
            replaceButton.setEnabled(true);
        }
        setBackground(Theme.layer1);
        statusPane.setBackground(Theme.layer1);
        tableText.setText(tablename);
        expandBox.setBackground(Theme.layer1);
        linkVector = new Vector();
        linkColNames = new Vector();
        nonEditable = new Vector();
        tableName = tablename;
        df = new SimpleDateFormat("dd.mm.yy", new Locale("en", "IN"));
        // Everything below reads columns and types from db, so the handle has to be chosen before
        // any metadata is used.
        if (preview == true) {
            db = Table.getDummyTable();
        } else {
            db = Table.getHandle(tablename);
        }
        // An empty name means the table has no image column; turning it into null lets later code
        // decide with a single null check.
        imageCol = Utils.getImageCol(db);
        if (imageCol.isEmpty()) {
            imageCol = null;
        }

        // The pane starts with a plain query on the table name; the wizard, quick find and
        // group-by replace it later.
        query = new Query(tablename);
        int columns = db.metaData.getNumColumns();

        db.getRecCount();


        table = new ImageJTable();
        table.setBackground(Theme.background);
        // The Delete key is routed to actionPerformed under the command DELKEYPRESSED, and
        // actionPerformed ignores it in preview mode.
        KeyStroke del = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, false);
        //register the listener to the keystroke.
        table.registerKeyboardAction(this, "DELKEYPRESSED", del, JComponent.WHEN_FOCUSED);
        // Single selection keeps keyObj tied to exactly one row, which all the popup actions rely
        // on.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Each popup item forwards to a private handler that works on keyObj, the key of the
        // selected row.
        if (preview != true) {
            popup = new JPopupMenu();
            popup.setBackground(Theme.background);
            rfv = RichFormView.getInstance(tablename);
            ActionListener viewRecListener = new ActionListener() {

                public void actionPerformed(ActionEvent event) {
                    viewButtonActionPerformed(event);
                }
            };
            XMenuItem item;
            popup.add(item = new XMenuItem("View Record"));
            item.setBackground(Theme.layer1);
            item.setBorder(BorderFactory.createEtchedBorder());
            item.addActionListener(viewRecListener);

            ActionListener menuListener = new ActionListener() {

                public void actionPerformed(ActionEvent event) {
                    editButtonActionPerformed(event);
                }
            };
            popup.add(item = new XMenuItem("Edit Record"));
            item.setBackground(Theme.layer1);
            item.setBorder(BorderFactory.createEtchedBorder());
            item.addActionListener(menuListener);

            popup.add(item = new XMenuItem("Delete Record"));
            item.setBackground(Theme.layer1);
            item.setBorder(BorderFactory.createEtchedBorder());
            ActionListener deleteListener = new ActionListener() {

                public void actionPerformed(ActionEvent event) {
                    deleteRecordAction();
                }
            };
            item.addActionListener(deleteListener);

            popup.setLabel("Edit Record");
            if (imageCol != null) {
                popup.add(item = new XMenuItem("View Image"));
                item.setBackground(Theme.layer1);
                item.setBorder(BorderFactory.createEtchedBorder());
                ActionListener viewListener = new ActionListener() {

                    public void actionPerformed(ActionEvent event) {
                        viewImageButtonActionPerformed(event);
                    }
                };
                item.addActionListener(viewListener);
            }

            popup.add(item = new XMenuItem("Mark/UnMark"));
            item.setBackground(Theme.layer1);
            item.setBorder(BorderFactory.createEtchedBorder());
            ActionListener viewListener = new ActionListener() {

                public void actionPerformed(ActionEvent event) {
                    markButtonActionPerformed(event);
                }
            };
            item.addActionListener(viewListener);

            // Adds one "Open <column>" item per multi column; the action command holds the bare
            // column name that multiColsButtonActionPerformed passes to Utils.showMultiItemData.
            Vector multiCols = Utils.getMultiCols(db);

            if (multiCols.size() > 0) {
                for (int k = 0; k < multiCols.size(); k++) {
                    popup.add(item = new XMenuItem("Open " + multiCols.get(k).toString()),
                            Boolean.valueOf(false));
                    item.setBackground(Theme.layer1);
                    item.setBorder(BorderFactory.createEtchedBorder());
                    item.setActionCommand(multiCols.get(k).toString());
                    ActionListener multiListener = new ActionListener() {

                        public void actionPerformed(ActionEvent event) {
                            multiColsButtonActionPerformed(event);
                        }
                    };
                    item.addActionListener(multiListener);
                }
            }
        }

        table.addMouseListener(this);

        // Keeps keyObj equal to the key cell of the selected row, read from column keyCol; it is
        // reset to null while the selection is still adjusting and when no row is selected.
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent le) {
                Logger.debug(this, "Selected: " + table.getSelectedRow());
                if (le.getValueIsAdjusting() || table.getSelectedRow() < 0) {
                    keyObj = null;
                    return;
                }

                keyObj = (String) model.getValueAt(table.getSelectedRow(), keyCol);
                Logger.debug(this, "Key=" + keyObj);

            }
        });


        // A first model sized to the metadata columns; populateTable replaces it with the model
        // that actually holds the rows.
        model = new DefaultTableModel(0, columns);
        table.setGridColor(Color.LIGHT_GRAY);
        colNames = new Vector();
        Vector imageCol = new Vector();
        ArrayList numberCols = new ArrayList();
        // Walks the metadata once to collect the column names and the indexes of image and number
        // columns, which ImageJTable uses to pick its renderers.
        for (int i = 0; i < columns; i++) {
            Element element = db.metaData.getElement(i);
            colNames.add(element.getName());
            // type 11 holds images
            if (element.getType() == 11) {
                imageCol.add(new Boolean(true));
            } else {
                imageCol.add(new Boolean(false));
            }

            // types 8, 2 and 1 are shown as numbers
            if (element.getType() == 8 || element.getType() == 2 || element.getType() == 1) {
                numberCols.add(new Integer(i));
            }
        }

        Vector imageCols = new Vector();


        for (int i = 0; i < colNames.size(); i++) {
            if (((Boolean) imageCol.get(i)).booleanValue() == true) {
                imageCols.add(new Integer(i));
            }
        }

        // with more than 6 columns we show a scroll bar.
        if (colNames.size() > 6) {
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        }

        model.setColumnIdentifiers(colNames);
        table.setModel(model);
        table.setImageCols(imageCols);
        table.setNumberCols(numberCols);



        // keyCol becomes the index of the first column whose name matches the key column name,
        // ignoring case; for columns [id, name] and key "ID" it stops at 0, and with no match it
        // ends equal to the column count.
        keyCol = 0;
        while (keyCol < model.getColumnCount() && model.getColumnName(keyCol).equalsIgnoreCase(db.metaData.getKeyColName()) == false) {
            keyCol++;
        }

        jScrollPane1.setViewportView(table);
        jScrollPane1.setBackground(Theme.background);

        if (Logger.level == 3) {
            Logger.debug(this, colNames.toString());
        }

        // A DatabaseException from the first load is only printed, and construction goes on with
        // whatever model state populateTable reached.
        try {
            populateTable(db);
        } catch (DatabaseException ex) {
            ex.printStackTrace();
        }
        // Attached after populateTable so that the listener sits on the model populateTable
        // installed, not on the first model created above.
        model.addTableModelListener(this);
        table.getColumnModel().addColumnModelListener(this);

        // In preview mode no wizard is built, which leaves advRep null as well;
        // advancedButtonActionPerformed skips the wizard in preview mode.
        if (preview != true) {
            qw = new XQueryWizard(tablename, this);
            buildGroupBy();
        }
        advRep = qw;

        // From here on, changes reported by the Table reach update and reload the grid.
        db.addObserver(this);

        if (db.metaData.getNumColumns() == 1) {
            if (xapframe != null) {
                Logger.info(this,"resizing xapframe");
                xapframe.getSize();
            }
        }
    }

     /**
      * Needs a selected row. The action command is the bare column name, so indexOf finds no "Open
      * " unless the name contains it, returns -1, and substring(0) puts the whole column name in
      * the message.
      */
     private void multiColsButtonActionPerformed(ActionEvent evt) {
        if (keyObj == null) {
            JOptionPane.showMessageDialog(this, "Select a row before opening " + evt.getActionCommand().substring(evt.getActionCommand().indexOf("Open ") + 1));
            return;
        }
        String colname = evt.getActionCommand();
        Utils.showMultiItemData(db, keyObj, colname, getWidth(), getHeight());
    }

    // rebuild the combo box for group-by
    private void buildGroupBy() {
        noAction = true;
        groupBy.removeAllItems();
        groupBy.addItem("None");
        for (int i = 0; i < db.metaData.getNumColumns(); i++) {
            String colname = db.metaData.getElement(i).getName();
            groupBy.addItem(colname);
        }
        if (query.isGrouped() == true) {
            groupBy.setSelectedItem(qw.getQ().getGroupBy());
        }
        noAction = false;
    }

    // refresh all rows 
    private void refreshRows() {
        try {
            int columns = db.metaData.getNumColumns();
            table.getColumnModel().removeColumnModelListener(this);
            model.removeTableModelListener(this);
            // Empties the outgoing model while its listener is detached, so the row removal does
            // not reach tableChanged.
            model.setRowCount(0);

            // populateTable appends the exploded link column names to colNames, so starting again
            // from the metadata names keeps them from piling up on each reload.
            colNames.clear();

            linkVector.clear();
            linkColNames.clear();

            for (int i = 0; i < columns; i++) {
                Element element = db.metaData.getElement(i);
                colNames.add(element.getName());

                if (element.getType() == 8) {
                    nonEditable.add(new Integer(i));
                }

            }

            buildGroupBy();
            populateTable(db);

            keyCol = 0;
            // Computed after populateTable because the model that keyCol indexes into is the one
            // populateTable just installed.
            while ((keyCol < model.getColumnCount())
                    && (model.getColumnName(keyCol).equalsIgnoreCase(db.metaData.getKeyColName()) == false)) {
                keyCol++;
            }

            if (nonEditable.size() > 0) {
            }
        } catch (Exception e) {
            System.out.println("ERROR QueryPane.refreshButtonActionPerformed :" + e.getMessage());
            e.printStackTrace();
        } finally {
            // Re-attached only after populateTable, which installs a new model, so the table
            // listener lands on that new model and not on the discarded one. This also happens
            // when the rebuild ends with an exception.
            model.addTableModelListener(this);
            table.getColumnModel().addColumnModelListener(this);
        }
    }

    /**
     * Runs the current query, optionally explodes link columns, and fills a new model row by row,
     * adding group header rows and row markers as it goes. It then installs that model on the
     * table and applies column widths. The status line reports the record count, or "no records
     * found" when there are none.
     */
    private void populateTable(Table db) throws DatabaseException {
        MetaData md = db.metaData;
        int columns = db.metaData.getNumColumns();

        // Markers and group headers refer to row indexes of the previous model, so they are
        // dropped before any row is added.
        table.clearMarkers();
        groupHeaders.clear();
        table.clearGroupHeaders();
        // Preview mode runs the query over the dummy table's own iterator. Otherwise a failing
        // query is cleared with query.clear() and executed once more, and a second failure
        // propagates to the caller.
        if (preview == true) {
            recIterator = query.execute(db.getRecordsIterator()).getResultsIterator();
        } else {
            try {
                recIterator = query.execute().getResultsIterator();
            } catch (Exception e) {
                query.clear();
                recIterator = query.execute().getResultsIterator();

            }
        }
        // Each type-6 column wraps the current iterator in another LinkExploder, so recIterator
        // ends up as the outermost wrapper. Each exploder's column names are appended to colNames
        // in the same order in which its values are later appended to the rows.
        ArrayList linkExploders = new ArrayList();
        if (expandLink == true) //explode linked data
        {
            for (int i = 0; i < columns; i++) {
                Element element = md.getElement(i);
                // type 6 is a link to another table
                if (element.getType() == 6) {

                    recIterator = new LinkExploder(recIterator, element.getName(), ((LinkElement) element).getLinkField(), ((LinkElement) element).getLinkTable());
                    ((LinkExploder) recIterator).ignoreKeyColumn();
                    linkExploders.add(recIterator);

                    Table.getHandle(((LinkElement) element).getLinkTable());
                    List explodedColumns = ((LinkExploder) recIterator).getColumnNames();
                    colNames.addAll(explodedColumns);
                }
            }

        }
        // setColumnIdentifiers resets the column count to colNames.size(), so the exploded link
        // columns appended above become real columns whatever width the constructor was given.
        model = new DefaultTableModel(0, columns + linkVector.size());
        model.setColumnIdentifiers(colNames);
        int recordCount = 0;
        // A header row carrying the group label is inserted whenever a record's group value
        // differs from the previous record's. For values A, A, B the model gets header A, two
        // records, header B, one record, and the header indexes go to both the table and
        // groupHeaders.
        boolean isGrouped = query != null ? query.isGrouped() : false;
        Object currentGroup = null;
        while (recIterator.hasNext() == true) {

            Record rec = recIterator.next();
            if (isGrouped) {
                Object groupedItem = rec.get(query.getGroupBy());
                if (query.isGroupedByDate() == true) {
                    groupedItem = Utils.getGroupKeyForDate(groupedItem, query);
                }
                if (currentGroup == null || groupedItem.equals(currentGroup) != true) {
                    currentGroup = groupedItem;
                    Vector blankrow = new Vector();
                    blankrow.add(currentGroup.toString());
                    model.addRow(blankrow);
                    table.addGroupHeader(model.getRowCount() - 1);
                    groupHeaders.add(new Integer(model.getRowCount() - 1));
                }
            }
            ArrayList row = new ArrayList();
            // The metadata columns are filled first, then each exploder adds its values in the
            // order the exploders were created, matching the column order built above.
            Utils.record3Vector(db.metaData, rec, row, null);

            // process links
            if (expandLink == true) {

                for (int i = 0; i < linkExploders.size(); i++) {
                    LinkExploder linkExploder = (LinkExploder) linkExploders.get(i);
                    // add exploded links data to the row
                    linkExploder.explodeNext(row);
                }
            }
            Logger.debug(this, "rowsisze=" + row.size() + ", row=" + row);

            model.addRow(row.toArray());
           
            recordCount++;          
          
            // Marks are looked up by the key column's value as a string, the same string form in
            // which keyObj is stored by markButtonActionPerformed.
            if (markedRows.containsKey(rec.get(db.metaData.getKeyColName()).toString()) == true) {
                table.addMarker(model.getRowCount() - 1);
                Logger.debug(this, "adding marker for " + model.getRowCount());
            }


        }

      if (recordCount > 0) {
            updateStatus(SUCCESS, recordCount + " records");
        } else {
            updateStatus(ERROR, "no records found");
        }

        // Installing the model makes the table create fresh columns, so widths can only be applied
        // after this line.
        table.setModel(model);
        // some column width related settings
        if (columnWidths == null) {
            Logger.info(this, "NEW COLLUMNWIDTHS");
            columnWidths = new int[columns + linkVector.size()];
            for (int i = 0; i < columns; i++) {
                if (isGrouped && i == 0) {
                    table.getColumnModel().getColumn(i).setPreferredWidth(110);
                } else {
                    int width = 100;
                    Element element = db.metaData.getElement(i);
                    // default width depends on the column type
                    switch (element.getType()) {
                        case 1:
                            width = 65;
                            break;
                        case 2:
                            width = 65;
                            break;
                        case 3:
                            width = 110;
                            break;
                        case 4:
                            width = 50;
                            break;
                        case 5:
                            width = 90;
                            break;
                        case 6:
                            width = 90;
                            break;
                        case 8:
                            width = 40;
                            break;
                        case 9:
                            width = 210;
                            break;
                        default:
                            break;
                    }
                    columnWidths[i] = width;
                    // we set the column width;
                    table.getColumnModel().getColumn(i).setPreferredWidth(width);
                }
            }

        } else {
            // Later loads apply the stored widths both as preferred and as current width, so
            // columns the user resized keep their size after a reload.
            for (int i = 0; i < columns; i++) {
                table.getColumnModel().getColumn(i).setPreferredWidth(columnWidths[i]);
                table.getColumnModel().getColumn(i).setWidth(columnWidths[i]);
            }
        }


    }

    public void actionPerformed(ActionEvent e) {
        // The only command handled here is the Delete key binding; outside preview mode it runs
        // the same delete as the popup.
        if ((e.getActionCommand()).compareTo("DELKEYPRESSED") == 0
                && preview != true) {
            Logger.debug(this, "Del KeyPressed");
            deleteRecordAction();
        }
    }

    /**
     * Refuses when nothing is selected or the selection is a group header, and deletes only after
     * a Yes answer. The key is read from model column db.metaData.key; after deleting, the table
     * is saved and the grid is reloaded.
     */
    private void deleteRecordAction() {
        int row = table.getSelectedRow();
        if (row < 0 || groupHeaders.contains(new Integer(row))) {
            JOptionPane.showMessageDialog(this, "Select a row for deleting.");
            return;
        }
        if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record ?", "Delete Record", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            try {
                db.deleteRecord((String) model.getValueAt(row, db.metaData.key));
                db.save();
                refreshRows();
            } catch (DatabaseException ex) {
                Logger.error(this, "Error deleting record", ex);
                JOptionPane.showMessageDialog(this, "Error deleting record, " + ex.getMessage());
            }
        }
    }

    /**
     * An UPDATE outside preview mode rebuilds the whole record from the edited row and writes it
     * through db.updateRecord under keyObj's key. Image cells take the stored value, because the
     * grid cannot edit images. The key column and type-6 link columns must parse back to their
     * stored values, and any other column is parsed from its cell text. Every failure shows a
     * message and reloads the grid, which discards the edit.
     */
    public void tableChanged(TableModelEvent e) {
        try {
            if (e.getType() == e.UPDATE && preview != true) {
                int row = e.getFirstRow();
                new SimpleDateFormat("dd.mm.yy", new Locale("en", "IN"));
                // Stored values are read from the record of keyObj, the key of the selected row.
                // The loop covers metadata column indexes only, so cells of exploded link columns
                // are not written back.
                Record newRec = db.createEmptyRec();
                for (int i = 0; i < db.metaData.getNumColumns(); i++) {
                    Object obj = null;
                    if (db.metaData.getElement(i).getType() == 11) {
                        Record oldRec = db.getRecord(keyObj);
                        obj = oldRec.get(db.metaData.getElement(i).getName());
                    } else if (db.metaData.getElement(i).getName().equalsIgnoreCase(db.metaData.getKeyColName())) {
                        Record oldRec = db.getRecord(keyObj);
                        obj = oldRec.get(db.metaData.getElement(i).getName());
                        String str = (String) (model.getValueAt(row, i));
                        Logger.debug(this, "QueryPane: UPDATE: " + str);
                        Object newObj = Utils.getObjFromString(db.metaData.getElement(i).getType(), str);
                        if (obj.equals(newObj) != true) {
                            throw new PrimaryKeyException(db.metaData.getElement(i).getName() + " is the primary key and cannot be modified");
                        }
                    } else if (db.metaData.getElement(i).getType() == 6) {
                        Record oldRec = db.getRecord(keyObj);
                        obj = oldRec.get(db.metaData.getElement(i).getName());
                        String str = (String) (model.getValueAt(row, i));
                        Object newObj = Utils.getObjFromString(db.metaData.getElement(i).getType(), str);
                        if (obj.equals(newObj) != true) {
                            throw new DatabaseException(db.metaData.getElement(i).getName() + " should have a  value from its link column.");

                        }

                    } else {
                        String str = (String) (model.getValueAt(row, i));
                        Logger.debug(this, "QueryPane: UPDATE: " + str);
                        obj = Utils.getObjFromString(db.metaData.getElement(i).getType(), str);
                    }
                    newRec.set(db.metaData.getElement(i).getName(), obj);
                }
                Logger.debug(this, "QueryPane: Update");
                Object keyVal = null;
                // The key is parsed with the key column's type before the update; when that type
                // is 11 the update is abandoned, since image values cannot be rebuilt from text.
                byte keyType = db.metaData.getElement(db.metaData.key).getType();

                if (keyType == 11) {
                    Logger.info(this, "QueryPane: image fields cannot be updated");
                    return;
                }
                keyVal = Utils.getObjFromString(keyType, keyObj);

                db.updateRecord(keyVal, newRec);
                db.save();
            } else if (e.getType() == e.DELETE) {

                // A model DELETE event removes the record whose key sits in the event's first row,
                // unless that row is 0.
                int row = e.getFirstRow();
                Logger.debug(this, "Row: " + row);

                if (row != 0) {
                    String keyStr = (String) (model.getValueAt(row, db.metaData.key));
                    db.deleteRecord(keyStr);
                    db.save();
                }
            }
        } catch (PrimaryKeyException pke) {
            Logger.error(this, "Primary key violation", pke);
            JOptionPane.showMessageDialog(this, pke.getMessage());
            refreshRows();
        } catch (Exception exc) {
            Logger.error(this, "QueryPane: Error EVTS: ", exc);
            JOptionPane.showMessageDialog(this, "That is not valid data, changes will not be saved.");
            refreshRows();
        }

    }

    /**
     * Also hands the query to the wizard, so qw must already exist, which is not the case for a
     * preview pane.
     */
    public void setQuery(Query q) {
        query = q;
        qw.setQ(query);
        refreshRows();
    }

    /**
     * Replaces only qw; advRep keeps the wizard assigned in initUI, and that is the one the
     * Advanced Find button shows and hides.
     */
    public void setQueryWizard(XQueryWizard qw) {
        this.qw = qw;
    }

    /**
     * This methods receives notifications from a registered notifier (container usually)
     * of any event and processes it by updating the query , statusline etc.
     * @param evt the notifyevent object which describes the actual event
     * @param args arguments to the notifyevent
     */
    public void notify(NotifyEvent evt, HashMap args) {
        // The wizard is hidden for every event. A cancel only tells the notifier that the modal
        // frame closed and leaves the active query untouched.
        Logger.debug(this, "QueryPane: notify");
        advRep.setVisible(false);
        if (evt == NotifyEvent.QUERYSTRINGCANCEL) {
            if (notifier != null) {
                notifier.notify(NotifyEvent.MODALFRAMECLOSED, null);
            }
            return;
        }

        if (evt == NotifyEvent.QUERYSTRINGOK) {
            if (notifier != null) {
                notifier.notify(NotifyEvent.MODALFRAMECLOSED, null);
            }
        }
        // Any other event adopts the wizard's query, moves the group-by combo to match it,
        // highlights Advanced Find when the query has criteria, clears quick find and reloads.
        query = qw.getQ();

        if (qw.getQ().isGrouped() == true) {
            groupBy.setSelectedItem(qw.getQ().getGroupBy());
        } else {
            groupBy.setSelectedItem("None");
        }      

        if (qw.getQ().getCriterion().size() > 0) {
            advancedButton.setBackground(Theme.PALEYELLOW);
            advancedButton.setOpaque(true);
            XHints.getInstance().updateText("Advanced Search", "* You have specified an advanced search filter\n* Click on \"Advanced Find\" and clear to view all records");
        } else {
            advancedButton.setBackground(Color.WHITE);
            advancedButton.setOpaque(false);
        }

        // clear quickfind
        quickFind.setText("");
        quickFind.setBackground(Color.WHITE);

        refreshRows();
    }

    /**
     * Any change reported by the table reloads the whole grid, while the pane is in a window:
     * removeNotify leaves the table and addNotify joins it again.
     */
    public void update(Observable o, Object arg) {
        Logger.debug(this, "Got a Observable evt");
        refreshRows();
    }

    /**
     * Finalizer. Is called by the VM just before the object is garbage collectd
     */
    @Override
    public void finalize() {
        // removeNotify may already have removed this observer; java.util.Observable ignores the
        // removal of an observer it no longer holds.
        db.deleteObserver(this);
    }

    /**
     * A pane put back into a window after removeNotify reloads its grid, which shows the changes
     * made while it was away, and joins the table again. The first time, initUI has already joined
     * it.
     */
    @Override
    public void addNotify() {
        super.addNotify();
        // leftTable is set only by removeNotify, so the first addNotify after initUI neither
        // reloads nor registers a second time.
        if (leftTable) {
            leftTable = false;
            update(db, null);
            db.addObserver(this);
        }
    }

    /**
     * Leaves the table handle when the pane is taken out of its window, so a closed or replaced
     * pane is neither kept by the table nor reloaded on its changes.
     */
    @Override
    public void removeNotify() {
        // db is still null when a pane is removed before initUI has run, and then leftTable stays
        // false.
        if (db != null) {
            db.deleteObserver(this);
            leftTable = true;
        }
        super.removeNotify();
    }

    /** This method is called from within the constructor to
     * create and lay out the form components.
     */
    private void initComponents() {
        jScrollPane1 = new javax.swing.JScrollPane();
        advancedButton = new javax.swing.JButton();
        expandBox = new javax.swing.JCheckBox();
        tableText = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        groupBy = new javax.swing.JComboBox();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        quickFindButton = new javax.swing.JButton();
        quickFind = new javax.swing.JTextField();
        replaceButton = new javax.swing.JButton();
        statusPane = new javax.swing.JLabel();

        jScrollPane1.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        advancedButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/search-2.png")));
        advancedButton.setText("Advanced Find");
        advancedButton.setBorderPainted(false);
        advancedButton.setContentAreaFilled(false);
        advancedButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                advancedButtonActionPerformed(evt);
            }
        });

        expandBox.setText("Expand Links");
        expandBox.setToolTipText("Fetch and view linked table information for records ");
        expandBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        expandBox.setContentAreaFilled(false);
        expandBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        expandBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                expandBoxActionPerformed(evt);
            }
        });

        tableText.setFont(new java.awt.Font("Arial", 1, 18));
        tableText.setForeground(new java.awt.Color(102, 102, 102));
        tableText.setText("Tablename");

        jLabel1.setFont(new java.awt.Font("Arial", 1, 14));
        jLabel1.setForeground(new java.awt.Color(102, 102, 102));
        jLabel1.setText("Right click row for menu");

        groupBy.setBorder(null);
        groupBy.setOpaque(false);
        groupBy.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                groupByActionPerformed(evt);
            }
        });

        jLabel2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/list 1.png")));
        jLabel2.setText("Group By");

        jLabel3.setText("Find Text");
        jLabel3.setToolTipText("Search for records by specifying a text fragment");

        quickFindButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/magnifier.png")));
        quickFindButton.setText("Go");
        quickFindButton.setToolTipText("Search for records by specifying a text fragment");
        quickFindButton.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        quickFindButton.setContentAreaFilled(false);
        quickFindButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                quickFindButtonActionPerformed(evt);
            }
        });

        quickFind.setToolTipText("Search for records by specifying a text fragment");
        quickFind.setBorder(null);
        quickFind.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                quickFindActionPerformed(evt);
            }
        });

        replaceButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/reload2.png")));
        replaceButton.setText("Find & Replace");
        replaceButton.setBorderPainted(false);
        replaceButton.setContentAreaFilled(false);
        replaceButton.setEnabled(false);
        replaceButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                replaceButtonActionPerformed(evt);
            }
        });

        statusPane.setOpaque(true);

        // Uses the GroupLayout from org.jdesktop.layout. The top row holds the table name, the
        // find field with its Go button and the right-click hint, the grid fills the middle, and
        // the bottom row holds Advanced Find, Find & Replace, the status label, Group By and
        // Expand Links.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(2, jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 615, Short.MAX_VALUE)
                    .add(layout.createSequentialGroup()
                        .add(advancedButton)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(replaceButton)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(statusPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 101, Short.MAX_VALUE)
                        .add(10, 10, 10)
                        .add(jLabel2)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(groupBy, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 87, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(expandBox))
                    .add(layout.createSequentialGroup()
                        .add(tableText)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 69, Short.MAX_VALUE)
                        .add(jLabel3)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(quickFind, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 159, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(quickFindButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 47, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(18, 18, 18)
                        .add(jLabel1)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(2, layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(tableText)
                    .add(jLabel1)
                    .add(quickFind, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(quickFindButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 19, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 289, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(advancedButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 26, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(expandBox)
                        .add(groupBy, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(jLabel2)
                        .add(replaceButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 26, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(statusPane, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        // Gives the find field and its Go button the same height.
        layout.linkSize(new java.awt.Component[] {quickFind, quickFindButton}, org.jdesktop.layout.GroupLayout.VERTICAL);

    }

    /**
     * expandLink decides whether populateTable wraps the iterator in LinkExploders; the reload
     * shows or hides the linked columns at once.
     */
    private void expandBoxActionPerformed(java.awt.event.ActionEvent evt) {
        if (expandBox.isSelected() == true) {
            expandLink = true;
        } else {
            expandLink = false;
        }
        refreshRows();
    }

    /**
     * Tells the notifier that a modal frame is opening before showing the wizard; notify sends the
     * matching MODALFRAMECLOSED when the wizard answers.
     */
    private void advancedButtonActionPerformed(java.awt.event.ActionEvent evt) {
        if (preview != true) {
            if (notifier != null) {
                notifier.notify(NotifyEvent.MODALFRAMEOPEN, null);
            }
            advRep.setVisible(true);
        }
}

    /**
     * Pushes the chosen column, "None" included, to the wizard. Without quick-find text the
     * wizard's query becomes the active one; with quick-find text the quick-find query is kept and
     * only its grouping changes. A BadMetadataException is only logged.
     */
    private void groupByActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            if (noAction == true) // indicates no action block
            {
                return;
            }
            if (groupBy == null || groupBy.getItemCount() <= 0) {
                return;
            }
            qw.setGroupBy(groupBy.getSelectedItem());
            if (quickFind.getText().isEmpty()) {
                query = qw.getQ();
            } else {
                query.setGroupBy(groupBy.getSelectedItem().toString());
            }
            refreshRows();


        } catch (BadMetadataException ex) {
            Logger.error(this, "error in groupby", ex);
        }
    }

    private void quickFindActionPerformed(java.awt.event.ActionEvent evt) {
        quickFindButtonActionPerformed(evt);
    }

    /**
     * Builds a fresh OR query over every text column, matching each one with '=' against the
     * trimmed text with one '*' appended, so "smi" becomes "smi*". It keeps the combo's grouping.
     * Empty text puts the wizard's query back instead, and a table without text columns leaves the
     * grid as it is.
     */
    private void quickFindButtonActionPerformed(java.awt.event.ActionEvent evt) {
        Query q = new Query(tableName);
        try {
            String findText = quickFind.getText();
            findText = findText.trim();

            if (findText == null || findText.isEmpty()) {
                quickFind.setBackground(Color.WHITE);

                query = qw.getQ();
                refreshRows();
                return;
            }
            // build the list of eligible text columns
            if (textElements == null) {
                buildTextElements();
            }
            if (textElements == null || textElements.size() <= 0) {
                return;
            }

            quickFind.setBackground(Theme.PALEYELLOW);
            q.setGroupBy(groupBy.getSelectedItem().toString());

            for (int i = 0; i < textElements.size(); i++) {
                // The check runs on each pass, but after the first pass the text already ends in
                // '*', so only one is added.
                if (findText.endsWith("*") == false) {
                    findText = findText + "*";
                }
                q.addQueryParameter(textElements.get(i).toString(), findText, '=', Table.getHandle(tableName).metaData.getColumnType(textElements.get(i).toString()), Query.OR_MODE);
            }



        } catch (BadMetadataException ex) {
            Logger.error(this, "error building query", ex);

        }
        query = q;
        refreshRows();
        XHints.getInstance().updateText("Filter ON", "* You have enabled a text filter\n* Clear the \"Find Text\" box To view all records");
    }

    private void replaceButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // The wizard is created on first use and reused afterwards.
        if (trw == null) {
            trw = new TextReplaceWizard(db, this);
        }
        trw.setVisible(true);
    }

    // collects the columns of types 3, 6 and 9 used by the text search
    private void buildTextElements() {
        // Read from a fresh handle by table name rather than from db; the resulting list is the
        // textElements cache used by quick find.
        textElements = new ArrayList();
        MetaData md = Table.getHandle(tableName).metaData;
        for (int i = 0; i < md.getNumColumns(); i++) {
            if (md.getElement(i).getType() == 3 || md.getElement(i).getType() == 6|| md.getElement(i).getType()==9) {
                textElements.add(md.getElement(i).getName());
            }
        }
    }
    private javax.swing.JButton advancedButton;
    private javax.swing.JCheckBox expandBox;
    private javax.swing.JComboBox groupBy;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextField quickFind;
    private javax.swing.JButton quickFindButton;
    private javax.swing.JButton replaceButton;
    private javax.swing.JLabel statusPane;
    private javax.swing.JLabel tableText;

    private ImageJTable table;
    /**
     * The Table whose records the grid shows; the pane registers with it as an Observer.
     */
    private Table db;
    /**
     * Replaced by populateTable on every load, so code that keeps a reference to an older model is
     * left holding a model the table no longer shows.
     */
    private DefaultTableModel model;
    private String tableName;
    private DateFormat df;
    private Vector linkVector;
    private Vector colNames;
    private Vector linkColNames;
    /**
     * Set by the Expand Links check box; it makes populateTable add the linked tables' columns and
     * columnMarginChanged count linkVector entries.
     */
    private boolean expandLink = false;
    /**
     * Key cell text of the selected row, or null when nothing is selected; the row actions, mark
     * toggling and tableChanged all look records up by it.
     */
    private String keyObj;
    /**
     * Index of the key column in the current model, recomputed after each reload.
     */
    private int keyCol;
    private Vector nonEditable;
    /**
     * qw is the wizard whose query the pane adopts, while advRep is the wizard shown by Advanced
     * Find; initUI sets them to the same object.
     */
    private XQueryWizard qw;
    private XQueryWizard advRep;
    /**
     * The query populateTable runs; initUI, setQuery, notify, group-by and quick find replace it.
     */
    private Query query;
    RecordsIterator recIterator;
    private ArrayList textElements;
    private TextReplaceWizard trw;

    @Override
    public String getDescription() {
        return "Displays a flat spreadsheet like view of a table. The viewer has a built in query"
                + "mechanism to search for records. Typically\nused to browse, search and find records.";
    }

    @Override
    public String getName() {
        return "Spreadsheet View";
    }

    public ImageIcon getIcon() {
        return new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/application_form_magnify.png"));

    }

    @Override
    public void render() {
        // Scans all widget parameters, matching names case-insensitively; if TABLENAME appears
        // more than once the last value wins, and with none initUI receives null.
        String tablename = null;
        Iterator itr = widgetParameters.listIterator();
        while (itr.hasNext()) {
            WidgetParameter param = (WidgetParameter) itr.next();
            Logger.debug(this, param.toString());
            if (param.getName().equalsIgnoreCase("TABLENAME")) {
                tablename = param.getValue().toString();
            }
            if (param.getName().equalsIgnoreCase("PARENTFRAME")) {
                Object frame = param.getValue();
                if (frame instanceof XAppFrame) {
                    xapframe = (XAppFrame) frame;
                    Logger.info(this, "found xapframe");
                }
            }
        }
        initUI(tablename);

    }

    public void mouseClicked(MouseEvent e) {
        // The press of the first click has already selected the row, so by the second click keyObj
        // names the record to open.
        if (e.getClickCount() == 2) {
            viewButtonActionPerformed(null);
        }
    }

    public void mousePressed(MouseEvent e) {
        // Both press and release test isPopupTrigger because platforms differ on which of the two
        // triggers a popup. Group header rows and preview panes get no popup.
        if (e.isPopupTrigger() && popup != null) {
            if (groupHeaders.size() > 0 && groupHeaders.contains(new Integer(table.getSelectedRow()))) //if its a group row
            {
                return;
            }
            Point pt = jScrollPane1.getMousePosition();
            popup.show(this, pt.x, pt.y);
        }


    }

    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger() && popup != null) {
            if (groupHeaders.size() > 0 && groupHeaders.contains(new Integer(table.getSelectedRow()))) //if its a group row
            {
                return;
            }

            Point pt = jScrollPane1.getMousePosition();
            popup.show(this, pt.x, pt.y);
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    /**
     * Toggles the selected key in markedRows and reloads, because row markers are only drawn while
     * populateTable refills the grid.
     */
    private void markButtonActionPerformed(ActionEvent evt) {
        if (keyObj == null) {
            JOptionPane.showMessageDialog(this, "Select a row for marking.");
            return;
        }
        if (markedRows.containsKey(keyObj)) {
            markedRows.remove(keyObj);
        } else {
            markedRows.put(keyObj, "");
        }
        refreshRows();
    }

    private void viewImageButtonActionPerformed(ActionEvent evt) {
        try {
            if (keyObj == null) {
                JOptionPane.showMessageDialog(this, "Select a row to view image.");
                return;
            }
            // The image is taken from the stored record, not from the grid. NULLOBJ means no
            // image. An ImageIcon value is shown as it is, and a String value is a file name under
            // Config.getImagesRoot for this table.
            Record rec = db.getRecord(keyObj);
            Object obj = rec.get(imageCol);
            if (obj instanceof NULLOBJ) //if no image
            {
                JOptionPane.showMessageDialog(this, "There is no image to view");
                return;
            }
            ImageIcon imgIcon = null;

            if (obj instanceof ImageIcon) {
                imgIcon = (ImageIcon) obj;
            } else if (obj instanceof String) {
                imgIcon = Utils.loadIcon(Config.getImagesRoot(tableName) + obj.toString(), this);
            }

            BufferedImage image = Utils.getBIFromImage(imgIcon.getImage());
            if (ed == null) {
                ed = new ImageEditor(null, new ImagePanel(image), false);
            } else {
                ed.setImage(null, new ImagePanel(image), false);
            }
            ed.setVisible(true);
        } catch (DatabaseException ex) {
            Logger.error(this, "error viewing image", ex);
        }
    }

    private void editButtonActionPerformed(java.awt.event.ActionEvent evt) {
        if (keyObj == null) {
            JOptionPane.showMessageDialog(this, "Select a row before editing.");
            return;
        }
        // Any earlier editor is hidden and disposed first, so the newly returned frame becomes the
        // single editor remembered.
        if (lastOpenEditor != null) {
            lastOpenEditor.setVisible(false);
            lastOpenEditor.dispose();
        }
        Record rec = db.getRecord(keyObj);
        if (Logger.level == 3) {
            Logger.debug(this, "Edit Record no." + rec);
        }


        lastOpenEditor = UiUtils.showRecordEditor(db.getTableName(), rec, true);
    }

    private void viewButtonActionPerformed(java.awt.event.ActionEvent evt) {
        if (keyObj == null) {
            JOptionPane.showMessageDialog(this, "Select a row before viewing.");
            return;
        }
        if (lastOpenViewer != null) {
            lastOpenViewer.setVisible(false);
            lastOpenViewer.dispose();
        }
        XRichRecordViewer rrv = null;

        // The previous viewer is disposed above, and the new one is centred after it becomes
        // visible and remembered for the next call.
        rrv = new XRichRecordViewer(rfv, db, keyObj);
        rrv.setVisible(true);
        UiUtils.centerWindow(rrv);
        lastOpenViewer = rrv;
    }

    private void updateStatus(byte status, String text) {
        // Stopping the previous timer keeps an older message's timeout from clearing newer text.
        if (statusTimer != null) {
            statusTimer.stop();
        }
        if (status == SUCCESS) {
            statusPane.setBackground(Theme.statusSuccessBackground);
            statusPane.setForeground(Theme.statusSuccessText);
        } else {
            statusPane.setBackground(Theme.statusFailureBackground);
            statusPane.setForeground(Theme.statusFailureText);

        }
        statusPane.setText(" " + text);
        // A javax.swing.Timer repeats by default, so its listener stops it on the first firing;
        // 3500 ms after the last message the label is emptied and gets the layer1 background back.
        statusTimer = new Timer(3500, new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (statusTimer != null) {
                    statusTimer.stop();
                }
                statusTimer = null;
                statusPane.setText("");
                statusPane.setBackground(Theme.layer1);
            }
        });
        statusTimer.start();
    }

   
    public void columnAdded(TableColumnModelEvent e) {
       
    }

    public void columnRemoved(TableColumnModelEvent e) {
    }

    public void columnMoved(TableColumnModelEvent e) {
    }

    /**
     * Copies the current width of each column into columnWidths after the user drags a column
     * border; with links expanded it also counts the linkVector entries. columnWidths already
     * exists here, because initUI attaches this listener only after the first populateTable.
     */
    public void columnMarginChanged(ChangeEvent e) {        
        int columns = db.metaData.getNumColumns();
        int sz = columns;
        if (expandLink == true) {
            sz = columns + linkVector.size();
        }
        for (int i = 0; i < sz; i++) {
            columnWidths[i] = table.getColumnModel().getColumn(i).getWidth();
        } 
    }

    public void columnSelectionChanged(ListSelectionEvent e) {
       
    }
    
}
