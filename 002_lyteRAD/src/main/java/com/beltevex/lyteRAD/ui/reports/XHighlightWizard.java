/*
 * Edits the highlight rule of one report column in a small window that stays on top: a column, a
 * comparison, a value, and a color name stored with the rule. The constructor fills the column,
 * condition and color lists from the given report fields. setColumnToBeEdited must then be called
 * to load the field being edited, because Ok and Clear both write back to that field. On Ok,
 * getHighlightCriterion turns the controls into a QueryCriteria and saves it with the color and
 * any macro; Clear sets them to null.
 */
package com.beltevex.lyteRAD.ui.reports;

import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.query.QueryCriteria;
import com.beltevex.lyteRAD.ui.UiUtils;
import com.beltevex.lyteRAD.ui.XQueryWizard;
import com.beltevex.lyteRAD.utils.Utils;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.border.TitledBorder;

/**
 * Ok, Cancel and Clear only hide the window, so the instance and its filled lists stay available.
 * Before it is used for another column, setColumnToBeEdited must be called again.
 */
public class XHighlightWizard extends JFrame {

	/**
	 * This is the field that Ok and Clear write to. It stays null until setColumnToBeEdited is
	 * called.
	 */
	ReportField currentRpf = null;
	/**
	 * The fields are in the same order as the column list entries, so the column list's selected
	 * index picks the matching field and its type.
	 */
	ReportField[] rpf;
	/**
	 * Holds macro text between loading and saving. Ok and Clear change the field's date macro only
	 * when this is non-null.
	 */
	String macro = null;

	public XHighlightWizard(ReportField[] rpf) {
		this.rpf = rpf;
		initComponents(); 
		// The lists are filled only after initComponents, because that method creates the combo
		// boxes. The chosen color entry's text is what Ok saves on the field.
		colors.addItem("BLACK"); 
		colors.addItem("BLUE");
		colors.addItem("RED");
		colors.addItem("GREEN");
		colors.addItem("YELLOW");

		for (int i = 0; i < rpf.length; i++) {
			columnsBox.addItem(rpf[i].getColName());
		}
		// Comparisons are stored as Character objects so getHighlightCriterion can read the
		// operator directly. The only String entry, Contains, is handled separately there.
		condBox.addItem(new Character('=')); 
		condBox.addItem(new Character('>'));
		condBox.addItem(new Character('<'));
		condBox.addItem("Contains");
		UiUtils.centerWindow(this);
	}

	/**
	 * Loads the field's saved rule into the controls, or resets them when the field has none. A
	 * wildcard rule shows as Contains; otherwise the stored condition is selected. A saved column,
	 * condition or color that equals no list entry leaves that list's selection unchanged.
	 */
	public void setColumnToBeEdited(ReportField rpf) {
		currentRpf = rpf;
		if (rpf.getHighLightCriterion() != null) {
			QueryCriteria qc = rpf.getHighLightCriterion();
			macro = rpf.getDateMacro();// macro value
			if (!qc.isWildchar()) {
				condBox.setSelectedItem(qc.getCondition());
			} else {
				condBox.setSelectedItem("Contains");
			}
			columnsBox.setSelectedItem(qc.getColName());
			value.setText(qc.getValue().toString());
			colors.setSelectedItem(rpf.getHighlightColor());
		} else {
			// With no saved rule, the first condition (=) and the first color are chosen, and the
			// column list keeps its current selection.
			condBox.setSelectedIndex(0);
			colors.setSelectedIndex(0);
			value.setText("");
			// Clearing the macro stops a macro left over from a previously loaded column from
			// being saved onto this one.
			macro = null;
		}
	}

	/**
	 * Builds the criterion from the controls; if building throws, it logs the error and returns
	 * null. Example: column Name, Contains, value ab gives condition = with value ab*, while a
	 * value of ab* is left unchanged.
	 */
	private QueryCriteria getHighlightCriterion() {
		char cond = '=';
		String searchVal = value.getText().trim();
		Object selectedObj = condBox.getSelectedItem();
		if (selectedObj instanceof Character) {
			cond = ((Character) selectedObj).charValue();
		}
		else if(selectedObj instanceof String && ((String) selectedObj).equals("Contains")){
			cond = '=';
			if(!searchVal.endsWith("*")){
				searchVal += "*";
			}
		}
		QueryCriteria qc = null;
		try {
			// The column list's index is also used as the index into rpf. This holds because the
			// list was filled from rpf in order.
			byte type =  rpf[columnsBox.getSelectedIndex()].getColType();
			String searchValStr = searchVal.trim();
			// column type 5 is a date column
			if(type == 5){
				// For a date column, today becomes $TODAY$, and any text accepted by validMacro is
				// used unchanged. The criterion's value is the macro, not a parsed date. If
				// neither case matches, the macro already held from loading is used.
				if (searchValStr.equalsIgnoreCase("today")) {
					macro = "$TODAY$";
				}
				else if(XQueryWizard.validMacro(searchValStr)){
					macro = searchValStr;
				}
				qc = new QueryCriteria(columnsBox.getSelectedItem().toString(), macro,
						cond, rpf[columnsBox.getSelectedIndex()].getColType());
			}
			else{
				// For other columns, a value wrapped in dollar signs, such as $AnotherColumn$, is
				// kept as text both in the criterion and as the macro. Any other value is
				// converted by Utils.getObjFromString for the column type, and a failed conversion
				// ends in the catch.
				if (searchValStr.startsWith("$") && searchValStr.endsWith("$")){
					macro = searchValStr;
					qc = new QueryCriteria(columnsBox.getSelectedItem().toString(), macro,
							cond, rpf[columnsBox.getSelectedIndex()].getColType());
				}
				else{
					qc = new QueryCriteria(columnsBox.getSelectedItem().toString(),
							Utils.getObjFromString(rpf[columnsBox.getSelectedIndex()]
									.getColType(), searchVal), cond,
									rpf[columnsBox.getSelectedIndex()].getColType());
				}
			} 
		} catch (Exception e) {
			Logger.error(this," error forming query criterion", e);	 
		}
		return qc;
	}

	private void initComponents() {

		jLabel1 = new JLabel();
		columnsBox = new JComboBox();
		condBox = new JComboBox();
		value = new JTextField();
		colors = new JComboBox();
		jLabel2 = new JLabel();
		okButton = new JButton();
		cancelButton = new JButton();
		clearButton = new JButton();
		jScrollPane1 = new JScrollPane();
		jTextArea1 = new JTextArea();

		// Closing from the title bar does nothing, so the window is left only through Ok, Cancel
		// or Clear.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setAlwaysOnTop(true);

		jLabel1.setText("If");

		jLabel2.setText("Use highlight color");

		okButton.setIcon(new ImageIcon(getClass().getResource(
				"/com/beltevex/lyteRAD/ui/icons/accept.png"))); 
		okButton.setText("Ok");
		okButton.setBorderPainted(false);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				okButtonActionPerformed(evt);
			}
		});

		cancelButton.setIcon(new ImageIcon(getClass().getResource(
				"/com/beltevex/lyteRAD/ui/icons/cancel.png"))); 
		cancelButton.setText("Cancel");
		cancelButton.setBorderPainted(false);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cancelButtonActionPerformed(evt);
			}
		});

		clearButton.setIcon(new ImageIcon(getClass().getResource(
				"/com/beltevex/lyteRAD/ui/icons/cross.png"))); 
		clearButton.setText("Clear");
		clearButton.setBorderPainted(false);
		clearButton.setContentAreaFilled(false);
		clearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				clearButtonActionPerformed(evt);
			}
		});

		jScrollPane1.setBorder(BorderFactory.createTitledBorder(null,
				"Examples:", TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, new Font("Tahoma", Font.PLAIN,
						11), new Color(102, 102, 102)));
		 jScrollPane1.setOpaque(false);

		jTextArea1.setColumns(20);
		jTextArea1.setEditable(false);
		jTextArea1.setFont(new Font("Arial", Font.PLAIN, 10)); 
		jTextArea1.setForeground(new Color(102, 102, 102));
		jTextArea1.setRows(5);
		// The text is only examples: the area is read-only, disabled and cannot take focus, so it
		// never feeds into the criterion.
		jTextArea1
				.setText("[DateColumn] < last 3 months\n[DateColumn] = today\n[NumericColumn] = $AnotherColumn$");
		jTextArea1.setEnabled(false);
		jTextArea1.setFocusable(false);
		jTextArea1.setOpaque(false);
		jScrollPane1.setViewportView(jTextArea1);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				GroupLayout.Alignment.TRAILING,
				layout.createSequentialGroup().addContainerGap().addGroup(
						layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
								.addComponent(jScrollPane1,
										GroupLayout.Alignment.LEADING,
										GroupLayout.DEFAULT_SIZE, 364,
										Short.MAX_VALUE).addGroup(
										GroupLayout.Alignment.LEADING,
										layout.createSequentialGroup().addGroup(
												layout.createParallelGroup(
														GroupLayout.Alignment.TRAILING).addGroup(
														layout
																.createSequentialGroup()
																.addComponent(
																		jLabel1)
																.addPreferredGap(
																		LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(
																		columnsBox,
																		GroupLayout.PREFERRED_SIZE,
																		100,
																		GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(
																		LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(
																		condBox,
																		GroupLayout.PREFERRED_SIZE,
																		GroupLayout.DEFAULT_SIZE,
																		GroupLayout.PREFERRED_SIZE))
														.addComponent(jLabel2))
												.addPreferredGap(
														LayoutStyle.ComponentPlacement.RELATED)
												.addGroup(
														layout
																.createParallelGroup(
																		GroupLayout.Alignment.LEADING)
																.addComponent(
																		colors,
																		GroupLayout.Alignment.TRAILING,
																		0,
																		211,
																		Short.MAX_VALUE)
																.addComponent(
																		value,
																		GroupLayout.Alignment.TRAILING,
																		GroupLayout.DEFAULT_SIZE,
																		211,
																		Short.MAX_VALUE)))
						.addGroup(
								layout.createSequentialGroup().addComponent(
										clearButton).addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED,
										125, Short.MAX_VALUE).addComponent(
										cancelButton).addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(okButton))).addContainerGap()));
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
																columnsBox,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(
																condBox,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(
																value,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												layout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(colors,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabel2))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(
												jScrollPane1,
												GroupLayout.DEFAULT_SIZE, 71,
												Short.MAX_VALUE)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												layout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(okButton)
														.addComponent(
																cancelButton)
														.addComponent(
																clearButton))
										.addContainerGap()));
		pack();
	}

	/**
	 * Hides the window without writing anything, so the field keeps its previous rule.
	 */
	private void cancelButtonActionPerformed(ActionEvent evt) {
		setVisible(false);
	}

	/**
	 * Saves the criterion, color and macro to the field loaded by setColumnToBeEdited. A null
	 * criterion from a failed build is stored as it is. The macro is set only when non-null, so
	 * the field's earlier date macro stays when none was entered.
	 */
	private void okButtonActionPerformed(ActionEvent evt) {

		currentRpf.setHighlightCriterion(getHighlightCriterion());

		currentRpf.setHighlightColor(colors.getSelectedItem().toString());
		if (macro != null)
			currentRpf.setDateMacro(macro);
		setVisible(false);
	}

	/**
	 * Removes the rule and color from the field. The date macro is cleared only when one was
	 * loaded or built in this window.
	 */
	private void clearButtonActionPerformed(ActionEvent evt) {
		currentRpf.setHighlightCriterion(null);
		currentRpf.setHighlightColor(null);
		if (macro != null)
			currentRpf.setDateMacro(null);
		setVisible(false);
	}

	private JButton cancelButton;
	private JButton clearButton;
	private JComboBox colors;
	private JComboBox columnsBox;
	private JComboBox condBox;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JScrollPane jScrollPane1;
	private JTextArea jTextArea1;
	private JButton okButton;
	private JTextField value;
}
