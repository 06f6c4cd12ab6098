/*
 * Wraps a panel in a frame, by default inside a scroll pane whose preferred size is the given
 * width and height; without the scroller the panel goes straight into the content pane and the
 * frame takes the panel's own preferred size.
 */
package com.beltevex.lyteRAD.ui;

import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class AppFrame  extends JFrame {

	public AppFrame(JPanel component, int width, int height) {
		init(component, width, height, true);
	}
	
	public AppFrame(JPanel component, int width, int height, boolean scroller) {
		init(component, width, height, scroller);
	}
	
	private void init(JPanel component, int width, int height, boolean scroller){
		if(scroller) {
			JPanel jpanel = new JPanel();
			
			UI ui = new UI(jpanel);
			
			ui.add(component, 8, 5);

			JScrollPane jscrollPanel=new JScrollPane(jpanel);
			jscrollPanel.setPreferredSize(new Dimension ( width, height));
			getContentPane().add(jscrollPanel);
		}else{
			getContentPane().add(component);
		}
		
		pack();
	}
}
