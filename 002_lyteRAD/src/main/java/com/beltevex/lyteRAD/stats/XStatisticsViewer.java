/*
 * Builds a statistics panel for one table in its constructor: every record is passed through a
 * Statistics object, then each collector it reports becomes a tab and each correlation a row in a
 * final table.
 */
package com.beltevex.lyteRAD.stats;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.ui.Theme;
import com.beltevex.lyteRAD.utils.RecordsIterator;

import java.awt.BorderLayout;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Statistics of a table's numeric columns: a tab per column with its figures and frequency chart,
 * and a tab with the correlations between the columns.
 */
public class XStatisticsViewer extends JPanel {

    public XStatisticsViewer(String tablename) {
        super(new BorderLayout());
        setBackground(Theme.layer1);
        Table table = Table.getHandle(tablename);
        Statistics stats = new Statistics(table.metaData);
        RecordsIterator recItr = table.getRecordsIterator();
        // The full scan runs before any result is read, so every tab and correlation reflects all
        // records; it runs on the calling thread.
        while (recItr.hasNext()) {
            stats.process(recItr.next());
        }
        JTabbedPane tabs = new JTabbedPane();
        Iterator itr = stats.getStatCollectors();
        while (itr.hasNext()) {
            Collector collector = (Collector) itr.next();
            tabs.addTab(collector.getName(), new XBaseStatistic(collector.getStat(), collector.getName()));
        }
        // Starts with zero rows; one row per correlation is added below, naming the column pair
        // and its formatted value.
        DefaultTableModel model = new DefaultTableModel(new String[]{"Columns", "Correlation"}, 0);
        itr = stats.getCorrelations();
        while (itr.hasNext()) {
            PearsonCorrelation corr = (PearsonCorrelation) itr.next();
            model.addRow(new String[]{corr.getXName() + " - " + corr.getYName(), Config.lyteRADNF.format(corr.evaluate())});
        }
        tabs.addTab("Correlations", new JScrollPane(new JTable(model)));
        add(tabs, BorderLayout.CENTER);
    }
}
