/*
 * Shows the rows of one table as a grid of thumbnails in the top half of a split pane. When a
 * thumbnail is clicked, the matching record appears as HTML in the bottom half. The widget is
 * built either directly from a table name or, through render, from its TABLENAME widget parameter;
 * both paths end in initUI, which wires up the viewer, the record pane, a right-click menu and a
 * query wizard. Filtering goes one way: the quick-find box or the wizard builds a Query that
 * setQuery hands to the viewer, and the viewer calls back through notify. Registered table
 * observers reach update, which refreshes the thumbnails. Preview mode uses a dummy table and
 * turns off the search, filter and size controls.
 */
package com.beltevex.lyteRAD.ui.widgets;

import com.beltevex.lyteRAD.BadMetadataException;
import com.beltevex.lyteRAD.DatabaseException;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.query.Query;
import com.beltevex.lyteRAD.ui.ComponentNotifier;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.RolodexImageViewer;
import com.beltevex.lyteRAD.ui.Theme;
import com.beltevex.lyteRAD.ui.UiUtils;
import com.beltevex.lyteRAD.ui.XQueryWizard;
import com.beltevex.lyteRAD.ui.application.XMenuItem;
import com.beltevex.lyteRAD.utils.Utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Displays pictures in a ImageRolodex allowing for quick previews of large
 * pictures. Each image has an assoicated record.
 * Along side will be a record scroller with record details and filters
 */
public class XImageRolodex extends AbstractWidget implements ComponentNotifier, MouseListener, HyperlinkListener, Observer {
	/**
	 * Names of the text-like columns that quick find searches. It is filled lazily on the first
	 * search and then reused, so columns added to the table later are not searched.
	 */
	private ArrayList textElements;
	/**
	 * Background given to the quick-find box while a text filter is active; it is reset to white
	 * when the filter is cleared or replaced by a wizard query.
	 */
	private static Color selectedColor = Theme.PALEYELLOW;
	private RolodexImageViewer rolodexImageViewer;
	private JEditorPane recordPane;
	private String tableName;
	/**
	 * Right-click menu over the record pane. It is built only outside preview mode, which is also
	 * the only case where the mouse listener that opens it is registered.
	 */
	private JPopupMenu popup;

	/**
	 * Preview constructor: there is no table, so the viewer is built in its preview mode and the
	 * search, filter and size controls are turned off, leaving only a static look.
	 */
	public XImageRolodex(boolean preview) {
		super(preview);
		initComponents();
		//add preview
		if (preview) {
			rolodexImageViewer = new RolodexImageViewer(true, this);
			imageScroller.setViewportView(rolodexImageViewer);
			// The viewer is registered as its own mouse listener, so thumbnail clicks are handled
			// inside it and reported back here as an IMAGECLICKED notification.
			rolodexImageViewer.addMouseListener(rolodexImageViewer);
			recordPane = new JEditorPane();
			recordPane.setEditable(false);
			recordPane.setContentType("text/html");
			recordScroller.setViewportView(recordPane);
			sizeSlider.setBackground(Theme.layer1);
			this.setBackground(Theme.layer1);
			filterButton.setEnabled(false);
			quickFind.setEditable(false);
			sizeSlider.setEnabled(false);
		}
	}

	/**
	 * Builds a live widget bound to the named table straight away, without going through render.
	 */
	public XImageRolodex(String tablename) {
		super(false);
		initComponents();
		initUI(tablename);
	}

	/**
	 * Wires every part that depends on the table. It runs once per widget, from the table-name
	 * constructor or from render, after initComponents has created the Swing fields it uses.
	 */
	private void initUI(String tablename) {
		textLabel.setText(tablename);
		sizeSlider.setBackground(Theme.layer1);
		this.setBackground(Theme.layer1);
		tableName = tablename;
		rolodexImageViewer = new RolodexImageViewer(tablename, this);
		imageScroller.setViewportView(rolodexImageViewer);
		rolodexImageViewer.addMouseListener(rolodexImageViewer);
		recordPane = new JEditorPane();
		recordPane.setEditable(false);
		recordPane.setContentType("text/html");

		recordScroller.setViewportView(recordPane);

		// Placeholder shown in the record pane until a thumbnail is clicked and notify replaces it
		// with the record's HTML.
		recordPane.setText("<html><head></head><body><br><br><br>" + "<center><h1><font color=\"#cccccc\"><font face=\"arial\">" + "Select a picture in the top panel." + "</font></font></h1></center></body></html>");
		if (!preview) {
			popup = new JPopupMenu();
			popup.setBackground(Theme.background);
			ActionListener menuListener = new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					editButtonActionPerformed(e);
				}
			};
			XMenuItem item;
			popup.add(item = new XMenuItem("Edit Record"));
			item.addActionListener(menuListener);
			// Every menu item, including the multi-column entries below, goes through a listener
			// that reads the currently selected image key when it fires, not when the menu is
			// built.
			popup.setLabel("Edit Record");
			Table db = Table.getHandle(tableName);
			//get multi cols
			Vector multiCols = Utils.getMultiCols(db);
			//process multi cols
			if (multiCols.size() > 0) {
				for (int k = 0; k < multiCols.size(); k++) {
					popup.add((item = new XMenuItem("Open " + multiCols.get(k).toString())), false);
					item.setBackground(Theme.layer1);
					item.setBorder(BorderFactory.createEtchedBorder());
					// The column name travels as the action command, so one handler,
					// multiColsButtonActionPerformed, can serve every "Open ..." item.
					item.setActionCommand(multiCols.get(k).toString());
					ActionListener multiListener = new ActionListener() {

						public void actionPerformed(final ActionEvent event) {
							multiColsButtonActionPerformed(event);
						}
					};
					item.addActionListener(multiListener);
				}
			}
			recordPane.addMouseListener(this);
			//allow hyperlinks if the desktop is supported
			if (Desktop.isDesktopSupported()) {
				desktop = Desktop.getDesktop();
				recordPane.addHyperlinkListener(this);
			}
			//if db is not null add observer
			if (db != null) {
				// Registers for table change notifications so edits made elsewhere refresh the
				// thumbnails through update; addNotify and removeNotify later tie this to the
				// widget's presence on screen.
				db.addObserver(this);
			}
		}
		if (!preview) {
			// The wizard is created only for live tables, which is why filterButtonActionPerformed
			// checks for null.
			qw = new XQueryWizard(tablename, this);
		}

		if (preview) {
			filterButton.setEnabled(false);
			quickFind.setEditable(false);
			sizeSlider.setEnabled(false);
		}
	}

	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
	private void initComponents() {

		sizeSlider = new JSlider();
		jLabel1 = new JLabel();
		textLabel = new JLabel();
		filterButton = new JButton();
		quickFindButton = new JButton();
		quickFind = new JTextField();
		jLabel2 = new JLabel();
		jSplitPane1 = new JSplitPane();
		imageScroller = new JScrollPane();
		recordScroller = new JScrollPane();

		// The slider runs from 40 to 160 in snapped steps of 20, starting at 80; the chosen value
		// goes to the viewer as the thumbnail size.
		sizeSlider.setMajorTickSpacing(40);
		sizeSlider.setMaximum(160);
		sizeSlider.setMinimum(40);
		sizeSlider.setMinorTickSpacing(20);
		sizeSlider.setPaintTicks(true);
		sizeSlider.setSnapToTicks(true);
		sizeSlider.setValue(80);
		sizeSlider.addChangeListener(new ChangeListener() {

			public void stateChanged(final ChangeEvent evt) {
				sizeSliderStateChanged(evt);
			}
		});

		jLabel1.setText("Thumbnail Size");

		textLabel.setFont(new Font("Arial", 1, 18));
		textLabel.setForeground(new Color(102, 102, 102));
		textLabel.setText("Tablename");

		filterButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/lightning.png")));
		filterButton.setText("Filters");
		filterButton.setBorderPainted(false);
		filterButton.setContentAreaFilled(false);
		filterButton.addActionListener(new ActionListener() {

			public void actionPerformed(final ActionEvent evt) {
				filterButtonActionPerformed(evt);
			}
		});

		quickFindButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/magnifier.png")));
		quickFindButton.setBorderPainted(false);
		quickFindButton.setContentAreaFilled(false);
		quickFindButton.addActionListener(new ActionListener() {

			public void actionPerformed(final ActionEvent evt) {
				quickFindButtonActionPerformed(evt);
			}
		});

		quickFind.setBorder(BorderFactory.createEtchedBorder());
		quickFind.addActionListener(new ActionListener() {

			public void actionPerformed(final ActionEvent evt) {
				quickFindActionPerformed(evt);
			}
		});

		jLabel2.setText("Find Text");

		// The thumbnails start in a 175-pixel top pane above the record details; moving the
		// divider fires jSplitPane1PropertyChange so the viewer can lay out again.
		jSplitPane1.setDividerLocation(175);
		jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
		jSplitPane1.addPropertyChangeListener(new PropertyChangeListener() {

			public void propertyChange(final PropertyChangeEvent evt) {
				jSplitPane1PropertyChange(evt);
			}
		});

		imageScroller.setBorder(BorderFactory.createEtchedBorder());
		jSplitPane1.setTopComponent(imageScroller);

		recordScroller.setBorder(BorderFactory.createEtchedBorder());
		jSplitPane1.setRightComponent(recordScroller);

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.TRAILING).add(jSplitPane1, GroupLayout.DEFAULT_SIZE, 665, Short.MAX_VALUE).add(layout.createSequentialGroup().add(textLabel).addPreferredGap(LayoutStyle.RELATED, 121, Short.MAX_VALUE).add(jLabel2).addPreferredGap(LayoutStyle.RELATED).add(quickFind, GroupLayout.PREFERRED_SIZE, 129, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(quickFindButton, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(filterButton).addPreferredGap(LayoutStyle.UNRELATED).add(jLabel1).addPreferredGap(LayoutStyle.RELATED).add(sizeSlider, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE))).addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createParallelGroup(GroupLayout.BASELINE).add(textLabel).add(jLabel1).add(filterButton).add(quickFind, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(jLabel2)).add(sizeSlider, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(quickFindButton)).addPreferredGap(LayoutStyle.RELATED).add(jSplitPane1, GroupLayout.DEFAULT_SIZE, 323, Short.MAX_VALUE).addContainerGap()));
		layout.linkSize(new Component[]{filterButton, quickFind}, GroupLayout.VERTICAL);

	}// </editor-fold>//GEN-END:initComponents

	/**
	 * Fired when the thumbnail size is changed by the user
	 * @param evt Event
	 */
	private void sizeSliderStateChanged(final ChangeEvent evt) {
		// Drag events are skipped until the knob is released, so thumbnails are rebuilt once for
		// the final size rather than for every step passed.
		if (sizeSlider.getModel().getValueIsAdjusting()) {
			return;
		}
		Logger.debug(this, "Size: " + sizeSlider.getValue());
		rolodexImageViewer.setThumbnailSize(sizeSlider.getValue());
	}

	private void filterButtonActionPerformed(final ActionEvent evt) {
		if (qw != null) {
			qw.setVisible(true);
		}
	}

	/**
	 * Turns the find text into an OR query over every text column. For example, "cat" becomes
	 * "cat*" and is matched against each text column, so a row appears if any of them matches. An
	 * empty box clears the viewer's current query instead.
	 */
	private void quickFindButtonActionPerformed(final ActionEvent evt) {
		//if find text is empty then clear the query rebuild all images
		Query q = rolodexImageViewer.getQuery();
		String findText = quickFind.getText();
		if (findText == null || findText.isEmpty()) {
			//null is empty
			if (q != null) {
				// The existing query object is cleared and handed back, rather than set to null,
				// so the viewer keeps a query it can rebuild from and shows every image again.
				q.clear();
				rolodexImageViewer.setQuery(q);
				//reset scroller to top
				imageScroller.getVerticalScrollBar().setValue(imageScroller.getVerticalScrollBar().getMinimum());
			}
			quickFind.setBackground(Color.WHITE);
			return;
		}

		//scan all text like records
		//tbl must be set for this to work
		if (textElements == null) {
			buildTextElements();
		}
		// With no text columns there is nothing to search, so the box keeps its old colour and the
		// viewer keeps its old query.
		if (textElements == null || textElements.size() <= 0) {
			return;
		}
		quickFind.setBackground(selectedColor);
        if (q == null){
            q = new Query(tableName);
        }
        // Clearing removes any conditions left from an earlier search or wizard query, so the new
        // terms replace them instead of adding to them.
        q.clear();
		for (int i = 0; i < textElements.size(); i++) {
			try {
				//make sure find text is wildcarded
				if (!findText.endsWith("*")) {
					findText += "*";
				}
				q.addQueryParameter(textElements.get(i).toString(), findText, '=', Table.getHandle(tableName).metaData.getColumnType(textElements.get(i).toString()), Query.OR_MODE);
			} catch (BadMetadataException ex) {
				// A column whose type cannot be read is logged and left out; the other columns
				// still go into the query.
				Logger.error(this, "error building query", ex);
			}
		}
		//run the query
		//rebuild all images
		rolodexImageViewer.setQuery(q);
		//reset scroller to top
		imageScroller.getVerticalScrollBar().setValue(imageScroller.getVerticalScrollBar().getMinimum());
	}

	private void quickFindActionPerformed(final ActionEvent evt) {
		quickFindButtonActionPerformed(evt);
	}

	private void jSplitPane1PropertyChange(final PropertyChangeEvent evt) {
		String propertyName = evt.getPropertyName();
		// Only the lastDividerLocation property is acted on, so other split-pane property changes
		// do not trigger a thumbnail refresh.
		if (propertyName.equals("lastDividerLocation")) {
			rolodexImageViewer.refresh();
		}
	}

	/**
	 * Collects the names of columns whose type code is 3, 6 or 9 into textElements. In preview
	 * mode the list is left empty, so quick find returns early.
	 */
	private void buildTextElements() {
		textElements = new ArrayList();
		if (preview) {
			return;
		}
        Table t = Table.getHandle(tableName);
		MetaData md = t.metaData;
		//collect the text-like column types
		for (int i = 0; i < md.getNumColumns(); i++) {
			if (md.getElement(i).getType() == 3 || md.getElement(i).getType() == 6 ||
                    md.getElement(i).getType() == 9) {
				textElements.add(md.getElement(i).getName());
			}
		}

	}

	public ImageIcon getLargeIcon() {
		return new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/tab_go.png"));
	}
	private XQueryWizard qw;

	/**
	 * Callback from the query wizard and the image viewer. Events not handled here are ignored.
	 */
	public void notify(NotifyEvent evt, HashMap args) {
		if (evt == NotifyEvent.QUERYSTRINGCANCEL) {
			qw.setVisible(false);
			return;
		}
		// A wizard query replaces any quick-find filter, so the find box is emptied and its
		// highlight removed to match what the viewer now shows.
		if (evt == NotifyEvent.QUERYSTRINGOK) {
			qw.setVisible(false);
			quickFind.setText("");
			quickFind.setBackground(Color.WHITE);
			rolodexImageViewer.setQuery(qw.getQ());
			//reset scroller to top
			imageScroller.getVerticalScrollBar().setValue(imageScroller.getVerticalScrollBar().getMinimum());
			return;
		}
		// Fetches the clicked record by the viewer's current key, from the dummy table in preview
		// mode and the bound table otherwise, and renders it as HTML together with the column
		// metadata.
		if (evt == NotifyEvent.IMAGECLICKED) {
			Logger.debug(this, "Clicked on: " + rolodexImageViewer.getImageKey());
			Record rec = null;
			if (preview) {
				rec = Table.getDummyTable().getRecord(rolodexImageViewer.getImageKey().toString());
			} else {
				rec = Table.getHandle(tableName).getRecord(rolodexImageViewer.getImageKey().toString());
			}
			MetaData md = null;
			if (preview) {
				md = Table.getDummyTable().metaData;
			} else {
				md = Table.getHandle(tableName).metaData;
			}
			try {
				// pass into converter
				StringBuffer strBuf = Utils.record2HTML(rec, md);
				recordPane.setText(strBuf.toString());
				// reset the viewer
				recordScroller.getVerticalScrollBar().setValue(0);
			} catch (DatabaseException de) {
				Logger.error(this, "error in ImageRolodex: ", de);
			}
		} else if (evt == NotifyEvent.RESIZE) {
			this.revalidate();
		}
	}

	public ImageIcon getIcon() {
		return new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/application_view_tile.png"));
	}

	@Override
	public String getDescription() {
		return "Image browser displays a preview of images in a table. Selecting an image will fetch record specific details. Typical used in\n" + "photo id browsers and media catalogues.";
	}

	@Override
	public String getName() {
		return "Image Browser";
	}

	/**
	 * Reads the table name from the widget parameters, matching TABLENAME in any letter case; if
	 * it appears more than once the last value wins, and if it is missing initUI gets null.
	 */
	@Override
	public void render() {
		String tablename = null;
		Iterator itr = widgetParameters.listIterator();
		WidgetParameter param;
		while (itr.hasNext()) {
			param = (WidgetParameter) itr.next();
			Logger.debug(this, param.toString());
			if (param.getName().equalsIgnoreCase("TABLENAME")) {
				tablename = param.getValue().toString();
			}
		}
		initUI(tablename);
	}

	/**
	 * Opens the record editor for the selected thumbnail, or shows a message if none has been
	 * selected yet.
	 */
	private void editButtonActionPerformed(ActionEvent evt) {
		//get the selected image
		Object key = rolodexImageViewer.getImageKey();
		if (key == null) {
			JOptionPane.showMessageDialog(this, "Select an image before editing.");
			return;
		}
		Record rec;
		rec = Table.getHandle(tableName).getRecord(key.toString());
		// The record is written to the log only when the logger level equals 3.
		if (Logger.level == 3) {
			Logger.debug(this, "Edit Record no." + rec);
		}
		UiUtils.showRecordEditor(tableName, rec, true);
	}

	public void mouseClicked(MouseEvent e) {
	}

	/**
	 * Both press and release are checked because platforms differ on which event is the popup
	 * trigger. The menu is placed at the mouse position inside the record pane.
	 */
	public void mousePressed(MouseEvent e) {
		if (e.isPopupTrigger()) {
			Point pt = recordPane.getMousePosition();
			popup.show(recordPane, pt.x, pt.y);
		}
	}

	public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger()) {
			Point pt = recordPane.getMousePosition();
			popup.show(recordPane, pt.x, pt.y);
		}
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Only ACTIVATED events, which are clicks, open the link; hover enter and exit events are
	 * ignored. A wait window is shown while the URL is handed to the opener.
	 */
	public void hyperlinkUpdate(HyperlinkEvent event) {
		if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			URL url = event.getURL();

			UiUtils.showWaitWindow();
			//call open url
			Utils.openURL(url.toString());
			UiUtils.hideWaitWindow();
		}
	}

	/**
	 * Opens the data of one multi-item column for the selected record, sized to this widget; the
	 * column name comes from the menu item's action command.
	 */
	private void multiColsButtonActionPerformed(ActionEvent evt) {
		//get the selected image
		Object key = rolodexImageViewer.getImageKey();
		if (key == null) {
			JOptionPane.showMessageDialog(this, "Select an image before editing.");
			return;
		}
		String colname = evt.getActionCommand();
		Utils.showMultiItemData(Table.getHandle(tableName), key.toString(), colname, getWidth(), getHeight());
	}
	/**
	 * Set in initUI when the platform supports Desktop; it is static, so every instance shares it.
	 */
	private static Desktop desktop = null;
	// <editor-fold defaultstate="collapsed" desc=" Variables Declaration ">//GEN-BEGIN:variables
	private JButton filterButton;
	private JScrollPane imageScroller;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JSplitPane jSplitPane1;
	private JTextField quickFind;
	private JButton quickFindButton;
	private JScrollPane recordScroller;
	private JSlider sizeSlider;
	private JLabel textLabel;
	// End of variables declaration//GEN-END:variables

	public void update(Observable o, Object arg) {
		rolodexImageViewer.refresh();
		rolodexImageViewer.repaint();
	}

	/**
	 * Re-registers as a table observer whenever the widget is added to a container again, which
	 * restores updates after a matching removeNotify.
	 */
	@Override
	public void addNotify() {
		super.addNotify();
		if (!preview && tableName != null) {
			Table db = Table.getHandle(tableName);
			if (db != null) {
				db.addObserver(this);
			}
		}
	}

	@Override
	public void removeNotify() {
		// Unregisters before the superclass detaches the component, so a widget that has been
		// removed from the screen stops receiving table change callbacks.
		if (!preview && tableName != null) {
			Table db = Table.getHandle(tableName);
			if (db != null) {
				db.deleteObserver(this);
			}
		}
		super.removeNotify();
	}
}
