/*
 * Lets the user pick one name from a list of tables, reports, applications or graphs, chosen by a
 * type constant. initUI labels the window for the type, fills the list model from a configured
 * directory or the SQL table list, and wires the controls. A double click or Ok sends SELECTED and
 * Cancel sends CANCELLED to the supplied notifier, always with null arguments. The selection
 * itself is read through getSelected, and exclude can drop entries from the list.
 */
package com.beltevex.lyteRAD.ui;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.TableFactory;
import com.beltevex.lyteRAD.utils.Utils;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class Chooser extends JFrame {
	/**
	 * TRIGGERTYPE has no case in initUI's switch nor a branch in populateStoreList, so such a
	 * chooser keeps the default label, gets no title and shows an empty list.
	 */
	public static final int STORETYPE = 0;
	public static final int REPORTTYPE = 1;
	public static final int TRIGGERTYPE = 2;
	public static final int APPTYPE = 3;
	public static final int GRAPHTYPE = 4;

	private int type;
	private JLabel label1;
	/**
	 * When set, the table list is limited to tables whose metadata equals this table's.
	 */
	private String tableTemplate = null;
	private DefaultListModel listModel;

	private ComponentNotifier component;
	private JList storeList;

	/** Creates a chooser listing the items of the given type */
	public Chooser(ComponentNotifier comp, int listType) {
		component = comp;
		type = listType;

		initComponents();

		initUI(null);
	}
	
	public Chooser(ComponentNotifier comp, int listType, String element,
			String othertab) {
		// initUI is given "File" here, so the title reads "File Chooser" and the label "Select
		// File" for any element passed.
		tableTemplate = othertab;
		component = comp;
		type = listType;
		
		initComponents();

		initUI("File");
	}

	private void initUI(String element) {
		getContentPane().setBackground(Theme.background);
		setResizable(false);
		
		UI ui = new UI(getContentPane());

		label1 = new JLabel("Choose DataStore    ");

		if (element != null) {
			setTitle(element + " Chooser");
			label1.setText("Select " + element);
		} else {
			switch (type) {
			case STORETYPE:
				label1.setText("Choose Table       ");
				setTitle("Table Chooser");
				break;
				
			case REPORTTYPE:
				label1.setText("Choose Report      ");
				setTitle("Report Chooser");
				break;
				
			case APPTYPE:
				label1.setText("Choose Application ");
				setTitle("App Chooser");
				break;
				
			case GRAPHTYPE:
				label1.setText("Choose Graph       ");
				setTitle("Graph Chooser");
				break;
			}
		}
		
		ui.add(label1, 1, 1);		
		ui.newRow();

		listModel = new DefaultListModel();
		if (tableTemplate == null)
			populateStoreList();
		else
			populateFilteredStoreList(); // populate only tables with similar
											// schemas

		storeList = new JList(listModel);

		storeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane listPane = new JScrollPane(storeList);
		listPane.setBorder(BorderFactory.createEtchedBorder());

		storeList.addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent evt) {
				// Only double clicks act; a single click just changes the selection that
				// getSelected reads.
				if (evt.getClickCount() == 2) {
					component.notify(NotifyEvent.SELECTED, null);
				}
			}

			public void mousePressed(MouseEvent e) {
			}

			public void mouseReleased(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}
		});

		ui.add(listPane, 2, 3);
		ui.newRow();

		JButton cancelButton = new JButton("Cancel");
		cancelButton.setIcon(new ImageIcon(getClass().getResource(
				"/com/beltevex/lyteRAD/ui/icons/cancel.png")));
		cancelButton.setPreferredSize(Xlaunch.defaultButtonSize);
		cancelButton.setBorderPainted(false);
		cancelButton.setContentAreaFilled(false);
		ui.add(cancelButton, 1, 1);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cancelButtonActionPerformed(evt);
			}
		});
		
		JButton okButton = new JButton("Ok");
		okButton.setIcon(new ImageIcon(getClass().getResource(
				"/com/beltevex/lyteRAD/ui/icons/accept.png")));
		okButton.setPreferredSize(Xlaunch.defaultButtonSize);
		okButton.setBorderPainted(false);
		okButton.setContentAreaFilled(false);
		okButton.setName("chooserOkButton");
		ui.add(okButton, 1, 1);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				okButtonActionPerformed(evt);
			}
		});
		pack();
		UiUtils.centerWindow(this);
	}

	private void loadSQLTables() {
		ArrayList tables = TableFactory.createTableImpl().getTableList();
		for (int i = 0; i < tables.size(); i++) {
			listModel.addElement((String) tables.get(i));
		}
	}

	private void populateFilteredStoreList() {
		byte dbtype = Config.getDbType();
		// Filtering applies only to tables in the file store; any other type or database falls
		// back to the full list. Each store entry is opened to compare its metadata with the
		// template's.
		if (type == STORETYPE && dbtype == Config.LYTESTORE) {
			Table db = Table.getHandle(tableTemplate);
			String[] tables = Utils.getDirListing(Config.getStorePath());
			for (int j = 0; j < tables.length; j++) {
				Table otherTable = Table.getHandle(tables[j]);
				if (otherTable.metaData.equals(db.metaData))
					listModel.addElement(tables[j]);
			}
		} else
			populateStoreList();
	}

	private void populateStoreList() {
		File root = null;
		String endsWith = null;

		// Tables come from the store directory unfiltered, or for an SQL database from the table
		// list the implementation returns; any other database type leaves root null and the list
		// empty.
		if (type == STORETYPE) {
			byte dbtype = Config.getDbType();
			if (dbtype == Config.LYTESTORE)
				root = new File(Config.getStorePath());
			else if (dbtype == Config.SQLDB) {
				loadSQLTables();
				return;
			}
		} else if (type == REPORTTYPE) {
			root = new File(Config.getReportsPath());
			endsWith = ".rpt";
		} else if (type == APPTYPE) {
			root = new File(Config.getApplicationPath());
			endsWith = ".app";
		}else if(type == GRAPHTYPE) {
			root = new File(Config.getGraphPath());
		}

		if (root == null)
			return;

		Logger.debug(this, "file list: " + root.getAbsolutePath());
		File[] list = root.listFiles();
		// listFiles gives null when the path is not a readable directory, which leaves the list
		// empty.
		if (list == null)
			return;

		// Subdirectories are skipped; reports need the .rpt and applications the .app suffix,
		// while store and graph directories list every file.
		for (int i = 0; i < list.length; i++) {
			if (list[i].isFile()) {
				if (endsWith == null)
					listModel.addElement(list[i].getName());
				else if (list[i].getName().endsWith(endsWith))
					listModel.addElement(list[i].getName());
			}
		}
	}

	private void initComponents()
	{
		getContentPane().setLayout(new GridBagLayout());

		// Closing from the title bar does nothing; the only exits offered here are Ok, Cancel or a
		// double click, which all go to the notifier.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		setResizable(false);
		pack();
	}

	private void okButtonActionPerformed(ActionEvent evt)
	{
		component.notify(NotifyEvent.SELECTED, null);
	}

	private void cancelButtonActionPerformed(ActionEvent evt)
	{
		component.notify(NotifyEvent.CANCELLED, null);
	}

	public String getSelected() {
		// Returns null when nothing is selected, for example when the list is empty.
		if (storeList.getSelectedIndex() < 0)
			return null;

		Logger.debug(this, "StoreChooser: "
				+ listModel.get(storeList.getSelectedIndex()));
		int selection = storeList.getSelectedIndex();
		return (String) listModel.get(selection);
	}

	/** Takes the named items out of the list. */
	public void exclude(List names) {
		// Each name removes only its first match in the model; names not present are ignored.
		for (int i = 0; i < names.size(); i++)
			listModel.removeElement(names.get(i));
	}

	public int getChooserType() {
		return type;
	}
}
