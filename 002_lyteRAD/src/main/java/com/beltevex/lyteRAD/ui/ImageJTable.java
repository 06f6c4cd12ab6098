/*
 * Extends JTable to choose a renderer for each cell and a background for each row from four lists:
 * image columns, number columns, group-header rows and marked rows, all matched by boxed integer
 * value. Callers fill these lists through the set and add methods, and must set both column lists
 * before the table renders, because getCellRenderer reads them directly. getCellRenderer decides
 * what a cell shows, and prepareRenderer then colours it, with group headers taking precedence
 * over selection, stripes and markers.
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

public class ImageJTable extends JTable {

    private Vector imageCols;
    private ArrayList numberCols;
    public TableCellRenderer imageRenderer = new ImageRenderer();
    public TableCellRenderer nullRenderer = new NullRenderer();
    public TableCellRenderer groupHeadingRenderer = new GroupHeadingRenderer();
    public TableCellRenderer numberRenderer = new NumberRenderer();
    /**
     * HIGHLIGHT colours selected rows, MARKER colours rows added through addMarker, and
     * GROUPSEPARATOR colours group header rows.
     */
    private static final Color HIGHLIGHT = new Color(0xa3d0f9);
    private static final Color MARKER = new Color(0xff9393);
    private static final Color GROUPSEPARATOR = new Color(0xffffcc);
    private Vector markedRows = new Vector();//records marked rows
    private Vector groupHeaders = new Vector();//records group header rows
    private static Dimension preferredSpacing = new Dimension(1, 4);
    private static Font headerFont = new Font("Verdana", Font.BOLD, 13);
    private static Font regularFont = new Font("Verdana", Font.PLAIN, 12);

    public ImageJTable() {
        super();

        setShowGrid(false);

        getTableHeader().setBackground(Color.black);
        getTableHeader().setForeground(Color.white);
        getTableHeader().setOpaque(false);

        if (headerFont != null) {
            getTableHeader().setFont(headerFont);
        }
        getTableHeader().setBorder(BorderFactory.createEtchedBorder());
        if (regularFont != null) {
            setFont(regularFont);
        }

        // Row height is the line height of the font just set, so rows grow or shrink with it.
        setRowHeight(getFontMetrics(getFont()).getHeight());
    }

    /*
     * Marked functions
     */
    public void clearMarkers() {
        markedRows.clear();
    }
    
    /*
     * Group header functions
     */
    public void clearGroupHeaders() {
        groupHeaders.clear();
    }

    /*
     *Mark row so it can be treated special. i.e row specifies a field group
     */
    public void addGroupHeader(int row) {
        // Row numbers are the indices passed to the renderers; adding the same row twice changes
        // nothing in how it is drawn.
        groupHeaders.add(new Integer(row));
    }
    
    /*
     * add marker so row becomes highlighted
     */
    public void addMarker(int mark) {
        markedRows.add(new Integer(mark));
    }

    /*
     *Set which columns contain images, so we can render them appropriately
     */
    public void setImageCols(Vector cols) {
        imageCols = cols;
    }
    
    //set number cols
    public void setNumberCols(ArrayList cols) {
        numberCols = cols;
    }

    //return appropriate renderer for cell
    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        //return image renderer if this is supposed to be an image
        if (imageCols.contains(new Integer(column))) {
            // Inside an image column, a group header row renders blank and every other row uses
            // imageRenderer; for example, with column 2 an image column and row 3 a header, cell
            // (3,2) is empty.
            if (groupHeaders.contains(new Integer(row))) {
                return nullRenderer;
            }
            return imageRenderer;
        } else if (groupHeaders.size() > 0 && column == 0 && groupHeaders.contains(new Integer(row))) {
            // Only column 0 of a header row shows the heading; the row's other non-image cells
            // fall through to the default.
            return groupHeadingRenderer;
        } else if (!groupHeaders.contains(new Integer(row)) && numberCols.contains(new Integer(column))) {
            // Number columns use the right-aligned renderer only on ordinary rows; the number
            // cells of a header row, and all remaining cells, use JTable's class-based default.
            return numberRenderer;
        }
        return super.getCellRenderer(row, column);
    }

    //set values for number cols
    static class NumberRenderer extends DefaultTableCellRenderer {

        /**
         * Right alignment lines up numeric text within a column.
         */
        public NumberRenderer() {
            setHorizontalAlignment(SwingConstants.RIGHT);
        }

        @Override
        public void setValue(Object value) {
            // Only String values set the text, so numbers must reach this renderer already
            // formatted.
            if (value instanceof String) {
                setText((String) value);
            }
        }
    }

    //set values for empty cells
    static class NullRenderer extends DefaultTableCellRenderer {

        public NullRenderer() {
        }

        /**
         * Ignoring the value leaves the cell without text; this renderer serves the image cells of
         * group header rows.
         */
        @Override
        public void setValue(Object value) {
        }
    }

    //set values for group headers
    static class GroupHeadingRenderer extends DefaultTableCellRenderer {

        public GroupHeadingRenderer() {
        }

        @Override
        public void setValue(Object value) {
            if (value instanceof String) {
                setText((String) value);
                // The bold header font is set on this shared renderer, which serves only column 0
                // of header rows.
                setFont(headerFont);
            }
        }
    }

    //render images
    static class ImageRenderer extends DefaultTableCellRenderer {

        public ImageRenderer() {
        }

        @Override
        public void setValue(Object value) {
            //sanity check arguments
            if (value instanceof ImageIcon) {
                // An image cell shows the word Image rather than drawing the icon.
                setText("Image");
            }
        }
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex) {
        // Colours are set after the superclass has prepared the component, so they replace its own
        // selection colours.
        Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);

        // Header rows return at once, so they keep the separator colour even when they are
        // selected or marked.
        if (groupHeaders.size() > 0 && groupHeaders.contains(new Integer(rowIndex))) {
            c.setBackground(GROUPSEPARATOR);
            return c;
        }

        if (isRowSelected(rowIndex)) {
            c.setBackground(HIGHLIGHT);
        } else {
            // Even rows use the first table colour and odd rows the second; an even-row cell that
            // is itself selected also gets the second colour.
            if (rowIndex % 2 == 0 && !isCellSelected(rowIndex, vColIndex)) {
                c.setBackground(Theme.TABLECOLOR1);
            } else {
                c.setBackground(Theme.TABLECOLOR2);
            }
            // A marker overrides the stripe colour but not the selection highlight.
            if (markedRows.size() > 0 && markedRows.contains(new Integer(rowIndex))) {
                c.setBackground(MARKER);
            }
        }

        return c;
    }
}
