package com.beltevex.lyteRAD.ui.application;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.mobile.MobileFactory;
import com.beltevex.lyteRAD.ui.ComponentNotifier;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.Theme;
import com.beltevex.lyteRAD.ui.UiUtils;
import com.beltevex.lyteRAD.ui.WidgetLaunchButton;
import com.beltevex.lyteRAD.ui.Xlaunch;
import com.beltevex.lyteRAD.ui.hints.XHints;
import com.beltevex.lyteRAD.ui.license.LicenseCreator;
import com.beltevex.lyteRAD.ui.widgets.AbstractWidget;
import com.beltevex.lyteRAD.ui.widgets.WidgetFactory;
import com.beltevex.lyteRAD.ui.widgets.WidgetParameter;
import com.beltevex.lyteRAD.ui.widgets.WidgetProperties;
import com.beltevex.lyteRAD.ui.widgets.XBrowseAll;
import com.beltevex.lyteRAD.utils.Utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Application designer has a toolbar of widgets which can be added to the
 * application to build an App.
 * 
 */
public class XAppDesigner extends JPanel implements ComponentNotifier,
		ActionListener, MouseListener {

	/**
	 * These values are passed to Config.setDefaultAppDesigner to choose which designer opens.
	 */
	public static final int BASICWIZARD = 0;
	public static final int ADVANCEDEDITOR = 1;

	/**
	 * Vector containing list of widgets with their parameters in the
	 * application.
	 **/
	private Vector appComponents;

	/**
	 * ArrayList of AbstractWidget class.
	 */
	private ArrayList widgets;

	/**
	 * Current widget in preview.
	 */
	AbstractWidget currWidget;

	/**
	 * Paired with currWidget; this becomes the entry appended on WIDGETADDED.
	 */
	AppComponent currAppComponent;

	private DefaultTableModel model;

	/**
	 * Used to store properties of a widget view before adding it to the
	 * application.
	 */
	private WidgetProperties wProps;

	/**
	 * Name of the application being created.
	 */
	private String appName;

	/**
	 * Globals of the application, like name, help text, image splash and
	 * licensing globals.
	 */
	private XAppGlobals appGlobals;

	/**
	 * Splash image.
	 */
	private String splashImage = "Default.jpg";

	private String helpText = "";

	private String dashboardSnippet = "";

	/**
	 * Table in which the list of application components is displayed.
	 */
	private JTable table;

	/**
	 * Icon (image) to represent this app by.
	 */
	private String icon = "java_src.png";

	/**
	 * Is this a web-service  application?
	 */
	private boolean webService = false;

	/**
	 * true if the app needs to be initially maximized in the viewer.
	 */
	private boolean maximize = false;

	private static Color SKYBLUE = new Color(135, 191, 243);

	/**
	 * true if this is a mobile phone/tablet app. Default=false.
	 */
	private boolean mobileApp = false;

	/**
	 * If true, a mobile app should also get created.
	 */
	private boolean generateMobileAppAlso = false;

	/**
	 * Popup for table.
	 */
	private JPopupMenu popup;

	/**
	 * -1 means no row is selected.
	 */
	private int selectedRow = -1;

	/**
	 * Used to start-off WidgetProperties dialog either in ADD mode or EDIT
	 * mode.
	 */
	private boolean editMode = false;

	/**
	 * App licensed to whom?
	 */
	private String ownerName = "";

	/**
	 * List of widgets which need the PRO version.
	 */
	private static ArrayList proWidgets = new ArrayList();

	static {
		// Column 0 of each pro row, the widget class, is what proWidgets holds.
		String[][] prowidgs = WidgetFactory.getProWidgetList();
		for (int i = 0; i < prowidgs.length; i++) {
			proWidgets.add(new String(prowidgs[i][0]));
		}
	}

	/**
	 * Widget bar group backgrounds cycle through the first six of these
	 * colors.
	 */
	private static Color[] colors;

	/**
	 * Index of the next group color in the widget bar.
	 */
	private int colorindex = 0;

	/**
	 * Handle to the XLaunch instance. This is the main viewer.
	 */
	private Xlaunch xl;

	/**
	 * The last clicked widget button.
	 */
	private WidgetLaunchButton lastButton = null;

	private Color lastColor;
	private JButton addButton;
	private JButton appAssembly;
	private JButton appProps;
	private JToolBar buttonBar;
	private JPanel buttonPane;
	private JScrollPane compList;
	private JTextArea description;
	private JScrollPane jScrollPane1;
	private JButton okButton;
	private JTabbedPane previewPane;
	private JButton switchEditor;
	private JLabel widgetName;

	static {
		colors = new Color[8];
		colors[0] = new Color(200, 219, 247);
		colors[1] = new Color(192, 208, 231);
		colors[2] = new Color(186, 198, 217);
		colors[3] = new Color(180, 190, 206);
		colors[4] = new Color(178, 188, 202);
		colors[5] = new Color(166, 174, 188);
		colors[6] = new Color(222, 255, 159);
		colors[7] = new Color(203, 255, 100);
	}

	/**
	 * Constructor to create a new application.
	 * 
	 */
	public XAppDesigner() {
		appComponents = new Vector();
		widgets = new ArrayList();
		// initComponents creates buttonBar, compList and previewPane, which initUI then fills, so
		// the order matters.
		initComponents();
		initUI();
	}

	/**
	 * Constructor to Edit an existing application.
	 */
	public XAppDesigner(Application app) {
		// Editing an existing application keeps its component vector, and one widget is rebuilt
		// per component in the same order so the lists stay index-aligned.
		appComponents = app.getComponents();
		appName = app.getApplicationName();
		splashImage = app.getSplashImage();
		helpText = app.getDescription();
		dashboardSnippet = app.getDashboardSnippet();
		icon = app.getIcon();

		widgets = new ArrayList();
		ownerName = app.getOwner();
		webService = app.isWebService();
		maximize = app.getMaximize();

		// Both UI setups must run before updateWidgetList, which needs the table model and
		// appGlobals.
		initComponents();
		initUI();

		// Now construct widgets again from appcomponents
		for (int i = 0; i < appComponents.size(); i++) {
			widgets.add(WidgetFactory.createWidget(
					((AppComponent) appComponents.get(i)).getType(), true));
		}
		// Now update the widget display list
		updateWidgetList();
	}

	/**
	 * Tells application whether mobile phone or tablet enabled.
	 */
	private boolean isMobileEnabled() {
		// Mobile widgets need pro and not the personal edition.
		return (Config.pro && !Config.isPersonalEdition());
	}

	/**
	 * Set the handle to the main XLaunch instance used to switch tabs.
	 */
	public void setNotifier(Xlaunch xl) {
		this.xl = xl;
	}

	/**
	 * Create the button-bar from a 2D array of widget class/ icon/ tooltip/
	 * group.
	 */
	private void buildWidgetBar(String[][] widgets) {
		/**
		 * Colouring of the buttons in a sequence of six, from left to right
		 * based on the group to which it belongs to.
		 */
		String[] widgetGPNames = WidgetFactory.getWidgetGroups();
		HashMap widgetGroups = new HashMap(widgetGPNames.length);

		int i;
		// while building list, map each widget's group-type
		for (i = 0; i < widgets.length; i++) {
			// Column 4 of each row is the group name, so every row needs at least five entries:
			// class, icon file, tooltip and group are read from columns 0, 1, 2 and 4. Indices
			// within a group keep declaration order.
			if (widgetGroups.containsKey(widgets[i][4])) {
				Vector widgetList = (Vector) widgetGroups.get(widgets[i][4]);
				widgetList.add(new Integer(i));
			} else {
				Vector widgetList = new Vector();
				widgetList.add(new Integer(i));
				widgetGroups.put(widgets[i][4], widgetList);
			}
		}
		// we now have complete map of groups to widgets. this needs iterating.
		Set keySet = widgetGroups.keySet();
		Iterator keyItr = keySet.iterator();
		while (keyItr.hasNext()) {
			Object key = keyItr.next();
			Vector widgetList = (Vector) widgetGroups.get(key);
			Color color = colors[colorindex];
			// The index wraps at 6, so the bar uses only colors[0] to colors[5]. It is a field, so
			// the pro widget bar continues the sequence where the base bar stopped. With 4 base
			// groups, the first pro group gets colors[4]. Groups come out in HashMap key order,
			// not declaration order.
			colorindex = (colorindex + 1) % 6;
			for (i = 0; i < widgetList.size(); i++) {
				int widgetIndex = ((Integer) widgetList.elementAt(i))
						.intValue();
				JButton button = new WidgetLaunchButton("",
						widgets[widgetIndex][0]);
				button.setIcon(new ImageIcon(
						getClass().getResource(
								"/com/beltevex/lyteRAD/ui/icons/"
										+ widgets[widgetIndex][1])));
				button.setToolTipText(widgets[widgetIndex][2]);
				button.setBackground(color);
				button.addMouseListener(this);
				buttonBar.add(button);
				button.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent evt) {
						UiUtils.showWaitWindow();
						// The previous button gets back the colour saved before it was
						// highlighted. Saving lastColor before the yellow is set means the
						// restored colour is always the group colour.
						if (lastButton != null) {
							lastButton.setBackground(lastColor);
						}
						WidgetLaunchButton widgetButton = (WidgetLaunchButton) evt
								.getSource();
						lastButton = widgetButton;
						lastColor = widgetButton.getBackground();
						widgetButton.setBackground(Color.YELLOW);
						previewWidget(widgetButton);
						UiUtils.hideWaitWindow();
					}
				});
			}
			buttonBar.addSeparator();
		}
	}

	/**
	 * 1. init widget bar. 2. init components list from table model. 3. etc.
	 */
	private void initUI() {
		String[][] widgets = WidgetFactory.getWidgetList();

		setBackground(Theme.background);
		previewPane.setBackground(Theme.background);

		buildWidgetBar(widgets);

		// Also make the Pro ones available ONLY if Pro version.
		if (Config.pro) {
			widgets = WidgetFactory.getProWidgetList();
			buildWidgetBar(widgets);
		}

		// switch-on the phone and tablet widgets if mobile is enabled
		if (isMobileEnabled()) {
			String[][] mobileWidgets = MobileFactory.getWidgetList();
			for (int i = 0; i < mobileWidgets.length; i++) {
				JButton button = new WidgetLaunchButton("",
						mobileWidgets[i][0]);
				button.setIcon(new ImageIcon(getClass().getResource(
						"/com/beltevex/lyteRAD/ui/icons/" + mobileWidgets[i][1])));
				button.setToolTipText(mobileWidgets[i][2]);
				// Sky blue color
				button.setBackground(SKYBLUE);
				buttonBar.add(button);
				button.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent evt) {
						previewWidget(((WidgetLaunchButton) evt.getSource()));
					}
				});

			}
		}

		table = new JTable();
		KeyStroke del = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, false);
		// Pressing Delete while the table has focus calls actionPerformed with the command
		// "DELKEYPRESSED".
		table.registerKeyboardAction(this, "DELKEYPRESSED", del,
				JComponent.WHEN_FOCUSED);
		table.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);
		// The model starts with no rows and the single column named below.
		model = new DefaultTableModel(0, 1);
		String[] colnames = { "Components in Application" };
		model.setColumnIdentifiers(colnames);
		table.setModel(model);
		compList.setViewportView(table);

		// Construct the Application Globals UI.
		appGlobals = new XAppGlobals(this);
		appGlobals.setIsPro(Config.pro);

		// Values loaded from an edited application are passed on only when non-null. The two flags
		// are passed only when true, leaving the dialog's defaults otherwise.
		if (appName != null) {
			appGlobals.setAppName(appName);
		}
		if (splashImage != null) {
			appGlobals.setImage(splashImage);
		}
		if (helpText != null) {
			appGlobals.setHelpText(helpText);
		}
		if (icon != null) {
			appGlobals.setIcon(icon);
		}
		if (webService) {
			appGlobals.setWebService(webService);
		}
		if (maximize) {
			appGlobals.setMaximized(maximize);
		}
		if (dashboardSnippet != null) {
			appGlobals.setDashboardSnippet(dashboardSnippet);
		}

		appGlobals.setVisible(true);

		popup = new JPopupMenu();
		popup.setBackground(Theme.background);
		ActionListener menuListener = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				editButtonActionPerformed(event);				
			}
		};
		JMenuItem item;
		popup.add(item = new JMenuItem("Edit Properties"));
		item.setBackground(Theme.layer1);
		item.setBorder(BorderFactory.createEtchedBorder());
		item.addActionListener(menuListener);
		popup.setLabel("Edit Widget Properties");

		table.addMouseListener(this);
		// This is for the menu-driven edit command
		table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					// selectedRow is set only once the selection settles on a real row. Otherwise
					// it is -1, which the edit handler treats as nothing selected.
					public void valueChanged(ListSelectionEvent le) {
						Logger.debug(this, "Selected: "
								+ table.getSelectedRow());
						if (!le.getValueIsAdjusting()
								&& table.getSelectedRow() >= 0) {
							selectedRow = table.getSelectedRow();
							Logger.debug(this, "Row=" + selectedRow);
							return;
						}
						selectedRow = -1;
					}
				});

		if (Config.hints) {
			buttonBar.setOpaque(true);
			addButton.setOpaque(true);
			buttonBar.setBackground(Theme.PALEYELLOW);
			addButton.setBackground(Theme.PALEYELLOW);
		}

		XHints.getInstance()
				.updateText(
						"Creating Applications",
						"* Add application components by selecting from the toolbar\n"
								+ "* Each component should be associated to a table/report/chart");
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is always
	 * regenerated by the Form Editor.
	 */
	// <editor-fold defaultstate="collapsed"
	// desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		buttonBar = new JToolBar();
		jScrollPane1 = new JScrollPane();
		description = new JTextArea();
		addButton = new JButton();
		compList = new JScrollPane();
		previewPane = new JTabbedPane();
		buttonPane = new JPanel();
		okButton = new JButton();
		appProps = new JButton();
		appAssembly = new JButton();
		switchEditor = new JButton();
		widgetName = new JLabel();

		buttonBar.setRollover(true);
		jScrollPane1.setBorder(BorderFactory.createEtchedBorder());

		description.setColumns(20);
		description.setEditable(false);
		description.setFont(new Font("Arial", 0, 12)); // NOI18N
		description.setRows(5);
		description
				.setText("Select an Application Component from the toolbar.");
		description.setWrapStyleWord(true);
		description.setAutoscrolls(false);
		jScrollPane1.setViewportView(description);

		addButton.setIcon(new ImageIcon(getClass().getResource(
				"/com/beltevex/lyteRAD/ui/icons/add-item.png"))); // NOI18N
		addButton.setText("Add This Component to Application");
		addButton.setBorder(BorderFactory.createEtchedBorder());
		addButton.setContentAreaFilled(false);
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				addButtonActionPerformed(evt);
			}
		});

		compList.setBorder(BorderFactory.createEtchedBorder());

		buttonPane.setOpaque(false);

		okButton.setIcon(new ImageIcon(getClass().getResource(
				"/com/beltevex/lyteRAD/ui/icons/tick 2.png"))); // NOI18N
		okButton.setText("Save");
		okButton.setBorderPainted(false);
		okButton.setContentAreaFilled(false);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				okButtonActionPerformed(evt);
			}
		});

		appProps.setIcon(new ImageIcon(getClass().getResource(
				"/com/beltevex/lyteRAD/ui/icons/configuration.png"))); // NOI18N
		appProps.setText("App Properties");
		appProps.setBorderPainted(false);
		appProps.setContentAreaFilled(false);
		appProps.setHorizontalAlignment(SwingConstants.LEFT);
		appProps.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				appPropsActionPerformed(evt);
			}
		});

		appAssembly.setIcon(new ImageIcon(getClass().getResource(
				"/com/beltevex/lyteRAD/ui/icons/processing.png"))); // NOI18N
		appAssembly.setText("View App Assembly");
		appAssembly.setBorderPainted(false);
		appAssembly.setContentAreaFilled(false);
		appAssembly.setHorizontalAlignment(SwingConstants.LEFT);
		appAssembly.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				appAssemblyActionPerformed(evt);
			}
		});

		GroupLayout buttonPaneLayout = new GroupLayout(buttonPane);
		buttonPane.setLayout(buttonPaneLayout);
		buttonPaneLayout.setHorizontalGroup(buttonPaneLayout
				.createParallelGroup(GroupLayout.LEADING)
				.add(buttonPaneLayout
						.createSequentialGroup()
						.addContainerGap()
						.add(appProps)
						.addPreferredGap(LayoutStyle.UNRELATED)
						.add(appAssembly)
						.addPreferredGap(LayoutStyle.RELATED,
								50, Short.MAX_VALUE)
						.add(okButton).add(18, 18, 18)));
		buttonPaneLayout.setVerticalGroup(buttonPaneLayout
				.createParallelGroup(GroupLayout.LEADING)
				.add(GroupLayout.TRAILING,
						buttonPaneLayout
								.createSequentialGroup()
								.addContainerGap(12, Short.MAX_VALUE)
								.add(buttonPaneLayout
										.createParallelGroup(
												GroupLayout.BASELINE)
										.add(appProps, GroupLayout.PREFERRED_SIZE,
												25, GroupLayout.PREFERRED_SIZE)
										.add(okButton)
										.add(appAssembly, GroupLayout.PREFERRED_SIZE,
												25, GroupLayout.PREFERRED_SIZE))));

		buttonPaneLayout.linkSize(new Component[] { this.appProps,
				this.okButton }, GroupLayout.VERTICAL);

		switchEditor.setBackground(new Color(255, 255, 204));
		switchEditor.setText("Switch to basic editor");
		switchEditor.setBorder(BorderFactory.createEtchedBorder());
		switchEditor.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				switchEditorActionPerformed(evt);
			}
		});

		widgetName.setFont(new Font("Georgia", 1, 14)); // NOI18N
		widgetName.setForeground(new Color(102, 102, 102));
		widgetName.setText("Component Name");

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(
				GroupLayout.LEADING)
				.add(buttonBar, GroupLayout.DEFAULT_SIZE, 720, Short.MAX_VALUE)
				.add(layout.createSequentialGroup()
						.addContainerGap()
						.add(widgetName, GroupLayout.DEFAULT_SIZE, 700,
								Short.MAX_VALUE).addContainerGap())
				.add(GroupLayout.TRAILING,
						layout.createSequentialGroup()
								.addContainerGap()
								.add(layout.createParallelGroup(
										GroupLayout.TRAILING)
										.add(GroupLayout.LEADING, jScrollPane1,
												GroupLayout.DEFAULT_SIZE, 700,
												Short.MAX_VALUE)
										.add(layout.createSequentialGroup()
												.add(
														layout.createParallelGroup(
																GroupLayout.LEADING,
																false)
																.add(compList,
																		GroupLayout.PREFERRED_SIZE,
																		243,
																		GroupLayout.PREFERRED_SIZE)
																.add(switchEditor,
																		GroupLayout.DEFAULT_SIZE,
																		243,
																		Short.MAX_VALUE))
												.add(8, 8, 8)
												.add(layout.createParallelGroup(
														GroupLayout.TRAILING)
														.add(previewPane,
																GroupLayout.DEFAULT_SIZE,
																449,
																Short.MAX_VALUE)
														.add(buttonPane,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE))))
								.addContainerGap())
				.add(GroupLayout.TRAILING,
						layout.createSequentialGroup()
								.addContainerGap(492, Short.MAX_VALUE)
								.add(addButton, GroupLayout.PREFERRED_SIZE,
										218, GroupLayout.PREFERRED_SIZE)
								.addContainerGap()));
		layout.setVerticalGroup(layout
				.createParallelGroup(GroupLayout.LEADING)
				.add(layout.createSequentialGroup()
						.add(buttonBar, GroupLayout.PREFERRED_SIZE, 25,
								GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(widgetName)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 66,
								GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(layout
								.createParallelGroup(GroupLayout.LEADING)
								.add(GroupLayout.TRAILING,
										layout.createSequentialGroup()
												.add(compList,
														GroupLayout.DEFAULT_SIZE,
														282, Short.MAX_VALUE)
												.addPreferredGap(
														LayoutStyle.RELATED)
												.add(switchEditor,
														GroupLayout.PREFERRED_SIZE,
														30,
														GroupLayout.PREFERRED_SIZE))
								.add(layout
										.createSequentialGroup()
										.add(addButton)
										.addPreferredGap(LayoutStyle.RELATED)
										.add(previewPane,
												GroupLayout.DEFAULT_SIZE, 240,
												Short.MAX_VALUE)
										.addPreferredGap(LayoutStyle.RELATED)
										.add(buttonPane,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)))
						.addContainerGap()));
	}// </editor-fold>//GEN-END:initComponents

	/**
	 * This method is invoked when <b> Add  This Component to the Application
	 * </b> button is clicked. 1. Check that desktop and mobile components are
	 * not mixed in the current application. 2. Launch the WidgetProperties
	 * dialog to create a widget view.
	 */
	private void addButtonActionPerformed(ActionEvent evt) {
		if (currWidget == null) {
			JOptionPane.showMessageDialog(null,
					"Choose an Application Component from the toolbar.");
			return;
		}
		Logger.debug(this, "currWidget: " + currWidget.getClass());

		// Check if mobile-widget & being added to desktop app --DISALLOW
		// ALSO check if desktop-widget & being added to mobile app --DISALLOW
		String classname = currWidget.getClass().toString();
		// Class.toString() starts with "class ", so a package segment ".mobile." can only match
		// past index 1. Any match marks a mobile widget.
		if (classname.indexOf(".mobile.") > 1) {
			// Mobile and desktop components never share an application. A non-empty list keeps the
			// current kind. An empty list lets the chosen widget set the kind, so mobileApp is
			// reset either way.
			if (appComponents.size() > 0 && !mobileApp) {
				JOptionPane
						.showMessageDialog(this,
								"You cannot mix desktop and mobile components in one application.");
				return;
			}
			mobileApp = true;
		} else {
			if (appComponents.size() > 0 && mobileApp) {
				JOptionPane
						.showMessageDialog(this,
								"You cannot mix desktop and mobile components in one application.");
				return;
			}
			mobileApp = false;
		}

		// This keeps only the simple class name, as in "class a.b.Foo" becoming "Foo", which the
		// factories look up for the default parameters.
		classname = classname.substring(classname.lastIndexOf('.') + 1);
		if (!mobileApp) {
			currWidget.setWidgetParameters(WidgetFactory
					.getWidgetParams(classname));
		} else {
			currWidget.setWidgetParameters(MobileFactory
					.getWidgetParams(classname));
		}
		wProps = new WidgetProperties(currWidget.getName(),
				currWidget.getWidgetParameters(), this);
		wProps.setVisible(true);

		// The Browse All pane's excluded tables are collected by XBrowseAll, into its live list.
		if (classname.equals("XBrowseAny")) {
			XBrowseAll browseAll = new XBrowseAll(this);
			WidgetParameter param = new WidgetParameter("EXCLUSIONLIST", "Tables to be excluded", (byte) 5);
			param.setValue(browseAll.getExclusionList());
			currWidget.getWidgetParameters().add(param);
			browseAll.setVisible(true);
		}
	}

	/**
	 * This finds the first component whose class contains "LicenseWidget". On add it appends a new
	 * license component and widget at the same end of both lists. On remove it deletes the same
	 * index from both. ownerName follows: the licensee on add, empty on remove.
	 */
	private void updateLicenseWidget(boolean addLicense) {
		boolean licenseWidgetExists = false;
		int licenseAppCompPtr = -1;
		for (int i = 0; i < appComponents.size(); i++) {
			AppComponent appComp = (AppComponent) appComponents.get(i);
			if (appComp.getWidgetClass().contains("LicenseWidget")) {
				licenseWidgetExists = true;
				licenseAppCompPtr = i;
				break;
			}
		}
		if (addLicense && !licenseWidgetExists) {
			AbstractWidget widg = WidgetFactory.createWidget("LicenseWidget",
					true);
			AppComponent appComp = new AppComponent(new ArrayList(),
					"LicenseWidget");
			appComp.setWidgetClass(widg.getClass().getName());
			appComponents.add(appComp);
			widgets.add(widg);
			ownerName = Config.getLicensee();
		} else if (!addLicense && licenseWidgetExists) {
			ownerName = "";
			appComponents.remove(licenseAppCompPtr);
			widgets.remove(licenseAppCompPtr);
		}
		updateWidgetList();
	}

	/**
	 * This method is called when the <b>Save</b> button is clicked from the
	 * application designer. Saves the application and creates its launcher,
	 * mobile app and license files as configured.
	 */
	private void okButtonActionPerformed(ActionEvent evt) {
		if (appName == null || appName.isEmpty()) {
			JOptionPane.showMessageDialog(this,
					"Application name cannot be empty.");
			return;
		}
		if (!mobileApp) {
			// User check box in global settings, check if user has checked for
			// licensed application. If so, add licensewidget.
			if (appGlobals.getIsLicensed()) {
				// The license widget is brought in line with the globals before saveApp, so the
				// saved component list includes or excludes it.
				updateLicenseWidget(true);
			} else {
				updateLicenseWidget(false);
			}

			Application app = saveApp();
			if (webService) {
				Utils.copyWebSvcDefaults();
			}

			// The mobile app is built from the tables used by the saved components.
			if (appGlobals.getGenerateMobileAppAlso()) {
				makeMobileApp();
			}
			Utils.createLauncher(app.getApplicationName());
		} else {
			if (checkMobileApp()) {
				Utils.createMobileApp(appName, appComponents);
			}
		}

		/**
		 * Start generating the licensing files...
		 */
		if (appGlobals.getIsLicensed()) {
			Utils.copyFile(Config.LSHOME + File.separatorChar + "applicpub",
					Config.getApplicationPath() + File.separatorChar
							+ "applicpub");
			Utils.copyFile(Config.LSHOME + File.separatorChar + "applicpvt",
					Config.getApplicationPath() + File.separatorChar
							+ "applicpvt");

			LicenseCreator lc = new LicenseCreator(appName);
			lc.run();
			File pvtFile = new File(Config.getApplicationPath()
					+ File.separatorChar + "applicpvt");
			pvtFile.delete();
			JOptionPane.showMessageDialog(this,
					"Application license created as " + appName + ".lic");
		}

		// Switch the save button's hint highlight back to normal
		if (Config.hints) {
			okButton.setOpaque(false);
			okButton.setBackground(Theme.background);
		}
	}

	/**
	 * This method displays the <b>App Properties </b> dialog for viewing and
	 * modifying the details.
	 */
	private void appPropsActionPerformed(ActionEvent evt) {
		if (appGlobals != null) {
			appGlobals.setVisible(true);
		}
	}

	/**
	 * This method launches the basic application designer, with the saved
	 * application if it already has a name.
	 */
	private void switchEditorActionPerformed(ActionEvent evt) {
		// The basic editor becomes the default. A named application is saved and handed over; an
		// unnamed one starts the wizard empty.
		Config.setDefaultAppDesigner(XAppDesigner.BASICWIZARD);
		if (xl != null) {
			xl.clearTab();
			UiUtils.showWaitWindow();
			if (appName != null && !appName.isEmpty()) {
				xl.addTab("Application Designer", new XAppWizard(xl,
						saveApp()));
			} else {
				xl.addTab("Application Designer", new XAppWizard(xl));
			}
			UiUtils.hideWaitWindow();
		}
	}

	/**
	 * This method is invoked when the user clicks on the <b> View App Assembly
	 * </b> button. It displays the current application in an <b>Assembly View
	 * </b> where the complete layout of the app can be seen.
	 */
	private void appAssemblyActionPerformed(ActionEvent evt) {
		// This matches !isMobileEnabled(): the feature needs pro and not the personal edition.
		if (!Config.pro || (Config.pro && Config.isPersonalEdition())) {
			JOptionPane
					.showMessageDialog(
							this,
							"App Assembly is a Pro Only feature, You can buy a Pro license from www.vendor.example");
			return;
		}
		if (xl != null) {
			xl.clearTab();
			UiUtils.showWaitWindow();
			// The application is saved first, so the assembly view shows the current components.
			xl.addTab("Application Assembly", new XAppAssembly(xl, saveApp()));
			xl.enableBackButton(NotifyEvent.MENU_PACKAGER, this,
					"Application Designer");
			UiUtils.hideWaitWindow();
		}
	}

	/**
	 * This method loads the <b>Preview</b> layer in the application designer
	 * (tabbedpane on the right-center) with the application component's preview
	 * panel.
	 */
	private void previewWidget(WidgetLaunchButton button) {
		// If the factory gives no widget, the preview stays empty and the description is
		// unchanged.
		previewPane.removeAll();
		createWidgetClass(button.getWidgetClass());
		if (currWidget != null) {
			previewPane.addTab("Preview", currWidget);
			description.setText(currWidget.getDescription());
			widgetName.setText(currWidget.getName());
		}
	}

	/**
	 * This method creates an instance of the <b>Application Component</b> in
	 * order to display the mouse-over description in the section above the
	 * preview.
	 */
	private void previewWidgetDescription(WidgetLaunchButton button) {
		HashMap widgetDescriptions = new HashMap();
		Object desc = widgetDescriptions.get(button.getWidgetClass());
		AbstractWidget widg = null;
		if (desc == null) {
			widg = WidgetFactory.createWidget(button.getWidgetClass(), true);
			if (widg == null) {
				return;
			}
			desc = widg.getDescription();
			widgetDescriptions.put(button.getWidgetClass(), desc);
		}
		if (desc != null) {
			description.setText(desc.toString());
		}
		widgetName.setText(widg.getName());
	}

	/**
	 * Notify the main XLaunch instance to enable the back button for the
	 * packager.
	 */
	public void enableBackStep() {
		xl.enableBackButton(NotifyEvent.MENU_PACKAGER);
	}

	/** ********************* Compute Methods *************************** **/

	/**
	 * Save application by creating an object, setting params and then saving
	 * it.
	 */
	private Application saveApp() {

		// The application receives the live appComponents vector along with the current globals.
		Application app = new Application(appName, Table.getWorkspace());
		app.setOwner(ownerName);
		app.setSplashImage(splashImage);
		app.setComponents(appComponents);
		app.setDescription(helpText);
		app.setDashboardSnippet(dashboardSnippet);
		app.setIcon(icon);
		app.setWebService(webService);
		app.setMaximize(maximize);

		app.save();

		return app;
	}

	/**
	 * Create the current widget and its application component for the given
	 * class name.
	 */
	private void createWidgetClass(String classname) {

		// A "mobile." prefix selects MobileFactory. currAppComponent is never null after this
		// call, even when no widget was created.
		if (classname.startsWith("mobile.")) {
			currWidget = MobileFactory.createWidget(classname, true);
		} else {
			currWidget = WidgetFactory.createWidget(classname, true);
		}
		if (currWidget != null) {
			currAppComponent = new AppComponent(
					currWidget.getWidgetParameters(), classname);
		} else {
			currAppComponent = new AppComponent(new ArrayList(), classname);
		}

	}

	/**
	 * Update the widget list table to reflect what is right now in the
	 * application.
	 */
	private void updateWidgetList() {
		boolean licensed = false;
		boolean proApp = false;
		String[] row = new String[1];
		// The table is rebuilt from scratch, one row per widget, in the same order as
		// appComponents.
		model.setRowCount(0);
		for (int i = 0; i < widgets.size(); i++) {
			AbstractWidget widg = (AbstractWidget) widgets.get(i);
			AppComponent comp = (AppComponent) appComponents.get(i);

			String desc = (comp != null) ? comp.getDisplayText() : "";
			desc = desc.trim();

			row[0] = widg.getName() + " [" + desc + "]";
			model.addRow(row);
			String classname = widg.getClass().toString();
			if (classname.contains("LicenseWidget")) {
				licensed = true;
				appGlobals.setIsLicensed(true);
			}

			if (proWidgets.contains(classname)) {
				proApp = true;
			}
		}

		// This placeholder text is compared exactly in the delete and edit handlers, so the
		// strings must stay identical.
		if (widgets.size() == 0) {
			row[0] = "No Components In Application";
			model.addRow(row);
		}
		Logger.debug(this, " licensed=" + licensed + ", LRPRO=" + Config.pro
				+ ", [Pro Widgets in use]=" + proApp + ", [App owner]="
				+ ownerName + ", LROwner=" + Config.getLicensee());

		// The licensed flag in the globals always follows whether a license widget is present in
		// the list.
		if (!licensed) {
			appGlobals.setIsLicensed(false);
		}

		// licensed apps and apps with pro widgets can only be edited in the
		// pro edition
		if (proApp && !Config.pro || licensed && !Config.pro) {
			JOptionPane
					.showMessageDialog(this,
							"Applications created using lyteRAD PRO, cannot be edited in the CE edition");
			this.disableEditing();
			return;
		}

		if ((licensed) && !owner()) {
			JOptionPane
					.showMessageDialog(this,
							"This is a licensed application and you have to be the owner to edit it.");
			this.disableEditing();
		}
	}

	/**
	 * @return whether the current user may edit this application as its
	 *         owner; currently always true.
	 */
	private boolean owner() {
		boolean rightfulOwner = true;
		if (ownerName == null || ownerName.isEmpty()) {
			return rightfulOwner;
		}
		return rightfulOwner;
	}

	/**
	 * Disable button bar & save to make app read-only
	 */
	private void disableEditing() {
		buttonBar.setEnabled(false);
		okButton.setEnabled(false);
		widgets.clear();
	}

	/*
	 * Notifications from the app globals and widget properties dialogs.
	 */
	public void notify(NotifyEvent evt, HashMap args) {

		// All globals are copied back and the license widget is synced to the licensed checkbox.
		// Returning here skips the disposal below, which belongs to the widget properties dialog.
		if (evt == NotifyEvent.APPGLOBALSSET) {
			appName = appGlobals.getAppName();
			splashImage = appGlobals.getSplashImage();
			helpText = appGlobals.getHelpText();
			dashboardSnippet = appGlobals.getDashboardSnippet();
			icon = appGlobals.getIcon();
			webService = appGlobals.isWebService();
			appGlobals.setVisible(false);
			maximize = appGlobals.isMaximized();

			updateLicenseWidget(appGlobals.getIsLicensed());
			return;
		}

		// XBrowseAll's Ok: its list is already in the parameters, and the properties stay open.
		if (evt == NotifyEvent.XBROWSEALL) {
			return;
		}

		if (evt == NotifyEvent.WIDGETADDED) {

			// In add mode the component takes the widget's parameters and class name and the
			// dialog's display and dashboard settings, then goes onto the end of both lists.
			// createWidgetClass then builds a fresh currWidget and currAppComponent of the same
			// class. Without that, a second Add of this component would append the very objects
			// already stored, and editing one entry would change both.
			if (!editMode) {
				currAppComponent
						.setWidgetParameters(currWidget.getWidgetParameters());
				currAppComponent.setWidgetClass(currWidget.getClass().getName());
				currAppComponent.setDisplayType(wProps.getDisplayType());
				currAppComponent.setDisplayText(wProps.getDisplayText());
				currAppComponent.setDashboardView(wProps.getDashboardView());
				currAppComponent.setDashboardText(wProps.getDashboardText());

				appComponents.add(currAppComponent);
				widgets.add(currWidget);

				String classname = currAppComponent.getWidgetClass();
				classname = classname.substring(classname.lastIndexOf(".") + 1);// get
																				// simple
																				// name
				createWidgetClass(classname);
			} else {
				// Editing and then adding hence having to set it in the
				// appComp
				editMode = false;
				AppComponent comp = (AppComponent) appComponents
						.get(selectedRow);
				comp.setDisplayType(wProps.getDisplayType());
				comp.setDisplayText(wProps.getDisplayText());
				comp.setDashboardView(wProps.getDashboardView());
				comp.setDashboardText(wProps.getDashboardText());
			}
			if (Config.hints) {
				buttonBar.setOpaque(false);
				addButton.setOpaque(false);
				buttonBar.setBackground(Theme.layer1);
				addButton.setBackground(Theme.background);
				okButton.setOpaque(true);
				okButton.setBackground(Theme.PALEYELLOW);
			}

			updateWidgetList();
		}

		// Any event other than APPGLOBALSSET closes and disposes the properties dialog.
		wProps.setVisible(false);
		wProps.dispose();
	}

	public void actionPerformed(ActionEvent e) {
		// The Delete key arrives here through the keyboard action registered on the table. The
		// placeholder row has no component behind it, so it is never removed. A confirm result of
		// 0 is the Yes option. The same index is removed from the model, appComponents and widgets
		// so that table row i, component i and widget i stay matched.
		if (e.getActionCommand().compareTo("DELKEYPRESSED") == 0) {
			if (model.getRowCount() == 1
					&& model.getValueAt(0, 0).equals(
							"No Components In Application")) {
				return;
			}
			if (JOptionPane.showConfirmDialog(this,
					"Do you want to remove this component from your application?") != 0)
				return;
			Logger.debug(this, "TESTING DELETE");
			int row = table.getSelectedRow();
			Logger.debug(this, "Table: col to be deleted=" + row);
			if (row < 0)
				return;
			model.removeRow(row);
			appComponents.remove(row);
			widgets.remove(row);
		}
	}

	/**
	 * The rule is that SMS or HTTP sync needs a Browse widget. [Browse, SMS] passes, [SMS] fails,
	 * and [Add] passes because it has neither. The loop stops early once both kinds are seen.
	 */
	private boolean checkMobileApp() {
		boolean hasBrowse = false;
		boolean hasSMSOrHttp = false;
		boolean appOk = false;

		for (int i = 0; i < appComponents.size(); i++) {
			if (hasBrowse && hasSMSOrHttp) {
				appOk = true;
				break;
			}
			AppComponent comp = (AppComponent) appComponents.get(i);
			String mobileWidget = comp.getWidgetClass();
			if (mobileWidget.contains("Browse")) {
				hasBrowse = true;
			}
			if (mobileWidget.contains("HTTP") || mobileWidget.contains("SMS")) {
				hasSMSOrHttp = true;
			}
		}

		if (hasSMSOrHttp && hasBrowse) {
			appOk = true;
		} else if (!hasSMSOrHttp) {
			appOk = true;
		}

		if (!appOk) {
			JOptionPane
					.showMessageDialog(this,
							"SMS & HTTP Sync cannot be added without a browse widget.");
		}
		return appOk;
	}

	/**
	 * This collects the distinct values of type 1 parameters, which hold table names, in
	 * first-seen order. Two components on the same table give one entry.
	 */
	private Vector makeTableList() {
		Vector tableList = new Vector();
		for (int i = 0; i < appComponents.size(); i++) {
			AppComponent comp = (AppComponent) appComponents.get(i);
			List params = comp.getWidgetParameters();
			for (int j = 0; j < params.size(); j++) {
				WidgetParameter parm = (WidgetParameter) params.get(j);
				// type 1 parameters hold table names
				if (parm.getType() == 1) {
					if ((!tableList.contains(parm.getValue()))) {
						tableList.add(parm.getValue());
					}
				}
			}
		}

		return tableList;
	}

	/**
	 * Create a mobile app from the tables used in this application: a mobile
	 * BROWSE and ADD widget for each table (that is why we are searching for
	 * table names in the paramlist first), plus HTTP, SMS and chart widgets.
	 */
	private void makeMobileApp() {
		AppComponent newComponent;
		AbstractWidget newWidget;

		Vector tableList = makeTableList();
		Vector mobileAppComponents = new Vector();

		// Each table gets a Browse and an Add widget that share one parameter list. With 2 tables
		// the result is 2×2 + 3 = 7 components, counting the fixed HTTP, SMS and Chart widgets.
		for (int i = 0; i < tableList.size(); i++) {
			WidgetParameter parm = new WidgetParameter("TABLENAME",
					"TableName", (byte) 1);
			parm.setValue(tableList.elementAt(i));
			ArrayList parmList = new ArrayList();
			parmList.add(parm);
			newWidget = MobileFactory.createWidget("mobile.BrowseWidget", false);
			newWidget.setWidgetParameters(parmList);

			newComponent = new AppComponent(newWidget.getWidgetParameters(),
					"mobile.BrowseWidget");
			mobileAppComponents.add(newComponent);

			newWidget = MobileFactory.createWidget("mobile.AddWidget", false);
			newWidget.setWidgetParameters(parmList);

			newComponent = new AppComponent(newWidget.getWidgetParameters(),
					"mobile.AddWidget");
			mobileAppComponents.add(newComponent);
		}

		newWidget = MobileFactory.createWidget("mobile.HTTPWidget", false);
		newComponent = new AppComponent(newWidget.getWidgetParameters(),
				"mobile.HTTPWidget");
		mobileAppComponents.add(newComponent);

		newWidget = MobileFactory.createWidget("mobile.SMSWidget", false);
		newComponent = new AppComponent(newWidget.getWidgetParameters(),
				"mobile.SMSWidget");
		mobileAppComponents.add(newComponent);

		newWidget = MobileFactory.createWidget("mobile.ChartWidget", false);
		newComponent = new AppComponent(newWidget.getWidgetParameters(),
				"mobile.ChartWidget");
		mobileAppComponents.add(newComponent);

		Utils.createMobileApp(appName, mobileAppComponents);
	}

	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2) {
			// A double-click edits the row held in selectedRow. The handler does not read the
			// event, so null is passed.
			editButtonActionPerformed(null);
		}
	}

	public void mousePressed(MouseEvent e) {
		if (e.isPopupTrigger()) {
			// The popup is placed relative to this panel: compList's position plus the mouse
			// position inside compList.
			Point pt = compList.getMousePosition();
			popup.show(this, compList.getX() + pt.x, compList
					.getY()
					+ pt.y);
		}
	}

	public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger()) {
			Point pt = compList.getMousePosition();
			popup.show(this, compList.getX() + pt.x, compList
					.getY()
					+ pt.y);
		}
	}

	/**
	 * Hovering over a widget button shows its description. mouseExited restores the current
	 * widget's text, or the default prompt.
	 */
	public void mouseEntered(MouseEvent e) {
		if (e.getSource() instanceof WidgetLaunchButton) {
			previewWidgetDescription((WidgetLaunchButton) e.getSource());
		}
	}

	public void mouseExited(MouseEvent e) {
		if (e.getSource() instanceof WidgetLaunchButton) {
			if (currWidget != null) {
				String desc = currWidget.getDescription();
				description.setText(desc);
				widgetName.setText(currWidget.getName());
			} else {
				description
						.setText("Select an Application Component from the toolbar.");
				widgetName.setText("Component Name");
			}
		}
	}
	
	private void editButtonActionPerformed(java.awt.event.ActionEvent evt) {
		if (selectedRow < 0) {
			JOptionPane.showMessageDialog(this,
					"Select a widget before editing.");
			return;
		}
		if (model.getRowCount() == 1
				&& model.getValueAt(0, 0).equals(
						"No Components In Application")) {
			return;
		}

		// Edit mode is set before the dialog opens, so its WIDGETADDED notification updates the
		// row instead of adding a new one.
		editMode = true;
		AbstractWidget widg = (AbstractWidget) widgets.get(selectedRow);

		/**
		 * You have to repeat changes here for the NotifyEvent.WIDGETADDED too
		 */
		AppComponent comp = (AppComponent) appComponents.get(selectedRow);

		// skip changing if license widget.
		String classname = comp.getWidgetClass();
		// The stored widget class is the full name with its package, so the match always lies past
		// index 1.
		if (classname.indexOf("LicenseWidget") > 1) {
			JOptionPane.showMessageDialog(this,
					"The license widget has no editable parameters.");
			return;
		}

		// The widget takes the component's saved parameters, so the dialog opens on the current
		// values rather than the defaults.
		widg.setWidgetParameters(comp.getWidgetParameters());

		wProps = new WidgetProperties(widg.getName(), widg
				.getWidgetParameters(), this);
		wProps.setDisplayType(comp.getDisplayType());
		wProps.setDisplayText(comp.getDisplayText());
		wProps.setDashboardView(comp.hasDashboardView());
		wProps.setDashboardText(comp.getDashboardText());
		wProps.setVisible(true);
	}

}
