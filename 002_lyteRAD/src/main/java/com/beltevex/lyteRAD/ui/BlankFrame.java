/*
 * Shows an XAddRowPane for one table in a fixed-size AWT frame and tracks, in a static map shared
 * by all instances, which table names already have such a frame. The first frame built for a name
 * registers it and reports isOpen false; later ones report true. Closing only disposes the frame,
 * so the name stays registered until removeTablename is called.
 */
package com.beltevex.lyteRAD.ui;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.ui.widgets.XAddRowPane;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JPanel;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public class BlankFrame extends Frame {
	private boolean isOpen = false;
	private String tablename;
	private static Map openTables = new TreeMap();

	private static synchronized boolean addFrameIsOpen(String tablename) {
		if (openTables.get(tablename) == null) {
			openTables.put(tablename, Config.NULLOBJ);
			return false;
		} 
		return true;
	}
	
	public BlankFrame(String tableName, String fieldName, String fieldValue) {
		tablename = tableName;
		if(addFrameIsOpen(tableName)) {
			isOpen = true;	
		}else
			isOpen = false;

		try {
			initComponents();
			setBackground(new Color(212, 219, 237));
			setResizable(false);
			JPanel actionPane = new XAddRowPane(tableName, fieldName,
					fieldValue, this);
			actionPane.setBackground(new Color(212, 219, 237));
			add(actionPane, new AbsoluteConstraints(5,
					5, 460, 320));
			pack();
		} catch (Exception e) {
			System.out.println("ERROR: " + e.getMessage());
			if (!isOpen)
				removeTablename(tableName);
			dispose();
			throw new RuntimeException(e);
		}
	}

	public boolean isOpen() {
		return isOpen;
	}

	private void initComponents() {
		setLayout(new AbsoluteLayout());
		setBackground(new Color(212, 219, 237));

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				exitForm(evt);
			}
		});
		pack();
	}

	private void exitForm(WindowEvent evt) {
		dispose();
	}	
	
	public synchronized static void removeTablename(String tabName){
		if(openTables.get(tabName) != null)
			openTables.remove(tabName);
	}
}
