/*
 * Lets the user choose one column of one table. The constructor fills the table combo from
 * TableFactory's table list, and each change of table refills the column list from that table's
 * metadata. Ok sends COLUMNSELECTED only once a column is selected. The panel never closes itself:
 * both buttons just notify. getSelection builds its answer from the live combo and list, so it
 * holds only while they stay as they were.
 */
package com.beltevex.lyteRAD.ui.reports;

import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.TableFactory;
import com.beltevex.lyteRAD.ui.ComponentNotifier;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.Theme;
import com.beltevex.lyteRAD.ui.ZebraJList;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;

/**
 * Panel that picks one column of one table. The choice reads "table:column". Ok sends
 * COLUMNSELECTED and Cancel sends CANCELLED to the notifier, which hosts the panel.
 */
public class ColumnChooser extends javax.swing.JPanel {

	/**
	 * Parent for the warning shown when Ok is pressed with no column chosen.
	 */
	private Component mainWin;
	private ComponentNotifier notifier;
	/**
	 * Refilled on every table change; columnList is switched to it in the constructor.
	 */
	private DefaultListModel columns = new DefaultListModel();

	public ColumnChooser(Component mainWin, ComponentNotifier notifier) {
		this.mainWin = mainWin;
		this.notifier = notifier;
		// Must run first, since it creates the combo and list used below and registers the combo
		// listener.
		initComponents();
		setBackground(Theme.background);
		columnList.setModel(columns);
		columnList.setFont(ZebraJList.regularFont);
		columnList.setCellRenderer(new ZebraJList());
		// Adding the first item to the empty combo selects it and fires an action event, so the
		// first table's columns are listed at once.
		ArrayList tables = TableFactory.createTableImpl().getTableList();
		for (int i = 0; i < tables.size(); i++) {
			tableBox.addItem(tables.get(i));
		}
	}

	/** Lists the columns of the chosen table, in metadata order. */
	private void tableBoxActionPerformed(ActionEvent evt) {
		// Cleared first, so columns of the previous table never mix in; with no table selected the
		// list stays empty.
		columns.clear();
		if (tableBox.getSelectedItem() == null)
			return;
		Table table = Table.getHandle(tableBox.getSelectedItem().toString());
		// Columns are read by metadata index from 0 to getNumColumns() - 1.
		for (int i = 0; i < table.metaData.getNumColumns(); i++) {
			columns.addElement(table.metaData.getElement(i).getName());
		}
	}

	private void initComponents() {
		jLabel1 = new JLabel();
		tableBox = new JComboBox();
		jLabel2 = new JLabel();
		jScrollPane1 = new JScrollPane();
		columnList = new JList();
		okButton = new JButton();
		cancelButton = new JButton();

		jLabel1.setText("Table");
		tableBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				tableBoxActionPerformed(evt);
			}
		});
		jLabel2.setText("Column");
		jScrollPane1.setViewportView(columnList);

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
				// Cancel sends the event and leaves both the combo and the list as they are.
				notifier.notify(NotifyEvent.CANCELLED, null);
			}
		});

		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		// The combo and list stretch with the panel, while the buttons keep their size and align
		// to the right.
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
						.addComponent(jLabel1)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(tableBox, 0, 200, Short.MAX_VALUE))
					.addComponent(jLabel2)
					.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 240, Short.MAX_VALUE)
					.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
						.addComponent(cancelButton)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(okButton)))
				.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel1)
					.addComponent(tableBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(jLabel2)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(okButton)
					.addComponent(cancelButton))
				.addContainerGap())
		);
	}

	private void okButtonActionPerformed(ActionEvent evt) {
		// An index of -1 means no row is selected: the user is warned and no event is sent.
		if (columnList.getSelectedIndex() < 0) {
			JOptionPane.showMessageDialog(mainWin, "Select a column from the list");
			return;
		}
		notifier.notify(NotifyEvent.COLUMNSELECTED, null);
	}

	public String getSelection() {
		// E.g. table "orders" with column "amount" gives "orders:amount"; with no column selected,
		// the concatenation yields "orders:null".
		return tableBox.getSelectedItem() + ":" + columnList.getSelectedValue();
	}

	private JButton cancelButton;
	private JList columnList;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JScrollPane jScrollPane1;
	private JButton okButton;
	private JComboBox tableBox;
}
