/*
 * A frame that edits a widget's parameters before the widget is added. The constructor splits the
 * given WidgetParameter list into two tables: type 2 parameters go under Other Properties, and all
 * others go in the Data Source pane, which is retitled with the given name. Values of types 0 to
 * 4, 6 and 7 are wrapped in WParamType, so the per-cell renderer and editor lookup in createTable
 * picks the widget editors for them. Layout style and dashboard settings sit in plain fields
 * reached through the getters and setters. Ok checks the parameters and display text and then
 * sends WIDGETADDED to the notifier; Cancel and the window close control send CANCELLED.
 */
package com.beltevex.lyteRAD.ui.widgets;

import com.beltevex.lyteRAD.ui.ComponentNotifier;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.Theme;
import com.beltevex.lyteRAD.ui.UiUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class WidgetProperties extends javax.swing.JFrame  {
	/**
	 * The caller's parameter list itself, not a copy; initUI reads it to fill the tables, and
	 * isValidData reads the values back from the same WidgetParameter objects.
	 */
	List widgetParameters;

	/**
	 * Model for the Data Source table: one row per parameter whose type is not 2, with columns
	 * Parameter and Value.
	 */
	private DefaultTableModel dataSrcModel;
	/**
	 * Model for the Other Properties table, holding only type 2 parameters.
	 */
	private DefaultTableModel otherPropsModel;
	/**
	 * Receives WIDGETADDED from Ok and CANCELLED from Cancel or the window close control, always
	 * with null arguments.
	 */
	private ComponentNotifier notifier;
	
	/**
	 * The column class is taken from the cell values rather than fixed per column. The tables made
	 * by createTable do not rely on it to pick renderers and editors.
	 */
	private DefaultTableModel createTableModel(){
		return new DefaultTableModel(){
			
			// Shared across calls: each call reads from row rowIndex, and a call for the last
			// column moves it to the next row, so successive sweeps over all columns walk down the
			// rows.
			private int rowIndex=0;
			@Override
			public Class getColumnClass(int mColIndex) {
				// Wraps back to the first row once the counter passes the end. Example with two
				// rows and two columns: calls for columns 0 and 1 read row 0 and move the counter
				// to 1, the next two read row 1 and move it to 2, and the call after that resets
				// to row 0.
				if(rowIndex >= getRowCount()){
					rowIndex=0;
				}
				Object o = getValueAt(rowIndex,mColIndex);
				if(mColIndex==getColumnCount()-1 ){
					
					if(rowIndex<getRowCount())
					rowIndex++;
				}
				// An empty cell reports Object, the most general column class.
				if(o==null){
					 return Object.class;
				}else{
					return o.getClass();
				}
			
            }
		};
	}

	/**
	 * A table that picks each cell's renderer and editor by the class of that cell's own value, so
	 * a WParamType cell and an empty-string cell in the same column each get their own.
	 */
	private JTable createTable(DefaultTableModel model){
		return new JTable(model){
			@Override
			public TableCellRenderer getCellRenderer(int row, int column) {
				// A null value falls back to JTable's column-based lookup. Otherwise
				// getDefaultRenderer is keyed by the value's class and, when that exact class has
				// no entry, walks up its superclasses, so a String cell ends at the stock Object
				// renderer.
				Object o = getValueAt(row, column);
				return o == null ? super.getCellRenderer(row, column) : getDefaultRenderer(o.getClass());
			}
			@Override
			public TableCellEditor getCellEditor(int row, int column) {
				// The same lookup applies to editors: a WParamType cell gets whichever WParamType
				// editor the constructor installed, and a String cell falls back to the Object
				// editor.
				Object o = getValueAt(row, column);
				return o == null ? super.getCellEditor(row, column) : getDefaultEditor(o.getClass());
			}
		};
	}
    public WidgetProperties(String name,List params,ComponentNotifier notifier) {        

        // Stored first because the close listener added in initComponents calls
        // cancelButtonActionPerformed, which uses it.
        this.notifier = notifier;
    	initComponents();
    	((TitledBorder)propertiesPanel.getBorder()).setTitle(name);
    	propertiesPanel.setBackground(Theme.background);
    	jPanel1.setBackground(Theme.background);
    	otherPropsPanel.setBackground(Theme.background);
    	this.getContentPane().setBackground(Theme.layer1);
        widgetParameters = params;
        
        JTable  dataSrcTable=new JTable();
        JTable otherPropsTable = new JTable();
        dataSrcTable.setOpaque(false);
        otherPropsTable.setOpaque(false);
        // Both models get their two columns before any rows, since initUI adds two-element rows.
        dataSrcModel = createTableModel();
        otherPropsModel = createTableModel();
            
	  	String[] colnames={"Parameter","Value"};
	  	for(int i=0;i< colnames.length;i++){
	  		dataSrcModel.addColumn(colnames[i]);
	  		otherPropsModel.addColumn(colnames[i]);
	  	}
	  	// These replace the JTable instances created above with ones that use the per-cell lookup
	  	// from createTable, so renderers and editors must be set on these.
	  	dataSrcTable = createTable(dataSrcModel);
	  	otherPropsTable = createTable(otherPropsModel);
	  	// Renderers and editors are looked up by the class of each cell's value (see createTable).
	  	dataSrcTable.setDefaultRenderer(WParamType.class, new WParamRenderer());
	  	otherPropsTable.setDefaultRenderer(WParamType.class, new WParamRenderer());
	  	// Editors are installed only when there is at least one parameter. The Data Source table
	  	// uses WParamEditor for WParamType cells, and the Other Properties table uses
	  	// WStringParamEditor.
	  	if(widgetParameters.size()>0){
	  		dataSrcTable.setDefaultEditor(WParamType.class, new WParamEditor());
	  		otherPropsTable.setDefaultEditor(WParamType.class, new WStringParamEditor());
	  	}
	  	
	  	this.propertiesPanel.setViewportView(dataSrcTable);
	  	this.otherPropsPanel.setViewportView(otherPropsTable);
	  	// Rows are added only after the models, tables and editors are in place.
	  	initUI();
        UiUtils.centerWindow(this);
        
    }
    
    private void initUI(){
    	
    	// Rows follow the list order. Example: a type 1 parameter gets a WParamType value in the
    	// Data Source table, while a type 5 one gets an empty string there, which the stock Object
    	// renderer and editor handle.
    	for(int i=0;i<widgetParameters.size();i++){
    		WidgetParameter param = (WidgetParameter) widgetParameters.get(i);
    		Object[] row = new Object[2];
    		// The first column shows the description, not the name; the messages in isValidData
    		// use the name.
    		row[0]=param.getDescription();
    		switch(param.getType()){
    			case 0:
    			case 1:
    			case 2:
    			case 3:
    			case 4:
    			case 6:
    			case 7:
    				row[1]=new WParamType(param);
    				break;
    			// Type 5 and any value outside the listed cases get an empty string, so no
    			// WParamType renderer or editor applies to them.
    			default:
    				row[1]="";
    						
    		}
    		// type 2 parameters are listed under the other properties
    		if(param.getType()==2){
    			otherPropsModel.addRow(row);
    		}else{
    			dataSrcModel.addRow(row);
    		}
    	}
    }
              
    /**
     * Builds every component and layout; the constructor relies on it running before it touches
     * propertiesPanel, otherPropsPanel or jPanel1.
     */
    private void initComponents() {

        otherPropsPanel1 = new JScrollPane();
        propertiesPanel = new JScrollPane();
        okButton = new JButton();
        cancelButton = new JButton();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        displayType = new JComboBox<>();
        jLabel2 = new JLabel();
        displayText = new JTextField();
        otherPropsPanel = new JScrollPane();
        jPanel2 = new JPanel();
        dashboardView = new JCheckBox();
        jLabel3 = new JLabel();
        jScrollPane1 = new JScrollPane();
        dashText = new JTextArea();

        otherPropsPanel1.setBorder(BorderFactory.createTitledBorder(null, "Other Properties", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Georgia", Font.BOLD, 14), new Color(102, 102, 102))); // NOI18N

        // Closing the frame with the window control disposes only this frame, after sending
        // CANCELLED as Cancel does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Passes a null event, which cancelButtonActionPerformed ignores.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                cancelButtonActionPerformed(null);
            }
        });

        propertiesPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Data Source", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Georgia", Font.BOLD, 14), new Color(102, 102, 102))); // NOI18N

        okButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/accept.png")));
        okButton.setText("Ok");
        okButton.setBorderPainted(false);
        okButton.setContentAreaFilled(false);
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        cancelButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/cancel.png")));
        cancelButton.setText("Cancel");
        cancelButton.setBorderPainted(false);
        cancelButton.setContentAreaFilled(false);
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        jPanel1.setBorder(BorderFactory.createTitledBorder(null, "Layout Style", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Georgia", Font.BOLD, 14), new Color(102, 102, 102))); // NOI18N

        jLabel1.setText("Display Type");

        // The order of these entries sets the index returned by getDisplayType and accepted by
        // setDisplayType: 0 is Tabbed Display, through 3 for Apps Menu Only.
        displayType.setModel(new DefaultComboBoxModel<>(new String[]{"Tabbed Display", "Launch Button", "Reports Menu Only", "Apps Menu Only"}));

        jLabel2.setText("Display Text");

        // The display type and display text rows each place a label beside its field, with the
        // fields taking the extra width.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(displayType, 0, 346, Short.MAX_VALUE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(displayText, GroupLayout.DEFAULT_SIZE, 348, Short.MAX_VALUE)))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(displayType, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel2)
                    .addComponent(displayText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        otherPropsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Other Properties", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Georgia", Font.BOLD, 14), new Color(102, 102, 102))); // NOI18N

        jPanel2.setBorder(BorderFactory.createTitledBorder(null, "Dashboard View", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Georgia", Font.BOLD, 14), new Color(102, 102, 102))); // NOI18N

        dashboardView.setText("Show on Dashboard");

        jLabel3.setText("HTML Snippet");

        dashText.setColumns(20);
        dashText.setRows(5);
        jScrollPane1.setViewportView(dashText);

        // The HTML snippet area stays 87 pixels tall, with the check box below it.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 417, Short.MAX_VALUE)
                    .addComponent(jLabel3)
                    .addComponent(dashboardView, GroupLayout.PREFERRED_SIZE, 243, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addComponent(jLabel3)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(dashboardView)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Panels stack top to bottom as Data Source, Other Properties, Layout Style and Dashboard
        // View, then Cancel on the left and Ok on the right.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jPanel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(otherPropsPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 449, Short.MAX_VALUE)
                    .addComponent(propertiesPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 449, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(cancelButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 279, Short.MAX_VALUE)
                        .addComponent(okButton))
                    .addComponent(jPanel2, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // Gives both buttons the same width; the vertical call below matches their heights.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {cancelButton, okButton});

        // The two parameter panes have fixed heights of 127 and 87 pixels, so longer lists scroll
        // inside them.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(propertiesPanel, GroupLayout.PREFERRED_SIZE, 127, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(otherPropsPanel, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton)
                    .addComponent(okButton))
                .addContainerGap())
        );

        layout.linkSize(SwingConstants.VERTICAL, new Component[] {cancelButton, okButton});

        // Sizes the frame to the preferred sizes of this layout.
        pack();
    }

	private void okButtonActionPerformed(ActionEvent evt) {                                         
		// Nothing is sent when validation fails; isValidData has already shown the reason.
		if(isValidData()){
			notifier.notify(NotifyEvent.WIDGETADDED,null);	
		}
    }                                        

    private void cancelButtonActionPerformed(ActionEvent evt) {                                            
        // tells the caller that the dialog was cancelled
    	notifier.notify(NotifyEvent.CANCELLED,null);
    }                                           

    /**
     * Returns false at the first problem and shows one message for it. Parameters are checked in
     * list order, reading getValue from the WidgetParameter objects rather than from the table
     * cells, and a type 2 parameter may stay null. Example: with A (type 1, null) then B (type 3,
     * null), only the message for A appears. The display text is checked only when every parameter
     * passed, and a text of spaces counts as non-empty.
     */
    private boolean isValidData(){
    	boolean isvalid=true;
    	for(int i=0;i<widgetParameters.size();i++){
    		WidgetParameter param = (WidgetParameter) widgetParameters.get(i);
    	    if(param.getValue()==null && param.getType()!=2 ){
    	        isvalid=false;
    	        JOptionPane.showMessageDialog(this, param.getName() + " must be given a value.");
    	        break;
    	    }
    	}
        if (isvalid && (displayText.getText() == null || displayText.getText().isEmpty()) ){
            JOptionPane.showMessageDialog(this, "Display text cannot be empty"); 
            isvalid = false;
        }      
    	return isvalid;
    }

	/**
         * @return the displayType
         */
        public int getDisplayType() {
            // Index in the display type list, or -1 when nothing is selected.
            return displayType.getSelectedIndex();
        }

        /**
         * @return the displayText
         */
        public String getDisplayText() {
            return displayText.getText();
        }   

    /**
     * @param txt the displayText to set
     */
    public void setDisplayText(String txt) {
        displayText.setText(txt);
    }
    
    /**
     * @param selected the index of the displayType to be selected
     */
    public void setDisplayType(int selected) {
        // JComboBox accepts -1 to clear the selection and throws IllegalArgumentException for
        // other indexes outside 0 to 3.
        displayType.setSelectedIndex(selected);
    }   

    /**
     * @return the status of the dashboardView check box
     */
    public boolean getDashboardView() {
        return dashboardView.isSelected();
    } 
    
    /**
     * @param selected the status of the dashboardView check box
     */
    public void setDashboardView(boolean selected) {
        dashboardView.setSelected(selected);
    }    
    
    public String getDashboardText(){
        // Trimmed on read but stored as given by setDashboardText, so leading and trailing
        // whitespace does not survive a round trip.
        return dashText.getText().trim();
    }
    
    public void setDashboardText(String txt) {
        dashText.setText(txt);
    }    
    
    // Variables declaration - do not modify                     
    private JButton cancelButton;
    /**
     * Data Source scroll pane; the constructor replaces its border title with the widget name.
     */
    private JScrollPane propertiesPanel;
    private JScrollPane otherPropsPanel1;
    private JButton okButton;
    private JPanel jPanel1;
    private JTextField displayText;
    /**
     * Raw type; the model set in initComponents holds the four display type strings.
     */
    private JComboBox displayType;
    private JLabel jLabel1;
    /**
     * Scroll pane holding the Other Properties table; this is the one placed in the layout.
     */
    private JScrollPane otherPropsPanel;
    private JCheckBox dashboardView;
    private JScrollPane jScrollPane1;
    private JTextArea dashText;
    private JPanel jPanel2;
    private JLabel jLabel2;
    private JLabel jLabel3;
    // End of variables declaration                   
}
