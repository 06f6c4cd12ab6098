/*
 * Hosts a query wizard under a heading label in a one-column grid and stands in as the wizard's
 * notifier. Any event the wizard raises hides this frame and is passed on to the outer notifier
 * with its arguments replaced by null. The frame starts hidden, so it appears only when shown from
 * outside.
 */
package com.beltevex.lyteRAD.ui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;

import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Frame that hosts a query wizard and forwards its notifications
 * to the given notifier.
 */
public class CompViewer extends JFrame implements ComponentNotifier{
	private ComponentNotifier notifier;

	public CompViewer(ComponentNotifier comp,
					XQueryWizard qw) {
		initComponents();
		
		setSize(new Dimension(580, 200));
		notifier = comp;
		qw.setCompNotifier(this);
		
		GridBagLayout gbl = (GridBagLayout) getContentPane().getLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(10, 10, 10, 10);
		getContentPane().setBackground(Theme.background);
		gbc.gridwidth = 1;
		gbc.gridheight= 1;
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		
		JLabel label1 = new JLabel("Advanced query builder");
		
		gbl.setConstraints(label1, gbc);
		getContentPane().add(label1);
		
		gbc.gridy++;
		gbl.setConstraints(qw, gbc);
		getContentPane().add(qw);
		
		pack();
		hide();
	}
	
	private void initComponents() {
		getContentPane().setLayout(new GridBagLayout());
		
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		pack();
	}

	/**
	 * Arguments from the wizard are dropped; the outer notifier gets only the event type.
	 */
	public void notify(NotifyEvent evt, HashMap args) {
		hide();
		notifier.notify(evt, null);
	}
}
