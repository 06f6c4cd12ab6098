/*
 * A Swing form for editing one graph definition. The left panel collects chart type, title,
 * orientation and the X and Y column and legend settings, and the right panel shows a chart
 * preview. Opening with a filename loads a GraphData through GraphData.load and copies its values
 * into the widgets. Save and Preview both first run gatherData, which validates the form and
 * writes the widget values back into that same GraphData before saving it or building an
 * XGraphPane chart from it. The '?' buttons open a ColumnChooser in its own frame, which reports
 * back through notify, and columnSelector tells notify which data field to fill.
 */
package com.beltevex.lyteRAD.ui.graphs;

import com.beltevex.lyteRAD.ui.ComponentNotifier;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.Theme;
import com.beltevex.lyteRAD.ui.UI;
import com.beltevex.lyteRAD.ui.reports.ColumnChooser;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.SoftBevelBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;

public class XGraphDesigner extends javax.swing.JPanel implements ComponentNotifier {
    /**
     * Parent component passed to every ColumnChooser that openChooser creates.
     */
    private Component mainWin;
    /** Creates new form XGraphDesigner */
    public XGraphDesigner(Component mainWin, String filename) {
        initConstructor(mainWin, filename, false);
    }
    
    /**
     * Same as the two-argument form, except that with preview true the chart is drawn right after
     * the stored values are loaded.
     */
    public XGraphDesigner(Component mainWin, String filename, boolean preview) {
        initConstructor(mainWin, filename, preview);
    }
    
    /**
     * Order matters here. initComponents must create the widgets before they are themed, and the
     * placeholder combo entries must be replaced before the loaded chart type is selected by its
     * "Line", "Pie" or "Bar" text. The file must load: if GraphData.load returns null, the first
     * getter call on gd throws NullPointerException.
     */
    private void initConstructor(Component mainWin, String filename, boolean preview){
        this.mainWin = mainWin;
        initComponents();
        this.setBackground(Theme.background);
        this.jPanel3.setBackground(Theme.background);
        this.jPanel4.setBackground(Theme.background);
        this.jPanel1.setBackground(Theme.layer1);
        this.previewPane.setBackground(Theme.background);
        this.setFilename(filename);
        // Clears the "Item 1" to "Item 4" placeholders from initComponents. init then adds the
        // three real types, and the first one added, "Line", becomes selected; it stays selected
        // if the stored chart type matches none of the three.
        graphType.removeAllItems();
        this.init();
        // gd stays the edited object, and gatherData later overwrites only the fields that have
        // widgets. Values with no widget, such as the description and the Y count flag, are
        // therefore kept on save.
        gd = GraphData.load(filename);
        xLegend.setText(gd.getLegendX());
        yLegend.setText(gd.getLegendY());
        xDataField.setText(gd.getColX());
        yDataField.setText(gd.getColY());
        chartTitle.setText(gd.getChartTitle());
        // chart type codes: 1 = pie, 2 = line, 3 = bar
        if(gd.getChartType()==XGraphPane.LINE)graphType.setSelectedItem("Line");
        else if(gd.getChartType()==XGraphPane.PIE)graphType.setSelectedItem("Pie");
        else if(gd.getChartType()==XGraphPane.BAR)graphType.setSelectedItem("Bar");
        // In the model built in initComponents, index 0 is "Horizontal" and 1 is "Vertical". Any
        // other orientation, including null, selects Vertical.
        if(gd.getPlotOrientation() == PlotOrientation.HORIZONTAL){
            orientation.setSelectedIndex(0);
        }else{
            orientation.setSelectedIndex(1);
        }
        countX.setSelected(gd.countXColumn());
        // setSelected fires no ActionEvent, so the handler is called directly to enable or disable
        // the Y data field to match the restored flag.
        countXActionPerformed(null);
        if(preview)
            previewButtonActionPerformed(null);
    }
    
    /**
     * Builds an empty designer with no GraphData and no filename. gatherData creates the GraphData
     * on the first Save or Preview. Save passes the filename field to GraphData.save, so
     * setFilename must be called before saving.
     */
    public XGraphDesigner(Component mainWin) {
        this.mainWin = mainWin;
        initComponents();
        graphType.removeAllItems();
        this.init();
        this.setBackground(Theme.background);
        this.jPanel3.setBackground(Theme.background);
        this.jPanel4.setBackground(Theme.background);
        this.jPanel1.setBackground(Theme.layer1);
        this.previewPane.setBackground(Theme.background);
    }
    
    /**
     * Adds the three chart types whose exact texts initConstructor, gatherData and
     * previewButtonActionPerformed compare against, and clears the count checkbox.
     */
    private void init(){
        graphType.addItem("Line");
        graphType.addItem("Pie");
        graphType.addItem("Bar");
        this.countX.setSelected(false);
    }
    
    
    /**
     * Builds the widgets and their GroupLayout. jPanel1 stacks the type, title and orientation
     * rows, the X Axis panel jPanel3, the Y Axis panel jPanel4 and the Save and Preview row.
     * jPanel1 keeps its preferred width to the left of previewPane, which takes the remaining
     * space.
     */
    private void initComponents() {
        this.buttonGroup1 = new javax.swing.ButtonGroup();
        this.buttonGroup2 = new javax.swing.ButtonGroup();
        this.buttonGroup3 = new javax.swing.ButtonGroup();
        this.buttonGroup4 = new javax.swing.ButtonGroup();
        this.buttonGroup5 = new javax.swing.ButtonGroup();
        this.buttonGroup6 = new javax.swing.ButtonGroup();
        this.buttonGroup7 = new javax.swing.ButtonGroup();
        this.jPanel1 = new javax.swing.JPanel();
        this.jLabel4 = new javax.swing.JLabel();
        this.graphType = new javax.swing.JComboBox();
        this.jPanel3 = new javax.swing.JPanel();
        this.jLabel2 = new javax.swing.JLabel();
        this.xLegend = new javax.swing.JTextField();
        this.jLabel5 = new javax.swing.JLabel();
        this.xDataField = new javax.swing.JTextField();
        this.xDataButton = new javax.swing.JButton();
        this.countX = new javax.swing.JCheckBox();
        this.jPanel4 = new javax.swing.JPanel();
        this.jLabel3 = new javax.swing.JLabel();
        this.yLegend = new javax.swing.JTextField();
        this.jLabel6 = new javax.swing.JLabel();
        this.yDataField = new javax.swing.JTextField();
        this.yColumnButton = new javax.swing.JButton();
        this.jLabel1 = new javax.swing.JLabel();
        this.chartTitle = new javax.swing.JTextField();
        this.saveButton = new javax.swing.JButton();
        this.previewButton = new javax.swing.JButton();
        this.jLabel7 = new javax.swing.JLabel();
        this.orientation = new javax.swing.JComboBox();
        this.previewPane = new javax.swing.JPanel();

        this.jLabel4.setText("Graph Type");

        // Placeholder entries; all three constructors remove them before adding the real chart
        // types.
        this.graphType.setModel(new DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        this.jPanel3.setBorder(BorderFactory.createTitledBorder("X Axis"));

        this.jLabel2.setText("Legend");

        this.jLabel5.setText("Data Field");

        this.xDataButton.setText("?");
        this.xDataButton.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        // Each '?' button opens the chooser with a code for the field that receives the pick: 1
        // for X here, 2 for Y on the Y axis button.
        this.xDataButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                xDataButtonActionPerformed(evt);
            }
        });

        this.countX.setText("Count occurrences");
        this.countX.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.countX.setMargin(new Insets(0, 0, 0, 0));
        this.countX.setOpaque(false);
        // Ticking or clearing the box runs countXActionPerformed, which switches the Y data field
        // on or off.
        this.countX.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                countXActionPerformed(evt);
            }
        });

        GroupLayout jPanel3Layout = new GroupLayout(this.jPanel3);
        this.jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel3Layout.createSequentialGroup()
                        .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(this.jLabel5)
                            .add(this.jLabel2))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(GroupLayout.TRAILING, jPanel3Layout.createSequentialGroup()
                                .add(this.xDataField, GroupLayout.DEFAULT_SIZE, 126, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(this.xDataButton))
                            .add(this.xLegend, GroupLayout.DEFAULT_SIZE, 143, Short.MAX_VALUE)))
                    .add(this.countX))
                .addContainerGap())
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(this.jLabel2)
                    .add(this.xLegend, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(this.jLabel5)
                    .add(this.xDataButton)
                    .add(this.xDataField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(this.countX))
        );

        this.jPanel4.setBorder(BorderFactory.createTitledBorder("Y Axis"));

        this.jLabel3.setText("Legend");

        this.jLabel6.setText("Data Field");

        this.yColumnButton.setText("?");
        this.yColumnButton.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        this.yColumnButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                yColumnButtonActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(this.jPanel4);
        this.jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(this.jLabel6)
                    .add(this.jLabel3))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(this.yLegend, GroupLayout.DEFAULT_SIZE, 143, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                        .add(this.yDataField, GroupLayout.DEFAULT_SIZE, 126, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(this.yColumnButton)))
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(this.jLabel3)
                    .add(this.yLegend, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(this.jLabel6)
                    .add(this.yColumnButton)
                    .add(this.yDataField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(21, Short.MAX_VALUE))
        );

        this.jLabel1.setText("Chart Title");

        // The icon files must be on the classpath at these paths. Otherwise getResource returns
        // null and building the ImageIcon fails.
        this.saveButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/save.png")));
        this.saveButton.setText("Save");
        this.saveButton.setBorderPainted(false);
        this.saveButton.setContentAreaFilled(false);
        this.saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });

        this.previewButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/accept.png")));
        this.previewButton.setText("Preview");
        this.previewButton.setBorderPainted(false);
        this.previewButton.setContentAreaFilled(false);
        this.previewButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                previewButtonActionPerformed(evt);
            }
        });

        this.jLabel7.setText("Orientation");

        // Other code relies on this index order: initConstructor and gatherData map index 0 to
        // HORIZONTAL and 1 to VERTICAL.
        this.orientation.setModel(new DefaultComboBoxModel<String>(new String[] { "Horizontal", "Vertical" }));

        GroupLayout jPanel1Layout = new GroupLayout(this.jPanel1);
        this.jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                        .add(this.saveButton)
                        .addPreferredGap(LayoutStyle.RELATED, 45, Short.MAX_VALUE)
                        .add(this.previewButton))
                    .add(this.jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(this.jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(this.jLabel4)
                            .add(this.jLabel1)
                            .add(this.jLabel7))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(this.orientation, 0, 167, Short.MAX_VALUE)
                            .add(this.chartTitle, GroupLayout.DEFAULT_SIZE, 167, Short.MAX_VALUE)
                            .add(this.graphType, 0, 167, Short.MAX_VALUE))))
                .addContainerGap())
        );

        // Gives Save and Preview the same width; the vertical link further down gives them the
        // same height.
        jPanel1Layout.linkSize( new Component[] { this.previewButton, this.saveButton }, GroupLayout.HORIZONTAL);

        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(this.jLabel4)
                    .add(this.graphType, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(this.jLabel1)
                    .add(this.chartTitle, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(this.jLabel7)
                    .add(this.orientation, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED, 20, Short.MAX_VALUE)
                .add(this.jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(this.previewButton)
                    .add(this.saveButton))
                .addContainerGap())
        );

        jPanel1Layout.linkSize( new Component[] { this.previewButton, this.saveButton }, GroupLayout.VERTICAL);

        this.previewPane.setBorder(BorderFactory.createTitledBorder("Preview"));

        GroupLayout previewPaneLayout = new GroupLayout(this.previewPane);
        this.previewPane.setLayout(previewPaneLayout);
        // The preview pane gets a preferred size of 306 by 320 with no minimum and can grow
        // without limit. The chart itself is sized later from the pane's actual size.
        previewPaneLayout.setHorizontalGroup(
            previewPaneLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 306, Short.MAX_VALUE)
        );
        previewPaneLayout.setVerticalGroup(
            previewPaneLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 320, Short.MAX_VALUE)
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(this.jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.previewPane, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, this.jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, this.previewPane, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
    }    

    private void yColumnButtonActionPerformed(ActionEvent evt) {
        openChooser(2);
    }

    private void xDataButtonActionPerformed(ActionEvent evt) {
        openChooser(1);
    }

    /**
     * Counting occurrences of X needs no Y column, so the Y field is disabled, and gatherData
     * skips its empty-Y check when the box is ticked. The field keeps its text, and gatherData
     * still copies that text into colY.
     */
    private void countXActionPerformed(ActionEvent evt) {
        if(this.countX.isSelected()){
            this.yDataField.setEnabled(false);
        }else{
            this.yDataField.setEnabled(true);
        }
    }

    private void saveButtonActionPerformed(ActionEvent evt) {
        // gatherData both validates and copies the form into gd, so a failed check returns before
        // anything is written to disk.
        if(!this.gatherData()){
            return;
        }
        if(gd != null){
            gd.save(this.filename);
            JOptionPane.showMessageDialog(this, "Graph was Saved");
        }
        
    }
    
    /**
     * Returns false, after showing a message, only when the count box is clear and the Y field is
     * empty. Otherwise it creates gd if needed, overwrites the legends, columns, title, chart
     * type, count flag and orientation from the widgets, and returns true. Column texts are copied
     * as typed, so a name without ':' is stored without a table prefix.
     */
    private boolean gatherData(){
        if(!this.countX.isSelected() && this.yDataField.getText().isEmpty()){
            JOptionPane.showMessageDialog(this, "Specify a column as Y Axis data, or select count");
            return false;
        }
        if(gd == null){
            gd = new GraphData();
        }
        gd.setLegendX(this.xLegend.getText());
        gd.setLegendY(this.yLegend.getText());
        gd.setColX(this.xDataField.getText());
        gd.setColY(this.yDataField.getText());
        gd.setChartTitle(this.chartTitle.getText());
        // These texts must match the ones added in init exactly, or the chart type in gd is left
        // unchanged.
        if(graphType.getSelectedItem().equals("Pie"))gd.setChartType(XGraphPane.PIE);
        else if(graphType.getSelectedItem().equals("Line"))gd.setChartType(XGraphPane.LINE);
        else if(graphType.getSelectedItem().equals("Bar"))gd.setChartType(XGraphPane.BAR);
        if(this.countX.isSelected()){
            gd.setCountXColumn(true);
        }
        else{
            gd.setCountXColumn(false);
        }
        if(this.orientation.getSelectedIndex() == 0){
            gd.setOrientation(PlotOrientation.HORIZONTAL);
        }else{
            gd.setOrientation(PlotOrientation.VERTICAL);
        }
        return true;
    }
    
    /**
     * Rebuilds the preview from the current form on each call. gatherData refreshes gd, an
     * XGraphPane is built from it, and its chart type is set from the combo. The resulting
     * ChartPanel is then added to previewPane through UI.
     */
    private void previewButtonActionPerformed(ActionEvent evt) {
        if(!this.gatherData()){
            return;
        }
        
        XGraphPane gp = new XGraphPane(gd);
        gp.addGraphData(gd);
        if(graphType.getSelectedItem().equals("Pie"))gp.setChartType(XGraphPane.PIE);
        else if(graphType.getSelectedItem().equals("Line"))gp.setChartType(XGraphPane.LINE);
        else if(graphType.getSelectedItem().equals("Bar"))gp.setChartType(XGraphPane.BAR);
        JFreeChart jfcChart = gp.createChart(Theme.layer1, Theme.background);
        ChartPanel newChart = new ChartPanel(jfcChart);
        Dimension previewPaneDim = this.previewPane.getSize();
        // The chart's minimum size is the pane size less 50 pixels of width and 100 of height, so
        // a 306 by 320 pane gives 256 by 220.
        newChart.setMinimumSize(new Dimension((int) (previewPaneDim.getWidth() - 50), (int) (previewPaneDim.getHeight() - 100)));
        // Copies back the chart type the XGraphPane holds, so gd matches what the preview shows.
        gd.setChartType(gp.getChartType());
        newChart.setBackground(Theme.background);
        jfcChart.setBackgroundPaint(Theme.layer1);
        UI ui = new UI(this.previewPane);
        ui.add(newChart, 3, 3);
        // Makes previewPane lay out again now that it holds the new chart.
        this.previewPane.revalidate();
    }    
    
    /**
     * Each call creates a new frame and chooser and overwrites jf and cc, so notify acts on the
     * most recent chooser. id is kept in columnSelector for notify: 1 fills the X field and 2 the
     * Y field.
     */
    private void openChooser(int id){
        
        jf = new JFrame();
        cc = new ColumnChooser(mainWin, this);
        jf.getContentPane().add(cc);
        jf.setSize(new Dimension(400,300));
        jf.setVisible(true);
        columnSelector = id;
        // center the chooser window on screen
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();  
        Dimension defaultDimension = jf.getSize();  
        // The frame's top-left corner is half the leftover screen space, so on a 1920 by 1080
        // screen the 400 by 300 frame lands at 760, 390.
        jf.setBounds((int)(screenSize.width-defaultDimension.getWidth())/2, (int)(screenSize.height-defaultDimension.getHeight())/2,  
                   (int)defaultDimension.getWidth(), (int)defaultDimension.getHeight());  
    }
    
    private ColumnChooser cc;
    private JFrame jf;

    /**
     * Callback from the ColumnChooser that openChooser created with this form as its notifier.
     * Only COLUMNSELECTED copies the chooser's selection into the field picked by columnSelector.
     * Every event closes the chooser frame and resets columnSelector to 0. openChooser must have
     * run first, because jf is used without a null check.
     */
    public void notify(NotifyEvent event, HashMap args) {
        if(event == NotifyEvent.COLUMNSELECTED){
            if(columnSelector == 1)
                xDataField.setText(cc.getSelection());
            else if(columnSelector == 2)
                yDataField.setText(cc.getSelection());   
        }
        jf.dispose();
        columnSelector = 0;
    }
    
    // field being chosen: 1 = X data, 2 = Y data, 0 = none
    private int columnSelector = 0;
    // Variables declaration - do not modify
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.ButtonGroup buttonGroup2;
    private javax.swing.ButtonGroup buttonGroup3;
    private javax.swing.ButtonGroup buttonGroup4;
    private javax.swing.ButtonGroup buttonGroup5;
    private javax.swing.ButtonGroup buttonGroup6;
    private javax.swing.ButtonGroup buttonGroup7;
    private javax.swing.JTextField chartTitle;
    private javax.swing.JCheckBox countX;
    private javax.swing.JComboBox graphType;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JComboBox orientation;
    private javax.swing.JButton previewButton;
    private javax.swing.JPanel previewPane;
    private javax.swing.JButton saveButton;
    private javax.swing.JButton xDataButton;
    private javax.swing.JTextField xDataField;
    private javax.swing.JTextField xLegend;
    private javax.swing.JButton yColumnButton;
    private javax.swing.JTextField yDataField;
    private javax.swing.JTextField yLegend;
    // End of variables declaration

    
    private GraphData gd;
    /**
     * Name passed to GraphData.save, which adds .grf when missing; the filename constructors also
     * load from it.
     */
    private String filename;
    
    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }
}
