/*
 * Shows a setup form whose Next button repeatedly asks for account names and, for each non-blank
 * name, runs a CreateTableTrigger on an empty record of the trigger's source table. After the
 * naming loop ends, the form switches to a finished state and the next click sends WIZARDCLOSED
 * through the notifier. The table name and notifier come either from the three-argument
 * constructor or from the TABLENAME and NOTIFIER widget parameters read in render, and one of
 * these must supply them before Next is clicked.
 */
package com.beltevex.lyteRAD.ui.widgets;

import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.trigger.CreateTableTrigger;
import com.beltevex.lyteRAD.ui.ComponentNotifier;
import com.beltevex.lyteRAD.ui.NotifyEvent;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;

/**
 * Setup wizard
 *
 * Asks for new account names and runs a CreateTableTrigger for each one
 * until the user stops. The next click then sends the "wizard closed" event.
 */
public class XSetupWizard extends AbstractWidget {

    /**
     * Flips to true once the naming loop has ended, so the next click on Next only sends the close
     * event instead of prompting again.
     */
    private boolean finish = false;
    private JButton cancelButton;
    private JLabel jLabel1;
    private JScrollPane jScrollPane1;
    private JButton nextButton;
    private JTextArea wizardText;
    /**
     * Receives the WIZARDCLOSED event; it is set by the three-argument constructor or by render,
     * and the preview constructor leaves it unset.
     */
    private ComponentNotifier notifier;
    /**
     * Passed as the first argument to every CreateTableTrigger built in nextButtonActionPerformed.
     */
    private String tablename;

    /** Creates new form XSetupWizard */
    public XSetupWizard(boolean preview) {
        super(preview);
        initComponents();
    }

    public ImageIcon getLargeIcon() {
        return new ImageIcon(this.getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/tab_go.png"));
    }

    /**
     *
     * @param tablename - used for the create table trigger
     * @param txt - wizard information text
     * @param notifier - to send back wizard change events
     */
    public XSetupWizard(String tablename, String txt, ComponentNotifier notifier) {
        // Passes false for the preview flag, so this instance is always a live wizard.
        super(false);
        this.tablename = tablename;
        this.notifier = notifier;
        initComponents();
        // This must follow initComponents, because wizardText only exists after that call.
        wizardText.setText(txt);

    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        wizardText = new javax.swing.JTextArea();
        jLabel1 = new javax.swing.JLabel();
        cancelButton = new javax.swing.JButton();
        nextButton = new javax.swing.JButton();

        wizardText.setColumns(20);
        wizardText.setRows(5);
        jScrollPane1.setViewportView(wizardText);

        jLabel1.setFont(new java.awt.Font("Dialog", 1, 18));
        jLabel1.setForeground(new java.awt.Color(0, 51, 153));
        jLabel1.setText("Setup Wizard");

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        nextButton.setText("Next");
        nextButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                nextButtonActionPerformed(evt);
            }
        });

        // The outer gaps of 400 by 300 set the panel's default size, while the scroll pane grows
        // with it and the buttons stay right-aligned under it.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 400, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                    .addComponent(jLabel1)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(cancelButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(nextButton)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 300, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 219, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(nextButton)
                    .addComponent(cancelButton))
                .addContainerGap())
        );
    }

    private void cancelButtonActionPerformed(ActionEvent evt) {
    }

    /**
     * Works as two states: before finish, each click runs the naming loop once and then enters the
     * finished state, and after that each click only notifies.
     */
    private void nextButtonActionPerformed(ActionEvent evt) {
        if (finish) {
            notifier.notify(NotifyEvent.WIZARDCLOSED, null);
            return;
        }

        // Repeat is cleared at the top of each pass, so the loop continues only when a blank name
        // was entered or the user answered YES to "Create more?".
        boolean repeat = true;
        while (repeat) {
            repeat = false;
            String newOne = JOptionPane.showInputDialog("New Account Name?");
            // Cancelling or closing the input dialog returns null and leaves the loop at once, yet
            // the wizard still moves to the finished state below.
            if (newOne == null) {
                break;
            }
            // A name made only of whitespace, for example "  ", asks again without running any
            // trigger.
            if (newOne.trim().isEmpty()) {
                repeat = true;
                continue;
            }
            CreateTableTrigger cTrigger = new CreateTableTrigger(tablename, newOne);
            if (cTrigger instanceof CreateTableTrigger) {
                Logger.debug(this, "Create trigger");
                // The trigger works on a freshly created empty record from its own source table,
                // not on any record the user selected.
                Table src = Table.getHandle(cTrigger.getSourceTablename());
                Record srcRec = src.createEmptyRec();
                // The entered name is passed with the ":EMPTY:" prefix, so "Sales" becomes
                // ":EMPTY:Sales".
                cTrigger.setTablenameFromField(":EMPTY:" + newOne);
                cTrigger.execute(srcRec);
            }
            // Only YES asks for another name, while NO, CANCEL or closing the dialog ends the
            // loop.
            if (JOptionPane.showConfirmDialog(this, "Create more?") == JOptionPane.YES_OPTION) {
                repeat = true;
            }
        }
        // The finished state is reached whether zero or several triggers ran.
        wizardText.setText("Setup is now complete. Click Finish to exit setup.");
        nextButton.setText("Finish");
        finish = true;
    }

    public ImageIcon getIcon() {
        return new ImageIcon(this.getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/application_put.png"));
    }

    @Override
    public String getDescription() {
        return "A setup wizard is typically used to setup the "
                + "application environment on first run. A custom "
                + "trigger can be executed to do just about anything.";
    }

    @Override
    public String getName() {
        return "Setup Wizard";
    }

    @Override
    public void render() {
        //Get parameters: table name and notifier

        Iterator itr = widgetParameters.listIterator();
        // If a name appears more than once, the last value wins, because each match overwrites the
        // field.
        while (itr.hasNext()) {
            WidgetParameter param = (WidgetParameter) itr.next();
            Logger.debug(this, "WPARAM: " + param.toString());
            // Names are matched without regard to case, and any parameter other than TABLENAME and
            // NOTIFIER is ignored.
            if (param.getName().equalsIgnoreCase("TABLENAME")) {
                tablename = param.getValue().toString();
            } else {
                if (param.getName().equalsIgnoreCase("NOTIFIER")) {
                    notifier = (ComponentNotifier) param.getValue();
                }
            }
        }
    }
}
