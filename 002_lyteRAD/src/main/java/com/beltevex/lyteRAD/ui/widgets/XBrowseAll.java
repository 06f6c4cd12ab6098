/*
 * A frame that collects table names to exclude and reports back to a ComponentNotifier. Add
 * disables this frame and opens a store-type Chooser with this frame as its notifier. The
 * chooser's SELECTED callback re-enables the frame, appends the chosen name to both exclusionList
 * and the text area, and disposes the chooser. OK hides the frame and sends XBROWSEALL with null
 * arguments to the notifier given at construction, which can then read getExclusionList; Cancel
 * only hides the frame. Nothing here removes entries, so names build up over repeated use of the
 * same frame.
 */
package com.beltevex.lyteRAD.ui.widgets;

import com.beltevex.lyteRAD.ui.Chooser;
import com.beltevex.lyteRAD.ui.ComponentNotifier;
import com.beltevex.lyteRAD.ui.NotifyEvent;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class XBrowseAll extends JFrame implements ComponentNotifier {

    /**
     * This is the notifier passed to the constructor; it is told only when OK is pressed.
     */
    private ComponentNotifier notifier;
    /**
     * This list holds chosen names in selection order, duplicates included. Text typed by hand
     * into the text area does not change it.
     */
    private List exclusionList = new LinkedList();

	public XBrowseAll(ComponentNotifier compNotfier) {
		notifier = compNotfier;
		initComponents();
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents()
	{

            // The components are created before the layout is built because the GroupLayout groups
            // refer to them.
            jScrollPane1 = new JScrollPane();
            exclList = new JTextArea();
            okButton = new JButton();
            addButton = new JButton();
            jLabel1 = new JLabel();
            canceButton = new JButton();

            // Closing this window from the title bar hides it, as Cancel and OK do.
            setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);

            exclList.setColumns(20);
            exclList.setRows(5);
            jScrollPane1.setViewportView(exclList);

            okButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/GreenButton_OK.gif")));
            okButton.setText("Ok");
            okButton.addActionListener(new java.awt.event.ActionListener() {
                @Override
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    okButtonActionPerformed(evt);
                }
            });

            addButton.setText("Add");
            addButton.addActionListener(new java.awt.event.ActionListener() {
                @Override
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    addButtonActionPerformed(evt);
                }
            });

            jLabel1.setText("Tables to be excluded");

            canceButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/cancel.png")));
            canceButton.setText("Cancel");
            canceButton.addActionListener(new java.awt.event.ActionListener() {
                @Override
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    canceButtonActionPerformed(evt);
                }
            });

            GroupLayout layout = new GroupLayout(getContentPane());
            getContentPane().setLayout(layout);
            // Horizontally, the label and Add share a row pushed apart by a stretchable gap, the
            // scroll pane widens with the frame, and Cancel sits left of OK.
            layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                    .addContainerGap()
                    .add(layout.createParallelGroup(GroupLayout.LEADING)
                        .add(layout.createSequentialGroup()
                            .add(jLabel1)
                            .addPreferredGap(LayoutStyle.RELATED, 34, Short.MAX_VALUE)
                            .add(addButton))
                        .add(GroupLayout.TRAILING, jScrollPane1, GroupLayout.DEFAULT_SIZE, 192, Short.MAX_VALUE)
                        .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                            .add(canceButton)
                            .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(okButton)))
                    .addContainerGap())
            );

            // Cancel and OK are given the same width; the call after the vertical group gives them
            // the same height.
            layout.linkSize(new Component[] {canceButton, okButton}, GroupLayout.HORIZONTAL);

            // Vertically, the scroll pane stays at its preferred 194-pixel height, and any extra
            // height goes into the gap above the button row.
            layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                    .addContainerGap()
                    .add(layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel1)
                        .add(addButton))
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 194, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(okButton)
                        .add(canceButton))
                    .addContainerGap())
            );

            layout.linkSize(new Component[] {canceButton, okButton}, GroupLayout.VERTICAL);

            // pack sizes the frame to the preferred sizes set by the layout.
            pack();
        }

	/**
	 * Cancel only hides the frame: the notifier is not told and the collected names are kept.
	 */
	private void canceButtonActionPerformed(ActionEvent evt) {
            setVisible(false);
	}

	private void okButtonActionPerformed(ActionEvent evt) {
            setVisible(false);
            // The frame is hidden before the notifier is called, and no arguments are sent with
            // the event.
            notifier.notify(NotifyEvent.XBROWSEALL, null);
	}

    private void addButtonActionPerformed(java.awt.event.ActionEvent evt) {
        storeChooser = new Chooser(this, Chooser.STORETYPE);
        // The frame stays disabled until notify receives SELECTED, which is the only place it is
        // re-enabled.
        setEnabled(false);
        storeChooser.setVisible(true);
    }

    /**
     * Only SELECTED is handled: the chooser is hidden, this frame is re-enabled, the choice is
     * appended, and then the chooser is disposed.
     */
    public void notify(NotifyEvent evt, HashMap args) {

    if (evt == NotifyEvent.SELECTED) {
        storeChooser.setEnabled(false);
        storeChooser.setVisible(false);
        setEnabled(true);
        exclusionList.add(storeChooser.getSelected());
        exclList.append(storeChooser.getSelected() + "\n");
        storeChooser.dispose();
    }
}

    /**
     * This returns the live list itself, so changes made by the caller also change this frame's
     * list.
     */
    public List getExclusionList(){
        return exclusionList;
    }

	private JButton addButton;
	private JButton canceButton;
	private JTextArea exclList;
	private JLabel jLabel1;
	private JScrollPane jScrollPane1;
	private JButton okButton;
	/**
	 * Each Add replaces this field, so notify always works on the most recently opened chooser.
	 */
	private Chooser storeChooser;

}
