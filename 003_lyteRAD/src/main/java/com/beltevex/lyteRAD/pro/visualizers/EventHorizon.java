/*
 * Plots, for a table with a date column, one point per year against how many records fall in that
 * year. The constructor finds the first column of type 5, then walks every record once, grouping
 * them by year into YearInfo entries and tracking the lowest and highest year and hit count. paint
 * turns those ranges into pixel steps for a year axis and a hit axis, then draws each year's point
 * with its count, active months and text lines. No data is gathered after construction, so paint
 * shows the table as it was when the chart was built.
 */
package com.beltevex.lyteRAD.pro.visualizers;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.DatabaseException;
import com.beltevex.lyteRAD.Element;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.utils.RecordsIterator;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.GroupLayout;

/**
 * This class is for the visualizer that shows a points and other text on graph.
 * It takes the date information from the data and plots exact points and counts
 * for those points
 */
public class EventHorizon extends AbstractVisual {

    private static String noData = "No date information found";
    /**
     * Static, so one value is shared by every EventHorizon; it starts true and checkRangeAndGroup
     * sets it false.
     */
    private static boolean nodate = true;
    private static Font largeFont = new Font("Arial", Font.BOLD, 24);
    private String dateCol;
    private HashMap yearMap;
    /**
     * Start values chosen so the first year read replaces both lowestYear and highestYear.
     */
    private int lowestYear = 25000;
    private int highestYear = 0;
    private int lowestHits = 99999;
    private int highestHits = 0;

    /**
     * super must run first because gatherDateInfo reads the table set up there.
     */
    public EventHorizon(String tablename, String colname) {
        super(tablename, colname);
        initComponents();
        gatherDateInfo();

    }

    private void gatherDateInfo() {
        if (!dateExists()) {
            return;
        }
        checkRangeAndGroup();

    }

    private void checkRangeAndGroup() {
        // Cleared before any record is read, so a date column with no Date values still counts as
        // having dates.
        nodate = false;
        RecordsIterator recItr = table.getRecordsIterator();
        yearMap = new HashMap();
        while (recItr.hasNext()) {
            try {
                Record rec = recItr.next();

                Object obj = rec.get(dateCol);
                Date date = null;
                if (obj instanceof Date) {
                    date = (Date) obj;
                    String dateStr = Config.lyteRADDF.format(date);
                    // The year is the text after the last '.' of the formatted date; a non-numeric
                    // remainder throws NumberFormatException, which the DatabaseException handler
                    // does not catch.
                    Integer year = new Integer(dateStr.substring(dateStr.lastIndexOf('.') + 1));
                    if (lowestYear > year.intValue()) {
                        lowestYear = year.intValue();
                    }
                    if (highestYear < year.intValue()) {
                        highestYear = year.intValue();
                    }
                    obj = null;

                    obj = yearMap.get(year);
                    YearInfo yearInfo = null;
                    // The first record of a year creates its entry. hitsUp runs for every
                    // record of that year.
                    if (obj == null) {
                        yearInfo = new YearInfo(srcCol);
                        yearMap.put(year, yearInfo);
                    } else {
                        yearInfo = (YearInfo) obj;
                    }
                    yearInfo.hitsUp(dateStr, rec);
                    // Compared after every hitsUp call, including a year's first, so lowestHits is
                    // the smallest count seen at any point of the scan.
                    if (lowestHits > yearInfo.getHits()) {
                        lowestHits = yearInfo.getHits();
                    }
                    if (highestHits < yearInfo.getHits()) {
                        highestHits = yearInfo.getHits();
                    }
                }
            } catch (DatabaseException ex) {
                Logger.error(this, "error parsing date", ex);
            }
        }
    }

    private boolean dateExists() {
        boolean exists = false;
        Element element;
        for (int i = 0; i < table.metaData.getNumColumns(); i++) {
            element = table.metaData.getElement(i);
            // type 5 is the date column type
            if (element.getType() == 5) {
                exists = true;
                dateCol = element.getName();
                // Only the first column of type 5 is used.
                break;
            }

        }
        return exists;
    }


    private void initComponents() {

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 375, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 300, Short.MAX_VALUE)
        );
    }                       

    @Override
    public void render() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    protected void displayRecords(String key) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    @Override
    public void paint(Graphics g) {
        super.paint(g);
        int maxY;
        maxX = getWidth() - padX;
        maxY = getHeight();
        Graphics2D g2d = (Graphics2D) g;
        g2d.getRenderingHints();
        g2d.setRenderingHints(renderHints);
        //* reset the shapes vector in order to avoid duplication
        shapes = new Vector();
        g.setColor(Color.BLACK);
        // yearMap stays null when the constructor found no date column.
        if (nodate || yearMap == null) {
            x = getWidth() / 2;
            y = getHeight() / 2;
            g.setFont(largeFont);
            g.setColor(Color.LIGHT_GRAY);
            g.drawString(noData, (x - (g.getFontMetrics().stringWidth(noData) / 2)),
                    (y + (g.getFontMetrics().getHeight() / 2)));
            return;
        }
        int yearsScale = highestYear-lowestYear;
        int hitScale = highestHits-lowestHits;

        // Pixels per year, never less than 1; for example 300 usable pixels over 2000 to 2004
        // gives yearsScale 4 and 300/5 = 60.
        int oneYear = Math.max(1, (maxX-padX)/(yearsScale+1));
        int oneHit = Math.max(1, (getHeight()-padY)/(hitScale+1));
        maxY = getHeight()-padY;

        int yearCount = lowestYear;
        int charHeight = g.getFontMetrics().getHeight();
        // Tick count depends on the width, not the year range, so after flooring the labels can
        // keep counting past highestYear.
        for (int i = padX; i < maxX; i+=oneYear) {

            g.drawLine(25+i, maxY,25+i, maxY - 10);
            g.drawString(yearCount+"", 25+(i - ((g.getFontMetrics().stringWidth(yearCount+""))/2)),
                    maxY + charHeight);
            yearCount++;


        }
        int hitCount = lowestHits;
        // Hit ticks run from the bottom up and sit 30 pixels higher, matching the offset points
        // get below.
        for (int i = maxY; i > 0; i-=oneHit) {

            g.drawLine(padX+5, i-30, padX+10, i-30);
            g.drawString(hitCount+"", padX - ((g.getFontMetrics().stringWidth(hitCount+""))/2),
                    i - 33 + charHeight/2);
            hitCount++;


        }

        Iterator itr = yearMap.keySet().iterator();
        int prevX = padX;
        int prevY = maxY;
        while(itr.hasNext()){
            Integer year = (Integer)itr.next();

            YearInfo yearInfo = (YearInfo)yearMap.get(year);
            // The extra 25 lines each point up with its year tick, which is drawn at 25 + i with i
            // starting at padX.
            int yearX = (padX + 25 + ((year.intValue() - lowestYear)*oneYear));
            // For example a year with 7 hits, lowestHits 1 and oneHit 10 is drawn 60 pixels above
            // maxY - 30.
            int hitY = (maxY-30)-((yearInfo.getHits() - lowestHits)*oneHit);
            g.fillOval(yearX,hitY, 5,5);
            prevX = yearX;
            prevY = hitY;
            g.drawString(year+" ["+yearInfo.getHits()+"]", yearX+2, hitY-2);
            String months = yearInfo.getActiveMonths();
            g.drawString(months, yearX+2, hitY+g.getFontMetrics().getHeight());
            HashMap textMap = yearInfo.getTextMap();
            Iterator itr2 = textMap.keySet().iterator();
            String key ;
            // Starts at 2 because the first line under the point holds the active months.
            int line = 2;
            while (itr2.hasNext()){

                key =(String) itr2.next();
                 g.drawString(key,yearX+2, hitY+g.getFontMetrics().getHeight()*(line++));

            }


        }


    }
}
