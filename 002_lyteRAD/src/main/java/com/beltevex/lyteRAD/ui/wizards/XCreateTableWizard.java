/*
 * Walks the user through four steps to define and save a new table: a name, a list of columns, a
 * primary key chosen from those columns, and a workspace directory. The Next handler checks the
 * current step and then moves on by hiding the old step's controls and showing the new ones. Step
 * 2 rebuilds the MetaData from rows gathered by the column-table listener and refills the key
 * choices from the same rows. Done applies the workspace and key, builds the Table through
 * TableFactory and saves it. State is carried between steps in currStep, tableName, data and
 * metaData.
 */
package com.beltevex.lyteRAD.ui.wizards;

import com.beltevex.lyteRAD.BadMetadataException;
import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.DatabaseException;
import com.beltevex.lyteRAD.Element;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.TableFactory;
import com.beltevex.lyteRAD.utils.Utils;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

/**
 * One frame hosts every step; only the controls for currStep are visible, and the others stay in
 * the layout but hidden.
 */
public class XCreateTableWizard extends javax.swing.JFrame  {
    
    /**
     * Runs from 1 to totalSteps and is only changed by the Next and Back handlers; showStepDetails
     * and enableDisableButtons both read it.
     */
    private short currStep = 1;
    private final short getTableName = 1;
    private final short getColumnInfo = 2;
    private final short getPKey = 3;
    private final short getWorkSpace = 4;
    private short totalSteps = 4;
    /**
     * Indexed by step minus one, so step 1 shows the first caption and step 4 the last.
     */
    private final String[] stepCaption={"What do you want to name your data?",
                                        "Modify your data storage",
                                        "Select a Primary Key",
                                        "Where do you want to store your Table?"};
    private String helpTip;
    /**
     * Stays null until the Done handler creates it.
     */
    private Table newTable = null;
    /**
     * Replaced with a fresh instance each time step 2 is passed, so columns from an earlier pass
     * are not carried over.
     */
    private MetaData metaData = null;
    /**
     * Holds the Element rows read from the column-table listener by buildMetaData; populatePKey
     * reads the same Vector, so their order fixes the key combo indexes.
     */
    Vector data = null;
    /**
     * Captured when leaving step 1 and used by the Done handler to name the created table.
     */
    String tableName;
    private JComboBox jComboDatatype;
    
    // add table listener
    private colTableListner tblListener;
    // Set by buildMetaData when a column is rejected by the metadata.
    private boolean metaDataRejected = false;
    
    /**
     * initComponents must run first, because init fills, hides and positions the components it
     * creates.
     */
    public XCreateTableWizard() {
        initComponents();
        init();
        
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // Placeholder texts and "Item" or "Title" entries set below are replaced at run time by
        // init, the populate methods and showStepDetails.
        jLabelHead = new javax.swing.JLabel();
        jLabelStep = new javax.swing.JLabel();
        jTextTableName = new javax.swing.JTextField();
        jComboBoxPKey = new javax.swing.JComboBox();
        jComboBoxWorkSpace = new javax.swing.JComboBox();
        jLabelError = new javax.swing.JLabel();
        jButtonCancel = new javax.swing.JButton();
        jButtonBack = new javax.swing.JButton();
        jButtonNext = new javax.swing.JButton();
        jButtonDone = new javax.swing.JButton();
        jScrollPaneColTable = new javax.swing.JScrollPane();
        jTableColInfo = new javax.swing.JTable();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Create Table");
        // The frame stays on top of other windows while the wizard is open.
        setAlwaysOnTop(true);
        setFocusTraversalPolicyProvider(true);
        setResizable(false);
        jLabelHead.setText("What do you want to name your data as?");

        jLabelStep.setFont(new java.awt.Font("Tahoma", 0, 24));
        jLabelStep.setText("Step 1 of 4");

        jTextTableName.setText("TableName");
        jTextTableName.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jTextTableNameActionPerformed(evt);
            }
        });

        jComboBoxPKey.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        jComboBoxWorkSpace.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        jLabelError.setForeground(new java.awt.Color(255, 0, 0));
        jLabelError.setText("Error Text");

        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });

        jButtonBack.setText("<< Back");
        jButtonBack.setEnabled(false);
        jButtonBack.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonBackActionPerformed(evt);
            }
        });

        jButtonNext.setText("Next >>");
        jButtonNext.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonNextActionPerformed(evt);
            }
        });

        jButtonDone.setText("Done");
        jButtonDone.setEnabled(false);
        jButtonDone.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonDoneActionPerformed(evt);
            }
        });

        // The listener that gathers column definitions is attached to this model later by
        // populateColInfo, so that method depends on the model being a DefaultTableModel.
        jTableColInfo.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jScrollPaneColTable.setViewportView(jTableColInfo);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jLabelStep, GroupLayout.PREFERRED_SIZE, 136, GroupLayout.PREFERRED_SIZE)
            .addGroup(layout.createSequentialGroup()
                .addGap(142, 142, 142)
                .addComponent(jButtonCancel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonBack)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonNext)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonDone)
                .addContainerGap(22, Short.MAX_VALUE))
            .addGroup(layout.createSequentialGroup()
                .addGap(18, 18, 18)
                .addComponent(jLabelError, GroupLayout.PREFERRED_SIZE, 421, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(43, Short.MAX_VALUE))
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(61, Short.MAX_VALUE)
                .addComponent(jLabelHead, GroupLayout.PREFERRED_SIZE, 411, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(181, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jComboBoxWorkSpace, GroupLayout.PREFERRED_SIZE, 274, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTextTableName, GroupLayout.PREFERRED_SIZE, 274, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jComboBoxPKey, GroupLayout.PREFERRED_SIZE, 274, GroupLayout.PREFERRED_SIZE))
                .addGap(27, 27, 27))
            .addGroup(layout.createSequentialGroup()
                .addGap(48, 48, 48)
                .addComponent(jScrollPaneColTable, GroupLayout.PREFERRED_SIZE, 373, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(61, Short.MAX_VALUE))
        );

        // The four buttons share one width here and one height further down, so they line up
        // whatever their labels are.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jButtonBack, jButtonCancel, jButtonDone, jButtonNext});

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jLabelStep, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabelHead, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTextTableName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jComboBoxPKey, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jComboBoxWorkSpace, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPaneColTable, GroupLayout.PREFERRED_SIZE, 131, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 26, Short.MAX_VALUE)
                .addComponent(jLabelError)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonDone)
                    .addComponent(jButtonNext)
                    .addComponent(jButtonBack)
                    .addComponent(jButtonCancel))
                .addGap(24, 24, 24))
        );

        layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jButtonBack, jButtonCancel, jButtonDone, jButtonNext});

        pack();
    }
    
    private void jButtonDoneActionPerformed(java.awt.event.ActionEvent evt) {
        // The same button first creates the table and then, once relabelled "Close", only closes
        // the window, so a second click cannot save again.
        if (jButtonDone.getText().equalsIgnoreCase("Done")) {
            // The combo holds whatever populateWorkSpaces added, and that value is cast to String
            // here.
            Table.setWorkspace((String)jComboBoxWorkSpace.getSelectedItem());
            
            // Finally set the pkey.
            try {
                // The key is passed by position, which matches the column order in data and in
                // metaData because both come from the same loop. With no columns the combo is
                // empty and -1 is passed as is.
                metaData.setKey(jComboBoxPKey.getSelectedIndex());
            } catch (DatabaseException ex) {
                // A rejected key is shown to the user and the table is not created.
                ex.printStackTrace();
                jLabelError.setText("The selected Primary Key is not valid.");
                jLabelError.setVisible(true);
                // Returning here leaves the wizard on step 4 with the buttons unchanged, so the
                // user can pick another key and press Done again.
                return;
            }
            newTable = TableFactory.createTableImpl(tableName, metaData);
            newTable.save();
            // After a save, Cancel and Back are disabled so the user can only close the window.
            jButtonDone.setText("Close");
            jButtonCancel.setEnabled(false);
            jButtonBack.setEnabled(false);
        } else
            dispose();
    }
    
    private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {
        dispose();
    }
    
    private void jButtonBackActionPerformed(java.awt.event.ActionEvent evt) {
        // No lower-bound check is needed here because enableDisableButtons disables Back on step
        // 1.
        hideStepDetails(currStep);
        currStep--;
        showStepDetails(currStep);
        
    }
    
    private void jButtonNextActionPerformed(java.awt.event.ActionEvent evt) {
        // The error label is cleared before each check so an old message is not shown once the
        // step passes.
        String errorText = "";
        Boolean allowNext = false;
        jLabelError.setText(errorText);
        
        switch(currStep) {
            case 1:
                tableName = jTextTableName.getText();
                // Only an empty name is rejected; a name made only of spaces passes this check.
                if (tableName.isEmpty()) {
                    errorText = "Please specifiy a Name.";
                    jTextTableName.requestFocus();
                    break;
                }
                allowNext = true;
                break;
            case 2:
                // A new MetaData must exist before buildMetaData runs, since that method adds each
                // column to this field.
                metaData = new MetaData();
                buildMetaData();
                // When a column is rejected, the wizard stays on step 2, but the other columns
                // have already been added to this MetaData; it is rebuilt on the next attempt.
                if (metaDataRejected) {
                    errorText = "A column could not be added. Please check its name and type.";
                    break;
                }
                allowNext = true;
                // Must follow buildMetaData, which assigns the data Vector that populatePKey
                // walks.
                populatePKey();
                break;
                
            case 3:
                allowNext = true;
                break;
            case 4:
                allowNext = true;
                break;
        } // end of switch 
        
        // The move to the next step happens only here, after the switch, so a failed check keeps
        // currStep unchanged.
        if (!allowNext) {
            jLabelError.setText(errorText);
            jLabelError.setVisible(true);
        } else {
            hideStepDetails(currStep);
            currStep++;
            showStepDetails(currStep);
        }
        
    }
    
    private void jTextTableNameActionPerformed(java.awt.event.ActionEvent evt) {
    }
    
    // Initialization code, window position, fill controls.
    public void init() {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension defaultDimension = this.getSize();
        // Centers the frame. For example, a 1280-pixel-wide screen and a 500-pixel frame give x =
        // (1280 - 500) / 2 = 390.
        this.setBounds((int) (screenSize.width - defaultDimension.getWidth()) / 2, (int) (screenSize.height - defaultDimension.getHeight()) / 2, (int) defaultDimension.getWidth(), (int) defaultDimension.getHeight());
        populateColInfo();
        populateWorkSpaces();
        // Only the step 1 text field starts visible; the controls for steps 2 to 4 and the error
        // label are hidden until their step is shown.
        jScrollPaneColTable.setVisible(false);
        jComboBoxPKey.setVisible(false);
        jComboBoxWorkSpace.setVisible(false);
        jLabelError.setVisible(false);
        // Show details of first step.
        showStepDetails((short)1);
        // showStepDetails has already called this, so the buttons end in the same state either
        // way.
        enableDisableButtons();
        jButtonDone.setText("Done");
    }
    
    public void populatePKey() {
        // Clearing first means going Back to step 2 and forward again does not duplicate key
        // choices.
        jComboBoxPKey.removeAllItems();
        Element element;
        for(int index=0; index < data.size(); index++) {
           element = (Element) data.get(index);
           jComboBoxPKey.addItem(element.getName());
        }
    }
    
    
    
    public void populateWorkSpaces() {
        jComboBoxWorkSpace.removeAllItems();
        // Each directory found under the application path becomes one workspace choice, added in
        // the order the helper returns them.
        Vector items = Utils.getDirsOnly(Config.LSHOME + File.separator + Config.applicationPath);
        for(int index=0; index < items.size(); index++) {
            jComboBoxWorkSpace.addItem(items.get(index));
        }
    }
    
    public void populateColInfo() {
        DefaultTableModel tableModel = (DefaultTableModel)jTableColInfo.getModel();
        // The listener receives both the JTable and this frame; buildMetaData later reads its
        // collected rows and link data.
        tblListener = new colTableListner(jTableColInfo, this);
        tableModel.addTableModelListener(tblListener);
    }
    
    
    public void hideStepDetails(short step) {
        // Hiding the error label on every step change keeps a message from one step from showing
        // on the next.
        jLabelError.setVisible(false);
        switch(step) {
            case 1:
                jTextTableName.setVisible(false);
                break;
            case 2:
                jScrollPaneColTable.setVisible(false);
                break;
            case 3:
                jComboBoxPKey.setVisible(false);
                break;
            case 4:
                jComboBoxWorkSpace.setVisible(false);
                break;
                
        } // end of switch
    }
    
    public void showStepDetails(short step) {
        jLabelHead.setText(stepCaption[step-1]);
        String head = "Step ";
        // The step number comes from currStep, not the step argument; every caller passes
        // currStep, so a move from step 1 shows "Step 2 of 4".
        head = head.concat(new Short(currStep).toString());
        head = head.concat(" of ");
        head = head.concat(new Short(totalSteps).toString());
        jLabelStep.setText(head);
        
        switch(step) {
            case 1:
                jTextTableName.setVisible(true);
                break;
            case 2:
                jScrollPaneColTable.setVisible(true);
                break;
            case 3:
                jComboBoxPKey.setVisible(true);
                break;
            case 4:
                jComboBoxWorkSpace.setVisible(true);
                break;
        } // end of switch
        enableDisableButtons();
    }
    
    public void enableDisableButtons() {
        // On step 1 only Back is changed; Next keeps its earlier state, which is enabled because
        // leaving step 4 through Back re-enables it.
        if (currStep == 1) {
            jButtonBack.setEnabled(false);
        }
        else if(currStep == totalSteps) {
            jButtonNext.setEnabled(false);
            jButtonDone.setEnabled(true);
        }
        else {
            jButtonDone.setEnabled(false);
            jButtonBack.setEnabled(true);
            jButtonNext.setEnabled(true);
        }
        
    }
    
    public void buildMetaData() {
        data = tblListener.getData();
        // Reset on each call so that a corrected retry of step 2 can pass even after an earlier
        // failure.
        metaDataRejected = false;
        Element element;
        for(int index=0; index < data.size(); index++ ) {
           element = (Element)data.get(index);
           switch(element.getType()) {
               // link column: also carries the linked table and field
               case 6: 
                   Hashtable linkData = tblListener.getLinkData();
                   // Link data is keyed by the row's position in data, so the loop index has to
                   // match the listener's row numbering. Element 0 holds the linked table and
                   // element 1 holds the linked field.
                   Vector linkInfo = (Vector)linkData.get(new Integer(index));
                   String linkTableName = (String)linkInfo.elementAt(0);
                   String linkFieldName = (String)linkInfo.elementAt(1);
                   try {
                    metaData.addLink(element.getName(), element.getType(), linkTableName, linkFieldName);
                   } catch(BadMetadataException ex) {
                       ex.printStackTrace();
                       // The loop keeps going after a rejection, so the remaining columns are
                       // still added and one flag covers all failures.
                       metaDataRejected = true;
                   }
                   break;
               default:
                   try {
                       metaData.add(element.getName(), element.getType());
                   } catch(BadMetadataException ex) {
                       ex.printStackTrace();
                       metaDataRejected = true;
                   }
           }
        }
    }
    
    private javax.swing.JButton jButtonBack;
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonDone;
    private javax.swing.JButton jButtonNext;
    private javax.swing.JComboBox jComboBoxPKey;
    private javax.swing.JComboBox jComboBoxWorkSpace;
    private javax.swing.JLabel jLabelError;
    private javax.swing.JLabel jLabelHead;
    private javax.swing.JLabel jLabelStep;
    private javax.swing.JScrollPane jScrollPaneColTable;
    private javax.swing.JTable jTableColInfo;
    private javax.swing.JTextField jTextTableName;
    
}
