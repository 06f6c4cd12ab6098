/*
 * Builds the main Abiki console window and switches which page it shows. The constructor shows a
 * splash image for four seconds, sets the workspace, icon, size and title, and then adds a Console
 * as the home page. Child pages send NotifyEvents back to the frame. For each event, the frame
 * either minimizes itself or replaces its single visible page with the home page, a TableEditor or
 * a ReportEditor.
 */
package com.beltevex.abiki;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.ui.ComponentNotifier;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.UiUtils;
import com.beltevex.lyteRAD.ui.widgets.SplashScreen;
import com.beltevex.lyteRAD.utils.Utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class AbikiFrame extends JFrame implements ComponentNotifier {
	SplashScreen splashScreen;
	Timer splashTimer;

	JComponent homePage;
	/**
	 * Holds whichever page is in the content pane now, so that notify can remove it before adding
	 * the next one. homePage keeps the same Console instance for reuse.
	 */
	JComponent currPage;

	public AbikiFrame() {
		initComponents();
		showSplash();
		Table.setWorkspace("Abiki");
		Logger.info(this, Config.getResourcesPath() + File.separatorChar
				+ "images" + File.separatorChar + "abiki_icon.png");
		this.setIconImage(Utils.getImageFromFile(Config.getResourcesPath()
				+ File.separatorChar + "images" + File.separatorChar
				+ "abiki_icon.png", this));
		Config.initialize();
		this.setPreferredSize(new Dimension(850, 650));
		this.setTitle("Abiki Console 1.0 beta");
		this.getContentPane().setBackground(Color.decode("#4C4C4C"));

		homePage = new Console(this);

		currPage = homePage;

		getContentPane().add(homePage);
		// Packing before centering gives the window its final size of 850 by 650 first.
		pack();
		UiUtils.centerWindow(this);

	}

	private void initComponents() {
		setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
		getContentPane().setLayout(new FlowLayout());
	}

	public static void main(String[] args) {

		// These must be set before the frame is built, because showSplash builds the splash image
		// path from LSHOME.
		Config.JAVAHOME = System.getProperty("JAVAHOME");
		Config.LSHOME = System.getProperty("LSHOME");

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				UiUtils.init();
			}
		});

		SwingUtilities.invokeLater(new Runnable() {
			Timer wwTimer;

			public void run() {
				// Polls every 500 ms. Once initWW returns true, the timer stops and the wait
				// window is hidden. Otherwise the timer restarts for another try.
				wwTimer = new Timer(500, new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						if (UiUtils.initWW()) {
							wwTimer.stop();
							UiUtils.hideWaitWindow();
						} else {
							wwTimer.restart();
						}

						
					}
				});
				wwTimer.restart();
			}
		});

		AbikiFrame abk = new AbikiFrame();
		abk.setVisible(true);
	}

	private void showSplash() {

		if (splashScreen == null) {
			splashScreen = new SplashScreen(Config.LSHOME
					+ "/applications/Abiki/resources/Images/AbikiSplash.png");
		}

		if (splashTimer == null) {
			// After 4000 ms the timer stops itself and is cleared to null, so a later showSplash
			// call creates a fresh timer. Then the splash is hidden.
			splashTimer = new Timer(4000, new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					if (splashTimer != null) {
						splashTimer.stop();
						splashTimer = null;
					}
					splashScreen.setVisible(false);

				}
			});
		}
		splashTimer.start();
		splashScreen.setVisible(true);
		splashScreen.setAlwaysOnTop(true);
	}

	/**
	 * Every branch except MINIMIZE follows the same order: remove the current page, add the new
	 * one, record it in currPage, then validate and repaint. The args map is read only for
	 * TABLEEDIT under "TABLENAME" and for REPORTEDIT under "REPORT".
	 */
	public void notify(NotifyEvent evt, HashMap args) {
		if (evt.equals(NotifyEvent.MINIMIZE)) {
			this.setExtendedState(Frame.ICONIFIED);

		} else if (evt.equals(NotifyEvent.GOTOHOMEPAGE)) {
			getContentPane().remove(currPage);
			getContentPane().add(homePage);
			currPage = homePage;
			// Validate lays out the container again after the remove and add, so the newly added
			// page gets a size and position.
			getContentPane().validate();
			getContentPane().repaint();
		} else if (evt.equals(NotifyEvent.TABLEEDIT)) {
			String tablename = (String) args.get("TABLENAME");
			getContentPane().remove(currPage);
			JComponent newpage = new TableEditor(tablename, this);
			getContentPane().add(newpage);
			currPage = newpage;
			getContentPane().validate();
			getContentPane().repaint();
		} else if (evt.equals(NotifyEvent.REPORTEDIT)) {
			String reportname = (String) args.get("REPORT");
			getContentPane().remove(currPage);
			JComponent newpage = new ReportEditor(this, reportname);
			getContentPane().add(newpage);
			currPage = newpage;
			getContentPane().validate();
			getContentPane().repaint();

		}
	}
}
