/*
 * Read-only table that picks a cell renderer from caller-supplied image columns, number columns
 * and group-header rows, and paints row backgrounds in prepareRenderer. Group-header rows get a
 * pale separator color, selected rows a highlight, and other rows alternate zebra colors unless
 * they are marked. setImageCols and setNumberCols must be called before the table renders, because
 * getCellRenderer queries both lists. Row and column indices are stored as Integer objects and
 * matched with contains.
 */
package com.beltevex.lyteRAD.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/*
 * NOTES/Issues WHERE Images are displayed To render null for group label
 * rows instead of rendering image icon class
 */
@SuppressWarnings("serial")
public class ImageJTable extends JTable {

	private Vector imageCols;

	private ArrayList numberCols;
	
	public TableCellRenderer imageRenderer = new ImageRenderer();
	public TableCellRenderer nullRenderer = new NullRenderer();
	public TableCellRenderer groupHeadingRenderer = new GroupHeadingRenderer();
	public TableCellRenderer numberRenderer = new NumberRenderer();

	private final static Color HIGHLIGHT = new Color(0xA3D0F9);
	private final static Color MARKER = new Color(0xFF9393);
	private final static Color GROUPSEPARATOR = new Color(0xFFFFCC);

	/**
	 * Row indices painted with MARKER when they are neither selected nor group headers; within
	 * this class only clearMarkers empties it.
	 */
	private Vector markedRows = new Vector();

	/**
	 * Rows treated as group labels; they decide both the renderer choice and the background color.
	 */
	private Vector groupHeaders = new Vector();

	private static Dimension preferredSpacing = new Dimension(1, 4);

	private static Font headerFont = new Font("Verdana", Font.BOLD, 13);
	private static Font regularFont = new Font("Verdana", Font.PLAIN, 12);

	public ImageJTable() {
		super();
		this.setShowGrid(false);
		this.getTableHeader().setBackground(Color.black);
		this.getTableHeader().setForeground(Color.white);

		this.getTableHeader().setOpaque(false);

		if (this.headerFont != null) {
			this.getTableHeader().setFont(this.headerFont);
		}

		this.getTableHeader().setBorder(BorderFactory.createEtchedBorder());

		if (this.regularFont != null) {
			this.setFont(this.regularFont);
		}
		// The row height follows the font set just above, so the font has to be applied first.
		this.setRowHeight(getFontMetrics(getFont()).getHeight());
	}

	public void clearMarkers() {
		markedRows.clear();
	}

	public boolean isCellEditable(int rowIndex, int colIndex) {
		return false; // Disallow the editing of any cell
	}

	public void clearGroupHeaders() {
		groupHeaders.clear();
	}

	public void addGroupHeader(int row) {
		groupHeaders.add(new Integer(row));
	}

	public void addMarker(int mark) {
		markedRows.add(new Integer(mark));
	}

	public void setImageCols(Vector cols) {
		this.imageCols = cols;
	}

	public void setNumberCols(ArrayList cols) {
		this.numberCols = cols;
	}

	/**
	 * Image columns are checked first, and a group-header row in an image column renders blank
	 * through nullRenderer. Otherwise, column 0 of a header row gets the bold heading renderer,
	 * and non-header cells in number columns get right alignment.
	 */
	public TableCellRenderer getCellRenderer(int row, int column) {
		if (imageCols.contains(new Integer(column))) {
			if (groupHeaders.contains(new Integer(row))) {
				return nullRenderer;
			} else {
				return imageRenderer;
			}

		} else if ( groupHeaders.size() > 0 && column == 0 && groupHeaders.contains(new Integer(row))) {
			return groupHeadingRenderer;

		} else if (!groupHeaders.contains(new Integer(row))
				&& numberCols.contains(new Integer(column))) {
			return numberRenderer;

		} else {
			return super.getCellRenderer(row, column);
		}

	}

	static class NumberRenderer extends DefaultTableCellRenderer {
		public NumberRenderer() {
			super();
			this.setHorizontalAlignment(SwingConstants.RIGHT);
		}

		public void setValue(Object value) {
			if (value instanceof String) {
				setText((String) value);
			}
		}

	}

	static class NullRenderer extends DefaultTableCellRenderer {
		public NullRenderer() {
			super();
		}

		/**
		 * Ignores the value so that the cell shows no text.
		 */
		public void setValue(Object value) {
		}

	}
	
	static class GroupHeadingRenderer extends DefaultTableCellRenderer {
		public GroupHeadingRenderer() {
			super();
		}

		public void setValue(Object value) {
			if (value instanceof String) {
				setText((String) value);
				setFont(headerFont);
			}
		}
	}

	static class ImageRenderer extends DefaultTableCellRenderer {
		public ImageRenderer() {
			super();
		}

		/**
		 * An ImageIcon is shown as the word Image instead of being drawn.
		 */
		public void setValue(Object value) {
			if (value instanceof ImageIcon) {
				setText("Image");
			}
		}
	}

	public Component prepareRenderer(final TableCellRenderer renderer, int rowIndex,
			int vColIndex) {
		Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
		
		// Group headers take precedence over selection and markers. Example: marked row 4 paints
		// MARKER when unselected and HIGHLIGHT when selected, and as a header row it paints
		// GROUPSEPARATOR.
		if( groupHeaders.size() > 0 && groupHeaders.contains(new Integer(rowIndex))) {
			c.setBackground(GROUPSEPARATOR);
		}
		else if (isRowSelected(rowIndex)) {
			c.setBackground(HIGHLIGHT);
		} else {

			if ((rowIndex % 2 == 0) && !isCellSelected(rowIndex, vColIndex)) {
				// Zebra coloring: even rows whose cell is not selected
				c.setBackground(Theme.TABLECOLOR1); // Set the color
			} else {
				c.setBackground(Theme.TABLECOLOR2); // Set the color
			}

			// A marker replaces the zebra color but never the selection highlight, because this
			// branch runs only for unselected rows.
			if (markedRows.size() > 0) {
				if (markedRows.contains(new Integer(rowIndex))) {
					c.setBackground(MARKER);
				}
			}
		}
		return c;
	}
}
