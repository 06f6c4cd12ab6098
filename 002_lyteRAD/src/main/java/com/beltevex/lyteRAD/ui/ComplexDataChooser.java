/*
 * Collects the settings for a multi-item field: a datastore holding the items, its key field, the
 * field of tablename that groups items, and optional add-all and copy-to fields. Ok packs the
 * current entries into a MultiItemData and notifies SELECTED; Cancel notifies CANCELLED.
 * getComplexData returns null until Ok has been pressed, and after that the entries from the
 * latest press.
 */
package com.beltevex.lyteRAD.ui;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.MultiItemData;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ComplexDataChooser extends JFrame {
	private ComponentNotifier component;
	/**
	 * Built anew on each Ok press; stays null if the dialog is cancelled first.
	 */
	private MultiItemData complexData;
	private String tablename;
	private String descrName;
    private JComboBox tableName;
    private JTextField srcKey;
    private JTextField destKey;
    private JTextField addall;
    private JTextField copyto;

	public ComplexDataChooser(ComponentNotifier comp, String tabName,
			String descName) {
		
		component = comp;
		tablename = tabName;
		descrName = descName;
		
		UI ui = new UI(getContentPane());
		
        JLabel jLabel1 = new JLabel("MultiItems are stored in their own datastore");
        ui.add(jLabel1, 4, 1);
        ui.newRow();

        JLabel jLabel1_5 = new JLabel("Choose one: ");
        ui.add(jLabel1_5, 2, 1);

        tableName = new JComboBox();
        // Editable, so a datastore name not found in the store directory can be typed in.
        tableName.setEditable(true);
        File root = new File(Config.getStorePath());
        // list returns every entry name, directories included, or null when the store path is not
        // a directory, which leaves the combo box empty.
        String[] list = root.list();
        if (list != null)
        	for(int i=0; i<list.length; i++)
        		tableName.addItem(list[i]);
        tableName.setPreferredSize(new Dimension(90, 25));
        ui.add(tableName, 2, 1);
        ui.newRow();
        
        JLabel jLabel3 = new JLabel("Which is the key field in the above datastore?");
        ui.add(jLabel3, 2, 1);

        destKey = new JTextField();
        destKey.setPreferredSize(new Dimension(90, 25));
        ui.add(destKey, 2, 1);
        
        ui.newRow();
        // for the other table
        JLabel jLabel2_5 = new JLabel("MultiItems are grouped together using a key");
        ui.add(jLabel2_5, 4, 1);
        ui.newRow();

        JLabel jLabel2 = new JLabel("Which field from " + 
        		tablename + " will identify the group?");
        ui.add(jLabel2, 2, 1);
        
        srcKey = new JTextField();
        srcKey.setPreferredSize(new Dimension(90, 25));
        ui.add(srcKey, 2, 1);
        
        ui.newRow();

        JLabel jLabel4 = new JLabel("If you want totals to be updated choose so");
        ui.add(jLabel4, 3, 1);
        
        ui.newRow();
        ui.add(new JLabel("Add all "), 1, 1);
        addall = new JTextField();
        addall.setPreferredSize(new Dimension(90, 25));
        ui.add(addall, 1, 1);
        
        ui.add(new JLabel("Copy to"), 1, 1);
        copyto = new JTextField();
        copyto.setPreferredSize(new Dimension(90, 25));
        ui.add(copyto, 1, 1);

        ui.newRow();
        
        JButton cancelButton = new JButton("Cancel");
        ui.add(cancelButton, 1, 1);
        cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cancelButtonActionPerformed(evt);
			}
		});

        ui.addBlank(2, 1);
        
        JButton okButton = new JButton("Ok");
        ui.add(okButton, 1, 1);
        okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				okButtonActionPerformed(evt);
			}
		});

		setTitle("ComplexData definition");
		pack();
		UiUtils.centerWindow(this);
	}

	private void cancelButtonActionPerformed(ActionEvent evt)
	{
		component.notify(NotifyEvent.CANCELLED, null);
	}

	private void okButtonActionPerformed(ActionEvent evt)
	{
		// Argument order: chosen datastore, its key field, the grouping field, a caption "Add "
		// plus the datastore name, the description passed in, then the add-all and copy-to texts.
		// Text fields are passed as typed, so a blank field gives an empty string.
		complexData = new MultiItemData((String)tableName.getSelectedItem(),
						destKey.getText(), srcKey.getText(),
						"Add " + tableName.getSelectedItem(),  descrName,
				addall.getText(), copyto.getText());
		// The notification carries no arguments; the definition is read through getComplexData.
		component.notify(NotifyEvent.SELECTED, null);
	}

	public MultiItemData getComplexData() {
		return complexData;
	}
}
