/*
 * Lays components out left to right in a GridBagLayout on a container that it clears first,
 * keeping one shared GridBagConstraints as a cursor. Each add places a component at the cursor,
 * moves the cursor right by the component's width and remembers the tallest height in the row.
 * newRow uses that height to step down.
 */
package com.beltevex.lyteRAD.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JButton;

/*
 * Initialize this class with the container within you are adding the 
 * components i.e. add components or gaps of known height to it.
 */
public class UI {
	
	private GridBagLayout gbl;
	private GridBagConstraints gbc;
	private Container contentPane;
	private int maxCompHeight;
	
	
	public UI(Container contentPane) {
		this.contentPane = contentPane;
		this.contentPane.removeAll();
		gbl = new GridBagLayout();
		gbc = new GridBagConstraints();
		init();
	}
	
	public void init() {
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		maxCompHeight = gbc.gridheight;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(5,5,5,5);
		contentPane.setLayout(gbl);
	}
	
	public void setInsets(int x,int y,int x1, int y1) {
		gbc.insets = new Insets(x,y,x1,y1);
	}
	
	/**
	 * Example: add(a,2,1) then add(b,1,3) leaves gridx at 3 and the remembered row height at 3.
	 */
	public void add(Component comp,int width, int height) {
		gbc.gridwidth = width;
		gbc.gridheight = height;
		gbl.setConstraints(comp,gbc);
		contentPane.add(comp);
		gbc.gridx += gbc.gridwidth;
		maxCompHeight = maxCompHeight < gbc.gridheight ? gbc.gridheight : maxCompHeight; 
	}
	
	public void addButton(JButton comp) {
		addButton(comp,1,1);
	}
	
	public void addButton(JButton comp, int width,int height) {
		gbc.gridwidth = width;
		gbc.gridheight = height;
		gbl.setConstraints(comp,gbc);
		
		comp.setBackground(Theme.background);
		
		contentPane.add(comp);
		gbc.gridx += gbc.gridwidth;
		maxCompHeight = maxCompHeight < gbc.gridheight ? gbc.gridheight : maxCompHeight; 
	}
	
	public void addBlank(int width, int height) {
		// Blanks are 70 pixels per column and 30 per row, so addBlank(2,1) reserves 140 by 30.
		Component blank = Box.createRigidArea(new Dimension(70*width,30*height));
		add(blank,width,height);
	}
	
	/**
	 * Continuing the add example, newRow sets gridy to 3 and resets the row height to 1.
	 */
	public void newRow() {
		gbc.gridx = 0;
		gbc.gridy += maxCompHeight;
	    maxCompHeight = 1;
	}
	
	/**
	 * Steps down exactly one grid row and lowers the remembered height by one. After a height 3
	 * component, nextRow then newRow moves 1 plus 2 rows.
	 */
	public void nextRow() {
		gbc.gridx = 0;
		gbc.gridy ++;
		maxCompHeight--;
	}
	
	public GridBagLayout getLayout() {
		return gbl;
	}

	public GridBagConstraints getConstraints() {
		// Returns a copy, so changes made by the caller do not move the internal cursor.
		return (GridBagConstraints)gbc.clone();
	}
}
