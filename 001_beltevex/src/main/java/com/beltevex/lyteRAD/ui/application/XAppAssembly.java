package com.beltevex.lyteRAD.ui.application;

import com.beltevex.lyteRAD.ui.Theme;
import com.beltevex.lyteRAD.ui.Xlaunch;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Launcher tab showing an application's assembly: its tables, their links, forms and constraints,
 * drawn by AppAssembly, with a switch for the grid.
 */
public class XAppAssembly extends JPanel {

	private AppAssembly assembly;

	public XAppAssembly(Xlaunch xl, Application app) {
		super(new BorderLayout());
		// Shapes wrap at the launcher's width.
		assembly = new AppAssembly(xl.getWidth(), app);
		assembly.setBackground(Color.WHITE);
		final JCheckBox grid = new JCheckBox("Show Grid", true);
		grid.setOpaque(false);
		grid.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				assembly.setGrid(grid.isSelected());
			}
		});
		JPanel top = new JPanel();
		top.setBackground(Theme.layer1);
		top.add(new JLabel(app.getApplicationName() + ": double click a shape to modify it"));
		top.add(grid);
		add(top, BorderLayout.NORTH);
		add(assembly, BorderLayout.CENTER);
	}
}
