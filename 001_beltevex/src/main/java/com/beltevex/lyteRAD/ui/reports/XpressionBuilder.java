/*
 * Collects a label and an ordered list of signed column terms and turns them into a
 * ReportExpression on Ok. The constructor offers the integer and float report fields, every
 * derived field, and the + and - operators. Add appends a ReportXprElement to the shared list
 * model and Remove deletes the selected one. Ok copies the label and then each term's operator and
 * column, in list order, into a new ReportExpression. The result is kept in a field and announced
 * as EXPRESSION with a null payload, so the listener fetches it with getReportExpression.
 */
package com.beltevex.lyteRAD.ui.reports;

import com.beltevex.lyteRAD.ui.ComponentNotifier;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.UiUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

/**
 * Window that builds the ReportExpression printed under each section of a report: a label and a
 * sum of subtotals, such as "Balance = " income - expenses. Only integer and float columns and
 * derived fields keep subtotals, so only they are offered. Ok sends EXPRESSION to the notifier.
 */
public class XpressionBuilder extends javax.swing.JFrame {

	private ComponentNotifier notifier;
	/**
	 * Backs termsList and holds ReportXprElement objects in the order they were added; Ok reads
	 * them in that same order.
	 */
	private DefaultListModel terms = new DefaultListModel();
	/**
	 * Null until Ok is first pressed; each press of Ok replaces it with a new object.
	 */
	private ReportExpression reportExpression;

	public XpressionBuilder(ReportField[] reportfields, DerivedField[] derivedFields, ComponentNotifier notifier) {
		this.notifier = notifier;
		initComponents();
		// reportfields must not be null, while derivedFields may be, in which case only report
		// fields are offered.
		for (int i = 0; i < reportfields.length; i++) {
			// column types 1 and 2 are integer and float
			if (reportfields[i].getColType() == 1 || reportfields[i].getColType() == 2)
				columnBox.addItem(reportfields[i].getColName());
		}
		// Derived fields are added whatever their type, after the numeric columns.
		for (int i = 0; derivedFields != null && i < derivedFields.length; i++) {
			columnBox.addItem(derivedFields[i].getColName());
		}
		// the expression factory knows addition and subtraction only
		operatorBox.addItem("+");
		operatorBox.addItem("-");
		// The default JList renderer shows each ReportXprElement through its toString.
		termsList.setModel(terms);
		UiUtils.centerWindow(this);
	}

	private void initComponents() {
		jLabel1 = new JLabel();
		label = new JTextField();
		jLabel2 = new JLabel();
		operatorBox = new JComboBox();
		columnBox = new JComboBox();
		addButton = new JButton();
		jScrollPane1 = new JScrollPane();
		termsList = new JList();
		removeButton = new JButton();
		okButton = new JButton();
		cancelButton = new JButton();

		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		setTitle("SubTotal Expression");

		jLabel1.setText("Label");
		// Default label, used as it stands when the user types nothing else.
		label.setText("Total = ");
		jLabel2.setText("Term");

		addButton.setText("Add");
		addButton.setContentAreaFilled(false);
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				addButtonActionPerformed(evt);
			}
		});

		jScrollPane1.setViewportView(termsList);

		removeButton.setIcon(new ImageIcon(getClass().getResource(
				"/com/beltevex/lyteRAD/ui/icons/cross.png")));
		removeButton.setText("Remove");
		removeButton.setBorderPainted(false);
		removeButton.setContentAreaFilled(false);
		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// getSelectedIndex returns -1 when no row is selected, and then nothing is
				// removed.
				if (termsList.getSelectedIndex() >= 0)
					terms.remove(termsList.getSelectedIndex());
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

		cancelButton.setText("Cancel");
		cancelButton.setContentAreaFilled(false);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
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
					.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(jLabel1)
							.addComponent(jLabel2))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(label, GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)
							.addGroup(layout.createSequentialGroup()
								.addComponent(operatorBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(columnBox, 0, 150, Short.MAX_VALUE)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(addButton))))
					.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
					.addGroup(layout.createSequentialGroup()
						.addComponent(removeButton)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 60, Short.MAX_VALUE)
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
					.addComponent(label, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel2)
					.addComponent(operatorBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(columnBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(addButton))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(removeButton)
					.addComponent(cancelButton)
					.addComponent(okButton))
				.addContainerGap())
		);
		pack();
	}

	private void addButtonActionPerformed(ActionEvent evt) {
		// Does nothing when no column is on offer, for example when the report has no integer or
		// float fields and no derived ones.
		if (columnBox.getSelectedItem() == null)
			return;
		// the first term's operator is not used, so it is shown without one
		char cond = terms.isEmpty() ? ' ' : operatorBox.getSelectedItem().toString().charAt(0);
		// Terms are always appended, so the same column may appear more than once. Adding income
		// and then - expenses gives the terms ' ' income and '-' expenses.
		terms.addElement(new ReportXprElement(columnBox.getSelectedItem().toString(), cond));
	}

	private void okButtonActionPerformed(ActionEvent evt) {
		// A new expression is built on each Ok from the label as typed. An empty term list gives
		// an expression that holds only the label.
		reportExpression = new ReportExpression(label.getText());
		for (int i = 0; i < terms.size(); i++) {
			ReportXprElement term = (ReportXprElement) terms.get(i);
			// The blank operator of the first term is passed on unchanged.
			reportExpression.add(term.getCond(), term.getColname());
		}
		notifier.notify(NotifyEvent.EXPRESSION, null);
	}

	public ReportExpression getReportExpression() {
		return reportExpression;
	}

	private JButton addButton;
	private JButton cancelButton;
	private JComboBox columnBox;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JScrollPane jScrollPane1;
	private JTextField label;
	private JButton okButton;
	private JComboBox operatorBox;
	private JButton removeButton;
	private JList termsList;
}
