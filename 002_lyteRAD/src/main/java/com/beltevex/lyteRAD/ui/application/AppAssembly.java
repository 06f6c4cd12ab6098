/*
 * Lays out an application's tables as shapes on a canvas, starting from each table named by a
 * TABLENAME widget parameter of the application's components and following link columns to further
 * tables. Each table gets one TableShape, cached by table name and placed left to right, with a
 * wrap to a new row when the running x position passes the width limit. Each link is drawn once. A
 * form icon is added when a .form file exists for the table, and a constraints icon when any
 * column has modifiers. Linked tables wait on a stack that init drains, and a popup on table
 * shapes offers schema editing and form customization.
 */
package com.beltevex.lyteRAD.ui.application;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Element;
import com.beltevex.lyteRAD.LinkElement;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.ui.Theme;
import com.beltevex.lyteRAD.ui.forms.XFormDesigner;
import com.beltevex.lyteRAD.ui.graphics.AbstractCanvas;
import com.beltevex.lyteRAD.ui.graphics.Connector;
import com.beltevex.lyteRAD.ui.graphics.ConstraintsShape;
import com.beltevex.lyteRAD.ui.graphics.FormShape;
import com.beltevex.lyteRAD.ui.graphics.TableLinkShape;
import com.beltevex.lyteRAD.ui.graphics.TableShape;
import com.beltevex.lyteRAD.ui.graphics.VisualShape;
import com.beltevex.lyteRAD.ui.widgets.WidgetParameter;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

/**
 *  Show and attach metamodels graphically
 */
public class AppAssembly extends AbstractCanvas
{
    /**
     * Application whose components seed the diagram.
     */
    private Application app;
    private static final int SPACING = 50;
    /**
     * Tables whose links and extra icons have already been laid out, keyed by table name;
     * processTable does not lay these out again.
     */
    private HashMap processedTables;
    /**
     * One shape per table name, so a table reached through several links is drawn only once.
     */
    private HashMap tableshapes = new HashMap ();
    /**
     * Tables found through links that still need processing; used as a stack, with the newest
     * removed first.
     */
    private Vector toBeProcessed;
    /**
     * Link elements already drawn, compared with equals, because a link shows up among the columns
     * of both tables it joins.
     */
    private Vector links = new Vector ();
    /**
     * Icon images are loaded once, when the class is initialised, and shared by every instance.
     */
    private static Image FORM = (new ImageIcon(AppAssembly.class.getResource("/com/beltevex/lyteRAD/ui/icons/32px-Crystal_Clear_action_playlist.png"))).getImage();
    private static Image CONST = (new ImageIcon(AppAssembly.class.getResource("/com/beltevex/lyteRAD/ui/icons/32px-Crystal_Clear_app_package_utilities.png"))).getImage();
    /**
     * Left x used when a row wraps; set to just right of the last table processed.
     */
    private int startPt;
    private JPopupMenu popup;

    public AppAssembly (int maxX, Application app)
    {
        // Example: a width of 800 gives a limit of 750, so a shape ending at 720 moves the next x
        // to 770, which wraps to a new row.
        this.maxX = maxX - SPACING;
        processedTables = new HashMap ();
        toBeProcessed = new Vector ();
        currX = marginX + padX;
        currY = marginY + padY;

        this.app = app;
        Iterator itr = app.getComponents ().iterator ();

        AppComponent ac;
        while (itr.hasNext ()) {
            ac = (AppComponent) itr.next ();
            Iterator widgItr = ac.getWidgetParameters ().iterator ();

            WidgetParameter wp;
            while (widgItr.hasNext ()) {
                wp = (WidgetParameter) widgItr.next ();
                if (wp.getName ().equals ("TABLENAME")) {
                    Table table = getTable (wp.getValue ().toString ());

                    processTable (table);
                }
            }
        }

        // Process links thru tables
        if (toBeProcessed.size () > 0) {
            // Pops the most recently found linked table and lets init work through the rest of the
            // stack.
            init ((Table) toBeProcessed.remove (toBeProcessed.size () - 1));
        }

        // Create popup menu
        popup = new JPopupMenu ();
        popup.setBackground (Theme.background);

        // Modify Schema passes the click on to the selected shape's own clicked handler.
        ActionListener menuListener = new ActionListener () {
                                          public void actionPerformed (ActionEvent event)
                                          {
                                              if (selectedShape != null) {
                                                  selectedShape.clicked ();
                                              }
                                          }
                                      };

        XMenuItem item;
        popup.add (item = new XMenuItem ("Modify Schema"));
        item.setBackground (Theme.layer1);
        item.setBorder (BorderFactory.createEtchedBorder ());
        item.addActionListener (menuListener);

        // Listener for "Customize Form" popup menu
        ActionListener menuFormListener = new ActionListener () {
                                              public void actionPerformed (ActionEvent event)
                                              {
                                                  // Customize Form looks up the table by the shape's
                                                  // header text and opens a form designer for it; for
                                                  // other shapes it does nothing.
                                                  if (selectedShape instanceof TableShape) {
                                                      TableShape tbl = (TableShape) selectedShape;

                                                      Table table = Table.getHandle (tbl.getHeader ());
                                                      XFormDesigner formDesigner = new XFormDesigner (table.getTableName (), table.metaData);
                                                      formDesigner.setVisible (true);
                                                  }
                                              }
                                          };
        popup.add (item = new XMenuItem ("Customize Form"));
        item.setBackground (Theme.layer1);
        item.setBorder (BorderFactory.createEtchedBorder ());
        item.addActionListener (menuFormListener);
    }

    public void init (Table tablename)
    {
        // Resets the wrap x to the left margin, processes the given table, then keeps popping
        // tables until the stack is empty, so tables pushed while draining are handled in the same
        // loop.
        startPt = marginX;
        processTable (getTable (tablename.getTableName ()));

        while (toBeProcessed.size () > 0) {
            Table table = (Table) toBeProcessed.remove (toBeProcessed.size () - 1);
            processTable (table);
        }
    }

    void setGrid (boolean selected)
    {
        // Snapping and grid display are switched together, then the canvas is repainted.
        snapON = selected;
        grid = selected;
        repaint ();
    }

    private VisualShape getTableShape (Table table)
    {
        // A null table yields no shape, which processTable passes back as null.
        if (table == null)
            return null;

        VisualShape shape = (VisualShape) tableshapes.get (table.getTableName ());

        if (shape == null) {
            shape = new TableShape (currX, currY, table);
            tableshapes.put (table.getTableName (), shape);
            shapes.add (shape);

            // Moves right by the shape's width plus spacing, and wraps to a new row below this
            // shape once past the limit.
            currX = shape.endX + SPACING;
            if (currX > maxX) {
                currX = startPt + padX;
                currY = shape.endY + padY;
            }
        }

        return shape;
    }

    private VisualShape processTable (Table table)
    {
        // A null table or one already processed is not laid out again; its cached shape, or null,
        // is returned.
        if (table == null || processedTables.containsKey (table.getTableName ())) {
            return getTableShape (table);
        }

        // Add the table
        VisualShape tableBox = getTableShape (table);
        if (tableBox == null)
            return null;

        // Move to links
        for (int i = 0 ; i < table.metaData.getNumColumns () ; i++) {
            Element element = table.metaData.getElement (i);

            if (element.getType () == 6) { // link column
                LinkElement link = (LinkElement) element;

                boolean found = false;

                // Make sure we are not adding the same link twice (it shows up once for each table)
                for (int j = 0 ; j < links.size () && !found ; j++) {
                    LinkElement ln = (LinkElement) links.get (j);
                    if (ln.equals (link))
                        found = true;
                }

                if (!found) { // New Link
                    Table linkedTable = getTable (link.getLinkTable ());
                    if (linkedTable != null) {
                        // The linked table's shape is created now so the link can join both boxes,
                        // while the linked table's own links wait on the stack.
                        toBeProcessed.add (linkedTable);
                        VisualShape linkedBox = getTableShape (linkedTable);

                        TableLinkShape tls = new TableLinkShape (tableBox, linkedBox, link.getName ());
                        shapes.add (tls);

                        links.add (link);
                    }
                }
            }
        }

        // Later wraps start to the right of this table.
        startPt = tableBox.endX + padX;
        processedTables.put (table.getTableName (), table);

        // Do we have a form?
        File form = new File (Config.getResourcesPath () + File.separatorChar + table.getTableName () + ".form");
        // The form icon appears only when a file named after the table with a .form suffix exists
        // under the resources path.
        if (form.exists ()) {
            FormShape fs = new FormShape (currX, currY, FORM, "Form", table);
            shapes.add (fs);

            shapes.add (new Connector (tableBox, fs, "Form", false));

            currX = fs.endX + SPACING;
            if (currX > maxX) {
                currX = startPt + padX;
                currY = fs.endY + padY;
            }
        }

        // Does any column have modifiers?
        boolean found = false;
        // Stops at the first column with any modifiers, since one such column is enough to add the
        // constraints icon.
        for (int i = 0 ; i < table.metaData.getNumColumns () ; i++) {
            Element e = table.metaData.getElement (i);
            Vector m = table.metaData.getModifiers (e.getName ());
            if (m.size () > 0) {
                found = true;
                break;
            }
        }

        // Yes, show the constraints
        if (found) {
            FormShape fs = new ConstraintsShape (currX, currY, CONST, "Const", table);
            shapes.add (fs);

            shapes.add (new Connector (tableBox, fs, "Const", false));

            currX = fs.endX + SPACING;
            if (currX > maxX) {
                currX = startPt + padX;
                currY = fs.endY + padY;
            }
        }

        return tableBox;
    }

    private Table getTable (String tablename)
    {
        return Table.getHandle (tablename);
    }

    protected void processPopup (MouseEvent e)
    {
        // The menu opens only for a popup trigger while a table shape is selected; other shapes
        // get no menu.
        if (popup.isPopupTrigger (e)) {
            if (selectedShape != null && selectedShape instanceof TableShape) {
                popup.show (this, e.getX (), e.getY ());
            }

            return;
        }
    }
}
