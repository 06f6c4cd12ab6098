/*
 * Shows several report files in one preview pane, with a selector panel on the left of a split
 * pane and an XReportViewer on the right. render() reads the default report name and a file-name
 * prefix, then builds the selector in the chosen style. Both styles scan the reports directory for
 * ".rpt" files, filter them by the prefix, and label each one with readableText(). Choosing an
 * entry passes its file name to the shared preview, and a configured default report is selected
 * and shown at once.
 */
package com.beltevex.lyteRAD.ui.widgets;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.ui.Theme;
import com.beltevex.lyteRAD.ui.UiUtils;
import com.beltevex.lyteRAD.ui.application.KeyItem;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class XMultiReportViewer extends AbstractWidget {

    /**
     * Preview pane shared by both selector styles; every selection passes a report file name to
     * it.
     */
    private XReportViewer reportPreview;
    private String defaultReport;
    /**
     * File-name prefix that a report must start with to be listed; it is also cut from the labels.
     * Null lists every ".rpt" file.
     */
    private String prefix;
    /**
     * Shown in place of the selector when no matching report is found.
     */
    private JLabel NODATA = new JLabel("Data Not Available");
    private static Font LARGEFONT;
    private static final byte DROPDOWN = 0;
    private static final byte LIST = 1;
    /**
     * Chooses which builder render() calls; it starts as the button-like list style.
     */
    private byte selectorStyle = LIST;
    private javax.swing.JList reportsList;
    private javax.swing.JSplitPane jSplitPane1;
    private javax.swing.JPanel selectorPane;

    {
        NODATA.setForeground(Color.LIGHT_GRAY);
        NODATA.setFont(new Font("Arial", Font.BOLD, 18));
        LARGEFONT = new Font("Arial", Font.BOLD, 14);
    }

    public XMultiReportViewer(boolean preview) {
        super(preview);
        initComponents();
        reportPreview = new XReportViewer(true);
        jSplitPane1.setRightComponent(reportPreview);
    }

    private void initComponents() {

        jSplitPane1 = new javax.swing.JSplitPane();
        selectorPane = new javax.swing.JPanel();

        GroupLayout selectorPaneLayout = new GroupLayout(selectorPane);
        selectorPane.setLayout(selectorPaneLayout);
        selectorPaneLayout.setHorizontalGroup(
            selectorPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 100, Short.MAX_VALUE)
        );
        selectorPaneLayout.setVerticalGroup(
            selectorPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 295, Short.MAX_VALUE)
        );

        jSplitPane1.setLeftComponent(selectorPane);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 475, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 297, Short.MAX_VALUE)
        );
    }

    @Override
    public String getDescription() {
        return "Multi Report Viewer allows viewing of multiple report from a single preview pane. Report selector pane can be configured to show a drop down"
                + "list\nor a button based selector";
    }

    public ImageIcon getLargeIcon() {
        return new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/tab_go.png"));
    }

    @Override
    public String getName() {
        return "Multi Report Viewer";
    }

    /**
     * Reads the DEFAULTREPORT and REPORTPREFIX parameters, accepting null values, then builds the
     * selector panel that replaces the split pane's left side.
     */
    @Override
    public void render() {
        Iterator itr = widgetParameters.listIterator();
        while (itr.hasNext()) {
            WidgetParameter param = (WidgetParameter) itr.next();
            Logger.debug(this, param.toString());
            if (param.getName().equalsIgnoreCase("DEFAULTREPORT")) {
                defaultReport = param.getValue() != null ? param.getValue().toString() : null;
            }
            if (param.getName().equalsIgnoreCase("REPORTPREFIX")) {
                Object parmVal = param.getValue();
                if (parmVal != null) {
                    prefix = parmVal.toString();
                } else {
                    prefix = null;
                }
            }
        }
        JPanel reportSelector = new JPanel();
        reportSelector.setBackground(Theme.background);
        reportSelector.setBorder(BorderFactory.createTitledBorder("Report Selector"));
        switch (selectorStyle) {
            case DROPDOWN:
                buildDropDown(reportSelector);
                break;
            case LIST:
                buildList(reportSelector);
                break;
        }
    }

    /**
     * Fills a combo box with the matching reports, each one a KeyItem that holds the file name and
     * its readable label. An empty result shows NODATA instead.
     */
    private void buildDropDown(JPanel reportSelector) {
        JComboBox reportDropDown = new JComboBox();
        reportDropDown.setBorder(UiUtils.etchedBorder);
        reportDropDown.setBackground(Theme.layer1);
        File reportsDir = new File(Config.getReportsPath());
        // File.list returns null when the path is not a readable directory; the null check handles
        // that.
        String[] reports = reportsDir.list();
        if (reports != null && reports.length > 0) {
            for (int i = 0; i < reports.length; i++) {
                if (reports[i].endsWith(".rpt")) {
                    if (prefix != null) {
                        if (reports[i].startsWith(prefix)) {
                            reportDropDown.addItem(new KeyItem(reports[i], readableText(reports[i])));
                        }
                    } else {
                        reportDropDown.addItem(new KeyItem(reports[i], readableText(reports[i])));
                    }
                }
            }
        }
        if (reportDropDown.getItemCount() > 0) {
            reportSelector.add(reportDropDown);
            // The listener is added before the default is selected, so selecting the default below
            // also triggers a preview update through it.
            reportDropDown.addItemListener(new ItemListener() {

                @Override
                public void itemStateChanged(ItemEvent e) {
                    Logger.debug(this, e.getItem().toString());
                    reportPreview.updateReportView(((KeyItem) e.getItem()).key);
                }
            });
            // The default report is shown even when none of the listed entries matches its name.
            if (defaultReport != null) {
                for (int i = 0; i < reportDropDown.getItemCount(); i++) {
                    if (((KeyItem) reportDropDown.getItemAt(i)).key.equals(defaultReport)) {
                        reportDropDown.setSelectedIndex(i);
                    }
                }
                reportPreview.updateReportView(defaultReport);
            }
        } else {
            reportSelector.add(NODATA);
        }
        jSplitPane1.setLeftComponent(reportSelector);
    }

    /**
     * Builds the list-style selector. It has the same directory scan and prefix filter as the
     * drop-down, with large fixed-height rows.
     */
    private void buildList(JPanel reportSelector) {
        DefaultListModel listModel = new DefaultListModel();
        reportsList = new javax.swing.JList(listModel);
        reportsList.setFixedCellHeight(35);
        reportsList.setBorder(BorderFactory.createEmptyBorder(25, 15, 25, 15));


        reportsList.setFont(LARGEFONT);
        reportsList.setForeground(Color.DARK_GRAY);
        reportsList.setSelectionForeground(Color.WHITE);
        reportsList.setSelectionBackground(Color.BLACK);
        reportsList.setBackground(Theme.background);
        reportsList.setOpaque(false);

        File reportsDir = new File(Config.getReportsPath());
        String[] reports = reportsDir.list();
        if (reports != null && reports.length > 0) {
            for (int i = 0; i < reports.length; i++) {
                if (reports[i].endsWith(".rpt")) {
                    if (prefix != null) {
                        if (reports[i].startsWith(prefix)) {
                            listModel.addElement(new KeyItem(reports[i], readableText(reports[i])));
                        }
                    } else {
                        listModel.addElement(new KeyItem(reports[i], readableText(reports[i])));
                    }
                }
            }
        }
        if (listModel.getSize() > 0) {
            reportSelector.add(reportsList);
            reportsList.addMouseListener(new MouseListener() {

                @Override
                public void mouseClicked(MouseEvent evt) {
                    // Only single clicks load a report, and only while a row is selected; the wait
                    // window covers the report load.
                    if (evt.getClickCount() == 1) {
                        if (reportsList.getSelectedIndex() < 0) {
                            return;
                        }
                        UiUtils.showWaitWindow();
                        reportPreview.updateReportView(((KeyItem) reportsList.getSelectedValue()).key);
                        UiUtils.hideWaitWindow();
                    }
                }

                @Override
                public void mousePressed(MouseEvent e) {
                }

                @Override
                public void mouseReleased(MouseEvent e) {
                }

                @Override
                public void mouseEntered(MouseEvent e) {
                }

                @Override
                public void mouseExited(MouseEvent e) {
                }
            });
            // Selects and scrolls to the entry whose key equals the default, then renders the
            // default whether or not a match was found.
            if (defaultReport != null) {
                for (int i = 0; i < listModel.getSize(); i++) {
                    if (((KeyItem) listModel.get(i)).key.equals(defaultReport)) {
                        reportsList.setSelectedIndex(i);
                        reportsList.ensureIndexIsVisible(i);
                    }
                }
                reportPreview.updateReportView(defaultReport);
            }
        } else {
            reportSelector.add(NODATA);
        }
        jSplitPane1.setLeftComponent(reportSelector);
    }

    /**
     * Turns a file name into a label: the extension is dropped, then the prefix is cut by its
     * length, then underscores become spaces. For example, with prefix "sales_", the file
     * "sales_monthly_total.rpt" becomes "monthly total". Callers pass only names ending in ".rpt"
     * and starting with the prefix, so both substring calls stay in range.
     */
    private String readableText(String src) {
        String readable = src.substring(0, src.lastIndexOf("."));
        if (prefix != null) {
            readable = readable.substring(prefix.length());
        }
        readable = readable.replaceAll("_", " ");
        return readable;
    }

    public ImageIcon getIcon() {
        return new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/table_multiple.png"));
    }
}
