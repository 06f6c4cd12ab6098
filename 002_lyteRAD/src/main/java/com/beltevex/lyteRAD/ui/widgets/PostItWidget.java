/*
 * Shows one column of one table record at a time in a small borderless frame at the screen's
 * top-right corner, with buttons to step through records, open add or edit forms, print a report
 * and close. The constructors call init, which builds the components, takes a handle to the table,
 * copies its keys into a list, and renders the record at the current index into a read-only text
 * area. The frame registers as the table's observer, so each change notice rebuilds the key list
 * and returns to the first record; dispose unregisters it.
 */
package com.beltevex.lyteRAD.ui.widgets;

import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.ui.UiUtils;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

/**
 *PostItWidget.java
 *Small window that shows the content column of a table's records,
 *one record at a time, at the top-right corner of the screen
 */
public class PostItWidget extends javax.swing.JFrame implements Observer{
    /**
     * Name passed to Table.getHandle, and handed to the add and edit forms as their TABLENAME
     * parameter.
     */
    private String tablename;
    /**
     * Report opened by the print button; when it is null or empty, init disables that button, so
     * the print handler only runs with a value set.
     */
    private String reportname;
    /**
     * Snapshot of the table's keys in iterator order, taken in init and again on every update;
     * currentRec indexes into it, and records are looked up by key.toString().
     */
    private java.util.Vector keys;
    /**
     * Index into keys of the record on show; starts at 0, becomes EMPTY when the table has no
     * records, and goes back to 0 on each table change notice.
     */
    private int currentRec = 0;
    private com.beltevex.lyteRAD.Table table;
    /**
     * Value of currentRec when there is nothing to show; the edit handler returns early on it.
     */
    private static final int EMPTY = -1;
    /**
     * Column whose value render writes into the text area through rec.get(content).toString().
     */
    private String content = null;


    /**
     * With a non-empty report name the print button stays enabled.
     */
    public PostItWidget(String tablename,String content,String reportname) {
        this.content = content;
        this.reportname = reportname;
        this.tablename = tablename;
        init();

    }

     /**
     * Another constructor with only table name and content as the parameter
     * no report name is set in this case
     * printing will not be allowed if no report name is provided
     * @param  tablename      The table from which to get the content.
     * @param  content      The content of which text to fetch from the above table.
     */
    public PostItWidget(String tablename, String content) {
        // reportname stays null here, so init disables the print button.
        this.content = content;
        this.tablename = tablename;
        init();
    }

    /* Initialize the window and position it to top-right of screen
     */
    private void init(){
        // Components must exist before the print button check and before render writes into the
        // text area.
        initComponents();
        table = com.beltevex.lyteRAD.Table.getHandle(tablename);
        // Keys are copied once so previous and next can move by index; update repeats this copy
        // when the table changes.
        Iterator iterator = table.getKeyIterator();
        keys = new java.util.Vector();
        while(iterator.hasNext()){
            keys.add(iterator.next());
        }
        // A null or empty report name removes the printer icon and disables the button, so its
        // action cannot fire.
        if(reportname == null || reportname.isEmpty()){
            printButton.setIcon(null);
            printButton.setEnabled(false);
        }
        render();
        Dimension d = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // x is the screen width minus the frame width and y is 0, which puts the frame's top-right
        // corner on the screen's; e.g. a 1366-pixel screen and a 400-pixel frame give x = 966. The
        // width comes from pack in initComponents.
        this.setBounds((d.width-this.getWidth()),0,this.getWidth(),this.getHeight());
        // Registered after keys and the first render are in place; the overridden dispose removes
        // it again.
        table.addObserver(this);

    }

    private void initComponents() {//GEN-BEGIN:initComponents
        nextButton = new javax.swing.JButton();
        prevButton = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        postIt = new javax.swing.JTextArea();
        addButton = new javax.swing.JButton();
        editButton = new javax.swing.JButton();
        onTop = new javax.swing.JCheckBox();
        closeButton = new javax.swing.JButton();
        printButton = new javax.swing.JButton();

        // Closing the frame through the window system disposes only this frame. The Close button
        // also calls dispose() and closes only this frame.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Starts on top to match the on-top checkbox, which is preselected below.
        setAlwaysOnTop(true);
        setBackground(new java.awt.Color(255, 255, 153));
        setFont(new java.awt.Font("Arial", 0, 10));
        setResizable(false);
        // No title bar or border is drawn, so the toolbar's Close button stands in for a title-bar
        // close control.
        setUndecorated(true);
        nextButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/go-next.png")));
        nextButton.setBorderPainted(false);
        nextButton.setContentAreaFilled(false);
        nextButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                nextButtonActionPerformed(evt);
            }
        });

        prevButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/go-previous.png")));
        prevButton.setBorderPainted(false);
        prevButton.setContentAreaFilled(false);
        prevButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                prevButtonActionPerformed(evt);
            }
        });

        postIt.setBackground(new java.awt.Color(255, 255, 153));
        postIt.setColumns(20);
        // Read-only; changes go through the edit form, which a double-click on this area also
        // opens.
        postIt.setEditable(false);
        postIt.setFont(new java.awt.Font("Arial", 0, 12));
        postIt.setForeground(new java.awt.Color(0, 51, 102));
        postIt.setLineWrap(true);
        postIt.setRows(5);
        postIt.setWrapStyleWord(true);
        postIt.setMargin(new java.awt.Insets(2, 8, 2, 2));
        // A double-click here forwards to the edit action.
        postIt.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                postItMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(postIt);
        addButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/add.png")));
        addButton.setBorderPainted(false);
        addButton.setContentAreaFilled(false);
        addButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addButtonActionPerformed(evt);
            }
        });

        editButton.setFont(new java.awt.Font("Arial", 0, 10));
        editButton.setText("edit");
        editButton.setBorderPainted(false);
        editButton.setContentAreaFilled(false);
        editButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editButtonActionPerformed(evt);
            }
        });

        onTop.setFont(new java.awt.Font("Arial", 0, 10));
        onTop.setSelected(true);
        onTop.setText("on top");
        onTop.setContentAreaFilled(false);
        onTop.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onTopActionPerformed(evt);
            }
        });

        closeButton.setFont(new java.awt.Font("Arial", 0, 10));
        closeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/cross.png")));
        closeButton.setText("Close");
        closeButton.setBorderPainted(false);
        closeButton.setContentAreaFilled(false);
        closeButton.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        printButton.setFont(new java.awt.Font("Arial", 0, 10));
        printButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/printer.png")));
        printButton.setBorderPainted(false);
        printButton.setContentAreaFilled(false);
        printButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(onTop)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(printButton, javax.swing.GroupLayout.DEFAULT_SIZE, 51, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(editButton)
                .addGap(18, 18, 18)
                .addComponent(addButton, javax.swing.GroupLayout.PREFERRED_SIZE, 29, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(prevButton, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(nextButton, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(closeButton, javax.swing.GroupLayout.PREFERRED_SIZE, 81, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(6, 6, 6))
            .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 386, Short.MAX_VALUE)
        );

        // Gives the add, previous and next buttons one shared width.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {addButton, nextButton, prevButton});

        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(onTop)
                        .addComponent(editButton, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(printButton, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                        .addComponent(prevButton, 0, 0, Short.MAX_VALUE)
                        .addComponent(nextButton, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(addButton, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 0, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(closeButton, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 198, Short.MAX_VALUE))
        );

        // Gives these five buttons one shared height.
        layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {addButton, closeButton, editButton, nextButton, prevButton});

        // Sizes the frame to its preferred layout; init then reads this width to place the frame
        // at the right edge.
        pack();
    }//GEN-END:initComponents

    private void prevButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_prevButtonActionPerformed
        // Stops at the first record; with currentRec at EMPTY (-1) the test also fails, so the
        // index stays where it is.
        if(currentRec>0){
            currentRec--;
        }
        // Re-renders even when the index did not move, e.g. at the first record.
        render();
    }//GEN-LAST:event_prevButtonActionPerformed

    private void nextButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_nextButtonActionPerformed
        // The upper bound comes from the table's record count; with 3 records currentRec stops at
        // 2. On an empty table the bound is -1, so EMPTY (-1) does not pass and the index stays at
        // EMPTY.
        if(currentRec<table.getRecCount()-1){
            currentRec++;
        }
        render();
    }//GEN-LAST:event_nextButtonActionPerformed

    private void addButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addButtonActionPerformed
         // The wait window stays up while the form is built and is hidden once the frame is shown.
         com.beltevex.lyteRAD.ui.UiUtils.showWaitWindow();
        // The frame is created first because the form receives it as its PARENTFRAME parameter.
        com.beltevex.lyteRAD.ui.application.XAppFrame frame = new com.beltevex.lyteRAD.ui.application.XAppFrame();
        // Same XAddRowPane form the edit handler uses; here it gets no RECORD parameter.
        AbstractWidget widget = WidgetFactory.createWidget("XAddRowPane",false);
        // The byte argument is passed as given; its meaning is decided inside WidgetParameter.
        WidgetParameter widgetParam = new WidgetParameter("TABLENAME","Choose table to add records",(byte)1);
        widgetParam.setValue(tablename);
        ArrayList list = new ArrayList();
        list.add(widgetParam);
        // FORMDISPOSE set to true is passed together with the PARENTFRAME value below; how the
        // form uses them is decided inside XAddRowPane.
        widgetParam = new WidgetParameter("FORMDISPOSE","Dispose Form Parameter",(byte)5);
        widgetParam.setValue(new Boolean(true));
        list.add(widgetParam);
        widgetParam = new WidgetParameter("PARENTFRAME","Frame to be disposed",(byte)5);
        widgetParam.setValue(frame);
        list.add(widgetParam);
        widget.setWidgetParameters(list);
        Logger.debug(this,"acType="+widget.getName());
       if(widget != null){
            // The widget is rendered before frame.init places it; the frame is then sized to
            // 640x480 and centred before it is shown.
            widget.render();
            frame.init(widget);
            frame.setSize(640,480);
            UiUtils.centerWindow(frame);
            frame.setVisible(true);
       }
        UiUtils.hideWaitWindow();
    }//GEN-LAST:event_addButtonActionPerformed

    private void onTopActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onTopActionPerformed
        // Copies the checkbox state to the frame's always-on-top setting.
        setAlwaysOnTop(onTop.isSelected());
    }//GEN-LAST:event_onTopActionPerformed

    private void closeButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_closeButtonActionPerformed
        // Goes through the overridden dispose, so the table observer is removed as well.
        this.dispose();
    }//GEN-LAST:event_closeButtonActionPerformed

    @Override
    public void dispose() {
        // Unregisters from the table first, so later table changes no longer call update on a
        // closed frame.
        table.deleteObserver(this);
        super.dispose();
    }

    private void editButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_editButtonActionPerformed
        // Logs before the check below, so an EMPTY index (-1) is logged too.
        Logger.debug(this,"Edit Record no."+currentRec);
        // Nothing to edit when the table was empty at the last render.
        if(currentRec == EMPTY) return;
        com.beltevex.lyteRAD.ui.UiUtils.showWaitWindow();
        com.beltevex.lyteRAD.ui.application.XAppFrame frame = null;
        AbstractWidget widget = WidgetFactory.createWidget("XAddRowPane",false);
        WidgetParameter widgetParam = new WidgetParameter("TABLENAME","Choose table to add records",(byte)1);
        widgetParam.setValue(tablename);
        ArrayList list = new ArrayList();
        list.add(widgetParam);
        widgetParam = new WidgetParameter("RECORD","Record Parameter",(byte)5);
        // The record is fetched by the key at currentRec, so the form opens on the record on show;
        // e.g. currentRec 1 takes the second key in iterator order.
        com.beltevex.lyteRAD.Record rec = table.getRecord(keys.get(currentRec).toString());
        widgetParam.setValue(rec);
        list.add(widgetParam);
        widgetParam = new WidgetParameter("FORMDISPOSE","Dispose Form Parameter",(byte)5);
        widgetParam.setValue(new Boolean(true));
        list.add(widgetParam);
        Logger.debug(this,"acType=" + widget.getName());
        frame = new com.beltevex.lyteRAD.ui.application.XAppFrame();
        widgetParam = new WidgetParameter("PARENTFRAME","Frame to be disposed",(byte)5);
        widgetParam.setValue(frame);
        list.add(widgetParam);
        widget.setWidgetParameters(list);

        // Same display sequence as the add handler: render, init, 640x480, centre, show.
        if(widget != null){
            widget.render();
            frame.init(widget);
            frame.setSize(640,480);
            UiUtils.centerWindow(frame);
            frame.setVisible(true);
        }
        UiUtils.hideWaitWindow();
    }//GEN-LAST:event_editButtonActionPerformed

    private void printButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_printButtonActionPerformed
        com.beltevex.lyteRAD.ui.UiUtils.showWaitWindow();
        com.beltevex.lyteRAD.ui.application.XAppFrame frame = new com.beltevex.lyteRAD.ui.application.XAppFrame();
        // Report viewer form that receives only REPORTNAME; the handler runs only when init left
        // the button enabled, that is with a non-empty report name.
        AbstractWidget widget = WidgetFactory.createWidget("XReportViewer",false);
        WidgetParameter widgetParam = new WidgetParameter("REPORTNAME","Choose table to add records",(byte)3);
        widgetParam.setValue(reportname);
        ArrayList list = new ArrayList();
        list.add(widgetParam);

        widget.setWidgetParameters(list);
        widget.render();
        if(widget != null){
            // No explicit size is set before centring, unlike the add and edit frames.
            frame.init(widget);
            UiUtils.centerWindow(frame);
            frame.setVisible(true);
        }
        UiUtils.hideWaitWindow();
    }//GEN-LAST:event_printButtonActionPerformed

    private void postItMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_postItMouseClicked
        // Only a double-click opens the edit form; the event is passed on as null because the edit
        // handler never reads it.
        if(evt.getClickCount() == 2){
            editButtonActionPerformed(null);
        }
    }//GEN-LAST:event_postItMouseClicked

    private void render(){
        try{
            // An empty table shows a placeholder and sets currentRec to EMPTY; otherwise the
            // record at currentRec is looked up by its key.
            if(table.getRecCount() > 0){
                Logger.debug(this,"rendering rec:"+keys.get(currentRec).toString());
                Record rec = table.getRecord(keys.get(currentRec).toString());
                // A missing record leaves the previous text on screen.
                if(rec == null) return;
                // A null value in the content column throws here; the catch below only logs it and
                // the old text stays.
                postIt.setText(rec.get(content).toString());
            }
            else{
                postIt.setText("\n\n\n           Nothing to display");
                currentRec = EMPTY;
            }
        }
        catch(Exception e){
            Logger.error(this,"error rendering record in postit",e);
        }
    }

    /**
     * Called on each table change notice: rebuilds keys, jumps back to the first record and
     * re-renders; an empty table then gets EMPTY from render.
     */
    public void update(Observable o, Object arg) {
        currentRec = 0;
            keys = new java.util.Vector();
            Iterator iterator = table.getKeyIterator();
            while(iterator.hasNext()){
                keys.add(iterator.next());
            }
        render();
    }
    //GEN-BEGIN:variables
    private javax.swing.JButton addButton;
    private javax.swing.JButton closeButton;
    private javax.swing.JButton editButton;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JButton nextButton;
    private javax.swing.JCheckBox onTop;
    /**
     * Text area that shows the current record's content column.
     */
    private javax.swing.JTextArea postIt;
    private javax.swing.JButton prevButton;
    private javax.swing.JButton printButton;
    // End of variables declaration//GEN-END:variables

}
