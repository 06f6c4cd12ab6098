/*
 * Shows a small window where the user picks one of five trigger kinds and a target datastore, then
 * builds the chosen Trigger and hands off to a second editor window. The constructor fills both
 * combo boxes and wires Cancel and Ok. Ok creates the trigger from the selected index and opens
 * either a MathXpressionBuilder frame or a TriggerBuilder frame, passing this chooser to it as the
 * notifier. Those editors report back through notify, which disposes the TriggerBuilder frame and
 * forwards the event to the ComponentNotifier given at construction.
 */
package com.beltevex.lyteRAD.ui;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.trigger.AddRowTrigger;
import com.beltevex.lyteRAD.trigger.CreateTableTrigger;
import com.beltevex.lyteRAD.trigger.DeleteRowTrigger;
import com.beltevex.lyteRAD.trigger.MathTrigger;
import com.beltevex.lyteRAD.trigger.MathXpressionBuilder;
import com.beltevex.lyteRAD.trigger.Trigger;
import com.beltevex.lyteRAD.trigger.UpdateFieldTrigger;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;

public class TriggerChooser extends JFrame implements ComponentNotifier {

	private DefaultListModel listModel;

	/**
	 * Receives the final SELECTED or CANCELLED event, both from the Cancel button and from notify.
	 */
	private ComponentNotifier component;

	private MetaData srcMetadata;

	private String srcTablename;

	private JList triggers;

	/**
	 * Set by the Ok handler and read back through getTrigger; it stays null until Ok is pressed.
	 */
	public Trigger trigger;
	private JComboBox triggerTypes;
	private JComboBox tableList;
	/**
	 * The TriggerBuilder window opened for the non-math kinds; notify disposes it when an event
	 * comes back.
	 */
	private JFrame tgb;

	private String newFieldName;

	TriggerChooser(ComponentNotifier comp, String srcTable,
			MetaData srcMeta, String newField) {
		component = comp;
		srcMetadata = srcMeta;
		srcTablename = srcTable;
		newFieldName = newField;
		GridBagLayout gbl = new GridBagLayout();

		getContentPane().setLayout(gbl);
		// The close box does nothing, so the chooser ends only through Cancel, Ok and the events
		// that follow them.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setResizable(false);

		GridBagConstraints gbc = new GridBagConstraints();

		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(10, 10, 10, 10);
		getContentPane().setBackground(Theme.background);
		gbc.gridwidth = 1;
		gbc.gridheight = 1;

		gbc.gridx = 0;
		gbc.gridy = 0;
		JLabel label1 = new JLabel(
				"What action do you want trigger?");
		gbl.setConstraints(label1, gbc);
		getContentPane().add(label1);

		gbc.gridx = 1;
		triggerTypes = new JComboBox();
		// Items go in at a fixed order, and okButtonActionPerformed maps indices 0 to 4 back to
		// trigger classes by that same order, so the two must change together.
		populateTriggerList(triggerTypes);
		gbl.setConstraints(triggerTypes, gbc);
		getContentPane().add(triggerTypes);

		gbc.gridx = 0;
		gbc.gridy++;
		JLabel label2 = new JLabel("on which datastore?");
		gbl.setConstraints(label2, gbc);
		getContentPane().add(label2);

		gbc.gridx = 1;
		tableList = new JComboBox();

		populateTableList(tableList);
		gbl.setConstraints(tableList, gbc);
		getContentPane().add(tableList);

		gbc.gridx = 0;
		gbc.gridy++;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		JButton cancelButton = new JButton("Cancel");
		gbl.setConstraints(cancelButton, gbc);
		cancelButton.setPreferredSize(Xlaunch.defaultButtonSize);
		getContentPane().add(cancelButton);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cancelButtonActionPerformed(evt);
			}
		});

		gbc.gridx = 1;
		JButton okButton = new JButton("Ok");
		okButton.setPreferredSize(Xlaunch.defaultButtonSize);
		gbl.setConstraints(okButton, gbc);
		getContentPane().add(okButton);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				okButtonActionPerformed(evt);
			}
		});

		UiUtils.centerWindow(this);
		setTitle("Table Chooser");
		pack();

	}

	void populateTriggerList(JComboBox triggerTypes) {
		triggerTypes.addItem(AddRowTrigger.getPromptDescription());
		triggerTypes.addItem(DeleteRowTrigger.getPromptDescription());
		triggerTypes.addItem(UpdateFieldTrigger.getPromptDescription());
		triggerTypes.addItem(CreateTableTrigger.getPromptDescription());
		triggerTypes.addItem(MathTrigger.getPromptDescription());

	}

	void populateTableList(JComboBox tableList) {
		File root = null;

		root = new File(Config.getStorePath());
		// Each name in the store directory is offered as a datastore, in the order File.list
		// returns them, which that API does not guarantee.
		String[] list = root.list();

		for (int i = 0; i < list.length; i++)
			tableList.addItem(list[i]);
	}

	private void okButtonActionPerformed(ActionEvent evt) {

		// Indices 0 to 2 build a trigger from the new field name alone, while 3 and 4 also pass
		// the source table.
		if (triggerTypes.getSelectedIndex() == 0) {
			trigger = new AddRowTrigger(newFieldName);
		} else if (triggerTypes.getSelectedIndex() == 1) {
			trigger = new DeleteRowTrigger(newFieldName);
		} else if (triggerTypes.getSelectedIndex() == 2) {
			trigger = new UpdateFieldTrigger(newFieldName);
		}
		if (triggerTypes.getSelectedIndex() == 3) {
			trigger = new CreateTableTrigger(srcTablename,newFieldName);
		}

		// The math trigger is edited in a separate MathXpressionBuilder frame that gets this
		// chooser as its notifier; tgb is not set here and the chooser stays visible.
		if (triggerTypes.getSelectedIndex() == 4) {
			trigger = new MathTrigger(srcTablename, newFieldName);
			JFrame jf = new JFrame("frame");
			MathXpressionBuilder mb = new MathXpressionBuilder(srcTablename,
					this);
			mb.setTrigger((MathTrigger) trigger);
			jf.getContentPane().add(mb);
			jf.setTitle("Math Trigger");
			jf.setVisible(true);
			jf.setSize(new Dimension(410, 495));
			UiUtils.centerWindow(jf);
		} else {
			// Every other kind goes to a TriggerBuilder, which also receives the datastore picked
			// in tableList as its target, and the chooser hides until notify ends the flow.
			tgb = new TriggerBuilder(this, trigger, srcMetadata,
					srcTablename, (String) tableList.getSelectedItem(),
					newFieldName);
			tgb.show();
			hide();
		}
	}

	private void cancelButtonActionPerformed(ActionEvent evt) {
		// Only relays CANCELLED to the caller; this window is neither hidden nor disposed here.
		this.component.notify(NotifyEvent.CANCELLED, null);
	}

	public Trigger getTrigger() {
		return trigger;
	}

	/**
	 * Called back by the builder windows. For SELECTED or CANCELLED it disposes the TriggerBuilder
	 * if one was opened and passes the same event, with no arguments, on to the caller; any other
	 * event is ignored.
	 */
	public void notify(NotifyEvent evt, HashMap args) {
		if (evt == NotifyEvent.SELECTED) {
			Logger.debug(this, "TriggerChooser: notify selected");
			if(tgb != null)
				tgb.dispose();
			component.notify(NotifyEvent.SELECTED, null);
		} else if (evt == NotifyEvent.CANCELLED) {
			Logger.debug(this, "TriggerChooser: notify cancelled");
			if(tgb != null)
				tgb.dispose();
			component.notify(NotifyEvent.CANCELLED, null);
		}
	}

}
