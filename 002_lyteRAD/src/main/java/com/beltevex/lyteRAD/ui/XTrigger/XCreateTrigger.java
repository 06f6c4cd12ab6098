/*
 * A Swing panel that collects the inputs for a table-copy trigger: a drop-down of source tables
 * and a field for the new table's name, shown beside an explanatory text area. The constructor
 * first builds and lays out the widgets. It then calls init, which replaces the placeholder
 * drop-down entries with the names of the regular files in the configured store directory.
 * getTrigger reads both inputs at the moment it is called, so it reflects whatever the user has
 * chosen by then.
 */
package com.beltevex.lyteRAD.ui.XTrigger;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.trigger.CreateTableTrigger;
import com.beltevex.lyteRAD.trigger.Trigger;

import java.awt.Font;
import java.io.File;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class XCreateTrigger extends JPanel implements XTrigger {
	/**
	 * Holds the trigger most recently built by getTrigger and is overwritten on every call.
	 */
	private Trigger trigger;

	private JTextField dstTableName;

	private JTextArea helpText;

	private JLabel jLabel1;

	private JLabel jLabel2;

	private JScrollPane jScrollPane1;

	private JComboBox srcTableList;

	public XCreateTrigger() {
		initComponents();
		init();
	}

	/**
	 * Clearing first removes the four placeholder items set in initComponents, so initComponents
	 * must run before this. listFiles returns null when the store path is not a readable
	 * directory, which leaves the drop-down empty. Subdirectories are skipped, and entries appear
	 * in whatever order listFiles returns them.
	 */
	private void init() {
		srcTableList.removeAllItems();
		File root = new File(Config.getStorePath());
		File list[] = root.listFiles();
		if (list == null) {
			return;
		}

		for (int i = 0; i < list.length; i++) {
			if (list[i].isFile()) {
				srcTableList.addItem(list[i].getName());
			}
		}
	}

	public void setHelpText(String txt) {
		helpText.setText(txt);
	}

    private void initComponents() {
        jScrollPane1 = new JScrollPane();
        helpText = new JTextArea();
        srcTableList = new JComboBox();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        dstTableName = new JTextField();

        helpText.setColumns(20);
        helpText.setFont(new Font("Arial", 0, 12));
        helpText.setLineWrap(true);
        helpText.setRows(5);
        helpText.setText("\nA create trigger will copy or clone an \nexisting table schema into a new one.\n\nChoose an existing table in the drop \ndown box to specify the source schema\ntemplate.\n\nAnd provide a name for the new table\nthat needs to be created.");
        jScrollPane1.setViewportView(helpText);

        srcTableList.setModel(new DefaultComboBoxModel(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));

        jLabel1.setText("Choose Source Table");

        jLabel2.setText("New Table Name");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally the help area (preferred width 225) sits left of one column holding both
        // labels, the source list and the name field (preferred width 149). Both sides stretch up
        // to Short.MAX_VALUE as the panel widens.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 225, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel1)
                    .add(srcTableList, 0, 149, Short.MAX_VALUE)
                    .add(jLabel2)
                    .add(dstTableName, GroupLayout.DEFAULT_SIZE, 149, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Vertically the label-and-field column is stacked at preferred heights, while the help
        // area beside it starts at 192 and absorbs any extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(jLabel1)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(srcTableList, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel2)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(dstTableName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 192, Short.MAX_VALUE))
                .addContainerGap())
        );
    }


	/**
	 * Builds a new CreateTableTrigger on each call from the selected file name and the raw field
	 * text. The selected item is null if the store held no files, and the text is passed untrimmed
	 * and may be empty.
	 */
	public Trigger getTrigger() {
		trigger = new CreateTableTrigger((String) srcTableList.getSelectedItem(), dstTableName.getText());
		return trigger;
	}

}
