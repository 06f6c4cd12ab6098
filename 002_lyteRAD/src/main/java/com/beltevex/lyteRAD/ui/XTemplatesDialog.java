package com.beltevex.lyteRAD.ui;

import com.beltevex.lyteRAD.Config;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * Window asking for the name of a new table and the template it starts from: a blank table or one
 * of the files in the templates folder. Ok and Cancel are reported through the ComponentNotifier,
 * and the caller reads the choice with getTableName and getTemplate.
 */
public class XTemplatesDialog extends JFrame {
	private static final String BLANK = "Blank Table";

	private ComponentNotifier component;
	private JTextField tableName;
	private JList templateList;
	private DefaultListModel listModel;

	public XTemplatesDialog(ComponentNotifier comp) {
		component = comp;
		setTitle("Create Table");
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		getContentPane().setLayout(new GridBagLayout());
		getContentPane().setBackground(Theme.background);
		UI ui = new UI(getContentPane());

		ui.add(new JLabel("Table Name"), 1, 1);
		tableName = new JTextField(20);
		tableName.setName("tableName");
		ui.add(tableName, 1, 1);
		ui.newRow();
		ui.add(new JLabel("Start from template"), 2, 1);
		ui.newRow();
		listModel = new DefaultListModel();
		templateList = new JList(listModel);
		templateList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane listPane = new JScrollPane(templateList);
		listPane.setBorder(BorderFactory.createEtchedBorder());
		ui.add(listPane, 2, 3);
		ui.newRow();

		JButton cancelButton = new JButton("Cancel");
		cancelButton.setIcon(new ImageIcon(getClass().getResource(
				"/com/beltevex/lyteRAD/ui/icons/cancel.png")));
		cancelButton.setBorderPainted(false);
		cancelButton.setContentAreaFilled(false);
		ui.add(cancelButton, 1, 1);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// The callers hide the dialog only on a selection.
				setVisible(false);
				component.notify(NotifyEvent.CANCELLED, null);
			}
		});
		JButton okButton = new JButton("Ok");
		okButton.setIcon(new ImageIcon(getClass().getResource(
				"/com/beltevex/lyteRAD/ui/icons/accept.png")));
		okButton.setBorderPainted(false);
		okButton.setContentAreaFilled(false);
		okButton.setName("templatesOkButton");
		ui.add(okButton, 1, 1);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				if (getTableName().length() == 0) {
					JOptionPane.showMessageDialog(XTemplatesDialog.this, "Specify a table name");
					return;
				}
				component.notify(NotifyEvent.SELECTED, null);
			}
		});
		reinit();
		pack();
		UiUtils.centerWindow(this);
	}

	/** Clears the name and lists the templates again, with the blank table selected. */
	public void reinit() {
		tableName.setText("");
		listModel.removeAllElements();
		listModel.addElement(BLANK);
		String[] files = new File(Config.getTemplatesPath()).list();
		if (files != null) {
			Arrays.sort(files);
			for (int i = 0; i < files.length; i++) {
				listModel.addElement(files[i]);
			}
		}
		templateList.setSelectedIndex(0);
	}

	public String getTableName() {
		return tableName.getText().trim();
	}

	/** The template file name, or null for a blank table. */
	public String getTemplate() {
		int selection = templateList.getSelectedIndex();
		if (selection <= 0)
			return null;
		return (String) listModel.get(selection);
	}
}
