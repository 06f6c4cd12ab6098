/*
 * Swing window for picking which modifiers apply to one field of a MetaData, with a live preview
 * of their effect on a test value. The constructor fills the field combo and builds one modifier
 * of each of seven kinds, then refreshModifiers splits those into the field's current selection
 * and the compatible remainder, keeping two list models in step with two modifier vectors. The
 * select and deselect buttons move entries between both pairs, and updateResult runs the test
 * value through the selected modifiers in order. Done writes the selection back to the MetaData
 * under the field shown in the combo and notifies the listener.
 */
package com.beltevex.lyteRAD.modifiers;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Element;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.ui.ComponentNotifier;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.Theme;
import com.beltevex.lyteRAD.ui.UiUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class XConstraintsWizard extends JFrame {

	/**
	 * Names shown in the two JLists; each model must hold the same names, in step, as the matching
	 * vector below, since selection handling looks modifiers up by name.
	 */
	private DefaultListModel availableListModel, selectedListModel;
	/**
	 * allModifiers holds one instance per modifier kind for the window's lifetime;
	 * availableModifiers is rebuilt from it on every field change, and selectedModifiers is
	 * replaced by the MetaData's vector for the chosen field.
	 */
	private Vector selectedModifiers, availableModifiers, allModifiers;
	/**
	 * Set by refreshModifiers from the chosen field's type and read by updateResult to decide
	 * whether the test value is parsed as a Float or kept as text.
	 */
	boolean isNumeric = false, isDate = false;
	private MetaData metadata;
	/**
	 * May be null; doneButtonActionPerformed checks before notifying.
	 */
	ComponentNotifier notifier;
	/**
	 * Captured once when the class loads, so date previews show that moment rather than the time
	 * the window opens.
	 */
	private static Date TODAY = new Date();

	public XConstraintsWizard(MetaData metadata, ComponentNotifier notifier) {
		this.metadata = metadata;
		this.notifier = notifier;
		initComponents();
		getContentPane().setBackground(Theme.layer1);
		jPanel1.setBackground(Theme.background);
		jPanel2.setBackground(Theme.background);
		for (int i = 0; i < metadata.getNumColumns(); i++) {
			Element element = metadata.getElement(i);
			// Element types 4, 6, 11 and 8 are left out of the combo, so no constraints can be
			// built for them here.
			if (element.getType() != 4 && element.getType() != 6 && element.getType() != 11 && element.getType() != 8) {
				fields.addItem(element.getName());
			}
		}
		// Runs after initComponents has called pack, so the window already has its final size when
		// it is centred.
		UiUtils.centerWindow(this);
		selectedModifiers = new Vector();
		availableModifiers = new Vector();
		allModifiers = new Vector();
		availableListModel = new DefaultListModel();
		selectedListModel = new DefaultListModel();
		// Codes 0 to 6 are passed to ModifierFactory with a null parameter; a parameter is asked
		// for later, when the modifier is selected.
		for (int i = 0; i<7; i++) {
			Modifier modifier = ModifierFactory.createModifier((byte) i, null);
			allModifiers.add(modifier);
		}
		// The combo was filled before this call, so its first field is already selected and the
		// lists open populated for it.
		refreshModifiers();
		availableList.setModel(availableListModel);
		selectedList.setModel(selectedListModel);
		// Registered only after the vectors and models exist: adding items to the combo above
		// already changes its selection, and a listener attached earlier would run
		// refreshModifiers against null collections.
		fields.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				fieldsItemStateChanged(evt);
			}
		});
	}

	private void refreshModifiers() {
		// With no eligible fields the combo is empty and there is no element to look up, so both
		// lists stay empty.
		if (fields.getItemCount()==0) {
			return;
		}
		Element element = metadata.getElement(metadata.getColNum(fields.getSelectedItem().toString()));
		// Types 8, 2 and 1 count as numeric, type 5 as a date and any other type as plain text;
		// each kind also resets the test value to a sample that updateResult can handle.
		if (element.getType() != 8 && element.getType() != 2 && element.getType() != 1) {
			if (element.getType() == 5) {
				isNumeric = false;
				isDate = true;
				testData.setText(Config.lyteRADDF.format(TODAY));
			} else {
				isNumeric = false;
				isDate = false;
				testData.setText("Test Value");
			}
		} else {
			isNumeric = true;
			isDate = false;
			testData.setText("9999");
		}
		availableModifiers.clear();
		availableListModel.clear();
		selectedListModel.clear();
		selectedModifiers = metadata.getModifiers(element.getName());
		// Modifiers already set on the field go to the selected list; the others
		// that suit the field's kind of data are offered as available
		for (int i = 0; i<allModifiers.size(); i++) {
			Modifier modifier = (Modifier)allModifiers.get(i);
			// Matching is by name, so a modifier already on the field is shown through the field's
			// own instance, keeping its parameter, and the fresh one from allModifiers is dropped
			// for this pass.
			if (selectedModifiers.size() > 0) {
				for (int j = 0; j<selectedModifiers.size(); j++) {
					Modifier selection = (Modifier)selectedModifiers.get(j);
					if (modifier.getName().equals(selection.getName())) {
						modifier = null;
						selectedListModel.addElement(selection.getName());
						break;
					}
				}
			}
			if (modifier != null) {
				// NonEmpty is offered for every kind of field; otherwise numeric fields get
				// numeric modifiers, date fields get date modifiers and text fields get those that
				// are neither.
				if ( (isNumeric && modifier.isNumeric()) || (modifier instanceof NonEmpty)) {
						availableModifiers.add(modifier);
						availableListModel.addElement(modifier.getName());
				} else if (!isNumeric && !isDate && !modifier.isDate() && !modifier.isNumeric()) {
					availableModifiers.add(modifier);
					availableListModel.addElement(modifier.getName());
				} else if (!isNumeric && isDate && modifier.isDate() && !modifier.isNumeric()) {
					availableModifiers.add(modifier);
					availableListModel.addElement(modifier.getName());
				}
			}
		}
		// Recomputes the preview so it reflects the newly chosen field's existing modifiers.
		updateResult();
	}

	private void fieldsItemStateChanged(ItemEvent evt) {
		refreshModifiers();
	}

	/** Creates the form's components and lays them out. */
	private void initComponents() {
		jPanel1 = new JPanel();
		jScrollPane1 = new JScrollPane();
		availableList = new JList();
		jLabel1 = new JLabel();
		selectButton = new JButton();
		deselectButton = new JButton();
		jLabel2 = new JLabel();
		jScrollPane2 = new JScrollPane();
		selectedList = new JList();
		jLabel3 = new JLabel();
		fields = new JComboBox();
		cancelButton = new JButton();
		jPanel2 = new JPanel();
		jLabel4 = new JLabel();
		testData = new JTextField();
		jLabel5 = new JLabel();
		result = new JTextField();
		doneButton = new JButton();

		// The window's close button does nothing; only Cancel and Done hide it.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setResizable(false);
		jPanel1.setBorder(BorderFactory.createTitledBorder("Constraints Builder"));
		jScrollPane1.setBorder(BorderFactory.createEtchedBorder());
		availableList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent evt) {
				availableListValueChanged(evt);
			}
		});

		jScrollPane1.setViewportView(availableList);

		jLabel1.setText("Available Modifiers");

		selectButton.setText(">>");
		selectButton.setBorder(BorderFactory.createEtchedBorder());
		selectButton.setContentAreaFilled(false);
		selectButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				selectButtonActionPerformed(evt);
			}
		});

		deselectButton.setText("<<");
		deselectButton.setBorder(BorderFactory.createEtchedBorder());
		deselectButton.setContentAreaFilled(false);
		deselectButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				deselectButtonActionPerformed(evt);
			}
		});

		jLabel2.setText("Selected Modifiers");
		jScrollPane2.setBorder(BorderFactory.createEtchedBorder());
		selectedList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent evt) {
				selectedListValueChanged(evt);
			}
		});

		jScrollPane2.setViewportView(selectedList);

		jLabel3.setFont(new Font("Arial", 1, 14));
		jLabel3.setForeground(new Color(0, 51, 102));
		jLabel3.setText("Select Field");
		fields.setBorder(BorderFactory.createEtchedBorder());
		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(
			jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel1Layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(jPanel1Layout.createSequentialGroup()
						.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(jLabel1)
							.addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(selectButton, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE)
							.addComponent(deselectButton, GroupLayout.DEFAULT_SIZE, 36, Short.MAX_VALUE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(jLabel2)
							.addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)))
					.addGroup(jPanel1Layout.createSequentialGroup()
						.addComponent(jLabel3)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(fields, 0, 195, Short.MAX_VALUE)))
				.addContainerGap())
		);
		// Linking sizes keeps the two arrow buttons, and below the two lists, equal in width and
		// height however their contents size them.
		jPanel1Layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {deselectButton, selectButton});
		jPanel1Layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jScrollPane1, jScrollPane2});
		jPanel1Layout.setVerticalGroup(
			jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel1Layout.createSequentialGroup()
				.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel3)
					.addComponent(fields, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel1)
					.addComponent(jLabel2))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
					.addGroup(jPanel1Layout.createSequentialGroup()
						.addComponent(selectButton)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(deselectButton))
					.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 98, Short.MAX_VALUE)
					.addComponent(jScrollPane2, 0, 0, Short.MAX_VALUE))
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {deselectButton, selectButton});
		jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {jScrollPane1, jScrollPane2});
		cancelButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/cancel.png")));
		cancelButton.setText("Cancel");
		cancelButton.setBorderPainted(false);
		cancelButton.setContentAreaFilled(false);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cancelButtonActionPerformed(evt);
			}
		});

		jPanel2.setBorder(BorderFactory.createTitledBorder("Preview"));
		jLabel4.setText("Test Value");
		// Replaced by refreshModifiers whenever the combo has a field, so this text only shows
		// when no field is eligible.
		testData.setText("TestValue");
		testData.setBorder(BorderFactory.createEtchedBorder());
		// The preview recalculates when the test value field loses focus or when Enter is typed in
		// it.
		testData.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent evt) {
				testDataFocusLost(evt);
			}
		});
		testData.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent evt) {
				testDataKeyTyped(evt);
			}
		});
		jLabel5.setText("Result");
		result.setBorder(BorderFactory.createEtchedBorder());
		GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
		jPanel2.setLayout(jPanel2Layout);
		jPanel2Layout.setHorizontalGroup(
			jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel2Layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(jLabel4)
					.addComponent(jLabel5))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(result, GroupLayout.DEFAULT_SIZE, 234, Short.MAX_VALUE)
					.addComponent(testData, GroupLayout.DEFAULT_SIZE, 234, Short.MAX_VALUE))
				.addContainerGap())
		);
		jPanel2Layout.setVerticalGroup(
			jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel2Layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel4)
					.addComponent(testData, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel5)
					.addComponent(result, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		doneButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/accept.png")));
		doneButton.setText("Done");
		doneButton.setBorderPainted(false);
		doneButton.setContentAreaFilled(false);
		doneButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				doneButtonActionPerformed(evt);
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
					.addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
						.addComponent(cancelButton)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(doneButton))
					.addComponent(jPanel2, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(jPanel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		// Cancel and Done are linked to share one size, with the flexible gap pushing Done to the
		// right edge.
		layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {cancelButton, doneButton});
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(cancelButton)
					.addComponent(doneButton))
				.addContainerGap())
		);
		layout.linkSize(SwingConstants.VERTICAL, new Component[] {cancelButton, doneButton});
		pack();
	}

	/**
	 * Applies each selected modifier to the output of the one before, in list order; e.g. a
	 * numeric field with test value "abc" has its text reset to "9999", and with no modifiers
	 * selected the result shows "9999.0".
	 */
	private void updateResult() {
		String testdata = testData.getText();
		if (isNumeric) {
			Object testFloat;
			try {
				testFloat = new Float(testdata);
			} catch (NumberFormatException e) {
				// The text box is rewritten too, so the user sees the value that was actually
				// tested.
				testData.setText("9999");
				testFloat = new Float("9999");
			}
			try {
				for (int i = 0; i<selectedModifiers.size(); i++) {
					Modifier modifier = (Modifier)selectedModifiers.get(i);
					testFloat = modifier.apply(testFloat);
				}
			} catch (ConstraintsException c) {
				result.setText("Cannot be empty");
				return;
			}
			result.setText(((Float)testFloat).toString());
		} else {
			try {
				for (int i = 0; i<selectedModifiers.size(); i++) {
					Modifier modifier = (Modifier)selectedModifiers.get(i);
					testdata = (String)modifier.apply(testdata);
				}
			} catch (ConstraintsException e) {
				// On failure the text branch shows the message in place of a partial result, as
				// the numeric branch does.
				testdata = "Cannot be empty";
			}
			result.setText(testdata);
		}
	}

	private void selectButtonActionPerformed(ActionEvent evt) {
		// Clears the pale yellow hint that availableListValueChanged set when the list selection
		// changed.
		if (Config.hints) {
			selectButton.setBackground(Theme.background);
			selectButton.setOpaque(false);
		}
		// Each chosen name moves from the available model to the selected model, and its modifier
		// moves between the vectors; a modifier that needs a parameter prompts for it with its
		// default before being added.
		if (availableList.getSelectedValues().length>0) {
			Object[] values = availableList.getSelectedValues();
			for (int i = 0; i<values.length; i++) {
				selectedListModel.addElement(values[i]);
				availableListModel.removeElement(values[i]);
				for (int j = 0; j<availableModifiers.size(); j++) {
					Modifier modifier = (Modifier)availableModifiers.get(j);
					if (modifier.getName().equals((String)values[i])) {
						if (modifier.needsParam()) {
							// The value entered is stored on the modifier instance itself, so it
							// travels with the modifier into selectedModifiers and from there into
							// the MetaData on Done.
							String param = JOptionPane.showInputDialog(modifier.getParamPrompt(), modifier.getDefaultParam());
							modifier.setParam(param);
						}
						selectedModifiers.add(modifier);
						availableModifiers.remove(modifier);
					}
				}
			}
			updateResult();
		}
	}

	/**
	 * Moves names and modifiers back the other way without prompting; the preview is not
	 * recalculated here and keeps the old result until the next focus loss, Enter or field change.
	 */
	private void deselectButtonActionPerformed(ActionEvent evt) {
		if (Config.hints) {
			deselectButton.setBackground(Theme.background);
			deselectButton.setOpaque(false);
		}
		if (selectedList.getSelectedValues().length>0) {
			Object[] values = selectedList.getSelectedValues();
			for (int i = 0; i<values.length; i++) {
				availableListModel.addElement(values[i]);
				selectedListModel.removeElement(values[i]);
				for (int j = 0; j<selectedModifiers.size(); j++) {
					Modifier modifier = (Modifier)selectedModifiers.get(j);
					if (modifier.getName().equals((String)values[i])) {
						selectedModifiers.remove(modifier);
						availableModifiers.add(modifier);
					}
				}
			}
		}
	}

	private void testDataFocusLost(FocusEvent evt) {
		updateResult();
	}

	private void testDataKeyTyped(KeyEvent evt) {
		// Only Enter triggers a recalculation; other keystrokes wait for focus loss.
		if (evt.getKeyChar() == '\n') {
			updateResult();
		}
	}

	/**
	 * Saves under the field now shown in the combo; changing the field reloads selectedModifiers,
	 * so the vector saved is always the shown field's.
	 */
	private void doneButtonActionPerformed(ActionEvent evt) {
		if (fields.getItemCount()==0) {
			return;
		}
		metadata.setModifiers(fields.getSelectedItem().toString(), selectedModifiers);
		setVisible(false);
		// Listeners learn of the change through a MODIFIERSUPDATE event with no payload.
		if (notifier !=null) {
			notifier.notify(NotifyEvent.MODIFIERSUPDATE, null);
		}
	}

	/**
	 * Hides the window without calling setModifiers on the MetaData.
	 */
	private void cancelButtonActionPerformed(ActionEvent evt) {
		setVisible(false);
	}

	/**
	 * With hints on, a selection in either list highlights the button that would move it; clicking
	 * that button clears the highlight.
	 */
	private void availableListValueChanged(ListSelectionEvent evt) {
		if (Config.hints) {
			selectButton.setBackground(Theme.PALEYELLOW);
			selectButton.setOpaque(true);
		}
	}

	private void selectedListValueChanged(ListSelectionEvent evt) {
		if (Config.hints) {
			deselectButton.setBackground(Theme.PALEYELLOW);
			deselectButton.setOpaque(true);
		}
	}

	private JList availableList;
	private JButton cancelButton, deselectButton, doneButton;
	private JComboBox fields;
	private JLabel jLabel1, jLabel2, jLabel3, jLabel4, jLabel5;
	private JPanel jPanel1, jPanel2;
	private JScrollPane jScrollPane1, jScrollPane2;
	private JTextField result;
	private JButton selectButton;
	private JList selectedList;
	private JTextField testData;

}
