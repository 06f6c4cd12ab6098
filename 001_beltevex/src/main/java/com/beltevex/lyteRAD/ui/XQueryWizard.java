/*
 * A Swing frame that builds a Query against one table one condition at a time and then hands it
 * on. init fills the field, sort and group combo boxes from the table's metadata. Each "Add
 * Condition" click turns the chosen field, operator and text into one or two calls on the shared
 * Query q, and date words become $...$ macros through validMacro and getBoundaries. displayQuery
 * redraws q after every change. "Done" applies sort and group settings, then either notifies the
 * registered ComponentNotifier or opens its own XQueryPane window, while the second tab builds its
 * visual query component on first selection.
 */
package com.beltevex.lyteRAD.ui;

import com.beltevex.lyteRAD.BadMetadataException;
import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.MultiItemData;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.pro.visualizers.XDataBubble;
import com.beltevex.lyteRAD.query.Query;
import com.beltevex.lyteRAD.ui.widgets.XQueryPane;
import com.beltevex.lyteRAD.utils.Utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class XQueryWizard extends javax.swing.JFrame implements ComponentNotifier {

	/**
	 * Table names for the query; init stores only the starting table, and the Add and Done
	 * handlers read element 0.
	 */
	private Vector tables;
	/**
	 * The query under construction, shared by every handler; created in init, replaced by setQ or
	 * by notify, and shown by displayQuery, which needs it non-null.
	 */
	private Query q;
	/**
	 * Receives QUERYSTRINGOK and QUERYSTRINGCANCEL; when null, Done opens its own result window
	 * instead of notifying.
	 */
	private ComponentNotifier component;
	/**
	 * Holds one empty entry per main-table column, then the MultiItemData name once for every
	 * non-key column of each related table that has a handle.
	 */
	private Vector multiDataList;
	private static final String EMPTYSTRING = "";
	/**
	 * Base size for the AppFrame opened by Done when no notifier is set; 20 is added to each,
	 * giving 660 by 420.
	 */
	int width = 640;
	int height = 400;
	/**
	 * Day, month and year joined by dots with no zero padding, computed once when the class loads,
	 * so it keeps that day's value for the rest of the run.
	 */
	private static String dtStr;
	private String tablename;
	/**
	 * Null until the second tab is first selected; then holds the visual query component or a
	 * plain label, and stays set so the tab is built only once.
	 */
	private JComponent visualizer;

	static {
		// Calendar.MONTH counts from zero, hence the added 1.
		Calendar cal = Calendar.getInstance();
		dtStr = "" + cal.get(Calendar.DATE) + "." + (cal.get(Calendar.MONTH) + 1) + "."
				+ cal.get(Calendar.YEAR);
	}

	public XQueryWizard(String tableName, ComponentNotifier comp) {
		// initComponents must run first because init fills the combo boxes and colours the panels
		// it creates; comp may be null.
		initComponents();
		component = comp;
		init(tableName);
	}

	private void init(String tableName) {
		tablename = tableName;
		setTitle("Advanced Search " + tableName);
		getContentPane().setBackground(Theme.background);
		jPanel1.setBackground(Theme.background);
		jPanel2.setBackground(Theme.background);
		jPanel3.setBackground(Theme.background);
		jPanel4.setBackground(Theme.background);
		helpPane.setBackground(Theme.background);
		jTabbedPane1.setBackground(Theme.layer1);
		// This tab lands at index 1 because initComponents already added "Advanced Search" at
		// index 0; its null component is a placeholder that jTabbedPane1StateChanged replaces on
		// first selection.
		jTabbedPane1.addTab("Visual Query", null);
		jPanel5.setBackground(Theme.layer1);
		try {
			// The help page is loaded from a file URL under Config.LSHOME; a load failure is only
			// logged and the wizard still opens.
			helpPane.setPage("file:///" + Config.LSHOME + File.separatorChar + "help/QueryWiz.html");
		} catch (IOException ex) {
			Logger.error(this, "error loading help text", ex);
		}
		tables = new Vector();
		tables.add(tableName);
		q = new Query(tableName);
		Table t = Table.getHandle(tableName);
		// Clears the designer's placeholder "Item" entries; "None" goes first in sortOn and
		// groupField so okButtonActionPerformed can tell no choice apart from a column.
		groupField.removeAllItems();
		sortOn.removeAllItems();
		sortOn.addItem("None");
		searchField.removeAllItems();
		groupField.addItem("None");
		if (t != null) {
			int c = t.metaData.getNumColumns();
			multiDataList = new Vector();
			for (int i = 0; i < c; i++) {
				String colname = t.metaData.getElement(i).getName();
				searchField.addItem(colname);
				// searchField has no leading "None" entry, so column i is also list index i and
				// the key column becomes the default selection.
				if (colname.equals(t.metaData.getKeyColName())) {
					searchField.setSelectedIndex(i);
				}
				groupField.addItem(colname);
				sortOn.addItem(colname);
				multiDataList.add(EMPTYSTRING);
			}
			// Each complex-data entry names a related table; its columns are counted into
			// multiDataList only when Table.getHandle finds that table.
			List cdt = t.metaData.getComplexData();
			for (int i = 0; i < cdt.size(); i++) {
				MultiItemData d = (MultiItemData) cdt.get(i);
				Table t2 = Table.getHandle(d.getTablename());
				if (t2 != null) { /* in case of 1-to-many relationships, its possible that
					 * the many table has not yet been fully initialized or might not exist.
					 * so handle properly
					 */
					c = t2.metaData.getNumColumns();
					for (int j = 0; j < c; j++) {
						String fname = t2.metaData.getElement(j).getName();
						if (!fname.equals(d.getKeyField())) {
							/* do not list the keyfield used to link up with the main table */
							multiDataList.add(d.getName());
						}
					}
				}
			}
		}
		// Only displayQuery writes this area, so the user cannot type a query by hand.
		queryText.setEditable(false);
		condBox.removeAllItems();
		// Operators go in as Character items and "Contains" as a String; addButtonActionPerformed
		// tells them apart with instanceof.
		condBox.addItem('=');
		condBox.addItem('>');
		condBox.addItem('<');
		condBox.addItem("Contains");
		// With hints on, the Done button and search box are highlighted until a criterion exists,
		// when okButtonActionPerformed turns them off.
		if (Config.hints) {
			okButton.setOpaque(true);
			okButton.setBackground(Theme.PALEYELLOW);
			searchText.setBackground(Theme.PALEYELLOW);
		}
		// The query is still empty here, so this leaves AND/OR/NOT disabled until the first
		// condition is added.
		displayQuery();
		UiUtils.centerWindow(this);
	}

	/**
	 * AND, OR and NOT only matter once there is an earlier condition to combine with; displayQuery
	 * decides the state from the criterion count.
	 */
	private void logicEnable(boolean b) {
		notButton.setEnabled(b);
		orButton.setEnabled(b);
		andButton.setEnabled(b);
	}

	/**
	 * Builds every widget, nests them with GroupLayout, and routes each listener to a handler
	 * method of this class.
	 */
	private void initComponents() {

		logicalGroup = new ButtonGroup();
		jTabbedPane1 = new JTabbedPane();
		jPanel5 = new JPanel();
		jScrollPane2 = new JScrollPane();
		helpPane = new JTextPane();
		jPanel2 = new JPanel();
		searchField = new JComboBox<>();
		condBox = new JComboBox<>();
		searchText = new JTextField();
		addButton = new JButton();
		jPanel3 = new JPanel();
		andButton = new JRadioButton();
		orButton = new JRadioButton();
		notButton = new JRadioButton();
		jPanel4 = new JPanel();
		jLabel4 = new JLabel();
		sortOn = new JComboBox<>();
		jLabel2 = new JLabel();
		groupField = new JComboBox<>();
		jPanel1 = new JPanel();
		jScrollPane1 = new JScrollPane();
		queryText = new JTextArea();
		okButton = new JButton();
		cancelButton = new JButton();
		resetButton = new JButton();
		jLabel1 = new JLabel();
		workspaceName = new JLabel();

		addWindowListener(new java.awt.event.WindowAdapter() {
			@Override
			public void windowClosing(java.awt.event.WindowEvent evt) {
				formWindowClosing(evt);
			}
		});

		jTabbedPane1.addChangeListener(new javax.swing.event.ChangeListener() {
			@Override
			public void stateChanged(javax.swing.event.ChangeEvent evt) {
				jTabbedPane1StateChanged(evt);
			}
		});

		jScrollPane2.setBorder(javax.swing.BorderFactory.createEtchedBorder());

		helpPane.setContentType("text/html");
		helpPane.setEditable(false);
		jScrollPane2.setViewportView(helpPane);

		jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder("Find Records Where"));

		// These placeholder models are emptied and refilled by init from table metadata.
		searchField.setModel(new javax.swing.DefaultComboBoxModel<>(
				new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
		searchField.setBorder(javax.swing.BorderFactory.createEtchedBorder());

		condBox.setModel(new javax.swing.DefaultComboBoxModel<>(
				new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
		condBox.setBorder(javax.swing.BorderFactory.createEtchedBorder());

		searchText.setBorder(javax.swing.BorderFactory.createEtchedBorder());

		addButton.setText("Add Condition");
		addButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				addButtonActionPerformed(evt);
			}
		});

		GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
		jPanel2.setLayout(jPanel2Layout);
		jPanel2Layout.setHorizontalGroup(
				jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
				.add(jPanel2Layout.createSequentialGroup()
						.addContainerGap()
						.add(searchField, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(condBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(searchText, GroupLayout.DEFAULT_SIZE, 139, Short.MAX_VALUE)
						.addPreferredGap(LayoutStyle.UNRELATED)
						.add(addButton)
						.addContainerGap()));
		jPanel2Layout.setVerticalGroup(
				jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
				.add(jPanel2Layout.createSequentialGroup()
						.add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
								.add(searchField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.add(condBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.add(searchText, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
								.add(addButton))
						.addContainerGap(12, Short.MAX_VALUE)));

		jPanel3.setBorder(javax.swing.BorderFactory.createTitledBorder("Logical Operators"));

		// The three radio buttons share one group so exactly one mode is chosen at a time, with
		// AND as the default.
		logicalGroup.add(andButton);
		andButton.setSelected(true);
		andButton.setText("AND");
		andButton.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		andButton.setContentAreaFilled(false);
		andButton.setMargin(new java.awt.Insets(0, 0, 0, 0));

		logicalGroup.add(orButton);
		orButton.setText("OR");
		orButton.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		orButton.setContentAreaFilled(false);
		orButton.setMargin(new java.awt.Insets(0, 0, 0, 0));

		logicalGroup.add(notButton);
		notButton.setText("NOT");
		notButton.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		notButton.setContentAreaFilled(false);
		notButton.setMargin(new java.awt.Insets(0, 0, 0, 0));

		GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
		jPanel3.setLayout(jPanel3Layout);
		jPanel3Layout.setHorizontalGroup(
				jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
				.add(jPanel3Layout.createSequentialGroup()
						.addContainerGap()
						.add(andButton)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(orButton)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(notButton)
						.addContainerGap(319, Short.MAX_VALUE)));
		jPanel3Layout.setVerticalGroup(
				jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
				.add(jPanel3Layout.createSequentialGroup()
						.add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
								.add(andButton)
								.add(orButton)
								.add(notButton))
						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		jPanel4.setBorder(javax.swing.BorderFactory.createTitledBorder("Sort & Group Results"));

		jLabel4.setText("Sort On");

		sortOn.setModel(new javax.swing.DefaultComboBoxModel<>(
				new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
		sortOn.setBorder(javax.swing.BorderFactory.createEtchedBorder());

		jLabel2.setText("Group By");

		groupField.setModel(new javax.swing.DefaultComboBoxModel<>(
				new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
		groupField.setBorder(javax.swing.BorderFactory.createEtchedBorder());

		GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
		jPanel4.setLayout(jPanel4Layout);
		jPanel4Layout.setHorizontalGroup(
				jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
				.add(jPanel4Layout.createSequentialGroup()
						.addContainerGap()
						.add(jLabel4)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(sortOn, GroupLayout.PREFERRED_SIZE, 112, GroupLayout.PREFERRED_SIZE)
						.add(18, 18, 18)
						.add(jLabel2)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(groupField, GroupLayout.PREFERRED_SIZE, 112, GroupLayout.PREFERRED_SIZE)
						.addContainerGap(111, Short.MAX_VALUE)));
		jPanel4Layout.setVerticalGroup(
				jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
				.add(jPanel4Layout.createSequentialGroup()
						.add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
								.add(groupField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.add(jLabel2)
								.add(sortOn, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.add(jLabel4))
						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder("Your Query Criterion"));

		jScrollPane1.setBorder(javax.swing.BorderFactory.createEtchedBorder());

		queryText.setColumns(20);
		queryText.setRows(5);
		jScrollPane1.setViewportView(queryText);

		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(
				jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
				.add(jPanel1Layout.createSequentialGroup()
						.addContainerGap()
						.add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 432, Short.MAX_VALUE)
						.addContainerGap()));
		jPanel1Layout.setVerticalGroup(
				jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
				.add(jPanel1Layout.createSequentialGroup()
						.add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE)
						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		okButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/tick 2.png")));
		okButton.setText("Done");
		okButton.setBorderPainted(false);
		okButton.setContentAreaFilled(false);
		okButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				okButtonActionPerformed(evt);
			}
		});

		cancelButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/error 2.png")));
		cancelButton.setText("Close");
		cancelButton.setBorderPainted(false);
		cancelButton.setContentAreaFilled(false);
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancelButtonActionPerformed(evt);
			}
		});

		resetButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/recycle-full.png")));
		resetButton.setText("Clear");
		resetButton.setBorderPainted(false);
		resetButton.setContentAreaFilled(false);
		resetButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				resetButtonActionPerformed(evt);
			}
		});

		GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
		jPanel5.setLayout(jPanel5Layout);
		jPanel5Layout.setHorizontalGroup(
				jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
				.add(jPanel5Layout.createSequentialGroup()
						.addContainerGap()
						.add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
								.add(jPanel5Layout.createSequentialGroup()
										.add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING, false)
												.add(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
												.add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
												.add(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
												.add(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
										.addPreferredGap(LayoutStyle.RELATED)
										.add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 146, Short.MAX_VALUE))
								.add(jPanel5Layout.createSequentialGroup()
										.add(resetButton)
										.add(244, 244, 244)
										.add(cancelButton)
										.addPreferredGap(LayoutStyle.RELATED)
										.add(okButton)
										.addPreferredGap(LayoutStyle.RELATED)
										.add(jLabel1, GroupLayout.DEFAULT_SIZE, 125, Short.MAX_VALUE)))
						.addContainerGap()));

		// Gives the Clear, Close and Done buttons one common width.
		jPanel5Layout.linkSize(new Component[]{cancelButton, okButton, resetButton}, GroupLayout.HORIZONTAL);

		jPanel5Layout.setVerticalGroup(
				jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
				.add(jPanel5Layout.createSequentialGroup()
						.addContainerGap()
						.add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
								.add(jPanel5Layout.createSequentialGroup()
										.add(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.RELATED)
										.add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.RELATED)
										.add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.UNRELATED)
										.add(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 307, Short.MAX_VALUE))
						.addPreferredGap(LayoutStyle.RELATED)
						.add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
								.add(resetButton)
								.add(jPanel5Layout.createParallelGroup(GroupLayout.TRAILING)
										.add(jLabel1, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
										.add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
												.add(okButton)
												.add(cancelButton))))
						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		jPanel5Layout.linkSize(new Component[]{cancelButton, jLabel1, okButton, resetButton}, GroupLayout.VERTICAL);

		// Added before init runs, so Advanced Search is tab 0 and the Visual Query placeholder
		// becomes tab 1.
		jTabbedPane1.addTab("Advanced Search", jPanel5);

		workspaceName.setBackground(new Color(90, 90, 90));
		workspaceName.setFont(new Font("Georgia", Font.BOLD, 14)); // NOI18N
		workspaceName.setForeground(new Color(255, 255, 255));
		workspaceName.setHorizontalAlignment(SwingConstants.CENTER);
		workspaceName.setText("Advanced Search & Query Wizard");
		workspaceName.setOpaque(true);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.LEADING)
				.add(GroupLayout.TRAILING, layout.createSequentialGroup()
						.addContainerGap()
						.add(layout.createParallelGroup(GroupLayout.TRAILING)
								.add(GroupLayout.LEADING, jTabbedPane1, GroupLayout.DEFAULT_SIZE, 641, Short.MAX_VALUE)
								.add(GroupLayout.LEADING, workspaceName, GroupLayout.DEFAULT_SIZE, 641, Short.MAX_VALUE))
						.addContainerGap()));
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.LEADING)
				.add(layout.createSequentialGroup()
						.addContainerGap()
						.add(workspaceName, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(jTabbedPane1)
						.addContainerGap()));

		Dimension screenSize = 
				Toolkit.getDefaultToolkit().getScreenSize();
		// Centres a 677 by 477 frame on the screen; init later centres the window again through
		// UiUtils.
		setBounds((screenSize.width-663-14)/2, (screenSize.height-477)/2, 663+14, 477);

	}

	/**
	 * Only informs the listener; the frame itself is not hidden here.
	 */
	private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
		if (this.component != null) {
			this.component.notify(NotifyEvent.QUERYSTRINGCANCEL, null);
		}
	}

	/**
	 * Without a macro, the text is checked by Utils.validateField and converted to a typed object;
	 * input that fails the check is dropped with no condition added. With a macro, the macro
	 * string itself becomes the search value and is also passed to the query as its own argument.
	 */
	private void addQueryParameter(String colName, String searchVal, char cond, byte type, String macro, byte mode) throws BadMetadataException, ParseException {
		Object searchObj = null;
		if (macro == null && !Utils.validateField(type, searchVal, colName)) {
			return;
		}
		if (macro == null) {
			searchObj = Utils.getObjFromString(type, searchVal);
		} else {
			searchObj = macro;
		}
		if (macro != null) {
			q.addQueryParameter(colName, searchObj, cond, type, mode, macro);
		} else {
			q.addQueryParameter(colName, searchObj, cond, type, mode);
		}
	}

	/**
	 * Returns a {lower, upper} pair of strings, both Config.dtStr unless the placeholder matches
	 * one of the cases below. For example, "thismonth" gives $ENDOFPREVIOUSMONTH$ and $TOMORROW$,
	 * and "thisyear" gives $ENDOFPREVIOUSYEAR$ and $TOMORROW$. The two "this" checks ignore case,
	 * but the prefix checks do not.
	 */
	public static String[] getBoundaries(final String placeholder,
			final Date today) throws ParseException {
		final String[] limits = {Config.dtStr, Config.dtStr };
		
		if (placeholder.equalsIgnoreCase("thismonth")) {
			limits[0] = "$ENDOFPREVIOUSMONTH$";
			limits[1] = "$TOMORROW$";
		}
		if (placeholder.equalsIgnoreCase("thisyear")) {
			limits[0] = "$ENDOFPREVIOUSYEAR$";
			limits[1] = "$TOMORROW$";
		}
		// "previousmonth" leaves "month" after the cut, so pos is 0, the count is empty, and the
		// lower bound becomes $STARTOFPASTMONTHS$.
		if (placeholder.startsWith("last")
				|| placeholder.startsWith("past")
				|| placeholder.startsWith("previous")) {
			// "last" and "past" have the same length; "previous" is cut by its own length.
			// Example: "last3months" leaves "3months", which is cut at "month" to "3" and gives
			// "$STARTOFPAST3MONTHS$". The placeholder must contain "month" after the prefix, or
			// indexOf returns -1 and substring throws.
			String s = placeholder.substring(placeholder.startsWith("previous")
					? "previous".length() : "last".length());
			int pos = s.indexOf("month");
			s = s.substring(0, pos);
			s = s.trim();
			limits[0] = "$STARTOFPAST" + s + "MONTHS$";
			limits[1] = "$STARTOFTHISMONTH$";
		}
		return limits;
	}

	/**
	 * Accepts names starting with "last" or "previous" and ending in "month" or "months", plus
	 * "thismonth" and "thisyear" in any case and with outer spaces. For example, "last3months"
	 * passes and "lastyear" does not. The prefix and suffix tests are case-sensitive, and "past"
	 * names are not accepted here even though getBoundaries handles them.
	 */
	public static boolean validMacro(final String macro) {
		boolean valid = false;
		
		if (((macro.startsWith("last") || macro.startsWith("previous")) && (macro.endsWith("month") || macro.endsWith("months")))
				|| macro.trim().equalsIgnoreCase("thismonth") || macro.trim().equalsIgnoreCase("thisyear")) {
			valid = true;
		}
		return valid;
	}

	/**
	 * Empty text adds nothing. A field name such as "orders.total" is split at the first dot, so
	 * the column type is looked up in the named related table rather than the main one.
	 */
	private void addButtonActionPerformed(java.awt.event.ActionEvent evt) {
		String searchVal = searchText.getText();
		if (searchVal.isEmpty()) {
			return;
		}
		String fieldName = (String) searchField.getSelectedItem();
		Table tab = Table.getHandle((String) tables.get(0));
		if (fieldName.indexOf('.') > 0) {
			// the field belongs to a related table
			String linkTab = fieldName.substring(0, fieldName.indexOf('.'));
			tab = Table.getHandle(linkTab);
			fieldName = fieldName.substring(fieldName.indexOf('.') + 1);
		}
		String macro = null;
		// Rebuilds the query for the resolved table if it has been cleared to null.
		if (null == q) {
			q = new Query(tab.getTableName());
		}
		try {
			// The mode of the selected radio button is stored with this condition and decides how
			// it joins the ones already added.
			byte mode = Query.AND_MODE;
			if (orButton.isSelected()) {
				mode = Query.OR_MODE;
			} else if (notButton.isSelected()) {
				mode = Query.NOT_MODE;
			}
			byte type = tab.metaData.getColumnType(fieldName);
			char cond = '=';
			Object selectedObj = condBox.getSelectedItem();
			if (selectedObj instanceof Character) {
				cond = (Character) selectedObj;
			} else if (selectedObj instanceof String) {
				// "Contains" becomes '=' with a trailing '*', so "smi" is searched as "smi*"; the
				// column types listed below are refused with a message instead.
				if (selectedObj.equals("Contains")) {
					// "Contains" is not allowed on non-text column types
					if (type == 5
							|| type == 8
							|| type == 10
							|| type == 4
							|| type == 2
							|| type == 1) {
						JOptionPane.showMessageDialog(this, "The \"Contains\" clause can be used only with text data");
						return;
					} else {
						cond = '=';
						if (!searchVal.endsWith("*")) {
							searchVal = searchVal + "*";
						}
					}
				}
			}
			// handle date specifically
			if (type == 5) {
				if (searchVal.trim().equalsIgnoreCase("today")) {
					searchVal = dtStr;
					macro = "$TODAY$";
					addQueryParameter(fieldName, macro, cond, type, macro, mode);
				} else if (validMacro(searchVal.trim())) {
					final String[] limits = getBoundaries(searchVal.trim(),
							(Date) Utils.getObjFromString((byte) 5,
									Config.dtStr));
					// For '=', the value is placed between the bounds with two conditions in the
					// chosen mode. "thismonth", for example, adds > $ENDOFPREVIOUSMONTH$ and <
					// $TOMORROW$.
					if (cond == '=') {
						addQueryParameter(fieldName, limits[0], '>', type,
								limits[0], mode);
						addQueryParameter(fieldName, limits[1], '<', type,
								limits[1], mode);
					} else if (cond == '<') {
						addQueryParameter(fieldName, limits[0], '<', type,
								limits[0], mode);
						addQueryParameter(fieldName, limits[0], '=', type,
								limits[0], Query.OR_MODE);
					} else if (cond == '>') {
						addQueryParameter(fieldName, limits[1], '>', type,
								limits[1], mode);
					}
				} else if (!searchVal.contains(".") && searchVal.length() == 4) {
					searchVal = "1.1." + searchVal;
					// this may be a year! so fill in the rest with 1.1.year
					addQueryParameter(fieldName, searchVal, cond, type, macro,
							mode);
				} else {
					addQueryParameter(fieldName, searchVal, cond, type, macro,
							mode);
				}
			} else if (searchVal.startsWith("$") && searchVal.endsWith("$")) {
				macro = searchVal;
				addQueryParameter(fieldName, macro, cond, type, macro, mode);
			} else {
				addQueryParameter(fieldName, searchVal, cond, type, macro, mode);
			}
			// The field is cleared only after success; on a parse or metadata error the exception
			// is reported and the typed text stays for correction.
			displayQuery();
			searchText.setText(EMPTYSTRING);
			if (Config.hints) {
				searchText.setBackground(Color.WHITE);
			}
		} catch (ParseException ex) {
			ex.printStackTrace();
		} catch (BadMetadataException bme) {
			Logger.error(this, "Invalid metadata", bme);
		}
	}

	/**
	 * Clears the query's criteria and the search text. The redisplay then disables the logic
	 * buttons again, since the criterion count has presumably dropped to zero.
	 */
	private void resetButtonActionPerformed(java.awt.event.ActionEvent evt) {
		if (null == this.getQ()) {
			return;
		}
		this.getQ().clear();
		searchText.setText(EMPTYSTRING);
		displayQuery();
	}

	/**
	 * Group and sort columns come from the combo boxes; "None" or no selection leaves the query's
	 * current setting as it is.
	 */
	private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
		// set the sort & group params
		String grp = (String) groupField.getSelectedItem();
		if (grp != null && !grp.equals("None")) {
			try {
				this.getQ().setGroupBy((String) groupField.getSelectedItem());
				// is it a groupby date?
				if (getQ().isGroupedByDate()) {
					// ask if by month, day or year
					Object[] options = {"Group by month", "Group by day", "Group by year"};
					int n = JOptionPane.showOptionDialog(this,
							"You have chosen to group by date. Select ",
							"Group Info",
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE,
							null,
							options,
							options[2]);
					getQ().setGroupByPart(n);
				}
			} catch (BadMetadataException ex) {
				Logger.error(this, "Invalid column specified in groupBy", ex);
				JOptionPane.showMessageDialog(this, ex.getMessage());
			}
		}
		String sort = (String) sortOn.getSelectedItem();
		if (sort != null && !sort.equals("None")) {
			try {
				this.getQ().setSortOn((String) sortOn.getSelectedItem());
			} catch (BadMetadataException ex) {
				Logger.error(this, "Invalid column specified in sortOn", ex);
				JOptionPane.showMessageDialog(this, ex.getMessage());
			}
		}
		// This runs before the listener is notified, so text typed without pressing Add is still
		// part of the query the listener reads; the handler ignores its event argument, so null is
		// fine.
		if (q.getCriterion().size() == 0) {
			// user didnt actually use the Add button, but the text field has a value
			// and he just clicked Ok! so auto-add for him
			if (!searchText.getText().isEmpty()) {
				addButtonActionPerformed(null);
			}
		}
		if (this.component != null) {
			this.component.notify(NotifyEvent.QUERYSTRINGOK, null);
		} else {
			// With no listener, the wizard opens its own XQueryPane in a new AppFrame and
			// registers itself with the pane so the pane can read the query.
			XQueryPane qp = new XQueryPane((String) tables.get(0));
			qp.setQueryWizard(this);
			AppFrame frame = new AppFrame(qp, width + 20, height + 20);
			UiUtils.centerWindow(frame);
			qp.notify(NotifyEvent.QUERYSTRINGOK, null);
		}
		// Once a criterion exists, the hint highlights set up in init are turned off.
		if (Config.hints && q.getCriterion().size() > 0) {
			searchText.setBackground(Color.WHITE);
			okButton.setOpaque(false);
			okButton.setBackground(Theme.background);
		}
	}

	/**
	 * Runs on every tab change but only does work the first time tab 1 is chosen. Cancelling the
	 * column prompt returns to tab 0 and leaves visualizer null, so the prompt appears again next
	 * time.
	 */
	private void jTabbedPane1StateChanged(javax.swing.event.ChangeEvent evt) {
		if (jTabbedPane1.getSelectedIndex() == 1 && visualizer == null) {
			if (Config.pro && !Config.isPersonalEdition()) {
				// ask the user for the source column
				Table table = Table.getHandle(tablename);
				int num = table.metaData.getNumColumns();
				String[] fields = new String[num];
				for (int i = 0; i < num; i++) {
					fields[i] = table.metaData.getElement(i).getName();
				}
				String col = (String) JOptionPane.showInputDialog(this, "Choose a column as source for visual queries?", "Customized Dialog",
						JOptionPane.PLAIN_MESSAGE,
						null,
						fields, null);
				if (col == null || col.isEmpty()) {
					jTabbedPane1.setSelectedIndex(0);
					return;
				}
				// The visual component calls back into notify only when a listener exists, because
				// notify forwards its query to that listener.
				visualizer = new XDataBubble(tablename, col);
				if (this.component != null) {
					((XDataBubble) visualizer).setNotifier(this);
				}
			} else {
				// for other editions just show a label
				visualizer = new JLabel("Visual Query is a PRO only feature!");
			}
			// Replaces the placeholder at index 1. Reselecting it fires this handler again, but
			// visualizer is now set, so it does not loop.
			jTabbedPane1.remove(1);
			jTabbedPane1.addTab("Visual Query", visualizer);
			jTabbedPane1.setSelectedIndex(1);
		}
	}

	/**
	 * Closing the window is reported to the listener the same way as the Close button.
	 */
	private void formWindowClosing(java.awt.event.WindowEvent evt) {
		if (this.component != null) {
			this.component.notify(NotifyEvent.QUERYSTRINGCANCEL, null);
		}
	}

	public Query getQ() {
		return q;
	}

	/**
	 * q must be non-null, since displayQuery calls its toString. A group or sort value missing
	 * from a combo box's list leaves that box's selection unchanged.
	 */
	public void setQ(Query q) {
		this.q = q;
		displayQuery();
		groupField.setSelectedItem(q.getGroupBy());
		sortOn.setSelectedItem(q.getSortOn());
	}

	/**
	 * selectedItem must be non-null; a metadata error is only logged, after the combo box has
	 * already changed.
	 */
	public void setGroupBy(Object selectedItem) {
		try {
			this.groupField.setSelectedItem(selectedItem);
			this.getQ().setGroupBy(selectedItem.toString());
		} catch (BadMetadataException ex) {
			Logger.error(this, "error in setting groupby clause", ex);
		}
	}

	/**
	 * Shows the query's text form and, when it has criteria, enables AND/OR/NOT and highlights
	 * Clear; with none, it disables and unhighlights them.
	 */
	private void displayQuery() {
		queryText.setText(q.toString());
		if (q.getCriterion().size() > 0) {
			logicEnable(true);
			resetButton.setOpaque(true);
			resetButton.setBackground(Theme.PALEYELLOW);
		} else {
			logicEnable(false);
			resetButton.setOpaque(false);
			resetButton.setBackground(Color.WHITE);
		}
	}

	/**
	 * Redraws the query first, so changes made through getQ while the frame was hidden appear when
	 * it is shown.
	 */
	@Override
	public void setVisible(boolean b) {
		displayQuery();
		super.setVisible(b);
	}

	public void setCompNotifier(ComponentNotifier component) {
		this.component = component;
	}

	/**
	 * This hook must be implemented by the registered listeners
	 *
	 * @param evt the type of event
	 * @param args parameters associated with the event
	 */
	@Override
	public void notify(NotifyEvent evt, HashMap args) {
		// Only VISUALQUERY events with a listener present are handled. The cast holds because only
		// XDataBubble is given this frame as its notifier, and its query replaces q before being
		// forwarded as QUERYSTRINGOK.
		if (evt.equals(NotifyEvent.VISUALQUERY)) {
			if (component != null) {
				q = ((XDataBubble) visualizer).getQuery();
				component.notify(NotifyEvent.QUERYSTRINGOK, null);
			}
		}
	}

	private ButtonGroup logicalGroup;
	private JRadioButton andButton;
	private JButton cancelButton;
	/**
	 * Holds a mix of Character operators and the String "Contains", so its items are read as
	 * Object and tested by type.
	 */
	private JComboBox condBox;
	private JComboBox groupField;
	private JTextPane helpPane;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel4;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JPanel jPanel4;
	private JPanel jPanel5;
	private JScrollPane jScrollPane1;
	private JScrollPane jScrollPane2;
	private JTabbedPane jTabbedPane1;
	private JRadioButton notButton;
	private JButton okButton;
	private JRadioButton orButton;
	private JTextArea queryText;
	private JComboBox searchField;
	private JTextField searchText;
	private JComboBox sortOn;
	private javax.swing.JLabel workspaceName;
	private JButton addButton;
	private JButton resetButton;
}
