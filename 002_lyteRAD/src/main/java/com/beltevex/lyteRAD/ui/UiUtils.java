/*
 * Keeps process-wide UI helpers as static state: the screen size read once at class load, an
 * etched border, and one wait window driven through a FrameShower. Loading the class runs init,
 * which creates whatever is missing and queues the wait window to be shown on the event thread.
 * Later calls show, hide or retitle that same window. It also centres windows on screen and opens
 * a record editor frame built from an XAddRowPane widget.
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

/**
 * Singelton Control access to shared resources
 * 
 */
public class UiUtils {

	/**
	 * Read once, so centerWindow does not follow later screen changes.
	 */
	private static Dimension screenDimension = Toolkit.getDefaultToolkit()
			.getScreenSize();

	private static WaitWindow waitWindow = null;
	private static FrameShower frameShower;
	public static Border etchedBorder;

	static {
		init();
	}

	public static void init() {
		if (etchedBorder == null) {
			etchedBorder = BorderFactory.createEtchedBorder();
		}
		if (waitWindow == null) {

			waitWindow = new WaitWindow();
		}
		if (frameShower == null) {

			frameShower = new FrameShower(waitWindow);
		}
		// Runs on every init call, so each call queues the wait window to be shown again even when
		// nothing new was created.
		EventQueue.invokeLater(frameShower);

	}
	
	public static boolean initWW() {
		if(waitWindow.isShowing()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * On a missing resource or a read failure the error is logged and an icon with no image is
	 * returned.
	 */
	public static ImageIcon getIcon(String resource) {
		ImageIcon imgIcon = new ImageIcon();
		try {
			imgIcon.setImage(ImageIO.read(UiUtils.class
					.getResource(resource)));
		} catch (Exception e) {
			Logger.error(UiUtils.class, "error loading icons", e);
		}
		return imgIcon;
	}

	/**
	 * Uses the component's current size, so size or pack it first. A 700 by 480 frame on a 1280 by
	 * 1024 screen lands at 290, 272, then 247 after the 25 pixel lift.
	 */
	public static void centerWindow(Component component) {
		Dimension componentDimension = component.getSize();

		int screenX = (int) screenDimension.getWidth();
		int screenY = (int) screenDimension.getHeight();

		int x = (int) (screenX - componentDimension.getWidth()) / 2;
		int y = (int) (screenY - componentDimension.getHeight()) / 2;

		y = y - 25;
		component.setLocation(x, y);

	}

	public static XAppFrame showRecordEditor(String tableName, Record rec, boolean dispose) {
		XAppFrame frame = null;

		// The widget gets four parameters: the table name, the record, whether to dispose the
		// form, and the frame itself, so that it can close its own window.
		AbstractWidget widget = WidgetFactory.createWidget(
				"XAddRowPane",false);
		WidgetParameter widgetParam = new WidgetParameter("TABLENAME",
				"Choose table to add records", (byte) 1);

		widgetParam.setValue(tableName);

		ArrayList list = new ArrayList();
		list.add(widgetParam);
		widgetParam = new WidgetParameter("RECORD", "Record Parameter", (byte) 5);
		widgetParam.setValue(rec);
		list.add(widgetParam);
		widgetParam = new WidgetParameter("FORMDISPOSE", "Dispose Form Parameter", (byte) 5);
		widgetParam.setValue(new Boolean(dispose));
		list.add(widgetParam);
		Logger.debug(UiUtils.class,"acType=" + widget.getName());
		frame = new XAppFrame();
		widgetParam = new WidgetParameter("PARENTFRAME", "Frame to be disposed", (byte) 5);
		widgetParam.setValue(frame);
		list.add(widgetParam);
		
		widget.setWidgetParameters(list);
		if (widget != null) {
			widget.render();
			frame.init(widget);
			frame.setSize(700, 480);
			UiUtils.centerWindow(frame);
			frame.setVisible(true);
		}
		return frame;
	}

	public static void showWaitWindow(String message) {
		Logger.debug(UiUtils.class, "showing wait...");
		waitWindow.setMessage(message);
		frameShower.showWindow();
	}

	public static void showWaitWindow() {
		Logger.debug(UiUtils.class, "showing wait...");
		frameShower.showWindow();
	}

	public static void setWaitText(String message) {
		waitWindow.setMessage(message);
	}

	public static void hideWaitWindow() {
		frameShower.hideWindow();
		// Restores the default text, so a later showWaitWindow without a message does not repeat
		// the old one.
		waitWindow.setMessage("Processing . . .");
		Logger.debug(UiUtils.class, "hiding wait...");

	}

	public static void disposeWaitWindow() {
		if (waitWindow != null) {
			frameShower.stop();
		}
	}

	/**
	 * Wraps the wait frame. run is what init queues on the event thread, while the other methods
	 * act on the calling thread.
	 */
	private static class FrameShower implements Runnable {

		final Frame frame;

		public FrameShower(Frame frame) {
			this.frame = frame;
		}

		public void hideWindow() {
			frame.setVisible(false);
		}

		public void showWindow() {
			frame.setVisible(true);
			frame.repaint();

		}

		public void run() {
			frame.setVisible(true);
		}

		public void stop() {
			frame.setVisible(false);
			frame.dispose();
		}
	}
}
