/*
 * Builds a data-entry form for one table from its metadata and saves, edits or deletes records
 * through the table handle. initUI lays the form out once, with one input widget per column chosen
 * by column type, visual-group panels, and grids for linked detail tables. It fills the inputs
 * from a record being edited or from a fixed field, and render feeds it the widget parameters. On
 * Save, applyModifiers and runMathTriggers run first, the key is checked, and gatherData turns the
 * widget values into a Record that is added or updated before the inputs are reset. The form
 * observes its Table: update re-runs initUI unless a save is under way, and notify takes results
 * back from child forms and the HTML editor.
 */
package com.beltevex.lyteRAD.ui.widgets;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.DatabaseException;
import com.beltevex.lyteRAD.Element;
import com.beltevex.lyteRAD.LinkElement;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.MaxRecordsException;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.MultiItemData;
import com.beltevex.lyteRAD.NULLOBJ;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.modifiers.ConstraintsException;
import com.beltevex.lyteRAD.modifiers.Modifier;
import com.beltevex.lyteRAD.query.Query;
import com.beltevex.lyteRAD.query.QueryResult;
import com.beltevex.lyteRAD.trigger.MathTrigger;
import com.beltevex.lyteRAD.ui.BlankFrame;
import com.beltevex.lyteRAD.ui.ComponentNotifier;
import com.beltevex.lyteRAD.ui.FileBrowseButton;
import com.beltevex.lyteRAD.ui.FormHeader;
import com.beltevex.lyteRAD.ui.ImgBrowseButton;
import com.beltevex.lyteRAD.ui.ImgViewButton;
import com.beltevex.lyteRAD.ui.MultiDataForm;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.Theme;
import com.beltevex.lyteRAD.ui.TwainButton;
import com.beltevex.lyteRAD.ui.UI;
import com.beltevex.lyteRAD.ui.UiUtils;
import com.beltevex.lyteRAD.ui.VisualGroup;
import com.beltevex.lyteRAD.ui.XDatePicker;
import com.beltevex.lyteRAD.ui.application.AppButton;
import com.beltevex.lyteRAD.ui.application.XAppFrame;
import com.beltevex.lyteRAD.ui.forms.FormGlobals;
import com.beltevex.lyteRAD.ui.forms.FormProperties;
import com.beltevex.lyteRAD.ui.hints.XHints;
import com.beltevex.lyteRAD.utils.RecordsIterator;
import com.beltevex.lyteRAD.utils.Utils;
import com.michaelbaranov.microba.calendar.DatePicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class XAddRowPane extends AbstractWidget implements ComponentNotifier, Observer {

    /**
     * Parent to report to. When set by the first constructor, Cancel and a successful save notify
     * it instead of disposing a frame.
     */
    private ComponentNotifier compNotifier = null;
    /**
     * Always this form. It is handed to every HTML editor it opens, so the editor reports back
     * through notify.
     */
    private ComponentNotifier addRowComponentListener = null;
    /**
     * The last record added by a successful new-record save; updates of an edited record do not
     * set it.
     */
    Record savedRec = null;
    /**
     * Non-null puts the form in edit mode: inputs are filled from it, the key stays read-only,
     * Delete is enabled and the duplicate-key check on save is skipped.
     */
    Record recordToBeEdited = null;
    XEkitEditor xek;
    /**
     * Set through the LINKEDRECORD parameter when gatherData opens this form for a missing foreign
     * key. It makes the autonumber column take the table's next sequence number and disables
     * Cancel.
     */
    boolean linkedRecord = false;
    /**
     * Starts true and is cleared by any column that is neither the fixed field nor an autonumber
     * (type 8) column. If it survives initUI, the form saves itself at once instead of waiting for
     * the user.
     */
    boolean autoclose = true;
    /**
     * Root panel of the laid-out fields. It is null only before the first full layout, so later
     * initUI calls skip rebuilding the widgets.
     */
    JPanel pane1;
    private static ImageIcon pinOpen;
    private static ImageIcon pinPushed;
    /**
     * Status kinds passed to updateStatus. Any value other than SUCCESS or WARNING is painted with
     * the failure colours.
     */
    private static byte SUCCESS = 1;
    private static byte ERROR = -1;
    private static byte WARNING = 2;
    /**
     * Raised for the duration of a save so that update ignores the table change notifications the
     * save itself causes.
     */
    private boolean noUpdates = false;
    /** Set while the form is out of its window and no longer follows the table. */
    private boolean leftTable = false;
    /**
     * One chooser shared by every form. Its image-only filter is set in the static block, and both
     * the image and the file browse listeners open it.
     */
    private static javax.swing.JFileChooser jfc;
    private static String helpHeader;
    /**
     * Cached help HTML, built by the first getHelp call and reused afterwards.
     */
    private StringBuilder help;
    private ActionListener mathListener;
    private ActionListener ekitListener;
    private static ActionListener imgBrowseListener;
    private static ActionListener viewListener;
    private static ActionListener twainListener;
    private FocusListener focusListener;
    /**
     * Fixed sizes for the image, editor and large-text widgets. Minimum, preferred and maximum are
     * set to the same value so the layout cannot stretch them.
     */
    private static Dimension acquireButtonDim = new Dimension(125, 25);
    private static Dimension imageFieldDim = new Dimension(120, 20);
    private static Dimension editorButtonDim = new Dimension(125, 25);
    private static Dimension largeTextDim = new Dimension(200, 120);
    private static Dimension defaultFieldSize = new Dimension(200, 20);
    /**
     * Stays null if the static block fails before assigning it; initUI then leaves the inputs'
     * fonts unchanged.
     */
    private static Font defaultFont = null;
    /**
     * Visual groups of this table's form. Columns they contain are laid out on the group's own
     * layout manager instead of the default pane.
     */
    private VisualGroup vGroup = null;
    private FormHeader formHeader;
    private FormGlobals formGlobals;
    private static JLabel separator = null;
    private FormProperties formProperties;
    /**
     * Alias of this instance, kept so the header mouse listener can pass the form to
     * configureHeader.
     */
    private XAddRowPane dataForm;
    private javax.swing.JLabel logo;
    private javax.swing.JTextPane jta;
    
    static {
        // Loads class-wide resources once. A failure in the first try leaves defaultFont or
        // separator null, and both are checked before use. A failure in the second try is printed
        // and leaves the icons, help header or listeners unset.
        pinOpen = new ImageIcon(XAddRowPane.class.getResource("/com/beltevex/lyteRAD/ui/icons/pin1.png"));
        pinPushed = new ImageIcon(XAddRowPane.class.getResource("/com/beltevex/lyteRAD/ui/icons/pin2.png"));
        jfc = new JFileChooser();
        try {
            defaultFont = new Font("Verdana", Font.PLAIN, 12);
            separator = new JLabel(Utils.loadIcon(Config.LSHOME + File.separatorChar + "images" + File.separatorChar + "separator.png", new JLabel("")));

        } catch (Exception e) {
        }


        // The shared listeners below only cast the event source, so one instance of each serves
        // every button of every form.
        try {
            java.util.Calendar.getInstance();
            acquireIcon = new ImageIcon(Class.forName("com.beltevex.lyteRAD.ui.widgets.XAddRowPane").getResource("/com/beltevex/lyteRAD/ui/icons/camera-photo.png"));
            addIcon = new ImageIcon(Class.forName("com.beltevex.lyteRAD.ui.widgets.XAddRowPane").getResource("/com/beltevex/lyteRAD/ui/icons/add.png"));
            jfc.setFileFilter(new javax.swing.filechooser.FileNameExtensionFilter("images only", "jpg", "jpeg", "png", "gif", "bmp"));
            // Start of the help HTML up to the Quick Reference heading. getHelp appends the column
            // help and closes the body for each form.
            StringBuffer help = new StringBuffer();
            help.append("<html><head>");
            help.append("<style type=\"text/css\">");
            help.append("<!-- ");
            help.append("body {font: 10px arial;}");
            help.append(" -->");
            help.append("</style>");
            help.append("</head><body background=\"file:///" + Config.LSHOME + java.io.File.separator + "help/images/homepage.png\">");
            help.append("<br>");
            help.append("<h3>Quick Reference</h3>");
            helpHeader = help.toString();
            // Puts the canonical path of the chosen image on the pressed ImgBrowseButton and
            // enables its view button. A path failure is only logged.
            imgBrowseListener = new ActionListener() {

                public void actionPerformed(ActionEvent evt) {
                    if (jfc.showOpenDialog(null) == javax.swing.JFileChooser.APPROVE_OPTION) {

                        try {
                            ((ImgBrowseButton) evt.getSource()).setImageFile(jfc.getSelectedFile().getCanonicalPath());
                            ((ImgBrowseButton) evt.getSource()).enableView();
                        } catch (IOException ex) {
                            java.util.logging.Logger.getLogger(XAddRowPane.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }
            };

            // The view and acquire listeners delegate to the button that fired.
            viewListener = new ActionListener() {

                public void actionPerformed(ActionEvent evt) {
                    ((ImgViewButton) evt.getSource()).view();
                }
            };

            twainListener = new ActionListener() {

                public void actionPerformed(ActionEvent evt) {
                    ((TwainButton) evt.getSource()).acquireImage();
                }
            };
        } catch (Exception e) {
            // Reached when an icon, the filter or a listener could not be created; the form still
            // builds, but the affected pieces are missing.
            e.printStackTrace();
            System.out.println("ERROR: AddRowPane error loading icons");
        }
    }

    /**
     * Child-form constructor: comp receives CANCELLED and MULTIADDED instead of this form
     * disposing a frame.
     */
    public XAddRowPane(String filename, String fixedFieldName, String fixedFieldValue, ComponentNotifier comp) {
        super(false);
        compNotifier = comp;
        initComponents();
        initUI(filename, fixedFieldName, fixedFieldValue);
    }

    /**
     * Table-only constructor. It has no parent frame or notifier, so Cancel and a disposing save
     * have nothing to close.
     */
    public XAddRowPane(String filename) {
        super(false);
        initComponents();
        initUI(filename, null, null);
    }

    /**
     * Constructor for a form inside parentFrame, which is disposed on Cancel or when a disposing
     * save succeeds.
     */
    public XAddRowPane(String filename, String fixedFieldName, String fixedValue, java.awt.Frame parentFrame) {
        super(false);
        pFrame = parentFrame;
        initComponents();
        initUI(filename, fixedFieldName, fixedValue);
    }

    /**
     * Widget-factory constructor. A preview builds a layout against the dummy table at once; a
     * real form builds nothing until render supplies the table name and other parameters.
     */
    public XAddRowPane(boolean preview) {
        super(preview);
        pFrame = null;
        initComponents();
        if (preview) {
            initUI("dummy", null, null);

        }
    }

    @Override
    public String getDescription() {
        return "Presents a data entry form to the user. This is the only form needed to add records to a table. The panel comes with built in data validation.";
    }

    @Override
    public String getName() {
        // fileName is set only by initUI, so a form not yet rendered reports the generic name.
        if (fileName != null && !fileName.isEmpty()) {
            return "Data Form For " + fileName;
        }
        return "Data Input Form";
    }

    public javax.swing.ImageIcon getIcon() {
        return new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/application_form_add.png"));
    }

    public javax.swing.ImageIcon getLargeIcon() {
        return new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/tab_go.png"));
    }

    /**
     * Hides Cancel, leaving Save (or an automatic save) as the only way out of the form.
     */
    public void turnOfCancel() {
        cancelButton.setVisible(false);
    }

    @Override
    public void render() {
        // Reads the widget parameters by case-insensitive name and only then calls initUI. The
        // order matters: RECORD, LINKEDRECORD and FIXEDFIELD must be known while the inputs are
        // created, because they are filled and locked during layout.
        String fFieldname = null;
        String fFieldvalue = null;
        String tablename = null;
        // Values are cast to the type each name expects, so a parameter of another type throws
        // ClassCastException here.
        Iterator itr = widgetParameters.listIterator();
        while (itr.hasNext()) {
            WidgetParameter param = (WidgetParameter) itr.next();
            Logger.debug(this, "RENDER: "+ param.toString());
            if (param.getName().equalsIgnoreCase("TABLENAME")) {
                tablename = param.getValue().toString();
            } else if (param.getName().equalsIgnoreCase("RECORD")) {
                recordToBeEdited = (Record) param.getValue();
            } else if (param.getName().equalsIgnoreCase("FORMDISPOSE")) {
                formDispose = (Boolean) param.getValue();
                         Logger.debug(this, "formdispose=" + formDispose);
            } else if (param.getName().equalsIgnoreCase("PARENTFRAME")) {
                pFrame = (JFrame) param.getValue();
            } else if (param.getName().equalsIgnoreCase("FIXEDFIELD")) {
                fFieldname = (String) param.getValue();
            } else if (param.getName().equalsIgnoreCase("FIXEDVALUE")) {
                fFieldvalue = (String) param.getValue();
            } else if (param.getName().equalsIgnoreCase("LINKEDRECORD")) {
                linkedRecord = (Boolean) param.getValue();
            } else if (param.getName().equalsIgnoreCase("SRCTABLE")) {
                srctable = (String) param.getValue();
                Logger.info(this, "READ: srctable=" + srctable);

            }
        }
        // Parameters that were absent stay null. initUI then builds a plain new-record form for
        // the table.
        initUI(tablename, fFieldname, fFieldvalue);

    }
    /**
     * Table whose form opened this one for a missing foreign key. gatherData will not open a form
     * back into it.
     */
    private String srctable = null;

    /**
     * Builds the help once per instance from the metadata first passed in. Later calls return the
     * cached text even if the metadata has changed.
     */
    private String getHelp(MetaData metadata) {
        if (help != null) {
            return help.toString();
        }
        help = new StringBuilder();
        help.append(helpHeader);
        help.append(Utils.getColumnHelp(metadata));
        help.append("</body></html>");
        return help.toString();
    }

    private void initUI(String filename, String fixedFieldName, String fixedValue) {
        // Sets up listeners and the table handle on every call, but builds the widgets only while
        // pane1 is null. After layout it either saves at once (autoclose) or subscribes to the
        // table for change notifications.
        dataForm = this;
        int defaultFieldsHeight = 1;
        // Clicking the logo or header text opens header configuration, with a wait window around
        // it. The listener is attached only when the header is not locked against changes.
        MouseListener headerListener = new MouseListener() {

            public void mouseClicked(MouseEvent e) {
                if (formHeader != null) {
                    UiUtils.showWaitWindow();
                    formHeader.configureHeader(dataForm);
                    UiUtils.hideWaitWindow();
                }

            }

            public void mousePressed(MouseEvent e) {
            }

            public void mouseReleased(MouseEvent e) {
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseExited(MouseEvent e) {
            }
        };

        formProperties = FormProperties.getInstance(filename);
        vGroup = formProperties.getVisualGroups();
        // The visual-group UI is reset on every call, including the repeated calls from update.
        vGroup.resetUI();
        formHeader = formProperties.getFormHeader();
        formGlobals = formProperties.getFormGlobals();

        try {

            // Fires when Enter is pressed in a plain text input, so computed fields refresh
            // without leaving the field.
            mathListener = new ActionListener() {

                public void actionPerformed(ActionEvent evt) {
                    runMathTriggers();

                }
            };

            // On leaving a plain text input, modifiers run before math triggers, so triggers
            // compute from the constrained values.
            focusListener = new FocusListener() {

                public void focusGained(FocusEvent e) {
                }

                public void focusLost(FocusEvent e) {
                    applyModifiers();
                    runMathTriggers();
                }
            };

            // Opens an HTML editor on the text area linked to the pressed button. The editor
            // reports back to this form through HTMLEDITED or CANCELLED.
            ekitListener = new ActionListener() {

                public void actionPerformed(ActionEvent evt) {
                    xek = new XEkitEditor(addRowComponentListener, (JTextComponent) (((AppButton) evt.getSource()).getActionableComp()));
                }
            };
            addRowComponentListener = this;
            // Image button ids restart at zero. They are handed out in column order so gatherData
            // can count image columns the same way.
            imageButtonId = 0;
            imageButtons = new Vector();
            // The images map is created only once, so images loaded for an edited record survive a
            // repeated initUI call.
            if (pane1 == null) {  //do this only once
                images = new HashMap();
            }

            //handle db init
            if (preview) {
                // A preview lays out the dummy table with Save disabled and the help pane
                // collapsed.
                db = Table.getDummyTable();
                okButton.setEnabled(false);
                jSplitPane1.setDividerLocation(0);

            } else {
                db = Table.getHandle(filename);
                // Removing the observer first means the addObserver at the end of initUI cannot
                // register this form twice when initUI runs again.
                db.deleteObserver(this);//to avoid duplicate
            }

            fileName = filename;
            tablename.setText(fileName); //set form header & title
            tablename.setBackground(Theme.FRAMEACCENT);

            // The help pane renders HTML, and getHelp returns cached HTML.
            jTextPane1.setContentType("text/html");
            jTextPane1.setText(getHelp(db.metaData));


            // Layout happens on the first call only. The column loop places fields, then the
            // visual groups and detail-table grids follow, and the default pane goes last.
            if (pane1 == null) {  //do this only once
                pane1 = new javax.swing.JPanel();

                // globalui arranges the whole form. defaultUI holds columns that belong to no
                // visual group; their pane is added at the bottom when it has any fields.
                UI globalui = new UI(pane1);
                javax.swing.JPanel defaultPane = new javax.swing.JPanel();
                defaultPane.setBackground(formGlobals.getBackgroundColor());
                pane1.setBackground(formGlobals.getBackgroundColor());
                UI defaultUI = new UI(defaultPane); //lays out default fields (toplevel)
                setBackground(Theme.layer1);
                jSplitPane1.setBackground(Theme.background);
                statusPane.setBackground(Theme.layer1);

                int x = 0;
                int y = 0;
                // One widget per column, indexed by column number. Every other method relies on
                // textfields[i] matching metadata element i.
                textfields = new JComponent[db.metaData.getNumColumns()];

                globalui.setInsets(10, 15, 0, 0);
                defaultUI.setInsets(10, 15, 0, 0);

                // The logo, header text and separator are added only when the header has an icon.
                if (formHeader.getIcon() != null) {
                    logo = new javax.swing.JLabel(formHeader.getIcon());
                    if (!formHeader.changesLocked()) {
                        logo.addMouseListener(headerListener);
                    }
                    globalui.add(logo, 2, 2);
                    jta = new javax.swing.JTextPane();
                    jta.setOpaque(false);
                    if (!formHeader.changesLocked()) {
                        jta.addMouseListener(headerListener);
                    }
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
                javax.swing.JLabel label = null;

                // For each column, adds a label and an input widget chosen by type. It then
                // applies the fixed value or the edited record's value.
                for (int i = 0; i < db.metaData.getNumColumns(); i++) {
                    Element element = db.metaData.getElement(i);
                    // A grouped column is placed on its group's layout. Every other column adds a
                    // row to the default pane's height.
                    if (vGroup.contains(element.getName())) { //check if field is part of a visual group
                        ui = vGroup.getGetLayoutMgr(element.getName());
                    } else {
                        defaultFieldsHeight++;
                    }


                    label = new javax.swing.JLabel();
                    // Upper-cases the first letter before building the label, e.g. "price" becomes
                    // "Price".
                    String labelName = element.getName().substring(0, 1).toUpperCase() + element.getName().substring(1);

                    label.setText(Utils.constructLabel(labelName));
                    label.setForeground(formGlobals.labelColor);
                    label.setFont(formGlobals.labelFont);
                    // The key column's label is painted red.
                    if (i == db.metaData.key) {
                        label.setForeground(Color.red);
                        label.setBackground(Color.blue);
                    }
                    ui.newRow();
                    ui.add(label, 1, 1);
                    byte type = element.getType();
                    // Widget by type: 4 checkbox, 5 date picker using the configured date format,
                    // 6 editable filtered combo, 9 wrapping text area. Any other type gets a text
                    // field that triggers modifiers and math on Enter or focus loss.
                    switch (type) {
                        case 4:
                            textfields[i] = new javax.swing.JCheckBox();
                            break;
                        case 5:
                            textfields[i] = new XDatePicker();
                            ((XDatePicker) textfields[i]).setDateFormat(Config.lyteRADDF);
                            ((XDatePicker) textfields[i]).setDate(null);
                            textfields[i].setBorder(UiUtils.etchedBorder);
                            break;
                        case 6:
                            textfields[i] = new JFilteredComboBox();
                            ((JFilteredComboBox) textfields[i]).setBorder(UiUtils.etchedBorder);
                            ((JFilteredComboBox) textfields[i]).setEditable(true);
                            ((JFilteredComboBox) textfields[i]).setBackground(Theme.layer1);
                            break;
                        case 9:
                            textfields[i] = new javax.swing.JTextArea();
                            ((javax.swing.JTextArea) textfields[i]).setBorder(UiUtils.etchedBorder);
                            ((javax.swing.JTextArea) textfields[i]).setWrapStyleWord(true);
                            ((javax.swing.JTextArea) textfields[i]).setLineWrap(true);
                            break;
                        default:
                            textfields[i] = new javax.swing.JTextField();
                            ((javax.swing.JTextField) textfields[i]).setBorder(UiUtils.etchedBorder);
                            ((javax.swing.JTextField) textfields[i]).addActionListener(mathListener);
                            ((javax.swing.JTextField) textfields[i]).addFocusListener(focusListener);
                            break;
                    }
                    // defaultFont is null when the static block failed to create it.
                    if (defaultFont != null) {
                        textfields[i].setFont(defaultFont);
                    }
                    textfields[i].setBackground(formGlobals.valueBg);
                    textfields[i].setForeground(formGlobals.valueColor);
                    
                    // Type 8 shows the table's next sequence number read-only. A linked record
                    // moves the table's sequence to that number at once.
                    if (type == 8) {
                        ((javax.swing.text.JTextComponent) textfields[i]).setText(String.valueOf(db.getNextSeqNo()));
                        if (linkedRecord) {
                            //set the linked record's autonumber to current
                            db.setSeqNo(db.getNextSeqNo());
                        }
                        ((javax.swing.text.JTextComponent) textfields[i]).setEditable(false);
                    }


                    // A large-text area gets a fixed 200x120 scroll pane and a button that opens
                    // the HTML editor on it. The button is not wired in a preview.
                    if (type == 9) { // large text
                        javax.swing.JScrollPane jsp = new javax.swing.JScrollPane();
                        jsp.setViewportView(textfields[i]);
                        jsp.setMinimumSize(largeTextDim);
                        jsp.setPreferredSize(largeTextDim);
                        jsp.setMaximumSize(largeTextDim);
                        ui.add(jsp, 3, 4);
                        ui.newRow();
                        javax.swing.JButton editorButton = new AppButton("Open HTML Editor", textfields[i]);
                        if (!preview) {
                            editorButton.addActionListener(ekitListener);
                        }
                        ui.addBlank(3, 1);
                        editorButton.setMinimumSize(editorButtonDim);
                        editorButton.setPreferredSize(editorButtonDim);
                        editorButton.setMaximumSize(editorButtonDim);
                        ui.addButton(editorButton, 1, 1);
                        Logger.debug(this, "LargeText: colType" );
                    } else if (type == 12) { // file
                        ((javax.swing.text.JTextComponent) textfields[i]).setMinimumSize(imageFieldDim);
                        ((javax.swing.text.JTextComponent) textfields[i]).setPreferredSize(imageFieldDim);
                        ((javax.swing.text.JTextComponent) textfields[i]).setMaximumSize(imageFieldDim);

                        
                        // A file column keeps its path in a small text field. The browse button
                        // writes the chosen file's canonical path into it.
                        javax.swing.JButton browseButton = new FileBrowseButton("Browse For File", (javax.swing.text.JTextComponent) textfields[i]);
                        if (!preview) {
                            browseButton.addActionListener(
                                    new ActionListener() {
                                        public void actionPerformed(ActionEvent e) {
                                            if (jfc.showOpenDialog(null) == javax.swing.JFileChooser.APPROVE_OPTION) {
                                                try {
                                                    ((FileBrowseButton) e.getSource()).setTextField(jfc.getSelectedFile().getCanonicalPath());
                                                } catch (IOException ex) {
                                                    Logger.error(this, "error selecting file", ex);
                                                }
                                            }
                                        }
                                    });
                        }
                        ui.add(textfields[i], 3, 1);

                        ui.newRow();
                        ui.addBlank(1, 1);
                        ui.addButton(browseButton, 3, 1);
                    } else if (type == 11) { // small image
                        ((javax.swing.text.JTextComponent) textfields[i]).setMinimumSize(imageFieldDim);
                        ((javax.swing.text.JTextComponent) textfields[i]).setPreferredSize(imageFieldDim);
                        ((javax.swing.text.JTextComponent) textfields[i]).setMaximumSize(imageFieldDim);
                        ((javax.swing.text.JTextComponent) textfields[i]).setEditable(false);
                        ((javax.swing.text.JTextComponent) textfields[i]).setVisible(false);
                        // An image column hides its text field, which only carries a file path or
                        // a "TWAIN:...:id" token. Its acquire, view and browse buttons share this
                        // column's imageButtonId and the images map, and the acquire button is
                        // disabled in a preview.
                        TwainButton acquireButton = new TwainButton("Acquire", textfields[i], imageButtonId, images);
                        if (!preview) {
                            acquireButton.addActionListener(twainListener);
                        }
                        acquireButton.setMinimumSize(acquireButtonDim);
                        acquireButton.setPreferredSize(acquireButtonDim);
                        acquireButton.setMaximumSize(acquireButtonDim);
                        acquireButton.setIcon(acquireIcon);
                        acquireButton.setEnabled(!preview);
                        imageButtons.add(acquireButton);
                        // The browse button is given the view button so it can enable it once an
                        // image is chosen.
                        ImgViewButton viewButton = new ImgViewButton("View Image", (javax.swing.text.JTextComponent) textfields[i], imageButtonId, images);
                        ImgBrowseButton browseButton = new ImgBrowseButton("Browse For Image", (javax.swing.text.JTextComponent) textfields[i], imageButtonId, images, viewButton);
                        if (!preview) {
                            browseButton.addActionListener(imgBrowseListener);
                            viewButton.addActionListener(viewListener);
                        }
                        // A new record has no image yet, so View starts disabled.
                        if (recordToBeEdited == null) {
                            viewButton.setEnabled(false);
                        }
                        ui.addButton(viewButton, 1, 1);
                        ui.addButton(browseButton, 1, 1);
                        ui.addButton(acquireButton, 1, 1);
                        // Advanced after the buttons are built, so the edit-mode code below uses
                        // imageButtonId - 1 for this column's id.
                        imageButtonId++;
                        Logger.debug(this, "SmallImage: colType" );
                    } else {
                        // Every other type gets a 200x20 field. Dates start empty and type 1 and 2
                        // columns start at "0".
                        if (type == 5) {
                            ((com.michaelbaranov.microba.calendar.DatePicker) textfields[i]).setDate(null);
                        } else if (type == 2 || type == 1) {
                            ((javax.swing.text.JTextComponent) textfields[i]).setText("0");
                        }
                        textfields[i].setPreferredSize(defaultFieldSize);
                        textfields[i].setPreferredSize(defaultFieldSize);
                        textfields[i].setMaximumSize(defaultFieldSize);
                        
                        ui.add(textfields[i], 3, 1);
                        // A link column fills its combo with the linked table's values for the
                        // link field, using the display field when one is set.
                        if (type == 6) {
                            LinkElement link = (LinkElement) db.metaData.getElement(i);
                            String tabname = link.getLinkTable();
                            String fieldname = link.getLinkField();
                            // A null iterator means the linked table could not be read.
                            java.util.Iterator itr = Utils.getAllValuesForColumn(tabname, fieldname, true,link.getDisplayField());
                            if (itr != null) {
                                while (itr.hasNext()) {
                                    ((JFilteredComboBox) textfields[i]).addItem(itr.next().toString());
                                }
                                ((JFilteredComboBox) textfields[i]).setSelectedIndex(-1);
                            } else {
                                ((JFilteredComboBox) textfields[i]).setEnabled(false);
                                // Without the linked values the form cannot be saved. The combo
                                // and Save are disabled, a waiting hint is hidden and Cancel
                                // becomes Close.
                                updateStatus(ERROR, "Could not load linked table " + link.getLinkTable());
                                okButton.setEnabled(false);
                                UiUtils.hideWaitWindow();
                                if (Config.tips && XHints.getInstance().isShowing()) {
                                    XHints.getInstance().setVisible(false);
                                }
                                cancelButton.setText("Close");
                                JOptionPane.showMessageDialog(this, "Could not load linked table " + link.getLinkTable() + ", Table operations have been disabled");
                            }
                            ((JFilteredComboBox) textfields[i]).addPopupMenuListener(new javax.swing.event.PopupMenuListener() {

                                // When the popup opens, the list is filtered by the text typed in
                                // the editor, or by "" when nothing is typed.
                                public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent e) {

                                    JFilteredComboBox jcb = (JFilteredComboBox) e.getSource();
                                    Object selection = jcb.getEditor().getItem();
                                    if (selection != null) {
                                        String str = selection.toString();
                                        if (str != null) {
                                            jcb.setFilter(str);
                                        }
                                    } else {
                                        jcb.setFilter("");
                                    }
                                }

                                // Clears the typed text when the popup closes.
                                public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent e) {
                                    ((JFilteredComboBox) e.getSource()).clearEdit();
                                }

                                public void popupMenuCanceled(javax.swing.event.PopupMenuEvent e) {
                                }
                            });
                        }
                    }

                    // The fixed field gets the fixed value and is locked. A form with a fixed
                    // field disposes its frame after a successful save.
                    if (fixedFieldName != null && fixedFieldName.equalsIgnoreCase(element.getName())) {
                        if (textfields[i] instanceof javax.swing.text.JTextComponent && type != 8) {
                            ((javax.swing.text.JTextComponent) textfields[i]).setText(fixedValue);
                            ((javax.swing.text.JTextComponent) textfields[i]).setEditable(false);
                        }
                        if (textfields[i] instanceof JComboBox) {
                            ((JComboBox) textfields[i]).setSelectedItem(fixedValue);
                            ((JComboBox) textfields[i]).setEditable(false);
                        }
                        if (textfields[i] instanceof JCheckBox) {
                            // Only "true" in any case selects the fixed checkbox; any other text
                            // clears it.
                            boolean fixed = fixedValue.equalsIgnoreCase("true") ? true : false;
                            ((JCheckBox) textfields[i]).setSelected(fixed);
                            ((JCheckBox) textfields[i]).setEnabled(false);
                        }

                        formDispose = true;

                    } else {
                        // An unfixed column other than an autonumber needs user input, so the form
                        // cannot save itself.
                        if (type != 8) {
                            autoclose = false;
                        }
                    }

                    // Edit mode fills each widget from the record by column name. A NULLOBJ date
                    // clears the picker.
                    if (recordToBeEdited != null) {
                        if (textfields[i] instanceof com.michaelbaranov.microba.calendar.DatePicker && element.getType() == 5) {
                            Object obj = recordToBeEdited.get(element.getName());
                            if (obj instanceof Date) {
                                ((com.michaelbaranov.microba.calendar.DatePicker) textfields[i]).setDate((Date) obj);
                            } else if (obj instanceof NULLOBJ) {
                                ((com.michaelbaranov.microba.calendar.DatePicker) textfields[i]).setDate(null);
                            }
                        }

                        if (textfields[i] instanceof javax.swing.text.JTextComponent) {
                            if (element.getType() == 11) {
                                // An image held in memory gets a TWAIN token naming this column's
                                // id, and its pixels go into images under that id. A stored name
                                // is loaded from the table's images root, and the name itself
                                // becomes the field text.
                                Object obj = recordToBeEdited.get(element.getName());
                                if (obj instanceof javax.swing.ImageIcon) {
                                    ImageIcon img = (ImageIcon) obj;
                                    ((javax.swing.text.JTextComponent) textfields[i]).setText("TWAIN:Acquired id:" + (imageButtonId - 1));
                                    BufferedImage bufimg = null;
                                    bufimg = Utils.getBIFromImage(img.getImage());
                                    images.put(new Integer(imageButtonId - 1), bufimg);
                                }
                                if (obj instanceof String) {
                                    ImageIcon img = Utils.loadIcon(Config.getImagesRoot(filename) + obj.toString(), this);
                                    ((javax.swing.text.JTextComponent) textfields[i]).setText(obj.toString());
                                    BufferedImage bufimg = null;
                                    bufimg = Utils.getBIFromImage(img.getImage());
                                    images.put(new Integer(imageButtonId - 1), bufimg);
                                }
                            } else {
                                // Other text widgets get the value's string form; a null value
                                // leaves the default text.
                                Object obj = recordToBeEdited.get(element.getName());
                                if (obj != null) {
                                    ((javax.swing.text.JTextComponent) textfields[i]).setText(obj.toString());
                                }
                            }

                            //primary key cannot be edited
                            if (i == db.metaData.key) {
                                ((javax.swing.text.JTextComponent) textfields[i]).setEditable(false);
                            }

                        }
                        // The combo selects the record's value, and a key combo is locked.
                        if (textfields[i] instanceof javax.swing.JComboBox) {
                            ((javax.swing.JComboBox) textfields[i]).setSelectedItem(recordToBeEdited.get(element.getName()));
                            if (i == db.metaData.key) { //cannot edit primary key
                                ((javax.swing.JComboBox) textfields[i]).setEditable(false);
                            }
                        }
                        if (textfields[i] instanceof javax.swing.JCheckBox) {
                            // The checkbox follows the value's string form: "true" in any case
                            // selects it.
                            boolean fixed = recordToBeEdited.get(element.getName()).toString().equalsIgnoreCase("true") ? true : false;
                            ((javax.swing.JCheckBox) textfields[i]).setSelected(fixed);
                        }
                    }
                    // Goes back to the default layout so the next ungrouped column is not placed
                    // into the previous column's group.
                    ui = defaultUI;
                    
                }

//////////////////////////////////////////////////////////////////////////////////////////
//STEP2: LAYOUT VISUAL GROUPS

                if (vGroup.groupsSize() > 0) {

                    // With visual groups, the help pane collapses and each non-null group panel is
                    // stacked with its own height. The default pane is titled as the basic
                    // section.
                    jSplitPane1.setDividerLocation(0);
                    globalui.newRow();
                    for (int i = 0; i < vGroup.groupsSize(); i++) {
                        javax.swing.JPanel pane = vGroup.getGroupPanel(i);
                        if (pane != null) {
                            globalui.add(pane, 4, vGroup.getPanelHeight(i));
                            globalui.newRow();
                        }
                    }

                    defaultPane.setBorder(javax.swing.BorderFactory.createTitledBorder("Basic Information"));
                }

                globalui.newRow();
                ui = globalui;

                // Each detail-table description gets a grid with the linked table's column names
                // and an add button labelled with its button hint.
                java.util.List multiList = db.metaData.getComplexData();

                multiTable = new javax.swing.JTable[multiList.size()];
                multiModel = new javax.swing.table.DefaultTableModel[multiList.size()];

                for (int i = 0; i < multiList.size(); i++) {
                    MultiItemData cdt = (MultiItemData) multiList.get(i);
                    Table linkedTable = Table.getHandle(cdt.getTablename());
                    int numCols = linkedTable.metaData.getNumColumns();
                    String[] colnames = new String[numCols];
                    for (int j = 0; j < numCols; j++) {
                        colnames[j] = linkedTable.metaData.getElement(j).getName();
                    }
                    String[][] row = new String[numCols][0];
                    multiTable[i] = new javax.swing.JTable();
                    multiTable[i].getSelectionModel().setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
                    multiTable[i].setBackground(new Color(212, 219, 237));
                    // The model starts with no rows. Only edit mode loads the existing detail
                    // rows.
                    multiModel[i] = new javax.swing.table.DefaultTableModel(0, numCols);
                    multiModel[i].setColumnIdentifiers(colnames);
                    multiTable[i].setModel(multiModel[i]);
                    // Loads the linked rows whose key field equals this form's value in the
                    // source-key column. A type 1 source key is parsed to Integer to match the
                    // query type; an empty value there throws, and the outer catch logs it.
                    if (recordToBeEdited != null) { //editing a record
                        Query q = new Query(linkedTable.getTableName());
                        int z = db.metaData.getColNum(cdt.getSrcKey());
                        Object keyValue = null;
                        if (textfields[z] instanceof javax.swing.JComboBox) {
                            keyValue = ((javax.swing.JComboBox) textfields[z]).getSelectedItem();
                        } else {
                            keyValue = ((javax.swing.text.JTextComponent) textfields[z]).getText();
                        }
                        if (db.metaData.getElement(z).getType() == 1) {
                            keyValue = new Integer(Integer.parseInt((String) keyValue));
                        }
                        q.addQueryParameter(cdt.getKeyField(), keyValue, '=', linkedTable.metaData.getColumnType(cdt.getKeyField()));
                        QueryResult qr = q.execute();
                        RecordsIterator itr = qr.getResultsIterator();
                        while (itr.hasNext()) {
                            Record multiRec = itr.next();
                            String[] mrow = new String[numCols];
                            for (int k = 0; k < numCols; k++) {
                                String temp = multiRec.get(linkedTable.metaData.getElement(k).getName()).toString();
                                mrow[k] = temp;
                            }
                            multiModel[i].addRow(mrow);
                        }
                    }

                    // Grid in a scroll pane, with its button on the next row behind a two-cell
                    // blank.
                    javax.swing.JScrollPane jScrollPane12 = new javax.swing.JScrollPane(multiTable[i]);
                    jScrollPane12.setPreferredSize(new Dimension(200, 200));
                    jScrollPane12.setMinimumSize(new Dimension(200, 100));
                    ui.add(jScrollPane12, 4, 2);
                    ui.newRow();
                    // multiButtonActionPerformed finds the detail description by this button's
                    // text, so the first description with a matching hint wins.
                    javax.swing.JButton multiButton = new javax.swing.JButton(cdt.getButtonHint());
                    multiButton.setIcon(addIcon);
                    multiButton.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent evt) {
                            multiButtonActionPerformed(evt);
                        }
                    });
                    ui.addBlank(2, 1);
                    ui.addButton(multiButton, 2, 1);
                    ui.newRow();
                }

                // The mode label and Delete reflect whether a record is being edited.
                if (recordToBeEdited == null) {
                    editMode.setForeground(java.awt.Color.BLUE);
                    if (linkedRecord) {
                        editMode.setText("new linked record");
                    } else {
                        editMode.setText("new record");
                    }
                    deleteButton.setEnabled(false);
                    deleteButton.setText("");

                } else {
                    editMode.setForeground(java.awt.Color.RED);
                    editMode.setText("edit mode");
                    deleteButton.setEnabled(true);
                }

                //////////////////////////////////////////////////////////////////////////////////
                //STEP3: LAYOUT DEFAULT FIELDS (not part of any visual group) at the very bottom
                if (defaultFieldsHeight > 1) {
                    // defaultFieldsHeight is 1 plus the number of ungrouped columns, e.g. 3
                    // ungrouped columns give a height of 4. At 1, no column is ungrouped and the
                    // empty pane is left out.
                    globalui.add(defaultPane, 4, defaultFieldsHeight);
                }

                jScrollPane1.setViewportView(pane1);
                // A linked-record form cannot be cancelled; it must be saved.
                if (linkedRecord) {
                    cancelButton.setEnabled(false);
                }

            }

            //DONE UI PANEL SETUP

        } catch (Exception e) {
            Logger.error(this, "error ", e);
            e.printStackTrace();
        }
        
        // When every column was fixed or autonumbered, the record is saved straight away, with a
        // null event. Otherwise a real form starts observing its table.
        if (autoclose) {
            okButtonActionPerformed(null);
        } else if (!preview) {
            db.addObserver(this); //observing changes to datafile
        }
        
        // With hints on, Save is highlighted until a record is saved.
        if (Config.hints && !preview) {
            okButton.setOpaque(true);
            okButton.setBackground(Theme.PALEYELLOW);
        }

    }

    boolean validatedData = true; 
    String validationMessage = "";

    /**
     * Runs each column's modifier chain over plain text fields and date pickers, writing changed
     * values back into the widget. It sets validatedData and validationMessage for the save path,
     * and the message keeps the last failing column.
     */
    private void applyModifiers() {
        validatedData = true;
        validationMessage = "";
        MetaData md = db.metaData;
        for (int i = 0; i < md.getNumColumns(); i++) {
            Element element = md.getElement(i);
            java.util.Vector modifiers = md.getModifiers(element.getName());
            if (modifiers.size() > 0) {
                // The first modifier decides whether the chain works on a Float or on the raw
                // text.
                boolean isNumeric = ((Modifier) modifiers.get(0)).isNumeric();
                if (textfields[i] instanceof JTextField) {
                    String strVal = ((JTextField) textfields[i]).getText();
                    // An empty numeric field skips the chain entirely.
                    if ((strVal.isEmpty() && isNumeric)) {
                    } else {
                        Object temp = null;
                        try {
                            if (isNumeric) {
                                // A non-numeric entry fails here with NumberFormatException, which
                                // the generic catch reports as "should be a number".
                                temp = new Float(strVal);
                            } else {
                                temp = strVal;
                            }
                            for (int j = 0; j < modifiers.size(); j++) {
                                temp = ((Modifier) modifiers.get(j)).apply(temp);
                            }
                        } catch (ConstraintsException e) {
                            // A ConstraintsException from any modifier is reported as an
                            // empty-field failure.
                            validatedData = false;
                            updateStatus(WARNING, element.getName() + " cannot be empty");
                            validationMessage = element.getName() + " cannot be empty";
                        } catch (Exception e) {
                            validatedData = false;
                            updateStatus(WARNING, element.getName() + " should be a number");
                            validationMessage = element.getName() + " should be a number";
                        }

                        // If the chain returned a value whose text differs from what was typed,
                        // the field is rewritten and a warning is shown. A failed parse leaves
                        // temp null and the field unchanged.
                        if (temp != null && !strVal.equals(temp.toString())) {
                            ((JTextField) textfields[i]).setText(temp.toString());
                            updateStatus(WARNING, "Constraints applied on " + element.getName());
                        }
                    }
                } else if (textfields[i] instanceof DatePicker) {
                    // An empty date goes through the modifiers as null, so NonEmpty refuses it.
                    Date date = ((DatePicker) textfields[i]).getDate();
                    // Dates go through the chain as text in the configured format and are parsed
                    // back if a modifier changed them.
                    String strVal = date == null ? null : Config.lyteRADDF.format(date);
                    Object temp = strVal;
                    try {
                        for (int j = 0; j < modifiers.size(); j++) {
                            temp = ((Modifier) modifiers.get(j)).apply(temp);
                        }
                    } catch (ConstraintsException e) {
                        validatedData = false;
                        updateStatus(WARNING, element.getName() + " cannot be empty");
                        validationMessage = element.getName() + " cannot be empty";
                    }

                    // An empty picker is not rewritten even if a modifier returned a value.
                    if (strVal != null && !strVal.equals((String) temp)) {
                        try {
                            ((DatePicker) textfields[i]).setDate(Config.lyteRADDF.parse((String) temp));
                            updateStatus(WARNING, "Constraints applied on " + element.getName());
                        } catch (Exception e) {
                            Logger.error(this, "Error applying date range", e);
                        }
                    }
                }

            }
        }
    }

    /**
     * Evaluates each math trigger whose variable names a column of this table, over the form's
     * current values, and writes the result into that column's text field.
     */
    private void runMathTriggers() {
        java.util.ListIterator triggers = db.metaData.getTriggers().listIterator();
        while (triggers.hasNext()) {
            Object obj = triggers.next();
            if (obj instanceof MathTrigger) {
                MathTrigger mathTrg = (MathTrigger) obj;
                String variable = mathTrg.getVariable();
                // Only variables written as "$" + table name + "." + column belong to this form.
                if (variable != null && variable.startsWith("$" + fileName + ".")) {
                    try {                        
                        // Takes the text between the prefix and the last character, e.g. for table
                        // orders and "$orders.total$": start 0+6+2=8, end length-1, giving
                        // "total".
                        String fieldname = variable.substring(variable.indexOf("$" + fileName + ".") +fileName.length()+2 , variable.length() - 1);
                        Record entry = db.createEmptyRec();
                        entry.fillDefaults();
                        // validate=false skips field validation, the nested linked-table form, the
                        // sequence update for autonumber columns and the copying of image and file
                        // fields.
                        boolean error = gatherData(entry, new StringBuffer(), false);
                        if (!error) {
                            mathTrg.execute(entry);
                            Logger.debug(this, "result=" + mathTrg.getResult());
                            // gatherData reports an error only for an empty key column of a plain
                            // type, so the trigger waits until that key has a value.
                            updateFieldValue(fieldname, String.valueOf(mathTrg.getResult()));
                        }
                    } catch (Exception ex) {
                        Logger.error(this, "error evaluating expression", ex);
                    }
                }
            }
        }
    }

    /**
     * getColNum returns -1 for an unknown name. Only plain text fields receive the value.
     */
    private void updateFieldValue(String colname, String value) {
        int i = db.metaData.getColNum(colname);
        if (i != -1 && textfields[i] instanceof javax.swing.JTextField) {
            ((javax.swing.JTextField) textfields[i]).setText(value);
        }
    }

    /**
     * Opens a detail-entry form for the detail table whose button was pressed, keyed to this
     * form's source-key value, and disables this form until the child reports back through notify.
     */
    private void multiButtonActionPerformed(ActionEvent evt) {

        if (evt.getSource() instanceof javax.swing.JButton) {
            javax.swing.JButton jbt = (javax.swing.JButton) evt.getSource();
            String src = jbt.getText();
            java.util.List multiList = db.metaData.getComplexData();
            for (int i = 0; i < multiList.size(); i++) {
                MultiItemData cdt = (MultiItemData) multiList.get(i);
                if (cdt.getButtonHint().equals(src)) {
                    // The key value is read by widget kind: combo selection, "true"/"false" for a
                    // checkbox, or text.
                    int srcFieldNum = db.metaData.getColNum(cdt.getSrcKey());
                    String fixedFieldValue = null;
                    if (textfields[srcFieldNum] instanceof javax.swing.JComboBox) {
                        fixedFieldValue = (String) ((javax.swing.JComboBox) textfields[srcFieldNum]).getSelectedItem();
                    } else if (textfields[srcFieldNum] instanceof javax.swing.JCheckBox) {
                        fixedFieldValue = ((javax.swing.JCheckBox) textfields[srcFieldNum]).isSelected() ? "true" : "false";
                    } else {
                        fixedFieldValue = ((javax.swing.text.JTextComponent) textfields[srcFieldNum]).getText();
                    }

                    // A detail row needs the parent key, so an empty key only shows a message.
                    if (fixedFieldValue == null || fixedFieldValue.isEmpty()) {
                        javax.swing.JOptionPane.showMessageDialog(this, cdt.getSrcKey() + " is a key field and cannot be empty");
                    } else {
                        // This form is the child's notifier, so its save arrives as MULTIADDED and
                        // its cancel as CANCELLED.
                        mdf = new MultiDataForm(this,
                                cdt.getTablename(),
                                cdt.getButtonHint(),
                                cdt.getKeyField(),
                                fixedFieldValue, fileName);
                    }
                    break;
                }
            }
            // mdf is checked rather than the branch taken, so a form left over from an earlier
            // press would be shown again.
            if (mdf != null) {
                this.setEnabled(false);
                mdf.setVisible(true);
                lastEvt = MULTI;
            }


        }
    }
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton deleteButton;
    private javax.swing.JLabel editMode;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JSplitPane jSplitPane1;
    private javax.swing.JTextPane jTextPane1;
    private javax.swing.JButton okButton;
    private javax.swing.JToggleButton rememberValuesPushPin;
    private javax.swing.JLabel statusPane;
    private javax.swing.JLabel tablename;
    /**
     * Input widget per column, in column order; created once, in initUI.
     */
    private javax.swing.JComponent[] textfields;

    /**
     * Handle of the table being edited; this form observes it while shown.
     */
    private Table db;
    /**
     * When true and no notifier is set, a successful save or a delete disposes pFrame.
     */
    private boolean formDispose;
    /**
     * Window holding the form. It is disposed on Cancel, and on save or delete when formDispose is
     * set.
     */
    private java.awt.Frame pFrame;
    private String fileName;
    private javax.swing.JTable[] multiTable;
    private javax.swing.table.DefaultTableModel[] multiModel;

    /**
     * Marks in lastEvt that a detail form is open; notify resets lastEvt to -1.
     */
    private static int MULTI = 0;

    /**
     * Builds the fixed frame: a title bar with the remember-values pin, a split pane (help left,
     * form right) and a bottom row with mode, Delete, status, Cancel and Save.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
// <editor-fold defaultstate="collapsed" desc="Generated Code">
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        editMode = new javax.swing.JLabel();
        deleteButton = new javax.swing.JButton();
        rememberValuesPushPin = new javax.swing.JToggleButton();
        jLabel1 = new javax.swing.JLabel();
        statusPane = new javax.swing.JLabel();
        jSplitPane1 = new javax.swing.JSplitPane();
        jScrollPane1 = new javax.swing.JScrollPane();
        jScrollPane2 = new javax.swing.JScrollPane();
        jTextPane1 = new javax.swing.JTextPane();
        tablename = new javax.swing.JLabel();

        okButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/tick 2.png")));
        okButton.setText("Save");
        okButton.setBorderPainted(false);
        okButton.setContentAreaFilled(false);
        okButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        cancelButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/error 2.png")));
        cancelButton.setText("Cancel");
        cancelButton.setBorderPainted(false);
        cancelButton.setContentAreaFilled(false);
        cancelButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        editMode.setFont(new java.awt.Font("Arial", 0, 10));
        editMode.setText("none");

        deleteButton.setFont(new java.awt.Font("Arial", 0, 10));
        deleteButton.setText("X delete");
        deleteButton.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
        deleteButton.setContentAreaFilled(false);
        deleteButton.setEnabled(false);
        deleteButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteButtonActionPerformed(evt);
            }
        });

        rememberValuesPushPin.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/pin1.png")));
        rememberValuesPushPin.setToolTipText("Push to remember");
        rememberValuesPushPin.setBorderPainted(false);
        rememberValuesPushPin.setContentAreaFilled(false);
        rememberValuesPushPin.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rememberValuesPushPinActionPerformed(evt);
            }
        });

        jLabel1.setBackground(new java.awt.Color(0, 102, 153));
        jLabel1.setFont(new java.awt.Font("Arial", 0, 10));
        jLabel1.setText("Remember Values");

        statusPane.setOpaque(true);

        jSplitPane1.setBorder(null);
        // The help pane starts 130 pixels wide; previews and forms with visual groups collapse it
        // in initUI.
        jSplitPane1.setDividerLocation(130);
        jSplitPane1.setOneTouchExpandable(true);

        jScrollPane1.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jSplitPane1.setRightComponent(jScrollPane1);

        jScrollPane2.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        jTextPane1.setBorder(null);
        jTextPane1.setEditable(false);
        jScrollPane2.setViewportView(jTextPane1);

        jSplitPane1.setLeftComponent(jScrollPane2);

        tablename.setBackground(new java.awt.Color(0, 102, 153));
        tablename.setFont(new java.awt.Font("Arial", 1, 18));
        tablename.setForeground(new java.awt.Color(255, 255, 255));
        tablename.setText("jLabel2");
        tablename.setOpaque(true);

        // The layout ties Save and Cancel to the same size, and the title label, pin label and pin
        // to the same height.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
                layout.createSequentialGroup()
                .addContainerGap().add(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
                org.jdesktop.layout.GroupLayout.TRAILING, jSplitPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 539, Short.MAX_VALUE).add(
                org.jdesktop.layout.GroupLayout.TRAILING,
                layout.createSequentialGroup()
                .add(tablename, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 414, Short.MAX_VALUE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jLabel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 91, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(rememberValuesPushPin, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).add(
                org.jdesktop.layout.GroupLayout.TRAILING,
                layout.createSequentialGroup()
                .add(editMode).addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED).add(deleteButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 65, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(statusPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 242, Short.MAX_VALUE).add(18, 18, 18).add(cancelButton).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(okButton))).addContainerGap()));
        layout.linkSize(new java.awt.Component[]{cancelButton, okButton}, org.jdesktop.layout.GroupLayout.HORIZONTAL);

        layout.setVerticalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
                org.jdesktop.layout.GroupLayout.TRAILING,
                layout.createSequentialGroup()
                .addContainerGap().add(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jLabel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(rememberValuesPushPin, 0, 0, Short.MAX_VALUE).add(tablename)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jSplitPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 262, Short.MAX_VALUE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(okButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(cancelButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(editMode).add(statusPane, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(deleteButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addContainerGap()));
        layout.linkSize(new java.awt.Component[]{cancelButton, okButton}, org.jdesktop.layout.GroupLayout.VERTICAL);
        layout.linkSize(new java.awt.Component[]{jLabel1, rememberValuesPushPin, tablename}, org.jdesktop.layout.GroupLayout.VERTICAL);

    }// </editor-fold>//GEN-END:initComponents

    /**
     * A child form asks its notifier to close it. A standalone form stops observing the table
     * before disposing its frame, so the table keeps no reference to it.
     */
    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        Logger.debug(this, "formdispose=" + formDispose);
        if (compNotifier != null) {
            compNotifier.notify(NotifyEvent.CANCELLED, null);
        } else {
            Logger.debug(this, "DISPOSE CODE");
            if (pFrame != null) {
                Logger.debug(this, "disposing");
                if (db != null) {
                    db.deleteObserver(this);
                }
                pFrame.dispose();
            }
        }

    }//GEN-LAST:event_cancelButtonActionPerformed

    /**
     * Save path: constrain and compute fields, refuse invalid data or a missing or duplicate key,
     * collect the record, add or update and save the table, reset the inputs, then notify the
     * parent or close. It is also called with a null event by an automatic save.
     */
    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
        // Raised first so the table notifications caused by this save do not re-run initUI midway.
        // Each early return lowers it again.
        noUpdates = true;
        if (preview) {
            return;
        }
        // Modifiers and triggers run before reading the values so the record holds constrained and
        // computed results.
        applyModifiers();
        runMathTriggers();
        if (!validatedData) {
            updateStatus(ERROR, validationMessage);
            noUpdates = false;
            return;
        }

        Record entry = null;
        boolean error = false;
        StringBuffer errstr = new StringBuffer();
        String keyVal = null;
        Element keyElement = null;
        int imageButtonId = 0;
        try {
            // A fresh handle for the table, used for the rest of the save.
            db = Table.getHandle(fileName);
            entry = db.createEmptyRec();
            Record rec = null;
            boolean empty = false;
            keyElement = db.metaData.getElement(db.metaData.key);
            keyVal = null;
            // A link key is read from the combo selection; any other key is read as text.
            if (keyElement.getType() == 6) {
                keyVal = (String) ((JComboBox) textfields[db.metaData.key]).getSelectedItem();
            } else {
                keyVal = ((javax.swing.text.JTextComponent) textfields[db.metaData.key]).getText();
            }
            // Example: adding key "A7" while a record "A7" exists is refused. In edit mode the
            // same key is allowed because the record is its own match.
            if (keyVal == null || keyVal.length() == 0) {
                empty = true;
            } else {
                rec = db.getRecord(keyVal); //verify key field has no dupes
            }
            if ((rec != null || empty) && recordToBeEdited == null) { //dup entry -> key already exists, editing the same record is ok
                javax.swing.JOptionPane.showMessageDialog(this, db.metaData.getKeyColName() + " is a primary key and has to be unique and non empty");
                updateStatus(ERROR, db.metaData.getKeyColName() + " has to be unique");
                noUpdates = false;
                return;
            }
            // validate=true checks each field, copies image and file columns, moves the sequence
            // and may open a linked-table form.
            error = gatherData(entry, errstr, true);

        } catch (Exception e) {
            Logger.error(this, "error ", e);
            error = true;
        }

        if (!error) {
            // An update converts the key text to the key column's type before updating and saving.
            // A ParseException is only logged.
            if (recordToBeEdited != null) { //update record
                UiUtils.showWaitWindow();
                try {
                    Object keyObj = Utils.getObjFromString(keyElement.getType(), keyVal);
                    db.updateRecord(keyObj, entry);
                    db.save();
                } catch (java.text.ParseException ex) {
                    Logger.error(this, "error adding record", ex);
                } finally {
                    UiUtils.hideWaitWindow();
                }
            } else { // add new record
                UiUtils.showWaitWindow();
                try {
                    // A new record is added and saved, then kept as savedRec.
                    db.addRecord(entry);
                    db.save();
                    savedRec = entry;
                } catch (DatabaseException ex) {
                    Logger.error(this, "error adding record", ex);
                    // Only a record-limit failure is shown in a dialog. Any other failure stops
                    // the save with an error status.
                    if (ex instanceof MaxRecordsException) {
                        UiUtils.hideWaitWindow();
                        JOptionPane.showMessageDialog(this, ex.getMessage());
                    } else {
                        updateStatus(ERROR, "Error adding record");
                        noUpdates = false;
                        return;
                    }
                } finally {
                    UiUtils.hideWaitWindow();
                }
            }

            // Without the pin, every input is reset to its starting value and the image cache is
            // cleared. With the pin, only image fields are cleared and the autonumber is
            // refreshed, so the other values carry over to the next record.
            if (!rememberValuesPushPin.isSelected()) {
                images.clear();
                for (int i = 0; i < db.metaData.getNumColumns(); i++) {
                    byte type = db.metaData.getElement(i).getType();
                    switch (type) {
                        case 5:
                            try {
                                ((DatePicker) textfields[i]).setDate(null);
                            } catch (Exception e) {
                                Logger.error(this, "error setting date", e);
                            }
                            break;
                        case 11:
                            ((javax.swing.text.JTextComponent) textfields[i]).setText("");
                            ((javax.swing.text.JTextComponent) textfields[i]).setEnabled(true);
                            break;
                        case 12:
                            ((javax.swing.text.JTextComponent) textfields[i]).setText("");
                            break;
                        // After a save the autonumber shows the table's current sequence number.
                        case 8:
                            ((javax.swing.text.JTextComponent) textfields[i]).setText(String.valueOf(db.getSeqNo()));
                            break;
                        case 2:
                        case 1:
                            ((javax.swing.text.JTextComponent) textfields[i]).setText("0");
                            break;
                        case 4:
                            ((javax.swing.JCheckBox) textfields[i]).setSelected(false);
                            break;
                        case 6:
                            ((javax.swing.JComboBox) textfields[i]).setSelectedIndex(-1);
                            break;
                        default:
                            ((javax.swing.text.JTextComponent) textfields[i]).setText("");
                    }
                }
            } else {
                for (int i = 0; i < db.metaData.getNumColumns(); i++) {
                    byte type = db.metaData.getElement(i).getType();
                    switch (type) {
                        case 11:
                            ((javax.swing.text.JTextComponent) textfields[i]).setText("");
                            break;
                        case 8:
                            ((javax.swing.text.JTextComponent) textfields[i]).setText(String.valueOf(db.getSeqNo()));
                            break;
                    }
                }
            }

            // Images and detail grids are cleared in both cases, because they belong to the saved
            // record.
            images.clear();
            for (int i = 0; i < multiModel.length; i++) {
                multiModel[i].setRowCount(0);
            }
            updateStatus(SUCCESS, "Record saved");
            if (Config.hints) {
                okButton.setOpaque(false);
                okButton.setBackground(Theme.background);
            }
        // A child form reports MULTIADDED to its parent. Otherwise a disposing form stops
        // observing and closes its frame, and the others just show a hint.
        if (compNotifier != null) {
            compNotifier.notify(NotifyEvent.MULTIADDED, null);
        } else if (formDispose) {
            // A BlankFrame is told to forget this table name before it is disposed.
            if (pFrame instanceof BlankFrame) {
                BlankFrame.removeTablename(db.getTableName());
            }
            if (pFrame != null) {
                Logger.debug(this, "DISPOSE pFrame");
                db.deleteObserver(this);
                // The frame is disabled before dispose. gatherData checks isEnabled after render
                // to see that an automatic save has already closed a nested form.
                pFrame.setEnabled(false);
                pFrame.dispose();
            }
        } else {
            XHints.getInstance().updateText("Record Was Saved", "* You can continue to add more records\n* Or view updated information in \"Browse\" view");
        }
        }
        // After any save attempt that reaches here, Cancel reads Close and table notifications are
        // accepted again.
        cancelButton.setText("Close");
        noUpdates = false;
    }

    /**
     * Reads every widget as text, then converts it into entry by column type. It returns true on
     * an error. With validate true it also checks fields, can open a form for a missing foreign
     * key, moves the sequence, and copies image and file columns.
     */
    private boolean gatherData(Record entry, StringBuffer errstr, boolean validate) throws java.text.ParseException, DatabaseException {
        boolean error = false;
        int localImgBtnId = 0;
        for (int i = 0; i < db.metaData.getNumColumns(); i++) {
//FORMAT DATA
            String textfield = null;
            Element element = db.metaData.getElement(i);
            byte type = element.getType();
            // A link column without a display field uses the combo's editor text; with one, the
            // stored key is parsed out of the selected display text.
            if (type == 6) {
                if (((LinkElement) element).getDisplayField() == null) {
                    textfield = (String) ((JFilteredComboBox) textfields[i]).getEditor().getItem();
                } else {
                    textfield = Utils.parseMappedLinkText(java.util.Objects.toString(((javax.swing.JComboBox) textfields[i]).getSelectedItem(), null));
                }
            } else if (type == 4) {
                textfield = ((javax.swing.JCheckBox) textfields[i]).isSelected() ? "true" : "false";
            } else if (type == 5) {
                java.util.Date dateobj = null;
                try {
                    dateobj = ((com.michaelbaranov.microba.calendar.DatePicker) textfields[i]).getDate();
                } catch (Exception e) {
                    dateobj = null;
                }
                if (dateobj != null) {
                    textfield = Config.lyteRADDF.format(dateobj);
                } else {
                    // An empty date picker becomes the null value for type 5.
                    textfield = (String) Utils.getNullValue((byte) 5);
                }
                Logger.debug(this, "XDATEPICKER=" + textfield);
            } else {
                textfield = ((javax.swing.text.JTextComponent) textfields[i]).getText();
            }
            Logger.debug(this, "AddRowPane: textField=" + textfield);
            // The first invalid field stops the whole collection with an error status.
            if (validate && !Utils.validateField(type, textfield, element.getName())) {
                updateStatus(ERROR, "invalid data in " + element.getName());
                noUpdates = false;
                error = true;
                return error;
            }
            // Non-empty text is trimmed before conversion, so "  12 " becomes "12".
            if(!(textfield==null) && !textfield.isEmpty()){
            textfield = textfield.trim(); //remove surrounding spaces
            }
            switch (type) {
                case 1:
                    String num = textfield;
                    if (num.length() == 0) {
                        entry.set(element.getName(), new NULLOBJ());
                    } else {
                        // Type 1 drops any fraction instead of rounding, e.g. "12.7" is stored as
                        // Integer 12; empty text becomes NULLOBJ.
                        if (num.contains(".")) {
                            num = num.substring(0, num.indexOf("."));
                        }
                        entry.set(element.getName(), new Integer(num));
                    }
                    break;
                case 2:
                    String amt = textfield;
                    if (amt.length() == 0) {
                        entry.set(element.getName(), new NULLOBJ());
                    } else {
                        entry.set(element.getName(), new Float(textfield));
                    }
                    break;
                case 4:
                    String bol = textfield;
                    if (bol.length() == 0) {
                        // Only empty text gives Boolean true; the checkbox itself produces "true"
                        // or "false".
                        entry.set(element.getName(), new Boolean("True"));
                    } else {
                        entry.set(element.getName(), new Boolean(textfield));
                    }
                    break;
                case 5:
                    if (textfield.length() == 0) {
                        entry.set(element.getName(), Config.NULLOBJ);
                    } else {
                        entry.set(element.getName(), Config.lyteRADDF.parse(textfield));
                    }
                    break;
                case 6:
                    String fkey = textfield;
                    //ensure fkey exists in linked table
                    if (validate) {
                        // An empty link value is stored as "". Any other value must exist in the
                        // linked table's link field.
                        LinkElement link = (LinkElement) element;
                        if (fkey == null || fkey.isEmpty()) { //link field is allowed to be empty
                            entry.set(element.getName(), "");
                            break;
                        } else {
                            // Looks the value up in the linked table with the link field's column
                            // type.
                            Table linkedDb = Table.getHandle(link.getLinkTable());
                            Query q = new Query(linkedDb.getTableName());
                            q.addQueryParameter(link.getLinkField(), textfield, '=', linkedDb.metaData.getColumnType(link.getLinkField()));
                            QueryResult qr = q.execute();
                            if (!qr.getResultsIterator().hasNext()) {
                                // A missing value opens a new form for the linked table with the
                                // link field fixed to it, unless that table is the one that opened
                                // this form; that check stops two linked tables from opening each
                                // other in turn. In both cases the value is added to the combo and
                                // stored.
                                if (srctable == null || !srctable.equals(link.getLinkTable())) {
                                    // The nested form's parameters make it dispose this new frame
                                    // after saving, mark its record as linked and name this table
                                    // as its source.
                                    XAppFrame frame = new XAppFrame();
                                    AbstractWidget widget = WidgetFactory.createWidget("XAddRowPane", false);
                                    ArrayList list = new ArrayList();

                                    WidgetParameter param = new WidgetParameter("TABLENAME", "Choose table to add records", (byte) 1);
                                    param.setValue(link.getLinkTable());
                                    list.add(param);
                                    param = new WidgetParameter("FORMDISPOSE", "Dispose Form Parameter", (byte) 5);
                                    param.setValue(new Boolean(true));
                                    list.add(param);
                                    param = new WidgetParameter("PARENTFRAME", "Frame to be disposed", (byte) 5);
                                    param.setValue(frame);
                                    list.add(param);
                                    param = new WidgetParameter("FIXEDFIELD", "Fixed field", (byte) 0);
                                    param.setValue(link.getLinkField());
                                    list.add(param);
                                    param = new WidgetParameter("FIXEDVALUE", "Fixed value", (byte) 2);
                                    param.setValue(fkey);
                                    list.add(param);
                                    param = new WidgetParameter("LINKEDRECORD", "Linked Record", (byte) 5);
                                    param.setValue(new Boolean(true));
                                    list.add(param);
                                    param = new WidgetParameter("SRCTABLE", "Source Table", (byte) 2);
                                    param.setValue(fileName);
                                    list.add(param);
                                    Logger.info(this, "srctable=" + fileName);
                                    widget.setWidgetParameters(list);
                                    if (widget != null) {
                                        widget.render();

                                        // A nested form whose columns were all fixed or
                                        // autonumbered has already saved and disabled the frame
                                        // during render, so it is shown only while the frame is
                                        // still enabled.
                                        if (frame.isEnabled()) {
                                            frame.init(widget);
                                            frame.setSize(640, 480);
                                            java.awt.Toolkit tk = java.awt.Toolkit.getDefaultToolkit();
                                            java.awt.Dimension screenSize = tk.getScreenSize();
                                            // Centres the 640x480 frame, e.g. on a 1920-wide
                                            // screen x = (1920-640)/2 = 640.
                                            frame.setBounds((screenSize.width - frame.getWidth()) / 2, (screenSize.height - frame.getHeight()) / 2, frame.getWidth(), frame.getHeight()); //form coordinates
                                            frame.setVisible(true);
                                        }
                                    }
                                }
                                ((JFilteredComboBox) textfields[i]).addItem(textfield);
                            }

                        }
                    }
                    // The link value is stored as text whether or not it was checked.
                    entry.set(element.getName(), fkey);
                    break;
                case 8:
                    // Only a validated save of a new, non-linked record moves the table's sequence
                    // to the entered number.
                    if (validate && !linkedRecord && recordToBeEdited == null) {
                        db.setSeqNo(Integer.parseInt(textfield)); //linked records use the same key field as parent record
                        //operator editing a record should not alter the autonumber value
                    }
                    // The autonumber is stored as an Integer; text that is not a whole number
                    // throws NumberFormatException to the caller.
                    entry.set(element.getName(), new Integer(Integer.parseInt(textfield)));
                    break;
                case 11: {
                    String imageFile = textfield;
                    if (imageFile.length() > 0) {
                        if (imageFile.startsWith("TWAIN:")) {
                            // The image id follows the last colon, e.g. "TWAIN:Acquired id:2"
                            // gives "2".
                            String imageId = imageFile.substring( imageFile.lastIndexOf(':') + 1);
                            Logger.debug(this, "AddRowPane: imageId = " + imageId);
                            java.awt.Image img = (BufferedImage) images.get(new Integer(imageId));

                            // An image larger than 250x200 in either dimension is scaled to
                            // exactly 250x200, without keeping its aspect ratio.
                            if (img.getHeight(null) > MAXHEIGHT || img.getWidth(null) > MAXWIDTH) {
                                img = img.getScaledInstance(MAXWIDTH, MAXHEIGHT, java.awt.Image.SCALE_SMOOTH);
                            }
                            ImageIcon image = new ImageIcon(img);
                            entry.set(element.getName(), image);
                            localImgBtnId++;
                        } else {
                            // Browsed images are numbered by localImgBtnId. This counter is bumped
                            // once for every image column, in column order, to match the id each
                            // image button got at layout time.
                            Object obj = images.get(localImgBtnId);
                            javax.swing.ImageIcon img = new ImageIcon((BufferedImage) obj);
                            localImgBtnId++; //preparing for next iteration
                            // A bare name is an image already in the images root (edit mode).
                            if (!imageFile.contains(File.separator)) {
                                entry.set(element.getName(), imageFile);
                                break;
                            }
                            // A browsed image is stored as key + "_" + its file name, e.g. key
                            // "A7" and ".../pic.png" give "A7_pic.png". On a validated save the
                            // file is copied into the images root under that name.
                            String pkey = ((javax.swing.text.JTextComponent) textfields[db.metaData.key]).getText();
                            if (validate) {
                                Utils.createDirs(Config.getImagesRoot(fileName));
                                Utils.copyFile(imageFile, Config.getImagesRoot(fileName) + pkey + "_" + imageFile.substring(imageFile.lastIndexOf(File.separatorChar) + 1));
                            }
                            entry.set(element.getName(), pkey + "_" + imageFile.substring(imageFile.lastIndexOf(File.separatorChar) + 1));
                        }
                    } else {
                        entry.set(element.getName(), Config.NULLOBJ);
                        localImgBtnId++;
                    }
                }
                break;
                case 12: {
                    String imageFile = textfield;
                    // An empty field stores NULLOBJ. A bare name is a file already under the
                    // table's CMS root (edit mode): nothing is copied and the name is kept.
                    if (!imageFile.contains(File.separator))
                    {
                        entry.set(element.getName(), imageFile.length() == 0 ? Config.NULLOBJ : imageFile);
                        break;
                    }
                    // Only the bare file name is stored. On a validated save the file itself is
                    // copied under the table's CMS root.
                    String file = imageFile.substring(imageFile.lastIndexOf(File.separatorChar) + 1); //grab filename from file browse field
                    if (validate) {
                        Utils.copyFile(imageFile, Config.getCMSRoot(fileName) + File.separator + file);
                    }
                    entry.set(element.getName(), file);
                }
                break;
                default:
                    // Remaining types are stored as text. An empty key column here is the only
                    // case that returns an error when validate is false.
                    if (i == db.metaData.key && textfield.length() == 0) {
                        error = true;
                        errstr.append(element.getName() + " Cannot be Blank");
                    }
                    entry.set(element.getName(), textfield);
            }

        }

        return error;
    }

    /**
     * Deletes the record being edited after a Yes confirmation, then disposes the frame if
     * formDispose is set. Any failure stops at an error status.
     */
    private void deleteButtonActionPerformed(java.awt.event.ActionEvent evt) {
        Element keyElement = null;
        if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record ?", "Delete Report", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        try {
            // A fresh local handle shadows the field for the delete; the field handle is still
            // used for dispose.
            Table db = Table.getHandle(fileName);
            keyElement = db.metaData.getElement(db.metaData.key);
            Object obj = recordToBeEdited.get(keyElement.getName());
            // A Date key is formatted with the form's date format, because deleteRecord takes the
            // key as text.
            if (obj instanceof Date) {
                obj = Config.lyteRADDF.format((Date) obj);
            }
            db.deleteRecord(obj.toString());
            db.save();
        } catch (Exception e) {
            Logger.error(this, "Error deleting record", e);
            e.printStackTrace();
            updateStatus(ERROR, "Error deleting record");
            return;
        }
        // A form that is not set to dispose stays open after the delete.
        if (formDispose) {
            if (pFrame instanceof BlankFrame) {
                BlankFrame.removeTablename(this.db.getTableName());
            }
            if (pFrame != null) {
                Logger.debug(this, "DISPOSE pFrame");
                this.db.deleteObserver(this);
                pFrame.dispose();
            }
        }
    }

    /**
     * Only swaps the pin icon. okButtonActionPerformed reads the selection state after each save.
     */
    private void rememberValuesPushPinActionPerformed(java.awt.event.ActionEvent evt) {
        if (rememberValuesPushPin.isSelected()) {
            rememberValuesPushPin.setIcon(pinPushed);
        } else {
            rememberValuesPushPin.setIcon(pinOpen);
        }
    }

    /**
     * The timer that clears the current status message; null when no message is pending.
     */
    private javax.swing.Timer statusTimer;

    /**
     * Shows text coloured by status and clears it 3.5 seconds later.
     */
    private void updateStatus(byte status, String text) {

        // Stopping the previous timer keeps an older message's timer from clearing this new
        // message early.
        if (statusTimer != null) {
            statusTimer.stop();
        }

        // SUCCESS and WARNING share the success text colour; WARNING is drawn on orange.
        if (status == SUCCESS) {
            statusPane.setBackground(Theme.statusSuccessBackground);
            statusPane.setForeground(Theme.statusSuccessText);
        } else if (status == WARNING) {
            statusPane.setBackground(java.awt.Color.ORANGE);
            statusPane.setForeground(Theme.statusSuccessText);
        } else {
            statusPane.setBackground(Theme.statusFailureBackground);
            statusPane.setForeground(Theme.statusFailureText);
        }
        statusPane.setText(" " + text);

        // The Swing timer repeats by default, so its listener stops it and clears the reference
        // before resetting the pane.
        statusTimer = new javax.swing.Timer(3500, new ActionListener() {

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
    /**
     * MULTI while a detail form is open, -1 otherwise.
     */
    private int lastEvt = -1;
    MultiDataForm mdf = null;

    /**
     * Callback from child forms and the HTML editor. A preview ignores everything.
     */
    public void notify(NotifyEvent evt, HashMap args) {
        if (preview) {
            return;
        }

        if (evt == NotifyEvent.MULTIADDED) {
            // Finds the detail description whose button hint matches the child form's. The loop
            // index i then also selects the grid model.
            Record rec = mdf.getRecord();
            MultiItemData cdt = null;
            java.util.List multiList = db.metaData.getComplexData();
            int i = 0;
            // cdt is cleared after each mismatch, so it stays non-null only on a match.
            for (i = 0; i < multiList.size(); i++) {
                cdt = (MultiItemData) multiList.get(i);
                if (cdt.getButtonHint().equals(mdf.getButtonHint())) {
                    break;

                }
                cdt = null;
            }
            if (cdt != null) {
                try {
                    Table linkedTable = Table.getHandle(cdt.getTablename());
                    int numCols = linkedTable.metaData.getNumColumns();
                    String[] row = new String[numCols];
                    for (int j = 0; j < numCols; j++) {
                        row[j] = rec.get(linkedTable.metaData.getElement(j).getName()).toString();
                    }
                    // The saved detail record is shown as a row of strings in the linked table's
                    // column order.
                    multiModel[i].addRow(row);

                    // With an add-all column, the values of that column in every detail row for
                    // this form's key are totalled into the copy-to field.
                    if (cdt.getAddAll() != null && cdt.getAddAll().length() > 0) {
                        Query q = new Query(linkedTable.getTableName());
                        int z = db.metaData.getColNum(cdt.getSrcKey());
                        Object keyValue = null;
                        if (textfields[z] instanceof javax.swing.JComboBox) {
                            keyValue = ((javax.swing.JComboBox) textfields[z]).getSelectedItem();
                        } else {
                            keyValue = ((javax.swing.text.JTextComponent) textfields[z]).getText();
                        }
                        if (db.metaData.getElement(z).getType() == 1) {
                            keyValue = new Integer(Integer.parseInt((String) keyValue));
                        }
                        q.addQueryParameter(cdt.getKeyField(), keyValue, '=', linkedTable.metaData.getColumnType(cdt.getKeyField()));
                        QueryResult qr = q.execute();
                        if (qr.getResultsIterator().hasNext()) {

                            // Only Integer values in type 1 columns and Float values in type 2
                            // columns count, e.g. 2 and 3.5 give "5.5".
                            float srcField = 0;
                            RecordsIterator itr = qr.getResultsIterator();
                            while (itr.hasNext()) {
                                Record qRec = itr.next();
                                int qrFieldNum = linkedTable.metaData.getColNum(cdt.getAddAll());
                                if (linkedTable.metaData.getElement(qrFieldNum).getType() == 1 && qRec.get(cdt.getAddAll()) instanceof Integer) {
                                    srcField += ((Integer) qRec.get(cdt.getAddAll())).intValue();
                                } else if (linkedTable.metaData.getElement(qrFieldNum).getType() == 2 && qRec.get(cdt.getAddAll()) instanceof Float) {
                                    srcField += ((Float) qRec.get(cdt.getAddAll())).floatValue();
                                }
                            }

                            // The total is written as text to the copy-to column, which must be a
                            // text widget.
                            int srcFieldNum = db.metaData.getColNum(cdt.getCopyTo());
                            ((javax.swing.text.JTextComponent) textfields[srcFieldNum]).setText(String.valueOf(srcField));
                        }
                    }

                } catch (DatabaseException de) {
                    Logger.error(this, "notification error", de);
                }

            }

            // The child form is disposed here and the parent is cleared for the next detail entry.
            lastEvt = -1;
            if (mdf != null) {
                mdf.dispose();
            }
            mdf = null;
            return;

        } else if (evt == NotifyEvent.CANCELLED) {
            // A cancel from a child closes any open detail form and any HTML editor.
            lastEvt = -1;
            if (mdf != null) {
                mdf.dispose();
            }
            if (xek != null) {
                xek.dispose();
            }
            xek = null;
            mdf = null;

        } else if (evt == NotifyEvent.HTMLEDITED) {
            // Copies the edited HTML back into the text area the editor was opened on, then closes
            // the editor.
            Logger.debug(this, xek.getHtml());
            xek.updateTextComponent();
            xek.dispose();
        } else if (evt == NotifyEvent.HEADERCHANGE) {
            // Refreshes the logo and header text after the header has changed.
            logo.setIcon(formHeader.getIcon());
            jta.setText(formHeader.getHeaderText());
        }
    }

    private int imageButtonId;
    private Vector imageButtons;
    private final static int MAXHEIGHT = 200;
    private final static int MAXWIDTH = 250;
    private HashMap images;

    /**
     * The last record added by this form, or null if none has been added.
     */
    public Record getSavedRecord() {
        return savedRec;
    }

    /**
     * Marks the table that opened this form, so gatherData will not open a form back into it.
     */
    public void setSrcTable(String tabname) {
        srctable = tabname;
    }

    /**
     * When set, a successful save or delete disposes the parent frame.
     */
    public void setFormDispose(boolean formDispose) {
        this.formDispose = formDispose;
    }

    /**
     * Observer callback for table changes. It is skipped during this form's own save. Otherwise
     * initUI runs again, which refreshes the handle and help without rebuilding the already
     * laid-out inputs.
     */
    public void update(Observable o, Object arg) {
        if (!noUpdates) {
            initUI(db.getTableName(), null, null);
        }
    }

    /**
     * A form put back into a window after removeNotify joins the table again. It is not rebuilt
     * as in update(): the form shows none of the table's records, and the rebuild would empty the
     * panels of its visual groups. The first time, initUI has already joined it.
     */
    @Override
    public void addNotify() {
        super.addNotify();
        if (leftTable) {
            leftTable = false;
            db.addObserver(this);
        }
    }

    /**
     * Leaves the table handle when the form is taken out of its window, so a closed or replaced
     * form is neither kept by the table nor rebuilt on its changes. A preview, or a form that saved
     * itself at once, never joins it.
     */
    @Override
    public void removeNotify() {
        if (db != null && !preview && !autoclose) {
            db.deleteObserver(this);
            leftTable = true;
        }
        super.removeNotify();
    }
    private static javax.swing.ImageIcon acquireIcon;
    private static javax.swing.ImageIcon addIcon;
    
}
