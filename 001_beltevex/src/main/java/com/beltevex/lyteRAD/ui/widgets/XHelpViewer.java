/*
 * Displays HTML help pages in a non-editable text pane with back, forward, home and open-URL
 * buttons, keeping its own browsing history. render() reads the ROOT and DISABLEWIN widget
 * parameters and passes the root to initUI, which builds the Swing components once and loads the
 * first page. Every page load goes through setPage, which updates the history list and the shared
 * position pointer that the navigation buttons move. Activated hyperlinks either navigate or, when
 * they carry the application download marker, download a zip and can hand it to the installer. The
 * new-window button opens another viewer on the same root with its own new-window button hidden.
 */
package com.beltevex.lyteRAD.ui.widgets;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.ui.Theme;
import com.beltevex.lyteRAD.ui.UiUtils;
import com.beltevex.lyteRAD.ui.Xlaunch;
import com.beltevex.lyteRAD.ui.application.XAppFrame;
import com.beltevex.lyteRAD.ui.wizards.InstallStep;
import com.beltevex.lyteRAD.utils.Utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class XHelpViewer extends AbstractWidget implements HyperlinkListener {

	/**
	 * Last root handed to initUI; the new-window action reuses it, so the second window opens at
	 * the root page rather than at the page currently shown.
	 */
	private String root = null;
	/**
	 * History of loaded page URLs as strings; together with currentPtr it gives browser-style back
	 * and forward, and it is replaced with an empty list on every initUI call.
	 */
	private ArrayList urls;
	/**
	 * Index into urls of the page being shown; it is 0 while the list is empty.
	 */
	private int currentPtr = 0;
	/**
	 * Guards initUI so the components are built and the hyperlink listener is added only once,
	 * even if render() runs again.
	 */
	private boolean firstRun = true;
	/**
	 * Set from the DISABLEWIN parameter before initUI runs, because initUI reads it to hide the
	 * new-window button.
	 */
	private boolean disablewin = false;

	/**
	 * Passed to the installer when a downloaded application is installed; it stays null unless
	 * setParent is called first.
	 */
	private Xlaunch xl=null;
	
	public XHelpViewer(boolean preview) {
		super(preview);
		// A preview builds the components with no page; otherwise the components are built later
		// by render().
		if (preview) {
			initUI(null);
		}
	}
	
	public void setParent(Xlaunch x){
		xl=x;
	}

	public ImageIcon getLargeIcon() {
		return new ImageIcon(this.getClass().getResource(
				"/com/beltevex/lyteRAD/ui/icons/widgets/tab_go.png"));
	}

	/**
	 * Re-rendering clears the history, because urls is recreated here.
	 */
	private void initUI(String root) {
		this.root = root;
		if (firstRun) {
			firstRun = false;
			initComponents();
			jPanel1.setBackground(Theme.layer1);
			helpPane.setBackground(Theme.background);
			this.setBackground(Theme.layer1);
			helpPane.setEditable(false);
			helpPane.addHyperlinkListener(this);
		}
		urls = new ArrayList();
		if (root != null) {
			// a root without a scheme is relative to the resources directory
			if (root.contains(":"))
				setPage(root, true);
			else
				setPage("file:///" + Config.getResourcesPath() + root, true);
		}
		if (disablewin) {
			newWindow.setVisible(false);
		}
	}

	/**
	 * Adds to the history only after the pane has loaded the page, so a URL that throws
	 * IOException never enters the list and the pointer stays where it was.
	 */
	private void setPage(String url, boolean addToHistory) {
		try {

			helpPane.setPage(url);
			if (addToHistory) {
				// drop the forward history before appending the new page
				if (urls.size() - 1 > currentPtr) {
					for (int i = urls.size() - 1; i > currentPtr; i--) {
						urls.remove(i);
					}
				}
				urls.add(url);
				currentPtr = urls.size() - 1;
			}

		} catch (IOException ex) {
			Logger.error(this, "error loading text", ex);
			// The error text replaces the pane content but leaves the history unchanged.
			helpPane
					.setText("<html><head>Error</head><body><br><br><br><br><center><h1>Could not load contents</h1><br><font size=\"-1\">Check your network connectivity</font></center></body></html>");
		}

	}

	@Override
	public void hyperlinkUpdate(HyperlinkEvent event) {
		// Only clicks are handled; hover enter and exit events are ignored.
		if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			URL url = event.getURL();
			if (url.getFile().contains("lyteapp.php?NAME=")) {
				// Download is refused unless the edition check passes or the gallery is explicitly
				// enabled.
				if ((!Config.pro||Config.isPersonalEdition())&& !Config.isGalleryEnabled()) {
					JOptionPane
							.showMessageDialog(this,
									"The Gallery is a Pro only feature. You can buy a Pro license from www.vendor.example");
					return;
				}
				try {
					String path = url.getFile();
					// The offset 17 is the length of the marker string, so the name runs from just
					// after the marker up to the first '&'; with no '&' after it, substring throws
					// and the outer catch shows the install error.
					String appname = path.substring(
							path.indexOf("lyteapp.php?NAME=") + 17,
							path.indexOf("&"));
					path.substring(path.indexOf("&") + 1, path.length() - 1);
					// The name becomes part of a file path, so anything that is not a bare file
					// name is rejected before any download.
					if (!isPlainFileName(appname)) {
						JOptionPane.showMessageDialog(this,
								"Not a valid application name");
						return;
					}
					// The finally block hides the wait window even when the download throws; the
					// exception then reaches the catch below, and the gallery limit is not
					// updated.
					UiUtils.showWaitWindow("Downloading . . .");
					try {
						Utils.downloadApp(url.toExternalForm(),
								appname + ".zip");
					} finally {
						UiUtils.hideWaitWindow();
					}
					Utils.updateGalleryLimit();
					// Yes extracts the saved zip into a workspace; No only reports where the zip
					// was saved.
					if (JOptionPane.showConfirmDialog(this,
							"Application Downloaded. Do you want to install "
									+ appname + "?", "Confirm Install",
							JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
						InstallStep.extractWorkSpace(Config.LSHOME
								+ File.separator + Config.applicationPath
								+ appname + ".zip",xl);
					} else {
						JOptionPane.showMessageDialog(null,
								"Application saved in "
										+ Config.getApplicationPath() + appname
										+ ".zip");					}
				} catch (Exception ex) {
					Logger.error(this, "Error installing application",ex);
					JOptionPane.showMessageDialog(this,
							"Error installing application");
				}
			} else {
				// Any other link is loaded into this pane and recorded in the history like a
				// normal navigation.
				setPage(event.getURL().toString(), true);
			}
		}

	}

	/**
	 * Accepts only a non-empty name with no slash, backslash or "..", which File reports unchanged
	 * as its own name. Example: "demo" passes, "../demo" and "a/b" fail.
	 */
	private static boolean isPlainFileName(String name) {
		return name.length() > 0 && name.indexOf('/') < 0
				&& name.indexOf('\\') < 0 && !name.contains("..")
				&& new File(name).getName().equals(name);
	}

	private void initComponents() {
		jPanel1 = new JPanel();
		backButton = new JButton();
		fwdButton = new JButton();
		homeButton = new JButton();
		gotoUrlButton = new JButton();
		jScrollPane1 = new JScrollPane();
		helpPane = new JTextPane();
		newWindow = new JButton();
		backButton.setIcon(new ImageIcon(this.getClass().getResource(
				"/com/beltevex/lyteRAD/ui/icons/go-previous.png")));
		backButton.setBorderPainted(false);
		backButton.setContentAreaFilled(false);
		backButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				backButtonActionPerformed(evt);
			}
		});
		fwdButton.setIcon(new ImageIcon(this.getClass().getResource(
				"/com/beltevex/lyteRAD/ui/icons/go-next.png")));
		fwdButton.setBorderPainted(false);
		fwdButton.setContentAreaFilled(false);
		fwdButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				fwdButtonActionPerformed(evt);
			}
		});
		homeButton.setIcon(new ImageIcon(this.getClass().getResource(
				"/com/beltevex/lyteRAD/ui/icons/house.png")));
		homeButton.setBorderPainted(false);
		homeButton.setContentAreaFilled(false);
		homeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				homeButtonActionPerformed(evt);
			}
		});
		gotoUrlButton.setIcon(new ImageIcon(this.getClass().getResource(
				"/com/beltevex/lyteRAD/ui/icons/tab_go.png")));
		gotoUrlButton.setBorderPainted(false);
		gotoUrlButton.setContentAreaFilled(false);
		gotoUrlButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				gotoUrlButtonActionPerformed(evt);
			}
		});
		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				jPanel1Layout
						.createSequentialGroup()
						.addComponent(backButton, GroupLayout.PREFERRED_SIZE,
								28, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(fwdButton, GroupLayout.PREFERRED_SIZE,
								25, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(homeButton, GroupLayout.PREFERRED_SIZE,
								28, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(gotoUrlButton, GroupLayout.PREFERRED_SIZE,
								28, GroupLayout.PREFERRED_SIZE)
						.addContainerGap(190, Short.MAX_VALUE)));
		// Linking sizes gives the four navigation buttons the same width, and the vertical link
		// below gives them the same height.
		jPanel1Layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {
				backButton, fwdButton, gotoUrlButton, homeButton });
		jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addComponent(homeButton,
				GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
				Short.MAX_VALUE).addComponent(fwdButton,
				GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
				Short.MAX_VALUE).addComponent(backButton,
				GroupLayout.PREFERRED_SIZE, 25, Short.MAX_VALUE).addGroup(
				jPanel1Layout
						.createSequentialGroup()
						.addComponent(gotoUrlButton).addContainerGap(
								GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {
				backButton, fwdButton, gotoUrlButton, homeButton });
		jScrollPane1.setBorder(BorderFactory.createEtchedBorder());
		// The content type must be HTML so the pane renders pages and fires hyperlink events.
		helpPane.setContentType("text/html");
		jScrollPane1.setViewportView(helpPane);
		newWindow.setFont(new Font("Arial", 0, 10)); // NOI18N
		newWindow.setForeground(new Color(0, 51, 102));
		newWindow.setText("Open in New Window");
		newWindow.setBorderPainted(false);
		newWindow.setContentAreaFilled(false);
		newWindow.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent evt) {
				newWindowMouseEntered(evt);
			}

			public void mouseExited(MouseEvent evt) {
				newWindowMouseExited(evt);
			}
		});
		newWindow.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				newWindowActionPerformed(evt);
			}
		});
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										layout.createParallelGroup(
												GroupLayout.Alignment.LEADING)
												.addComponent(
														jScrollPane1,
														GroupLayout.Alignment.TRAILING,
														GroupLayout.DEFAULT_SIZE,
														461, Short.MAX_VALUE)
												.addGroup(
														GroupLayout.Alignment.TRAILING,
														layout.createSequentialGroup()
																.addComponent(
																		jPanel1,
																		GroupLayout.DEFAULT_SIZE,
																		GroupLayout.DEFAULT_SIZE,
																		Short.MAX_VALUE)
																.addPreferredGap(
																		LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(
																		newWindow,
																		GroupLayout.PREFERRED_SIZE,
																		135,
																		GroupLayout.PREFERRED_SIZE)))
								.addContainerGap()));
		layout.setVerticalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										layout.createParallelGroup(
												GroupLayout.Alignment.LEADING)
												.addComponent(
														jPanel1,
														GroupLayout.PREFERRED_SIZE,
														27,
														GroupLayout.PREFERRED_SIZE)
												.addComponent(newWindow))
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(jScrollPane1,
										GroupLayout.DEFAULT_SIZE, 314,
										Short.MAX_VALUE).addContainerGap()));
	}

	/**
	 * Jumps to the first history entry without trimming the rest, so forward still reaches the
	 * later pages; with an empty history only the pointer is reset.
	 */
	private void homeButtonActionPerformed(ActionEvent evt) {
		currentPtr = 0;
		if (urls.size() >= 1) {
			setPage(urls.get(currentPtr).toString(), false);
		}
	}

	/**
	 * Moves within the existing history and passes false so the list is not changed; at the first
	 * entry nothing happens.
	 */
	private void backButtonActionPerformed(ActionEvent evt) {
		if (currentPtr > 0) {
			currentPtr--;
			setPage(urls.get(currentPtr).toString(), false);
		}
	}

	private void fwdButtonActionPerformed(ActionEvent evt) {
		// At the last entry, or with an empty history, nothing happens.
		if (currentPtr < urls.size() - 1) {
			currentPtr++;
			setPage(urls.get(currentPtr).toString(), false);
		}
	}

	public ImageIcon getIcon() {
		return new ImageIcon(this.getClass().getResource(
				"/com/beltevex/lyteRAD/ui/icons/widgets/help.png"));
	}

	@Override
	public String getDescription() {
		return "Help viewer can be used to diaplay HTML based help text. The widget also provides a goto URL button \nto load external resources.";
	}

	@Override
	public String getName() {
		return "Help Viewer";
	}

	@Override
	public void render() {
		// Parameter names match case-insensitively; if ROOT appears more than once, the last value
		// wins.
		Iterator itr = widgetParameters.listIterator();
		String root = null;
		while (itr.hasNext()) {
			WidgetParameter param = (WidgetParameter) itr.next();
			Logger.debug(this, param.toString());
			if (param.getName().equalsIgnoreCase("ROOT"))
				root = param.getValue().toString();
			else if (param.getName().equalsIgnoreCase("DISABLEWIN")) {
				// Anything other than a case-insensitive "true" gives false.
				disablewin = Boolean.parseBoolean(param.getValue().toString());
			}
		}
		// Runs after the loop, so disablewin is already set when initUI decides whether to hide
		// the new-window button.
		initUI(root);

	}

	private JButton backButton;
	private JButton fwdButton;
	private JButton gotoUrlButton;
	private JTextPane helpPane;
	private JButton homeButton;
	private JPanel jPanel1;
	private JScrollPane jScrollPane1;
	private JButton newWindow;

	private void gotoUrlButtonActionPerformed(ActionEvent evt) {
		JTextField tf = new JTextField();
		Object[] msg = { "Open URL: ", tf };
		int result = JOptionPane.showConfirmDialog(this, msg, "Open URL",
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		// 0 is the OK option; Cancel or closing the dialog does nothing.
		if (result == 0) {
			String input = tf.getText();
			input = input.trim();
			if (!input.isEmpty() && (input.contains("http://") || input.contains("https://"))) {
				setPage(input, true);
			} else {
				JOptionPane.showMessageDialog(this, "Not a valid URL");
			}
		}

	}

	private void newWindowActionPerformed(ActionEvent evt) {
		// The new viewer is built through the widget factory with the same two parameters render()
		// reads: the current root and DISABLEWIN=true, so it cannot open further windows.
		AbstractWidget widget = WidgetFactory.createWidget("XHelpViewer", false);
		ArrayList list = new ArrayList();
		WidgetParameter widgetParam = new WidgetParameter("ROOT", "Help View",
				(byte) 2);
		widgetParam.setValue(root);
		list.add(widgetParam);
		widgetParam = new WidgetParameter("DISABLEWIN", "DISABLEWIN",
				(byte) 2);
		widgetParam.setValue("true");
		list.add(widgetParam);
		widget.setWidgetParameters(list);
		widget.render();
		XAppFrame xap = new XAppFrame(widget);
		xap.setSize(640, 480);
		// Disabled after one use, so this viewer opens at most one extra window.
		newWindow.setEnabled(false);
		xap.setVisible(true);
		UiUtils.centerWindow(xap);
	}

	/**
	 * Hover styling: making the button opaque shows the pale yellow background, and the exit
	 * handler turns opacity off again.
	 */
	private void newWindowMouseEntered(MouseEvent evt) {
		newWindow.setForeground(Color.BLACK);
		newWindow.setBackground(Theme.PALEYELLOW);
		newWindow.setOpaque(true);
	}

	private void newWindowMouseExited(MouseEvent evt) {
		newWindow.setForeground(Color.BLUE);
		newWindow.setBackground(Theme.background);
		newWindow.setOpaque(false);
	}
}
