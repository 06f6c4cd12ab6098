/*
 * Collects, through a four-step Swing form, the settings that link a parent table to a separate
 * table holding its sub-items, and hands them back as a MultiItemData. The constructor builds the
 * widgets, then fills the combo boxes from the store directory listing and from the parent table's
 * metadata. Ticking the Yes box enables every input, and each choice of sub-item table refills
 * that table's key list and its type 1 or 2 column list. On Ok the selections are stored in
 * complexData before the notifier receives SELECTED, so the listener can read them through
 * getComplexData. Cancel, or hiding the window, sends CANCELLED instead.
 */
package com.beltevex.lyteRAD.ui;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.MultiItemData;
import com.beltevex.lyteRAD.Table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class XMultiItemWizard extends JFrame {

	/**
	 * Receives SELECTED when Ok succeeds and CANCELLED on Cancel or when the frame is hidden; the
	 * second notify argument is always null here.
	 */
	ComponentNotifier component;
	String tablename;
    /**
     * Metadata of the parent table; it supplies the group key choices and the copyTo columns.
     */
    MetaData md;
    /**
     * Stays null until Ok is pressed with the Yes box ticked; each successful Ok replaces it with
     * a new object.
     */
    MultiItemData complexData;
    /**
     * Passed unchanged as the fifth argument of MultiItemData.
     */
    String descrName;

	public XMultiItemWizard(ComponentNotifier comp, String tablename, MetaData md , String descName) {
        
        // Must run first: it creates the combo boxes and labels that the rest of the constructor
        // fills and relabels, and those fields are null before it runs.
        initComponents();
        
        this.md = md;
		this.tablename = tablename;
        descrName = descName;
		
		// Each entry in the store directory is offered as a possible sub-item table, except one
		// whose name matches the parent table ignoring case, so a table cannot be chosen as its
		// own sub-item table.
		File root = new File(Config.getStorePath());
		String[] list = root.list();
		for(int i=0 ; i<list.length ; i++){
            // When the first name is added it becomes the combo's selection, and Swing fires the
            // action listener for that change, so subItemTableActionPerformed already fills the
            // key and addAll lists for that table.
            if(!list[i].equalsIgnoreCase(tablename))
                subItemTable.addItem(list[i]);
		}
                
        // The empty first entry is the default selection, so no column is chosen to receive totals
        // unless the user picks one.
        copyTo.addItem(new String(""));
        // Every parent column can be the group key, but only type 1 or 2 columns go into copyTo.
        // Example: columns A (type 1), B (type 3) and C (type 2) give groupKey A, B, C and copyTo
        // "", A, C.
        for(int i=0 ; i<md.getNumColumns() ; i++){
            groupKey.addItem(md.getElement(i).getName());
            // only numeric columns (types 2 and 1) can receive totals
            if( md.getElement(i).getType() == 2 || md.getElement(i).getType() == 1){
                copyTo.addItem(md.getElement(i).getName());
            }
        }

        
		component = comp;
		
		getContentPane().setBackground(Theme.background);
		
		setTitle("MultiItem Wizard");

                // These labels replace the placeholder word "tablename" set in initComponents with
                // the actual parent table name.
                step3Label.setText("Which field from " + tablename + " is the group key?");
                
                addValuesLabel.setText("If you want to update values in " + tablename + " (Eg: Invoice Total), Choose parameters below");
                copyToLabel.setText("in " + tablename);
	}
    
    
    /**
     * Builds the header, the two intro lines, four titled step panels and the Ok/Cancel row with
     * GroupLayout, then packs the frame. Every input except the Yes box starts disabled, so
     * nothing can be chosen until the user confirms that a sub-item table exists.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        jLabel3 = new JLabel();
        createTableLabel = new JLabel();
        yesBox = new JCheckBox();
        okButton = new JButton();
        cancelButton = new JButton();
        listHeader4 = new JLabel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jPanel2 = new JPanel();
        jLabel5 = new JLabel();
        subItemTable = new JComboBox<>();
        jLabel6 = new JLabel();
        subItemTableKey = new JComboBox<>();
        jPanel3 = new JPanel();
        step3Label = new JLabel();
        groupKey = new JComboBox<>();
        jPanel4 = new JPanel();
        addValuesLabel = new JLabel();
        addAll = new JComboBox<>();
        jLabel9 = new JLabel();
        jLabel10 = new JLabel();
        copyTo = new JComboBox<>();
        addAllSubItemLabel = new JLabel();
        copyToLabel = new JLabel();

        setAlwaysOnTop(true);
        // Any hiding of the frame, by whatever code or user action, is reported to the notifier as
        // a cancel.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentHidden(ComponentEvent evt) {
                formComponentHidden(evt);
            }
        });

        jPanel1.setBorder(BorderFactory.createTitledBorder(null, "Step 1", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 0, 14))); // NOI18N
        jPanel1.setOpaque(false);

        jLabel3.setText("Sub-Items are stored in their own tables like InvoiceItems, Employees ..etc");

        createTableLabel.setText("Have you created a Table to store Sub-Items?");

        yesBox.setText("Yes");
        yesBox.setBorder(BorderFactory.createEtchedBorder());
        yesBox.setOpaque(false);
        yesBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                yesBoxActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel3)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(createTableLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(yesBox)))
                .addContainerGap(106, Short.MAX_VALUE)));
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jLabel3)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(createTableLabel)
                    .addComponent(yesBox))
                .addContainerGap(-1, Short.MAX_VALUE)));

        okButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/accept.png"))); // NOI18N
        okButton.setText("Ok");
        okButton.setBorderPainted(false);
        okButton.setContentAreaFilled(false);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        cancelButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/cancel.png"))); // NOI18N
        cancelButton.setText("Cancel");
        cancelButton.setBorderPainted(false);
        cancelButton.setContentAreaFilled(false);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        listHeader4.setBackground(new Color(153, 153, 153));
        listHeader4.setFont(new Font("Georgia", 1, 18)); // NOI18N
        listHeader4.setForeground(new Color(255, 255, 255));
        listHeader4.setText("MultiItem Wizard");
        listHeader4.setOpaque(true);

        jLabel1.setText("A MultiItem Fields allows adding many Sub-Items to a single record");

        jLabel2.setText("Example: Invoice Items, Inventory Items, Employees of a department ..etc");

        jPanel2.setBorder(BorderFactory.createTitledBorder(null, "Step 2", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 0, 14))); // NOI18N
        jPanel2.setOpaque(false);

        jLabel5.setHorizontalAlignment(11);
        jLabel5.setText("Select a table to store subitem records");

        subItemTable.setBorder(BorderFactory.createEtchedBorder());
        subItemTable.setEnabled(false);
        subItemTable.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                subItemTableActionPerformed(evt);
            }
        });

        jLabel6.setText("Which field in the table groups Sub-Items");

        subItemTableKey.setBorder(BorderFactory.createEtchedBorder());
        subItemTableKey.setEnabled(false);

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel6)
                    .addComponent(jLabel5))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(subItemTable, 0, 255, Short.MAX_VALUE)
                    .addComponent(subItemTableKey, 0, 255, Short.MAX_VALUE))
                .addContainerGap())
        );

        // Linking the two label widths lines up the left edges of the two combo boxes in Step 2;
        // Step 4 does the same for its two rows.
        jPanel2Layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jLabel5, jLabel6});

        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(subItemTable, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel6)
                    .addComponent(subItemTableKey, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(-1, Short.MAX_VALUE))
        );

        jPanel3.setBorder(BorderFactory.createTitledBorder(null, "Step 3", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 0, 14))); // NOI18N
        jPanel3.setOpaque(false);

        step3Label.setText("Which field from table is the group key?");

        groupKey.setBorder(BorderFactory.createEtchedBorder());
        groupKey.setEnabled(false);

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(step3Label)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(groupKey, 0, 263, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(step3Label)
                    .addComponent(groupKey, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(-1, Short.MAX_VALUE))
        );

        jPanel4.setBorder(BorderFactory.createTitledBorder(null, "Step 4", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 0, 14))); // NOI18N
        jPanel4.setOpaque(false);

        addValuesLabel.setText("If you want to update values in tablename (Eg: Invoice Total), Choose parameters below");

        addAll.setBorder(BorderFactory.createEtchedBorder());
        addAll.setEnabled(false);

        jLabel9.setHorizontalAlignment(11);
        jLabel9.setText("Add All");

        jLabel10.setText("Update into");

        copyTo.setBorder(BorderFactory.createEtchedBorder());
        copyTo.setEnabled(false);

        addAllSubItemLabel.setText("in subitemtable having the same groupkey");

        copyToLabel.setText("in tablename");

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(addValuesLabel)
                    .addGroup(jPanel4Layout.createSequentialGroup()
                        .addComponent(jLabel9)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(addAll, GroupLayout.PREFERRED_SIZE, 133, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(addAllSubItemLabel))
                    .addGroup(jPanel4Layout.createSequentialGroup()
                        .addComponent(jLabel10)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(copyTo, GroupLayout.PREFERRED_SIZE, 133, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(copyToLabel)))
                .addContainerGap(38, Short.MAX_VALUE))
        );

        jPanel4Layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jLabel10, jLabel9});

        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addComponent(addValuesLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel9)
                    .addComponent(addAll, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(addAllSubItemLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel10)
                    .addComponent(copyTo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(copyToLabel))
                .addContainerGap(18, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jPanel4, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel3, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel2, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(listHeader4, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 488, Short.MAX_VALUE)
                    .addComponent(jLabel1, GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel2, GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(cancelButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(okButton)))
                .addContainerGap())
        );

        // Linking both sizes keeps Ok and Cancel identical in width and height whatever their text
        // and icons.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {cancelButton, okButton});

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(listHeader4, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(okButton)
                    .addComponent(cancelButton))
                .addContainerGap())
        );

        layout.linkSize(SwingConstants.VERTICAL, new Component[] {cancelButton, okButton});

        pack();
    }

    /**
     * Keeps the five inputs in step with the checkbox: all enabled when it is ticked, all disabled
     * when it is cleared. Their current selections are kept either way.
     */
    private void yesBoxActionPerformed(ActionEvent evt) {
        if(yesBox.isSelected()){
            subItemTable.setEnabled(true);
            subItemTableKey.setEnabled(true);
            groupKey.setEnabled(true);
            addAll.setEnabled(true);
            copyTo.setEnabled(true);
        } else {
            subItemTable.setEnabled(false);
            subItemTableKey.setEnabled(false);
            groupKey.setEnabled(false);
            addAll.setEnabled(false);
            copyTo.setEnabled(false);
        }
        
        
    }

    /**
     * Without the tick, the Step 1 question is highlighted and the method returns, so no data is
     * built, nothing is sent and the wizard stays open.
     */
    private void okButtonActionPerformed(ActionEvent evt) {
       if (!yesBox.isSelected()) {
            createTableLabel.setOpaque(true);
            createTableLabel.setBackground(Theme.PALEYELLOW);
            return;
        }
       
       // The fourth argument is a caption made from the sub-item table name; for example
       // InvoiceItems gives "Add InvoiceItems". A combo with no entries yields a null selection,
       // which is passed on as null and appears as "Add null" in the caption.
       complexData = new MultiItemData(
               (String)subItemTable.getSelectedItem(),
               (String)subItemTableKey.getSelectedItem(),
               (String)groupKey.getSelectedItem(),
               "Add " + (String)subItemTable.getSelectedItem(),
               descrName,
               (String)addAll.getSelectedItem(),
               (String)copyTo.getSelectedItem());
       
       // complexData is assigned first so that a listener reacting to SELECTED can already read it
       // through getComplexData.
       component.notify(NotifyEvent.SELECTED, null);
        
    }

    private void cancelButtonActionPerformed(ActionEvent evt) {
        component.notify(NotifyEvent.CANCELLED, null);
    }

    /**
     * Runs whenever the selected sub-item table changes. The name is trimmed, and a blank name
     * leaves both lists and the label as they were.
     */
    private void subItemTableActionPerformed(ActionEvent evt) {
        String tabname = subItemTable.getSelectedItem().toString().trim();
        if(!tabname.isEmpty()){
            // Example: choosing InvoiceItems shows "in InvoiceItems having the same group key".
            addAllSubItemLabel.setText("in " + tabname + " having the same group key");
            // Both lists are cleared before being refilled so that columns of the previously
            // chosen table do not remain.
            subItemTableKey.removeAllItems();
            Table tbl = Table.getHandle(tabname);
            addAll.removeAllItems();
            // As with copyTo, the blank first entry means no column is chosen for adding up.
            addAll.addItem(new String(""));
            // Every sub-item column may act as the grouping key, but only type 1 or 2 columns are
            // offered in addAll.
            for(int i=0 ; i<tbl.metaData.getNumColumns() ; i++){
                subItemTableKey.addItem(tbl.metaData.getElement(i).getName());
                if( tbl.metaData.getElement(i).getType() == 2 || tbl.metaData.getElement(i).getType() == 1){
                    addAll.addItem(tbl.metaData.getElement(i).getName());
                }
            }
            
        }
        
        
    }

    private void formComponentHidden(ComponentEvent evt) {
        component.notify(NotifyEvent.CANCELLED, null);
    }

	/**
	 * Returns null if Ok has not yet been accepted; otherwise it returns the object built by the
	 * most recent accepted Ok.
	 */
	public MultiItemData getComplexData() {
		return complexData;
	}

    
               
    /**
     * Lists type 1 or 2 columns of the chosen sub-item table, after a blank entry.
     */
    private JComboBox addAll;
    private JLabel addAllSubItemLabel;
    private JLabel addValuesLabel;
    private JButton cancelButton;
    /**
     * Lists type 1 or 2 columns of the parent table, after a blank entry.
     */
    private JComboBox copyTo;
    private JLabel copyToLabel;
    private JLabel createTableLabel;
    private JComboBox groupKey;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    protected JLabel listHeader4;
    private JButton okButton;
    private JLabel step3Label;
    private JComboBox subItemTable;
    private JComboBox subItemTableKey;
    private JCheckBox yesBox;
    
}
