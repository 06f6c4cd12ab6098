/*
 * A window that asks which kind of trigger to attach, then hands off to a second window to
 * configure it. The constructor fills the drop-down with each trigger class's prompt text in a
 * fixed order, and okButtonActionPerformed relies on that order to map the selected index to a
 * trigger class. A math trigger opens an expression-builder frame and leaves this window visible;
 * every other choice opens a TriggerBuilder frame and hides this one. Those child frames report
 * back through notify, which closes them and passes SELECTED or CANCELLED on to the owner given at
 * construction.
 */
package com.beltevex.lyteRAD.ui.XTrigger;

import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.trigger.AddRowTrigger;
import com.beltevex.lyteRAD.trigger.CreateTableTrigger;
import com.beltevex.lyteRAD.trigger.DeleteRowTrigger;
import com.beltevex.lyteRAD.trigger.MathTrigger;
import com.beltevex.lyteRAD.trigger.MathXpressionBuilder;
import com.beltevex.lyteRAD.trigger.Trigger;
import com.beltevex.lyteRAD.trigger.UpdateFieldTrigger;
import com.beltevex.lyteRAD.ui.ComponentNotifier;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.TriggerBuilder;
import com.beltevex.lyteRAD.ui.UiUtils;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.border.TitledBorder;

public class XTriggerChooser extends javax.swing.JFrame implements ComponentNotifier {

	private DefaultListModel listModel;

	/**
	 * The owner that receives the SELECTED and CANCELLED events forwarded by notify, and the
	 * CANCELLED event sent by the Cancel button.
	 */
	private ComponentNotifier component;

	/**
	 * Metadata of the table the trigger is defined on, handed to whichever child frame is opened.
	 */
	private MetaData srcMetadata;

	/**
	 * Name of the table the trigger is defined on. It is also the default destination table and is
	 * replaced only for the update type.
	 */
	private String srcTablename;

	/**
	 * The trigger built by the last Ok press. It is null before the first press and keeps its old
	 * value when a later press matches no type.
	 */
	public Trigger trigger;

	/**
	 * Child frames: tgb is the TriggerBuilder opened for non-math types, and jf is the math
	 * expression frame. notify disposes whichever of them exist.
	 */
	private JFrame tgb, jf;

	/**
	 * Passed to every trigger constructor and to TriggerBuilder.
	 */
	private String newFieldName;

	/** Creates new form XTriggerChooser */
	public XTriggerChooser(ComponentNotifier comp, String srcTable, MetaData srcMeta, String newField) {
		component = comp;
		srcMetadata = srcMeta;
		srcTablename = srcTable;
		newFieldName = newField;
		// initComponents must run first, since it creates the triggerTypes combo box that
		// populateTriggerList fills.
		initComponents();
        populateTriggerList(triggerTypes);
		UiUtils.centerWindow(this);
	}

	public Trigger getTrigger() {
		return trigger;
	}

	/**
	 * Handles events from the child frames and ignores any event other than SELECTED or CANCELLED.
	 * Either of those disposes both child frames if they exist, then forwards the same event, with
	 * no arguments, to the owner. This window itself is not disposed here.
	 */
	public void notify(NotifyEvent evt, HashMap args) {
		if (evt == NotifyEvent.SELECTED) {
			Logger.debug(this, "TriggerChooser: notify selected");
			if (tgb != null) {
				tgb.dispose();
			}
			if (jf != null) {
				jf.dispose();
			}
			component.notify(NotifyEvent.SELECTED, null);
		} else if (evt == NotifyEvent.CANCELLED) {
			Logger.debug(this, "TriggerChooser: notify cancelled");
			if (tgb != null) {
				tgb.dispose();
			}
			if (jf != null) {
				jf.dispose();
			}
			component.notify(NotifyEvent.CANCELLED, null);
		}
	}
    
    /**
     * The order of these five items defines the indexes 0 to 4 tested in okButtonActionPerformed,
     * so any added or reordered entry must be mirrored there.
     */
    void populateTriggerList(JComboBox triggerTypes){
        triggerTypes.addItem(AddRowTrigger.getPromptDescription());
        triggerTypes.addItem(DeleteRowTrigger.getPromptDescription());
        triggerTypes.addItem(UpdateFieldTrigger.getPromptDescription());
        triggerTypes.addItem(CreateTableTrigger.getPromptDescription());
        triggerTypes.addItem(MathTrigger.getPromptDescription());
    }

    private void initComponents() {
        jPanel1 = new JPanel();
        jScrollPane1 = new JScrollPane();
        jTextArea1 = new JTextArea();
        jLabel1 = new JLabel();
        triggerTypes = new JComboBox();
        cancelButton = new JButton();
        okButton = new JButton();

        // Closing this frame from the title bar disposes only this frame, after notifying the
        // owner as Cancel does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                cancelButtonActionPerformed(null);
            }
        });

        jPanel1.setBorder(BorderFactory.createTitledBorder(null, "Select a trigger", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Arial", 0, 10)));

        jTextArea1.setColumns(20);
        jTextArea1.setEditable(false);
        jTextArea1.setFont(new Font("Arial", 0, 12));
        jTextArea1.setLineWrap(true);
        jTextArea1.setRows(5);
        jTextArea1.setText("Triggers a special action when a record is added or modified\n\nMath Trigger:      Evaluates a math expression and assigns \n                              it to a field.\n\nCreate Trigger:  Creates a new record using values from\n                              this record\n\nUpdate Trigger: Updates a field using new record values");
        jScrollPane1.setViewportView(jTextArea1);

        jLabel1.setFont(new Font("Arial", 0, 10));
        jLabel1.setText("What action do you want to trigger ?");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 364, Short.MAX_VALUE)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(triggerTypes, 0, 189, Short.MAX_VALUE)))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 149, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(triggerTypes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        cancelButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/cancel.png")));
        cancelButton.setText("Cancel");
        cancelButton.setBorderPainted(false);
        cancelButton.setContentAreaFilled(false);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        okButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/accept.png")));
        okButton.setText("Ok");
        okButton.setBorderPainted(false);
        okButton.setContentAreaFilled(false);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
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
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(okButton)
                    .addComponent(cancelButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pack();
    }

	/**
	 * Only notifies the owner; this method neither hides nor disposes the frame.
	 */
	private void cancelButtonActionPerformed(ActionEvent evt) {
		component.notify(NotifyEvent.CANCELLED, null);
	}

	private void okButtonActionPerformed(ActionEvent evt) {
		// The destination defaults to the source table. Only the update type asks for another
		// name, and JOptionPane returns null if that dialog is cancelled.
		String destTablename = srcTablename;

		// Indexes follow the order set by populateTriggerList. With no selection (index -1) none
		// of the checks match, so trigger keeps its previous value.
		if (triggerTypes.getSelectedIndex() == 0)
			trigger = new AddRowTrigger(newFieldName);
		else if (triggerTypes.getSelectedIndex() == 1)
			trigger = new DeleteRowTrigger(newFieldName);
		else if (triggerTypes.getSelectedIndex() == 2)
		{
			destTablename = JOptionPane.showInputDialog("Tablename to be updated?");
			trigger = new UpdateFieldTrigger(newFieldName);
		}
		
		// Create and Math triggers take the source table name as well as the new field name.
		if (triggerTypes.getSelectedIndex() == 3)
			trigger = new CreateTableTrigger(srcTablename,newFieldName);
		if (triggerTypes.getSelectedIndex() == 4)
		{
			trigger = new MathTrigger(srcTablename,newFieldName);
			// opens the math expression builder window
			if (jf != null) {
				jf.dispose();
			}
			jf = new JFrame("frame");
			// The builder gets this window as its notifier, so its SELECTED or CANCELLED result
			// comes back through notify. Through setTrigger it works on the same MathTrigger
			// object held in trigger.
			MathXpressionBuilder mb = new MathXpressionBuilder(srcTablename, srcMetadata, this);
			mb.setTrigger((MathTrigger) trigger);
			jf.getContentPane().add(mb);
			jf.setTitle("Math Trigger");
			jf.setVisible(true);
			// The size is applied after the frame is shown, giving a fixed 410 by 495 window that
			// is then centred.
			jf.setSize(new Dimension(410, 495));
			UiUtils.centerWindow(jf);
			// Returning here skips TriggerBuilder and leaves this chooser visible while the
			// expression is built.
			return;
		}

		// Every non-math choice, including the no-match case, opens a TriggerBuilder with the
		// chosen trigger, both table names and the field name. This chooser is then hidden rather
		// than disposed.
		tgb = new TriggerBuilder(this, trigger, srcMetadata, srcTablename, destTablename, newFieldName);

		tgb.show();
		hide();
	}

    private JButton cancelButton;

    private JLabel jLabel1;

    private JPanel jPanel1;

    private JScrollPane jScrollPane1;

    private JTextArea jTextArea1;

    private JButton okButton;

    private JComboBox triggerTypes;

}
