package com.beltevex.lyteRAD.pro.visualizers;

import com.beltevex.lyteRAD.BadMetadataException;
import com.beltevex.lyteRAD.LinkElement;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.query.Query;
import com.beltevex.lyteRAD.ui.application.XAppFrame;
import com.beltevex.lyteRAD.ui.widgets.AbstractWidget;
import com.beltevex.lyteRAD.ui.widgets.WidgetFactory;
import com.beltevex.lyteRAD.ui.widgets.WidgetParameter;
import com.beltevex.lyteRAD.ui.widgets.XQueryPane;
import com.beltevex.lyteRAD.utils.LinkExploder;
import com.beltevex.lyteRAD.utils.RecordsIterator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Draws a table's link columns as circles around the table name, going one level into each linked
 * table. Circle size and line weight follow link strength. The most frequent value of a selected
 * link joins a tag list drawn along the top.
 */
public class LinkExplorer extends AbstractVisual {
    String tablename;
    private int maxSphereSize = 60;

    int minSphereSize = 15;
    int depth = 0;
    int scaleX;
    int scaleY;
    /**
     * Collects the LinkInfo of every table scanned, keyed by column name, plus the RECCOUNT entry.
     * Same-named columns of different tables overwrite each other. paintValues looks the selected
     * column up here.
     */
    HashMap BIGLINKMAP;
    VisualShape selectedShape = null;

    // stores the Values of the LinkedRecord of the link with the highest
    // relationship.
    Vector mostUsedItems = new Vector();
    private HashMap links = null;
    // tables on the current calcDepth path
    private Set depthPath = new HashSet();

    /**
     * Creates a new instance of LinkExplorer for the specified Table and column.
     */
    public LinkExplorer(String tablename, String colname) {
        super(tablename, colname);
        this.tablename = tablename;
        BIGLINKMAP = new HashMap();
        // calculate the depth of the graph
        calcDepth(tablename);
    }
    
    public void render(){
    }

    /**
     * Calculate the number of Cummulative Links in the specified Table
     */
    private void calcDepth(String tablename) {
        boolean levelUp = false;
        if (!depthPath.add(tablename))
            return;

        Table table = Table.getHandle(tablename);
        MetaData md = table.metaData;
        for (int i = 0; i < md.getNumColumns(); i++) {
            // process link columns only
            if (md.getElement(i).getType() == 6) {
                if (!levelUp) {
                    depth++;
                    levelUp = true;
                }
                LinkElement element = (LinkElement) md.getElement(i);
                calcDepth(element.getLinkTable());
            }
        }
        depthPath.remove(tablename);
    }

    /**
     * Collects link statistics for all link columns of the specified Table.
     */
    private HashMap discoverLinks(String tablename) {
        Table table = Table.getHandle(tablename);
        MetaData md = table.metaData;
        HashMap links = new HashMap();

        // GET ALL RECORDS FOR THIS TABLE
        RecordsIterator recordsIterator = table.getRecordsIterator();

        // GET ALL LINKS FOR THIS TABLE
        for (int i = 0; i < md.getNumColumns(); i++) {
            // process link columns only
            if (md.getElement(i).getType() == 6) {
                LinkElement element = (LinkElement) md.getElement(i);

                // Each exploder wraps the iterator before it. recordsIterator ends as the last
                // one, which the loop below advances once per record.
                LinkExploder le = new LinkExploder(recordsIterator, element.getName(), element.getLinkField(), element.getLinkTable());

                // track all links in the table
                links.put(element.getName(), new LinkInfo(element.getName(), element, le));
                recordsIterator=le;
            }
        }
        // TRAVERSE ALL RECORDS
        // TRAVERSING ALL RECORDS AND LINKS,
        // GENERATES CUMULATIVE STATS FOR THE LINKS
        while (recordsIterator.hasNext()) {

            // The returned record is not used; each LinkInfo reads its linked record from its own
            // exploder in calcStrength.
            recordsIterator.next();

            // CALCULATE STATS FOR EACH LINKINFO OBJECT
            Iterator keys = links.keySet().iterator();
            while (keys.hasNext()) {
                String columnName = (String) keys.next();
                LinkInfo li = (LinkInfo) links.get(columnName);
                li.calcStrength();
            }
        } // end while next record


        // RECCOUNT is added only when a link exists, so a table without links yields an empty map
        // and paint shows the no-relationships text.
        if (links.size()>0)
            links.put("RECCOUNT", new Integer(table.getRecCount()));

        BIGLINKMAP.putAll(links);

        return links;
    }
    
    public void paint(Graphics g) {
        super.paint(g);

        shapes = new Vector();
        
        // override default graph rendering
        ((Graphics2D) g).setRenderingHints(AbstractVisual.renderHints);

        // calculate xy-axis scale
        links = new HashMap();
        // Links are rediscovered on every paint, with a full record scan of the root table and of
        // each linked table.
        links = discoverLinks(tablename);
        int midx = getWidth() / 2;
        int midy = getHeight() / 2;
        // Scale is fixed on the first paint and kept across resizes. Example: width 800 and max
        // sphere 60 give midx 400 and scaleX 340; depth 3 halves it to 170.
        if (scaleX == 0) {
            scaleX = midx - getMaxSphereSize();
            scaleY = midy - getMaxSphereSize();

            if (depth > 1) {
                scaleX /= (depth - 1);
                scaleY /= (depth - 1);
            }
        }
        
        // no links found
        if (links.size() == 0){
            String text= "No relationships found.";
            int corr= midx - g.getFontMetrics().stringWidth(text)/2;
            g.drawString(text,corr,midy);
            return;
        }

        // First, paint root node
        g.drawString(tablename, midx, midy);
        // paintTree removes RECCOUNT from links and stores each circle's position, so the loop
        // below casts only LinkInfo values and starts each branch at its circle.
        paintTree(g, links, midx, midy, tablename);

        // next descend throught the tree
        Iterator itr = links.keySet().iterator();
        while (itr.hasNext()) {
            String colName = (String) itr.next();
            LinkInfo li = (LinkInfo) links.get(colName);
            // Only the level directly below the root is drawn; deeper tables are not scanned here.
            HashMap moreLinks = discoverLinks(li.linkElement.getLinkTable());
            // repeat the process
            paintTree(g, moreLinks, li.getStartx(), li.getStarty(), li.linkElement.getLinkTable());
        }
        
        // render common items
        if (mostUsedItems.size() > 0)
            paintBigTags(g);

    }

    /**
     * Paints The Possible vales of a Link
     */
    private void paintValues(Graphics g) {
        // GET THE VALUES FOR THE LINK
        String tablename = selectedObject.toString();

        LinkInfo li = (LinkInfo) BIGLINKMAP.get(tablename);
        HashMap values = li.getValues();
        Set keyset = values.keySet();

        // RENDER LEGENDS
        Iterator itr = keyset.iterator();
        int angleIncrements = 360 / keyset.size();
        int angle = 0;
        // With one value the step would be 360; 45 is used instead.
        if (keyset.size() == 1)
            angleIncrements = 45;

        // Locate biggest Item, it will be highlighed later
        int maxValue = 0;
        String biggestKey = null;
        while (itr.hasNext()) {
            String key = itr.next().toString();

            if ((key == null) || (values.get(key) == null))
                continue;

            int value = ((Integer) values.get(key)).intValue();
            if (value > maxValue) {
                maxValue = value;
                biggestKey = key;
            }
        }
        // Each link's most frequent value is added only once; these values feed the tag list drawn
        // by paintBigTags.
        if (biggestKey != null && !mostUsedItems.contains(biggestKey))
            mostUsedItems.add(biggestKey);

        keyset = values.keySet();
        itr = keyset.iterator();

        while (itr.hasNext()) {
            angle += angleIncrements;

            int localx = selectedShape.getX();
            int localy = selectedShape.getY();

            // get center x,y
            localy += selectedShape.getRadius() / 2;
            localx += selectedShape.getRadius() / 2;

            int srcX = localx;
            int srcY = localy;

            srcX = localx - (int) (Math.cos(Math.toRadians(angle)) * scaleX);
            if (angle < 180) {
                srcY = localy - (int) (Math.sin(Math.toRadians(angle)) * scaleY);
            } else {
                srcY = localy - (int) (Math.sin(Math.toRadians(angle)) * scaleY);
            }

            String legend = itr.next().toString();
            if ((legend == null) || (values.get(legend) == null))
                return;

            // highlight biggest value
            if (biggestKey.equals(legend)) {
                g.setColor(Color.BLUE);
            } else {
                g.setColor(Color.LIGHT_GRAY);
            }
            legend += "[" + ((Integer) values.get(legend)).intValue() + "]";
            int width = g.getFontMetrics().stringWidth(legend);
            // center the string horizontally on the end point
            width = srcX - (width / 2);
            g.drawString(legend, width, srcY + g.getFontMetrics().getHeight() / 2);
            g.setColor(Color.DARK_GRAY);
            g.drawLine(localx, localy, srcX, srcY);
        }
        // Cleared so values are drawn only when a later paintTree matches the selection again.
        selectedShape = null;
    }

    /**
     * Paints a Rooted Tree
     */
    private void paintTree(Graphics g, HashMap links, int localx, int localy, String tablename) {

        // An empty map means no links; a map from discoverLinks with entries always has RECCOUNT
        // plus at least one link.
        if (links.size() <= 1)
            return;

        // if we have reccount, extract it

        Integer recs = (Integer) links.get("RECCOUNT");
        int recCount = 0;
        if (recs != null) {
            recCount = recs.intValue();
            // This removes RECCOUNT from the caller's map, so later iteration over it sees only
            // LinkInfo entries.
            links.remove("RECCOUNT");
        }

        Set linkSet = links.keySet();

        int angleIncrements = 360 / linkSet.size();
        int angle = 0;
        if (linkSet.size() == 1)
            angleIncrements = 45;

        String columnName;
        Iterator keys = linkSet.iterator();
        while (keys.hasNext()) {
            columnName = (String) keys.next();
            LinkInfo li = (LinkInfo) links.get(columnName);


            // % of link volume
            float strength = (float) (li.getStrength()) / recCount;

            // Strength is the top value count over the record count. Example: 25 of 100 records
            // gives 0.25, a radius of 15 + 60 * 0.25 = 30, and three extra strokes for thickness.
            angle += angleIncrements;
            int srcX = localx;
            int srcY = localy;
            // radius increases proportionally to maximum allowable radius
            // if strength == 1, radius will be equal to maxradius
            int radius = minSphereSize + ((int) (getMaxSphereSize() * strength));

            VisualShape shape = null;
            srcX = localx - (int) (Math.cos(Math.toRadians(angle)) * scaleX);
            Color color = null;
            if (angle < 180) {
                srcY = localy - (int) (Math.sin(Math.toRadians(angle)) * scaleY) + radius; // put shape below line
            } else {
                srcY = localy - (int) (Math.sin(Math.toRadians(angle)) * scaleY) - radius; // put shape above line
            }
            
            // randomize objects 
            if (!selected) {
                color = randomizeColor();
            } else {
                color = selectedColor(columnName, selectedObject);
            }

            shape = new Circle(srcX - (radius / 2), srcY - (radius / 2), radius, color, columnName);
            shape.setLegend(li.linkElement.getLinkTable());
            if (selected){
                // Matches on column name and exact top-left corner, since the same column name can
                // appear under several tables.
                if (selectedObject.equals(columnName) && (shape.getX()==selectedX) &&  (shape.getY()==selectedY)){
                    selectedShape = shape;
                    shape.setShaded(true);
                }
            }
            else {
                // With no selection, every circle is shaded.
                shape.setShaded(true);
            }
            
            // track object position
            li.setStartx(srcX);
            li.setStarty(srcY);
            
            // Shape selected - draw line in light gray
            if (!selected) {
                g.setColor(Color.BLACK);
            } else {
                g.setColor(Color.LIGHT_GRAY);
            }

            g.drawLine(localx, localy, srcX, srcY);
            // line thickness follows link strength
            for (int i = 0; i < strength * 10; i++) {
                // Caps the extra strokes at eight, which is reached from strength 0.8 up.
                if (i > 7) {
                    break;
                }
                g.drawLine(localx + i, localy + i, srcX + i, srcY);
            }
            shapes.add(shape);
        }
        
        // if no user object or no mouse focus, forget about selections
        if ((selectedObject != null) && (selectedShape != null)) {
            // Values are drawn before the circles so the circles cover the line ends. The loop
            // after renders every shape collected since paint began, so earlier levels are drawn
            // again.
            paintValues(g);
        }
        // render shapes
        for (int i=0;i<shapes.size();i++){
            ((Circle)(shapes.get(i))).render(g);
        }
    }

    /**
     * Lays out mostUsedItems as wrapped 9-point tags using the inherited x, y, maxX and currMaxY.
     * It stops once y reaches the panel height and resets x and y so the next paint starts at the
     * origin.
     */
    private void paintBigTags(Graphics g) {
        g.setColor(Color.LIGHT_GRAY);

        // --update display layout vars --- 
        maxX = getWidth(); // important!!
        newLine(); // important!!
        // ---

        // populate the tag cloud
        Iterator keys = mostUsedItems.iterator();
        while (keys.hasNext()) {
            String key = (String) keys.next();

            g.setFont(getProportionalFont(9));
            int tempY = ((g.getFontMetrics().getHeight()));
            if (currMaxY < tempY) {
                currMaxY = tempY;
            }

            // Starts a new line first when the word plus padding would not fit.
            if ((g.getFontMetrics().stringWidth(key) + padX) >= (maxX - padX)) {
                newLine();
            }

            VisualShape shape = printString(key, g, true);
            shapes.add(shape);

            if (x >= maxX) {
                newLine();
            }

            if (y >= getHeight()) {
                break;
            }
        }	// end while still words to display

        // --update display layout vars --- 
        x = 0;
        y = 0;
    }


    /**
     * launches visual representation of current table to aid programmer
     * through  query wizard.
     */
    @Override
    protected void displayRecords(String key) {
                
        // set up parent frame
        XAppFrame frame = new XAppFrame();
        // create discreet components
        AbstractWidget widget=WidgetFactory.createWidget("XQueryPane",false);
     
        // create parameter list
        List list=new ArrayList();

        // dimension parameter
        WidgetParameter widgetParam= new WidgetParameter("DIMENSION","DIMENSION",(byte) 2);
        widgetParam.setValue(new Dimension(640,480));
        // add parameter
        list.add(widgetParam);

        // pass Form dispose directive
        widgetParam= new WidgetParameter("FORMDISPOSE","Dispose Form Parameter",(byte) 5);
        widgetParam.setValue(new Boolean(true));
        list.add(widgetParam);
        widgetParam= new WidgetParameter("PARENTFRAME","Frame to be disposed",(byte) 5);
        widgetParam.setValue(frame);
        list.add(widgetParam);

        // pass tablename
        widgetParam= new WidgetParameter("TABLENAME","Choose table to display records",(byte) 1);
        widgetParam.setValue(table.getTableName());
        list.add(widgetParam);

        // set parameters
        widget.setWidgetParameters(list);
        widget.render();
                
        // Every column of type 3, 6 or 9 gets the condition = key + "*" in OR mode, so a match in
        // any one column is enough.
        Query query=new Query(table.getTableName());
        // create superset query
        MetaData md = table.metaData;
        for (int i=0; i< md.getNumColumns(); i++){
            // process keyword type columns only
            if ((md.getElement(i).getType() == 3) ||
                (md.getElement(i).getType() == 6) ||
                (md.getElement(i).getType() == 9)){ // process text fields
                try {
                    query.addQueryParameter(md.getElement(i).getName(),key+"*",'=',md.getElement(i).getType(),Query.OR_MODE);
                } catch (BadMetadataException ex) {
                    // A column that fails is logged and skipped; the other columns stay in the
                    // query.
                    Logger.error(this,"error in query",ex);
                }
            }// end if
        }// end for
        
        ((XQueryPane)widget).setQuery(query);
                
        int fwidth=getWidth();
        int fheight=getHeight();
        Logger.debug(this,"acType="+widget.getName());
        // show form or widget
                
        if (widget!=null){
            // INIT FRAME
            frame.init(widget);
            Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();
            // set dimension and location
            frame.setBounds((screenSize.width-fwidth)/2,(screenSize.height-fheight)/2,fwidth,fheight);
            frame.setVisible(true);
        }
    }

    public int getMaxSphereSize() {
        return maxSphereSize;
    }

    public void setMaxSphereSize(int maxSphereSize) {
        this.maxSphereSize = maxSphereSize;
    }
}
