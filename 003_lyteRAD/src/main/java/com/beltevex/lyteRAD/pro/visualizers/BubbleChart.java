package com.beltevex.lyteRAD.pro.visualizers;

import com.beltevex.lyteRAD.BadMetadataException;
import com.beltevex.lyteRAD.DatabaseException;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.query.Query;
import com.beltevex.lyteRAD.ui.ComponentNotifier;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.application.XAppFrame;
import com.beltevex.lyteRAD.ui.widgets.AbstractWidget;
import com.beltevex.lyteRAD.ui.widgets.WidgetFactory;
import com.beltevex.lyteRAD.ui.widgets.WidgetParameter;
import com.beltevex.lyteRAD.ui.widgets.XQueryPane;
import com.beltevex.lyteRAD.utils.RecordsIterator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Draws one bubble per distinct value of srcCol, sized by how many rows hold that value. When
 * searchPatterns is on, it also draws the frequent words from the text columns underneath the
 * bubbles.
 */
public class BubbleChart extends AbstractVisual {

//* map that holds the column values and their hit counts
    private HashMap values;
    /**
     * Maps each lowercased token longer than tokenSize to its count. Only rows of the selected
     * group feed it, or every row when nothing is selected.
     */
    private HashMap wordCounts;
 
//* tokens of this length or shorter are not counted
    private int tokenSize = 3;
//* flag to indicate drawing of pattern visuals
    private boolean searchPatterns = false;
//* stores the columns that are going to be used for the wordcount
    private ArrayList textElements;
//* This is a filter for the text display, if user selects a column then
//* only words from that column will be recorded
    private String columnFilter = null;
//* This variable is used to keep track of the grouping when records are
//* are displayed. It is a filter clause that uses the column name as its 
//* parameter.
    private Object groupKey = null;
//* Connector with the query dashboard.
    private ComponentNotifier notifier = null;
    /**
     * Kept between clicks and cleared rather than replaced, so getQuery keeps returning the same
     * object.
     */
    private Query query = null;
  
//* Parameter constructor
//* passes parameters to the super class for proper inits
//* @param String tablename - The table name of the data source
//* @param String colname - the name of the column from which the grouping will be done
//* while data is displayed
    public BubbleChart(String tablename, String colname) {
        super(tablename, colname);
     //* create the collection to hold the elements.
        buidTextElements();
    }
 //* This is to create a connector with the query dashboard,
//* @param ComponentNotifier notifier - reference to the dashboard
    public void setNotifier(ComponentNotifier notifier) {
        this.notifier = notifier;
    }
  
//* accessor/returns the query object that is currently being used 
//* @return Query - the query being performed on the visual
    public Query getQuery() {
        return query;
    } 
 
//* searches metadata and picks up the elements that are of some sort of text form
//* These elements are used to count words and phrases
    private void buidTextElements() {
        // Rebuilt from scratch, so columns from an earlier filter never linger.
        textElements = new ArrayList();
        if(table == null) return;
        MetaData md = table.metaData;
        if (columnFilter == null) {
            for (int i = 0; i < md.getNumColumns(); i++) {
                // Types 3, 6 and 9 are the columns counted here. displayRecords checks the same
                // three codes, and both places must match so that a clicked word is searched in
                // the columns it was counted from.
                if (md.getElement(i).getType() == 3 ||
                        md.getElement(i).getType() == 6 ||
                        md.getElement(i).getType() == 9) {
                    textElements.add(md.getElement(i).getName());

                }
            }
        } else {
            // The filter column is used without a type check, so render converts its values to
            // text.
            textElements.add(columnFilter);
        }
    }

   
//* This method is used to setup a filter that will restrict the records into the
//* specific columns given in the parameter.
//* @param String filter - column from which records are to be scanned.
    public void setColumnFilter(String filter) {
        columnFilter = filter;
        // The column list must be rebuilt before render, or the counts would still come from the
        // old columns.
        buidTextElements();
        this.render();
        repaint();
    }

   
//* percolate down from the super class, implemented required code for this class.
    public void render() {
        if(table == null) return;
        Logger.debug(this, "Visualizing data in " + table.getTableName());
        // Both maps are replaced, not cleared. With no srcCol, values stays empty and paint shows
        // the not-enough-data message.
        wordCounts = new HashMap();
     //* get an iterator on the records in the table being visualized.
        RecordsIterator recIterator = table.getRecordsIterator();
        values = new HashMap();
     //* if user has not selected a column for grouping records, don't bother
        if(srcCol == null) return;
     //*go through each record and just add the grouping colmun values
        while (recIterator.hasNext()) {
            Record rec = recIterator.next();
            try {
                Object key = rec.get(srcCol);
                // A key's count is its number of rows. For example, three rows holding "A" give
                // values {A=3}.
                if (values.containsKey(key)) {
                    Integer previous = (Integer) values.get(key);
                 //* because the map does not allow key to be overwritten.
                    values.remove(key);
                    values.put(key, new Integer(previous.intValue() + 1));
                } else {
                    values.put(key, new Integer(1));
                }
         /*
             * here we check if the selectedKey and value is equal to the current
             * row being processed if it is then we go ahead with counting words and
             * phrases if it is not then we just skip that row.
             */

                if (selectedObject == null ||
                        selectedObject.equals(rec.get(srcCol))) {
                    // Only runs for rows of the selected group. A row counts toward values even
                    // when its text is skipped.
                    for (int i = 0; i < textElements.size(); i++) {
                        // Every text column value is read as text. Empty values are skipped.
                        Object cell = rec.get((String) textElements.get(i));
                        if (cell == null) {
                            continue;
                        }
                        String sentence = cell.toString();
                        StringTokenizer strTok = new StringTokenizer(sentence);
                        while (strTok.hasMoreTokens()) {
                            String token = (strTok.nextToken()).toLowerCase();
                            // With the default tokenSize of 3, "data" is counted and "the" is not.
                            if (token.length() <= getTokenSize()) {
                                continue;
                            }
                            if (wordCounts.containsKey(token)) {
                                Integer count = (Integer) wordCounts.get(token);
                                wordCounts.put(token, new Integer(1 + count.intValue()));
                            } else {
                                wordCounts.put(token, new Integer(1));

                            }
                        }
                    }
                }
            } catch (DatabaseException ex) {
                // The group count was already incremented before this point, so a failing row
                // loses only its words.
                ex.printStackTrace();
            }
        }
    }

   
// percolate down from the super class, implemented required code for this class.
    public void paint(Graphics g) {
        super.paint(g);
        Graphics2D g2d = (Graphics2D) g;
     //* return because there is nothing to draw on
        if(g2d == null ) return;
     //* get old and set new rendering hints because new ones make the diagram look
     //* good
        RenderingHints oldHints = g2d.getRenderingHints();
        // The previous hints are kept so they can be restored before the word tags are drawn.
        g2d.setRenderingHints(renderHints);

     //* reset the shapes array list to avoid duplicates. This lsit holds all 
     //* shapes in the current panel. it is used by the event handlers to find 
     //* which shape was clicked.
        shapes = new Vector();

     //* Start drawing the bubbles on the top half of the panel, the small circles
     //* first, then depotring their lengths and then writing the text below the baseline
        g.setColor(Color.BLACK);
     //* the maxX has to be set because this will restrict the circles to remain 
     //* within the panel.
        maxX = getWidth();
     //* added the margin to give it a shift to the left, and a neat look
        x = marginX;
     //* we want to draw the bubbles in the top half of the screen.
        y = getHeight() / 2;
        Iterator itr = values.keySet().iterator();
     //* if map has no keys means the column's values are all unique or not set.
     //* in that case just return.
        if (values.keySet().size() == 0) {
            String text = "Not enough data to visualize";
            int midx = (getWidth()) / 2;
            int midy = (getHeight()) / 2;
            int corr = midx - g.getFontMetrics().stringWidth(text) / 2;
            g.drawString(text, corr, midy);
            return;
        }
         // intervalX is distance between two bubbles
        intervalX = (maxX ) / ((values.keySet().size()) );
     //* iterate
        while (itr.hasNext()) {
            // Anchors are spaced evenly across the width. For example, 600 px and 4 groups give
            // intervalX = 150, so anchors sit at marginX, marginX+150 and so on.
            Object key = itr.next();
         //* hits need to be accessed to get the number of occurrences of a group
            Integer hits = (Integer) values.get(key);
         //* here a random integer value is calculated to sway the bubble away from
         //* its centric X
            int swayedX = x + randomSway();
         //* calculates the submultiple of the vertical panel in half where bubbles
         //* are always drawn if vertical panel is smaller than 20, the modulus will
         //* cause it to move to the next point.
            int ovaly = y - ((20 + 5 * hits.intValue()) % (getHeight() / 2));
         //* the bubble's diameter grows by 5 for every hit
           int radius = 10 + (5 * hits.intValue());
            // With 4 hits and a height of 400, the bubble's top is (20+20) % 200 = 40 px above the
            // baseline and it is 30 px wide. The value named radius is used by Circle as the full
            // width.
            VisualShape shape = null;
         //* change circle color if there is selection, otherwise random from color palette.
            if (!selected) {

                // Colour and sway are chosen anew on every paint, so bubbles shift and recolour
                // with each repaint.
                shape = new Circle(swayedX, ovaly, radius, randomizeColor(), key);
                // groupKey is cleared when nothing is selected, so a clicked word then searches
                // all rows.
                groupKey = null;

            } else {
                shape = new Circle(swayedX, ovaly, radius, selectedColor(key, selectedObject), key);
            //* to indicate that we are showing text information of the selected crowd
                Font oldfont = g.getFont();
                g.setFont(getProportionalFont(8));
                g.setColor(Color.BLUE);
                printSelection(selectedObject.toString(), g);

                // Remembers the selected group so displayRecords can AND it into the query.
                groupKey = selectedObject;
                g.setFont(oldfont);
            }

            shape.render(g);
            // shapes is what the click handlers search, so every drawn bubble must be added.
            shapes.add(shape);

         //* draw the strings
         //* Draw the line and the string on the base line if there are to be more
         //* shapes.
         //* the +2, +1, )are given so that byt incrementing with 1 pixel three lines
         //* are drawn, and this makes the line look thicker (enough of problems)
            g.drawLine(x, y, swayedX + (radius / 2), ovaly + radius);

            g.drawLine(x + 1, y, swayedX + (radius / 2) + 1, ovaly + radius);

            g.drawLine(x + 2, y, swayedX + (radius / 2) + 2, ovaly + radius);
        
            g.setColor(Color.BLACK);

            // The label sits on the anchor point on the baseline, not under the swayed bubble.
            g.drawString(key.toString(), x, y);

            // Connectors join neighbouring anchors only, so no line runs past the last bubble.
            if (itr.hasNext()) {
                g.drawLine(x, y, x + intervalX, y);
            }
            x += intervalX;

        }


     /////////////////////////SEARCHING PATTERNS/////////////////////////////////
     //* if we are not to search for patterns, then return right here no need to draw
     //* this extra stuff
        if (!searchPatterns)
            return;
     //* get the x,y and maxX to the correct positions of topleft and topright
        x = marginX;
        y = marginY;
        // The line-height tracker restarts at padY for the tag area.
        currMaxY = padY;
     //* this information is re-set to restore display
        g2d.setRenderingHints(oldHints);
        g.setColor(Color.LIGHT_GRAY);
     //* now paint this map
        paintTags(g, wordCounts);
        
     }

//* This method is used to draw the words of the wordCounts map, sized by their frequency.
//* @param Graphics g - the graphics object from the paint() method
//* @param Map wordCounts - the map holding the words
    protected void paintTags(Graphics g, Map wordCounts) {
        boolean nothingFound = true;
        // XOR mode stays set for the rest of this paint, so the tags invert whatever they overlap.
        g.setXORMode(Color.WHITE);
        
     //* first get an iterator over the keys
        Iterator keys = wordCounts.keySet().iterator();

     //* go around and retrieve the keys and draw them on the string,
     //* each string's frequency is also found and its frequency is shown
     //* through the quantity of the font's size
        while (keys.hasNext()) {
         //* get the word and size of the word
            String key = (String) keys.next();
            // minSize is the frequency threshold. Words at or below it are not drawn.
            int size = ((Integer) wordCounts.get(key)).intValue();

         //* no point in printing words that are a single miserable occurrence
         //* in the records. It is not suspicious!
            if (size <= minSize) {
                continue;
            }

            // get a font proportional to the string's size when printing it
            g.setFont(getProportionalFont(size));

            // keep track of the tallest line so far
            int tempY = g.getFontMetrics().getHeight();
            if (currMaxY < tempY) {
                currMaxY = tempY;
            }

            // A word too wide for the remaining width starts a new line before it is printed.
            if (x + g.getFontMetrics().stringWidth(key) + padX >= maxX - padX) {
                // padding was left on the right so that strings wrap or will
                // overflow in a nasty way if the font width beats the word length
                newLine();
            }
            nothingFound = false;
            // The tag shape is added to shapes so a click on a word can be resolved to its key.
            VisualShape shape = printString(key, g, true);
            shapes.add(shape);
            if (x >= maxX) {
                newLine();
            }

            // Drawing stops at the bottom edge. Words come in HashMap order, so which ones are
            // dropped is not fixed.
            if ((y) >= (getHeight())) {
                break;
            }
        }

        // Only reached when every word was at or below minSize.
        if (nothingFound) {
            g.setFont(getProportionalFont(12));
            String text = "Not enough data to analyse";
            g.drawString(text, x, y);
            return;
        }

    }
  
//* randomSway()
//* This method is used to generate the random value to sway the bubbles away from the
//* Centric X position
//* @return the random number
    private int randomSway() {
        // nextInt() can be negative and Java's % keeps the sign, so the sway is -19 to 19.
        return random.nextInt() % 20;
    }

   
//* searchPatterns()
//* This method is used to set, reset whether we are showing the patterns of the records
//* or not
//* @param boolean b - true if showing patterns is enabled false otherwise.
    void searchPatterns(boolean b) {
        searchPatterns = b;
    }

   
    /**
     * Builds a query that ORs key followed by "*" across the text columns, plus an AND on the
     * selected group when there is one. The query is then either handed to the dashboard or shown
     * in a new centred frame.
     */
    @Override
//* displayRecords()
//* method is used to show records when a word is clicked
//* @param String key - The key of the selected item from the data.
//* @see AbstractVisual#displayRecords(String key)
    protected void displayRecords(String key) {
        XAppFrame frame = new XAppFrame(); 
        AbstractWidget widget = WidgetFactory.createWidget("XQueryPane",false);

        WidgetParameter widgetParam;
        List list = new ArrayList();
        widgetParam = new WidgetParameter("DIMENSION","DIMENSION", (byte) 2);
        widgetParam.setValue(new Dimension(640,480));
        list.add(widgetParam);
        widgetParam = new WidgetParameter("FORMDISPOSE","Dispose Form Parameter",(byte) 5);
        widgetParam.setValue(new Boolean(true));
        list.add(widgetParam);
        widgetParam = new WidgetParameter("PARENTFRAME","Frame to be disposed",(byte) 5);
        widgetParam.setValue(frame);
        list.add(widgetParam);
        widgetParam = new WidgetParameter("TABLENAME","Choose table to display records",(byte) 1);
        widgetParam.setValue(table.getTableName());
        list.add(widgetParam);
        widget.setWidgetParameters(list);
        widget.render();
        // Cleared instead of recreated so the reference returned by getQuery stays the same.
        if (query == null) {
            query = new Query(table.getTableName());
        } else {

            query.clear();
        }
        MetaData md = table.metaData;
            
        try {

                if (columnFilter == null) {
                    for (int i = 0; i < md.getNumColumns(); i++) {
                        if (md.getElement(i).getType() == 3 ||
                                md.getElement(i).getType() == 6 ||
                                md.getElement(i).getType() == 9) {
                            // The same three type codes as buidTextElements, so the search covers
                            // the counted columns.
                            query.addQueryParameter(md.getElement(i).getName(), key + "*",
                                    '=', md.getElement(i).getType(), Query.OR_MODE);

                        }
                    }
                } else {
                    query.addQueryParameter(columnFilter, key + "*",
                            '=', md.getColumnType(columnFilter), Query.OR_MODE);
                }

            // groupKey is set only by paint while a selection is shown.
            if (groupKey != null) {
                query.addQueryParameter(srcCol, groupKey,
                    '=', md.getColumnType(srcCol), Query.AND_MODE);

            }
        } catch (BadMetadataException ex) {
            Logger.error(this, "error in query", ex);
        }

        // When a dashboard is connected, the frame and widget built above are not shown. The
        // dashboard is notified instead.
        if (notifier != null) {
            notifier.notify(NotifyEvent.VISUALQUERY, null);
        } else {
            ((XQueryPane)widget).setQuery(query);
            int fwidth = getWidth();
            int fheight = getHeight();

            Logger.debug(this,"acType="+widget.getName());
            if (widget != null) {
                frame.init(widget);
                Dimension d = Toolkit.getDefaultToolkit().getScreenSize();

                // The frame takes this panel's size and is centred on the screen.
                frame.setBounds((d.width - fwidth) / 2, (d.height - fheight) / 2,
                        fwidth, fheight);
                frame.setVisible(true);
            }
        }
 
    }

    public int getTokenSize() {
        return tokenSize;
    }

    public void setTokenSize(int tokenSize) {
        this.tokenSize = tokenSize;
    }

}
