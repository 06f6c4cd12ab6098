/*
 * Home panel split top and bottom: the top shows a read-only HTML menu page loaded from the help
 * folder under Config.LSHOME, the bottom holds an XAppDesktop built from the same Xlaunch. Clicked
 * links whose path contains APPLAUNCH are turned into NotifyEvents and passed to
 * Xlaunch.updateStatus, so the menu page drives what the application launches.
 */
package com.beltevex.lyteRAD.ui;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;

import java.io.IOException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Home panel showing the main menu page above the application desktop.
 */
public class XLRHome extends javax.swing.JPanel implements
        HyperlinkListener {

    Xlaunch xl;

    public XLRHome(Xlaunch xl) {
        this.xl = xl;
        // Must come first, because it creates appDesk and mainMenu, which the lines below use.
        initComponents();
        // Clearing appDesk leaves the desktop as its only child, which then fills it through the
        // one-row GridLayout.
        appDesk.removeAll();
        appDesk.add(new com.beltevex.lyteRAD.ui.XAppDesktop(this.xl));
        // A JEditorPane fires hyperlink events only when it is not editable, so hyperlinkUpdate
        // depends on this call.
        mainMenu.setEditable(false);
        try {
            // If the page cannot load, the error is logged and the pane stays empty, but the
            // listener is still attached below.
            mainMenu.setPage("file:///" + Config.LSHOME + "/help/" + "mainmenu.html");
        } catch (IOException ie) {
            Logger.error(this, "Exception:", ie);
        }
        mainMenu.addHyperlinkListener(this);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jSplitPane1 = new javax.swing.JSplitPane();
        appDesk = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        mainMenu = new javax.swing.JTextPane();

        setBackground(new java.awt.Color(204, 204, 204));
        setOpaque(false);

        // The divider starts 230 px from the top, giving the menu page that height; the one-touch
        // arrows can collapse either side.
        jSplitPane1.setDividerLocation(230);
        jSplitPane1.setDividerSize(7);
        jSplitPane1.setForeground(new java.awt.Color(102, 102, 102));
        jSplitPane1.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
        jSplitPane1.setOneTouchExpandable(true);
        jSplitPane1.setOpaque(false);

        appDesk.setBackground(new java.awt.Color(153, 255, 153));
        appDesk.setLayout(new java.awt.GridLayout(1, 0));
        jSplitPane1.setBottomComponent(appDesk);

        jScrollPane1.setBorder(BorderFactory.createEtchedBorder());

        mainMenu.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jScrollPane1.setViewportView(mainMenu);

        jSplitPane1.setTopComponent(jScrollPane1);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 620, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jSplitPane1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 339, Short.MAX_VALUE));
    }// </editor-fold>//GEN-END:initComponents

    public void hyperlinkUpdate(HyperlinkEvent e) {
        // Only clicks act; hover enter and exit events are ignored.
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            // Obtain the URL from the HyperlinkEvent
            URL url = e.getURL();
            if (url.getFile().contains("APPLAUNCH")) {
                // Drops the first four characters of the query, so a query of "app=FORMS" yields
                // "FORMS", which getEventFromStr maps to an event.
                String launchApp = url.getQuery().substring(4);
                xl.updateStatus(NotifyEvent.getEventFromStr(launchApp), null);
            }
        }
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel appDesk;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSplitPane jSplitPane1;
    private javax.swing.JTextPane mainMenu;
    // End of variables declaration//GEN-END:variables
}
