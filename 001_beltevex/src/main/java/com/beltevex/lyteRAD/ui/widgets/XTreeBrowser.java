/*
 * Builds the grouped record browser in stages. The constructors create the Swing parts in
 * initComponents, then set up the detail pane, placeholder picture and edit popup in initUI. After
 * that, buildTree fills a JTree through GroupFilter, and render does the same from the widget
 * parameters. Each leaf holds a record key, which valueChanged and the Edit Record popup use to
 * fetch that record again. The fields table, imageCol and jtree are set by buildTree and read
 * later by the selection, edit and observer paths, so those paths rely on buildTree having run
 * first.
 */
package com.beltevex.lyteRAD.ui.widgets;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.DatabaseException;
import com.beltevex.lyteRAD.Element;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.NULLOBJ;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.ui.ImagePanel;
import com.beltevex.lyteRAD.ui.Theme;
import com.beltevex.lyteRAD.ui.UiUtils;
import com.beltevex.lyteRAD.ui.application.XMenuItem;
import com.beltevex.lyteRAD.ui.forms.RichFormView;
import com.beltevex.lyteRAD.utils.GroupFilter;
import com.beltevex.lyteRAD.utils.RecordsIterator;
import com.beltevex.lyteRAD.utils.Utils;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.jdesktop.layout.GroupLayout;

/**
 * Shows the records of one table as a tree, with one branch per distinct value of the grouping
 * column and one leaf per record. Selecting a leaf renders that record as HTML beside the tree,
 * with a scaled picture below it. As an Observer, it rebuilds the tree whenever the table notifies
 * a change, while it is in a window: removeNotify leaves the table and addNotify joins it again.
 */
public class XTreeBrowser extends AbstractWidget implements TreeSelectionListener, Observer, MouseListener, HyperlinkListener {

    /**
     * Name of the table to browse; it also labels the root node and keys the RichFormView lookup
     * and the images root used for picture file names.
     */
    private String tablename;
    /**
     * Column whose distinct values form the first level of branches; its column type from the
     * metadata is handed to GroupFilter along with the name.
     */
    private String groupedBy;
    /**
     * Column whose value labels each leaf: Date values go through Config.lyteRADDF, anything else
     * through toString.
     */
    private String displayTextCol;
    private HashMap groups;
    private DefaultTreeModel treeModel;
    private JTree jtree;
    /**
     * Flips after every row written by rowHelper; being an instance field, the grey striping
     * continues across calls instead of restarting with each table.
     */
    private boolean colorXor = false;
    private Table table;
    /** Set while the widget is out of its window and no longer follows the table. */
    private boolean leftTable = false;
    private ImagePanel imagePanel;
    /**
     * Placeholder picture shared by every instance; it is set once per class in the static block
     * and shown until a record with a picture is selected.
     */
    private static BufferedImage imageIcon = null;
    JPopupMenu popup;
    /**
     * Name of the first picture column found by getImageCol, or null when the table has none, in
     * which case valueChanged leaves the picture panel untouched.
     */
    private String imageCol;
    /**
     * Static, so every instance writes the same Desktop object into it when initUI finds the
     * platform supports it.
     */
    private static Desktop desktop = null;


    static {

        // The icon is converted to a BufferedImage because initUI reads its width and height to
        // size the ImagePanel and hands it to setImage.
        ImageIcon temp = new ImageIcon(XTreeBrowser.class.getResource("/com/beltevex/lyteRAD/ui/icons/search.png"));

        imageIcon = Utils.getBIFromImage(temp.getImage());
    }

    /**
     * With preview true the tree is built at once from the dummy table; otherwise tablename,
     * groupedBy and displayTextCol stay unset until render reads them and builds the tree.
     */
    public XTreeBrowser(boolean preview) {
        super(preview);
        setBackground(Theme.layer1);
        initComponents();
        // initUI has to follow initComponents, since it configures recordPane, tableText and
        // imagePreview, which initComponents creates.
        initUI();
        if (preview) {
            buildTree();
            treePane.setViewportView(jtree);
        }


    }

    public ImageIcon getLargeIcon() {

        return new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/tab_go.png"));

    }

    /**
     * Prepares the right side: recordPane becomes read-only HTML with a hint text, and
     * imagePreview gets a one-cell grid holding the image panel, which shows the placeholder icon
     * at its natural size.
     */
    private void initUI() {

        recordPane.setEditable(false);
        recordPane.setContentType("text/html");
        tableText.setText(tablename);
        imagePanel = new ImagePanel(imageIcon);
        imagePanel.setSize(imageIcon.getWidth(), imageIcon.getHeight());
        imagePanel.setBackground(Theme.background);

        imagePreview.setBackground(Theme.background);
        imagePreview.setLayout(new GridLayout(1, 1));
        imagePreview.add(imagePanel);
        imagePanel.setImage(imageIcon, imageIcon.getWidth(), imageIcon.getHeight());
        imagePanel.setText("Image Preview");
        recordPane.setText("<html><head></head><body><br><br><br><center><h1><font color=\"#cccccc\">"
                + "<font face=\"arial\">Select an item in left panel.</font></font></h1></center></body></html>");
        // The popup and the mouse listener that opens it are only created outside preview; in
        // preview popup stays null, but recordPane then has no listener that would use it.
        if (preview == false) {

            popup = new JPopupMenu();
            popup.setBackground(Theme.background);
            ActionListener menuListener = new ActionListener() {

                @Override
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

        // Hyperlinks in the record HTML are followed only when the platform supports Desktop;
        // otherwise no listener is attached and links do nothing.
        if (Desktop.isDesktopSupported()) {
            desktop = Desktop.getDesktop();
            recordPane.addHyperlinkListener(this);
        }
    }

    /**
     * Sets the three column and table names before initUI and buildTree run, so the header label
     * and the tree are built from them immediately.
     */
    public XTreeBrowser(String tablename, String groupedBy, String displayTextCol) {

        super(false);
        setBackground(Theme.layer1);
        this.tablename = tablename;
        this.groupedBy = groupedBy;
        this.displayTextCol = displayTextCol;
        this.groups = new HashMap();
        initComponents();
        initUI();
        buildTree();
        treePane.setViewportView(jtree);

    }

    /**
     * Walks the columns in index order and stops at the first picture column, e.g. with picture
     * columns at indices 2 and 3 it returns the name at index 2; with none it returns null.
     */
    private String getImageCol(Table db) {

        String imageCol = null;

        // type 11 marks a picture column
        for (int i = 0; i < db.metaData.getNumColumns(); i++) {
            if (db.metaData.getElement(i).getType() == 11) {
                imageCol = db.metaData.getElement(i).getName();
                break;
            }

        }

        return imageCol;

    }

    /**
     * Makes a new jtree and treeModel on every call, so update and render can call it again;
     * callers must put jtree into treePane themselves, as buildTree does not.
     */
    private void buildTree() {

        try {

            // Preview reads the dummy table with the fixed column names Male and Name instead of
            // any configured ones.
            if (preview) {
                table = Table.getDummyTable();
                groupedBy = "Male";
                displayTextCol = "Name";
            } else {
                table = Table.getHandle(tablename);
                // A missing handle is turned into a DatabaseException so the catch block below
                // falls back to an empty tree.
                if (table == null) {
                    throw new DatabaseException("cannot fetch table handle " + tablename);
                }
                Logger.debug(this, "--------------------------> " + displayTextCol);
            }




            imageCol = getImageCol(table);

            // processAll is run before any key, iterator or size is read from the grouper; the
            // loop below then reads one key per branch and that key's records as its leaves.
            GroupFilter grouper = new GroupFilter(table.getRecordsIterator(), groupedBy, table.metaData.getColumnType(groupedBy));
            grouper.processAll();

            DefaultMutableTreeNode root = new DefaultMutableTreeNode(tablename);
            jtree = new JTree(root);
            jtree.addTreeSelectionListener(this);

            // jtree and treeModel are built on the same root node, so children inserted through
            // treeModel are the ones jtree displays.
            treeModel = new DefaultTreeModel(root);
            Iterator groupKeys = grouper.getKeysIterator();
            DefaultMutableTreeNode currentNode = null;
            int rootTreeIndex = 0;
            while (groupKeys.hasNext()) {
                Object groupKey = groupKeys.next();
                Logger.debug(this, "+" + groupKey);
                RecordsIterator recordsIterator = grouper.getIterator(groupKey);
                // Branch label is the group value followed by its record count, e.g. key Yes with
                // 3 records gives "Yes (3)".
                currentNode = new DefaultMutableTreeNode(groupKey + " (" + grouper.size(groupKey) + ")");
                // Branches are appended in the order the grouper's key iterator returns them, and
                // leaves below in record iterator order.
                treeModel.insertNodeInto(currentNode, root, rootTreeIndex++);
                int childIndex = 0;
                while (recordsIterator.hasNext()) {
                    Record record = recordsIterator.next();
                    Logger.debug(this, "Record: " + record.toString());
                    Logger.debug(this, "displaytext=" + displayTextCol);
                    Logger.debug(this, "   - " + record.get(displayTextCol).toString());
                    Object obj = record.get(displayTextCol);

                    String dispTxt = null;

                    if (obj instanceof Date) {
                        dispTxt = Config.lyteRADDF.format((Date) obj);
                    } else {
                        dispTxt = record.get(displayTextCol).toString();
                    }
                    // Each leaf keeps the value of the table's key column, which is later turned
                    // into a string to fetch the record again.
                    TreeItem childNode = new TreeItem(dispTxt, record.get(table.metaData.getKeyColName()));
                    treeModel.insertNodeInto(childNode, currentNode, childIndex++);
                }
            }
            // After this, update() rebuilds the tree whenever the table notifies observers, until
            // removeNotify takes this widget off the table.
            table.addObserver(this);
        } catch (DatabaseException ex) {
            // On failure, jtree is replaced by an empty tree so no partly filled or missing tree
            // is shown.
            ex.printStackTrace();
            jtree = new JTree(new DefaultMutableTreeNode(tablename));
            jtree.addTreeSelectionListener(this);
        }



    }

    /**
     * Required by TreeSelectionListener interface.
     */
    public void valueChanged(TreeSelectionEvent event) {
        // Only leaves are TreeItems, so selecting the root or a group branch returns here and
        // leaves the detail pane as it was.
        TreeItem selection = null;
        Logger.debug(this, "Current Selection: " + jtree.getLastSelectedPathComponent());
        if (jtree.getLastSelectedPathComponent() instanceof TreeItem) {
            Logger.debug(this, "TreeItem!");
            selection = (TreeItem) jtree.getLastSelectedPathComponent();
        }

        if (selection == null) {
            return;
        }

        StringBuffer strBuf = new StringBuffer();

        try {

            // A fresh handle is fetched here rather than reading the table field, choosing the
            // dummy table in preview just as buildTree does.
            Table table = null;
            if (preview) {
                table = Table.getDummyTable();
            } else {
                table = Table.getHandle(tablename);
            }
            Record rec = table.getRecord(selection.getKey().toString());

            RichFormView rfv = RichFormView.getInstance(tablename);

            // If a DatabaseException is thrown before or here, strBuf stays empty and the setText
            // after the catch blanks the detail pane.
            strBuf = rfv.getRichView(rec, true);



            Logger.debug(this, strBuf.toString());

            /*
             * Image processing goes here.
             */
            if (imageCol != null) {

                // The picture column may hold an ImageIcon directly or a file name looked up under
                // the table's images root; any other value, or a null from loadIcon, clears the
                // panel.
                Object image = rec.get(imageCol);
                ImageIcon imgIcon = null;
                if (image instanceof ImageIcon) {
                    imgIcon = (ImageIcon) image;
                } else if (image instanceof String) {
                    imgIcon = Utils.loadIcon(Config.getImagesRoot(tablename) + image.toString(), this);
                }
                if (imgIcon instanceof ImageIcon) {
                    BufferedImage newImage = Utils.getBIFromImage(imgIcon.getImage());
                    // The same factor scales width and height, keeping the aspect ratio; e.g. a
                    // 400x300 picture with factor 0.5 is drawn at 200x150 inside imagePreview.
                    double scalingFactor = Utils.computeScalingFactor(newImage, imagePreview);
                    imagePanel.setScalingFactor(scalingFactor);
                    imagePanel.setImage(newImage, (int) (newImage.getWidth() * scalingFactor), (int) (newImage.getHeight() * scalingFactor));
                } else {
                    imagePanel.setImage(null);
                }

            }

            // Queued with invokeLater so the reset to the top-left corner runs after the setText
            // at the end of this method has replaced the content.
            Runnable scroll = new Runnable() {

                @Override
                public void run() {

                    jScrollPane2.getVerticalScrollBar().setValue(jScrollPane2.getVerticalScrollBar().getMinimum());
                    jScrollPane2.getHorizontalScrollBar().setValue(jScrollPane2.getHorizontalScrollBar().getMinimum());
                }
            };
            SwingUtilities.invokeLater(scroll);
        } catch (DatabaseException ex) {
            ex.printStackTrace();
        }
        recordPane.setText(strBuf.toString());
    }

    /**
     * Appends one HTML row for each column of the table not already named in columns, adding the
     * name to columns so a later call skips it. With rec null only the name cell is written. Link
     * column names also go into links when links is not null.
     */
    private void rowHelper(StringBuffer strBuf, Vector links, String table, Record rec, Vector columns) {

        try {
            Table tableHandle = null;
            if (preview) {
                tableHandle = Table.getDummyTable();
            } else {
                tableHandle = Table.getHandle(tablename);
            }
            MetaData md = tableHandle.metaData;
            for (int i = 0; i < md.getNumColumns(); i++) {
                Element element = md.getElement(i);
                String colname = element.getName();

                if (!columns.contains(colname)) {

                    columns.add(colname);

                    if (colorXor == true) {
                        strBuf.append("<TR bgcolor=\"#f6f6f6\">");
                    } else {
                        strBuf.append("<TR bgcolor=\"#e5e5e5\">");
                    }

                    colorXor = !colorXor;

                    strBuf.append("<TD><B>" + colname + "</B></TD>");
                    if (rec != null) {
                        // type 5 is a date column, type 11 a picture column
                        if (element.getType() == 5) {
                            Object obj = rec.get(element.getName());
                            String dt = "";
                            // A NULLOBJ date prints as an empty cell; any other value in a date
                            // column is cast to Date.
                            if (obj instanceof NULLOBJ) {
                                dt = "";
                            } else {
                                dt = Config.lyteRADDF.format((Date) obj);
                            }

                            strBuf.append("<TD>" + dt + "</TD>");
                        } else if (element.getType() == 11) {
                            if (rec.get(colname) instanceof ImageIcon) {
                                strBuf.append("<TD>[ Available ]</TD>");
                            } else {
                                strBuf.append("<TD>[ Not Available ]</TD>");
                            }
                        } else {
                            // Every other column type is printed with toString of its value.
                            strBuf.append("<TD>" + rec.get(colname).toString() + "</TD>");
                        }
                    }
                    strBuf.append("</TR>");

                    // type 6 is a link column
                    if (element.getType() == 6 && links != null) {
                        if (!links.contains(colname)) {
                            links.add(colname);
                            Logger.debug(this, "==========> adding " + colname);
                        }
                    }
                }
            }
        } catch (DatabaseException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane2 = new JScrollPane();
        recordPane = new JEditorPane();
        tableText = new JLabel();
        jLabel1 = new JLabel();
        treePane = new JScrollPane();
        imagePreview = new JPanel();

        addComponentListener(new java.awt.event.ComponentAdapter() {

            public void componentResized(ComponentEvent evt) {
                formComponentResized(evt);
            }
        });

        recordPane.setText("Double Click on the tablename in the left panel to view a categorized tree view of all records in the table.");
        jScrollPane2.setViewportView(recordPane);

        tableText.setFont(new java.awt.Font("Arial", 1, 18));
        tableText.setForeground(new java.awt.Color(102, 102, 102));
        tableText.setText("Tablename");

        jLabel1.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        jLabel1.setForeground(new java.awt.Color(102, 102, 102));
        jLabel1.setText("Right Click Details To Edit");

        org.jdesktop.layout.GroupLayout imagePreviewLayout = new org.jdesktop.layout.GroupLayout(imagePreview);
        imagePreview.setLayout(imagePreviewLayout);
        imagePreviewLayout.setHorizontalGroup(
                imagePreviewLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(0, 202, Short.MAX_VALUE));
        imagePreviewLayout.setVerticalGroup(
                imagePreviewLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(0, 162, Short.MAX_VALUE));

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createSequentialGroup().add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false).add(imagePreview, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(treePane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 202, Short.MAX_VALUE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jScrollPane2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 322, Short.MAX_VALUE)).add(layout.createSequentialGroup().add(tableText).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 323, Short.MAX_VALUE).add(jLabel1))).addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createSequentialGroup().add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(tableText).add(jLabel1)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING).add(layout.createSequentialGroup().add(treePane, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 194, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(imagePreview, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).add(jScrollPane2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 362, Short.MAX_VALUE)).addContainerGap()));
    }// </editor-fold>//GEN-END:initComponents

    /**
     * The image panel is re-initialised and repainted on each resize of the widget, so the preview
     * follows the new layout.
     */
    private void formComponentResized(ComponentEvent evt) {//GEN-FIRST:event_formComponentResized

        imagePanel.reinit();
        imagePanel.repaint();

    }//GEN-LAST:event_formComponentResized

    /**
     * Rebuilds the whole tree from scratch and swaps it into treePane, so expansion and selection
     * are lost. The addObserver call inside buildTree does not register this widget twice on the
     * same handle, since java.util.Observable skips an observer already present.
     */
    public void update(Observable o, Object arg) {
        Logger.debug(this, "Got a Observable evt");
        buildTree();
        treePane.setViewportView(jtree);
    }

    @Override
    public void finalize() {
        table.deleteObserver(this);
    }

    /**
     * A widget put back into a window after removeNotify is rebuilt, which shows the changes made
     * while it was away and joins the table again. The first time, buildTree has already joined it.
     */
    @Override
    public void addNotify() {
        super.addNotify();
        if (leftTable) {
            leftTable = false;
            update(table, null);
        }
    }

    /**
     * Leaves the table handle when the widget is taken out of its window, so a closed or replaced
     * widget is neither kept by the table nor rebuilt on its changes.
     */
    @Override
    public void removeNotify() {
        // table is still null if buildTree never ran, e.g. a non-preview widget removed before
        // render; then nothing is left and addNotify will not rebuild.
        if (table != null) {
            table.deleteObserver(this);
            leftTable = true;
        }
        super.removeNotify();
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JPanel imagePreview;
    private JLabel jLabel1;
    private JScrollPane jScrollPane2;
    private JEditorPane recordPane;
    private JLabel tableText;
    private JScrollPane treePane;

    // End of variables declaration//GEN-END:variables
    public ImageIcon getIcon() {
        return new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/application_side_tree.png"));
    }

    @Override
    public String getDescription() {
        return "Displays table data as a categorized tree representation. Typically used for displaying grouped records.";
    }

    @Override
    public String getName() {
        return "Categorized Tree Viewer";
    }

    /**
     * Reads TABLENAME, GROUPBY and DISPLAYTEXTCOL case-insensitively; a later duplicate overwrites
     * an earlier one and a missing one leaves its field null, then the tree is rebuilt and shown.
     */
    @Override
    public void render() {

        Iterator itr = widgetParameters.listIterator();
        String tablename = null;
        String groupBy = null;
        String textCol = null;

        while (itr.hasNext()) {
            WidgetParameter param = (WidgetParameter) itr.next();
            Logger.debug(this, param.toString());

            if (param.getName().equalsIgnoreCase("TABLENAME")) {
                tablename = param.getValue().toString();
            } else if (param.getName().equalsIgnoreCase("GROUPBY")) {
                groupBy = param.getValue().toString();
            } else if (param.getName().equalsIgnoreCase("DISPLAYTEXTCOL")) {
                textCol = param.getValue().toString();
            }
        }
        this.tablename = tablename;
        this.groupedBy = groupBy;
        this.displayTextCol = textCol;
        tableText.setText(tablename);
        buildTree();
        treePane.setViewportView(jtree);
    }

    /**
     * Uses the table field from the last buildTree rather than a fresh handle; a leaf without a
     * key, a branch or no selection gets the message dialog instead.
     */
    private void editButtonActionPerformed(ActionEvent evt) {
        TreeItem selection = null;
        Logger.debug(this, "Current Selection: " + jtree.getLastSelectedPathComponent());
        if (jtree.getLastSelectedPathComponent() instanceof TreeItem) {
            Logger.debug(this, "TreeItem!");
            selection = (TreeItem) jtree.getLastSelectedPathComponent();
        }

        if (selection != null && selection.getKey() != null) {

            Record rec = table.getRecord(selection.getKey().toString());
            if (Logger.level == 3) Logger.debug(this, "Edit Record no." + rec);
            UiUtils.showRecordEditor(tablename, rec, true);

        } else {
            JOptionPane.showMessageDialog(this, "Select a record before editing.");
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // The popup trigger is checked on both press and release because platforms differ on which
        // of the two events carries it.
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

    @Override
    public void hyperlinkUpdate(HyperlinkEvent event) {

        // Only ACTIVATED events open a link; the wait window is shown before Utils.openURL and
        // hidden after it returns.
        if (event.getEventType() == javax.swing.event.HyperlinkEvent.EventType.ACTIVATED) {
                            URL url  = event.getURL();
                             UiUtils.showWaitWindow();
                             Utils.openURL(url.toString());
                             UiUtils.hideWaitWindow();
        }

    }


}
