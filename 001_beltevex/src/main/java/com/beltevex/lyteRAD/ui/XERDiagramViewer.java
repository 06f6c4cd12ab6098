/*
 * Shows the ER diagram of one table in a frame, with a title label, a scroll pane holding an
 * XERDiagram, a save-image button and a close button. init builds and packs the Swing components
 * first, then sizes the diagram from the packed frame and centres the window. What Close does
 * depends on whether an Xlaunch was passed in: with one, the frame reports MENU_HOME to it and
 * stays alive; without one, the frame hides and disposes itself.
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
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;

public class XERDiagramViewer extends JFrame {

   
    /**
     * The diagram component; it is both the scroll pane's view and the component captured by Save
     * Image.
     */
    private XERDiagram erDiagram;
    /**
     * Table name, kept so the saved image file can be named after it.
     */
    private String table;
    /**
     * Stays null when the two-argument constructor is used, which makes Close dispose this frame
     * instead of notifying a launcher.
     */
    private Xlaunch xl = null;
    
    /**
     * Creates new form DiagramViewer
     */
    public XERDiagramViewer(String table, MetaData metadata, Xlaunch xl) {
        this.xl = xl;
        init(table, metadata);
    }
    
   public  XERDiagramViewer(String table, MetaData metadata ){
       init(table, metadata);
   }
    
    
    private void init(String table, MetaData metadata){
        this.table=table;
        initComponents();
        // Must run after initComponents, whose pack() gives the frame its size; before that
        // getWidth and getHeight are 0. The diagram is made 1.5 times the packed size plus 100
        // pixels wide, e.g. a 600x400 frame gives 1000x600, so it can scroll inside the pane.
        erDiagram = new XERDiagram(table, metadata, this.getWidth()+this.getWidth()/2+100, this.getHeight()+this.getHeight()/2);
        diagramPane.setViewportView(erDiagram);
        // Centring comes after pack so it uses the real window size.
        UiUtils.centerWindow(this);
        // Replaces the fixed grey background set in initComponents with the theme colour; the
        // label is opaque, so the colour shows.
        jLabel1.setBackground(Theme.DARKBG);
       
    }
    

  
   
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        okButton = new JButton();
        jLabel1 = new JLabel();
        diagramPane = new JScrollPane();
        saveImage = new JButton();

        

        // Icons are loaded from the classpath, so these paths must match the resources folder.
        okButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/accept.png"))); // NOI18N
        okButton.setText("Close");
        okButton.setBorderPainted(false);
        okButton.setContentAreaFilled(false);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        jLabel1.setBackground(new Color(51, 51, 51));
        jLabel1.setFont(new Font("Arial", 1, 14)); // NOI18N
        jLabel1.setForeground(new Color(255, 255, 255));
        jLabel1.setText("Data Model (ER Diagram)");
        jLabel1.setOpaque(true);

        
       
      
        saveImage.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/image.png"))); // NOI18N
        saveImage.setText("Save Image");
        saveImage.setBorderPainted(false);
        saveImage.setContentAreaFilled(false);
        saveImage.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                saveImageActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(diagramPane, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 585, 32767)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(saveImage)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(okButton))
                    .addComponent(jLabel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 585, 32767))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(diagramPane, GroupLayout.DEFAULT_SIZE, 334, 32767)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(okButton)
                    .addComponent(saveImage))
                .addContainerGap())
        );

        // Sizes the frame to the layout's preferred sizes; init reads this size to size the
        // diagram.
        pack();
    }// </editor-fold>


    private void saveImageActionPerformed(ActionEvent evt) {
        // Saving only happens when Config.pro is set and the edition is not the personal one;
        // otherwise a message dialog is shown and nothing is written. The file name is the table
        // name plus "_ER_diagram.jpg".
        if(Config.pro && Config.pro && !Config.isPersonalEdition())
                Utils.saveScreenShot(erDiagram,table+"_ER_diagram.jpg");
        else
                JOptionPane.showMessageDialog(this,"Saving screenshots is a Pro Only feature, You can buy a Pro license from www.vendor-store.example");
    }

    private void okButtonActionPerformed(ActionEvent evt) {
        // With a launcher present the frame is neither hidden nor disposed here; MENU_HOME is
        // passed to the launcher instead.
        if (xl != null)
            xl.updateStatus(NotifyEvent.MENU_HOME, null);
        else {
            setVisible(false);
            dispose();
        }
    }
    private JScrollPane diagramPane;
    private JLabel jLabel1;
    private JButton okButton;
    private JButton saveImage;
}
