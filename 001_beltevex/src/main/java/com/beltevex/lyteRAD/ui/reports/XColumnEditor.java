/*
 * Edits report columns through a table model addressed by getField, which maps a row to whichever
 * array holds that field. Cells change only in the model. Ok copies every row back into its field
 * and sends COLUMNMODIFIED; Cancel refills the rows from the unchanged fields and hides the
 * window. Highlight opens one shared XHighlightWizard on the selected table column. isClearOnClose
 * reports the subtotal-restart box.
 */
package com.beltevex.lyteRAD.ui.reports;

import com.beltevex.lyteRAD.ui.ComponentNotifier;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.UiUtils;
import com.beltevex.lyteRAD.utils.Utils;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.TreeSet;

import javax.swing.DefaultCellEditor;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

/**
 * Window that edits the columns of a report: one row per table column, then one per derived
 * field. The edits are written into the given fields when Ok is pressed, which then sends
 * COLUMNMODIFIED to the notifier.
 */
public class XColumnEditor extends javax.swing.JFrame {

	/**
	 * Model column order; the indexes below follow it: 1 Show, 2 Width, 3 Subtotal, 4 Format, 5
	 * Font, 6 Size, 7 Color, 8 Prefix, 9 Suffix.
	 */
	private static final String[] COLUMNS = { "Column", "Show", "Width", "Subtotal", "Format",
			"Font", "Size", "Color", "Prefix", "Suffix" };
	/** the item index is the ReportField modifier, DEFAULT_MODIFIER to TRIM */
	private static final String[] MODIFIERS = { "None", "Suppress zeroes", "Uppercase", "Lowercase", "Trim" };
	/**
	 * Offered in an editable combo, so other color names can also be typed.
	 */
	private static final String[] COLORS = { "black", "gray", "blue", "navy", "red", "maroon", "green" };

	private ReportField[] reportfields;
	private DerivedField[] derivedFields;
	private ComponentNotifier notifier;
	private XHighlightWizard highlighter;
	private DefaultTableModel model;

	public XColumnEditor(ReportField[] reportfields, ComponentNotifier notifier, DerivedField[] derivedFields) {
		this.reportfields = reportfields;
		this.notifier = notifier;
		// A null array becomes an empty one, so the row arithmetic in getField and showFields
		// still holds.
		this.derivedFields = derivedFields == null ? new DerivedField[0] : derivedFields;
		// Must run before the model is built, since it creates columnsTable.
		initComponents();
		model = new DefaultTableModel(COLUMNS, 0) {
			// Boolean columns get checkboxes and Integer columns get number editors, so the casts
			// in okButtonActionPerformed match.
			public Class getColumnClass(int col) {
				if (col == 1 || col == 3)
					return Boolean.class;
				if (col == 2 || col == 6)
					return Integer.class;
				return String.class;
			}

			// Column 0, the column name, is never editable; every other cell is, apart from
			// Subtotal on rows that are not integer (type 1) or float (type 2).
			public boolean isCellEditable(int row, int col) {
				// only integer and float columns keep a subtotal
				return col > 0 && (col != 3 || getField(row).getColType() == 1 || getField(row).getColType() == 2);
			}
		};
		columnsTable.setModel(model);
		// A sorted set gives the font families in order, once each, though many fonts share a
		// family.
		TreeSet fonts = new TreeSet();
		Font[] fontList = Utils.getFontList();
		// A null font list leaves the font combo empty.
		for (int i = 0; fontList != null && i < fontList.length; i++) {
			fonts.add(fontList[i].getFamily());
		}
		JComboBox fontBox = new JComboBox(fonts.toArray());
		fontBox.setEditable(true);
		// The Format cell holds the modifier's text; Ok maps that text back to its index.
		columnsTable.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(new JComboBox(MODIFIERS)));
		columnsTable.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(fontBox));
		JComboBox colorBox = new JComboBox(COLORS);
		colorBox.setEditable(true);
		columnsTable.getColumnModel().getColumn(7).setCellEditor(new DefaultCellEditor(colorBox));
		columnsTable.getColumnModel().getColumn(0).setPreferredWidth(120);
		// Rows are filled only after the model is in place.
		showFields();
		UiUtils.centerWindow(this);
	}

	private ReportField getField(int row) {
		// With 3 table fields and 2 derived ones, row 4 maps to derivedFields[4 - 3], i.e.
		// derivedFields[1].
		return row < reportfields.length ? reportfields[row] : derivedFields[row - reportfields.length];
	}

	/** Fills the table from the fields as they stand. */
	private void showFields() {
		// Existing rows are dropped first, so each refill starts from scratch.
		model.setRowCount(0);
		for (int i = 0; i < reportfields.length + derivedFields.length; i++) {
			ReportField f = getField(i);
			// Each field's modifier must be 0 to 4 to index MODIFIERS.
			model.addRow(new Object[] { f.getColName(), new Boolean(!f.isHidden()),
					new Integer(f.getFieldLength()), new Boolean(f.getAccumulate()),
					MODIFIERS[f.getModifier()], f.getFontName(), new Integer(f.getFontSize()),
					f.getFontColor(), f.getPrefix(), f.getSuffix() });
		}
	}

	private void initComponents() {
		jScrollPane1 = new JScrollPane();
		columnsTable = new JTable();
		clearOnClose = new JCheckBox();
		highlightButton = new JButton();
		okButton = new JButton();
		cancelButton = new JButton();

		// Closing from the title bar only hides the window, without the refill that Cancel does.
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		setTitle("Report Columns");

		columnsTable.setRowHeight(20);
		jScrollPane1.setViewportView(columnsTable);

		clearOnClose.setText("Restart subtotals for each group");
		// Restarting subtotals per group is on by default.
		clearOnClose.setSelected(true);
		clearOnClose.setOpaque(false);

		highlightButton.setIcon(new ImageIcon(getClass().getResource(
				"/com/beltevex/lyteRAD/ui/icons/Widget.png")));
		highlightButton.setText("Highlight");
		highlightButton.setToolTipText("Highlight values of the selected column");
		highlightButton.setContentAreaFilled(false);
		highlightButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				highlightButtonActionPerformed(evt);
			}
		});

		okButton.setIcon(new ImageIcon(getClass().getResource(
				"/com/beltevex/lyteRAD/ui/icons/accept.png")));
		okButton.setText("Ok");
		okButton.setContentAreaFilled(false);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				okButtonActionPerformed(evt);
			}
		});

		cancelButton.setIcon(new ImageIcon(getClass().getResource(
				"/com/beltevex/lyteRAD/ui/icons/cross.png")));
		cancelButton.setText("Cancel");
		cancelButton.setContentAreaFilled(false);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Refilling from the fields throws away edits not applied with Ok, so the next
				// opening shows the saved values.
				showFields();
				setVisible(false);
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 760, Short.MAX_VALUE)
					.addGroup(layout.createSequentialGroup()
						.addComponent(clearOnClose)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(highlightButton)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 200, Short.MAX_VALUE)
						.addComponent(cancelButton)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(okButton)))
				.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(clearOnClose)
					.addComponent(highlightButton)
					.addComponent(cancelButton)
					.addComponent(okButton))
				.addContainerGap())
		);
		pack();
	}

	private void highlightButtonActionPerformed(ActionEvent evt) {
		// Row -1 means nothing is selected.
		int row = columnsTable.getSelectedRow();
		// highlight rules compare values of table columns, so derived rows have none
		if (row < 0 || row >= reportfields.length)
			return;
		// The wizard is built once over all table fields and reused, so later presses only
		// retarget it.
		if (highlighter == null) {
			highlighter = new XHighlightWizard(reportfields);
			highlighter.setAlwaysOnTop(true);
		}
		highlighter.setColumnToBeEdited(reportfields[row]);
		highlighter.setVisible(true);
	}

	private void okButtonActionPerformed(ActionEvent evt) {
		// The cell being typed is committed first; otherwise its value would not yet be in the
		// model when the rows are read.
		if (columnsTable.isEditing())
			columnsTable.getCellEditor().stopCellEditing();
		for (int i = 0; i < model.getRowCount(); i++) {
			ReportField f = getField(i);
			// The Show box is the inverse of hidden.
			f.setHidden(!((Boolean) model.getValueAt(i, 1)).booleanValue());
			f.setFieldLength(((Integer) model.getValueAt(i, 2)).intValue());
			f.setAccumulate(((Boolean) model.getValueAt(i, 3)).booleanValue());
			// The Format text is matched to its index, e.g. "Trim" sets 4; text matching no entry
			// leaves the modifier unchanged.
			for (int m = 0; m < MODIFIERS.length; m++) {
				if (MODIFIERS[m].equals(model.getValueAt(i, 4)))
					f.setModifier(m);
			}
			// The font combo is editable, so any typed name is stored as given.
			f.setFontName((String) model.getValueAt(i, 5));
			f.setFontSize(((Integer) model.getValueAt(i, 6)).intValue());
			f.setFontColor((String) model.getValueAt(i, 7));
			// an empty prefix or suffix clears it
			f.setPrefix(model.getValueAt(i, 8) == null ? "" : model.getValueAt(i, 8).toString());
			f.setSuffix(model.getValueAt(i, 9) == null ? "" : model.getValueAt(i, 9).toString());
		}
		// Ok leaves the window open and only notifies.
		notifier.notify(NotifyEvent.COLUMNMODIFIED, null);
	}

	/**
	 * Reads the checkbox as it stands now, not as it was at Ok, so it reflects the box even after
	 * Cancel.
	 */
	public boolean isClearOnClose() {
		return clearOnClose.isSelected();
	}

	private JButton cancelButton;
	private JCheckBox clearOnClose;
	private JTable columnsTable;
	private JButton highlightButton;
	private JScrollPane jScrollPane1;
	private JButton okButton;
}
