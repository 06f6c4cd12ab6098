/*
 * Lists and edits a report's calculated variables. Each variable is a MathTrigger with a name and
 * an expression, held in a shared Vector and shown as one table row. Create opens a
 * MathXpressionBuilder in a separate frame for the typed name and passes this window as its
 * notifier. notify handles SELECTED by adding the pending trigger and CANCELLED by dropping it.
 * Delete removes the selected entry from both the Vector and the table, and Done hides the window
 * and sends DERIVEDFIELDSADDED to the owner's notifier.
 */
package com.beltevex.lyteRAD.ui.reports;

import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.trigger.MathTrigger;
import com.beltevex.lyteRAD.trigger.MathXpressionBuilder;
import com.beltevex.lyteRAD.ui.ComponentNotifier;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.UiUtils;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

public class XReportCalculations extends javax.swing.JFrame implements ComponentNotifier{

	private MathXpressionBuilder mb;
	private String tablename;
	/**
	 * Holds the triggers shown in the table, where table row i is element i. Delete relies on this
	 * when it removes both by the same index.
	 */
	private Vector triggers;
	/**
	 * Holds the trigger made by Create while it waits for the builder's answer; notify adds it to
	 * the list or clears it.
	 */
	private MathTrigger trigger;
	/**
	 * This frame holds the builder, and notify disposes it on SELECTED or CANCELLED.
	 */
	private JFrame jf;
	private DefaultTableModel triggersTableModel;
	/**
	 * Done tells this owner that the variable list may have changed.
	 */
	private ComponentNotifier notifier;

	/**
	 * The triggers are assigned after initComponents, and the model is built before refresh runs,
	 * because refresh writes rows into triggersTableModel.
	 */
	public XReportCalculations(String tablename,Vector triggers,ComponentNotifier notifier) {
		this.tablename = tablename;
		this.notifier = notifier;
		initComponents();
		this.triggers = triggers;
		// Replaces the placeholder model from initComponents with an empty two-column model.
		triggersTableModel = new DefaultTableModel(0,2);
		String[] trigcolnames = { "Variable", "Expresssion" };
		triggersTableModel.setColumnIdentifiers(trigcolnames);
		triggersList.setModel(triggersTableModel);	
		UiUtils.centerWindow(this);
		refresh();
	}

	private void initComponents() {

		jLabel1 = new JLabel();
		variable = new JTextField();
		createButton = new JButton();
		jLabel2 = new JLabel();
		deleteButton = new JButton();
		doneButton = new JButton();
		jScrollPane4 = new JScrollPane();
		triggersList = new JTable();

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		jLabel1.setFont(new Font("Arial", Font.PLAIN, 10)); 
		jLabel1.setText("Variable Name");

		createButton.setFont(new Font("Arial", Font.PLAIN, 10)); 
		createButton.setText("Create");
		createButton.setContentAreaFilled(false);
		createButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				createButtonActionPerformed(evt);
			}
		});

		jLabel2.setText("Calculated Variables");

		deleteButton.setFont(new Font("Arial", Font.PLAIN, 10)); 
		deleteButton.setIcon(new ImageIcon(getClass().getResource(
				"/com/beltevex/lyteRAD/ui/icons/cross.png"))); 
		deleteButton.setText("Delete");
		deleteButton.setBorderPainted(false);
		deleteButton.setContentAreaFilled(false);
		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				deleteButtonActionPerformed(evt);
			}
		});

		doneButton.setIcon(new ImageIcon(getClass().getResource(
				"/com/beltevex/lyteRAD/ui/icons/accept.png"))); 
		doneButton.setText("Done");
		doneButton.setContentAreaFilled(false);
		doneButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				doneButtonActionPerformed(evt);
			}
		});

		triggersList.setBorder(BorderFactory.createEtchedBorder());
		// This placeholder model has four empty rows, and the constructor replaces it.
		triggersList.setModel(new DefaultTableModel(
				new Object[][] { {}, {}, {}, {} }, new String[] {}));
		triggersList.setOpaque(false);
		triggersList.setShowVerticalLines(false);
		jScrollPane4.setViewportView(triggersList);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout
				.setHorizontalGroup(layout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								layout.createSequentialGroup().addContainerGap()
										.addGroup(
												layout
														.createParallelGroup(
																GroupLayout.Alignment.LEADING)
														.addComponent(
																jScrollPane4,
																GroupLayout.DEFAULT_SIZE,
																338,
																Short.MAX_VALUE)
														.addGroup(
																layout
																		.createSequentialGroup()
																		.addComponent(
																				jLabel1)
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				variable,
																				GroupLayout.PREFERRED_SIZE,
																				177,
																				GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				createButton,
																				GroupLayout.DEFAULT_SIZE,
																				80,
																				Short.MAX_VALUE))
														.addComponent(jLabel2)
														.addGroup(
																layout
																		.createSequentialGroup()
																		.addComponent(
																				deleteButton)
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED,
																				178,
																				Short.MAX_VALUE)
																		.addComponent(
																				doneButton)))
										.addContainerGap()));
		layout
				.setVerticalGroup(layout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								layout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												layout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(jLabel1)
														.addComponent(
																variable,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(
																createButton,
																GroupLayout.PREFERRED_SIZE,
																19,
																GroupLayout.PREFERRED_SIZE))
										.addGap(18, 18, 18)
										.addComponent(jLabel2)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.UNRELATED)
										.addComponent(jScrollPane4,
												GroupLayout.DEFAULT_SIZE, 133,
												Short.MAX_VALUE)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												layout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(
																deleteButton)
														.addComponent(
																doneButton))
										.addContainerGap()));
		pack();
	}

	/**
	 * Hides the window instead of disposing it, so the list keeps its state. The event is sent
	 * with no arguments.
	 */
	private void doneButtonActionPerformed(ActionEvent evt) {
		setVisible(false);
		notifier.notify(NotifyEvent.DERIVEDFIELDSADDED, null);
	}

	/**
	 * Ignores an empty name. Otherwise it starts a new trigger for this table and opens the
	 * builder on the table's metadata. Only one pending trigger is kept, so pressing Create again
	 * before an answer replaces it.
	 */
	private void createButtonActionPerformed(ActionEvent evt) {
		if(!variable.getText().isEmpty()){
			trigger = new MathTrigger(tablename,variable.getText());
			jf = new JFrame("frame");

			MetaData srcMetadata = Table.getHandle(tablename).metaData;
			mb = new  MathXpressionBuilder(tablename,srcMetadata,this);
			mb.setTrigger(trigger);
			jf.getContentPane().add(mb);
			jf.setTitle("Math Trigger");

			jf.setVisible(true);
			// The size is set after the frame is made visible, and then the frame is centered at
			// that size.
			jf.setSize(new Dimension(410, 495));
			UiUtils.centerWindow(jf);
		}
	}

	/**
	 * Does nothing when no row is selected. The Vector element is removed first, then the row at
	 * the same index, which keeps the two aligned.
	 */
	private void deleteButtonActionPerformed(ActionEvent evt) {
		if(triggersList.getSelectedRow()>=0){
			triggers.remove(triggersList.getSelectedRow());
			triggersTableModel.removeRow(triggersList.getSelectedRow());
		}
	}

	/**
	 * Handles the builder's answer. On SELECTED, the pending trigger is appended to the Vector and
	 * added as a row, so their indices stay equal, and a null Vector is first replaced by a new
	 * one. On CANCELLED, the builder frame is closed and the pending trigger is dropped. Other
	 * events are ignored.
	 */
	public void notify(NotifyEvent evt, HashMap args) {
		if(evt == NotifyEvent.SELECTED){
			if(triggers == null){
				triggers = new Vector();
			}
			if(jf!=null){
				jf.dispose();
				mb = null;
			}

			triggers.add(trigger);				
			String[] oneRow = new String[2];
			oneRow[0] = trigger.getName();
			oneRow[1] = trigger.toString();				
			triggersTableModel.addRow(oneRow);
			trigger = null;
		}else if(evt == NotifyEvent.CANCELLED && jf!=null){
			jf.dispose();
			mb = null;
			trigger = null;
		}
	}

	/**
	 * Swaps in another Vector and rebuilds every row from it, so the table then mirrors the new
	 * list.
	 */
	public void setTriggers(Vector triggers) {
		this.triggers = triggers;
		refresh();

	}

	private void refresh() {
		// rows are rebuilt so they stay aligned with the trigger indices
		triggersTableModel.setRowCount(0);
		// A null or empty Vector leaves the table with no rows.
		if(triggers!=null && triggers.size()>0){
			for(int i=0; i< triggers.size();i++){
				MathTrigger trigger = (MathTrigger) triggers.get(i);				
				String[] oneRow = new String[2];
				oneRow[0] = trigger.getName();
				oneRow[1] = trigger.toString();				
				triggersTableModel.addRow(oneRow);
			}
		}		
	}

	private JButton createButton;
	private JButton deleteButton;
	private JButton doneButton;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JScrollPane jScrollPane4;
	private JTable triggersList;
	private JTextField variable;
}
