package com.beltevex.lyteRAD.ui.reports;

import com.beltevex.lyteRAD.BadMetadataException;
import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.DatabaseException;
import com.beltevex.lyteRAD.Element;
import com.beltevex.lyteRAD.LinkElement;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.query.Query;
import com.beltevex.lyteRAD.trigger.MathTrigger;
import com.beltevex.lyteRAD.ui.Logo;
import com.beltevex.lyteRAD.ui.UiUtils;
import com.beltevex.lyteRAD.utils.BadExpressionException;
import com.beltevex.lyteRAD.utils.LinkExploder;
import com.beltevex.lyteRAD.utils.RecordsIterator;
import com.beltevex.lyteRAD.utils.Utils;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Vector;
import java.util.zip.ZipInputStream;

import javax.swing.JOptionPane;

/**
 * Class which holds the metadata for a report and which generates the report.
 * The report can currently be output in one of three formats. <ul> <li>
 * {@link #SPREADSHEET}</li> <li>{@link #ROLODEX}</li> <li>
 * {@link #DASHBOARD}</li> </ul>
 *
 */
public class Report {

    /**
     * Constant to generate spread sheet layout
     */
    public final static int SPREADSHEET = 0;
    /**
     * Constant to generate card or rolodex layout
     */
    public final static int ROLODEX = 1;
    /**
     * Constant to generate dashboard layout
     */
    public final static int DASHBOARD = 2;
    
    /**
     * Container to hold the Report Header
     */
    private ReportHeader header;
    /**
     * Container to hold the Report Footer 
     */
    private ReportFooter footer;
    /**
     * Name of the table the report runs on.
     */
    private String tablename;
    /**
     * Name of the file on disk. 
     */
    private String filename;
    /**
     * company logo to be output on the report
     */
    private Logo logo;
    /**
     * the number of lines per page for the report
     */
    private int linesPerPage;
    /**
     * mode of the report output. 
     * {@link #SPREADSHEET}
     * {@link #ROLODEX}
     * {@link #DASHBOARD}
     */
    private int recordLayout = SPREADSHEET;
    /**
     * Table file handle, to which the report works on
     */
    Table table;
    /**
     * fields in the report
     */
    ReportField[] fields;
    /**
     * the derived fields of the report
     */
    DerivedField[] derivedFields = null;
    /**
     * Query object that is used to get a list of records
     */
    public Query query;
    /**
     * column to be grouped by
     */
    private String groupBy = null;
    /**
     * List of the actual report pages
     */
    LinkedList reportPages;
    Vector linkVector;
    Vector linkColNames;
    /**
     * true - indicates if the report should be expanded inline for
     * linked records
     */
    boolean expandLink = false;
    /**
     * true - quick report produced
     * false - flexible or custom report produced
     */
    private boolean simple = true;
    /**
     * Font size for simple report
     */
    private int simpleFontSize;
    /**
     * Font name for simple report
     */
    private String simpleFont;
    /**
     * the width of each field 
     */
    private int simpleFieldLength;
    /**
     * true - only the section summaries are printed, not the rows
     */
    private boolean summaryOnly = false;
    /**
     * All table in the same format as the given table
     */
    private boolean allTables = false;
    /**
     * Default lines per page value
     */
    private static int DEFAULTLINES = 80;
    /**
     * if the section has been open yet
     */
    private boolean sectionOpen = false;
    /**
     * expression holder for computing totals on the report
     */
    private ReportExpression reportExpression;
    /**
     * flag which denotes if the condition for the report position yieled any
     * values
     */
    private boolean noData = true;
    /**
     * flag to denote if this the first time the system is trying to output 
     * headers
     */
    private boolean noHeadersYet = true;
    /**
     * Background image for the report
     */
    private String backgroundImage = "";
    /**
     * flag to denote if the subtotals should be cleared after every group
     * denoted by a groupBy field.
     */
    private boolean clearTotalsOnClose = true;
    /**
     * Vector which holds all the mathtrigger for this object
     */
    private Vector mathTriggers = null;
    /**
     * flag to denote if the report should have gridlines between the columns
     */
    private boolean gridLines = false;
    /**
     * flag to denote if a page break should be added for every group
     */
    private boolean pageBreak = false;
    
    /**
     * flag to denote if there should be a column for every linked table 
     * expanded
     */
    boolean expandMulti = false;
    /**
     * flag to produce output suited for the web UI
     */
    boolean webuifriendly = false;
    /**
     * default constructor
     */
    public Report() {
        this.linesPerPage = DEFAULTLINES;
        this.expandLink = false;
        mathTriggers = new Vector();
    }

    /**
     * constructor which sets the report on a particular table with the given 
     * set of report fields.
     *
     * @param tableName the table on which the report will work
     * @param filename  the file name of the report
     * @param rpf       the set of report fields
     * @exception InvalidReportException - throws and InvalidReportException 
     * if the table name is invalid
     */
    public Report(final String tableName, final String filename,
            final ReportField[] rpf) throws InvalidReportException {
        init(tableName, filename, rpf, null);
    }

    /**
     * Constructor which sets the report on a particular table with the given 
     * set of fields and also with given {@link DerivedField}s
     * @param tableName  the table on which the repot is run
     * @param filename the report name
     * @param rpf the set of fields as a {@link ReportField} array
     * @param derivedFields the set of {@link DerivedField}s as a DerivedField array
     * @exception InvalidReportException - throws and InvalidReportException 
     * if the table name is invalid
     */
    public Report(final String tableName, final String filename,
            final ReportField[] rpf, final DerivedField[] derivedFields) 
        throws InvalidReportException {
        init(tableName, filename, rpf, derivedFields);
    }

    /**
     * Initializes the report.
     *
     * @param tableName the table on which the report will work
     * @param filename  the file name of the report
     * @param rpf       the set of report fields
     * @param derivedFields the set of {@link DerivedField}s as a DerivedField array
     * @exception InvalidReportException - throws and InvalidReportException if the 
     * table name is invalid
     */
    public void init(final String tableName, final String filename,
            final ReportField[] rpf, final DerivedField[] derivedFields) 
        throws InvalidReportException {
        this.expandLink = false;
        this.linesPerPage = DEFAULTLINES;
        mathTriggers = new Vector();
        setTablename(tableName);
        setFilename(filename);
        table = Table.getHandle(tableName);
        fields = rpf;
        this.derivedFields = derivedFields;
        if (Utils.tableExists(tableName)) {
            checkForMDChanges();
        } else {
            throw new InvalidReportException();
        }
    }

    /**
     * method to get the mathtriggers used in the report
     * @return the Vector object with all the math triggers
     */
    public Vector getMathTriggers() {
        return this.mathTriggers;
    }

    /**
     * method which sets the math triggers for the report.
     * @param mathTriggers the Vector object which has all the 
     * {@link MathTrigger}s for the report.
     */
    public void setMathTriggers(final Vector mathTriggers) {
        this.mathTriggers = mathTriggers;
    }

    /**
     * method which tells if a page break is added for every group in the report.
     * @return the pageBreak field
     */
    public boolean getPageBreak() {
        return pageBreak;
    }

    /**
     * Method that puts external {@link DerivedField}s into this report
     * @param derivedFields  the set of {@link DerivedField}s as a DerivedField array
     */
    public void setDerivedFields(final DerivedField[] derivedFields) {
        this.derivedFields = derivedFields;
    }

    /**
     * Method that sets the pagebreak on this report.
     * @param aBreak set to true if a page break is required
     */
    public void setPageBreak(final boolean aBreak) {
        this.pageBreak = aBreak;
    }

    /**
     * method which checks for changes in table metadata. columns that are
     * new or whose type has changed get a fresh report field.
     */
    private void checkForMDChanges() {
        ArrayList verifiedFields = new ArrayList();
        if (table == null) {
            return;
        }
        for (int i = 0; i < table.metaData.getNumColumns(); i++) {
            Element element = table.metaData.getElement(i);
            boolean exists = false;
            for (int j = 0; j < fields.length; j++) {
                if (element.getName().equals(fields[j].getColName()) &&
                        (element.getType() == fields[j].getColType())) {
                    exists = true;
                    verifiedFields.add(fields[j]);
                    break;
                }
            }
            if (!exists) {
                verifiedFields.add(new ReportField(element.getName(),
                        element.getType()));
            }
        }

        fields = new ReportField[verifiedFields.size()];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = (ReportField) verifiedFields.get(i);
        }
    }

    /**
     * Method to get the derived fields built into this report
     * @return the array of the {@link DerivedField}s for this report
     */
    public DerivedField[] getDerivedFields() {
        return this.derivedFields;
    }

    /**
     * Method that actually generates the report from the next structures and the user 
     * defined triggeres or calculations into a html page.
     * 
     * @throws DatabaseException if there are any DB issues while getting the data records.
     */
    public void generate() throws DatabaseException {
        reportPages = new LinkedList();
        StringBuilder buf = new StringBuilder();
        if (webuifriendly) {
            buf.append("<div class=\"printable\">");
        }
        HtmlRenderer renderer;
        renderer = new HtmlRenderer(table, header, footer, logo, recordLayout,
                expandLink, fields, backgroundImage, derivedFields, expandMulti);
        renderer.setGridLines(gridLines);
        renderer.setWebUIFriendly(webuifriendly);
        sectionOpen = false;

        if (isAllTables()) {
            Table originalTable = table;
            String[] tables = Utils.getDirListing(Config.getStorePath());
            for (int j = 0; j < tables.length; j++) {
                Table otherTable = Table.getHandle(tables[j]);
                if (otherTable.metaData.equals(originalTable.metaData)) {
                    table = otherTable;
                    processTable(renderer, buf);
                }
            }
            table = originalTable;
        } else {
            processTable(renderer, buf);
        }
        //add the last page, since it is not added by the processTable method.
        nextPage(buf, renderer, null);
        if (webuifriendly) {
            buf.append("</div>");
        }
    }

    /**
     * runs the query on the current table and renders its records
     * into buf.
     * 
     * @param renderer - the renderer which is going to be used 
     * @param buf - the output the report is written to
     */
    private void processTable(final ReportRenderer renderer,
            final StringBuilder buf) {
        
        try {
            Query localQuery = null;
            linkVector = new Vector();
            linkColNames = new Vector();

            for (int j = 0; j < fields.length; j++) {
                fields[j].reset();
            }

            if (derivedFields != null) {
                for (int j = 0; j < derivedFields.length; j++) {
                    derivedFields[j].reset();
                }
            }

            if (table == null) {
                return;
            }
            localQuery = new Query(table.getTableName());
            localQuery.setGroupBy(groupBy);

            if (query != null) {
                if (query.getSortOn() != null) {
                    localQuery.setSortOn(query.getSortOn());
                }
            }

            if (query != null) {
                localQuery.setCriterion(query.getCriterion());
                localQuery.setGroupBy(query.getGroupBy());
                groupBy = query.getGroupBy();
                localQuery.setGroupByPart(query.getGroupByPart());
            }
            RecordsIterator recIterator = localQuery.execute().getResultsIterator();

            if (expandLink) {
                ArrayList linkExploders = new ArrayList();
                for (int j = 0; j < table.metaData.getNumColumns(); j++) {
                    Element element = table.metaData.getElement(j);
                    // type 6 is a link column
                    if (element.getType() == 6) {
                        LinkElement link = (LinkElement) element;
                        linkColNames.add(link.getLinkField());
                        linkVector.add(Table.getHandle(link.getLinkTable()));
                        recIterator = new LinkExploder(recIterator, link.getName(),
                                link.getLinkField(), link.getLinkTable());
                        linkExploders.add(recIterator);
                    }
                }
                renderer.setLinkColumns(linkVector, linkExploders);
            }

            if (noHeadersYet) {
                buf.append(renderer.generateHeaders());
                noHeadersYet = false;
            }

            int lineNum = 0; //num of lines generated on the current page
            lineNum = generateRowHelper(recIterator, buf, renderer, lineNum);
            if (sectionOpen) {
                closeSection(buf, renderer);
            }
        } catch (BadMetadataException ex) {
            Logger.error(this, "Invalid groupBy column", ex);
        }
    }

    /**
     * Helper method to generate the data into the report, taking
     * {@link #groupBy}, {@link #summaryOnly} and {@link #recordLayout}
     * into account.
     *
     * @param recsItr the {@link RecordsIterator} over which to run the report.
     * @param buf the {@link StringBuilder} to write the report into.
     * @param renderer the {@link ReportRenderer} which is making the html.
     * @param lineNum current line of the spreadsheet over which to print.
     * @return the line number reached on the current page
     */
    private int generateRowHelper(final RecordsIterator recsItr,
            final StringBuilder buf,
            final ReportRenderer renderer,
            int lineNum) {
        Object currentGroup = null;
        //if there are records, open a section for them
        if (recsItr.hasNext()) {
            noData = false;
            if (sectionOpen) {
                closeSection(buf, renderer);
                if (this.clearTotalsOnClose) {
                    for (int k = 0; k < this.fields.length; k++) {
                        this.fields[k].reset();
                    }
                    for (int k = 0; derivedFields != null && k < derivedFields.length; k++) {
                        derivedFields[k].reset();
                    }
                }
            }
            //provide the group by if there
            //is one to display it any one
            if (groupBy != null) {
                buf.append(renderer.generateSection(
                        (summaryOnly ? this.table.getTableName() : ""), true));
            } else {
                buf.append(renderer.generateSection(
                        (summaryOnly ? this.table.getTableName() : "")));
            }
            sectionOpen = true;
        }

        while (recsItr.hasNext()) {
            //check if new page is required
            if (lineNum > linesPerPage) {
                nextPage(buf, renderer, null);
                //reset the lineCount for the number of lines on the 
                //new page generated
                lineNum = 0;
            }

            //fetch the next record
            final Record rec = recsItr.next();

            if (this.mathTriggers.size() > 0) {
                for (int k = 0; k < this.mathTriggers.size(); k++) {
                    MathTrigger trigger = (MathTrigger)
                            this.mathTriggers.get(k);
                    trigger.execute(rec);
                    Logger.debug(this, trigger.getVariable() + "=" +
                            trigger.getResult());
                }
            }

            if (this.groupBy != null) {
                try {
                    //Store the current group key so that 
                    //it is compared with the other one
                    Object groupKey = rec.get(groupBy);
                    if (currentGroup == null) {
                        if (query.isGroupedByDate()) {
                            currentGroup = Utils.getGroupKeyForDate(
                                    groupKey, query);
                        } else {
                            currentGroup = rec.get(groupBy);
                        }
                        buf.append(renderer.generateSection(
                                currentGroup.toString()));
                        sectionOpen = true;
                    } else if ((query.isGroupedByDate() ?
                            !(currentGroup.equals(
                            Utils.getGroupKeyForDate(
                            groupKey, query))) :
                            !(currentGroup.equals(groupKey)))) {
                        noData = false;
                        if (sectionOpen) {
                            closeSection(buf, renderer);
                            if (this.clearTotalsOnClose) {
                                for (int k = 0; k < this.fields.length; k++) {
                                    this.fields[k].reset();
                                }
                                for (int k = 0; derivedFields != null && k < derivedFields.length; k++) {
                                    derivedFields[k].reset();
                                }
                            }
                        }
                        if (query.isGroupedByDate()) {
                            currentGroup = Utils.getGroupKeyForDate(groupKey,
                                    query);
                        } else {
                            currentGroup = rec.get(groupBy);
                        }
                        if (this.pageBreak == true) {
                            nextPage(buf, renderer, currentGroup.toString());
                            lineNum = 0;
                        } else {
                            buf.append(renderer.generateSection(
                                    currentGroup.toString()));

                            sectionOpen = true;
                        }
                    }
                } catch (DatabaseException ex) {
                    Logger.error(this, "error in processing groups", ex);
                }
            }
            if (!isSummaryOnly()) {
                buf.append(renderer.generateRowData(rec));
                //increment line count after the data has
                //been generated
                if (recordLayout == SPREADSHEET) {
                    lineNum++;
                } else if (recordLayout == Report.DASHBOARD) {
                    lineNum++;
                    buf.append("<br>");
                } else {
                    lineNum += table.metaData.getNumColumns();
                }
            } else {
                // the row is rendered only for its side effects, not output
                renderer.generateRowData(rec);
                if (recordLayout == Report.DASHBOARD) {
                    buf.append("<br>");
                }
            }
        }
        return lineNum;
    }

    /**
     * call endpage with the "true" flag to indicate that a new page needs to be 
     * created.
     * 
     * @param buf           the chunk of report generated.
     * @param renderer      the renderer which makes all the html
     * @param groupName the current group 
     */
    private void nextPage(final StringBuilder buf,
            final ReportRenderer renderer, final String groupName) {
        endPage(buf, renderer, true, groupName);
    }

    /**
     * method to close an open section.
     * 
     * @param buf           the current chunk of the report
     * @param renderer      the renderer which makes the html
     */
    private void closeSection(final StringBuilder buf,
            final ReportRenderer renderer) {
        int i;
        if (recordLayout != Report.DASHBOARD) {
            buf.append("<tr>");
            for (i = 0; i < table.metaData.getNumColumns(); i++) {
                if (!fields[i].isHidden()) {
                    if (recordLayout == Report.SPREADSHEET) {
                        buf.append("<td>");
                    }
                    if (fields[i].getAccumulate()) {
                        buf.append("<font face=\"arial\" " +
                                "color=\"black\" " +
                                "size=\"3\">");
                        if (fields[i].getPrefix() != null) {
                            buf.append(fields[i].getPrefix());
                        }
                        buf.append(Config.lyteRADNF.format(
                                fields[i].getSubtotal()));
                        if (fields[i].getSuffix() != null) {
                            buf.append(fields[i].getSuffix());
                        }
                    } else {
                        buf.append(" ");
                    }

                    if (recordLayout == Report.SPREADSHEET) {
                        if (fields[i].getAccumulate()) {
                            buf.append("</font></td>");
                        } else {
                            buf.append("</td>");
                        }
                    } else {
                        if (fields[i].getAccumulate()) {
                            buf.append("</font>" +
                                    "<br></br>");
                        }
                    }
                }
            }

            if (this.derivedFields != null) {
                for (i = 0; i < this.derivedFields.length; i++) {
                    if (!this.derivedFields[i].isHidden()) {
                        if (recordLayout == Report.SPREADSHEET) {
                            buf.append("<td><b>");
                        }
                        if (this.derivedFields[i].getAccumulate()) {
                            buf.append(Config.lyteRADNF.format(
                                    this.derivedFields[i].getSubtotal()));
                        }
                        if (recordLayout == Report.SPREADSHEET) {
                            buf.append("</b>" +
                                    "</td>");
                        } else {
                            buf.append("<br></br>");
                        }
                    }
                }
            }
            buf.append("</tr>\n" +
                    "</table>" +
                    "" +
                    "</center>\n");
            if (webuifriendly) {
                buf.append("\n</div>");
            }
            //append the expression results if applicable
            if (this.reportExpression != null) {
                try {
                    buf.append("<table border=\"0\" width=\"80%\">" +
                            "<tr><td align=\"right\"><b>");
                    buf.append(reportExpression.evaluate(fields,
                            derivedFields));
                    buf.append("</b></td></tr></table>");
                } catch (BadExpressionException ex) {
                    Logger.error(this, "Error evaluating expression", ex);
                    buf.append("</b></td></tr></table>");
                }
            }
            sectionOpen = false;
            ((HtmlRenderer) renderer).tableClosed();
        }
    }

    /**
     * End the present page based on the layout of the report, and create a new 
     * one if required. 
     *
     * @param buf           current chunk of the report
     * @param renderer      the renderer which is to render the html
     * @param newPage       flag to indicate if a new page needs to be created
     * @param groupName the current group 
     */
    private void endPage(final StringBuilder buf,
            final ReportRenderer renderer,
            final boolean newPage, final String groupName) {
        if (recordLayout == Report.DASHBOARD) {
            if (newPage) {
                reportPages.add(buf.toString());
            }
            return;
        }

        if (sectionOpen) {
            closeSection(buf, renderer);
        }

        buf.append('\n').append(renderer.generateFooters(reportPages.size() + 1))
                .append('\n');

        Logger.debug(this, "done");
        if (newPage) {
            buf.append("</body></html>");
            if (noData) {
                buf.delete(0, buf.length());
                buf.append("<html>" +
                        "<head></head>" +
                        "<body>" +
                        "<br><br><br><center><h1>" +
                        "<font color=\"#cccccc\"><font face=\"arial\">" +
                        "No Records Found" +
                        "</font></font></h1></center>" +
                        "</body></html>");
            }
            reportPages.add(buf.toString());
        }
        //if new page then the current section i.e. summary page info
        //is not appended to the current page
        if (newPage && (table != null)) {
            buf.delete(0, buf.length());
            buf.append(renderer.generateHeaders());
            if (groupName == null) {
                buf.append(renderer.generateSection(table.getTableName()));
            } else {
                buf.append(renderer.generateSection(groupName));
            }
            sectionOpen = true;

        } else {
            sectionOpen = false;
        }
    }

    /**
     * method to return the pages generated for a report. These pages are rendered 
     * html pages, which are actaully a series of {@link String} objects 
     * @param pageNum current number of the page which needs to be rendered
     * @return the rendered chunk of {@link String} version of the html page.
     */
    public String getPage(final int pageNum) {
        if (reportPages != null && reportPages.size() > 0) {
            return (String) reportPages.get(pageNum);
        } else {
            return null;
        }
    }

    /**
     * save the report structure to the disk.
     */
    public void save() {
        LinkedList list = new LinkedList();
        list.add(getTablename());
        list.add(new Integer(linesPerPage));
        list.add(new Integer(recordLayout));
        list.add(new Boolean(expandLink));
        list.add(new Integer(fields.length));
        for (int i = 0; i < fields.length; i++) {
            list.add(fields[i]);
        }
        Logger.debug(this, "total fields saved: " + fields.length);

        if (query == null) {
            query = new Query(this.table.getTableName());
        }

        list.add(query);
        list.add(this.groupBy);
        list.add(new Boolean(simple));
        list.add(simpleFont);
        list.add(new Integer(simpleFieldLength));
        list.add(new Integer(simpleFontSize));
        if (header == null) {
            header = new ReportHeader();
        }
        list.add(header);
        if (footer == null) {
            footer = new ReportFooter();
        }
        list.add(footer);
        if (logo != null) {
            list.add(logo);
        }
        list.add(new Boolean(summaryOnly));
        list.add(new Boolean(allTables));
        String fileName = getFilename();
        if (!fileName.endsWith(".rpt")) {
            fileName = getFilename() + ".rpt";
        }
        list.add(reportExpression);
        list.add(backgroundImage);
        list.add(new Boolean(clearTotalsOnClose));
        list.add(this.mathTriggers);
        if (this.derivedFields != null) {
            list.add(new Integer(this.derivedFields.length));
            for (int i = 0; i < this.derivedFields.length; i++) {
                list.add(this.derivedFields[i]);
            }
        } else {
            list.add(new Integer(0));
        }
        list.add(new Boolean(this.gridLines));
        list.add(new Boolean(this.pageBreak));
        list.add(new Boolean(this.expandMulti));
        Utils.saveObjects(list, fileName, Config.getReportsPath());
    }

    /**
     * load a already created report data from the file.
     * and make it ready for all.
     * 
     * @param repName the report which needs to be loaded into the present system
     * @throws InvalidReportException - throws InvalidReportException if the 
     * table of the report does not exist.
     */
    public void load(final String repName) throws InvalidReportException {
        ZipInputStream zistream = null;
        String tabname = "";
        try {
            Logger.debug(this, "RepName: " + repName + ".rpt");
            if (repName.endsWith(".rpt")) {
                zistream = new ZipInputStream(new FileInputStream(
                        Config.getReportsPath() + repName));
                
            } else {
                zistream = new ZipInputStream(new FileInputStream(
                        Config.getReportsPath() + repName + ".rpt"));
            }
            
            zistream.getNextEntry();

            Logger.debug(this, "1");
            ObjectInputStream istream = new ObjectInputStream(zistream);
            filename = repName;
            int i = 0;
            LinkedList fieldsTemp;
            Integer numObjs = (Integer) istream.readObject();
            i++;
            Logger.debug(this, "2");
            tabname = (String) istream.readObject();
            i++;
            Logger.debug(this, tabname);
            setTablename(tabname);
            Logger.debug(this, "3");
            Integer lpp = (Integer) istream.readObject();
            if (lpp != null) {
                linesPerPage = lpp.intValue();
            }
            i++;
            Logger.debug(this, "4");
            Integer recLayout;
            recLayout = (Integer) istream.readObject();
            recordLayout = recLayout.intValue();
            i++;

            Logger.debug(this, "5");
            Boolean expand;
            expand = (Boolean) istream.readObject();
            expandLink = expand.booleanValue();
            i++;

            fieldsTemp = new LinkedList();
            Logger.debug(this, "numObjs :" + numObjs);
            Integer numFields;
            numFields = (Integer) istream.readObject();
            for (i = 0; i < numFields.intValue(); i++) {
                fieldsTemp.add((ReportField) istream.readObject());
                Logger.debug(this, String.valueOf(i));
            }
            Logger.debug(this, "Conversion");
            fields = new ReportField[fieldsTemp.size()];
            for (int j = 0; j < fieldsTemp.size(); j++) {
                fields[j] = (ReportField) fieldsTemp.get(j);
                Logger.debug(this, fieldsTemp.toString());
            }

            Object qObj = null;

            qObj = istream.readObject();
            this.query = (Query) qObj;
            // the stored groupBy is skipped
            istream.readObject();
            setSimple(((Boolean) istream.readObject()).booleanValue());
            setSimpleFont((String) istream.readObject());
            setSimpleFieldLength(((Integer) istream.readObject()).intValue());
            setSimpleFontSize(((Integer) istream.readObject()).intValue());
            setHeader((ReportHeader) istream.readObject());
            setFooter((ReportFooter) istream.readObject());
            Object obj = istream.readObject();
            if (obj != null) {
                if (obj instanceof Logo) {
                    logo = (Logo) obj;
                    obj = null;
                }
            }
            if (obj == null) {
                obj = istream.readObject();
            }

            if (obj != null) {
                summaryOnly = ((Boolean) obj).booleanValue();
            }
            if (obj != null) {
                obj = null;
                obj = istream.readObject();
                if (obj != null) {
                    allTables = ((Boolean) obj).booleanValue();
                }
            }
            if (obj != null) {
                obj = istream.readObject();
            }
            if (obj != null) {
                if (obj instanceof ReportExpression) {
                    this.reportExpression = (ReportExpression) obj;
                    obj = null;
                }
            }
            if (obj == null) {
                obj = istream.readObject();
            }
            if (obj != null) {
                this.backgroundImage = (String) obj;
                obj = null;
            }
            if (obj == null) {
                obj = istream.readObject();
            }
            if (obj != null) {
                this.clearTotalsOnClose = ((Boolean) obj).booleanValue();
                obj = null;
            }
            if (obj == null) {
                obj = istream.readObject();
            }
            if (obj != null) {
                this.mathTriggers = (Vector) obj;
                obj = null;
            }
            if (obj == null) {
                obj = istream.readObject();
            }
            Integer numDerivedFields = null;
            if (obj != null) {
                numDerivedFields = (Integer) obj;
                obj = null;
            }
            if (numDerivedFields != null &&
                    numDerivedFields.intValue() > 0) {
                LinkedList derivedfieldsTemp = new LinkedList();
                for (i = 0; i < numDerivedFields.intValue(); i++) {
                    derivedfieldsTemp.add((DerivedField) istream.readObject());
                    Logger.debug(this, String.valueOf(i));
                }
                Logger.debug(this, "Conversion");
                this.derivedFields = new DerivedField[derivedfieldsTemp.size()];
                for (int j = 0; j < derivedfieldsTemp.size(); j++) {
                    this.derivedFields[j] =
                            (DerivedField) derivedfieldsTemp.get(j);
                    Logger.debug(this, derivedfieldsTemp.toString());
                }
            }
            obj = null;
            obj = istream.readObject();
            if (obj != null) {
                this.gridLines = ((Boolean) obj).booleanValue();
            }
            obj = null;
            obj = istream.readObject();
            if (obj != null) {
                this.pageBreak = ((Boolean) obj).booleanValue();
            }
            obj = null;
            obj = istream.readObject();
            if (obj != null) {
                this.expandMulti = ((Boolean) obj).booleanValue();
            }
            Logger.debug(this, "END");
            zistream.close();
            Logger.debug(this, "Report: load: start");
            table = Table.getHandle(tabname);
            Logger.debug(this, "Report: load: success");
        } catch (ClassCastException cce) {
            Logger.error(this, "Report: Load report err ", cce);
            if (cce.getMessage().contains("QueryCriteria")) {
                UiUtils.hideWaitWindow();
                JOptionPane.showMessageDialog(null, "Invalid Filter Criteria: " +
                        "Reports created with LyteRAD 3.15 have to be recreated");
            }
            try {
                zistream.close();
            } catch (Exception e2) {
            }
            table = Table.getHandle(tabname);
            query = new Query(tabname);
            header = new ReportHeader();
            footer = new ReportFooter();
        } catch (InvalidClassException ice) {
            if (ice.getMessage().contains("QueryCriteria")) {
                UiUtils.hideWaitWindow();
                JOptionPane.showMessageDialog(null, "Invalid Filter Criteria: " +
                        "Reports created with LyteRAD 3.15 have to be recreated");
            }
            try {
                zistream.close();
            } catch (Exception e2) {
            }
            table = Table.getHandle(tabname);
            query = new Query(tabname);
            header = new ReportHeader();
            footer = new ReportFooter();
        } catch (Exception e) {
            try {
                zistream.close();
            } catch (Exception e2) {
            }
            table = Table.getHandle(tabname);
            query = new Query(tabname);
            header = new ReportHeader();
            footer = new ReportFooter();
            if (!(e instanceof EOFException)) {
                e.printStackTrace();
            }
            Logger.error(this, "Report: Load report err ", e);
        }

        if (Utils.tableExists(tabname)) {
            checkForMDChanges();
        } else {
            throw new InvalidReportException();
        }
    }

    /**
     * {@link #fields} accessor
     * 
     * @return the fields array
     */
    public ReportField[] getReportFields() {
        return this.fields;
    }

    /**
     * {@link #fields} mutator
     */
    public void setReportFields(final ReportField[] fields) {
        this.fields = fields;
    }

    /**
     * {@link #tablename} accessor
     * 
     * @return the table name as {@link String}
     */
    public String getTablename() {
        return tablename;
    }

    /**
     * {@link #tablename} mutator 
     */
    public void setTablename(final String tablename) {
        this.tablename = tablename;
    }

    /**
     * number of pages generated based on the parameters sent 
     * through the query. 
     * 
     * @return the size of the {@link #reportPages} list.
     */
    public int getNumPages() {
        return reportPages.size();
    }

    /**
     * {@link #filename} accessor
     * @return the file name as a formatted string 
     */
    public String getFilename() {
        return filename;
    }

    /**
     * {@link #filename} mutator
     */
    public void setFilename(final String filename) {
        this.filename = filename;
    }

    /**
     * {@link #logo} accessor
     * @return {@link Logo} object that will be used for the report 
     */
    public Logo getLogo() {
        return logo;
    }

    /**
     * {@link #logo} mutator
     * @param logo new logo object that will be used for the report 
     */
    public void setLogo(final Logo logo) {
        this.logo = logo;
    }

    /**
     * report layout accesor
     * @return report layout flag, which will determine what layout the report 
     * will be generated with.
     * 
     */
    public int getRecordLayout() {
        return recordLayout;
    }

    /**
     * {@link #recordLayout} mutator.
     * @param recordLayout  the flag which sets what layout the report 
     * will be generated with.      
     */
    public void setRecordLayout(final int recordLayout) {
        this.recordLayout = recordLayout;
    }

    public void setLinesPerPage(final int linesPerPage) {
        this.linesPerPage = linesPerPage;
    }

    public int getLinesPerPage() {
        return this.linesPerPage;
    }

    /**
     * {@link #simple} accessor
     * @return true quick report produced
     *         false flexible or custom report produced
     */
    public boolean isSimple() {
        return simple;
    }

    /**
     * {@link #simple} mutator
     * @param simple - set to true for quick report
     *               - set false for custom report   
     */
    public void setSimple(final boolean simple) {
        this.simple = simple;
    }

    /**
     * {@link #simpleFontSize} accessor
     */
    public int getSimpleFontSize() {
        return simpleFontSize;
    }

    /**
     * {@link #simpleFontSize} mutator 
     */
    public void setSimpleFontSize(final int simpleFontSize) {
        this.simpleFontSize = simpleFontSize;
    }

    /**
     * {@link #simpleFont} accessor  
     */
    public String getSimpleFont() {
        return this.simpleFont;
    }

    /**
     * {@link #simpleFont} mutator
     */
    public void setSimpleFont(final String simpleFont) {
        this.simpleFont = simpleFont;
    }

    /**
     * {@link #simpleFieldLength} accessor
     */
    public int getSimpleFieldLength() {
        return this.simpleFieldLength;
    }

    /**
     * {@link #simpleFieldLength} mutator
     */
    public void setSimpleFieldLength(final int simpleFieldLength) {
        this.simpleFieldLength = simpleFieldLength;
    }

    /**
     * {@link #summaryOnly} accessor
     * @return true for a summaryOnly report 
     * @return false for a detailed report
     */
    public boolean isSummaryOnly() {
        return summaryOnly;
    }

    /**
     * {@link #summaryOnly} mutator
     * @param summaryOnly - true for summary only report data
     */
    public void setSummaryOnly(final boolean summaryOnly) {
        this.summaryOnly = summaryOnly;
    }

    /**
     * {@link #allTables} accessor 
     * @return true for all tables with same format
     * @return false for no tables with same forma 
     */
    public boolean isAllTables() {
        return allTables;
    }

    /**
     * {@link #allTables} mutator
     * @param allTables - set to true for all tables to be in same format
     */
    public void setAllTables(final boolean allTables) {
        this.allTables = allTables;
    }

    /**
     * method to make the next generation output the headers again.
     */
    public void reset() {
        noHeadersYet = true;
    }

    /**
     * method to set the background image for the report itself.
     * @param backgroundImage the path of the image for the backgound 
     */
    public void setBackground(final String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    /**
     * method to get the report path for the background image.
     * @return the background image of the report in the form of a {@link String}
     */
    public String getBackground() {
        return this.backgroundImage;
    }

    /**
     * method to set the report expression for the report. 
     * @param reportExpression  the report expression to be used for the report.
     */
    public void setExpression(final ReportExpression reportExpression) {
        this.reportExpression = reportExpression;
    }

    /**
     * method which fetches the report header for the report
     * @return the {@link ReportHeader} object for the report 
     */
    public ReportHeader getHeader() {
        return this.header;
    }

    /**
     * method which sets the report header object for the present report
     * @param header a new {@link ReportHeader} for the present report.
     */
    public void setHeader(final ReportHeader header) {
        this.header = header;
    }

    /**
     * method to get the {@link ReportFooter} associated with this report pbject.
     * @return a {@link ReportFooter} object for the report
     */
    public ReportFooter getFooter() {
        return this.footer;
    }

    /**
     * method to set the report footer for the present report
     * @param footer a new {@link ReportFooter} for the present report.
     */
    public void setFooter(final ReportFooter footer) {
        this.footer = footer;
    }

    /**
     * method to get the data if the page total has to be cleared at the page close.
     * @return true if the page total has to be cleared at the page close
     * @return false for a accumulative rollup across scroll the report.
     */
    public boolean isClearTotalsOnClose() {
        return clearTotalsOnClose;
    }

    /**
     * mutator method to set if the page total has to be cleared at the page close.
     * @param clearTotalsOnClose true if the page total has to be cleared at the page close
     */
    public void setClearTotalsOnClose(final boolean clearTotalsOnClose) {
        this.clearTotalsOnClose = clearTotalsOnClose;
    }

    public boolean getGridLines() {
        return gridLines;
    }

    public void setGridLines(boolean gridLines) {
        this.gridLines = gridLines;
    }

    public Query getQuery() {
        return this.query;
    }

    public void setQuery(final Query query) {
        this.query = query;
    }

    /**
     * method to set if the output should be suited for the web UI.
     * @param b true to wrap the output for the web UI
     */
    public void setWebUIFriendly(boolean b) {
        this.webuifriendly = b;
    }
}
