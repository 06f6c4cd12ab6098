/*
 * Builds a reading panel: a scroller holding a FlowingTextPane above a control row with a font
 * list, size buttons, a list of tables and paging buttons. initUI is the central path: it fetches
 * the table handle (a dummy one in preview), runs firstRun once to fill the font and table lists,
 * finds the large text column, and creates or reinitialises the pane. render reads the TABLENAME
 * parameter, calls initUI and registers the widget as observer. update, a switch in the table list
 * and re-adding to a window all go back through initUI. The flags initialized and noAction stop
 * the combo boxes' own action events, fired while their items are being filled, from reloading the
 * view or changing the font.
 */
package com.beltevex.lyteRAD.ui.widgets;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Element;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.TableFactory;
import com.beltevex.lyteRAD.ui.FlowingTextPane;
import com.beltevex.lyteRAD.ui.Theme;
import com.beltevex.lyteRAD.utils.Utils;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Widget that shows one table's large text column in a paged FlowingTextPane, with font and size
 * controls and a list of tables to switch between. It observes the loaded table and rebuilds its
 * view when notified, while it is in a window: removeNotify leaves the table and addNotify joins it
 * again.
 */
public class XLargeTextReader
      extends AbstractWidget
      implements Observer {

   /**
    * Name of the table to show. It is set by a constructor, by render from its TABLENAME
    * parameter, or from the table list on a switch, and initUI passes it to Table.getHandle.
    */
   private String tablename;
   /**
    * Handle of the table on screen, and the one this widget observes once render, a switch or
    * addNotify has registered it; initUI replaces it on each call, so observer changes must be
    * made on the correct side of that call.
    */
   private Table db;
   /**
    * When true, update returns without reloading the view.
    */
   private boolean ignoreEvts = false;
   private FlowingTextPane flowingTextPane;

   private String largeTextColumn;
   /**
    * Makes fontlistActionPerformed return while firstRun fills the font list.
    */
   private boolean noAction = false;
   /**
    * Has two roles: it marks that firstRun has filled the lists, so initUI runs it only once, and
    * while it is false documentListActionPerformed ignores list events.
    */
   private boolean initialized = false;
   /** Set while the reader is out of its window and no longer follows the table. */
   private boolean leftTable = false;
   /**
    * Directory listing of the store, filled only when dbtype is LYTESTORE; populateTableList and
    * documentListFocusGained read it.
    */
   private String[] tables;
   /**
    * Config.getDbType() is read once per widget when it is built, and every branch on store type
    * in this class uses that value.
    */
   private byte dbtype = Config.getDbType();
   private JButton deleteButton;
   private JComboBox documentList;
   private JButton enlarge;
   private JComboBox fontlist;
   private JLabel jLabel1;
   private JLabel jLabel2;
   private JPanel jPanel1;
   private JScrollPane largeScroller;
   private JButton nextButton;
   private JButton prevButton;
   private JButton shrink;

   /**
    * A preview builds its view at once from the dummy table; a non-preview widget made this way
    * gets its table later from render.
    */
   public XLargeTextReader(boolean preview) {
      // for preview
      super(preview);
      initComponents();
      if (preview) {
         initUI();
      }
   }

   /**
    * Builds the view for the named table at once but does not register as observer; the calls to
    * addObserver are in render, documentListActionPerformed and addNotify.
    */
   public XLargeTextReader(final String tablename) {
      super(false);
      this.tablename = tablename;
      initComponents();
      initUI();
   }

   public XLargeTextReader(final String tablename, final String keyCol) {
      super(false);
      this.tablename = tablename;
      initComponents();
      initUI();
   }

   public ImageIcon getLargeIcon() {
      return new ImageIcon(getClass().getResource(
            "/com/beltevex/lyteRAD/ui/icons/widgets/tab_go.png"));
   }

   /**
    * Runs from the first initUI, after db is set: it fills the font list, fills the table list
    * outside preview, then sets initialized so later initUI calls skip it.
    */
   private void firstRun() {
      // Lets set the form properties here.
      setBackground(Theme.layer1);
      final Font[] fontList = Utils.getFontList();
      for (int i = 0; i < fontList.length; i++) {
         // Set before each addItem because adding the first item to an empty combo box selects it
         // and fires the font list's action listener.
         noAction = true;
         fontlist.addItem(fontList[i].getFontName());
      }
      // noAction is still true from the loop here, and fontlistActionPerformed also returns while
      // flowingTextPane is null, which it is on the first initUI, so this selection does not reach
      // the pane.
      fontlist.setSelectedItem("Arial");
      noAction = false;

      if (!preview) {
         // Items added below fire documentListActionPerformed, which returns because initialized
         // is still false.
         if (documentList.getItemCount() > 0) {
            documentList.removeAllItems();
         }
         if (dbtype == Config.LYTESTORE) {
            tables = Utils.getDirListing(Config.getStorePath());
         }
         // populateTableList compares each table against db.metaData, so db must already be set,
         // as initUI does before calling firstRun.
         populateTableList();
      }
      initialized = true;
   }

   /**
    * Reloads the view for tablename: it fetches the handle, finds the large text column and hands
    * both to the pane, creating the pane on the first call and reinitialising it on later ones.
    */
   private void initUI() {
      if (preview) {
         db = Table.getDummyTable();
      } else {
         db = Table.getHandle(tablename);
      }
      if (!initialized) {
         firstRun();
      }
      // Keeps the list showing the table now loaded, for example after render picks a table by
      // parameter.
      documentList.setSelectedItem(db.getTableName());
      // Null when the table has no column of that type; the pane then receives null.
      largeTextColumn = getLargeTextColName(db);
      if (flowingTextPane == null) {
         flowingTextPane = new FlowingTextPane(db, largeTextColumn);
      } else {
         flowingTextPane.reinit(db, largeTextColumn);
      }
      // The pane is sized to the scroller before it is placed in the viewport;
      // formComponentResized repeats this on each resize.
      flowingTextPane.setSize(largeScroller.getSize());
      largeScroller.setViewportView(flowingTextPane);
   }

   /**
    * Builds the controls, wires each listener to its handler method and lays them out; it creates
    * no pane, so a handler reached before initUI finds flowingTextPane null.
    */
   private void initComponents() {

      largeScroller = new JScrollPane();
      jPanel1 = new JPanel();
      shrink = new JButton();
      enlarge = new JButton();
      deleteButton = new JButton();
      prevButton = new JButton();
      nextButton = new JButton();
      fontlist = new JComboBox();
      jLabel1 = new JLabel();
      documentList = new JComboBox();
      jLabel2 = new JLabel();
      // Resizing the widget resizes and refreshes the pane through formComponentResized.
      addComponentListener(new ComponentAdapter() {
         @Override
         public void componentResized(final ComponentEvent evt) {
            formComponentResized(evt);
         }
      });
      jPanel1.setOpaque(false);
      shrink.setFont(new Font("Arial", 0, 18));
      shrink.setText("-");
      shrink.setBorderPainted(false);
      shrink.setContentAreaFilled(false);
      shrink.addActionListener(new ActionListener() {
         public void actionPerformed(final ActionEvent evt) {
            shrinkActionPerformed(evt);
         }
      });
      enlarge.setFont(new Font("Arial", 0, 18));
      enlarge.setText("+");
      enlarge.setBorderPainted(false);
      enlarge.setContentAreaFilled(false);
      enlarge.addActionListener(new ActionListener() {
         public void actionPerformed(final ActionEvent evt) {
            enlargeActionPerformed(evt);
         }
      });
      deleteButton.setIcon(new ImageIcon(getClass().getResource(
            "/com/beltevex/lyteRAD/ui/icons/cross.png")));
      deleteButton.setBorderPainted(false);
      deleteButton.setContentAreaFilled(false);
      deleteButton.addActionListener(new ActionListener() {
         public void actionPerformed(final ActionEvent evt) {
            deleteButtonActionPerformed(evt);
         }
      });
      prevButton.setIcon(new ImageIcon(getClass().getResource(
            "/com/beltevex/lyteRAD/ui/icons/go-previous.png")));
      prevButton.setBorderPainted(false);
      prevButton.setContentAreaFilled(false);
      prevButton.addActionListener(new ActionListener() {
         public void actionPerformed(final ActionEvent evt) {
            prevButtonActionPerformed(evt);
         }
      });
      nextButton.setIcon(new ImageIcon(getClass().getResource(
            "/com/beltevex/lyteRAD/ui/icons/go-next.png")));
      nextButton.setBorderPainted(false);
      nextButton.setContentAreaFilled(false);
      nextButton.addActionListener(new ActionListener() {
         public void actionPerformed(final ActionEvent evt) {
            nextButtonActionPerformed(evt);
         }
      });
      fontlist.addActionListener(new ActionListener() {
         public void actionPerformed(final ActionEvent evt) {
            fontlistActionPerformed(evt);
         }
      });
      jLabel1.setText("Font");
      documentList.addActionListener(new ActionListener() {
         public void actionPerformed(final ActionEvent evt) {
            documentListActionPerformed(evt);
         }
      });
      documentList.addFocusListener(new FocusAdapter() {
         @Override
         public void focusGained(final FocusEvent evt) {
            documentListFocusGained(evt);
         }
      });
      jLabel2.setText("Now Browsing");
      final GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
      jPanel1.setLayout(jPanel1Layout);
      // One row from left to right: font label, font list fixed at 91, minus and plus, a
      // stretchable gap of at least 75 that pushes the rest right, "Now Browsing", the table list
      // fixed at 80, then the delete, previous and next buttons.
      jPanel1Layout.setHorizontalGroup(jPanel1Layout
            .createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING,
                  jPanel1Layout
                        .createSequentialGroup()
                        .addContainerGap()
                        .add(jLabel1)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(fontlist, GroupLayout.PREFERRED_SIZE, 91,
                              GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(shrink)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(enlarge)
                        .addPreferredGap(LayoutStyle.RELATED, 75,
                              Short.MAX_VALUE)
                        .add(jLabel2)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(documentList, GroupLayout.PREFERRED_SIZE, 80,
                              GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(deleteButton, GroupLayout.PREFERRED_SIZE, 28,
                              GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(prevButton, GroupLayout.PREFERRED_SIZE, 28,
                              GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(nextButton, GroupLayout.PREFERRED_SIZE, 25,
                              GroupLayout.PREFERRED_SIZE)));
      // Previous and next end up the same width even though they are given 28 and 25.
      jPanel1Layout.linkSize(new Component[] { nextButton, prevButton },
            GroupLayout.HORIZONTAL);
      jPanel1Layout.setVerticalGroup(jPanel1Layout
            .createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout
                  .createSequentialGroup()
                  .addContainerGap()
                  .add(jPanel1Layout
                        .createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, deleteButton)
                        .add(GroupLayout.TRAILING,
                              jPanel1Layout
                                    .createParallelGroup(
                                          GroupLayout.BASELINE)
                                    .add(jLabel1)
                                    .add(enlarge, GroupLayout.PREFERRED_SIZE,
                                          23, GroupLayout.PREFERRED_SIZE)
                                    .add(shrink, GroupLayout.PREFERRED_SIZE,
                                          23, GroupLayout.PREFERRED_SIZE)
                                    .add(fontlist,
                                          GroupLayout.PREFERRED_SIZE,
                                          GroupLayout.DEFAULT_SIZE,
                                          GroupLayout.PREFERRED_SIZE)
                                    .add(documentList,
                                          GroupLayout.PREFERRED_SIZE, 25,
                                          GroupLayout.PREFERRED_SIZE)
                                    .add(jLabel2))
                        .add(prevButton,
                              GroupLayout.PREFERRED_SIZE, 25, Short.MAX_VALUE)
                        .add(GroupLayout.TRAILING, nextButton,
                              GroupLayout.PREFERRED_SIZE, 22,
                              GroupLayout.PREFERRED_SIZE))));
      // Delete, previous and next share one height, and the two size buttons share another.
      jPanel1Layout.linkSize(new Component[] { deleteButton, nextButton,
            prevButton }, GroupLayout.VERTICAL);
      jPanel1Layout.linkSize(new Component[] { enlarge, shrink },
            GroupLayout.VERTICAL);
      final GroupLayout layout = new GroupLayout(this);
      setLayout(layout);
      // The scroller and the control row share the width between container gaps; 553 is only the
      // scroller's preferred width, and both stretch.
      layout.setHorizontalGroup(layout
            .createParallelGroup(GroupLayout.LEADING)
            .add(layout
                  .createSequentialGroup()
                  .addContainerGap()
                  .add(layout
                        .createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, largeScroller,
                              GroupLayout.DEFAULT_SIZE, 553, Short.MAX_VALUE)
                        .add(GroupLayout.TRAILING, jPanel1,
                              GroupLayout.DEFAULT_SIZE,
                              GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                  .addContainerGap()));
      // The scroller sits above the control row and takes all extra height beyond its preferred
      // 385, while the row keeps its preferred height.
      layout.setVerticalGroup(layout
            .createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING,
                  layout.createSequentialGroup().addContainerGap()
                        .add(largeScroller, GroupLayout.DEFAULT_SIZE, 385,
                              Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel1, GroupLayout.PREFERRED_SIZE,
                              GroupLayout.DEFAULT_SIZE,
                              GroupLayout.PREFERRED_SIZE)
                        .addContainerGap()));

   }

   /**
    * Paging is left to the pane, which initUI must have created.
    */
   private void nextButtonActionPerformed(final ActionEvent evt) {
      flowingTextPane.nextPage();
   }

   private void prevButtonActionPerformed(final ActionEvent evt) {
      flowingTextPane.prevPage();
   }

   private void deleteButtonActionPerformed(final ActionEvent evt) {

   }

   private void formComponentResized(final ComponentEvent evt) {
      // the text pane only exists once initUI has run
      if (flowingTextPane == null) {
         return;
      }
      flowingTextPane.setSize(largeScroller.getSize());
      flowingTextPane.refresh();
   }

   /**
    * Each size step is followed by refresh, as a font change and a resize are.
    */
   private void enlargeActionPerformed(final ActionEvent evt) {
      flowingTextPane.enlarge();
      flowingTextPane.refresh();
   }

   private void shrinkActionPerformed(final ActionEvent evt) {
      flowingTextPane.shrink();
      flowingTextPane.refresh();
   }

   /**
    * Returns while the font list is being filled, before the pane exists, or when the list is
    * empty; otherwise the selected font name goes to the pane.
    */
   private void fontlistActionPerformed(final ActionEvent evt) {
      if (noAction || (flowingTextPane == null) || (fontlist == null)
            || (fontlist.getItemCount() <= 0)) {
         return;
      }
      flowingTextPane.setFont((String) fontlist.getSelectedItem());
      flowingTextPane.refresh();
   }

   /**
    * Refreshes the table list when it gains focus, so tables added to or removed from the store
    * directory show up. Only the number of entries is compared, so a listing with the same count,
    * such as one with a table renamed, keeps the old list. Preview and uninitialised widgets
    * return at once.
    */
   private void documentListFocusGained(final FocusEvent evt) {
      if (!initialized || preview) {
         return;
      }
      // Cleared while the items are replaced, so the action events from removeAllItems and addItem
      // do not switch tables through documentListActionPerformed.
      initialized = false;
      if (dbtype == Config.LYTESTORE) {
         final String[] temp = Utils.getDirListing(Config.getStorePath());
         if (temp.length != tables.length) {
            tables = temp;
            documentList.removeAllItems();
            populateTableList();
         }
      }
      initialized = true;
   }

   /**
    * For a store, it lists only the tables whose metadata equals that of the current db, opening a
    * handle for each directory entry to compare. For SQL, every table the factory reports is added
    * without that check. Any other type leaves the list unchanged. Items are appended, so callers
    * clear the list first.
    */
   private void populateTableList() {
      if (dbtype == Config.LYTESTORE) {
         for (int j = 0; j < tables.length; j++) {
            final Table otherTable = Table.getHandle(tables[j]);
            if ((db != null)
                  && (otherTable != null)
                  && (otherTable.metaData.equals(db.metaData))) {
               documentList.addItem(tables[j]);

            }
         }
      } else if (dbtype == Config.SQLDB) {
         final ArrayList sqltables = TableFactory.createTableImpl()
               .getTableList();
         for (int i = 0; i < sqltables.size(); i++) {
            documentList.addItem((String) sqltables.get(i));
         }
      }
   }

   /**
    * Switches to the selected table. The widget leaves the old handle before initUI replaces db,
    * then observes the new one; calling deleteObserver after initUI would leave the old table
    * still notifying this widget.
    */
   private void documentListActionPerformed(final ActionEvent evt) {
      if (!initialized) {
         return;
      }
      db.deleteObserver(this);
      tablename = documentList.getSelectedItem().toString();
      initUI();
      db.addObserver(this);
   }

   /**
    * Scans the columns in order and returns the name of the first one of the large text type, or
    * null if there is none; the parameter shadows the field.
    */
   private String getLargeTextColName(final Table db) {
      String column = null;
      final int numCols = db.metaData.getNumColumns();
      for (int i = 0; i < numCols; i++) {
         final Element element = db.metaData.getElement(i);
         final byte type = element.getType();
         // type code of the large text column
         if (type == 9) {
            column = element.getName();
            break;
         }
      }
      return column;
   }

   private static DateFormat df = new SimpleDateFormat("dd.mm.yy", new Locale(
         "en", "IN"));

   @Override
   public String getDescription() {
      return "Displays the large text portion of a record in a HTML viewer. "
            + "Typical used for browsing journal entries";
   }

   @Override
   public String getName() {
      return "Large Text Reader";
   }

   public ImageIcon getIcon() {
      return new ImageIcon(getClass().getResource(
            "/com/beltevex/lyteRAD/ui/icons/widgets/application_side_boxes.png"));
   }

   /**
    * Reads TABLENAME and KEYCOLUMN from the widget parameters, with names compared ignoring case;
    * if a name repeats, the last value wins. The local tablename shadows the field until it is
    * copied in, so a missing TABLENAME leaves the field null. The view is then built and the
    * widget observes the handle.
    */
   @Override
   public void render() {
      final Iterator itr = widgetParameters.listIterator();
      String tablename = null;
      String keycolumn = null;
      while (itr.hasNext()) {
         final WidgetParameter param = (WidgetParameter) itr.next();
         Logger.debug(this, param.toString());
         if (param.getName().equalsIgnoreCase("TABLENAME")) {
            tablename = param.getValue().toString();
            continue;
         }
         if (param.getName().equalsIgnoreCase("KEYCOLUMN")) {
            keycolumn = param.getValue().toString();
         }
      }
      this.tablename = tablename;
      initUI();
      db.addObserver(this);
   }

   /**
    * Any notification from the observed table reloads the whole view through initUI, whatever the
    * argument.
    */
   public void update(final Observable o, final Object arg) {
      if (ignoreEvts) {
         return;
      }
      Logger.debug(this, "Got a Observable evt");
      initUI();
   }

   /**
    * A reader put back into a window after removeNotify reloads its view, which shows the changes
    * made while it was away, and joins the table again. The first time, it has joined the table
    * already.
    */
   @Override
   public void addNotify() {
      super.addNotify();
      if (leftTable) {
         leftTable = false;
         // update runs initUI, which fetches db again, so addObserver after it joins the handle
         // that db now holds.
         update(db, null);
         db.addObserver(this);
      }
   }

   /**
    * Leaves the table handle when the reader is taken out of its window, so a closed or replaced
    * reader is neither kept by the table nor reloaded on its changes. A preview never joins it.
    */
   @Override
   public void removeNotify() {
      // A preview never observes its dummy table, and a widget whose db was never loaded has
      // nothing to leave, so both skip this.
      if ((db != null) && !preview) {
         db.deleteObserver(this);
         leftTable = true;
      }
      super.removeNotify();
   }

}
