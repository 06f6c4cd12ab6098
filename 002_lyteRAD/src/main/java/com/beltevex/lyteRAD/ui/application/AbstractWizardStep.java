/*
 * Provides the shared layout and event wiring for wizard screens: a help text pane, a list of
 * table names, New and Choose buttons, and Next and advanced-editor buttons. Subclasses supply the
 * behaviour through four abstract hooks. Each button's action listener forwards to
 * nextButtonAction, newButtonAction or selectButtonAction, and a double click on the list calls
 * processListClicked. The advanced button instead calls switchEditor, which records a designer
 * setting and tells the owning wizard to switch. Subclasses add names with addToList, which keeps
 * the list free of duplicates, and read an application component's widget parameters with
 * getParam, while hover handlers highlight enabled buttons.
 */
package com.beltevex.lyteRAD.ui.application;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.ui.Theme;
import com.beltevex.lyteRAD.ui.ZebraJList;
import com.beltevex.lyteRAD.ui.widgets.WidgetParameter;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

/*
 * Base class for all Wizard screens.
 */
public abstract class AbstractWizardStep extends JPanel
{
    // --- Methods For Subclasses To Implement
    /**
     * Custom processing for Next button click.
     */
    protected abstract void nextButtonAction ();

    /**
     * Custom processing for New button click.
     */
    protected abstract void newButtonAction ();

    /**
     * Custom processing for Select button click.
     */
    protected abstract void selectButtonAction ();

    /**
     * Custom processing for Selected List item click.
     */
    protected abstract void processListClicked ();

    /**
     * Wizard that owns this step; switchEditor forwards the editor switch to it.
     */
    XAppWizard notifier;
    /**
     * Backing model for selectedList, created and installed in the constructor; addToList is the
     * only method here that adds to it, and it rejects names already present.
     */
    DefaultListModel listModel;

    /**
     * Application being assembled, given by the constructor and kept for subclasses to read.
     */
    protected Application app;
    protected JButton advanced;
    protected JTextPane helpPane;
    protected JPanel jPanel1;
    protected JPanel jPanel2;

    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    protected JButton newButton;
    protected JButton nextButton;
    protected JButton selectButton;
    /**
     * Shows listModel's entries with the zebra renderer; a double click on it calls
     * processListClicked.
     */
    protected JList selectedList;
    protected JLabel tableHeader;

    /*
     * Do whatever this panel needs to do to handle the user opening or returning to it.
     */
    protected void refresh ()
    {
    }

    /**
     * Add an entry to the selected tables list
     *
     * @param name The table name
     * @param create True if the table is being created, false if adding an existing table.
     * @return False if the table already exists, else true.
     */
    protected boolean addToList (String name, boolean create)
    {
        // Duplicates are found with equals on the model's elements, so adding "Orders" a second
        // time returns false and leaves a single entry.
        if (listModel.contains (name))
            return false;

        listModel.addElement (name);
        return true;
    }

    /**
     * Switches to Advanced Editor
     */
    protected void switchEditor ()
    {
        // Records designer setting 1 in Config, then asks the owning wizard to switch editors;
        // this runs from the advanced button's action handler.
        Config.setDefaultAppDesigner (1);
        notifier.switchEditor ();
    }

    /**
     * Helper method to retrieve the value of a named widget parameter of an AppComponent.
     * @param appComp The AppComponent to query for
     * @param paramName The name of the parameter to look for
     * @return The parameter value, or null
     */
    protected String getParam (AppComponent appComp, String paramName)
    {
        // Scans the parameters in order and stops at the first whose name equals paramName; if
        // none match, including when the component has no parameters, value stays null and null is
        // returned.
        String value = null;
        Iterator itr = appComp.getWidgetParameters ().iterator ();

        WidgetParameter param;

        while (itr.hasNext ()) {
            param = (WidgetParameter) itr.next ();
            if (param.getName().equals (paramName)) {
                value = (String) param.getValue ();
                break;
            }
        }

        return value;
    }

    /** Creates new form */
    public AbstractWizardStep (XAppWizard notifier, Application app)
    {
        this.app = app;
        this.notifier = notifier;
        // initComponents must run first, because it creates helpPane, selectedList and the
        // buttons, which are null until then and are used on the following lines.
        initComponents ();
        setBackground (Theme.background);
        helpPane.setBackground (Theme.background);

        // Prep our list
        listModel = new DefaultListModel<> (); // Model's ready
        setBackground (Theme.background);

        // The new model replaces the list's default model, so only names added through listModel
        // appear in the list.
        selectedList.setModel (listModel);
        selectedList.setFont (ZebraJList.regularFont);
        selectedList.setCellRenderer (new ZebraJList ());  // Zebra stripes
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {
        // Builds every child component, styles the buttons as borderless icon buttons without a
        // filled content area, wires mouse and action listeners to the private handlers below, and
        // lays everything out with GroupLayout.
        jScrollPane1 = new JScrollPane();
        helpPane = new JTextPane();
        jPanel1 = new JPanel();
        newButton = new JButton();
        selectButton = new JButton();
        jPanel2 = new JPanel();
        tableHeader = new JLabel();
        jScrollPane2 = new JScrollPane();
        selectedList = new JList<>();
        advanced = new JButton();
        nextButton = new JButton();

        // Non-opaque, so the panel itself paints no background behind its children.
        setOpaque(false);

        jScrollPane1.setBorder(null);
        jScrollPane1.setOpaque(false);

        jScrollPane1.setViewportView(helpPane);

        jPanel1.setOpaque(false);

        newButton.setFont(new Font("Georgia", 1, 14)); // NOI18N
        newButton.setForeground(new Color(102, 102, 102));
        // The icon is read from the classpath, so the icon files must be present there when the
        // panel is built.
        newButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/magic_wand.png")));
        newButton.setText("New");
        newButton.setBorderPainted(false);
        newButton.setContentAreaFilled(false);
        newButton.setHorizontalAlignment(SwingConstants.LEFT);
        // Hover listener: entering highlights the button only while it is enabled, and leaving
        // always restores it.
        newButton.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent evt) {
                newButtonMouseEntered(evt);
            }
            public void mouseExited(MouseEvent evt) {
                newButtonMouseExited(evt);
            }
        });
        // A click forwards through newButtonActionPerformed to the subclass's newButtonAction.
        newButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                newButtonActionPerformed(evt);
            }
        });

        selectButton.setFont(new Font("Georgia", 1, 14)); // NOI18N
        selectButton.setForeground(new Color(102, 102, 102));
        selectButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/view_text.png")));
        selectButton.setText("Choose");
        selectButton.setBorderPainted(false);
        selectButton.setContentAreaFilled(false);
        selectButton.setHorizontalAlignment(SwingConstants.LEFT);
        selectButton.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent evt) {
                selectButtonMouseEntered(evt);
            }
            public void mouseExited(MouseEvent evt) {
                selectButtonMouseExited(evt);
            }
        });
        selectButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectButtonActionPerformed(evt);
            }
        });

        // Button panel: New above Choose, both stretching horizontally from a preferred width of
        // 262, with fixed heights of 58 and 59, an 18-pixel gap between them and at least 30
        // pixels below.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(selectButton, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 262, Short.MAX_VALUE)
                    .addComponent(newButton, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 262, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(newButton, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(selectButton, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(30, Short.MAX_VALUE))
        );

        jPanel2.setOpaque(false);

        tableHeader.setBackground(new Color(102, 102, 102));
        tableHeader.setFont(new Font("Verdana", 1, 12)); // NOI18N
        tableHeader.setForeground(new Color(255, 255, 255));
        tableHeader.setText("Tables used by this Application");
        tableHeader.setOpaque(true);

        jScrollPane2.setBorder(BorderFactory.createEtchedBorder());
        jScrollPane2.setOpaque(false);

        // Only the list's mouse clicks are listened to, so keyboard selection changes never reach
        // processListClicked.
        selectedList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                selectedListMouseClicked(evt);
            }
        });
        jScrollPane2.setViewportView(selectedList);

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // The header label and the list share a column that starts at 245 wide and can grow;
        // vertically the header is fixed at 27 and the list keeps its preferred height, with any
        // spare space below it.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.TRAILING)
                    .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 245, Short.MAX_VALUE)
                    .addComponent(tableHeader, GroupLayout.DEFAULT_SIZE, 245, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addComponent(tableHeader, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        advanced.setFont(new Font("Georgia", 1, 14)); // NOI18N
        advanced.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/refresh.png")));
        advanced.setText("Switch to Advanced Editor");
        advanced.setBorderPainted(false);
        advanced.setContentAreaFilled(false);
        advanced.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent evt) {
                advancedMouseEntered(evt);
            }
            public void mouseExited(MouseEvent evt) {
                advancedMouseExited(evt);
            }
        });
        advanced.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                advancedActionPerformed(evt);
            }
        });

        nextButton.setFont(new Font("Georgia", 1, 14)); // NOI18N
        nextButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/go-next.png")));
        nextButton.setText("Next");
        nextButton.setBorderPainted(false);
        nextButton.setContentAreaFilled(false);
        nextButton.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent evt) {
                nextButtonMouseEntered(evt);
            }
            public void mouseExited(MouseEvent evt) {
                nextButtonMouseExited(evt);
            }
        });
        nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                nextButtonActionPerformed(evt);
            }
        });

        // Main layout: the help pane spans the top. Beneath it the table panel and the button
        // panel sit side by side, with the advanced button under the table panel and Next under
        // the button panel.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 543, Short.MAX_VALUE)
                        .addGap(10, 10, 10))
                    .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(advanced))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                            .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(nextButton))
                        .addContainerGap())))
        );
        // Vertically the help pane is fixed at 96 pixels, the two side panels share one row, a gap
        // of at least 44 pixels absorbs extra height, and Next and the advanced button line up on
        // their text baseline at the bottom.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 96, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(ComponentPlacement.RELATED, 44, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(nextButton)
                    .addComponent(advanced))
                .addContainerGap())
        );
    }// </editor-fold>

    /**
     * Each action handler only forwards to its matching abstract hook, so all button behaviour
     * lives in the subclass.
     */
    private void newButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_newButtonActionPerformed
        newButtonAction ();
    }//GEN-LAST:event_newButtonActionPerformed

    private void selectButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_selectButtonActionPerformed
        selectButtonAction ();
    }//GEN-LAST:event_selectButtonActionPerformed

    private void nextButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_nextButtonActionPerformed
        nextButtonAction ();
    }//GEN-LAST:event_nextButtonActionPerformed

/**
 * The button is made opaque so the pale yellow background is painted, since content-area filling
 * is off; a disabled button is left unhighlighted.
 */
private void newButtonMouseEntered(MouseEvent evt) {//GEN-FIRST:event_newButtonMouseEntered
    if (newButton.isEnabled ()) {
        newButton.setBackground (Theme.PALEYELLOW);
        newButton.setOpaque (true);
    }
}//GEN-LAST:event_newButtonMouseEntered

/**
 * The reset runs whatever the enabled state, so a button disabled while the pointer is over it
 * still loses its highlight on exit.
 */
private void newButtonMouseExited(MouseEvent evt) {//GEN-FIRST:event_newButtonMouseExited
    newButton.setOpaque (false);
    newButton.setBackground (Theme.background);
}//GEN-LAST:event_newButtonMouseExited

private void selectButtonMouseEntered(MouseEvent evt) {//GEN-FIRST:event_selectButtonMouseEntered
    if (selectButton.isEnabled ()) {
        selectButton.setBackground (Theme.PALEYELLOW);
        selectButton.setOpaque (true);
    }
}//GEN-LAST:event_selectButtonMouseEntered

private void selectButtonMouseExited(MouseEvent evt) {//GEN-FIRST:event_selectButtonMouseExited
    selectButton.setOpaque (false);
    selectButton.setBackground (Theme.background);
}//GEN-LAST:event_selectButtonMouseExited

private void nextButtonMouseEntered(MouseEvent evt) {//GEN-FIRST:event_nextButtonMouseEntered
    if (nextButton.isEnabled ()) {
        nextButton.setBackground (Theme.PALEYELLOW);
        nextButton.setOpaque (true);
    }
}//GEN-LAST:event_nextButtonMouseEntered

private void nextButtonMouseExited(MouseEvent evt) {//GEN-FIRST:event_nextButtonMouseExited
    nextButton.setOpaque (false);
    nextButton.setBackground (Theme.background);
}//GEN-LAST:event_nextButtonMouseExited

private void advancedMouseEntered(MouseEvent evt) {//GEN-FIRST:event_advancedMouseEntered
    if (advanced.isEnabled ()) {
        advanced.setBackground (Theme.PALEYELLOW);
        advanced.setOpaque (true);
    }
}//GEN-LAST:event_advancedMouseEntered

private void advancedMouseExited(MouseEvent evt) {//GEN-FIRST:event_advancedMouseExited
    advanced.setOpaque (false);
    advanced.setBackground (Theme.background);
}//GEN-LAST:event_advancedMouseExited

/**
 * Unlike the other buttons, this one is handled here rather than through a subclass hook.
 */
private void advancedActionPerformed(ActionEvent evt) {//GEN-FIRST:event_advancedActionPerformed
    switchEditor ();
}//GEN-LAST:event_advancedActionPerformed

private void selectedListMouseClicked(MouseEvent evt) {//GEN-FIRST:event_selectedListMouseClicked
   // Only a click count of exactly 2 fires: a single click only selects, and a third rapid click
   // reports a count of 3 and is ignored.
   if (evt.getClickCount () == 2) {
        processListClicked ();
    }
}//GEN-LAST:event_selectedListMouseClicked

}
