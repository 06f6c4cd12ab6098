package com.beltevex.lyteRAD.ui;

import com.beltevex.lyteRAD.BadMetadataException;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.TableFactory;
import com.beltevex.lyteRAD.query.Query;
import com.beltevex.lyteRAD.trigger.CreateTableTrigger;
import com.beltevex.lyteRAD.trigger.Trigger;
import com.beltevex.lyteRAD.trigger.TriggerParameter;
import com.beltevex.lyteRAD.trigger.UpdateFieldTrigger;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Frame that fills in a trigger: for each column of the destination table, the field of the
 * source record copied into it. An update trigger also names the destination column matched with
 * a source field, and a create table trigger the source field that names the new table. Ok and
 * Cancel are reported through the ComponentNotifier.
 */
public class TriggerBuilder extends JFrame {

	private ComponentNotifier component;
	private Trigger trigger;
	private MetaData srcMetadata;
	private MetaData destMetadata;
	private String destTablename;
	private JComboBox[] sources;
	private JComboBox matchDest, matchSrc, tablenameField, tableList;

	public TriggerBuilder(ComponentNotifier comp, Trigger trg, MetaData srcMeta,
			String srcTable, String destTable, String newField) {
		component = comp;
		trigger = trg;
		srcMetadata = srcMeta;
		// A new table is made from the source table's columns, and a trigger on the table itself
		// uses the schema being edited.
		if (trg instanceof CreateTableTrigger || destTable == null || destTable.equals(srcTable)) {
			destTablename = srcTable;
			destMetadata = srcMeta;
		} else {
			destTablename = destTable;
			destMetadata = Table.getHandle(destTable).metaData;
		}
		trigger.setSourceTablename(srcTable);
		trigger.setDestTablename(destTablename);

		setTitle("Trigger " + newField);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		getContentPane().setLayout(new GridBagLayout());
		getContentPane().setBackground(Theme.background);
		// The destination is given by the chooser; any other table may be picked here instead,
		// except for a create table trigger, whose new table takes the source table's columns.
		if (!(trg instanceof CreateTableTrigger)) {
			tableList = new JComboBox(TableFactory.createTableImpl().getTableList().toArray());
			if (((DefaultComboBoxModel) tableList.getModel()).getIndexOf(destTablename) < 0)
				tableList.addItem(destTablename);
			tableList.setSelectedItem(destTablename);
			tableList.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					destTablename = (String) tableList.getSelectedItem();
					destMetadata = destTablename.equals(srcTable) ? srcMetadata
							: Table.getHandle(destTablename).metaData;
					trigger.setDestTablename(destTablename);
					build();
				}
			});
		}
		build();
	}

	/** Lays out one row per destination column, after the rows the trigger's kind needs. */
	private void build() {
		getContentPane().removeAll();
		UI ui = new UI(getContentPane());
		if (tableList != null) {
			ui.add(new JLabel("Destination table"), 1, 1);
			ui.add(tableList, 1, 1);
			ui.newRow();
		}
		if (trigger instanceof CreateTableTrigger) {
			ui.add(new JLabel("Name the new table from field"), 1, 1);
			ui.add(tablenameField = sourceCombo(), 1, 1);
			ui.newRow();
		} else if (trigger instanceof UpdateFieldTrigger) {
			ui.add(new JLabel("Update rows of " + destTablename + " where"), 1, 1);
			matchDest = new JComboBox();
			for (int i = 0; i < destMetadata.getNumColumns(); i++)
				matchDest.addItem(destMetadata.getElement(i).getName());
			ui.add(matchDest, 1, 1);
			ui.newRow();
			ui.add(new JLabel("equals this record's"), 1, 1);
			ui.add(matchSrc = sourceCombo(), 1, 1);
			ui.newRow();
		}
		ui.add(new JLabel("Field of " + destTablename), 1, 1);
		ui.add(new JLabel("gets the value of"), 1, 1);
		ui.newRow();
		sources = new JComboBox[destMetadata.getNumColumns()];
		for (int i = 0; i < sources.length; i++) {
			ui.add(new JLabel(destMetadata.getElement(i).getName()), 1, 1);
			ui.add(sources[i] = sourceCombo(), 1, 1);
			ui.newRow();
		}

		JButton cancelButton = new JButton("Cancel");
		ui.add(cancelButton, 1, 1);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				component.notify(NotifyEvent.CANCELLED, null);
			}
		});
		JButton okButton = new JButton("Ok");
		ui.add(okButton, 1, 1);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				okButtonActionPerformed();
			}
		});
		pack();
		UiUtils.centerWindow(this);
	}

	/** The source table's fields, after an empty entry for "nothing". */
	private JComboBox sourceCombo() {
		JComboBox combo = new JComboBox();
		combo.addItem("");
		for (int i = 0; i < srcMetadata.getNumColumns(); i++)
			combo.addItem(srcMetadata.getElement(i).getName());
		return combo;
	}

	private void okButtonActionPerformed() {
		trigger.getParamList().clear();
		for (int i = 0; i < sources.length; i++) {
			String src = (String) sources[i].getSelectedItem();
			if (src.length() > 0)
				trigger.addParameter(new TriggerParameter(src,
						destMetadata.getElement(i).getName(), Trigger.PARAMCOPY));
		}
		if (tablenameField != null)
			((CreateTableTrigger) trigger).setTablenameFromField((String) tablenameField.getSelectedItem());
		if (matchDest != null && ((String) matchSrc.getSelectedItem()).length() > 0) {
			String col = (String) matchDest.getSelectedItem();
			Query query = new Query(destTablename);
			try {
				query.addQueryParameter(col, "$" + matchSrc.getSelectedItem() + "$", '=',
						destMetadata.getColumnType(col));
			} catch (BadMetadataException ex) {
				Logger.error(this, "error building trigger query", ex);
			}
			trigger.setQuery(query);
		}
		component.notify(NotifyEvent.SELECTED, null);
	}
}
