/*
 * Shows the images stored in a table's image column as a grid of thumbnails, lets a click select
 * one, and reports selections and size changes to a ComponentNotifier. refresh reads every record,
 * or a query's results, scales each image to a thumbnail and keeps it in imageMap by primary key.
 * paintImages lays those out left to right, wrapping at the panel width, and records each row's
 * bottom edge in rowMap and each image's right boundary in colMap. mouseClicked reads both maps,
 * so clicks can only hit after a paint has filled them. Outside preview mode the panel observes
 * its table and reloads when notified.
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

/**
 * Only mouseClicked has behaviour; the other four MouseListener handlers are empty.
 */
public class RolodexImageViewer extends JPanel implements MouseListener, Observer {
    
	/**
	 * Stays false while refresh rebuilds imageMap, and resize events are ignored until it turns
	 * true.
	 */
	private boolean imagePanelReady = false;
    private static Dimension defaultSize = new Dimension(600, 300);
    /**
     * When null, refresh shows every record in the table; otherwise it shows only the query's
     * results.
     */
    private Query query = null;
    private String backgroundImage = Theme.backgroundImage;
    private Image bgImg = null;
    private ComponentListener componentListener;
    private String tableName;
    /**
     * Holds one thumbnail per primary-key value, so a later record with the same key replaces an
     * earlier one. Layout follows HashMap iteration order, not record order.
     */
    private HashMap imageMap;
    private int colX;
    private int colY;
    private int padX;
    private int padY;
    private ComponentNotifier component;
	/**
	 * Holds the bottom y of each laid-out row by row index, with -1 marking the end, and has one
	 * slot per loaded image.
	 */
	private int[] rowMap;
	/**
	 * Holds, for each row, a Vector of ImageKey in left-to-right order, indexed the same way as
	 * rowMap.
	 */
	private Vector colMap;

	/**
	 * Holds the key of the last clicked image; paintImages frames the thumbnail whose key has the
	 * same string form.
	 */
	private Object clickedImageKey;

	
	/**
	 *
	 * @param preview
	 * @param comp
	 */
	public RolodexImageViewer(boolean preview, ComponentNotifier comp) {
		this.component = comp;
		// preview must be set before initUI, because refresh reads it to choose the dummy table.
		this.preview = preview;
		initUI();
	}
	
	/**
	 * 
	 * @param tablename
	 * @param comp
	 */
	public RolodexImageViewer(String tablename, ComponentNotifier comp) {
		this.component = comp;
		this.preview = false;
		// tableName must be set before initUI, which looks up the table handle by it.
		tableName = tablename;
		initUI();
	}
	

	/**
	 * Replaces the record source and reloads at once; passing null goes back to showing all
	 * records.
	 */
	public void setQuery(Query q) {
		query = q;
		refresh();
		repaint() ;
	}

	public Query getQuery() {
		return query;
	}

    private void initUI() {      
    	padX = 15;
    	padY = 20;
    	thumbWidth = 80;
    	thumbHeight = 60;
    	
	    // componentListener does not exist yet, so refresh cannot attach it here; the check at the
	    // end of initUI does.
	    refresh();
	    
	    Table db = null;
	    if (! preview) {
	    	db = Table.getHandle(tableName);
	    	if (db != null)
	    		db.addObserver(this);
	    }
	    
		setPreferredSize(defaultSize);
	    
	    if (backgroundImage != null) {
		    bgImg = Utils.getImageFromFile(Config.getResourcesPath() + File.separatorChar +
		    		"images" +File.separatorChar + backgroundImage, this);
	    }
	    
	    componentListener = new ComponentAdapter() {
	    	@Override
	    	public void componentResized(ComponentEvent evt) {
	    		 formComponentResized(evt);
	    	}
	    };
	    // This is skipped when refresh returned early because no table handle was found;
	    // addNotify's later refresh can attach the listener then.
	    if (imagePanelReady && this.getComponentListeners().length == 0)
	    	addComponentListener(componentListener);
	    
	    
    }

	private void formComponentResized(ComponentEvent evt) {
		//only reload once the images have been loaded
		if (imagePanelReady) {
			refresh();
    		repaint();
		}
	}


    /**
     * Loads the images into memory for subsequent painting.
     */
	public void refresh() {
		// Cleared first, so resize events during loading are ignored; the early return below
		// leaves it false.
		imagePanelReady = false;
		colMap = new Vector();
		
		/*
		 * Populate the image cache.
		 */
		Table db = null;
		if (preview)
			db = Table.getDummyTable();
		else
			db = Table.getHandle(tableName);

		if (db == null)
			return;
		
		RecordsIterator iter = null;
		
		if (query == null)
			iter = db.getRecordsIterator();
		else
			iter = query.execute().getResultsIterator();
		
		String imageCol = Utils.getImageCol(db);
		
		if (imageCol.isEmpty())
			imageCol = null;

		imageMap = new HashMap();
		
		/*
		 * Cycle thru records to load images.
		 */
		String pKey = db.metaData.getKeyColName();
		try {
			while (iter.hasNext()) {
				Record rec = iter.next();
				Object image = rec.get(imageCol);
				if (image != null && ! (image instanceof NULLOBJ)) {
					ImageIcon imgIcon = (ImageIcon)image;
					// Portrait images get the dimensions swapped, so with the defaults a tall
					// image becomes 60 wide by 80 high and a wide one 80 by 60. The original
					// aspect ratio is not kept.
					if (imgIcon.getIconHeight() > imgIcon.getIconWidth()) {
						image = new ImageIcon(imgIcon.getImage().getScaledInstance(thumbHeight, thumbWidth, Image.SCALE_FAST));
					} else {
						image = new ImageIcon(imgIcon.getImage().getScaledInstance(thumbWidth, thumbHeight, Image.SCALE_FAST));
					}
					Object key = rec.get(pKey);
					imageMap.put(key, image);
					Logger.debug(this, "ImageRolodex: "+key + ", " + image);
				}
			}
		} catch (DatabaseException de) {
			// A database error stops reading, but the images loaded so far are still shown because
			// the panel is marked ready afterwards.
			Logger.error(this,"Error initing ImageRolodex",de);
		}
		imagePanelReady = true;
		
		//add a listener to the panel - user might want to resize now that image sizes are set
		if (componentListener != null && this.getComponentListeners().length == 0)
			addComponentListener(componentListener);
		
		if (imageMap.size() > 0) {
			rowMap = new int[imageMap.size()];
			// The -1 in the first slot makes clicks find nothing until paintImages writes the row
			// bottoms.
			rowMap[0] = -1;
		} else {
			rowMap = null;
		}
		
		
	}

    @Override
    public void paintComponent(Graphics g) {
    	paintImages(g, true);
    }
    
    /**
     * Paints the background and lays out the image thumbnails in rows.
     * @param g
     * @param paintNow Boolean flag to cause use of graphics to actually be painted on panel.
     */
    private void paintImages(Graphics g, boolean paintNow) {
    	Rectangle rect = null;
    	if (g != null)
    		rect = g.getClipBounds();

    	// paintComponent always passes true, so the whole body runs on every paint that has a
    	// clip.
    	if (paintNow && rect != null) {
			g.setColor(java.awt.Color.WHITE);
			g.fillRect((int)rect.getMinX(), (int)rect.getMinY(),(int)rect.getMaxX(), (int)rect.getMaxY());	
			
		    if (bgImg != null) {
		    	colX = (int)0;
		    	colY = (int)0;
		    	// Tiles the background from the top-left, moving right by its width and wrapping
		    	// down by its height once past the clip's right edge, until it passes the clip's
		    	// bottom.
		    	while (colY < (int)rect.getMaxY()){
		    		g.drawImage(bgImg, colX, colY, this);
		    		
		    		colX += bgImg.getWidth(this);
		    		if (colX > rect.getMaxX()) {
		    			colX = (int)0;
		    			colY += bgImg.getHeight(this);
		    		}
		    		
		    	}
		    }    		
			colX = padX;
			colY = 8;
			int biggestImage = 0;
			if (imageMap == null || imageMap.entrySet().size() == 0) {
				g.setColor(java.awt.Color.GRAY);
				String msg = "No images to display";
				// Centres the message in the clip: a 400-pixel clip and a 120-pixel string give x
				// = 15 + 200 - 60 = 155, at y = 78.
				g.drawString(msg, (int)(colX + (rect.getWidth()/2.0 -
						(g.getFontMetrics().stringWidth(msg)/2))), colY +70);
			} else {

				colMap = new Vector();
				Iterator itr = imageMap.entrySet().iterator();
				int i = 0;
				Vector imageKeys = new Vector();
				
				String clickedImageKeyStr = null;
				if (clickedImageKey != null)
					clickedImageKeyStr = clickedImageKey.toString();
				
				while (itr.hasNext()) {
					Map.Entry entry = (Map.Entry) itr.next();

					ImageIcon image = (ImageIcon) entry.getValue();

					//start a new row, moving down by the height of the biggest image
					if (colX + image.getImage().getWidth(this) >= getWidth() ) {
						colX = padX;
						colY += padY;
						colY +=biggestImage;
						biggestImage = 0;
						i++;
						//Record the x-coords for the images in this row to map the click
						colMap.add(imageKeys);
						imageKeys = new Vector();
					}

					if (image == null)
						continue;
					
					//draw a selector box around clicked image
					if (clickedImageKeyStr != null && entry.getKey().toString().equals(clickedImageKeyStr)) {
						g.setColor(java.awt.Color.DARK_GRAY);
						if (paintNow) {
							g.draw3DRect(colX-6, colY-6, image.getImage().getWidth(this)+11,
									image.getImage().getHeight(this)+11, false);
							g.setColor(Theme.layer1);
							g.drawRect(colX-5, colY-5, image.getImage().getWidth(this)+10,
								image.getImage().getHeight(this)+10);
						}
					}
					
					if (paintNow) {
						g.setColor(java.awt.Color.GRAY);
						g.drawRect(colX + 1, colY + 1, image.getImage().getWidth(this), image.getImage().getHeight(this));
						g.setColor(java.awt.Color.LIGHT_GRAY);
						g.drawRect(colX + 2, colY + 2, image.getImage().getWidth(this), image.getImage().getHeight(this));
						g.drawImage(image.getImage(), colX, colY, this);
					}
					// Moves colX past the image and one gap, so an image drawn at 15 with width 80
					// leaves colX at 110.
					colX += padX;
					colX += image.getImage().getWidth(this);
					
		            //Record the x-coords for the images in this row to map the click
					imageKeys.add(new ImageKey(colX,entry.getKey()));

					// rowMap[i] tracks the bottom of the tallest image so far in row i; row 0 at y
					// 8 with a 60-high image gives 68.
					if (biggestImage < image.getImage().getHeight(this)) {
						biggestImage = image.getImage().getHeight(this);
						if (i < rowMap.length)
							rowMap[i] = colY+biggestImage;
					}

				}
				// The panel only grows: its width follows the clip when the clip is wider, and its
				// height becomes the last row's bottom plus padY. The RESIZE notice lets the
				// parent lay the panel out again.
				if (currwidth < (int)rect.getWidth() || currheight < colY+biggestImage+padY) {
		            currwidth = (int)rect.getWidth();
		            currheight = colY+biggestImage+padY;
		            setSize(new java.awt.Dimension(currwidth, currheight));
					setPreferredSize(new java.awt.Dimension(currwidth, currheight));
		            component.notify(NotifyEvent.RESIZE,null);
		        }
				// Stores the last row after the loop, then writes a -1 terminator after it when
				// rowMap has room, so mouseClicked stops scanning there.
				colMap.add(imageKeys);
				i++;
				if (rowMap != null && i < rowMap.length)
					rowMap[i] = -1;
			}
    	}
    }
    
    /**
     * Pairs the exclusive right boundary of an image's click area within its row with that image's
     * primary key.
     */
    class ImageKey {
    	public int colX;
    	public Object key;
    	
    	public ImageKey(int x, Object k) {
    		colX = x;
    		key = k;
    	}
    }
    
    /**
     * Get the key for the image the user clicked (if any)
     * @return the key of the clicked image, or null
     */
    public Object getImageKey() {
    	// Stays set after a refresh even if that key is no longer loaded.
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
     * Responsible for checking if user clicked on an image.  The x-vals recorded for each row's
     * images serve as "columns" and the bottom y-vals of the rolodex rows as "rows".
     * That allows us to determine which image was clicked on.
     */
    public void mouseClicked(MouseEvent me) {
    	java.awt.Point pt = me.getPoint();
    	int i = 0;
    	int foundY = -1;
    	boolean found = false;
    	//no images loaded
    	if (rowMap == null)
    		return;
    	// Takes the first row whose bottom is at or below the click, then the first image in that
    	// row whose boundary lies to its right. With rows ending at 68 and 148 and boundaries 110,
    	// 205 and 300, a click at (120, 100) picks the second image of row 1. Only that row is
    	// checked, so a click past its last image selects nothing.
    	while (i < rowMap.length && rowMap[i] != -1) {
    		if (pt.y <= rowMap[i]) {
    			foundY = i;
    			found = false;
    			Vector imageKeys = (Vector)colMap.get(foundY);
    			int j = 0;
    			while (!found && j < imageKeys.size()) {
        			ImageKey imagekey = (ImageKey)imageKeys.get(j);
    				if (pt.x < imagekey.colX) {
    					found = true;
    					clickedImageKey = ((ImageKey)imageKeys.get(j)).key;
    				}
    				j++;
    			}
    			break;
    		}
    		i++;
    	}

    	if (found && foundY >= 0) {
			// Repaints to move the selector frame before telling the listener, which can then read
			// getImageKey.
			repaint();
    		component.notify(NotifyEvent.IMAGECLICKED, null);
    	}
    		
	}


	public void setThumbnailSize(int width) {
		thumbWidth = width;
		// Integer division happens first: width 80 gives 80/4 = 20, times 2.75 = 55; width 30
		// gives 7 * 2.75 = 19.25, which truncates to 19.
		thumbHeight = (int)(width / 4 * 2.75);
		
	   	refresh();
    	repaint();
	}

	/**
	 * currwidth and currheight hold the largest size paintImages has set, and are zero before the
	 * first paint with images.
	 */
	public int getCurrHeight() {
		return currheight;
	}
	
	public int getCurrWidth() {
		return currwidth;
	}


	/**
	 * Runs when the observed table notifies its observers, and reloads the images without calling
	 * repaint itself.
	 */
	public void update(Observable o, Object arg) {
	    Logger.debug(this,"Got a Observable evt");
		refresh();
	}

	@Override
	public void addNotify() {
		super.addNotify();
		// Registers with the table again and reloads each time the panel is added to a container,
		// pairing with removeNotify.
		if (! preview) {
			Table db = Table.getHandle(tableName);
			if (db != null) {
				db.addObserver(this);
				refresh();
			}
		}
	}

	@Override
	public void removeNotify() {
		// Stops observing before detaching, so a removed panel is no longer reloaded on table
		// changes.
		if (! preview) {
			Table db = Table.getHandle(tableName);
			if (db != null)
				db.deleteObserver(this);
		}
		super.removeNotify();
	}

	private boolean first = false;
	private int currwidth;
	private int currheight;
	private int thumbHeight;
	private int thumbWidth;
	/**
	 * Each constructor sets this before initUI runs.
	 */
	private boolean preview = false;
}
