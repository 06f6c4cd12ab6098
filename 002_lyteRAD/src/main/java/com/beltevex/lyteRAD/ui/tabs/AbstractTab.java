package com.beltevex.lyteRAD.ui.tabs;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.ui.Theme;

import java.awt.Component;
import java.awt.Dimension;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Abstract JPanel extension for providing the common look and feel that
 * all tab panels have, such as the buttons, quick reference text area etc.
 *
 */
public abstract class AbstractTab extends JPanel
{
  /** Trashcan graphic for delete button. */
  static ImageIcon trashCan;

  /** Graphic for create button. */
  static ImageIcon createSmall;

  /** Graphic for open button. */
  static ImageIcon openSmall;

  /** Quick Help Pane; to set text use {@link #setHelpText(String)} method */
  JTextPane helpPane;

  private JButton createButton;
  private JButton deleteButton;
  private JScrollPane helpScroller;
  private JPanel jPanel1;
  private JButton openButton;
  private JButton zapButton;

  /**
   * Runs once when the class loads, so every tab shares the same three icons. If the class lookup
   * fails, the error is logged and the icons stay null.
   */
  static
  {
    try
    {
      trashCan = new ImageIcon(Class.forName("com.beltevex.lyteRAD.ui.tabs.AbstractTab").getResource(
          "/com/beltevex/lyteRAD/ui/icons/trashcan_full.png"));

      createSmall = new ImageIcon(Class.forName("com.beltevex.lyteRAD.ui.tabs.AbstractTab").getResource(
          "/com/beltevex/lyteRAD/ui/icons/kedit.png"));

      openSmall = new ImageIcon(Class.forName("com.beltevex.lyteRAD.ui.tabs.AbstractTab").getResource(
          "/com/beltevex/lyteRAD/ui/icons/folder_documents.png"));

    }
    catch (ClassNotFoundException ex)
    {
      Logger.error(Config.NULLOBJ, "error loading icons", ex);
    }
  }

  /** Constructs a new abstract tab panel to be linked to the main frame */
  public AbstractTab()
  {
    // Must run first, because it creates helpScroller, which setHelpPane uses on the next lines.
    initComponents();
    // Kept in a field so that setHelpText has a pane to load pages into.
    helpPane = new JTextPane();
    setHelpPane(helpPane);

    setBackground(Theme.background);

  }

  /**
   * Populate the quick reference text pane from an html file
   * @param helpFile html help file
   */
  public void setHelpText(String helpFile)
  {
    // Made read-only each time a page is loaded, so the quick reference HTML cannot be edited in
    // place.
    helpPane.setEditable(false);
    try
    {
      helpPane.setPage("file:///" + Config.LSHOME + "/help/" + helpFile);
    }
    catch (IOException ie)
    {
      Logger.error(Config.NULLOBJ, "error loading help file " + helpFile, ie);
    }
  }

  /**
   * Set up the menu bar button
   * @param icon The ImageIcon the button will use
   * @param text The text for the button
   */
  public void setCreateButton(ImageIcon icon, String text)
  {
    createButton.setText(text);
    createButton.setIcon(icon);
  }

  /**
   * Set up the menu bar button
   * @param icon The ImageIcon the button will use
   * @param text The text for the button
   */
  public void setDeleteButton(ImageIcon icon, String text)
  {
    deleteButton.setText(text);
    deleteButton.setIcon(icon);
  }

  /**
   * Set up the menu bar button
   * @param icon The ImageIcon the button will use
   * @param text The text for the button
   */
  public void setZapButton(ImageIcon icon, String text)
  {
    zapButton.setText(text);
    zapButton.setIcon(icon);
  }

  /**
   * Set up the menu bar button
   * @param icon The ImageIcon the button will use
   * @param text The text for the button
   */
  public void setOpenButton(ImageIcon icon, String text)
  {
    openButton.setText(text);
    openButton.setIcon(icon);
  }

  /**
   * Only the scroller's view is replaced. The helpPane field is not reassigned, and setHelpText
   * still loads into that field.
   */
  public void setHelpPane(Component helpPane)
  {
    helpScroller.setViewportView(helpPane);
  }

  /**
   * Builds the panel: a row of four buttons near the top, with the titled quick reference area
   * filling the space below.
   */
  private void initComponents()//GEN-BEGIN:initComponents
  {
    jPanel1 = new JPanel();
    helpScroller = new JScrollPane();
    createButton = new JButton();
    openButton = new JButton();
    zapButton = new JButton();
    deleteButton = new JButton();

    // Preferred size is 715 x 457 pixels. The layout below stretches the help area when the tab
    // gets more room.
    setPreferredSize(new Dimension(715, 457));
    jPanel1.setOpaque(false);
    GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
    jPanel1.setLayout(jPanel1Layout);
    // jPanel1 holds nothing. It is a transparent spacer 18 pixels tall above the buttons that may
    // stretch to any width.
    jPanel1Layout.setHorizontalGroup(
      jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
      .add(0, 672, Short.MAX_VALUE)
      );
    jPanel1Layout.setVerticalGroup(
      jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
      .add(0, 18, Short.MAX_VALUE)
      );
    helpScroller.setBorder(BorderFactory.createTitledBorder("Quick Reference"));
    helpScroller.setOpaque(false);
    createButton.setText("Create");
    createButton.setBorder(null);
    createButton.setBorderPainted(false);
    createButton.setContentAreaFilled(false);
    createButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        createButtonActionPerformed(evt);
      }
    });

    openButton.setText("Open");
    openButton.setBorder(null);
    openButton.setBorderPainted(false);
    openButton.setContentAreaFilled(false);
    openButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        openButtonActionPerformed(evt);
      }
    });

    // The zap and delete buttons get no text here. They stay blank until a subclass calls
    // setZapButton or setDeleteButton.
    zapButton.setBorder(null);
    zapButton.setBorderPainted(false);
    zapButton.setContentAreaFilled(false);
    zapButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        zapButtonActionPerformed(evt);
      }
    });

    deleteButton.setBorder(null);
    deleteButton.setBorderPainted(false);
    deleteButton.setContentAreaFilled(false);
    deleteButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        deleteButtonActionPerformed(evt);
      }
    });

    GroupLayout layout = new GroupLayout(this);
    setLayout(layout);
    // Button row from left to right: a 20 pixel lead, create (171), open (178), a gap of at least
    // 26 that takes the spare width, zap (157), then delete (111).
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.LEADING)
      .add(layout.createSequentialGroup()
      .add(layout.createParallelGroup(GroupLayout.LEADING)
      .add(GroupLayout.TRAILING, layout.createSequentialGroup()
      .add(20, 20, 20)
      .add(createButton, GroupLayout.PREFERRED_SIZE, 171, GroupLayout.PREFERRED_SIZE)
      .addPreferredGap(LayoutStyle.RELATED)
      .add(openButton, GroupLayout.PREFERRED_SIZE, 178, GroupLayout.PREFERRED_SIZE)
      .addPreferredGap(LayoutStyle.RELATED, 26, Short.MAX_VALUE)
      .add(zapButton, GroupLayout.PREFERRED_SIZE, 157, GroupLayout.PREFERRED_SIZE)
      .addPreferredGap(LayoutStyle.RELATED)
      .add(deleteButton, GroupLayout.PREFERRED_SIZE, 111, GroupLayout.PREFERRED_SIZE))
      .add(layout.createSequentialGroup()
      .addContainerGap()
      .add(layout.createParallelGroup(GroupLayout.LEADING)
      .add(helpScroller, GroupLayout.DEFAULT_SIZE, 672, Short.MAX_VALUE)
      .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
      .addContainerGap())
      );
    // Create and open are linked, so both get the width of the wider one. With the values above,
    // that is 178.
    layout.linkSize(new java.awt.Component[]
      {
        createButton, openButton
      }, GroupLayout.HORIZONTAL);
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.LEADING)
      .add(layout.createSequentialGroup()
      .addContainerGap()
      .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
      .addPreferredGap(LayoutStyle.RELATED)
      .add(layout.createParallelGroup(GroupLayout.TRAILING)
      .add(zapButton, GroupLayout.DEFAULT_SIZE, 69, Short.MAX_VALUE)
      .add(GroupLayout.LEADING, deleteButton, GroupLayout.DEFAULT_SIZE, 69, Short.MAX_VALUE)
      .add(layout.createParallelGroup(GroupLayout.BASELINE)
      .add(createButton, GroupLayout.DEFAULT_SIZE, 69, Short.MAX_VALUE)
      .add(openButton, GroupLayout.DEFAULT_SIZE, 69, Short.MAX_VALUE)))
      .addPreferredGap(LayoutStyle.RELATED)
      .add(helpScroller, GroupLayout.DEFAULT_SIZE, 311, Short.MAX_VALUE)
      .addContainerGap())
      );
    // All four buttons share one height. The default is 69 pixels, and all of them grow together.
    layout.linkSize(new java.awt.Component[]
      {
        createButton, deleteButton, openButton, zapButton
      }, GroupLayout.VERTICAL);
  } //GEN-END:initComponents

  /**
   * Each generated handler only forwards to a protected hook. Subclasses change behaviour by
   * overriding the hook rather than editing generated code.
   */
  private void zapButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_zapButtonActionPerformed
  {//GEN-HEADEREND:event_zapButtonActionPerformed
    zapButtonAction();
  }//GEN-LAST:event_zapButtonActionPerformed

  private void deleteButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_deleteButtonActionPerformed
  {//GEN-HEADEREND:event_deleteButtonActionPerformed
    deleteButtonAction();
  }//GEN-LAST:event_deleteButtonActionPerformed

  private void openButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_openButtonActionPerformed
  {//GEN-HEADEREND:event_openButtonActionPerformed
    openButtonAction();
  }//GEN-LAST:event_openButtonActionPerformed

  private void createButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_createButtonActionPerformed
  {//GEN-HEADEREND:event_createButtonActionPerformed
    createButtonAction();
  }//GEN-LAST:event_createButtonActionPerformed

  /** Default open button action. This is a stump, override in sub class */
  protected void openButtonAction()
  {
  }

  /** Default create button action. This is a stump, override in sub class */
  protected void createButtonAction()
  {
  }

  /** Default delete button action. This is a stump, override in sub class */
  protected void deleteButtonAction()
  {
  }

  /** Default zap button action. This is a stump, override in sub class */
  protected void zapButtonAction()
  {
  }
}
