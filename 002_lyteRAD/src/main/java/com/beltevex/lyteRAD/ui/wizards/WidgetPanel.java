/*
 * Lets the user pick which widgets to include, as four checkboxes in a data-editing row and a
 * view-only row, and converts that choice to and from a list of string keys. WizardFrame builds
 * one of these for a type 3 parameter, restores a stored list with setSelection and reads the
 * result back with getSelection. Both methods must use the same key strings, or a stored choice
 * will not come back ticked. The panel is transparent so the wizard's themed background shows
 * through.
 */
package com.beltevex.lyteRAD.ui.wizards;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

public class WidgetPanel extends JPanel {

    public WidgetPanel() {
        initComponents();
    }
    
    /**
     * Builds and styles the labels and checkboxes, then places them with GroupLayout; it must run
     * before either selection method, since both use the checkbox fields created here.
     */
    private void initComponents() {
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        addData = new JCheckBox();
        imageViewer = new JCheckBox();
        tableViewer = new JCheckBox();
        reportViewer = new JCheckBox();

        setOpaque(false);

        // Style 1 is bold; both headings share the same grey.
        jLabel1.setFont(new Font("Arial", 1, 12));
        jLabel1.setForeground(new Color(102, 102, 102));
        jLabel1.setText("Add & modify data");

        jLabel2.setFont(new Font("Arial", 1, 12));
        jLabel2.setForeground(new Color(102, 102, 102));
        jLabel2.setText("View only widgets");

        addData.setText("Add Data");
        addData.setOpaque(false);

        imageViewer.setText("Image Viewer");
        imageViewer.setOpaque(false);

        tableViewer.setText("Table Viewer");
        tableViewer.setOpaque(false);

        reportViewer.setText("Report Viewer");
        // Report Viewer is disabled so the user cannot tick it, but setSelection can still check
        // it, and getSelection will then report it.
        reportViewer.setEnabled(false);
        reportViewer.setOpaque(false);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // With the vertical group below this gives two rows, the first heading with Add Data and
        // Table Viewer and the second with Image Viewer and Report Viewer. Both checkbox columns
        // start 18 pixels after the first heading, and the trailing gap can stretch.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jLabel2)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(jLabel1)
                                        .addGap(18, 18, 18)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(imageViewer)
                                                .addComponent(addData))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(tableViewer)
                                                .addComponent(reportViewer))))
                                                .addContainerGap(8, Short.MAX_VALUE))
                    );
                    // Each row is baseline-aligned, the rows are 18 pixels apart, and any extra
                    // height goes below the second row.
                    layout.setVerticalGroup(
                            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                    .addContainerGap()
                                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                            .addComponent(jLabel1)
                                            .addComponent(addData)
                                            .addComponent(tableViewer))
                                            .addGap(18, 18, 18)
                                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                    .addComponent(jLabel2)
                                                    .addComponent(imageViewer)
                                                    .addComponent(reportViewer))
                                                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                        );
    }                        
    
    /**
     * Returns a new list of keys for the ticked boxes in the fixed order AddData, ImageViewer,
     * ReportViewer, TableViewer, and an empty list when nothing is ticked. Example: Table Viewer
     * and Add Data ticked gives [AddData, TableViewer]. The list is also printed to standard
     * output.
     */
    public ArrayList getSelection() {
        ArrayList selection = new ArrayList();

        if(addData.isSelected())
            selection.add("AddData");
        if(imageViewer.isSelected())
            selection.add("ImageViewer");
        if(reportViewer.isSelected())
            selection.add("ReportViewer");
        if(tableViewer.isSelected())
            selection.add("TableViewer");
        System.out.println(selection);
        return selection;
    }

    /**
     * Clears all four boxes first so the panel shows exactly the given list. Keys that match no
     * box are ignored and repeats do no harm. Each element is cast to String, so a non-String
     * element throws ClassCastException, and a null list fails at size().
     */
    public void setSelection(ArrayList selection) {
        addData.setSelected(false);
        imageViewer.setSelected(false);
        reportViewer.setSelected(false);
        tableViewer.setSelected(false);
        
        for(int i = 0; i < selection.size(); i++) {
            System.out.println(selection.get(i));
            if(((String) selection.get(i)).equals("AddData"))
                addData.setSelected(true);
            if(((String) selection.get(i)).equals("ImageViewer"))
                imageViewer.setSelected(true);
            if(((String) selection.get(i)).equals("ReportViewer"))
                reportViewer.setSelected(true);
            if(((String) selection.get(i)).equals("TableViewer"))
                tableViewer.setSelected(true);                    
        }
    }


    /**
     * These four checkboxes hold the state that both selection methods read and write.
     */
    private JCheckBox addData;
    private JCheckBox imageViewer;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JCheckBox reportViewer;
    private JCheckBox tableViewer;
    
}
