/*
 * Swing panel for building a simple report. The user picks a data-source table from a list, types
 * a report filename, header and footer, and then either saves the report or opens the advanced
 * designer. The table list comes from the store directory's files or from the SQL table list,
 * depending on Config's database type. The first constructor starts a new report, and the second
 * edits an existing Report with the table and name locked. On save, the panel builds a Report from
 * every column of the chosen table, then shows a preview tab or, after backStepOnSave, steps back
 * and notifies the caller.
 */
package com.beltevex.lyteRAD.ui.reports;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Element;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.TableFactory;
import com.beltevex.lyteRAD.ui.ComponentNotifier;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.Theme;
import com.beltevex.lyteRAD.ui.UiUtils;
import com.beltevex.lyteRAD.ui.Xlaunch;
import com.beltevex.lyteRAD.ui.ZebraJList;
import com.beltevex.lyteRAD.ui.widgets.AbstractWidget;
import com.beltevex.lyteRAD.ui.widgets.WidgetFactory;
import com.beltevex.lyteRAD.ui.widgets.WidgetParameter;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The fields below are shared between the constructors and the button handlers: rep tracks whether
 * a report already exists, and listModel holds the table names the handlers read back.
 */
public class XBasicReportWizard extends javax.swing.JPanel{
    /**
     * Holds the table names shown in jList1. It is filled only by populateStoreList or
     * loadSQLTables.
     */
    private DefaultListModel listModel;
    /**
     * Null means a new report is being created. It is set either by the editing constructor or by
     * the first successful save, and from then on saves reuse it and the designer switch passes it
     * on.
     */
    private Report rep=null;
    /**
     * Built on the first save of a new report, with one entry per table column in metadata order.
     */
    private ReportField reportfields[];
    private DerivedField derivedFields[];
    private Xlaunch xl;
    /**
     * When true, saving steps back and notifies instead of opening a preview tab. Only
     * backStepOnSave sets it.
     */
    private boolean returnOnSave=false;
    /**
     * Optional listener, used only on the returnOnSave path to announce the saved report's name.
     */
    private ComponentNotifier notifier=null;

    /**
     * Starts a new report with no table selected. initComponents must run first because it creates
     * jList1, and the model must be attached before populateStoreList adds names to it.
     */
    public XBasicReportWizard(Xlaunch xl){
        this.xl=xl;
        initComponents();
        listModel = new DefaultListModel();
        this.setBackground(Theme.background);
        jList1.setModel(listModel);
        jList1.setFont(ZebraJList.regularFont);
        jList1.setCellRenderer(new ZebraJList());
        listHeader4.setBackground(Theme.DARKBG);
        populateStoreList();
    }
    /**
     * Opens an existing report for editing. The list is disabled on the report's table and the
     * filename field is disabled, so only the header and footer can change.
     */
    public XBasicReportWizard(Xlaunch xl,Report rep){
        this.xl=xl;
        this.rep=rep;
        initComponents();
        listModel = new DefaultListModel();
        this.setBackground(Theme.background);
        jList1.setModel(listModel);
        jList1.setFont(ZebraJList.regularFont);
        jList1.setCellRenderer(new ZebraJList());
        populateStoreList();
        // Selection depends on the stored table name matching a list entry exactly. The second
        // argument scrolls the list so the entry is visible.
        jList1.setSelectedValue(rep.getTablename(), true);
        jList1.setEnabled(false);
        // Header and footer are optional on a loaded report, so the text fields stay blank when
        // either is absent.
        if(rep.getHeader()!=null){
           header.setText(rep.getHeader().getHeaderText());
        }
        if(rep.getFooter()!=null){
            footer.setText(rep.getFooter().getFooterText());
        }
        
        reportName.setText(rep.getFilename());
        reportName.setEnabled(false);

        listHeader4.setBackground(Theme.DARKBG);

    }

    /**
     * Call this before the user saves. It switches the button label from "Save & Preview" to
     * "Save" so it matches the back-step behaviour.
     */
    public void backStepOnSave()
    {
        returnOnSave=true;
        saveButton.setText("Save");
    }

     public void setNotifier(ComponentNotifier notifier)
    {
        this.notifier=notifier;
    }
    
      /**
       * For a LYTESTORE database it lists the regular files in the store directory. For SQLDB it
       * hands off to loadSQLTables and returns early.
       */
      protected void populateStoreList() {
        File dir=null;
        String searchString=null;

        byte type=Config.getDbType();
        if(type == Config.LYTESTORE)
           dir=new File(Config.getStorePath());
        else if(type==Config.SQLDB)
        {
            loadSQLTables();
            return;
        }

        Logger.debug(this,"file list: "+dir.getAbsolutePath());

        // listFiles returns null when the path is not a readable directory, so the list is simply
        // left empty.
        File arr[]=dir.listFiles();
        if(arr==null) return;
        for(int i=0;i<arr.length;i++){
            if(arr[i].isFile()){
                // searchString is null here, so every regular file name is added. A non-null value
                // would keep only names ending with it.
                if(searchString==null)
                    listModel.addElement(arr[i].getName());
                else if(arr[i].getName().endsWith(searchString))
                    listModel.addElement(arr[i].getName());
            }
        }
    }

      /**
       * Adds every table name from the current table implementation in list order. Each entry is
       * cast to String, so a non-String entry would throw ClassCastException.
       */
      private void loadSQLTables() {
        ArrayList tablelist=TableFactory.createTableImpl().getTableList();
        for(int i=0;i<tablelist.size();i++)
              listModel.addElement( (String) tablelist.get(i));
    }

    /**
     * Builds all child widgets and their layouts. It must run before any widget field is used,
     * which is why both constructors call it first.
     */
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        listHeader1 = new javax.swing.JLabel();
        reportName = new javax.swing.JTextField();
        listHeader2 = new javax.swing.JLabel();
        header = new javax.swing.JTextField();
        listHeader3 = new javax.swing.JLabel();
        footer = new javax.swing.JTextField();
        saveButton = new javax.swing.JButton();
        switchEditor = new javax.swing.JButton();
        includeAll = new javax.swing.JCheckBox();
        jLabel1 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        listHeader = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jList1 = new javax.swing.JList<>();
        listHeader4 = new javax.swing.JLabel();

        // The colour is set, but with opaque false the panel paints nothing, so the parent's
        // Theme.background shows through.
        jPanel1.setBackground(new java.awt.Color(255, 255, 204));
        jPanel1.setOpaque(false);

        listHeader1.setBackground(new java.awt.Color(204, 204, 204));
        listHeader1.setFont(new java.awt.Font("Georgia", 1, 14)); // NOI18N
        listHeader1.setForeground(new java.awt.Color(102, 102, 102));
        listHeader1.setText("Report FileName");

        reportName.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        listHeader2.setBackground(new java.awt.Color(204, 204, 204));
        listHeader2.setFont(new java.awt.Font("Georgia", 1, 14)); // NOI18N
        listHeader2.setForeground(new java.awt.Color(102, 102, 102));
        listHeader2.setText("Title / Header Text");

        header.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        listHeader3.setBackground(new java.awt.Color(204, 204, 204));
        listHeader3.setFont(new java.awt.Font("Georgia", 1, 14)); // NOI18N
        listHeader3.setForeground(new java.awt.Color(102, 102, 102));
        listHeader3.setText("Footer Text");

        footer.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        saveButton.setFont(new java.awt.Font("Georgia", 1, 14)); // NOI18N
        saveButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/view_text.png"))); // NOI18N
        saveButton.setText("Save & Preview");
        saveButton.setBorderPainted(false);
        saveButton.setOpaque(false);
        // Mouse enter and exit go to the hover methods below, which swap the button's highlight.
        saveButton.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                saveButtonMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                saveButtonMouseExited(evt);
            }
        });
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });

        switchEditor.setFont(new java.awt.Font("Georgia", 1, 14)); // NOI18N
        switchEditor.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/refresh.png"))); // NOI18N
        switchEditor.setText("Switch To Advanced Designer");
        switchEditor.setBorderPainted(false);
        switchEditor.setOpaque(false);
        switchEditor.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                switchEditorMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                switchEditorMouseExited(evt);
            }
        });
        switchEditor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                switchEditorActionPerformed(evt);
            }
        });

        includeAll.setFont(new java.awt.Font("Georgia", 1, 14)); // NOI18N
        includeAll.setForeground(new java.awt.Color(102, 102, 102));
        // Starts checked. includeAllActionPerformed forces it back to checked, so the basic wizard
        // always includes all columns.
        includeAll.setSelected(true);
        includeAll.setText("Include all columns in table");
        includeAll.setContentAreaFilled(false);
        includeAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                includeAllActionPerformed(evt);
            }
        });

        jLabel1.setForeground(new java.awt.Color(102, 102, 102));
        jLabel1.setText("Reports will always be generated from the latest data whenever you view them.");

        // Text fields start at 456 wide and stretch to fill. switchEditor sits left and saveButton
        // right on one row, pushed apart by a flexible gap.
        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(listHeader1, javax.swing.GroupLayout.DEFAULT_SIZE, 456, Short.MAX_VALUE)
                            .addComponent(listHeader2, javax.swing.GroupLayout.DEFAULT_SIZE, 456, Short.MAX_VALUE)
                            .addComponent(header, javax.swing.GroupLayout.DEFAULT_SIZE, 456, Short.MAX_VALUE)
                            .addComponent(listHeader3, javax.swing.GroupLayout.DEFAULT_SIZE, 456, Short.MAX_VALUE)
                            .addComponent(footer, javax.swing.GroupLayout.DEFAULT_SIZE, 456, Short.MAX_VALUE)))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(reportName, javax.swing.GroupLayout.DEFAULT_SIZE, 456, Short.MAX_VALUE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addComponent(switchEditor)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(saveButton))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(includeAll))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jLabel1)))
                .addContainerGap())
        );
        // Text fields are fixed at 32 pixels high. The 27-pixel gap before the buttons can grow,
        // which keeps the buttons at the bottom of the panel.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(listHeader1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(reportName, javax.swing.GroupLayout.PREFERRED_SIZE, 32, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(listHeader2)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(header, javax.swing.GroupLayout.PREFERRED_SIZE, 32, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(listHeader3)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(footer, javax.swing.GroupLayout.PREFERRED_SIZE, 32, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(includeAll)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 27, Short.MAX_VALUE)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(saveButton)
                    .addComponent(switchEditor))
                .addContainerGap())
        );

        jPanel2.setBackground(new java.awt.Color(204, 255, 204));
        jPanel2.setOpaque(false);

        listHeader.setBackground(new java.awt.Color(102, 102, 102));
        listHeader.setFont(new java.awt.Font("Georgia", 1, 14)); // NOI18N
        listHeader.setForeground(new java.awt.Color(255, 255, 255));
        listHeader.setText("Select Table as data source");
        listHeader.setOpaque(true);

        jScrollPane1.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        // Single selection guarantees that getSelectedValue yields exactly one table name for the
        // handlers.
        jList1.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(jList1);

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addComponent(listHeader, javax.swing.GroupLayout.DEFAULT_SIZE, 213, Short.MAX_VALUE)
                .addContainerGap())
            .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 223, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(listHeader, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 264, Short.MAX_VALUE)
                .addContainerGap())
        );

        listHeader4.setBackground(new java.awt.Color(153, 153, 153));
        listHeader4.setFont(new java.awt.Font("Georgia", 1, 18)); // NOI18N
        listHeader4.setForeground(new java.awt.Color(255, 255, 255));
        listHeader4.setText("Basic Report Wizard");
        listHeader4.setOpaque(true);

        // The table panel keeps its preferred width, then an 18-pixel gap, and the form panel
        // takes the rest. The title bar spans the top.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(listHeader4, javax.swing.GroupLayout.DEFAULT_SIZE, 707, Short.MAX_VALUE)
                        .addGap(10, 10, 10)))
                )
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(listHeader4, javax.swing.GroupLayout.PREFERRED_SIZE, 31, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap())
                    .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                )
        );
    }

    /**
     * The button is made opaque so its pale yellow background is actually painted. The exit
     * handler makes it transparent again.
     */
    private void saveButtonMouseEntered(java.awt.event.MouseEvent evt) {
       saveButton.setBackground(Theme.PALEYELLOW);
       saveButton.setOpaque(true);
    }

    private void saveButtonMouseExited(java.awt.event.MouseEvent evt) {
        saveButton.setOpaque(false);
        saveButton.setBackground(Color.WHITE);
    }

    private void switchEditorMouseEntered(java.awt.event.MouseEvent evt) {
        switchEditor.setBackground(Theme.PALEYELLOW);
        switchEditor.setOpaque(true);
    }

    private void switchEditorMouseExited(java.awt.event.MouseEvent evt) {
        switchEditor.setOpaque(false);
        switchEditor.setBackground(Color.WHITE);
    }

    /**
     * Checks run in a fixed order: a table must be selected, then the filename must be non-empty.
     * Only after both pass does the wait window appear.
     */
    private void saveButtonActionPerformed(java.awt.event.ActionEvent evt) {
        if(jList1.getSelectedIndex() < 0)
        {
            // Tints the list as a visual cue alongside the dialog.
            jList1.setBackground(Theme.PALEYELLOW);
            JOptionPane.showMessageDialog(this,"Select a Table from the list");
            return;
        }

        String filename = reportName.getText();
        // The filename is not trimmed, so a name made only of spaces passes this check.
        if((filename == null) || filename.isEmpty() ){
               reportName.setBackground(Theme.PALEYELLOW);
                JOptionPane.showMessageDialog(this,"You need to provide a filename to save the report.");
                return;
        }
        // Every return after this point hides the wait window again before leaving.
        UiUtils.showWaitWindow();

        // Only for a new report. A table with three columns yields reportfields[0..2], each
        // carrying that column's name and type, in metadata index order.
        if(rep == null){
           String tableName =jList1.getSelectedValue().toString();
           Table table = Table.getHandle(tableName);
           int cols = table.metaData.getNumColumns();
           this.reportfields =  new ReportField[cols];
           for(int i=0; i< cols; i++){
               Element element = table.metaData.getElement(i);
               reportfields[i] = new ReportField(element.getName(), element.getType());
           }
            try {
                rep = new Report(tableName, filename, reportfields, derivedFields);
            } catch (Exception e) {
                Logger.error(this, "Error creating report", e);
                UiUtils.hideWaitWindow();
                return;
            }
            ReportHeader repHeader = new ReportHeader();
            repHeader.setHeaderText(header.getText().trim());
            rep.setHeader(repHeader);
             
            ReportFooter repFooter = new ReportFooter();
            repFooter.setFooterText(this.footer.getText().trim());
            rep.setFooter(repFooter);
        }
        
        // Runs for both new and loaded reports. A missing header or footer is created, and the
        // trimmed field text overwrites it, so a blank field saves empty text. The report is then
        // persisted.
        if(rep != null){
            if(rep.getHeader()==null) rep.setHeader(new ReportHeader());
            rep.getHeader().setHeaderText(header.getText().trim());
            if(rep.getFooter()==null) rep.setFooter(new ReportFooter());
            rep.getFooter().setFooterText(this.footer.getText().trim());
            rep.save();
        }
       
        // Back-step mode tells xl to go back first, then sends REPORT_OPEN with REPNAME mapped to
        // the report's filename. No preview is built on this path.
        if(returnOnSave)
        {
            xl.updateStatus(NotifyEvent.BACKSTEP,null);
            if(notifier!=null){
              HashMap args=new HashMap();
              args.put("REPNAME",rep.getFilename());
              notifier.notify(NotifyEvent.REPORT_OPEN, args);
            }
            UiUtils.hideWaitWindow();
            return;
        }


        // Replaces the current tabs with a preview of the saved file. It also registers a back
        // button that returns to this panel, labelled "Report Wizard" under MENU_REPORTS.
        if(rep != null){
            xl.clearTab();
            JPanel previewWidget = createPreview(filename);
            xl.addTab("Report Preview" , previewWidget);
            xl.enableBackButton(NotifyEvent.MENU_REPORTS, this, "Report Wizard");
        }
        UiUtils.hideWaitWindow();
    }

    /**
     * Opens the advanced designer in place of this panel. It needs a selected table and a
     * non-empty filename, the same checks as saving.
     */
    private void switchEditorActionPerformed(java.awt.event.ActionEvent evt) {
        if(jList1.getSelectedIndex() < 0)
        {
            jList1.setBackground(Theme.PALEYELLOW);
            JOptionPane.showMessageDialog(this,"Select a Table from the list, before you start designing reports");
            return;
        }

        UiUtils.showWaitWindow();
        String tablename =jList1.getSelectedValue().toString();
        String filename = reportName.getText();
        // Here the wait window is already showing, so it is hidden before the dialog appears and
        // the dialog is not covered.
        if((filename == null) || filename.isEmpty() ){
                reportName.setBackground(Theme.PALEYELLOW);
                UiUtils.hideWaitWindow();
                JOptionPane.showMessageDialog(this,"You need to provide a filename to save the report, before you start designing reports");
                return;
        }

        Config.setDefaultReportDesigner(1);
        xl.clearTab();
        // A new report passes the filename and table name to the designer. A loaded one passes rep
        // itself, without copying the header or footer text typed in this panel.
        if(rep == null)
            xl.addTab("Report Designer" , new XReportDesigner2(xl,filename,tablename));
        else
            xl.addTab("Report Designer" , new XReportDesigner2(xl,rep));
        UiUtils.hideWaitWindow();
    }

    /**
     * Re-checks the box at once, so unchecking never sticks. Choosing columns is offered only
     * through the advanced designer.
     */
    private void includeAllActionPerformed(java.awt.event.ActionEvent evt) {
        this.includeAll.setSelected(true);
        if(jList1.getSelectedIndex() < 0)
        {
            jList1.setBackground(Theme.PALEYELLOW);
            JOptionPane.showMessageDialog(this,"Select a Table from the list, before you start selecting columns");
            return;
        }

        if(JOptionPane.showConfirmDialog(this, "You need to use the Advanced Reports Designer to selectively include columns. Do you want to switch now?", "Switch To Advanced Editor",
            JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION) {
            // The event argument is unused by switchEditorActionPerformed, so passing null is
            // enough to run the same switch as the button.
            switchEditorActionPerformed(null);
        }else {
            return;
        }
        
    }

        /**
         * Creates an XReportViewer widget, gives it three parameters (size, dispose flag false,
         * report name), renders it, and returns it cast to JPanel. A widget that is not a JPanel
         * would throw ClassCastException.
         */
        JPanel createPreview(String filename ){
        ArrayList params=null;
        AbstractWidget widget = WidgetFactory.createWidget("XReportViewer", false);
            params= new ArrayList();

            // Sized from the launcher's current size at the moment the preview is built.
            Dimension defaultDimension=new Dimension(xl.getSize());

            WidgetParameter param=null;
            // A chance to set the size of the form.
            if(params !=  null){
                param= new WidgetParameter("DIMENSION",
                                           "DIMENSION",(byte) 2);
                param.setValue(defaultDimension);
                params.add(param);


                param= new WidgetParameter("FORMDISPOSE",
                                                       "Dispose Form Parameter",(byte) 5);
                param.setValue(new Boolean(false));
                params.add(param);

                param=new WidgetParameter("REPORTNAME","Choose report to be viewed",
                        (byte) 3);

                param.setValue(filename);
                params.add(param);


                // Parameters are set before render so the viewer sees the report name and size
                // when it draws.
                widget.setWidgetParameters(params);
            }
 
        widget.render();
         return (JPanel)widget;
        }

    /**
     * Widget fields, all created in initComponents.
     */
    private javax.swing.JTextField footer;
    private javax.swing.JTextField header;
    private javax.swing.JCheckBox includeAll;
    private javax.swing.JLabel jLabel1;
    /**
     * Raw JList whose entries are table-name strings from listModel.
     */
    private javax.swing.JList jList1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    /**
     * The header labels are protected, so subclasses can restyle them.
     */
    protected javax.swing.JLabel listHeader;
    protected javax.swing.JLabel listHeader1;
    protected javax.swing.JLabel listHeader2;
    protected javax.swing.JLabel listHeader3;
    protected javax.swing.JLabel listHeader4;
    private javax.swing.JTextField reportName;
    private javax.swing.JButton saveButton;
    private javax.swing.JButton switchEditor;
    
}
