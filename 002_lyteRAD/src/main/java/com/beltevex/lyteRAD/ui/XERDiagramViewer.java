/*
 * Shows the diagram panel for one table in a scroll pane, with a title label, a save-image button
 * and a close button. init builds the widgets, then creates the diagram at one and a half times
 * the packed frame size so it can scroll, and centres the window. Saving writes a JPEG only when
 * the configuration flags allow it and otherwise shows a message. Closing reports back to the
 * launcher when one was passed in, and otherwise hides and disposes the frame.
 */
package com.beltevex.lyteRAD.ui;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.utils.Utils;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

public class XERDiagramViewer extends javax.swing.JFrame {
    
    public XERDiagramViewer(String table, MetaData metadata, Xlaunch xl) {
    	this.xl = xl;
    	init(table, metadata);
    }
    
    /**
     * Without a launcher, Close hides and disposes this frame.
     */
    public XERDiagramViewer(String table, MetaData metadata) {    	
        init(table, metadata);        
    }
    
    private void init(String table, MetaData metadata) {
    	this.table = table;
        // initComponents ends with pack, so the getWidth and getHeight calls below see the packed
        // size. A 600x400 frame gives a 900x600 diagram.
        initComponents();
        erDiagram = new XERDiagram(table, metadata, getWidth()+(getWidth()/2), getHeight()+(getHeight()/2));
        diagramPane.setViewportView(erDiagram);
        UiUtils.centerWindow(this);
    }
    
    private void initComponents() {
    	okButton = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        diagramPane = new javax.swing.JScrollPane();
        saveImage = new javax.swing.JButton();

        // Icons are loaded from the classpath.
        okButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/accept.png"))); // NOI18N
        okButton.setText("Close");
        okButton.setBorderPainted(false);
        okButton.setContentAreaFilled(false);       
        okButton.addActionListener(new ActionListener() {
  			
  			@Override
  			public void actionPerformed(ActionEvent evt) {
  				okButtonActionPerformed(evt);
  				
  			}
  		});
        jLabel1.setBackground(new Color(51, 51, 51));
        jLabel1.setFont(new Font("Arial", Font.BOLD, 14));
        jLabel1.setForeground(new Color(255, 255, 255));
        jLabel1.setText("Data Model (ER Diagram)");
        jLabel1.setOpaque(true);

        saveImage.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/image.png"))); // NOI18N
        saveImage.setText("Save Image");
        saveImage.setBorderPainted(false);
        saveImage.setContentAreaFilled(false);
        saveImage.addActionListener(new ActionListener() {
  			
  			@Override
  			public void actionPerformed(ActionEvent evt) {
  				saveImageActionPerformed(evt);
  				
  			}
  		});

        // The label is on top, and the scroll pane fills the middle and takes extra space
        // (Short.MAX_VALUE). The two buttons sit at the bottom right.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(diagramPane, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 585, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(saveImage)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(okButton))
                    .addComponent(jLabel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 585, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(diagramPane, GroupLayout.DEFAULT_SIZE, 334, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(okButton)
                    .addComponent(saveImage))
                .addContainerGap())
        );

        pack();
    } 

    private void saveImageActionPerformed(ActionEvent evt) {
		// This reduces to pro and not personal edition, the exact opposite of the watermark test
		// in XERDiagram.paint, so a saved image never has the watermark.
		if(Config.pro && (Config.pro && !Config.isPersonalEdition()) ) {
			// The file is named after the table.
			Utils.saveScreenShot(erDiagram, table+"_ER_diagram.jpg");
		} else {
			JOptionPane.showMessageDialog(this, "Saving screenshots is a Pro Only feature, You can buy a Pro license from www.vendor.example");
		}
	}
     
    private void okButtonActionPerformed(ActionEvent evt) {  
    	// With a launcher, the frame is not hidden here; the launcher is sent a home-menu status
    	// instead.
    	if(xl != null) {
    		xl.updateStatus(NotifyEvent.MENU_HOME, null);
    		return;
    	}
    	this.setVisible(false);
    	this.dispose();        
}
    
    /**
     * Set only by the launcher constructor.
     */
    private Xlaunch xl  = null;
    private String table;
    private XERDiagram erDiagram;
    private javax.swing.JScrollPane diagramPane;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JButton okButton, saveImage;
               
}
