/*
 * Builds the first step of the application wizard, which asks for an application name. The
 * constructor empties the panel inherited from AbstractWizardStep, then lays out a title, a name
 * field, spacer rows and a gallery link, and hides the inherited new and select buttons. The
 * gallery link calls notifier.openGallery. nextButtonAction checks the name, asks before
 * overwriting an existing .app file, and then passes the name to notifier.wizardStepStart.
 */
package com.beltevex.lyteRAD.ui.application;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.ui.Theme;
import com.beltevex.lyteRAD.ui.UI;
import com.beltevex.lyteRAD.utils.Utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class AppNameWizardStep extends AbstractWizardStep  {

    private JTextField appNameField;

    private static Color FG102 = new Color(102, 102, 102);
    private static Dimension DIM = new Dimension(225, 30);
    /**
     * Static, so it holds the button of the most recently built step, and the hover methods
     * restyle whichever button it holds.
     */
    private static JButton galleryButton;

    public AppNameWizardStep(XAppWizard notifier) {
        super(notifier, null);
        jPanel2.removeAll();  // Clear of buttons from Abstract
        UI uiModel = new UI(jPanel2);

        JLabel panelLabel = new JLabel("Name Your Application");
        panelLabel.setFont(new Font("Georgia", Font.BOLD, 14));
        panelLabel.setForeground(FG102);
        uiModel.add(panelLabel, 2, 1);

        appNameField = new JTextField();
        appNameField.setMinimumSize(DIM);
        appNameField.setPreferredSize(DIM);
        uiModel.add(appNameField, 3, 1);
        uiModel.newRow();
        // Empty labels of fixed size sit on their own rows, putting space between the name field
        // and the gallery text.
        JLabel bL = new JLabel();
        bL.setMinimumSize(DIM);
        bL.setPreferredSize(DIM);

        uiModel.add(bL, 5, 1);
        uiModel.newRow();
        JLabel bL1 = new JLabel();
        bL1.setMinimumSize(DIM);
        bL1.setPreferredSize(DIM);

        uiModel.add(bL1, 5, 1);

        uiModel.newRow();

        JLabel downLabel = new JLabel("Did you know that you can download ready to use applications from our Gallery?");
        downLabel.setForeground(FG102);
        uiModel.add(downLabel, 3, 1);
        

        galleryButton = new JButton("Click Here To Visit The Gallery");
        galleryButton.setBorderPainted(false);
        galleryButton.setOpaque(false);
        galleryButton.setForeground(FG102);
        galleryButton.setHorizontalAlignment(SwingConstants.LEFT);
        galleryButton.setHorizontalTextPosition(SwingConstants.LEFT);
        // The icon must exist at this classpath location, because the resource URL is passed
        // straight to ImageIcon.
        galleryButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/tab_go.png")));
        // Hovering makes the link blue on pale yellow by turning on opacity; leaving restores the
        // gray text and turns opacity off, which hides the background again.
        galleryButton.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent evt) {
                galleryButtonMouseEntered(evt);
            }
            @Override
            public void mouseExited(MouseEvent evt)  {
                galleryButtonMouseExited(evt);
            }
        });
           galleryButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                galleryButtonActionPerformed(evt);
            }
        });

        uiModel.add(galleryButton, 2, 1);

        // This step has no list, and the new and select hooks below do nothing.
        newButton.setVisible(false);
        selectButton.setVisible(false);


    }

    private void galleryButtonActionPerformed(ActionEvent evt) {
    notifier.openGallery();
    }

    private void galleryButtonMouseEntered(MouseEvent evt) {
        galleryButton.setForeground(Color.BLUE);
        galleryButton.setBackground(Theme.PALEYELLOW);
        galleryButton.setOpaque(true);
    }
    private void galleryButtonMouseExited(MouseEvent evt) {
        galleryButton.setForeground(FG102);
        galleryButton.setOpaque(false);
    }
    @Override
    protected void processListClicked() {
        
    }

    @Override
    protected void newButtonAction() {
        
    }

    @Override
    protected void selectButtonAction() {
       
    }

    @Override
    protected void nextButtonAction() {
        // Trimmed, so "  Sales " becomes Sales, and a name of only spaces counts as empty, which
        // turns the field yellow and keeps the wizard on this step.
        String appname = appNameField.getText().trim();
        if (appname != null && !appname.isEmpty()) {

            // Looks for Sales.app in the application directory, the same path Application.save
            // writes to, so continuing would replace that file.
            if (Utils.fileExists(Config.getApplicationPath(), appname +".app")) {
                int result = JOptionPane.showConfirmDialog(this, "Are you sure you want to overwrite existing Application ("+appname+") ?");
                // No, Cancel or closing the dialog all leave the wizard on this step.
                if (result != JOptionPane.YES_OPTION) {
                    return;
                }
            }
            notifier.wizardStepStart(appname);
        } else {
            this.appNameField.setBackground(Color.YELLOW);
        }
    }

    
}
