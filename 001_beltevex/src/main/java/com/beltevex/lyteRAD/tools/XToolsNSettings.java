/*
 * Shows a panel with a settings section above a tools section. Each checkbox and combo box starts
 * from Config's current value and writes a change back through a Config setter as soon as the user
 * makes it, so nothing here is buffered or saved later. Each tool button creates a wizard and
 * starts it with next() or opens a settings window, and the panel keeps no reference to what it
 * started. The SQL window opens only when Config.pro is set; otherwise a message is shown instead.
 */
package com.beltevex.lyteRAD.tools;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.pro.jdbc.XSQLSettings;
import com.beltevex.lyteRAD.ui.Theme;
import com.beltevex.lyteRAD.ui.Xlaunch;
import com.beltevex.lyteRAD.ui.application.XAppDesigner;
import com.beltevex.lyteRAD.ui.reports.XReportDesigner2;
import com.beltevex.lyteRAD.ui.wizards.Export2XMLWizard;
import com.beltevex.lyteRAD.ui.wizards.ImportStep;
import com.beltevex.lyteRAD.ui.wizards.ImportWizard;
import com.beltevex.lyteRAD.ui.wizards.InstallDriverWizard;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The "Tools & Settings" tab of Xlaunch: the global settings Config keeps in config.properties
 * (update check, tips, hints, default application and report designer) and the tools that import
 * tables from CSV/XML, export a table to XML, install a JDBC driver and set the SQL connection.
 */
public class XToolsNSettings extends JPanel {

    /**
     * Index 0 of each array maps to the basic wizard constant and index 1 to the advanced one in
     * the listeners below. Reordering the entries would swap the settings.
     */
    private static final String[] APPDESIGNERS = {"Basic Wizard", "Advanced Designer"};
    private static final String[] REPORTDESIGNERS = {"Basic Wizard", "Reports Designer"};

    private Xlaunch xl;
    private JCheckBox checkUpdates;
    private JCheckBox tips;
    private JCheckBox hints;
    private JComboBox appDesigner;
    private JComboBox reportDesigner;

    public XToolsNSettings(Xlaunch xl) {
        this.xl = xl;
        initComponents();
    }

    private void initComponents() {
        setBackground(Theme.background);
        setLayout(new BorderLayout());

        JPanel settings = new JPanel(new GridLayout(0, 2, 8, 6));
        settings.setBackground(Theme.layer1);
        settings.setBorder(BorderFactory.createTitledBorder("Settings"));

        // Checkboxes start from Config: update checking through its getter, tips and hints from
        // its fields.
        checkUpdates = new JCheckBox("Check for updates at start", Config.isCheckForUpdates());
        checkUpdates.setOpaque(false);
        checkUpdates.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                Config.setCheckForUpdates(checkUpdates.isSelected());
            }
        });
        tips = new JCheckBox("Show tips", Config.tips);
        tips.setOpaque(false);
        tips.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                Config.setHelpTips(tips.isSelected());
            }
        });
        hints = new JCheckBox("Show hints", Config.hints);
        hints.setOpaque(false);
        hints.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                Config.setHints(hints.isSelected());
            }
        });
        appDesigner = new JComboBox(APPDESIGNERS);
        // Any stored value other than ADVANCEDEDITOR is shown as index 0, the basic wizard.
        appDesigner.setSelectedIndex(Config.defaultAppEditor == XAppDesigner.ADVANCEDEDITOR ? 1 : 0);
        // The listener is added after setSelectedIndex, so building the panel does not write the
        // setting back.
        appDesigner.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                Config.setDefaultAppDesigner(appDesigner.getSelectedIndex() == 1 ? XAppDesigner.ADVANCEDEDITOR : XAppDesigner.BASICWIZARD);
            }
        });
        reportDesigner = new JComboBox(REPORTDESIGNERS);
        // Any stored value other than REPORTSDESIGNER is shown as index 0. As above, the listener
        // comes after the initial selection.
        reportDesigner.setSelectedIndex(Config.defaultReportsEditor == XReportDesigner2.REPORTSDESIGNER ? 1 : 0);
        reportDesigner.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                Config.setDefaultReportDesigner(reportDesigner.getSelectedIndex() == 1 ? XReportDesigner2.REPORTSDESIGNER : XReportDesigner2.BASICWIZARD);
            }
        });
        settings.add(checkUpdates);
        settings.add(tips);
        settings.add(hints);
        // An empty label fills the fourth cell so each designer label lands beside its combo box
        // in the two-column grid.
        settings.add(new JLabel(""));
        settings.add(new JLabel("Default application designer"));
        settings.add(appDesigner);
        settings.add(new JLabel("Default report designer"));
        settings.add(reportDesigner);

        JPanel tools = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 8));
        tools.setBackground(Theme.layer1);
        tools.setBorder(BorderFactory.createTitledBorder("Tools"));
        tools.add(toolButton("Import CSV", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // The wizard gets its source type and is started with next(); the panel keeps no
                // reference to it.
                new ImportWizard(ImportStep.CSV).next();
            }
        }));
        tools.add(toolButton("Import XML", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                new ImportWizard(ImportStep.XML).next();
            }
        }));
        tools.add(toolButton("Export XML", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                new Export2XMLWizard().next();
            }
        }));
        tools.add(toolButton("Install JDBC Driver", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                new InstallDriverWizard().next();
            }
        }));
        tools.add(toolButton("SQL Settings", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // The Pro check happens on each click, so the button is always present but opens
                // the window only when Config.pro is set.
                if (!Config.pro) {
                    JOptionPane.showMessageDialog(XToolsNSettings.this, "SQL Settings is a Pro Only feature, You can buy a Pro license from www.vendor.example");
                    return;
                }
                new XSQLSettings().setVisible(true);
            }
        }));

        JPanel top = new JPanel();
        top.setOpaque(false);
        // A vertical BoxLayout stacks settings above tools. Placing the stack at NORTH keeps it at
        // its preferred height.
        top.setLayout(new BoxLayout(top, BoxLayout.Y_AXIS));
        top.add(settings);
        top.add(tools);
        add(top, BorderLayout.NORTH);
    }

    private JButton toolButton(String text, ActionListener action) {
        JButton button = new JButton(text);
        button.addActionListener(action);
        return button;
    }
}
