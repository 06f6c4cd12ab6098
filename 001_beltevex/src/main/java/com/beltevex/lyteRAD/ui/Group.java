/*
 * Holds one form group's name, panel, background color and an HTML snippet that starts with an
 * opening vgroup div. Each setGroupName call appends an h3 heading, and resetSnippet rebuilds the
 * buffer with only the heading and no div. getSnippet returns the live builder, so callers append
 * straight into it.
 */
package com.beltevex.lyteRAD.ui;

import java.awt.Color;
import java.util.Vector;

import javax.swing.JPanel;

public class Group {
	private String groupName;
	public JPanel panel;
	public UI ui;
	private StringBuilder snippet = new StringBuilder();
	public Vector groupFields;
	public String backColor = "#ffffff";

	public int position = 0;

	public Group(){
		snippet.append("<div class=\"vgroup\">");
	}
	public StringBuilder getSnippet(){
		return snippet;
	}
	/**
	 * Color.decode takes a value such as "#ffffff"; when panel is null the color is only stored.
	 */
	public void setBackColor(String newColor){
		this.backColor = newColor;
		if(this.panel!=null){
			this.panel.setBackground(Color.decode(newColor));
		}
	}
	public String getGroupName(){
		return groupName;
	}

	public void setGroupName(String groupname){
		this.groupName = groupname;
		this.snippet.append("<h3>"+this.groupName+"</h3><hr>");
	}
	void resetSnippet(){
		snippet = new StringBuilder();
		if(groupName!=null){
			this.snippet.append("<h3>"+this.groupName+"</h3><hr>");
		}
	}
}
