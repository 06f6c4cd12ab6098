/*
 * Shows the images stored in a table's records as a wrapping grid of thumbnails and reports which
 * one the user clicks. refresh reads every record, or only the results of the set Query, scales
 * each non-null image cell to a thumbnail and keys it by the record's primary-key value in
 * imageMap. paintImages lays those thumbnails out row by row, storing each row's bottom edge in
 * rowMap and each image's right edge in colMap; mouseClicked searches those two structures to find
 * the clicked key. While displayed, the panel observes its Table and rebuilds the thumbnails on
 * each notification, and it tells the ComponentNotifier about growth and clicks.
 */
package com.beltevex.lyteRAD.ui;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.DatabaseException;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.NULLOBJ;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.query.Query;
import com.beltevex.lyteRAD.utils.RecordsIterator;
import com.beltevex.lyteRAD.utils.Utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class RolodexImageViewer  extends JPanel implements MouseListener,Observer{

   /**
    * False while refresh rebuilds imageMap, so a resize event arriving mid-load does not start a
    * second rebuild.
    */
   private boolean imagePanelReady = false;
   
   private static Dimension defaultSize = new Dimension(600,300); 
   private Query query = null;
   
   
   /**
    * bgImg stays null when the theme names no image, and paintImages then skips tiling.
    */
   private String backgroundImage = Theme.backgroundImage;
   private Image bgImg = null;
   private ComponentListener componentListener; 
   
   private String tableName;
   
   /**
    * Maps a record's primary-key value to its scaled ImageIcon; the iteration order of this
    * HashMap decides the on-screen order.
    */
   private HashMap imageMap; 
   /**
    * colX and colY are a drawing cursor shared by the tiling and thumbnail loops in paintImages;
    * padX and padY are the gaps between thumbnails and between rows.
    */
   private int colX,colY,padX,padY;
   
   private ComponentNotifier component;
   
   /**
    * rowMap[i] holds the bottom y of row i as last painted, with -1 after the last filled row;
    * colMap.get(i) is that row's Vector of ImageKey in left-to-right order. paintImages writes
    * both and mouseClicked reads them.
    */
   private int rowMap[];
   private Vector colMap;
   
   
   /**
    * Compared by toString when painting, so a key with the same text as a map key is highlighted
    * even when it is a different object.
    */
   private Object clickedImageKey;//what key of the image was clicked on?
   /**
    * Preview mode reads Table.getDummyTable instead of a named table and never registers as an
    * observer.
    */
   public RolodexImageViewer(boolean preview,ComponentNotifier comp) {
       
       this.component = comp; 
       this.preview = preview;       
       initUI();
   }

   /**
    * Reads the table registered under tablename; preview is cleared before initUI, which checks
    * it.
    */
   public RolodexImageViewer(String tablename,ComponentNotifier comp) {
       
       this.component = comp;
       this.preview =false;
       this.tableName = tablename;       
       
       initUI();
   }

   /**
    * A null query makes refresh read every record of the table; otherwise only the query's results
    * are shown.
    */
   public void setQuery(Query q) {
       
       this.query = q;
       refresh();
       repaint();
   }

   public Query getQuery() {
       
    return query;
   }



   
   
   /**
    * The gaps and the default 80x60 thumbnail size must be set before the first refresh, which
    * scales images with them. refresh attaches the resize listener created at the end only when
    * the panel has no component listener yet.
    */
   private void initUI() {
       
       padX = 15;
       padY = 20;
       thumbWidth = 80;
       thumbHeight = 60;
       refresh();
       
       Table db = null;
       // Registering here and again in addNotify adds the panel only once, because
       // java.util.Observable ignores an observer it already holds.
       if( !preview ) {
           db = Table.getHandle(tableName);
           if( db != null )
               db.addObserver(this);
       }
       
       this.setPreferredSize(defaultSize);
       
        if(backgroundImage != null) {
            bgImg = Utils.getImageFromFile(Config.getResourcesPath() + File.separatorChar+ 
                                          "images" +File.separatorChar + backgroundImage,this);

        }
            
       componentListener = 
       new ComponentAdapter() {

           @Override
            public void componentResized(ComponentEvent evt) {
           
                formComponentResized(evt);
            }
        };
   }

    /**
     * Resizes that arrive before any load has finished are ignored.
     */
    private void formComponentResized(ComponentEvent evt) {
    
        if( imagePanelReady ) {
            refresh();
            repaint();
        }
    }

    /**
     * Rebuilds imageMap and resets the layout state but does not repaint, so setQuery and
     * setThumbnailSize repaint afterwards. A missing table returns early, leaving the old imageMap
     * and imagePanelReady false.
     */
    public void refresh() {
        
        imagePanelReady = false;
        colMap = new Vector();
        Table db = null;
        if( preview ) 
            db = Table.getDummyTable();
        else
            db = Table.getHandle(tableName);
        if( db == null ) 
            return;
        
        RecordsIterator iter = null;
        
        if( query == null ) 
            iter = db.getRecordsIterator();
        else {
            iter = query.execute().getResultsIterator();
        }
        
        String imageCol = Utils.getImageCol(db);
        if( imageCol.isEmpty() ) imageCol = null;
        imageMap = new HashMap();
        
        String pKey = db.metaData.getKeyColName();
        try {
        while( iter.hasNext() ) {
            
            Record rec = iter.next();
            // Only an ImageIcon, or a String file name resolved against the table's images root,
            // is turned into a thumbnail; null and NULLOBJ cells are skipped.
            Object image = rec.get(imageCol);
            if( image != null && !(image instanceof NULLOBJ) ) {
                ImageIcon imgIcon = null;
                if(image instanceof ImageIcon)
                    imgIcon = (ImageIcon)image;
                else if(image instanceof String)
                    imgIcon = Utils.loadIcon(Config.getImagesRoot(tableName) + image.toString(), this);
                // Portrait images get the two dimensions swapped: with the default 80x60, an image
                // taller than wide becomes 60 wide and 80 high instead of being squashed to 80x60.
                if( imgIcon.getIconHeight() > imgIcon.getIconWidth() )
                    image = new ImageIcon(imgIcon.getImage().getScaledInstance(thumbHeight, thumbWidth,Image.SCALE_FAST));
                else
                    image = new ImageIcon(imgIcon.getImage().getScaledInstance(thumbWidth, thumbHeight,Image.SCALE_FAST));
                
                Object key = rec.get(pKey);
                // A second record with the same key value replaces the earlier thumbnail.
                imageMap.put(key,image);
                Logger.debug(this,"ImageRolodex: "+key +", "+image);
            }
        }
        }catch(DatabaseException de) {
            // A database failure keeps the thumbnails loaded so far, and the panel is still marked
            // ready below.
            Logger.error(this,"Error initing ImageRolodex",de);
        }
        
        imagePanelReady = true;
        
        // Only added when none is registered, so repeated refreshes never stack listeners.
        if( getComponentListeners().length == 0 )
            addComponentListener(componentListener);
        
        // Sized to the image count, which is an upper bound on rows because every row holds at
        // least one image. -1 in slot 0 marks rows not laid out yet: mouseClicked then paints
        // first.
        if( imageMap.size() > 0 )
            rowMap = new int[imageMap.size()];
        else 
            rowMap = null;
        
        if( rowMap != null )
            rowMap[0] = -1;

    }
    
    /**
     * Always paints for real; the paintNow=false path of paintImages would only lay out.
     */
    public void paintComponent(Graphics g) {
        
        paintImages(g,true);
    }
    /**
     * Clears the clip area to white, tiles the background, then places thumbnails from (padX, 8)
     * and wraps when the next image would reach the panel width. At width 400 with 80-wide
     * thumbnails, images start at x 15, 110, 205 and 300; the fifth would end at 395+80 = 475 ≥
     * 400, so it wraps, and the next row starts at y 8+20+60 = 88.
     */
    private void paintImages(Graphics g,boolean paintNow) {
    
        Rectangle rect = null;
        if(g !=null)
            rect = g.getClipBounds();
        if( paintNow && rect != null ) {
            g.setColor(Color.WHITE);
            g.fillRect((int)rect.getMinX(), (int)rect.getMinY(),(int)rect.getMaxX(), (int)rect.getMaxY());

            if( bgImg != null ) {
                
                colX = 0;
                colY = 0;

                // Tiles from the origin until the clip's bottom is covered, starting a new tile
                // row once x passes the clip's right edge.
                while( colY < (int)rect.getMaxY() ) {
                    g.drawImage(bgImg,colX,colY,this);
                    colX += bgImg.getWidth(this);
                    if( colX > rect.getMaxX() ) {
                        colX = 0;
                        colY += bgImg.getHeight(this);
                    }
                    
                }
            }
            colX =padX;
            colY = 8;
            colMap = new Vector();
            int biggestImage = 0;
            
            // With no thumbnails, only a centred grey message is drawn, and rowMap keeps the state
            // refresh left.
            if( imageMap == null ||  imageMap.entrySet().size() == 0 ) {
                g.setColor(Color.GRAY);
                String noImagesText = "No images to display";
                g.drawString(noImagesText,(int)(colX + (rect.getWidth()/2.0 - g.getFontMetrics().stringWidth(noImagesText)/2)), colY+70);
                return;
            }
            
            
            
            
            
            Iterator itr = imageMap.entrySet().iterator();
            
            int i = 0;
            Vector imageKeys = new Vector();
            String clickedImageKeyStr = null;
            
            if( clickedImageKey != null )
                clickedImageKeyStr = clickedImageKey.toString();
            
            while(itr.hasNext() ) {
                Map.Entry entry = (Map.Entry)itr.next();
                ImageIcon image = (ImageIcon)entry.getValue();
                // The wrap test runs before the null check below and closes the current row: x
                // returns to padX, and y moves down by padY plus the tallest image of the finished
                // row.
                if( colX + image.getImage().getWidth(this) >=  getWidth()) {
                    colX =padX;
                    colY += padY;
                    
                    colY += biggestImage;
                    biggestImage = 0;
                    i++;
                    colMap.add(imageKeys);
                    imageKeys = new Vector();
                }
                if( image == null ) continue;
                
                // The clicked thumbnail gets a sunken 3D frame 6 pixels out and a theme-coloured
                // frame 5 pixels out.
                if( clickedImageKeyStr != null && 
                    entry.getKey().toString().equals(clickedImageKeyStr) ) {
                    
                    g.setColor(Color.DARK_GRAY);
                    if( paintNow ) {
                        g.draw3DRect(colX-6,colY-6,image.getImage().getWidth(this)+11,
                                    image.getImage().getHeight(this)+11,false);
                        g.setColor(Theme.layer1);
                        g.drawRect(colX-5,colY-5,image.getImage().getWidth(this)+10,
                                    image.getImage().getHeight(this)+10);
                        
                    }
                    
                }

                if( paintNow ) {
                    g.setColor(Color.GRAY);
                    // Two grey outlines offset by 1 and 2 pixels under the image give it a shadow
                    // edge.
                    g.drawRect(colX+1,colY+1,image.getImage().getWidth(this),image.getImage().getHeight(this));
                    g.setColor(Color.LIGHT_GRAY);
                    g.drawRect(colX+2,colY+2,image.getImage().getWidth(this),image.getImage().getHeight(this));
                    g.drawImage(image.getImage(),colX,colY,this);
                 
                }
                // The stored x is where the next thumbnail in the row starts. An image drawn at
                // 110 stores 110+15+80 = 205, so mouseClicked also assigns the gap after an image
                // to that image.
                colX +=padX;
                colX += image.getImage().getWidth(this);
                imageKeys.add( new ImageKey(colX,entry.getKey())) ;
                if( biggestImage < image.getImage().getHeight(this)  ) {
                    biggestImage = image.getImage().getHeight(this);
                    
                    // The bounds check matters because rowMap is sized to the image count, and i
                    // can exceed it.
                    if( i < rowMap.length)
                        rowMap[i] = colY + biggestImage;
                }
            }
            
        // The panel only grows, never shrinks: when the clip is wider or the content taller than
        // last recorded, the size is updated and RESIZE is sent.
        if( currwidth < (int)rect.getWidth() || currheight < (colY+biggestImage+padY) ) {

            currwidth = (int)rect.getWidth();
            currheight = colY+biggestImage+padY  ;
            
            setSize(new Dimension(currwidth,currheight));
            setPreferredSize(new Dimension(currwidth,currheight));
            component.notify(NotifyEvent.RESIZE,null);           


        }            
        // The last row is added after the loop, and a -1 after it marks the end for mouseClicked
        // when fewer rows than images were used.
        colMap.add(imageKeys);
        i++;
        if( rowMap != null && i < rowMap.length )
            rowMap[i] = -1;
        }
    }

    /**
     * One thumbnail's entry in a colMap row: its record key and the x where the following
     * thumbnail begins.
     */
    class ImageKey {
        
        public int colX;
        public Object key;
        
        public ImageKey(int colx,Object ky) {
            
            this.colX = colx;
            this.key = ky;
        }
    }
    

    /**
     * Null until a thumbnail is clicked; refresh does not clear it.
     */
    public Object getImageKey() {
        
        return clickedImageKey;
    }

    public void mouseReleased(MouseEvent me) {
        
    }

    public void mousePressed(MouseEvent me) {
        
    }

    public void mouseExited(MouseEvent me) {
        
    }

    public void mouseEntered(MouseEvent me) {
        
    }

    /**
     * If no paint has filled rowMap yet, it paints the rows first with paintImmediately. It then
     * takes the first row whose bottom is at or below the click, and in it the first ImageKey
     * whose x lies right of the click. With rows ending at 88 and 168, a click at y 100 skips row
     * 0 and picks row 1. A click right of a row's last image or below all rows matches nothing and
     * keeps the previous selection.
     */
    public void mouseClicked(MouseEvent me) {
        
       Point pt = me.getPoint();
       int i=0;
       int foundY = -1;
       
       boolean found = false;
       if( rowMap == null )
           return;
       if( rowMap[0] == -1 )
           paintImmediately(getVisibleRect());
       while( i < rowMap.length && rowMap[i] != -1) {
        
           if( pt.y > rowMap[i] ) {
            
               i++;
               continue;
           }
           foundY = i;
           found  = false;
           Vector imageKeys =(Vector)colMap.get(foundY);
           for(int j=0; !found && j < imageKeys.size();j++) {
            
               ImageKey imagekey = (ImageKey)imageKeys.get(j);
               if( pt.x < imagekey.colX ) {
                   found = true;
                   clickedImageKey = ((ImageKey)imageKeys.get(j)).key;
               }
           }                
           break;
       }
       
       if( found && foundY >=0 )  {
           
           this.repaint();
           component.notify(NotifyEvent.IMAGECLICKED, null);
           
       }
    }

    /**
     * Height is a quarter of the width, truncated by integer division, times 2.75: both 80 and 81
     * give 20 × 2.75 = 55.
     */
    public void setThumbnailSize(int width) {
        
        this.thumbWidth = width;
        this.thumbHeight = (int)((width/4) * 2.75);
        this.refresh();
        this.repaint();
    }
    
    /**
     * Zero until paintImages first lays out at least one image.
     */
    public int getCurrHeight() {
        return currheight;
    }

    public int getCurrWidth() {
        return currwidth;
    }

    /**
     * Called by the observed Table; it rebuilds the thumbnails but does not call repaint.
     */
    public void update(Observable o, Object arg) {
       
        Logger.debug(this,"Got a Observable evt");
        this.refresh();
    }

    @Override
    public void addNotify() {
        super.addNotify();
        if( !preview ) {
            Table db = Table.getHandle(tableName);
            if( db != null ) {
                db.addObserver(this);
                refresh();
            }
        }
    }

    @Override
    public void removeNotify() {
        if( !preview ) {
            Table db = Table.getHandle(tableName);
            if( db != null )
                db.deleteObserver(this);
        }
        super.removeNotify();
    }
      
    private boolean first=false;
    /**
     * Largest size the panel has grown to; paintImages grows the panel only past these values.
     */
    private int currwidth,currheight;
    private int thumbHeight,thumbWidth;
    private boolean preview = false;    
    
}
