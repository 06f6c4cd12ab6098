/*
 * Swing panel that shows one variable's summary: a frequency distribution chart on the left and a
 * two-column table of measures on the right, with an Ignore Zeroes checkbox above the table. The
 * constructor lays out the components through initComponents, then evaluates the given statistic
 * and its frequency distribution once and copies the results into the chart and table, so the
 * panel shows a snapshot and does not follow later data points.
 */
package com.beltevex.lyteRAD.stats;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

/**
 * XBaseStatistic displays the statistics to be shown 
 * for a variable, along with its frequency distribution chart
 */
public class XBaseStatistic extends JPanel {
    private XFreqDistChart xfc;
    private String variableName;


    /**
     * statistic must be a StandardDeviation; any other Statistic fails the cast with a
     * ClassCastException.
     */
    public XBaseStatistic(Statistic statistic,String varName) {
        super();
        variableName = varName;
        // initComponents has to run first, since it creates chartPane and jTable1 used below.
        initComponents();

        setBackground(Color.WHITE);
        StandardDeviation sd = (StandardDeviation) statistic;
        // Evaluating before building the table fills in the variance read for the Variance row,
        // and the later evaluate call for the Std Devn. row returns the cached value.
        sd.evaluate();
        FrequencyDistribution fd = new FrequencyDistribution(sd);
        fd.evaluate();

        xfc = new XFreqDistChart();
        xfc.setVariableName(variableName);
        xfc.setData(fd);
        chartPane.setBackground(Color.WHITE);
        // GridLayout(1, 1) replaces the GroupLayout set in initComponents, so the chart alone
        // fills the pane.
        chartPane.setLayout(new GridLayout(1, 1));
        chartPane.add(xfc);
        chartPane.revalidate();
        chartPane.repaint();

        // One array is reused for every row; DefaultTableModel.addRow copies its elements into a
        // new row vector, so later writes to the array do not alter rows already added.
        String[] row = new String[2];
        row[0] = "Mean";
        row[1] = String.valueOf(sd.getMean());
        ((DefaultTableModel) jTable1.getModel()).addRow(row);

        row[0] = "Median";
        row[1] = String.valueOf(sd.getMedian());
        ((DefaultTableModel) jTable1.getModel()).addRow(row);

        row[0] = "Std Devn.";
        row[1] = String.valueOf(sd.evaluate());
        ((DefaultTableModel) jTable1.getModel()).addRow(row);

        row[0] = "Variance";
        row[1] = String.valueOf(sd.getVariance());
        ((DefaultTableModel) jTable1.getModel()).addRow(row);

        row[0] = "Mode";
        row[1] = String.valueOf(sd.getMode());
        ((DefaultTableModel) jTable1.getModel()).addRow(row);

        row[0] = "Max";
        row[1] = String.valueOf(sd.getHighest());
        ((DefaultTableModel) jTable1.getModel()).addRow(row);

        row[0] = "Min";
        row[1] = String.valueOf(sd.getLowest());
        ((DefaultTableModel) jTable1.getModel()).addRow(row);


    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        // Creates the components held in the fields declared at the end of the class before any
        // layout refers to them.
        chartPane = new JPanel();
        jScrollPane2 = new JScrollPane();
        jTable1 = new JTable();
        ignoreZeroes = new JCheckBox();

        javax.swing.GroupLayout chartPaneLayout = new javax.swing.GroupLayout(chartPane);
        chartPane.setLayout(chartPaneLayout);
        // These gaps give chartPane a preferred size of 248 by 217, with no minimum, until the
        // constructor replaces this layout.
        chartPaneLayout.setHorizontalGroup(
                chartPaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 248, Short.MAX_VALUE)
        );
        chartPaneLayout.setVerticalGroup(
                chartPaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 217, Short.MAX_VALUE)
        );

        // The table starts with no rows and the columns Parameter and Value; the anonymous model
        // reports String for both columns and makes no cell editable, so users cannot change the
        // shown values.
        jTable1.setModel(new DefaultTableModel(
                new Object[][]{

                },
                new String[]{
                        "Parameter", "Value"
                }
        ) {
            Class[] types = new Class[]{
                    java.lang.String.class, java.lang.String.class
            };
            boolean[] canEdit = new boolean[]{
                    false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        });
        // White grid lines match the white panel background set in the constructor.
        jTable1.setGridColor(new java.awt.Color(255, 255, 255));
        jScrollPane2.setViewportView(jTable1);

        ignoreZeroes.setFont(new java.awt.Font("Arial", 0, 10));
        ignoreZeroes.setText("Ignore Zeroes");
        ignoreZeroes.setContentAreaFilled(false);
        // The checkbox is disabled, so users cannot toggle it and clicks do not fire its action
        // listener.
        ignoreZeroes.setEnabled(false);
        ignoreZeroes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ignoreZeroesActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // Horizontally the chart stretches from a 14-pixel left gap, while the scroll pane at a
        // fixed width of 117 and the checkbox line up on the right edge.
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addGap(14, 14, 14)
                                .addComponent(chartPane, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(jScrollPane2, javax.swing.GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 117, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(ignoreZeroes, javax.swing.GroupLayout.Alignment.TRAILING))
                                .addContainerGap())
        );
        // Vertically the chart spans the full height beside a column holding the checkbox over the
        // scroll pane, which starts at 194 and grows with the panel.
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(chartPane, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(ignoreZeroes)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 194, Short.MAX_VALUE)))
                                .addContainerGap())
        );
    }

    private void ignoreZeroesActionPerformed(ActionEvent evt)
    {

    }

    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JTable jTable1;
    private javax.swing.JPanel chartPane;
    private javax.swing.JCheckBox ignoreZeroes;
}
