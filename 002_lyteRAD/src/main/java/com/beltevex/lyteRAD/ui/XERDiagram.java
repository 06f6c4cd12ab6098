/*
 * Draws an entity-relationship diagram on a Swing panel, starting from one table and following its
 * foreign-key columns to the tables they point to. paint resets a drawing cursor (x, y) and calls
 * processTable for the root table. processTable builds a name/type grid, queues a LinkShape for
 * each foreign-key column, and passes the grid to printTable, which draws boxed cells and moves
 * the cursor. Each TableShape keeps the position it got on its first paint, so later paints reuse
 * it. Moving the mouse highlights the shape under the pointer, and dragging moves that shape, so
 * the cursor fields and both shape lists are shared state across all these methods.
 */
package com.beltevex.lyteRAD.ui;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.LinkElement;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.Table;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JPanel;

public class XERDiagram extends JPanel implements  MouseListener, MouseMotionListener {
	
	/**
	 * The panel listens to its own mouse and motion events, and width and height set the size that
	 * paint later turns into the right and bottom limits.
	 */
	public XERDiagram(String tablename, MetaData metaData, int width, int height) {
		this.tablename = tablename;
		this.metaData = metaData;
		setSize(new Dimension(width, height));		
		setBackground(Color.WHITE);
		addMouseListener(this);
		addMouseMotionListener(this);
	}
	
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		// Each paint restarts the cursor at the top-left margin. maxX and maxY are the usable
		// right and bottom edges, so a 600-wide panel gives maxX 575.
		x = marginX;
		y = marginY;
		maxX  = getWidth() - marginX;
		maxY = getHeight() - marginY;		
		// lineheight drives row spacing in newLine and the hit test in TableShape.isSelected, so
		// it must be set before any table is drawn.
		lineheight = g.getFontMetrics().getHeight();
		
		// The watermark is drawn first so that tables painted afterwards cover it. The old font is
		// restored so column widths are measured with the normal font.
		if(!Config.pro || (Config.pro && Config.isPersonalEdition())) {
			
			g.setColor(Color.decode("#e5e5e5"));			
			String watermark = "Created Using LyteRAD CE"; 
			Font oldFont = g.getFont();	
			g.setFont(new Font("Arial", Font.BOLD, 48));			
			g.drawString(watermark, 10, (getHeight()/2));			
			g.setFont(oldFont);
		}
		// The root table has no source link. Its foreign-key columns fill linkElements, which the
		// loop below drains.
		processTable(tablename, metaData, linkElements, g, null);
		int count = 0, incY = y; 
	
		// linkElements is used as a stack: the newest link is taken from the end, and processing
		// its target can push more links. Because count is pre-incremented, at most MAXTABLES-1
		// (nine) linked tables are drawn per paint.
		while(linkElements.size() > 0 && ++count < MAXTABLES) {
			LinkShape le = (LinkShape)linkElements.remove(linkElements.size()-1);
			Table db = Table.getHandle(le.link.getLinkTable());
			// Linked tables go left to right after the last table drawn. incY holds the lowest
			// table bottom seen so far in the current row.
			x = lastShape.endX + tableGap;			
			if(incY < lastShape.endY) {
				incY = lastShape.endY;
			}
			// The next table is assumed to be as wide as the last one. With maxX 575 and a last
			// table spanning 100..300, x becomes 325; 325 > 375 is false, so the table stays in
			// the same row at lastShape.startY.
			if(x > maxX-(lastShape.endX-lastShape.startX)) {
				x  = marginX;
				// we use incY rather than lastShape.endY so that we can determine the max Table Height				
				y = incY+tableGap;
			} else {
				y = lastShape.startY;
			}			
			if(y > maxY) {
				// stop once the diagram runs past the bottom edge
				break;
			}
			// A link whose target table has no handle is dropped without being drawn.
			if(db != null) {
				processTable(le.link.getLinkTable(), db.metaData, linkElements, g, le);
			}			
		}
		
		// firstrun only gates the early destTable assignment in processTable.
		firstrun = false;
	}
	
	/**
	 * Builds the grid for one table, reuses or creates its shape, queues its outgoing links, draws
	 * it, and draws an arrow from srcShape when there is one.
	 */
	private void processTable(String tablename, MetaData metaData, Vector linkElements, Graphics g, LinkShape srcShape) {
		int type;
		// One row per column: index 0 holds the name with key markers and index 1 holds a type
		// label.
		String[][] tabledata = new String[metaData.getNumColumns()][2];
		// Lookup is by header, so a table's position and grid survive from one paint to the next.
		TableShape tableshape = getTableShape(tablename);		
		// paint's loop reads lastShape to place the next table.
		lastShape = tableshape;
		
		if(srcShape != null && firstrun) {
			srcShape.destTable = tableshape;
		}
		
		for(int i=0; i < metaData.getNumColumns(); i++) {
			tabledata[i][0] = metaData.getElement(i).getName().trim();
			// Type code 6 marks a foreign-key column, which gets a suffix and a queued link.
			type = metaData.getElement(i).getType();
			// suffix foreign key to the column
			if(type == 6) {
				tabledata[i][0] += " [FKey]";
			}
			// The comparison uses the column name without any " [FKey]" suffix.
			if(metaData.getKeyColName().equals(metaData.getElement(i).getName().trim())) {
				tabledata[i][0] += " [PKey*]";
			}
			
			// Any type code not listed here is shown as Text.
			switch(type) {
			case 3:
			case 9:
				tabledata[i][1] = "Text";
				break;
			case 11:
				tabledata[i][1] = "Image";
				break;
			case 1:
			case 2:
			case 8:
				tabledata[i][1] = "Numeric";
				break;
			case 4:
				tabledata[i][1] = "Boolean";
				break;
			case 5:
				tabledata[i][1] = "Date";
				break;
			case 6:
				tabledata[i][1] = "Text"; // the data type for the key is always text
				// The link is queued with no destination; destTable is set when its target is
				// processed. newLinkShape ignores a link that is already queued for the same shape
				// and element.
				newLinkShape(tableshape, null, (LinkElement)metaData.getElement(i));
				break;
			default:
				tabledata[i][1] = "Text";
				break;
			}
		}
		
		//draw the table		
		if(tableshape.tabledata == null) {
			// The grid and header are stored only the first time, so later paints redraw the text
			// captured on the first paint.
			tableshape.tabledata = tabledata;
			tableshape.header = tablename;
		}
		// The column count is 2 (name and type), and the table's own column count becomes the
		// number of rows.
		printTable(tableshape, 2, metaData.getNumColumns(), g);		
		if(srcShape != null) {
			srcShape.destTable = tableshape;			
			// The arrow runs from just right of the source table, at half its height, to the left
			// edge of this table, also at half its height.
			drawArrow(g, srcShape.srcTable.endX+padX, srcShape.srcTable.endY - (srcShape.srcTable.endY-srcShape.srcTable.startY)/2, 
					tableshape.startX, tableshape.endY - (tableshape.endY-tableshape.startY)/2);
		}
	}
	
	protected void printBoxedString(String text, Graphics g) {
		// Draws a box that extends all the way to maxX.
		printBoxedString(text,g,true);
	}
	
	protected void printBoxedString(String text, Graphics g, boolean fullBox) {
		if(fullBox) {
			// The box top sits 6 pixels below y-padY and is padY-2 tall. printString then advances
			// the cursor past the text.
			g.drawRect(x, y-padY+6, maxX-x, padY-2);
		} else {
			g.drawRect(x, y-padY+6, g.getFontMetrics().stringWidth(text), padY-2);
		}		
		printString(text,g);
	}

	protected void printInvertedBoxedString(String text, int colWidth, Graphics g) {
		// Fills a cell in the current colour and writes the text in the panel background colour,
		// giving light text on a solid bar.
		Color foreground = g.getColor();
		Color background = getBackground();
		g.setColor(foreground);
		g.fillRect(x, y-(lineheight+(padY/2)), colWidth+padX+1, lineheight+padY);
		g.setColor(background);
		g.drawString(text, x+padX, y);
		g.setColor(foreground);
		// The cursor moves right by exactly one cell, so consecutive cells sit side by side.
		x += colWidth+padX;
	}	
	
	protected void printBoxedString(String text, int colWidth, Graphics g) {
		// The cell top is lineheight plus half of padY above the baseline y, so the text sits
		// inside the box.
		g.drawRect(x, y-(lineheight+(padY/2)), colWidth+padX, lineheight+padY);
		g.drawString(text, x+padX, y);
		x += colWidth+padX;
	}
	
	
//	 Prints a table at the current cursor location
	protected void printTable(TableShape tableshape, int numColumns, int numRows, Graphics g) {		
		// Each column's width is the widest string in that column, measured with the current font
		// metrics.
		int []colWidth = new int[numColumns];
		 int w,k;
		 for (k=0;k<numColumns;k++)
		 {
			 colWidth[k]=0;		  
		 }
		 for (int i=0;i<numRows;i++)
		 {
			 for (k=0;k<numColumns;k++)
			 {			
				 w=g.getFontMetrics().stringWidth(tableshape.tabledata[i][k]);			  
				 if (colWidth[k]<w) colWidth[k]=w;
			 }
		 }
		 
		 
		 //the length of the table is equal to the sum
		 //of all the column widths
		 int tablelength=0;
		 for (int i=0;i<colWidth.length;i++) tablelength+=colWidth[i];
		 // startX of -1 means the table has never been placed, so the cursor position becomes its
		 // place. Otherwise the cursor jumps to the stored start, which is how a dragged table is
		 // redrawn where it was dropped.
		 if(tableshape.startX == -1) {
			 tableshape.startX = x;
			 tableshape.startY = y;
			 tableshape.endX = x+tablelength+padX;
		 } else {
			 x = tableshape.startX;
			 y = tableshape.startY;
		 } 
		 // The colour chosen here applies to the header and every cell.
		 if(tableshape.selected) {
			 g.setColor(Color.ORANGE);
		 } else {
			 g.setColor(Color.BLACK);
		 }		 
		 // The header spans the summed column widths plus padX.
		 printInvertedBoxedString(tableshape.header, tablelength+padX, g);		 
		 newLine();
		 // newLine resets x to marginX, so x is moved back to the table's left edge after each
		 // line.
		 x = tableshape.startX;		 
		 for (int i=0;i<numRows;i++)
		 {
			 for (k=0;k<numColumns;k++)
				 printBoxedString(tableshape.tabledata[i][k],colWidth[k],g);
			   newLine();		   
			   x = tableshape.startX;
		 }
		 // endY is the baseline after the last row. It is set only once and is afterwards changed
		 // only by dragging.
		 if(tableshape.endY == -1) {
			 tableshape.endY = y;
		 }		 
	 }
	
	
	// Prints a string at the current cursor location and advances the cursor
	protected void printString(String text, Graphics g) {
		g.drawString(text, x, y);		   		  
		x += g.getFontMetrics().stringWidth(text) + padX;
	}
	
	// Advances the cursor to the beginning of the next line
	protected void newLine() {
		x = marginX;
		y += lineheight + padY;
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Records the press point and sets pressed; mouseReleased clears all three.
		origMouseX  = e.getX();
		origMouseY  = e.getY();
		pressed = true;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		origMouseX  = 0;
		origMouseY  = 0;
		pressed = false;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		// Width and height are taken from the old corners before the start corner is overwritten,
		// so this order keeps the size while the top-left follows the pointer.
		if(selected) {			
			selectedShape.endX = e.getX() + (selectedShape.endX-selectedShape.startX);
			selectedShape.endY = e.getY() + (selectedShape.endY-selectedShape.startY);
			selectedShape.startX = e.getX();
			selectedShape.startY = e.getY(); 
			repaint();
		}		
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		// The first shape in the list that contains the pointer wins.
		selected = false;
		TableShape newSelectedShape = null;
		for(int i=0; i < tableshapes.size(); i++) {
			TableShape shape = (TableShape)tableshapes.get(i);
			if(shape.isSelected(e.getX(), e.getY())) {
				shape.setSelected(true);
				newSelectedShape = shape;
				selected = true;
				break;
			}
		}
		// This also covers no shape being hit on two moves in a row, so no repaint happens.
		if(newSelectedShape == selectedShape) {
			// so we dont keep on re-painting same shape 
			return;
		}
		if(selectedShape != null) {
			selectedShape.setSelected(false);
		}
		selectedShape = newSelectedShape;
		repaint();		
	}
	
	
	class TableShape {
		/**
		 * -1 marks a coordinate that has not been placed yet.
		 */
		int startX = -1, startY = -1, endX = -1, endY = -1;
		String header;
		String [][] tabledata;
		boolean selected = false;
	
		public boolean isSelected(int x, int y) {
			boolean selection  = false;
			// startY and endY are text baselines, so the hit box is shifted up one lineheight:
			// startY 20, endY 100 and lineheight 15 give y from 5 to 85.
			if(x >= this.startX && x <= this.endX && y >= this.startY-lineheight && y <= this.endY-lineheight) {
				selection = true;
			}
			return selection;
		}
		public void setSelected(boolean status) {
			this.selected = status;
		}
	}
	/**
	 * Holds the table a foreign key starts from, the table it leads to once known, and the key
	 * column.
	 */
	class LinkShape {	
		TableShape srcTable, destTable;
		LinkElement link;
		LinkShape(TableShape srcTable, TableShape destTable, LinkElement link) {
			this.srcTable  = srcTable;
			this.destTable = destTable;
			this.link = link;
		}
		
		boolean contains(TableShape srcShape, TableShape destShape, LinkElement element ) {
			boolean found = false;
			// The match uses identity (==), not equals.
			if(srcShape == this.srcTable && destShape == this.destTable && element == this.link) {
				found = true;
			}
			return found;
		}
		
	}
	
	/**
	 * Queues a link unless an identical one is already waiting in linkElements.
	 */
	void newLinkShape(TableShape srcShape, TableShape destShape, LinkElement element) {
		boolean found = false;
		for(int i=0; i < linkElements.size(); i++) {
			if(((LinkShape)linkElements.get(i)).contains(srcShape, destShape, element) ) {
				found = true;
				break;
			}
		}
		if(!found) {
			linkElements.add(new LinkShape(srcShape, destShape, element));
		}	
	}
	
	private TableShape getTableShape(String tablename) {
		TableShape shape  = null;
		for(int i=0; i < tableshapes.size(); i++) {
			TableShape shp  = (TableShape)tableshapes.get(i);
			// processTable sets the header right after a new shape is created.
			if(shp.header.equals(tablename)) {
				shape  = shp;
				break;
			}
		}
		if(shape == null) {
			shape  =  new TableShape();
			tableshapes.add(shape);
		}		
		return shape;
	}
	
	 private void drawArrow(Graphics g, int x, int y, int xx, int yy) {
		// arrow width from corner to corner
		float arrowWidth = 10.0f;

		// angle between arrowhead edge and shaft
		float theta = 0.423f;


		int[] xPoints = new int[3];
		int[] yPoints = new int[3];
		float[] vecLine = new float[2];
		float[] vecLeft = new float[2];
		float fLength;
		float th;
		float ta;
		float baseX, baseY;

		xPoints[0] = xx;
		yPoints[0] = yy;

		// build the line vector
		vecLine[0] = (float) xPoints[0] - x;
		vecLine[1] = (float) yPoints[0] - y;

		// build the arrow vector normal to the line
		vecLeft[0] = -vecLine[1];
		vecLeft[1] = vecLine[0];

		// calculate length of the line
		fLength = (float) Math.sqrt(vecLine[0] * vecLine[0] + vecLine[1] * vecLine[1]);

		// calculate values to reuse often
		th = arrowWidth / (2.0f * fLength);
		ta = arrowWidth / (2.0f * ((float) Math.tan(theta) / 2.0f) * fLength);

		// find the base of the arrow
		baseX = ((float) xPoints[0] - ta * vecLine[0]);
		baseY = ((float) yPoints[0] - ta * vecLine[1]);

		// build the points on the sides of the arrow
		xPoints[1] = (int) (baseX + th * vecLeft[0]);
		yPoints[1] = (int) (baseY + th * vecLeft[1]);
		xPoints[2] = (int) (baseX - th * vecLeft[0]);
		yPoints[2] = (int) (baseY - th * vecLeft[1]);

		g.drawLine(x, y, (int) baseX, (int) baseY);
		g.fillPolygon(xPoints, yPoints, 3);		
	}
	 
	MetaData metaData;
	String tablename;
	/**
	 * Caps the number of tables drawn in one paint.
	 */
	private static final int MAXTABLES = 10;
	/**
	 * The cursor, margins and padding are in pixels, and paint replaces maxX's initial value.
	 */
	int marginX = 25, marginY = 20, x = 0, y = 0, padX = 5, padY = 8, maxX = 210, maxY, 		
	 lineheight = 0, tableGap = 25;
	/**
	 * tableshapes keeps every shape across paints, while linkElements is refilled and drained
	 * within each paint.
	 */
	Vector tableshapes = new Vector(), linkElements = new Vector();   
	boolean selected = false;
	TableShape selectedShape  = null;
	boolean firstrun = true;
	TableShape lastShape;
	int origMouseX = 0, origMouseY = 0;
	boolean pressed = false;
}
