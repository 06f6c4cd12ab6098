/*
 * Groups form fields into titled, coloured panels described in a Properties object, and writes the
 * groups back to it. The constructor parses the groups into an array indexed by each group's
 * position, each group with its own UI layout helper. Callers then ask which group holds a field
 * and fetch that group's UI or panel. updateProperties writes the array back under the same keys.
 */
package com.beltevex.lyteRAD.ui;

import java.awt.Color;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class VisualGroup {

	private Group[] vGroups = new Group[0];
	private Properties prop;

	public VisualGroup(Properties prop) {
		this.prop = prop;
		loadGroups();
	}

	public void resetUI() {
		UI ui = null;
		for(int i = 0; i < vGroups.length; i++) {
			Group grp = vGroups[i];
			if (grp != null) grp.panel.removeAll();
		}
	}
	public void updateProperties() {
		Group[] groups = vGroups;
		// VGROUPS is rebuilt in slot order from the non-null groups, so it may come back in a
		// different order than it was read.
		StringBuilder groupList = new StringBuilder();
		boolean firstGroupName = true;
		for (int i = 0; i < groups.length; i++) {
			if (groups[i] == null) continue;
			if (firstGroupName) {
				groupList.append(groups[i].groupName);
				firstGroupName = false;
			} else {
				groupList.append("," + groups[i].groupName);
			}

			StringBuilder fields = new StringBuilder();
			boolean first = true;
			for (int j = 0; j < groups[i].groupFields.size(); j++) {

				if (first) {
					fields.append(groups[i].groupFields.get(j).toString());
					first = false;
				} else {
					fields.append(","
							+ groups[i].groupFields.get(j).toString());
				}

			}
			prop.setProperty(groups[i].groupName, fields.toString());
			prop.setProperty(groups[i].groupName + "_Color", groups[i].backColor);
			prop.setProperty(groups[i].groupName + "_Position", Integer.toString(groups[i].position));
		}
		prop.setProperty("VGROUPS", groupList.toString());
	}

	public void setVGroups(Group[] groups) {
		this.vGroups = groups;
	}

	/**
	 * VGROUPS lists group names separated by commas. For each name, the name key lists its fields,
	 * name_Color holds a colour for Color.decode, and name_Position holds an index. Example:
	 * VGROUPS=Main,Extra with Main_Position=1 and Extra_Position=0 puts Extra in slot 0 and Main
	 * in slot 1.
	 */
	private void loadGroups() {
		if (prop == null) return;
		String groups = prop.getProperty("VGROUPS");
		if (groups == null) return;

		StringTokenizer grptokens = new StringTokenizer(groups, ",");
		
		// One slot per listed name. A name with no field list, or with a position at or past the
		// length, leaves its slot null, and the lookups below skip null slots.
		this.vGroups = new Group[grptokens.countTokens()];
		
		while (grptokens.hasMoreTokens()) {
			String groupname = grptokens.nextToken();

			String fields = prop.getProperty(groupname);
			if (fields == null) continue;
			Group grp = new Group();

			// Get Layout information
			grp.groupName = groupname;
			grp.panel = new JPanel();
			grp.panel.setOpaque(true);
			grp.panel.setBorder(BorderFactory.createTitledBorder(groupname));
			grp.ui = new UI(grp.panel);
			grp.groupFields = new Vector();

			grp.backColor = prop.getProperty(groupname + "_Color");
			grp.panel.setBackground(Color.decode(grp.backColor));
			grp.position = Integer.parseInt(prop.getProperty(groupname + "_Position"));
			StringTokenizer tokens = new StringTokenizer(fields, ",");

			while (tokens.hasMoreTokens()) {
				String fieldname = tokens.nextToken();
				grp.groupFields.add(fieldname);
			}

			if (grp != null && this.vGroups.length > grp.position) this.vGroups[grp.position] = grp;

		}
	}

	public boolean contains(String fieldname) {
		boolean found = false;
		if (vGroups == null) return found;
		for (int i = 0; i < vGroups.length; i++) {
			Group grp = vGroups[i];
			if (grp != null && grp.groupFields.contains(fieldname)) {
				found = true;
				break;
			}
		}
		return found;
	}

	public UI getGetLayoutMgr(String name) {
		UI ui = null;
		// There is no break, so when several groups list the field, the one in the highest slot
		// wins.
		for (int i = 0; i < vGroups.length; i++) {
			Group grp = vGroups[i];
			if (grp != null && grp.groupFields != null && grp.groupFields.contains(name)) {
				ui = grp.ui;
			}
		}
		return ui;
	}

	public Group[] getVGroups() {
		return vGroups;
	}

	public int groupsSize() {
		// -1 marks an array set to null through setVGroups.
		if (vGroups == null)
			return -1;
		else
			return vGroups.length;

	}

	public int getPanelHeight(int i) {
		if (vGroups[i] == null) return 0;
		// Counts the group's fields; an empty slot gives 0.
		return vGroups[i].groupFields.size();
	}

	public JPanel getGroupPanel(int i) {
		if (vGroups[i] != null) return vGroups[i].panel;
		else return null;

	}
}
