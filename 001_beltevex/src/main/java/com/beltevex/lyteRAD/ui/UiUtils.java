/*
 * Static Swing helpers: one shared wait window, icon loading from classpath resources, screen
 * centring, and opening a record-editor frame. Class initialisation calls init, which creates the
 * border, the wait window and its FrameShower only where they are still null, then queues the
 * shower on the event thread to show the window. showWaitWindow and hideWaitWindow toggle that
 * same frame through the shower. destroy and disposeWaitWindow dispose it, but the fields keep
 * pointing at the disposed objects, because init only replaces null fields.
 */
package com.beltevex.lyteRAD.ui;

import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.ui.application.XAppFrame;
import com.beltevex.lyteRAD.ui.widgets.AbstractWidget;
import com.beltevex.lyteRAD.ui.widgets.WidgetFactory;
import com.beltevex.lyteRAD.ui.widgets.WidgetParameter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Toolkit;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.border.Border;

public class UiUtils {
  /**
   * The screen size is captured once at class load, and centerWindow uses that value.
   */
  private static Dimension screenDimension = Toolkit.getDefaultToolkit().getScreenSize();
  private static WaitWindow waitWindow = null;
  private static FrameShower frameShower = null;
  public static Border etchedBorder = null;
  static {
    init();
  }
  public static void init(){
	  if (etchedBorder == null){
		etchedBorder = BorderFactory.createEtchedBorder();
	  }
	  if (waitWindow == null){
		waitWindow = new WaitWindow();
	  }
      if (frameShower == null){
        frameShower = new FrameShower(waitWindow);
      }
      // Every call to init queues frameShower again, so the wait window is made visible on the
      // event thread even if it already existed.
      EventQueue.invokeLater(frameShower);
	  
  }
  
  public static void destroy(){
    waitWindow.dispose();
    frameShower.stop();
  }
  
  /**
   * Reports whether the wait window is currently showing; despite its name, it creates nothing.
   */
  public static boolean initWW(){
    if (waitWindow.isShowing()){
      return true;
    }else{
      return false;
    }
  }
  
  public static ImageIcon getIcon(String resource){
    ImageIcon imgIcon = new ImageIcon();
    try{
      // If the resource is missing, getResource yields null and ImageIO.read throws; the exception
      // is logged and an empty ImageIcon is returned.
      imgIcon.setImage(ImageIO.read(UiUtils.class.getResource(resource)));
    }catch(Exception e){
      Logger.error(UiUtils.class, "error loading icons", e);
    }
    return imgIcon;
  }
  
  public static void centerWindow(Component component){
    Dimension componentDimension = component.getSize();
    // Example: on a 1920x1080 screen with a 700x480 component, x = 610 and y = 300, and the line
    // below shifts y up to 275.
    int x = (int)(screenDimension.getWidth() - componentDimension.getWidth())/2;
    int y = (int)(screenDimension.getHeight() - componentDimension.getHeight())/2;
    y = y - 25;
    component.setLocation(x,y);
  }
  
  public static XAppFrame showRecordEditor(String tableName, Record rec, boolean dispose){
    XAppFrame frame = null;
    // The widget is configured with four parameters: TABLENAME, RECORD, FORMDISPOSE and
    // PARENTFRAME.
    AbstractWidget widget = WidgetFactory.createWidget("XAddRowPane", false);
    WidgetParameter widgetParam = new WidgetParameter("TABLENAME", "Choose table to add records", (byte) 1) ;
    widgetParam.setValue(tableName);
    ArrayList list = new ArrayList();
    list.add(widgetParam);
    widgetParam = new WidgetParameter("RECORD", "Record Parameter", (byte) 5) ;
    widgetParam.setValue (rec);
    list.add(widgetParam);
    widgetParam = new WidgetParameter("FORMDISPOSE", "Dispose Form Parameter", (byte) 5) ;
    widgetParam.setValue (new Boolean (dispose));
    list.add(widgetParam);    
    Logger.debug(UiUtils.class, "acType="+widget.getName());
    // The frame is created before the widget parameters are applied, so the widget receives a
    // reference to the frame that will host it.
    frame = new XAppFrame();
    widgetParam = new WidgetParameter("PARENTFRAME", "Frame to be disposed", (byte) 5) ;
    widgetParam.setValue (frame);
    list.add(widgetParam);   
    widget.setWidgetParameters(list);
    if (widget != null){
      widget.render();
      // The widget is rendered before the frame wraps it. The size is set before centerWindow
      // because centring reads the current size.
      frame.init(widget);
      frame.setSize(700, 480);
      centerWindow(frame);
      frame.setVisible(true);  
    }
    return frame;
  }
  
  
  public static void showWaitWindow(String message){
    Logger.debug(UiUtils.class, "showing wait...");
    waitWindow.setMessage(message);
    // showWindow runs on the caller's thread, not through the event queue.
    frameShower.showWindow();
  }  
  public static void showWaitWindow(){
    Logger.debug(UiUtils.class, "showing wait...");
    frameShower.showWindow();
  }
  
  public static void setWaitText(String message){
    waitWindow.setMessage(message);
  }
  
  public static void hideWaitWindow(){
    frameShower.hideWindow();
    // The message is reset after hiding, so a later showWaitWindow() with no text shows
    // "Processing . . .".
    waitWindow.setMessage("Processing . . .");
    Logger.debug(UiUtils.class, "hiding wait...");
  }
  
  public static void disposeWaitWindow(){
    if (waitWindow != null)
      frameShower.stop();
  }
  
  /**
   * Wraps the wait window. run is only used through invokeLater to show it, while showWindow,
   * hideWindow and stop act directly on whichever thread calls them.
   */
  private static class FrameShower implements Runnable{
    final Frame frame;
    
    public FrameShower(Frame frame) {
      this.frame = frame;
    }
    
    public void hideWindow(){
      frame.setVisible(false);
    }
    
    public void showWindow(){
      frame.setVisible(true);
      frame.repaint(); 
    }
    
    public void run() {
      frame.setVisible(true);
    }
    
    public void stop(){
      frame.setVisible(false);
      // stop hides the frame before disposing of it.
      frame.dispose();
    }
  }
}
