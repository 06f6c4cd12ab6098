/*
 * Builds a read-only preview of a data-entry form from table metadata and the form properties,
 * with one label and one input widget per column followed by a table and add button for each
 * linked multi-item table. The constructor runs the generated layout first, stores the properties,
 * then calls initUI, which reads the header, global styling and visual groups from them. Columns
 * named in a visual group go into that group's layout, and all other columns go into a default
 * panel that is titled "Basic Information" when groups exist. Fonts, icons and the separator image
 * are loaded once in a static block shared by all instances, and getPrintable hands out the
 * assembled panel.
 */
package com.beltevex.lyteRAD.ui.forms;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Element;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.MultiItemData;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.ui.FormHeader;
import com.beltevex.lyteRAD.ui.ImgBrowseButton;
import com.beltevex.lyteRAD.ui.ImgViewButton;
import com.beltevex.lyteRAD.ui.MultiDataForm;
import com.beltevex.lyteRAD.ui.Theme;
import com.beltevex.lyteRAD.ui.TwainButton;
import com.beltevex.lyteRAD.ui.UI;
import com.beltevex.lyteRAD.ui.UiUtils;
import com.beltevex.lyteRAD.ui.VisualGroup;
import com.beltevex.lyteRAD.ui.XDatePicker;
import com.beltevex.lyteRAD.ui.application.AppButton;
import com.beltevex.lyteRAD.ui.widgets.XEkitEditor;
import com.beltevex.lyteRAD.utils.Utils;
import com.michaelbaranov.microba.calendar.DatePicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;

import org.jdesktop.layout.GroupLayout;

public class XFormPreview extends javax.swing.JPanel {

    private static Date currentDate;
    private static ImageIcon acquireIcon;
    private static ImageIcon addIcon;
    Record savedRec = null;
    Record recordToBeEdited = null;
    XEkitEditor xek;
    boolean linkedRecord = false;
    boolean autoclose = true;
    /**
     * Outer panel that holds the header, group panels, multi-item tables and default panel; initUI
     * only builds content while this is null, so a second call leaves the existing preview
     * unchanged.
     */
    JPanel pane1;

    /**
     * Each size below is applied as minimum, preferred and maximum together so the layout cannot
     * stretch or shrink that widget.
     */
    private static Dimension acquireButtonDim = new Dimension(125, 25);
    private static Dimension imageFieldDim = new Dimension(120, 20);
    private static Dimension editorButtonDim = new Dimension(125, 25);
    private static Dimension largeTextDim = new Dimension(200, 120);
    private static Dimension defaultFieldSize = new Dimension(200, 20);
    private static Font defaultLabelFont = null;
    /**
     * When non-null, this font is applied to every value widget; labels use the label font from
     * the form globals instead.
     */
    private static Font defaultFont = null;
    private FormHeader formHeader;
    private FormGlobals formGlobals;
    /**
     * Image label placed under the header; it stays null if loading it in the static block threw,
     * and the header then has no separator row.
     */
    private static JLabel separator = null;
    private FormProperties formProperties;

    /**
     * Creates new form XFormPreview
     */
    public XFormPreview(MetaData md, FormProperties f) {
        // initComponents must run first because initUI uses jLabel1 and jScrollPane1, which it
        // creates, and formProperties must be set before initUI because initUI reads the header,
        // globals and groups from it.
        initComponents();
        formProperties = f;
        initUI(md);
    }

    /**
     * Turns a column name into a display label: underscores and hyphens become spaces, the first
     * character is upper-cased, a space is inserted before each capital that follows a
     * non-capital, and other letters are lower-cased. For example "firstName" becomes "First Name"
     * and "user_id" becomes "User id".
     */
    private String constructLabel(String str) {
        String slabel = null;
        StringBuilder labelbuilder = new StringBuilder();
        slabel = str;
        if (slabel.contains("_")) {
            slabel = slabel.replace('_', ' ');
        }
        if (slabel.contains("-")) {
            slabel = slabel.replace('-', ' ');
        }

        // Tracks whether the previous character was upper case, so that a capital directly after a
        // lower-case letter starts a new word.
        boolean previousCaps = false;
        for (int i = 0; i < slabel.length(); i++) {
            if (i == 0) {
                previousCaps = true;    //assume that the first character is caps
                labelbuilder.append(Character.toUpperCase(slabel.charAt(i)));
            } else if (!previousCaps && Character.isUpperCase(slabel.charAt(i))) {
                previousCaps = true;
                labelbuilder.append(' ');
                labelbuilder.append(Character.toUpperCase(slabel.charAt(i)));
            } else if (!Character.isUpperCase(slabel.charAt(i))) {
                previousCaps = false;
                labelbuilder.append(Character.toLowerCase(slabel.charAt(i)));
            } else {
                // Two capitals in a row after the first character mean the name is not camel case,
                // so the text is returned with only the separators replaced and no case change;
                // "ID" stays "ID".
                return slabel; //if this a combination of strings to denote name break
            }
        }
        slabel = labelbuilder.toString();
        return slabel;
    }

    private void initUI(MetaData md) {
        jLabel1.setBackground(Theme.DARKBG);
        // Starts at 1 and grows by one for each column outside a visual group, so 3 ungrouped
        // columns give 4; a value above 1 means the default panel has fields, and the value is
        // also its row span.
        int defaultFieldsHeight = 1;
        formHeader = formProperties.getFormHeader();
        formGlobals = formProperties.getFormGlobals();
        VisualGroup vGroup = formProperties.getVisualGroups();
        try {
            // The image id counter and button list restart on each call; the images map is created
            // only on the first build, so every image button created here shares the same map.
            imageButtonId = 0;
            imageButtons = new Vector();
            if (pane1 == null) {
                images = new HashMap();
            }
            if (pane1 == null) {
                pane1 = new JPanel();
                UI globalui = new UI(pane1);
                JPanel defaultPane = new JPanel();
                defaultPane.setBackground(formGlobals.getBackgroundColor());

                pane1.setBackground(formGlobals.getBackgroundColor());
                UI defaultUI = new UI(defaultPane);
                setBackground(Theme.layer1);
                int xpos = 0, ypos = 0;
                // One widget per column, indexed by column position in the metadata.
                textfields = new JComponent[md.getNumColumns()];

                globalui.setInsets(10, 15, 0, 0);
                defaultUI.setInsets(10, 15, 0, 0);

                // The header row is built only when the header has an icon: the logo and a
                // non-editable HTML pane sit side by side, then the separator spans four columns
                // on its own row.
                if (formHeader.getIcon() != null) {
                    JLabel logo = new JLabel(formHeader.getIcon());
                    globalui.add(logo, 2, 2);

                    JTextPane jta = new JTextPane();
                    jta.setOpaque(false);
                    globalui.add(jta, 2, 2);
                    jta.setContentType("text/html");
                    jta.setEditable(false);
                    jta.setText(formHeader.getHeaderText());
                    globalui.newRow();
                    if (separator != null) {
                        globalui.add(separator, 4, 1);
                    }
                    globalui.newRow();
                }
                UI ui = defaultUI;
                for (int cnt = 0; cnt < md.getNumColumns(); cnt++) {
                    Element element = md.getElement(cnt);

                    // Picks the layout for this column: the group's layout manager if a visual
                    // group contains the column name, otherwise the default panel's layout.
                    if (vGroup.contains(element.getName())) {
                        ui = vGroup.getGetLayoutMgr(element.getName());
                    } else {
                        defaultFieldsHeight++;
                    }
                    JLabel label = new JLabel();
                    // Capitalises the first letter before constructLabel runs; an empty column
                    // name would throw here, and the outer catch would then stop the whole build.
                    String labelName = element.getName().substring(0, 1).toUpperCase() + element.getName().substring(1);

                    label.setText(constructLabel(labelName));
                    label.setFont(formGlobals.labelFont);
                    // The key column's label is shown in red to mark it.
                    if (cnt == md.key) {
                        label.setForeground(Color.red);
                        label.setBackground(Color.blue);
                    } else {
                        label.setForeground(formGlobals.labelColor);
                    }

                    ui.newRow();
                    ui.add(label, 1, 1);
                    byte colType = element.getType();
                    // Chooses the widget by element type code: 4 gives a check box, 5 a date
                    // picker, 6 an editable combo box, 9 a wrapping text area, and any other code
                    // a text field.
                    switch (colType) {
                        case 4:
                            textfields[cnt] = new JCheckBox();
                            break;
                        case 5:
                            textfields[cnt] = new XDatePicker();
                            ((XDatePicker) textfields[cnt]).setDateFormat(Config.lyteRADDF);
                            textfields[cnt].setBorder(UiUtils.etchedBorder);
                            textfields[cnt].setEnabled(false);
                            break;
                        case 6:
                            textfields[cnt] = new JComboBox();
                            ((JComboBox) textfields[cnt]).setBorder(UiUtils.etchedBorder);
                            ((JComboBox) textfields[cnt]).setEditable(true);
                            ((JComboBox) textfields[cnt]).setBackground(Theme.layer1);
                            ((JComboBox) textfields[cnt]).setEnabled(false);
                            break;
                        case 9:
                            textfields[cnt] = new JTextArea();
                            ((JTextArea) textfields[cnt]).setBorder(UiUtils.etchedBorder);
                            ((JTextArea) textfields[cnt]).setWrapStyleWord(true);
                            ((JTextArea) textfields[cnt]).setLineWrap(true);
                            ((JTextArea) textfields[cnt]).setEnabled(false);
                            break;
                        default:
                            textfields[cnt] = new JTextField();
                            ((JTextField) textfields[cnt]).setBorder(UiUtils.etchedBorder);
                            textfields[cnt].setEnabled(false);

                    }
                    if (defaultFont != null) {
                        textfields[cnt].setFont(defaultFont);
                    }
                    textfields[cnt].setBackground(formGlobals.valueBg);
                    textfields[cnt].setForeground(formGlobals.valueColor);
                    // Type 8 falls to the default branch, so the cast to a text component holds
                    // and the field is made read-only.
                    if (colType == 8) {
                        ((JTextComponent) textfields[cnt]).setEditable(false);
                    }
                    // Type 9 gets a fixed-size area spanning three columns and four rows, then a
                    // new row with a blank cell and an "Open HTML Editor" button bound to that
                    // area.
                    if (colType == 9) {
                        ((JTextComponent) textfields[cnt]).setMinimumSize(largeTextDim);
                        ((JTextComponent) textfields[cnt]).setPreferredSize(largeTextDim);
                        ((JTextComponent) textfields[cnt]).setMaximumSize(largeTextDim);
                        ui.add(textfields[cnt], 3, 4);
                        ui.newRow();
                        JButton editorButton = new AppButton("Open HTML Editor", textfields[cnt]);
                        ui.addBlank(3, 1);
                        editorButton.setMinimumSize(editorButtonDim);
                        editorButton.setPreferredSize(editorButtonDim);
                        editorButton.setMaximumSize(editorButtonDim);
                        ui.addButton(editorButton, 1, 1);
                        Logger.debug(this, "LargeText: colType");
                    } else if (colType == 11) {
                        ((JTextComponent) textfields[cnt]).setMinimumSize(imageFieldDim);
                        ((JTextComponent) textfields[cnt]).setPreferredSize(imageFieldDim);
                        ((JTextComponent) textfields[cnt]).setMaximumSize(imageFieldDim);
                        ((JTextComponent) textfields[cnt]).setEditable(false);
                        ((JTextComponent) textfields[cnt]).setVisible(false);

                        // For type 11 the path field is hidden and read-only, and the view, browse
                        // and acquire buttons all receive the same image id and shared map so they
                        // address the same image slot; the acquire button starts disabled and is
                        // kept in imageButtons.
                        TwainButton acquireButton = new TwainButton("Acquire", textfields[cnt], imageButtonId, images);
                        acquireButton.setMinimumSize(acquireButtonDim);
                        acquireButton.setPreferredSize(acquireButtonDim);
                        acquireButton.setMaximumSize(acquireButtonDim);
                        acquireButton.setIcon(acquireIcon);
                        acquireButton.setEnabled(false);
                        imageButtons.add(acquireButton);

                        ImgViewButton viewButton = new ImgViewButton("View Image", (JTextComponent) textfields[cnt], imageButtonId, images);
                        // The browse button is given the view button so the two are linked for the
                        // same image.
                        ImgBrowseButton browseButton = new ImgBrowseButton("Browse For Image", (JTextComponent) textfields[cnt], imageButtonId, images, viewButton);
                        // The buttons are placed in the order view, browse, acquire, even though
                        // acquire is created first.
                        ui.addButton(viewButton, 1, 1);
                        ui.addButton(browseButton, 1, 1);
                        ui.addButton(acquireButton, 1, 1);
                        // Gives each image column its own id: the first image column uses 0, the
                        // second 1, and so on.
                        imageButtonId++;
                        Logger.debug(this, "SmallImage: colType");
                    } else {
                        // Other types get a starting value: a date picker shows currentDate, and
                        // types 1 and 2 start with "0".
                        if (colType == 5) {
                            ((DatePicker) textfields[cnt]).setDate(XFormPreview.currentDate);
                        } else if (colType == 2 || colType == 1) {
                            ((JTextComponent) textfields[cnt]).setText("0");
                        }
                        textfields[cnt].setMinimumSize(defaultFieldSize);
                        textfields[cnt].setPreferredSize(defaultFieldSize);
                        textfields[cnt].setMaximumSize(defaultFieldSize);
                        ui.add(textfields[cnt], 3, 1);
                    }
                    // Resets to the default layout so the next column does not inherit this
                    // column's group.
                    ui = defaultUI;

                }

                // Each non-null group panel is added on its own row, spanning four columns and its
                // group's height; when any group exists the default panel is given a title so it
                // reads as a separate section.
                if (vGroup.groupsSize() > 0) {
                    globalui.newRow();
                    for (int g = 0; g < vGroup.groupsSize(); g++) {
                        JPanel pane = vGroup.getGroupPanel(g);
                        if (pane != null) {
                            globalui.add(pane, 4, vGroup.getPanelHeight(g));
                            globalui.newRow();
                        }
                    }
                    defaultPane.setBorder(BorderFactory.createTitledBorder("Basic Information"));
                }
                globalui.newRow();
                // Switches to the outer layout so the multi-item tables go straight into pane1
                // below the groups.
                ui = globalui;

                // For each linked multi-item entry, the linked table is looked up by name and its
                // column names become the headers of an empty table model.
                List complexData = md.getComplexData();
                multiTable = new JTable[complexData.size()];
                multiModel = new DefaultTableModel[complexData.size()];
                for (int c = 0; c < complexData.size(); c++) {
                    MultiItemData cdt = (MultiItemData) complexData.get(c);
                    Table linkedTable = Table.getHandle(cdt.getTablename());
                    int numCols = linkedTable.metaData.getNumColumns();
                    String[] colnames = new String[numCols];

                    for (int cnt = 0; cnt < numCols; cnt++) {
                        colnames[cnt] = linkedTable.metaData.getElement(cnt).getName();
                    }
                    String[][] row = new String[numCols][0];

                    multiTable[c] = new JTable();
                    // Mode 0 is single selection, so only one row of the linked table can be
                    // selected.
                    multiTable[c].getSelectionModel().setSelectionMode(0);
                    multiTable[c].setBackground(new Color(212, 219, 237));
                    multiModel[c] = new DefaultTableModel(0, numCols);
                    multiModel[c].setColumnIdentifiers(colnames);
                    multiTable[c].setModel(multiModel[c]);
                    JScrollPane jScrollPane12 = new JScrollPane(multiTable[c]);
                    jScrollPane12.setPreferredSize(new Dimension(200, 200));
                    jScrollPane12.setMinimumSize(new Dimension(200, 100));
                    ui.add(jScrollPane12, 4, 2);
                    ui.newRow();
                    JButton multiButton = new JButton(cdt.getButtonHint());
                    multiButton.setIcon(addIcon);
                    // A blank two-column cell pushes the add button into the right half of the
                    // four-column row.
                    ui.addBlank(2, 1);
                    ui.addButton(multiButton, 2, 1);
                    ui.newRow();
                }
                // The default panel is added last, after the multi-item tables, spanning
                // defaultFieldsHeight rows, and is left out when no column fell outside the visual
                // groups.
                if (defaultFieldsHeight > 1) {
                    globalui.add(defaultPane, 4, defaultFieldsHeight);
                }
                // The built panel is put into the scroll pane only after everything succeeded.
                jScrollPane1.setViewportView(pane1);
            }
        } catch (Exception e) {
            // Any exception stops the build and is only logged; pane1 is already non-null by then,
            // so a later initUI call will not rebuild it.
            Logger.error(this, "error ", e);
        }
    }

    /**
     * Returns the form content alone, without the "Form Preview" title label or the scroll pane
     * frame.
     */
    public JPanel getPrintable() {
        return pane1;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        // Generated layout: a dark title label above a scroll pane, both stretching across the
        // panel's width.
        jScrollPane1 = new javax.swing.JScrollPane();
        jLabel1 = new javax.swing.JLabel();

        jScrollPane1.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        jLabel1.setBackground(new java.awt.Color(51, 51, 51));
        // Style 1 is Font.BOLD.
        jLabel1.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        jLabel1.setForeground(new java.awt.Color(255, 255, 255));
        jLabel1.setText("Form Preview");
        jLabel1.setOpaque(true);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                .add(org.jdesktop.layout.GroupLayout.LEADING, jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 514, Short.MAX_VALUE)
                .add(org.jdesktop.layout.GroupLayout.LEADING, jLabel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 514, Short.MAX_VALUE))
                .addContainerGap())
                );
        // The title keeps its natural height and the scroll pane takes the remaining vertical
        // space, starting from a default of 270.
        layout.setVerticalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 270, Short.MAX_VALUE)
                .addContainerGap())
                );
    }// </editor-fold>                        

    MultiDataForm mdf = null;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JComponent[] textfields;
    /**
     * multiTable and multiModel are parallel arrays indexed by the position of each entry in the
     * metadata's complex data list.
     */
    private JTable[] multiTable;
    private javax.swing.table.DefaultTableModel[] multiModel;
    private int imageButtonId;
    /**
     * Holds the acquire buttons created for image columns.
     */
    private Vector imageButtons;
    /**
     * Shared by every image button in this preview and keyed through each button's image id.
     */
    private HashMap images;
    // End of variables declaration                   

    static {
        // Fonts are assigned before the separator image loads, so a failure loading the image,
        // which is silently ignored, still leaves the fonts set.
        try {
            defaultLabelFont = new Font("Verdana", Font.BOLD, 13);
            defaultFont = new Font("Verdana", Font.PLAIN, 12);

            // The separator image is read from the images folder under the configured home
            // directory.
            separator = new JLabel(Utils.loadIcon(Config.LSHOME + File.separatorChar + "images" + File.separatorChar + "separator.png", new JLabel("")));
        } catch (Exception e) {
        }

        try {
            // Both icons are resolved as class-path resources through the XAddRowPane class; if
            // that fails the error is printed and the icons stay null, so the acquire and add
            // buttons show no icon.
            acquireIcon = new ImageIcon(Class.forName("com.beltevex.lyteRAD.ui.widgets.XAddRowPane").getResource("/com/beltevex/lyteRAD/ui/icons/camera-photo.png"));
            addIcon = new ImageIcon(Class.forName("com.beltevex.lyteRAD.ui.widgets.XAddRowPane").getResource("/com/beltevex/lyteRAD/ui/icons/add.png"));
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("ERROR: AddRowPane error loading icons");
        }
    }
}
