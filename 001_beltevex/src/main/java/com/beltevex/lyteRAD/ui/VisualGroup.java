/*
 * Arranges fields into named visual groups described in a Properties object, and writes the
 * arrangement back. The constructor parses VGROUPS, a comma-separated list of group names. For
 * each name it reads the field list plus the _Color and _Position entries, and builds a titled
 * JPanel with a UI bound to it. Groups are stored in an array indexed by position, so slots can
 * stay null, and the lookups skip null slots. Lookups by field name scan that array, and
 * updateProperties writes the current array, possibly replaced through setVGroups, back into the
 * same Properties.
 */
package com.beltevex.lyteRAD.ui;

import java.awt.Color;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class VisualGroup {
        
        /**
         * Indexed by each group's _Position value rather than by its order in VGROUPS; loadGroups
         * sizes it to the number of names in VGROUPS.
         */
        private Group[] vGroups = new Group[0];
	private Properties prop;

	public VisualGroup(Properties prop) {
		this.prop = prop;
		loadGroups();
	}

	/**
	 * Empties each group's panel and resets its snippet; the group names, field lists and
	 * positions stay as they are.
	 */
	public  void resetUI(){
		UI ui = null;
		for (int i=0;i<vGroups.length; i++){
			Group grp = vGroups[i];
			if (grp == null) continue;
			grp.panel.removeAll();
                        grp.resetSnippet();
		}
	}
	
	public void updateProperties(){
		// Example: "Main" at slot 0 with fields a,b and "Extra" at slot 1 with field c give
		// VGROUPS="Main,Extra", Main="a,b", Main_Position="0", Extra="c". Keys for groups no
		// longer in the array are not removed.
		Group[] groups = vGroups;
		StringBuilder groupList = new StringBuilder();
		boolean firstGroupName = true;
		for (int i=0; i< groups.length; i=i+1){
                    if (groups[i] == null) continue;
                    if (firstGroupName) {
                        groupList.append(groups[i].getGroupName());
                        firstGroupName = false;
                    }
                    else
                        groupList.append("," + groups[i].getGroupName());
                    StringBuilder fields = new StringBuilder();
                    boolean first = true;
                    for (int j=0; j< groups[i].groupFields.size(); j=j+1){
                            if (first) {
                                fields.append(groups[i].groupFields.get(j).toString());
                                first = false;
                            }
                            else
                                fields.append("," + groups[i].groupFields.get(j).toString());
                    }
                    prop.setProperty(groups[i].getGroupName(), fields.toString());		
                    prop.setProperty(groups[i].getGroupName()+"_Color", groups[i].backColor);
                    prop.setProperty(groups[i].getGroupName()+"_Position", Integer.toString(groups[i].position));
		}
		prop.setProperty("VGROUPS", groupList.toString());
	}

	public void setVGroups(Group[] groups){
		vGroups = groups;
	}
        
	private void loadGroups() {
		if (prop == null) return;
		String groups = prop.getProperty("VGROUPS");
		if (groups == null) return;
		StringTokenizer grptokens = new StringTokenizer(groups, ",");
		// Example: for "A,B" where B has _Position 5, B is not stored because 5 is not below the
		// array length of 2. Two names with the same position leave the later one in the slot, and
		// names without a field list leave their slot null.
		vGroups = new Group[grptokens.countTokens()];
		while (grptokens.hasMoreTokens()){
			String groupname = grptokens.nextToken();
			String fields = prop.getProperty(groupname);
                        if (fields == null) continue;
			Group grp = new Group();
			grp.setGroupName(groupname);
			grp.panel = new JPanel();
			grp.panel.setOpaque(true);
			grp.panel.setBorder(BorderFactory.createTitledBorder(groupname));
			grp.ui = new UI(grp.panel);
			grp.groupFields = new Vector<String>();
			grp.backColor = prop.getProperty(groupname+"_Color");
			// The _Color and _Position keys must be present and valid, because Color.decode and
			// Integer.parseInt throw otherwise and abort the constructor.
			grp.panel.setBackground(Color.decode(grp.backColor));
			grp.position = Integer.parseInt(prop.getProperty(groupname+"_Position"));
			// StringTokenizer skips empty tokens, so "a,,b" yields only a and b.
			StringTokenizer tokens = new StringTokenizer(fields, ",");
			while (tokens.hasMoreTokens()){
				String fieldname = tokens.nextToken();
				grp.groupFields.add(fieldname);
			}
                        if (grp != null && vGroups.length > grp.position)
                            vGroups[grp.position] = grp;
		}
	}

	public boolean contains(String fieldname){
		boolean found = false;
		if (vGroups == null) return found;
		for (int i=0; i< vGroups.length; i=i+1 ){
			Group grp = vGroups[i];
			if (grp != null && grp.groupFields.contains(fieldname)){
				found = true;
				break;
			}
		}
		return found;
	}
		
	/**
	 * The loop does not stop at the first match, so a field listed in several groups resolves to
	 * the group in the highest slot; null is returned when no group has it.
	 */
	public UI getGetLayoutMgr (String name){
		UI ui = null;
		for (int i=0; i< vGroups.length; i=i+1 ){
			Group grp = vGroups[i];
			if (grp != null && grp.groupFields != null && grp.groupFields.contains(name)){
				ui = grp.ui;
			}
		}
		return ui;
	}

	public Group[] getVGroups() {
		return vGroups;
	}
        
        public int groupsSize(){
            // Returns -1 only after setVGroups(null); otherwise it returns the array length, null
            // slots included.
            if (vGroups == null) return -1;
            return vGroups.length;
        }

	/**
	 * The index is not checked. A null slot gives 0, as getGroupPanel and getGroupSnippet
	 * return null for such a slot.
	 */
	public int getPanelHeight(int i){
	    if (vGroups[i] == null) return 0;
	    // The height is counted in fields; for example, a group listing three fields gives 3.
	    return vGroups[i].groupFields.size();
	}

        public JPanel getGroupPanel(int i){
            if (vGroups[i] != null)
                return vGroups[i].panel;
            return null;
        }
        
	/**
	 * As with getGetLayoutMgr, the last matching group by slot wins, and null means that no group
	 * lists the field.
	 */
	public StringBuilder getGetHTMLSnippetForGroup (String name){
		StringBuilder snippet = null;
		for (int i=0; i< vGroups.length; i=i+1 ){
			Group grp = vGroups[i];
			if (grp != null && grp.groupFields != null && grp.groupFields.contains(name)){
				snippet = grp.getSnippet();
			}
		}
		return snippet;
	}
                
        public StringBuilder getGroupSnippet(int i){
            // The index is not checked, so an index outside the array throws
            // ArrayIndexOutOfBoundsException.
            Group grp = vGroups[i];
            if (grp != null)
                return grp.getSnippet();
            return null;
        }        
}



 // end class
