/*
 * Displays a generated report one page at a time in an HTML editor pane. The user can step through
 * pages, jump to a typed page number, print every page, save all pages as one HTML file, or render
 * that HTML to PDF. render reads the REPORTNAME and FILTER widget parameters and then calls
 * initUI. initUI generates the report, shows the first page and registers the viewer as an
 * observer of the report's table, so that update reruns initUI on each table notification. The
 * report, currentPage and the held table handle are shared by all handlers, and initUI and the
 * filter handler both call reset then generate before showing page one again.
 */
package com.beltevex.lyteRAD.ui.widgets;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.DatabaseException;
import com.beltevex.lyteRAD.LinkElement;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.query.Query;
import com.beltevex.lyteRAD.query.QueryCriteria;
import com.beltevex.lyteRAD.ui.Theme;
import com.beltevex.lyteRAD.ui.reports.InvalidReportException;
import com.beltevex.lyteRAD.ui.reports.Report;
import com.beltevex.lyteRAD.utils.RecordsIterator;
import com.beltevex.lyteRAD.utils.Utils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.RepaintManager;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.xhtmlrenderer.pdf.ITextRenderer;

/**
 * A widget that shows a report one HTML page at a time, prints it, exports it to HTML or PDF, and
 * regenerates it when the observed table changes, while it is in a window: removeNotify leaves the
 * table and addNotify joins it again.
 */
public class XReportViewer extends AbstractWidget implements Printable, java.util.Observer {

    /**
     * Report whose pages are shown. updateReportView replaces it with a new instance, while render
     * loads into the existing one.
     */
    Report report;
    /**
     * Zero-based index of the shown page; the label and gotoPage field show currentPage + 1. The
     * navigation handlers keep it within 0 to getNumPages() - 1, and it returns to 0 after every
     * regeneration.
     */
    int currentPage;
    private Component printObj;
    /**
     * Table this viewer is registered on as an observer, or null when it is not observing. initUI
     * joins a table only while this is null, so it must be cleared whenever the observer is
     * removed.
     */
    private Table table;
    private static Point homePos = new Point(1, 1);
    /**
     * Column whose values fill the filter combo; it stays null unless render sees a non-null
     * FILTER parameter.
     */
    private String filterColumn = null;
    /** Set while the viewer is out of its window and no longer follows the table. */
    private boolean leftTable = false;

    /** Creates new form XReportViewer */
    public XReportViewer(boolean preview) {
        // The preview flag goes to the superclass and also decides below whether the export
        // buttons may be enabled.
        super(preview);
        report = new Report();
        initComponents();
        previewPane.setEditable(false);
        previewPane.setContentType("text/html");
        // Placeholder page shown until render or updateReportView generates real pages.
        previewPane.setText("<html><head></head><body><center><h2 font face=\"Arial\" color=\"#d0d0d0\">Nothing to display</h2></center></body></html>");
        setBackground(Theme.layer1);
        // initComponents leaves both export buttons disabled. HTML export is enabled only when
        // Config.pro is set and this is not a preview, and PDF export additionally requires that
        // Config.isPersonalEdition() is false.
        if (Config.pro && !preview) {
            saveAsHtml.setEnabled(true);

            if (!Config.isPersonalEdition()) {
                saveAsPdf.setEnabled(true);
            }

        }
    }

    public ImageIcon getLargeIcon() {
        return new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/tab_go.png"));
    }

    public XReportViewer(Report report) {
        // This constructor never enables the export buttons, so they stay disabled; initUI runs at
        // once, generating the given report and joining its table.
        super(false);
        this.report = report;
        initComponents();
        initUI();
    }

    public void updateReportView(String reportName) {
        // The old observer is dropped first because initUI joins a table only while none is held;
        // otherwise the viewer would keep following the previous report's table. If load throws,
        // the error is only logged and initUI is skipped, so the pane keeps its old content and no
        // table is observed.
        try {
            if (table != null) {
                table.deleteObserver(this);
                table = null;
            }
            report = new Report();
            report.load(reportName);
            initUI();
        } catch (Exception e) {
            Logger.error(this, "error loading report", e);
        }
    }

    /**
     * Rebuilds the view from the report. It fills the filter list, regenerates the pages and shows
     * the first one. While no table is held (at first, or after updateReportView or removeNotify),
     * it also starts observing the report's table.
     */
    private void initUI() {
        try {
            setBackground(Theme.layer1);
            // The combo is refilled only when a filter column is set and the check below matches.
            // Any other column type leaves the combo's items as they are.
            if (filterColumn != null) {
                Table tab = Table.getHandle(report.getTablename());
                // 6 is the column type of a link column
                if (tab.metaData.getColumnType(filterColumn) == 6) {
                    LinkElement le = (LinkElement) tab.metaData.getElement(tab.metaData.getColNum(filterColumn));
                    Table linkedTab = Table.getHandle(le.getLinkTable());
                    // The current selection is saved before the list is emptied and reapplied
                    // afterwards, so a refresh triggered by a table change keeps the user's chosen
                    // value when it is still offered.
                    Object selected = filter.getSelectedItem();
                    filter.removeAllItems();
                    RecordsIterator itr = linkedTab.getRecordsIterator();
                    while (itr.hasNext()) {
                        Record rec = itr.next();
                        // Each record of the linked table contributes the value of the link field,
                        // in iterator order; duplicates are added as they come.
                        filter.addItem(rec.get(le.getLinkField()));
                    }
                    if (selected != null) {
                        filter.setSelectedItem(selected);
                    }
                }
            }

            previewPane.setEditable(false);
            previewPane.setContentType("text/html");
            // reset drops the pages of the previous run before generate builds new ones.
            // currentPage goes back to 0 because the page count may shrink: with 5 pages while
            // viewing index 3, a regeneration to 2 pages would leave index 3 out of range.
            report.reset();
            report.generate();
            currentPage = 0;
            preview();

            if (table == null) {

                Logger.debug(this, "Adding Observer to :" + report.getFilename());
                table = Table.getHandle(report.getTablename());
                // When getHandle gives null, no observer is added and table stays null, so the
                // next initUI call tries to join again.
                if (table != null) {
                    table.addObserver(this);
                }
            }

        } catch (DatabaseException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Shows currentPage and updates the label and page field. Example: at index 2 of 7 pages, the
     * label reads "Page: 3/7" and the field reads 3.
     */
    private void preview() {
        previewPane.setText(report.getPage(currentPage));
        pageNumber.setText("Page: " + (currentPage + 1) + "/" + report.getNumPages());
        gotoPage.setText(String.valueOf(currentPage + 1));
        // The scroll reset is queued with invokeLater so it runs after events already pending from
        // setText, returning both scrollbars to their start for the new page.
        Runnable scroll = new Runnable() {

            @Override
            public void run() {
                jScrollPane1.getVerticalScrollBar().setValue(jScrollPane1.getVerticalScrollBar().getMinimum());
                jScrollPane1.getHorizontalScrollBar().setValue(jScrollPane1.getHorizontalScrollBar().getMinimum());
            }
        };
        SwingUtilities.invokeLater(scroll);
    }
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jScrollPane1 = new JScrollPane();
        previewPane = new JEditorPane();
        nextButton = new JButton();
        prevButton = new JButton();
        printButton = new JButton();
        saveAsHtml = new JButton();
        pageNumber = new JLabel();
        gotoPage = new JTextField();
        saveAsPdf = new JButton();
        filter = new JComboBox<>();

        jScrollPane1.setBorder(BorderFactory.createEtchedBorder());

        previewPane.setBorder(null);
        jScrollPane1.setViewportView(previewPane);

        nextButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/go-next.png")));
        nextButton.setBorderPainted(false);
        nextButton.setContentAreaFilled(false);
        nextButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                nextButtonActionPerformed(evt);
            }
        });

        prevButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/go-previous.png")));
        prevButton.setBorderPainted(false);
        prevButton.setContentAreaFilled(false);
        prevButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                prevButtonActionPerformed(evt);
            }
        });

        printButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/printer.png")));
        printButton.setText("Print");
        printButton.setBorderPainted(false);
        printButton.setContentAreaFilled(false);
        printButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                printButtonActionPerformed(evt);
            }
        });

        saveAsHtml.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/xhtml.png")));
        saveAsHtml.setText("Save As");
        saveAsHtml.setBorderPainted(false);
        saveAsHtml.setContentAreaFilled(false);
        // The export buttons start disabled; only the first constructor may enable them.
        saveAsHtml.setEnabled(false);
        saveAsHtml.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                saveAsHtmlActionPerformed(evt);
            }
        });

        pageNumber.setText("Page: 0/0");

        gotoPage.setBorder(BorderFactory.createEtchedBorder());
        gotoPage.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                gotoPageActionPerformed(evt);
            }
        });

        saveAsPdf.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/page_white_acrobat.png")));
        saveAsPdf.setText("Export to PDF");
        saveAsPdf.setBorderPainted(false);
        saveAsPdf.setContentAreaFilled(false);
        saveAsPdf.setEnabled(false);
        saveAsPdf.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                saveAsPdfActionPerformed(evt);
            }
        });

        // The combo stays disabled until render receives a FILTER parameter.
        filter.setEnabled(false);
        filter.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                filterActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(jScrollPane1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 547, Short.MAX_VALUE)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(printButton)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(saveAsHtml)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(saveAsPdf)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(filter, 0, 94, Short.MAX_VALUE)
                                        .addGap(18, 18, 18)
                                        .addComponent(pageNumber)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(prevButton, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(gotoPage, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(nextButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap())
        );

        // Gives the previous and next buttons the same width.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {nextButton, prevButton});

        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 258, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(printButton, 0, 0, Short.MAX_VALUE)
                                                .addComponent(pageNumber)
                                                .addComponent(saveAsHtml, 0, 0, Short.MAX_VALUE)
                                                .addComponent(saveAsPdf, 0, 0, Short.MAX_VALUE)
                                                .addComponent(filter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                        .addComponent(nextButton, 0, 0, Short.MAX_VALUE))
                                .addComponent(prevButton, GroupLayout.PREFERRED_SIZE, 22, Short.MAX_VALUE)
                                .addComponent(gotoPage, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap())
        );

        // Gives the navigation and print buttons the same height.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {nextButton, prevButton, printButton});

    }//GEN-END:initComponents

    private void prevButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_prevButtonActionPerformed
        // At the first page, nothing happens. The pre-decrement moves the index before the page is
        // fetched, so from index 2 page index 1 is shown and the label reads 2.
        if (currentPage > 0) {
            previewPane.setText(report.getPage(--currentPage));
            pageNumber.setText("Page: " + (currentPage + 1) + "/" + report.getNumPages());
            gotoPage.setText(String.valueOf(currentPage + 1));
        }
    }//GEN-LAST:event_prevButtonActionPerformed

    private void nextButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_nextButtonActionPerformed
        // The upper bound is getNumPages() - 1. With zero pages the test 0 < -1 fails, so the
        // button does nothing.
        if (currentPage < report.getNumPages() - 1) {
            previewPane.setText(report.getPage(++currentPage));
            pageNumber.setText("Page: " + (currentPage + 1) + "/" + report.getNumPages());
            gotoPage.setText(String.valueOf(currentPage + 1));
        }
    }//GEN-LAST:event_nextButtonActionPerformed

    private void printButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_printButtonActionPerformed
        PrinterJob printJob = PrinterJob.getPrinterJob();
        printJob.setPrintable(this);
        // printDialog returns false when the user cancels, and nothing is printed. print() then
        // calls back this class's print method with page indexes from 0 until it returns
        // NO_SUCH_PAGE.
        if (printJob.printDialog()) {
            try {
                printJob.print();
            } catch (PrinterException pe) {
                // Printer failures are logged only; the user gets no dialog.
                Logger.error(this, "Error printing: ", pe);
            }
        }
    }//GEN-LAST:event_printButtonActionPerformed

    private void saveHtmlFile(String fileName) throws DatabaseException {
        Writer reportFile = null;
        try {
            reportFile = new BufferedWriter(new FileWriter(new File(fileName)));
            reportFile.write("<html><head>");
            reportFile.write("<style>@page {  size: letter; }</style></head><body>");
            for (int i = 0; i < report.getNumPages(); i++) {
                reportFile.write(stripHtml(report.getPage(i)));

            }
            reportFile.write("</body></html>");
            reportFile.close();
        } catch (Exception ex) {
            if (reportFile != null) {
                try {
                    reportFile.close();
                } catch (Exception closeEx) {
                }
            }
            throw new DatabaseException(ex.getMessage());
        }

    }

    private void saveAsHtmlActionPerformed(ActionEvent evt) {//GEN-FIRST:event_saveAsHtmlActionPerformed
        // A report with no generated pages is not exported.
        if (report.getNumPages() <= 0) {
            JOptionPane.showMessageDialog(this, "Nothing to save");
            return;
        }
        try {
            String repFile = report.getFilename();
            // The extension of the report's file name is dropped to build the suggested name. For
            // example, "sales.rpt" becomes "sales" and then "sales.html" below.
            if (repFile.contains(".")) {
                repFile = repFile.substring(0, repFile.lastIndexOf("."));
            }
            String htmlFilePath = "";

            JFileChooser fc = new JFileChooser();
            fc.setApproveButtonText("Save");
            fc.setDialogTitle("Save Report");

            fc.setFileFilter(new FileFilter() {

                @Override
                public boolean accept(File f) {
                    return f.getName().toLowerCase().endsWith(".html");
                }

                @Override
                public String getDescription() {
                    return "Html files (*.html)";
                }
            });
            // A name that already ends in "html" is left as it is; any other name gets ".html"
            // appended.
            if (!repFile.endsWith("html")) {
                repFile = repFile + ".html";
            }
            File rf = new File(repFile);

            fc.setSelectedFile(rf);
            // An open dialog is used with its button relabelled "Save", so the chosen file need
            // not exist yet.
            int result = fc.showOpenDialog(this);

            if (result == JFileChooser.CANCEL_OPTION) {
                // the user cancelled the file selection, nothing to save
                return;
            } else if (result == JFileChooser.APPROVE_OPTION) {
                File f = fc.getSelectedFile();
                htmlFilePath = f.getAbsolutePath();

                // An existing file is overwritten only after confirmation; Cancel or closing the
                // dialog leaves it untouched.
                if (f.exists()) {
                    int response = JOptionPane.showConfirmDialog(null, //Component parent
                            "Overwrite existing file?", //Object message
                            "Confirm Overwrite", //String title
                            JOptionPane.OK_CANCEL_OPTION, //int optionType
                            JOptionPane.QUESTION_MESSAGE); //int messageType
                    // Any answer other than OK, including closing the dialog, aborts the save.
                    if (response != JOptionPane.OK_OPTION) {
                        return;
                    }
                }
            }
            // Failures from saveHtmlFile are logged; no success message appears then.
            saveHtmlFile(htmlFilePath);
            JOptionPane.showMessageDialog(this, "Report saved as " + htmlFilePath);

        } catch (DatabaseException ex) {
            Logger.error(this, "Error exporting report to html", ex);
        }
    }//GEN-LAST:event_saveAsHtmlActionPerformed

    private void gotoPageActionPerformed(ActionEvent evt) {//GEN-FIRST:event_gotoPageActionPerformed
        // -1 means no valid target, so the view is left unchanged. Example with 5 pages while page
        // 2 is shown: "4" moves to index 3; "9", "0", "2" or "abc" all leave pageNo at -1.
        int pageNo = -1;
        String pageNoTxt = gotoPage.getText();
        if (pageNoTxt != null && !pageNoTxt.isEmpty()) {
            try {
                pageNo = Integer.parseInt(pageNoTxt);
                // A page number equal to the one already shown is treated as no change, so the
                // page is not reloaded.
                if (pageNo > report.getNumPages() || pageNo < 1 || pageNo - 1 == currentPage) {
                    pageNo = -1;
                }
            } catch (Exception e) {
            }
        }
        if (pageNo != -1) {
            currentPage = pageNo - 1;
            previewPane.setText(report.getPage(currentPage));
            pageNumber.setText("Page: " + (currentPage + 1) + "/" + report.getNumPages());
        }
        // The field is always rewritten, so an invalid entry is replaced by the current page
        // number.
        gotoPage.setText(String.valueOf(currentPage + 1));
    }//GEN-LAST:event_gotoPageActionPerformed

    private void saveAsPdfActionPerformed(ActionEvent evt) {//GEN-FIRST:event_saveAsPdfActionPerformed
        if (report.getNumPages() <= 0) {
            JOptionPane.showMessageDialog(this, "Nothing to save");
            return;
        }
        try {
            String repFile = report.getFilename();
            if (repFile.contains(".")) {
                repFile = repFile.substring(0, repFile.lastIndexOf("."));
            }
            String pdfFilePath = "";
            JFileChooser fc = new JFileChooser();
            fc.setDialogTitle("Export Report Data");
            fc.setApproveButtonText("Export");

            fc.setFileFilter(new FileFilter() {

                @Override
                public boolean accept(File f) {
                    return f.getName().toLowerCase().endsWith(".pdf");
                }

                @Override
                public String getDescription() {
                    return "Pdf files (*.pdf)";
                }
            });
            // ".pdf" is always appended to the base name for the suggested file.
            repFile = repFile + ".pdf";
            File rf = new File(repFile);
            fc.setSelectedFile(rf);
            int result = fc.showOpenDialog(this);

            if (result == JFileChooser.CANCEL_OPTION) {
                // the user cancelled the file selection, nothing to export
                return;
            } else if (result == JFileChooser.APPROVE_OPTION) {
                File f = fc.getSelectedFile();
                pdfFilePath = f.getAbsolutePath();

                if (f.exists()) {
                    int response = JOptionPane.showConfirmDialog(null, //Component parent
                            "Overwrite existing file?", //Object message
                            "Confirm Overwrite", //String title
                            JOptionPane.OK_CANCEL_OPTION, //int optionType
                            JOptionPane.QUESTION_MESSAGE); //int messageType
                    // Only an explicit Cancel aborts here; any other answer continues with the
                    // export.
                    if (response == JOptionPane.CANCEL_OPTION) {
                        return;
                    }
                }
            }

            // The intermediate HTML goes to the reports path, named "__temp__" plus the report's
            // base name. For example, a report file "sales.rpt" gives "__temp__sales.html",
            // whatever PDF name was chosen.
            String tempFile = Config.getReportsPath() + "__temp__" + repFile.substring(0, repFile.lastIndexOf(".")) + ".html";
            saveHtmlFile(tempFile);

            // ITextRenderer.setDocument takes a URI, so the temp file path is turned into a file
            // URL.
            String url = new File(tempFile).toURI().toURL().toString();
            OutputStream os = new FileOutputStream(pdfFilePath);

            ITextRenderer renderer = new ITextRenderer();
            try {
                // setDocument, layout and createPDF must run in this order: the document is
                // parsed, laid out into pages, then written to the stream.
                renderer.setDocument(url);
                renderer.layout();
                renderer.createPDF(os);
            } catch (Exception e) {
                // On a rendering failure the temp HTML is deleted and the output stream closed
                // before the exception is rethrown. The outer catch then logs it, and no success
                // message is shown.
                new File(tempFile).delete();
                os.close();
                throw e;
            }
            // On success the stream is closed before the temp HTML is deleted and the saved path
            // is reported.
            os.close();
            File f = new File(tempFile);
            f.delete();
            JOptionPane.showMessageDialog(this, "Report saved as " + pdfFilePath);
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.error(this, "Error exporting report to Pdf ", ex);
        }
    }//GEN-LAST:event_saveAsPdfActionPerformed

    /**
     * A null selection, as with an empty list, is ignored. Otherwise every criterion on
     * filterColumn takes the selected value, or one is added when there is none, and the report
     * is regenerated from page 1.
     */
    private void filterActionPerformed(ActionEvent evt) {//GEN-FIRST:event_filterActionPerformed
        Object selection = filter.getSelectedItem();
        if (selection != null) {
            try {
                Query repQuery = report.getQuery();
                // A report without a query gets a new one on its own table, so the filter
                // criterion has somewhere to go.
                if (repQuery == null) {
                    repQuery = new Query(report.getTablename());
                    report.setQuery(repQuery);
                }
                List criterion = repQuery.getCriterion();
                Iterator itr = criterion.listIterator();
                boolean filtered = false;
                while (itr.hasNext()) {
                    QueryCriteria qc = (QueryCriteria) itr.next();
                    // Every criterion on the filter column takes the new value, not just the first
                    // match.
                    if (qc.getColName().equals(filterColumn)) {
                        qc.setValue(selection);
                        filtered = true;
                    }
                }
                if (!filtered) {
                    // The new criterion uses the '=' operator and the column type taken from the
                    // report table's metadata.
                    repQuery.addQueryParameter(filterColumn, selection, '=', Table.getHandle(report.getTablename()).metaData.getColumnType(filterColumn));
                }
                report.reset();
                report.generate();
                currentPage = 0;
                preview();
            } catch (Exception e) {
                Logger.error(this, "Error geenrating Report", e);

            }
        }
    }//GEN-LAST:event_filterActionPerformed

    /**
     * Returns the text between the first "<body>" and the first "</body>" after it; 6 is the
     * length of "<body>". Each page must contain "</body>" in this lowercase form. Without it, the
     * second substring gets -1 and throws, which saveHtmlFile turns into a DatabaseException.
     */
    private String stripHtml(String src) {
        src = src.substring(src.indexOf("<body>") + 6);
        src = src.substring(0, src.indexOf("</body>"));
        return src;
    }

    /**
     * pageIndex is zero-based, as the Printable contract uses it. Returning NO_SUCH_PAGE for the
     * first index past the last page ends the print job.
     */
    public int print(Graphics g, PageFormat pageFormat, int pageIndex) {

        if ((pageIndex < 0) || pageIndex >= report.getNumPages()) {
            return NO_SUCH_PAGE;
        }
        // A separate pane is rendered for each page so the on-screen preview and its current page
        // stay untouched. It takes the preview pane's size, so the page is laid out at the width
        // shown on screen.
        JEditorPane printPane = new JEditorPane();
        printPane.setEditable(false);
        printPane.setContentType("text/html");
        printPane.setSize(previewPane.getSize());
        printPane.setText(report.getPage(pageIndex));

        Graphics2D g2d = (Graphics2D) g;
        // The origin moves to the printable area's corner before scaling, so the offset is in page
        // units rather than scaled ones.
        g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());

        double dw = pageFormat.getImageableWidth();
        double dh = pageFormat.getImageableHeight();

        Dimension screenSize = printPane.getSize();
        double xScale = dw / screenSize.width;
        double yScale = dh / screenSize.height;
        // The smaller scale fits the whole pane on the page and keeps its aspect ratio. Example: a
        // 468x648 area and a 600x400 pane give xScale 0.78 and yScale 1.62, so 0.78 is used.
        double scale = Math.min(xScale, yScale);

        g2d.scale(scale, scale);

        // Double buffering is turned off while painting so printAll draws straight into the
        // printer graphics, and it is turned back on afterwards.
        Utils.disableDoubleBuffering(printPane);
        printPane.printAll(g2d);
        Utils.enableDoubleBuffering(printPane);

        return PAGE_EXISTS;
    }

    /**
     * RepaintManager.currentManager returns a shared manager, so this switches double buffering
     * for every component using it, not only c.
     */
    public static void disableDoubleBuffering(Component c) {
        RepaintManager currentManager = RepaintManager.currentManager(c);
        currentManager.setDoubleBufferingEnabled(false);
    }

    public static void enableDoubleBuffering(Component c) {
        RepaintManager currentManager = RepaintManager.currentManager(c);
        currentManager.setDoubleBufferingEnabled(true);
    }
    //GEN-BEGIN:variables
    private JScrollPane jScrollPane1;
    private JButton nextButton;
    private JLabel pageNumber;
    private JButton prevButton;
    private JEditorPane previewPane;
    private JButton printButton;
    private JButton saveAsHtml;
    private JButton saveAsPdf;
    private JTextField gotoPage;
    private JComboBox filter;

    //GEN-END:variables

    public ImageIcon getIcon() {
        return new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/report.png"));
    }

    @Override
    public String getDescription() {
        return "Report viewer provides a page by page screen preview of a specified report. The widget also provides a print button to print the \n" +
                "complete report.";
    }

    @Override
    public String getName() {
        return "Report Viewer";
    }

    @Override
    public void render() {

        // Parameter names are compared case-insensitively. REPORTNAME loads the report, and a
        // non-null FILTER value sets the filter column and enables the combo. Both are read before
        // initUI so the filter list can be built during the first generation.
        Iterator itr = widgetParameters.listIterator();
        try {
            while (itr.hasNext()) {
                WidgetParameter param = (WidgetParameter) itr.next();
                Logger.debug(this, param.toString());
                if (param.getName().equalsIgnoreCase("REPORTNAME")) {
                    report.load(param.getValue().toString());
                }
                if (param.getName().equalsIgnoreCase("FILTER")) {
                    Object obj = param.getValue();
                    if (obj != null) {
                        filterColumn = obj.toString();
                        filter.setEnabled(true);
                    }
                }
            }
        } catch (InvalidReportException ire) {
            // An invalid report is only logged, and initUI still runs with whatever the report
            // holds.
            Logger.error(this, "Invalid tablename used in report", ire);
        }
        initUI();
    }

    @Override
    public void update(Observable o, Object arg) {
        // The observable and its argument are ignored; any notification regenerates the whole
        // report and returns to page one.
        Logger.debug(this, "got an update event");
        initUI();
    }

    /**
     * A viewer put back into a window after removeNotify regenerates the report, which shows the
     * changes made while it was away; as it holds no table then, initUI joins the table again. The
     * first time, initUI has already joined it.
     */
    @Override
    public void addNotify() {
        // super.addNotify runs first so the component is displayable again before it is
        // regenerated.
        super.addNotify();
        if (leftTable) {
            leftTable = false;
            // The arguments are null because update does not use them.
            update(null, null);
        }
    }

    /**
     * Leaves the table handle when the viewer is taken out of its window, so a closed or replaced
     * viewer is neither kept by the table nor regenerated on its changes.
     */
    @Override
    public void removeNotify() {
        if (table != null) {
            table.deleteObserver(this);
            table = null;
            // Marking that the table was left lets addNotify tell a return to a window apart from
            // the first time the viewer is shown.
            leftTable = true;
        }
        super.removeNotify();
    }
}
