/*
 * A panel where the user picks a trigger type from a drop-down and enters that type's parameters
 * in a scrollable area below it. Choosing Create Table places a new XCreateTrigger in that area
 * and remembers it as the current parameter panel. Once such a panel exists, Ok sends TRIGGERADDED
 * to the ComponentNotifier passed to the constructor. getTrigger then asks the current panel to
 * build the trigger from its inputs.
 */
package com.beltevex.lyteRAD.ui.XTrigger;

import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.trigger.Trigger;
import com.beltevex.lyteRAD.ui.ComponentNotifier;
import com.beltevex.lyteRAD.ui.NotifyEvent;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * This is the GUI for building all types of triggers. Depending on the type of
 * trigger the appropriate GUI will be loaded.
 */
public class XTriggerBuilder extends JPanel {

	/**
	 * Display labels for the type drop-down. Their order fixes the indexes, so Create Table must
	 * stay at index 3 to match the check in triggerTypeActionPerformed.
	 */
	private static String[] triggerTypeStr = { "Add Row", "Delete Row", "Update Row", "Create Table" };

	/**
	 * The parameter panel currently shown in paramsPane. It is null until a type that installs a
	 * panel is chosen, and both Ok and getTrigger depend on it.
	 */
	private XTrigger xTrigger;

	/**
	 * Receives TRIGGERADDED when Ok is pressed while a parameter panel is in place.
	 */
	private ComponentNotifier notifier;

	private JButton cancelButton;

	private JLabel jLabel1;

	private JButton okButton;

	private JScrollPane paramsPane;

	private JComboBox triggerType;

	public XTriggerBuilder(ComponentNotifier notifier) {
		this.notifier = notifier;
		initComponents();

		// Replaces the placeholder items from initComponents with the real labels.
		// DefaultComboBoxModel selects the first element added to an empty model, so Add Row
		// starts out selected.
		triggerType.removeAllItems();
		for (int i = 0; i < triggerTypeStr.length; i++) {
			triggerType.addItem(triggerTypeStr[i]);
		}
	}

    private void initComponents() {
        triggerType = new JComboBox();
        jLabel1 = new JLabel();
        okButton = new JButton();
        cancelButton = new JButton();
        paramsPane = new JScrollPane();

        triggerType.setModel(new DefaultComboBoxModel(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        triggerType.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                triggerTypeItemStateChanged(evt);
            }
        });
        triggerType.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                triggerTypeActionPerformed(evt);
            }
        });

        jLabel1.setText("Choose Trigger Type");

        okButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/GreenButton_OK.gif")));
        okButton.setText("Ok");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        cancelButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/cancel.png")));
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        paramsPane.setBorder(BorderFactory.createTitledBorder("Trigger Parameters"));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, paramsPane, GroupLayout.DEFAULT_SIZE, 424, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, layout.createSequentialGroup()
                        .add(layout.createParallelGroup(GroupLayout.TRAILING)
                            .add(layout.createSequentialGroup()
                                .add(jLabel1)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(triggerType, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED, 122, Short.MAX_VALUE))
                            .add(layout.createSequentialGroup()
                                .add(cancelButton)
                                .addPreferredGap(LayoutStyle.RELATED)))
                        .add(okButton, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );

        // Gives Ok and Cancel the same width, and further below the same height, matching
        // whichever button is larger.
        layout.linkSize(new Component[] {cancelButton, okButton}, GroupLayout.HORIZONTAL);

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(triggerType, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(paramsPane, GroupLayout.DEFAULT_SIZE, 258, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(okButton)
                    .add(cancelButton))
                .addContainerGap())
        );

        layout.linkSize(new Component[] {cancelButton, okButton}, GroupLayout.VERTICAL);

    }

	/**
	 * Each action event with Create Table selected builds a brand-new XCreateTrigger. Its
	 * source-table list is therefore re-read from disk, and any input typed into the previous
	 * panel is discarded.
	 */
	private void triggerTypeActionPerformed(ActionEvent evt) {
		if (triggerType.getSelectedIndex() == 3) {
			Logger.debug(this, "XTriggerBuilder: create trigger");
			XCreateTrigger xct = new XCreateTrigger();
			xTrigger = xct;
			paramsPane.setViewportView(xct);
		}
	}

	private void triggerTypeItemStateChanged(ItemEvent evt) {
	}

	private void cancelButtonActionPerformed(ActionEvent evt) {
	}

	/**
	 * Without a parameter panel there is nothing to build, so Ok does nothing. The event carries
	 * no arguments; the trigger itself is obtained through getTrigger.
	 */
	private void okButtonActionPerformed(ActionEvent evt) {
		if (xTrigger == null) {
			return;
		}
		notifier.notify(NotifyEvent.TRIGGERADDED, null);
	}

	/**
	 * Delegates to the current parameter panel, so xTrigger must already have been set by choosing
	 * a type. Each call builds a new Trigger from the panel's current inputs.
	 */
	public Trigger getTrigger() {
		return xTrigger.getTrigger();
	}

}
