package com.beltevex.abiki;

import com.beltevex.lyteRAD.BadMetadataException;
import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.DatabaseException;
import com.beltevex.lyteRAD.Element;
import com.beltevex.lyteRAD.InvalidTemplateException;
import com.beltevex.lyteRAD.LinkElement;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.MultiItemData;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.TableFactory;
import com.beltevex.lyteRAD.TableTemplate;
import com.beltevex.lyteRAD.modifiers.XConstraintsWizard;
import com.beltevex.lyteRAD.trigger.Trigger;
import com.beltevex.lyteRAD.ui.ComponentNotifier;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.Theme;
import com.beltevex.lyteRAD.ui.UiUtils;
import com.beltevex.lyteRAD.ui.XERDiagramViewer;
import com.beltevex.lyteRAD.ui.XLinkWizard;
import com.beltevex.lyteRAD.ui.XMultiItemWizard;
import com.beltevex.lyteRAD.ui.XTemplatesDialog;
import com.beltevex.lyteRAD.ui.XTrigger.XTriggerChooser;
import com.beltevex.lyteRAD.ui.Xlaunch;
import com.beltevex.lyteRAD.ui.application.XMenuItem;
import com.beltevex.lyteRAD.ui.hints.XHints;
import com.beltevex.lyteRAD.utils.Utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

public class TableEditor extends javax.swing.JPanel implements ComponentNotifier,ActionListener, MouseListener {
    private Xlaunch mainWindow;
    private static byte[] dataTypes={1,2,3,4,5,6,7,8,9,10,11,12};
    private static byte[] sqlDataTypes={1,2,3,4,5,
                                        6,8,9};

    private static String[] fieldTypes={"Numeric","Decimal","Text","Boolean","Date","Link","Trigger","Auto Increment","Large Text", "Multi Item","Small Image", "File"};
    private static String[] sqlfieldTypes={"Numeric","Decimal","Text","Boolean","Date","Link","Auto Increment","Large Text"};
    private JPopupMenu popup;
    private boolean editingLink=false;
    private XConstraintsWizard constraintsWizard;
    private boolean backStepOnSave=false;
    //this should be set if the component should notify someone else when done
    private ComponentNotifier notifier=null;
    private boolean abiki=false;   
    private javax.swing.JButton addFieldButton;
    private javax.swing.JButton deleteButton;
    private javax.swing.JButton doneButton;
    private javax.swing.JButton erDiagram;
    private javax.swing.JTextField fieldName;
    private javax.swing.JComboBox fieldType;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel logo1;
    private javax.swing.JTable table;
    private javax.swing.JLabel tableText;
    private MetaData md;//meta data for the table
    private String tableName;
    private Table db=null;
    private JFrame chooserFrame;
    private int lastEvt;
    private boolean hasChanges=false;
    private final static int LINK=0;
    private final static int TRIGGER=1;
    private final static int COMPLEX=2;
    private final static int NONE=-1;
    private final static int TEMPLATE=3;
    private DefaultTableModel tableModel;
    private String[] oneRow;
    private XLinkWizard xlw;
    private XTemplatesDialog tableCreator;
    
    public TableEditor(String tablename,Xlaunch main) {
        tableName=tablename;
        mainWindow=main;
        init(tablename,true);
    }
    
    public TableEditor(String tablename, ComponentNotifier notifier){
        this.tableName=tablename;
        this.notifier=notifier;
        init(tablename,true);
        doneButton.setText("Done");
        tableText.setText("Editing Table "+tablename);
        abiki=true;        
    }
    
    public TableEditor(String tablename,Xlaunch main,boolean autogen) {
        tableName=tablename;
        mainWindow=main;  
        init(tablename,autogen);
    }
        
    private void init(String tablename, boolean generateID){
      initComponents();
      XHints.getInstance().updateText("Creating Tables",
              "* Define fields that need to be stored\n" +
              "* Each field can store a specific type of data\n" +
              "* Linked fields can tie two tables together (Foreign Key)");
      if(Config.hints){
          addFieldButton.setOpaque(true);
          addFieldButton.setBackground(Theme.PALEYELLOW);
      }
      //create the popup menu
      popup=new JPopupMenu();
      popup.setBackground(Theme.background);
      ActionListener menuListener=new ActionListener(){
            public void actionPerformed(ActionEvent event){
                editButtonActionPerformed(event);
            }
        };
      XMenuItem item;
      popup.add(item=new XMenuItem("Edit Field"));
      item.setBackground(Theme.layer1);
      item.setBorder(BorderFactory.createEtchedBorder());
      item.addActionListener(menuListener);
      popup.add(item=new XMenuItem("Delete Field"));
      item.setBackground(Theme.layer1);
      item.setBorder(BorderFactory.createEtchedBorder());
       ActionListener deleteListener=new ActionListener(){
            public void actionPerformed(ActionEvent event){
                deleteButtonActionPerformed(null);
            }
        };
      item.addActionListener(deleteListener);
      popup.add(item=new XMenuItem("Constraints"));
      item.setBackground(Theme.layer1);
      item.setBorder(BorderFactory.createEtchedBorder());
      item.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent event){
                constraintsWizard=new XConstraintsWizard(md,TableEditor.this);
                constraintsWizard.setVisible(true);
            }
        });
      table.addMouseListener(this);
      
      byte dbtype=Config.getDbType();
      if(dbtype==Config.LYTESTORE){
      for(int i=0;i<fieldTypes.length;i++){
        fieldType.addItem(fieldTypes[i]);
      }}
      if(dbtype==Config.SQLDB){
      for(int i=0;i<sqlfieldTypes.length;i++){
        fieldType.addItem(sqlfieldTypes[i]);
      }}
      md=new MetaData(); 

      String[] colnames={"Field Name","Data Type"};
      
      KeyStroke del=KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,0,false);
      //register the key to its action
      table.registerKeyboardAction(this,"DELKEYPRESSED",del,JComponent.WHEN_FOCUSED);
      table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      tableModel = new DefaultTableModel(0,2);
      DefaultTableModel model=tableModel;
      model.setColumnIdentifiers(colnames);
      table.setModel(model);      
      //check if table exists
      Boolean exists=false;
      try{
          exists=TableFactory.createTableImpl().tableExists(tablename);
      }catch(Exception e){
          Logger.error(this,"Cannot verify table existance",e);
      }
      if(exists){
          db=Table.getHandle(tableName);
          md=db.metaData;
          //build widgets on the left hand side
          for(int i=0;i<db.metaData.getNumColumns();i++){
              Element element=db.metaData.getElement(i);
              addToTableModel(element.getName(), getFieldType(element.getType()));
          }
          for(int i=0;i<db.metaData.getComplexData().size();i++){
              MultiItemData cdt=(MultiItemData)db.metaData.getComplexData().get(i);
              addToTableModel(cdt.getName(), "Multi Item");
          }
          for(int i=0;i<db.metaData.getTriggers().size();i++){
              Trigger trg=db.metaData.getTrigger(i);
              if(trg!=null){
                  addToTableModel(trg.getName(), "Trigger");
              }
          }
          
      }else{//check if we have to generate an ID number
          if(generateID){
              if(Config.hints)XHints.getInstance().setVisible(false);
              if(JOptionPane.showConfirmDialog(this,"Do you want to auto generate a unique ID for every record?","Modify Schema",JOptionPane.YES_NO_OPTION)==0){
                  try{
                    //8 is the auto increment type
                    md.add("ID", (byte)8);
                    addToTableModel("ID", "Auto Increment");
                  }catch(Exception e){
                      Logger.error(this, "Error adding ID field", e);
                  }
              }            
          }
      }
      table.setBackground(Color.WHITE);
      table.setOpaque(true);
      tableText.setText(tableText.getText()+ " - "+tablename);
      lastEvt=-1;
    }
    
    public void backStepOnSave(){
        backStepOnSave=true;
    }
    
    public void setNotifier(ComponentNotifier notifier){
        this.notifier=notifier;
    }
    
    /** fix this method to allow each fieldtype to have its own editor
     *
     */    
    private void editButtonActionPerformed(java.awt.event.ActionEvent evt){
        int row=table.getSelectedRow();
        Logger.debug(this, "col to be deleted="+row);
        String colName=null;
        String colType=null;
        try{
            colName=(String)tableModel.getValueAt(row,0);
            colType=(String)tableModel.getValueAt(row,1);
            if(colType.startsWith("Link")){
                if(mainWindow!=null) mainWindow.setEnabled(false);
                lastEvt=LINK;
                if(xlw==null) xlw=new XLinkWizard(this,(LinkElement)md.getElement(row));
                else xlw.initUI(colName, (LinkElement)md.getElement(row));
                xlw.setVisible(true);
                editingLink=true;
            }else JOptionPane.showMessageDialog(this,"Editing is restricted to Link Fields only");    
        }catch(ArrayIndexOutOfBoundsException aioobe){
            Logger.error(this,"createPane - ",aioobe);
            return;
        }
    }
    
    public void setFromTemplate(MetaData metaData,String tablename){
        tableName=tablename;
        md=metaData;
        //build widgets on the left hand side
        for(int i=0;i<metaData.getNumColumns();i++){
            Element element=metaData.getElement(i);
            addToTableModel(element.getName(), getFieldType(element.getType()));
            if(element instanceof LinkElement){//check if linked table already exists if not create one for it
                String linkTab=((LinkElement)element).getLinkTable();
                if(Table.getHandle(linkTab)==null){
                    MetaData newmd=new MetaData();
                    try{
                        //3 is the text type
                        newmd.add(((LinkElement)element).getLinkField(),(byte)3);
                    }catch(BadMetadataException ex){
                        Logger.error(this, "Error creating LinkedTable", ex);
                    }
                    byte dbtype=Config.getDbType();
                    Table linkdb=null;
                    if(dbtype==Config.SQLDB){
                        TableFactory.createTableImpl(linkTab, newmd);
                    }else if(dbtype==Config.LYTESTORE){
                        linkdb=TableFactory.createTableImpl(linkTab, newmd);
                    }
                    if(linkdb!=null)linkdb.save();
                }
            }
        }
        for(int i=0;i<metaData.getComplexData().size();i++){
            MultiItemData cdt=(MultiItemData)metaData.getComplexData().get(i);
            addToTableModel(cdt.getName(), "Multi Item");
        }
        for(int i=0;i<metaData.getTriggers().size();i++){
            Trigger trg=metaData.getTrigger(i);
            addToTableModel(trg.getName(), "Trigger");
        }
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel3 = new javax.swing.JPanel();
        logo1 = new javax.swing.JLabel();
        tableText = new javax.swing.JLabel();
        jPanel4 = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        fieldName = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        fieldType = new javax.swing.JComboBox();
        addFieldButton = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        table = new javax.swing.JTable();
        doneButton = new javax.swing.JButton();
        deleteButton = new javax.swing.JButton();
        erDiagram = new javax.swing.JButton();

        setBackground(new java.awt.Color(76, 76, 76));
        setName("TablesWizard"); // NOI18N

        jPanel3.setBackground(new java.awt.Color(76, 76, 76));
        jPanel3.setOpaque(false);

        logo1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/abiki/icons/abiki_off_small.png"))); // NOI18N

        tableText.setFont(new java.awt.Font("Arial", 1, 18));
        tableText.setForeground(new java.awt.Color(255, 255, 255));
        tableText.setText("Table Wizard");

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(logo1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(tableText)
                .addContainerGap(458, Short.MAX_VALUE))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(logo1)
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addGap(20, 20, 20)
                        .addComponent(tableText)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel4.setBackground(new java.awt.Color(255, 255, 204));

        jPanel1.setBackground(new java.awt.Color(255, 255, 204));
        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Field Definition", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Georgia", 1, 18), new java.awt.Color(76, 76, 76)));
        jPanel1.setOpaque(false);

        jLabel3.setText("Field Name");

        fieldName.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        jLabel4.setText("Data Type");

        fieldType.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        fieldType.setOpaque(false);

        addFieldButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/abiki/icons/add-item.png"))); // NOI18N
        addFieldButton.setText("Add Field");
        addFieldButton.setBorderPainted(false);
        addFieldButton.setContentAreaFilled(false);
        addFieldButton.setName("addFieldButton"); // NOI18N
        addFieldButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addFieldButtonActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(fieldName, GroupLayout.DEFAULT_SIZE, 155, Short.MAX_VALUE)
                    .addComponent(jLabel3))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel4, GroupLayout.Alignment.LEADING)
                    .addComponent(fieldType, GroupLayout.Alignment.LEADING, 0, 205, Short.MAX_VALUE)
                    .addComponent(addFieldButton))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(jLabel3))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(fieldType, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(fieldName, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(addFieldButton)
                .addContainerGap(145, Short.MAX_VALUE))
        );

        addFieldButton.getAccessibleContext().setAccessibleDescription("addFieldButton");

        jScrollPane1.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        table.setBackground(new java.awt.Color(255, 255, 204));
        table.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        table.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Title 1"
            }
        ));
        table.setOpaque(false);
        table.setShowVerticalLines(false);
        jScrollPane1.setViewportView(table);

        doneButton.setBackground(new java.awt.Color(255, 255, 153));
        doneButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/abiki/icons/save.png"))); // NOI18N
        doneButton.setText("Save Table");
        doneButton.setBorderPainted(false);
        doneButton.setContentAreaFilled(false);
        doneButton.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                doneButtonMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                doneButtonMouseExited(evt);
            }
        });
        doneButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                doneButtonActionPerformed(evt);
            }
        });

        deleteButton.setBackground(new java.awt.Color(255, 255, 153));
        deleteButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/abiki/icons/delete-item.png"))); // NOI18N
        deleteButton.setText("Delete Field");
        deleteButton.setBorderPainted(false);
        deleteButton.setContentAreaFilled(false);
        deleteButton.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                deleteButtonMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                deleteButtonMouseExited(evt);
            }
        });
        deleteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteButtonActionPerformed(evt);
            }
        });

        erDiagram.setBackground(new java.awt.Color(255, 255, 153));
        erDiagram.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/abiki/icons/tree.png"))); // NOI18N
        erDiagram.setText("Data Model Diagram");
        erDiagram.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        erDiagram.setBorderPainted(false);
        erDiagram.setContentAreaFilled(false);
        erDiagram.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                erDiagramMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                erDiagramMouseExited(evt);
            }
        });
        erDiagram.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                erDiagramActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel4Layout.createSequentialGroup()
                        .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 266, GroupLayout.PREFERRED_SIZE))
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel4Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(erDiagram)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 252, Short.MAX_VALUE)
                        .addComponent(deleteButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(doneButton, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(jPanel4Layout.createSequentialGroup()
                        .addGap(11, 11, 11)
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 268, Short.MAX_VALUE)))
                .addGap(18, 18, 18)
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(doneButton)
                    .addComponent(deleteButton)
                    .addComponent(erDiagram))
                .addContainerGap())
        );

        jPanel4Layout.linkSize(SwingConstants.VERTICAL, new Component[] {deleteButton, doneButton});

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jPanel4, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel3, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    
    private void addFieldButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addFieldButtonActionPerformed
        byte ftype;
        try{
            hasChanges=true;
            String fname=fieldName.getText();
            if(fname==null || fname.length()<=0){
                JOptionPane.showMessageDialog(this,"Specify a fieldname");
                return;
            }
            
            if(db!=null){//check if this is amodifier schema
                if(JOptionPane.showConfirmDialog(this,"This operation will modify the table schema. Are you sure you want to proceed?","Modify Schema",JOptionPane.YES_NO_OPTION)==1){
                    return;
                }
            }
            
            
            if(Config.hints){
                doneButton.setBackground(Theme.PALEYELLOW);
                doneButton.setOpaque(true);
                addFieldButton.setBackground(Theme.background);
                addFieldButton.setOpaque(false);
            }
            ftype=-1;//set this to a default value
            if(Config.getDbType()==Config.SQLDB){
                ftype=sqlDataTypes[fieldType.getSelectedIndex()];
            }else{
                ftype=dataTypes[fieldType.getSelectedIndex()];                
            }
            switch (ftype){
                //link
                case 6:
                    if(mainWindow!=null) mainWindow.setEnabled(false);
                    lastEvt=LINK;
                    if(xlw==null)xlw=new XLinkWizard(this,fname);
                    else xlw.initUI(fname,null);
                    xlw.setVisible(true);
                    return;//we dont want to fall through
                //trigger
                case 7:
                    chooserFrame=new XTriggerChooser(this,tableName,md,fname);
                    if(mainWindow!=null) mainWindow.setEnabled(false);
                    chooserFrame.show();
                    lastEvt=TRIGGER;
                    return;
                //complex data types
                case 10:
                    chooserFrame=new XMultiItemWizard(this,tableName,md,fname);
                    if(mainWindow!=null) mainWindow.setEnabled(false);
                    chooserFrame.setVisible(true);
                    UiUtils.centerWindow(chooserFrame);
                    lastEvt=COMPLEX;
                    return;
                default:
                    //add the column
                    md.add(fname,ftype);
                    if(db!=null){
                        db.addColumn(fname,ftype);
                    }
                    String ftypeStr;
                    if(Config.getDbType()==Config.SQLDB){
                        ftypeStr=sqlfieldTypes[fieldType.getSelectedIndex()];
                    }else{
                        ftypeStr=fieldTypes[fieldType.getSelectedIndex()];                
                    }
                    addToTableModel(fname,ftypeStr);
                    fieldName.setText("");
            }
        }catch(BadMetadataException ex){
            Logger.error(this,"error adding column",ex);
            JOptionPane.showMessageDialog(this,ex.getMessage());
        }catch(DatabaseException de){
            Logger.error(this,"error adding column to table",de);
            JOptionPane.showMessageDialog(this,de.getMessage());
        }
    }//GEN-LAST:event_addFieldButtonActionPerformed

    private void doneButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_doneButtonActionPerformed
        //return to home
        if(md.getNumColumns()==0) return;
        //save the table if it has not been saved already
        saveChanges();
        if(abiki){
            //return the handle to the container
            notifier.notify(NotifyEvent.GOTOHOMEPAGE,null);
            return;
        }
        if(Config.hints){
            doneButton.setBackground(Theme.background);
            doneButton.setOpaque(false);
        }
        HashMap args=new HashMap();
        args.put("TABLENAME", tableName);
        if(mainWindow!=null){
            if(backStepOnSave){
                mainWindow.updateStatus(NotifyEvent.BACKSTEP,null);
                //tell the parent to open this table since it was opened for editing
                if(notifier!=null) notifier.notify(NotifyEvent.TABLE_OPEN, null);
            }else{
                mainWindow.updateStatus(NotifyEvent.TABLE_OPEN,args);
            }//backStepOnSave
        }
    }//GEN-LAST:event_doneButtonActionPerformed
    
    private void saveTemplate(){
        TableTemplate tabTemplate=new TableTemplate(tableName,md);
        tabTemplate.save();        
    }
        
    private void deleteButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_deleteButtonActionPerformed
        //check if column is primary key
        //delete the column here
        if(!checkAndUpdateKey()){//check if the key is intact
            return;
        }
        int row=table.getSelectedRow();
        Logger.debug(this, "col to be deleted="+row);
        String colName=null;
        String colType=null;
        try{
            colName=(String)tableModel.getValueAt(row,0);
            colType=(String)tableModel.getValueAt(row,1);
        }catch(ArrayIndexOutOfBoundsException aioobe){
            Logger.error(this,"createPane - ",aioobe);
            return;
        }
        Logger.debug(this, "col to be deleted="+colName);
        //Ask the user for confirmation before destroying something
        //the primary key column cannot be deleted
        if(db!=null && db.metaData!=null && row==db.metaData.key){
            JOptionPane.showMessageDialog(this,"Please change your primary key before you delete this field");
            return;
        }
        if(db!=null){
            if(JOptionPane.showConfirmDialog(this,"This operation will modify the table structure. Are you sure you want to proceed?","Modify Schema",JOptionPane.YES_NO_OPTION)==1){
                return;
            }
        }else{
            if(JOptionPane.showConfirmDialog(this,"Are you sure you want to delete "+colName +" ?","Delete Column",JOptionPane.YES_NO_OPTION)==1){
                return;
            }            
        }
        //Modify the underlying database
        //check if this is multiItemdata
        if(colType.equals("Multi Item")){
            deleteMultiItem(row,colName);
        }else if(colType.equals("Trigger")){
            deleteTrigger(row,colName);
        }else{//try to delete column
            try{
                deleteRow(row,colName);
            }catch(BadMetadataException ex){
                Logger.error(this,"Failed to delete column", ex);
                JOptionPane.showMessageDialog(this, ex.getMessage());
            }
        }
    }//GEN-LAST:event_deleteButtonActionPerformed
    
    private void erDiagramActionPerformed(ActionEvent evt) {
       XERDiagramViewer erViewer=new XERDiagramViewer(tableName,md);
       erViewer.setVisible(true);
    }
    
    private void erDiagramMouseEntered(MouseEvent evt) {
        erDiagram.setOpaque(true);
    }
    
    private void erDiagramMouseExited(MouseEvent evt) {
        erDiagram.setOpaque(false);
    }    
    
    private void deleteButtonMouseEntered(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_deleteButtonMouseEntered
       deleteButton.setOpaque(true);
    }//GEN-LAST:event_deleteButtonMouseEntered

    private void deleteButtonMouseExited(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_deleteButtonMouseExited
      deleteButton.setOpaque(false);
    }//GEN-LAST:event_deleteButtonMouseExited

    private void doneButtonMouseEntered(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_doneButtonMouseEntered
       doneButton.setOpaque(true);
    }//GEN-LAST:event_doneButtonMouseEntered

    private void doneButtonMouseExited(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_doneButtonMouseExited
        doneButton.setOpaque(false);
    }//GEN-LAST:event_doneButtonMouseExited
    
    private boolean checkAndUpdateKey(){
        return true;
    }
    
    private String getFieldType(byte dType){
        int i=0;
        for(i=0;i<dataTypes.length && dataTypes[i]!=dType;i++);
        return fieldTypes[i];
    }
    
    public void notify(NotifyEvent evt,HashMap args){
        if(mainWindow!=null) mainWindow.setEnabled(true);
        if(chooserFrame!=null && chooserFrame.isVisible()){
            chooserFrame.setVisible(false);
        }
        String fname=fieldName.getText();
        byte ftype=dataTypes[fieldType.getSelectedIndex()];
        Config.getDbType();
        if(lastEvt==LINK && evt==NotifyEvent.CANCELLED){
            lastEvt=NONE;
            xlw.setVisible(false);
            editingLink=false;
        }else if(evt==NotifyEvent.SELECTED && lastEvt==LINK) {
            String linkTableName=xlw.getTableName();
            String linkFieldName=xlw.getColumnName();
            String displayFieldName=xlw.getDisplayField();
            if(linkFieldName==null || linkFieldName.isEmpty() || linkTableName==null || linkTableName.isEmpty()){
                JOptionPane.showMessageDialog(this,"You have not selected a table to link to.");
                if(mainWindow!=null) mainWindow.setEnabled(true);
                lastEvt=NONE;
                return;
            }
            if(linkTableName.equals(tableName)){
                JOptionPane.showMessageDialog(this,"You cannot link to the same table");
                if(mainWindow!=null) mainWindow.setEnabled(true);
                lastEvt=NONE;
                return;
            }
            if(!editingLink){
            try{
                if(displayFieldName==null){
                    md.addLink(fname,ftype,linkTableName,linkFieldName);
                }else md.addLink(fname,ftype,linkTableName,linkFieldName,displayFieldName);
                if(db!=null){
                    db.addColumn(fname,ftype);
                }
                addNewField(fname);
            }catch(BadMetadataException bme){
                Logger.error(this,"Error adding Link column",bme);
                JOptionPane.showMessageDialog(this,bme.getMessage());
            }catch(DatabaseException de){
                Logger.error(this,"error adding column",de);
                JOptionPane.showMessageDialog(this,de.getMessage());
            }
            }else{
              if(xlw.hasChanges()){  
              tableModel.setNumRows(0);
              for(int i=0;i<md.getNumColumns();i++){
                  Element element=md.getElement(i);
                  addToTableModel(element.getName(), getFieldType(element.getType()));
              }
              if(db!=null) db.linkModified();
              }
            }
            editingLink=false;
            fieldName.setText("");
            xlw.setVisible(false);
        }else if(evt==NotifyEvent.SELECTED && lastEvt==TRIGGER){
            addToTableModel(((XTriggerChooser)chooserFrame).getTrigger().getName(), "Trigger");
            if(db!=null){
                db.addTrigger(fname, ((XTriggerChooser)chooserFrame).getTrigger());
            }else{
                md.addTrigger(fname, ((XTriggerChooser)chooserFrame).getTrigger());
            }
        }else if(evt==NotifyEvent.SELECTED && lastEvt==COMPLEX){
            //add the column
            addNewField(fname);
            if(db!=null){
                db.addMultiItem(((XMultiItemWizard)chooserFrame).getComplexData());
            }else{
                md.addMultiItem(((XMultiItemWizard)chooserFrame).getComplexData());
            }
        }else if(evt==NotifyEvent.SELECTED && lastEvt==TEMPLATE){
            //create the table here
            tableCreator.setVisible(false);
            String tabname=tableCreator.getTableName();
            if(Utils.tableExists(tabname) && JOptionPane.showConfirmDialog(this,"Are you sure you want to overwrite existing table "+tabname+" ?")!=JOptionPane.YES_OPTION){
                    return;
            }
            String template=tableCreator.getTemplate();
            TableEditor xcpane=this;
            if(template!=null){//load
                TableTemplate tempTable;
                try{
                    tempTable=TableTemplate.load(template);
                    tableModel.setRowCount(0);
                    hasChanges=true;
                    if(db!=null){
                        db.zap();
                    }
                    xcpane.setFromTemplate(tempTable.getMetaData(), tableName);
                   if(db!=null){//this is a modifier table
                       db.metaData=md;
                   }
                }catch (InvalidTemplateException ex) {
                    Logger.error(this,"error loading template",ex);
                    JOptionPane.showMessageDialog(this,"Invalid template file");
                }
            }            
        }else if(evt==NotifyEvent.MODIFIERSUPDATE){
            if(db!=null){
                db.setDirty();
                db.save();
            }
        }
        if(chooserFrame!=null)chooserFrame.dispose();
        if(mainWindow!=null) mainWindow.setEnabled(true);
        lastEvt=NONE;
    }
    
    private void addNewField(String fname){
        String ftype;
        ftype=fieldTypes[fieldType.getSelectedIndex()];
        addToTableModel(fname,ftype);        
    }
    
    private void addToTableModel(String fname,String ftype){
        //do not edit this method!!!
       if(oneRow==null)oneRow=new String[2];
       if(ftype.equals("Link")){
           LinkElement linkelement=(LinkElement)md.getElement(md.getColNum(fname));
           ftype+=" to ["+linkelement.getLinkTable()+"->"+linkelement.getLinkField();
           if(linkelement.getDisplayField()!=null){
               ftype+=" (Display Field:"+linkelement.getDisplayField()+")";
           }
           ftype+="]";
       }
       oneRow[0]=fname;
       oneRow[1]=ftype;
       if(tableModel==null) tableModel=(DefaultTableModel)table.getModel();
       tableModel.addRow(oneRow);        
    }    
    
    /** Handles the Delete key registered on the table.
     */    
    public void actionPerformed(ActionEvent e){
        if(e.getActionCommand().compareTo("DELKEYPRESSED")==0){
            deleteButtonActionPerformed(e);
        }
    }
    
    private void deleteRow(int row,String colName)throws BadMetadataException{
        if(db!=null){          
           int colTobeDeleted=db.metaData.getColNum(colName);
           if(colTobeDeleted==-1){//new deletion before adding
                Logger.debug(this, "deleting a column that has not been added to the database yet");    
                hasChanges=true;
            }else{//commit the change to database
                try{
                    Logger.debug(this, "col to be deleted="+colTobeDeleted);
                    db.deleteColumn(colName);
                    db.save();
                    hasChanges=false;
                }catch(DatabaseException ex){
                    Logger.error(this, "error deleting column",ex);
                    JOptionPane.showMessageDialog(this,"Column could not be deleted. "+ex.getMessage());
                    return;
                }
            }
       }else{//in memory modification of MetaData
           md.deleteColumn(colName);
       }
       tableModel.removeRow(row);
       
    }
    
    private void deleteMultiItem(int row,String colName){
        if(db!=null){
           Logger.debug(this, "MultiItem to be deleted="+colName);
           db.deleteMultiItemColumn(colName);
           db.save();
           hasChanges=false;
       }
       tableModel.removeRow(row);
       
    }    
    
    private void deleteTrigger(int row,String colName){
        if(db!=null){
           Logger.debug(this, "MultiItem to be deleted="+colName);
           db.deleteTrigger(colName);
           db.save();
           hasChanges=false;
       }
       tableModel.removeRow(row);
       
    }       

    public void processFocusEvent() {
        Logger.debug(this,"CreatePane: Losing focus");
        if(hasChanges){//save changes here
            Logger.debug(this, "CreatePane: save changes!");
            if(JOptionPane.showConfirmDialog(this,"You have unsaved changes in "+ tableName +", Save ?","Save Table",JOptionPane.OK_CANCEL_OPTION)==JOptionPane.YES_OPTION){
                saveChanges();
            }else this.requestFocusInWindow();
        }        
    }
    
    private void saveChanges(){
        if(!checkAndUpdateKey()){
            hasChanges=true;
            return;
        }
        byte dbtype=Config.getDbType();
        if(db==null){
            if(dbtype==Config.SQLDB){
                TableFactory.createTableImpl(tableName, md);
                db=Table.getHandle(tableName);
                db.metaData=md;
            }else if(dbtype==Config.LYTESTORE){
                db=TableFactory.createTableImpl(tableName, md);
            }
        }
        db.save();
        hasChanges=false;
    }    

    public void mouseClicked(MouseEvent e) {
        //do nothing!!!        
    }

    public void mousePressed(MouseEvent e) {
        if(e.isPopupTrigger()){
          //a field must be selected first
          if(table.getSelectedRow()<0){
            JOptionPane.showMessageDialog(this,"Select a field for editing");
            return;
          }
          Point pt=getMousePosition();
          popup.show(this,pt.x,pt.y); 
        }
    }

    public void mouseReleased(MouseEvent e) {
        if(e.isPopupTrigger()){
          //a field must be selected first
          if(table.getSelectedRow()<0){
            JOptionPane.showMessageDialog(this,"Select a field for editing");
            return;
          }
          Point pt=getMousePosition();
          popup.show(this,pt.x,pt.y); 
        }
    }

    public void mouseEntered(MouseEvent e) {
        
    }

    public void mouseExited(MouseEvent e) {
        
    }   
}
