/*
 * Tab panel that runs graph work through a fresh Chooser dialog for each button: create and
 * visualizers pick a table, while open and delete pick a saved graph. Each button handler records
 * its intent before showing the chooser, in visualizerSelected or lastEvt. notify reads that state
 * and the chooser type to start a new graph, open visualizer tabs, delete a graph file or open a
 * saved graph. Whatever the outcome, notify re-enables and revalidates the main window and
 * disposes the chooser, so a handler must create a new chooser before the next callback.
 */
package com.beltevex.lyteRAD.ui.tabs;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.pro.visualizers.XDataBubble;
import com.beltevex.lyteRAD.pro.visualizers.XRelationships;
import com.beltevex.lyteRAD.stats.XStatisticsViewer;
import com.beltevex.lyteRAD.ui.Chooser;
import com.beltevex.lyteRAD.ui.ComponentNotifier;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.Xlaunch;
import com.beltevex.lyteRAD.ui.graphs.XGraphDesigner;

import java.io.File;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Extension of AbstractTab which provides relevant open and delete menu options for
 * all graphs that have been created and saved.
 *
 */
public class XGraphsTab extends AbstractTab implements ComponentNotifier
{
  /**
   * Set to true by zapButtonAction and set back to false by createButtonAction.
   */
  private boolean visualizerSelected = false;

  /** Graphic for visualizers button. */
  private static ImageIcon zap;

  /**
   * Main frame that receives the graph tabs and is disabled while a chooser is showing.
   */
  private Xlaunch mainWin;

  /** Chooser for launch parameters and parent management */
  private Chooser storeChooser;

  /** Creates a new tab pane linked to the main frame */
  public XGraphsTab(Xlaunch main)
  {
    this.mainWin = main;

    // The quick reference pane loads graphs.html from the help directory under the configured
    // home.
    setHelpText("graphs.html");
    try
    {
      setCreateButton(createSmall, "Create Graph");
      setOpenButton(openSmall, "Open Graph");
      setDeleteButton(trashCan, "Delete");

      // Only pro editions that are not the personal edition label the zap button as Visualizers;
      // otherwise it keeps no text or icon.
      if (Config.pro && (!Config.isPersonalEdition()))
      {
        // pro editions get the visualizers button
        setZapButton(zap, "Visualizers");
      }
    }
    catch (Exception e)
    {
      Logger.error(this, "error loading icons", e);
    }
  }

  /** Handles top level notify method from other classes. */
  public void notify(NotifyEvent evt, HashMap args)
  {
    // The frame is re-enabled and the chooser hidden first, so every event path leaves the main
    // window usable.
    mainWin.setEnabled(true);
    storeChooser.setVisible(false);
    if ((evt == NotifyEvent.SELECTED) && (storeChooser.getChooserType() == 0))
    {
      String tableName = storeChooser.getSelected();

      if (null != tableName && (!visualizerSelected))
      {
        // gets a graph name from the user
        mainWin.clearTab();
        // The default graph name is the table name plus "_Graph", for example "orders" gives
        // "orders_Graph".
        String fileName = (String) JOptionPane.showInputDialog(this.getParent(), "Graph filename? ", "Customized Dialog",
            JOptionPane.PLAIN_MESSAGE, null, null, tableName + "_Graph");

        // prepare for graphing
        XGraphDesigner xGraphsDesigner = new XGraphDesigner(mainWin);
        xGraphsDesigner.setFilename(fileName);
        mainWin.addTab("Graph", xGraphsDesigner);
      }
      else if (null != tableName && visualizerSelected && ((!Config.pro) || ((Config.pro && (Config.isPersonalEdition())))))
      {
        // get the table handle for its metadata
        Table table = Table.getHandle(tableName);
        // Column names are copied in index order to fill the choice list for the column dialog.
        int num = table.metaData.getNumColumns();
        String[] fields = new String[num];
        for (int i = 0; i < num; i++)
          fields[i] = table.metaData.getElement(i).getName();
        // user selects a field to analyze
        String col = (String) JOptionPane.showInputDialog(this.getParent(), "Choose column source for visualization?",
            "Customized Dialog", JOptionPane.PLAIN_MESSAGE, null, fields, null);
        // A visualizer that fails to build is logged; tabs added before the failure stay.
        try
        {
          mainWin.clearTab();
          mainWin.addTab("Data Bubble Analysis", new XDataBubble(tableName, col));
          mainWin.addTab("Relationships", new XRelationships(tableName, col));
          mainWin.addTab("Statistics", new XStatisticsViewer(tableName));
        }
        catch (Exception e)
        {
          Logger.error(this, "error creating visualizers", e);
        }
      }
    }
    else if (evt.equals(NotifyEvent.SELECTED) && lastEvt == DELETE)
    {
      // The pending delete is cleared before confirming, so a later selection is not taken as
      // another delete.
      lastEvt = 0;
      String graphname = storeChooser.getSelected();
      if (null != graphname && JOptionPane.showConfirmDialog(this, "Are you sure you want to delete " + graphname
          + " ?", "Delete Graph", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
      {
        // The path is the graph directory joined directly to the selected name.
        File graphFile = new File(Config.getGraphPath() + graphname);
        graphFile.delete();
      }
    }
    else if (evt.equals(NotifyEvent.SELECTED) && storeChooser.getChooserType() == 4)
    {
      // Reached only when no delete is pending, since the delete check comes first in this chain.
      String fileName = storeChooser.getSelected();
      if (null != fileName)
      {
        mainWin.clearTab();
        mainWin.addTab("Graph", new XGraphDesigner(mainWin, fileName));
      }
    }
    else if (evt.equals(NotifyEvent.CANCELLED))
    {
      lastEvt = 0;
    }

    // Revalidation lays out any newly added tabs; disposing the chooser frees the dialog that each
    // handler created fresh.
    mainWin.validate();
    storeChooser.dispose();
    repaint();
  }

  @Override
  protected void openButtonAction()
  {
    // Opening needs a saved-graph chooser; notify re-enables the main window after the selection.
    storeChooser = new Chooser(this, Chooser.GRAPHTYPE);
    mainWin.setEnabled(false);
    storeChooser.setVisible(true);
  }

  @Override
  protected void createButtonAction()
  {
    // Clearing the flag makes notify start a graph designer for the chosen table.
    visualizerSelected = false;
    storeChooser = new Chooser(this, Chooser.STORETYPE);
    mainWin.setEnabled(false);
    storeChooser.setVisible(true);

  }

  @Override
  protected void zapButtonAction()
  {
    // Outside pro non-personal editions this button does nothing, matching the label set in the
    // constructor.
    if (Config.pro && (!Config.isPersonalEdition()))
    {
      // choose a table to run the visualizers on
      storeChooser = new Chooser(this, Chooser.STORETYPE);
      mainWin.setEnabled(false);
      storeChooser.setVisible(true);
      // The flag is set after showing the chooser but before any callback, so notify treats the
      // chosen table as a visualizer target.
      visualizerSelected = true;
    }
  }

  @Override
  protected void deleteButtonAction()
  {
    // Marks the next selection as a delete request; notify resets it to 0 after use or on cancel.
    lastEvt = DELETE;
    // choose the graph to delete
    storeChooser = new Chooser(this, Chooser.GRAPHTYPE);
    storeChooser.setVisible(true);
  }

  /**
   * 0 means no pending action; DELETE means the next SELECTED event names a graph to delete.
   */
  private int lastEvt = 0;
  private static int DELETE = 1;
  /**
   * Loaded once when the class initializes, before any constructor reads the zap icon.
   */
  static
  {
    try
    {
      zap = new ImageIcon(Class.forName("com.beltevex.lyteRAD.ui.tabs.XGraphsTab").getResource(
          "/com/beltevex/lyteRAD/ui/icons/kwikdisk.png"));

    }
    catch (ClassNotFoundException ex)
    {
      Logger.error(Config.NULLOBJ, "error loading icon for visualizer", ex);
    }

  }
}
