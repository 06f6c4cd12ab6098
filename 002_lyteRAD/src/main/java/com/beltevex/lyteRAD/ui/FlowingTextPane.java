/*
 * Paged Swing panel that draws each record of a Table as flowing text from one chosen column,
 * followed by a small right-aligned line of the other column values and a gray rule. Each paint
 * walks the records from the start index of the current page, draws until the text passes the
 * bottom bound, and records where the next page begins so nextPage and prevPage can move between
 * pages already reached. Every drawn record leaves a hit box in shapes. A click picks a box, the
 * picked record is painted white, and the popup's Edit Record item opens an edit form for it.
 */
package com.beltevex.lyteRAD.ui;

import com.beltevex.lyteRAD.DatabaseException;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.pro.visualizers.Box;
import com.beltevex.lyteRAD.pro.visualizers.VisualShape;
import com.beltevex.lyteRAD.ui.application.XAppFrame;
import com.beltevex.lyteRAD.ui.widgets.AbstractWidget;
import com.beltevex.lyteRAD.ui.widgets.WidgetFactory;
import com.beltevex.lyteRAD.ui.widgets.WidgetParameter;
import com.beltevex.lyteRAD.utils.RecordsIterator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class FlowingTextPane extends JPanel implements MouseListener{
    /**
     * Column whose text flows in the body; every other column goes to the footer line.
     */
    String largeColumn=null;
    /**
     * Set by printString once y reaches maxY; paint stops on it and then clears it.
     */
    boolean outOfBounds=false;
    boolean lastRecordIncomplete=false;
    /**
     * Record index at which each page starts; entry 0 is 0, and later entries are appended only
     * while painting the last known page.
     */
    private ArrayList pageStarts;
    /**
     * Index into pageStarts for the page on screen.
     */
    int pagePtr=0;
    private boolean more; //page full?
    private int fontSize=12 ;
    private String defaultFont="Arial";
    /**
     * Hit boxes of the records drawn by the latest paint, in drawing order.
     */
    ArrayList shapes;
    Table table;
    String pkey;
    boolean selected;
    /**
     * Primary-key value of the clicked record, or null when nothing is picked.
     */
    Object selectedKey=null;
    VisualShape selectedShape=null;
    private JPopupMenu popup;
    private static Font smallFont= new Font("Arial",Font.BOLD,10);
    private static Font largeFont= new Font("Arial",Font.BOLD,18);
    /**
     * Shared by all instances; the static block adds a render-quality hint to it.
     */
    private static RenderingHints renderHints=new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
   /** Creates new form FlowingTextPane */
    public FlowingTextPane(Table t,String largeColumn) {
        this.setBackground(Theme.background);
        popup=new JPopupMenu();
        popup.setBackground(Theme.background);
        // The single menu item routes its action to editButtonActionPerformed.
        ActionListener menuListener = new ActionListener() {
	      public void actionPerformed(ActionEvent event) {
			editButtonActionPerformed(event);
	      }
	};
        JMenuItem  item;
        popup.add(item=new JMenuItem("Edit Record"));
        item.setBackground(Theme.layer1);
        item.setBorder(BorderFactory.createEtchedBorder());
        item.addActionListener(menuListener);
        popup.setLabel("Edit Record");
        addMouseListener(this);
        // Table binding and page state come from reinit, so construction and later rebinding share
        // one path.
        reinit(t,largeColumn);
    }
    /**
     * Binds a table and resets paging to one page starting at record 0; shapes is cleared so stale
     * hit boxes cannot be clicked.
     */
    public void reinit(Table t,String largeColumn){
        this.table=t;
        pkey=t.metaData.getKeyColName();
        shapes=new ArrayList();
        this.largeColumn=largeColumn;
        pageStarts = new ArrayList();
        this.pageStarts.add(new Integer(0));
        pagePtr = 0;
    }
    public void refresh(){
        // Old boxes are dropped; the repaint rebuilds them for the current page.
        shapes=new ArrayList();
        repaint();
    }
    @Override
    public void paint(Graphics g) {
        super.paint(g);
        Graphics2D g2d = (Graphics2D)g;g2d.setRenderingHints(renderHints);
        more=false;
        shapes=new ArrayList();
        // First record index of this page, e.g. 0 for the first page, then whatever recCount had
        // reached when the previous page overflowed.
        int startRec=((Integer)pageStarts.get(pagePtr)).intValue();
        this.x = marginX;
        g.setFont(new Font(defaultFont,Font.BOLD,fontSize));
        // The first baseline sits one font height down so the top line is not clipped.
        this.y = g.getFontMetrics().getHeight();
        int recCount=0;
        RecordsIterator recItr=table.getRecordsIterator();
        // An empty table gets a centered gray notice and leaves paging untouched.
        if(!recItr.hasNext()){
              Rectangle rect=g.getClipBounds();
              Color currColor=g.getColor();
              g.setColor(Color.GRAY);
              String noDataText="No data to display";
              g.setFont(largeFont);
              g.drawString(noDataText,(int)(rect.getWidth()/2)-g.getFontMetrics().stringWidth(noDataText)/2,padY+100);
              g.setColor(currColor);
              return;
        }
        while(recItr.hasNext() && !this.outOfBounds){
            Record rec=recItr.next();
            // The iterator starts at the first record, so records before the page start are
            // skipped by counting.
            if(recCount<startRec ) {recCount++;continue; } //get to the records on this page
            renderRecord(rec,g);
            // A record cut off by the page end starts the next page instead.
            if(this.outOfBounds && recCount>startRec) {more=true; break;}
            // When the overflow hits the page's first record the loop does not break: that record
            // is kept, cut short and counted, so the next page moves past it instead of starting
            // on it again.
            drawSeparator(rec,g);
            recCount++;
        }
        //remember start of rec where page overflowed
        if(more || recItr.hasNext()){
            // Pages remain when a record overflowed or when unread records are left.
            more=true;
            if(lastRecordIncomplete){
            }
            // Appending only from the last known page keeps revisits from adding duplicates; e.g.
            // pageStarts [0] and a break on record 5 gives [0, 5].
            if(pagePtr==this.pageStarts.size()-1)
                pageStarts.add(new Integer(recCount));
        }
        recItr=null;
        // Cleared for the next paint, since printString only ever sets it.
        outOfBounds=false;

    }
    
    /**
     * Font family for the next paint; no repaint is requested here.
     */
    public void setFont(String font){
        this.defaultFont=font;
    }

    /**
     * Draws a record's footer and rule, then moves y down to where the next record's first line
     * goes.
     */
    private void drawSeparator(Record rec,Graphics g){
        StringBuffer separator=new StringBuffer();
        // Values of the non-large columns joined by three spaces; when column 0 is the large one
        // the text starts with those spaces.
        for(int i=0;i<table.metaData.getNumColumns();i++) {
            try{
                String column=table.metaData.getElement(i).getName();
                if(column.equals(this.largeColumn))continue;
                if(i>0) separator.append("   ");
                separator.append(rec.get(column));
            }catch(DatabaseException ex){
                Logger.getLogger(FlowingTextPane.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        String text=separator.toString();
        Font savedFont=g.getFont();
        g.setFont(smallFont);
        // Right-aligns the footer so it ends marginX left of maxX.
        int footerX=this.maxX-this.marginX-g.getFontMetrics().stringWidth(text);
        g.drawString(text,footerX,y);
        x+=g.getFontMetrics().stringWidth(text)+padX;
        // x restarts at the left margin for the rule and the next record.
        x=marginX;
        Color currColor=g.getColor();
        g.setColor(Color.LIGHT_GRAY);
        g.fillRect(x,separatorThickness+y,maxX-x-marginX,separatorThickness);
        g.setColor(currColor);
        // With thickness 3 and padY 20, y moves down 26 pixels.
        this.y+=separatorThickness+separatorThickness+this.padY;
        g.setFont(savedFont);
    }

    /**
     * Draws one record's large-column text, wrapped into fixed-width chunks, and adds a Box over
     * its lines to shapes. A failed column read is logged and the record gets no box.
     */
    private void renderRecord(Record rec, Graphics g){
        try {
            if (this.x >= maxX)
                this.newLine();//new line
            int boxEndY=this.y;
            // The selected record, matched by key, is drawn in white and all others in black.
            if(rec.get(this.pkey).equals(this.selectedKey))
                g.setColor(Color.WHITE);
            else g.setColor(Color.BLACK);
            
            String smallChunk,largetxt = (String) rec.get(largeColumn);;
            // Characters per line are estimated from the width of a lowercase a; with maxX 210 and
            // a 7-pixel a, a line holds 30 characters.
            int maxcols = this.maxX / g.getFontMetrics().charWidth(97);
            if (largetxt.length() > maxcols) {
                //need to chunk text
                while(largetxt != null && largetxt.length() > 0 && !this.outOfBounds){
                    smallChunk = null;
                    if(largetxt.length() > maxcols){
                        smallChunk = largetxt.substring(0, maxcols);
                        largetxt = largetxt.substring(maxcols);
                    }else{
                        smallChunk = largetxt;
                        largetxt = null;
                    }
                    printString(smallChunk, g);
                    newLine();
                }
                    // Text left over means the record was cut at the page end.
                    if(largetxt!=null) this.lastRecordIncomplete=true;
            } else {
                // Short text stays on the current line: x moves past it but y does not.
                printString(largetxt, g);
            }
            // The box gets the y reached after the text and boxEndY, the y before it, so it spans
            // the lines this record used.
            Box box=new Box(marginX,y,rec.get(pkey));
            box.setBounds(this.maxX-this.marginX,boxEndY);
            this.shapes.add(box);
        } catch (DatabaseException ex) {
            com.beltevex.lyteRAD.Logger.error(this,"error rendering text",ex);
        }
        
    }
    
    private void initComponents() {
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 300, Short.MAX_VALUE)
        );
    }

    /**
     * Frames the text to a fixed column width and advances x by that width plus 4, whatever the
     * text's own width.
     */
    protected void printBoxedString(String text, int colWidth, Graphics g){
        g.drawRect(x,y-padY+6,colWidth+4, padY-4);
        g.drawString(text, x+1, y);      
        x+=colWidth+4;
       
    }

    /**
     * Draws at the current position unless y has reached maxY; then nothing is drawn and
     * outOfBounds is raised for the callers. After drawing, x moves past the text plus padX.
     */
    protected void printString(String text, Graphics g){
        boolean status=true;
        if(this.y>=this.maxY) {this.outOfBounds=true; return;}
        g.drawString(text, x, y);
        x+=g.getFontMetrics().stringWidth(text)+this.padX;
    }
    
    /**
     * Carriage return: x back to the margin, y down one padY line.
     */
    protected void newLine(){
        x = this.marginX;
        y += padY;
    }

    /**
     * Drawing bounds come only from this overload; until it is called they stay 210 by 200.
     */
    public void setSize(Dimension d){
        this.maxX=(int)d.getWidth();
        this.maxY=(int)d.getHeight();
        super.setSize(d);
    }

    /**
     * Moves only to pages whose start an earlier paint recorded.
     */
    public void nextPage(){
        if(pagePtr<pageStarts.size()-1){
            pagePtr++;
            repaint();
        }
    }

    public void prevPage() {
        if(pagePtr>0){
            pagePtr--;
            repaint();
        }
    }

    /**
     * Font size stays within 6 to 24; the change shows on the next paint, since no repaint is
     * requested.
     */
    public void enlarge() {
        if(fontSize<24)
            fontSize++;
    }
    
    public void shrink() {
        if(fontSize>6)
            fontSize--;
    }

    /**
     * Opens an XAddRowPane widget for the selected record in a new frame, passing the table name,
     * the record, a dispose flag and the frame itself as widget parameters.
     */
    private void editButtonActionPerformed(java.awt.event.ActionEvent evt) {
        if(this.selectedKey==null){
            JOptionPane.showMessageDialog(this,"Select some text before editing.");
            return;
        }
        Record rec=table.getRecord(selectedKey.toString());
        com.beltevex.lyteRAD.Logger.debug(this,"Edit Record no."+rec);
        XAppFrame frame=null;
        AbstractWidget widget = WidgetFactory.createWidget("XAddRowPane", false);
        WidgetParameter widgetParam = new WidgetParameter("TABLENAME", "Choose table to add records", (byte) 1);
        widgetParam.setValue(table.getTableName());
        ArrayList list = new ArrayList();
        list.add(widgetParam);
        widgetParam = new WidgetParameter("RECORD", "Record Parameter", (byte) 5);
        widgetParam.setValue(rec);
        list.add(widgetParam);
        widgetParam = new WidgetParameter("FORMDISPOSE", "Dispose Form Parameter", (byte) 5);
        widgetParam.setValue(new Boolean(true));
        list.add(widgetParam);
        com.beltevex.lyteRAD.Logger.debug(this,  "acType=" + widget.getName());
        frame = new XAppFrame();
        widgetParam = new WidgetParameter("PARENTFRAME", "Frame to be disposed", (byte) 5);
        widgetParam.setValue(frame);
        list.add(widgetParam);
        widget.setWidgetParameters(list);
        if(widget != null){
            widget.render();
            frame.init(widget);
            frame.setSize(700, 480);
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            // Centers the frame: on a 1920 by 1080 screen a 700 by 480 frame lands at 610, 300.
            frame.setBounds((screenSize.width - frame.getWidth()) / 2, (screenSize.height - frame.getHeight()) / 2, frame.getWidth(), frame.getHeight());//center
            frame.setVisible(true);
        }
    }

    /**
     * Clears the selection, then scans boxes from last drawn to first and stops at the first one
     * that contains the click; the repaint shows that record in white.
     */
    public void mouseClicked(MouseEvent e) {
        selected=false;
        selectedKey=null;
        selectedShape=null;
        int counter=shapes.size();
        while(!selected && counter>0){
            counter--;
            VisualShape shape=(VisualShape)shapes.get(counter);
            if(shape.contains(e.getX(),e.getY())){
                selectedKey=shape.getKey(); selected=true;shape.setSelected(true);
                this.selectedShape=shape;
            }
        }
        repaint();
    }

    /**
     * The popup trigger comes on press on some platforms and on release on others, so both
     * handlers check it.
     */
    public void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger()) {
            Point pt=getMousePosition();
            popup.show(this, pt.x, pt.y);
         }
    }

    public void mouseReleased(MouseEvent e) {
       if (e.isPopupTrigger()) {
        Point pt=getMousePosition();
        popup.show(this, pt.x, pt.y);
        }
     }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }
    /**
     * Layout geometry in pixels; maxX and maxY are replaced by setSize(Dimension).
     */
    int marginX=15,marginY=10, x=0,y=0,padX=20,padY=20,maxX=210,maxY=200,separatorThickness=3;

    static {
        // Runs once at class load, adding the quality hint to the shared renderHints.
        renderHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
    }
}
