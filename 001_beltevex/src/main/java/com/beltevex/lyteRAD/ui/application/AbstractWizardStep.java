/*
 * Provides a Swing panel base for one step of an application-building wizard. The layout has a
 * help text area at the top, a list of table names on the left, "New" and "Choose" buttons on the
 * right, and "Next" and "Switch to Advanced Editor" buttons at the bottom. The constructor builds
 * the widgets through initComponents and then gives the list its own model, which addToList fills.
 * Button presses and list double-clicks pass through private handlers to the abstract hooks that
 * subclasses supply. The advanced button instead records a designer setting in Config and calls
 * back into the owning XAppWizard.
 */
package com.beltevex.lyteRAD.ui.application;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.ui.Theme;
import com.beltevex.lyteRAD.ui.ZebraJList;
import com.beltevex.lyteRAD.ui.widgets.WidgetParameter;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public abstract class AbstractWizardStep extends JPanel {
	/**
	 * Owning wizard, called back by switchEditor when the user asks for the advanced editor.
	 */
	XAppWizard notifier;
	/**
	 * Backing model of selectedList, holding the names added by addToList. It is created only
	 * after initComponents, so addToList cannot be used before the constructor finishes.
	 */
	DefaultListModel listModel;
	protected Application app;
	protected JButton advanced;
	protected JTextPane helpPane;
	protected JPanel jPanel1;
	protected JPanel jPanel2;
	private JScrollPane jScrollPane1;
	private JScrollPane jScrollPane2;
	protected JButton newButton;
	protected JButton nextButton;
	protected JButton selectButton;
	protected JList selectedList;

	protected JLabel tableHeader;

	/**
	 * initComponents must run first because the following lines style helpPane and selectedList,
	 * which it creates.
	 */
	public AbstractWizardStep(XAppWizard notifier, Application app) {
		this.app = app;
		this.notifier = notifier;
		initComponents();
		setBackground(Theme.background);

		setBackground(Color.decode("#e8e8e8"));

		helpPane.setBackground(Theme.background);

		// A fresh model replaces the JList's default one, so the list starts empty and addToList
		// can test and add names directly.
		listModel = new DefaultListModel();
		setBackground(Theme.background);
		selectedList.setModel(listModel);
		selectedList.setFont(ZebraJList.regularFont);
		selectedList.setCellRenderer(new ZebraJList());
	}

	/**
	 * Creates every widget before configuring any, since the GroupLayout code below refers to all
	 * of them. Each listener only forwards to a private handler further down.
	 */
	private void initComponents() {
		jScrollPane1 = new JScrollPane();
		helpPane = new JTextPane();
		jPanel1 = new JPanel();
		newButton = new JButton();
		selectButton = new JButton();
		jPanel2 = new JPanel();
		tableHeader = new JLabel();
		jScrollPane2 = new JScrollPane();
		selectedList = new JList();
		advanced = new JButton();
		nextButton = new JButton();

		setOpaque(false);
		jScrollPane1.setBorder(null);
		jScrollPane1.setOpaque(false);
		jScrollPane1.setViewportView(helpPane);

		jPanel1.setOpaque(false);
		newButton.setFont(new Font("Georgia", 1, 14));
		newButton.setForeground(new Color(102, 102, 102));
		// Icons are loaded from the classpath, and getResource returns null for a missing file, so
		// the four icon files must exist there for construction to succeed.
		newButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/magic_wand.png")));
		newButton.setText("New");
		// With no border and no painted content area, the button stays transparent until the hover
		// handlers make it opaque to show a highlight.
		newButton.setBorderPainted(false);
		newButton.setContentAreaFilled(false);
		newButton.setHorizontalAlignment(SwingConstants.LEFT);
		newButton.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent evt) {
				newButtonMouseEntered(evt);
			}

			public void mouseExited(MouseEvent evt) {
				newButtonMouseExited(evt);
			}
		});
		newButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				newButtonActionPerformed(evt);
			}
		});

		selectButton.setFont(new Font("Georgia", 1, 14));
		selectButton.setForeground(new Color(102, 102, 102));
		selectButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/view_text.png")));
		selectButton.setText("Choose");
		selectButton.setBorderPainted(false);
		selectButton.setContentAreaFilled(false);
		selectButton.setHorizontalAlignment(SwingConstants.LEFT);
		selectButton.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent evt) {
				selectButtonMouseEntered(evt);
			}

			public void mouseExited(MouseEvent evt) {
				selectButtonMouseExited(evt);
			}
		});
		selectButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				selectButtonActionPerformed(evt);
			}
		});

		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		// Both buttons share one column that starts at 262 pixels wide and may stretch without
		// limit, with container gaps on each side.
		jPanel1Layout
				.setHorizontalGroup(jPanel1Layout
						.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
								jPanel1Layout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												jPanel1Layout
														.createParallelGroup(
																GroupLayout.Alignment.LEADING)
														.addComponent(selectButton,
																GroupLayout.Alignment.TRAILING,
																GroupLayout.DEFAULT_SIZE, 262,
																Short.MAX_VALUE)
														.addComponent(newButton,
																GroupLayout.Alignment.TRAILING,
																GroupLayout.DEFAULT_SIZE,
																262, Short.MAX_VALUE))
										.addContainerGap()));
		// Vertically, New is 58 pixels high, followed by an 18 pixel gap, then Choose at 59 pixels
		// high, then a bottom gap that grows from 30.
		jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				jPanel1Layout
						.createSequentialGroup()
						.addContainerGap()
						.addComponent(newButton, GroupLayout.PREFERRED_SIZE, 58,
								GroupLayout.PREFERRED_SIZE)
						.addGap(18, 18, 18)
						.addComponent(selectButton, GroupLayout.PREFERRED_SIZE,
								59, GroupLayout.PREFERRED_SIZE)
						.addContainerGap(30, Short.MAX_VALUE)));
		jPanel2.setOpaque(false);
		// This background shows only because setOpaque(true) is called below, since a JLabel does
		// not paint its background otherwise.
		tableHeader.setBackground(new Color(102, 102, 102));
		tableHeader.setFont(new Font("Verdana", 1, 12));
		tableHeader.setForeground(new Color(255, 255, 255));
		tableHeader.setText("Tables used by this Application");
		tableHeader.setOpaque(true);

		jScrollPane2.setBorder(BorderFactory.createEtchedBorder());
		jScrollPane2.setOpaque(false);
		// Clicks are passed to selectedListMouseClicked, which acts only on double-clicks.
		selectedList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				selectedListMouseClicked(evt);
			}
		});

		jScrollPane2.setViewportView(selectedList);

		GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
		jPanel2.setLayout(jPanel2Layout);
		// The header and the scrolled list are right-aligned in one column at least 245 pixels
		// wide, with a container gap on the right.
		jPanel2Layout.setHorizontalGroup(jPanel2Layout
				.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
						GroupLayout.Alignment.TRAILING,
						jPanel2Layout
								.createSequentialGroup()
								.addGroup(
										jPanel2Layout
												.createParallelGroup(
														GroupLayout.Alignment.TRAILING)
												.addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE,
														245, Short.MAX_VALUE)
												.addComponent(tableHeader, GroupLayout.DEFAULT_SIZE,
														245, Short.MAX_VALUE)).addContainerGap()));
		// The header is fixed at 27 pixels high, and the list sits directly beneath it at its
		// preferred height.
		jPanel2Layout
				.setVerticalGroup(jPanel2Layout.createParallelGroup(
						GroupLayout.Alignment.LEADING)
						.addGroup(
								jPanel2Layout
										.createSequentialGroup()
										.addComponent(tableHeader, GroupLayout.PREFERRED_SIZE, 27,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		advanced.setFont(new Font("Georgia", 1, 14));
		advanced.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/refresh.png")));
		advanced.setText("Switch to Advanced Editor");
		advanced.setBorderPainted(false);
		advanced.setContentAreaFilled(false);
		advanced.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent evt) {
				advancedMouseEntered(evt);
			}

			public void mouseExited(MouseEvent evt) {
				advancedMouseExited(evt);
			}
		});
		advanced.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				advancedActionPerformed(evt);
			}
		});

		nextButton.setFont(new Font("Georgia", 1, 14));
		nextButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/go-next.png")));
		nextButton.setText("Next");
		nextButton.setBorderPainted(false);
		nextButton.setContentAreaFilled(false);
		nextButton.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent evt) {
				nextButtonMouseEntered(evt);
			}

			public void mouseExited(MouseEvent evt) {
				nextButtonMouseExited(evt);
			}
		});
		nextButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				nextButtonActionPerformed(evt);
			}
		});

		// Horizontally, the help pane spans the full width with a 10 pixel right gap. Below it,
		// the left column holds jPanel2 over the advanced button, and the right column holds
		// jPanel1 over the Next button.
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(
								layout.createParallelGroup(
										GroupLayout.Alignment.LEADING)
										.addGroup(
												GroupLayout.Alignment.TRAILING,
												layout.createSequentialGroup()
														.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE,
																543, Short.MAX_VALUE)
														.addGap(10, 10, 10))
										.addGroup(
												GroupLayout.Alignment.TRAILING,
												layout.createSequentialGroup()
														.addGroup(
																layout.createParallelGroup(
																		GroupLayout.Alignment.LEADING)
																		.addComponent(jPanel2, GroupLayout.DEFAULT_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				Short.MAX_VALUE)
																		.addComponent(advanced))
														.addPreferredGap(
																LayoutStyle.ComponentPlacement.RELATED)
														.addGroup(
																layout.createParallelGroup(
																		GroupLayout.Alignment.TRAILING)
																		.addComponent(jPanel1, GroupLayout.PREFERRED_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.PREFERRED_SIZE)
																		.addComponent(nextButton))
														.addContainerGap()))));
		// Vertically, the help pane is fixed at 96 pixels. The two panels then sit side by side in
		// a non-resizable group, so their unbounded maximums make the shorter one match the
		// taller. A gap of at least 44 pixels follows, then Next and advanced aligned on their
		// text baselines.
		layout.setVerticalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup()
						.addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 96,
								GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(
								layout.createParallelGroup(
										GroupLayout.Alignment.LEADING, false)
										.addComponent(jPanel1, GroupLayout.DEFAULT_SIZE,
												GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.addComponent(jPanel2, GroupLayout.DEFAULT_SIZE,
												GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 44, Short.MAX_VALUE)
						.addGroup(
								layout.createParallelGroup(
										GroupLayout.Alignment.BASELINE)
										.addComponent(nextButton)
										.addComponent(advanced)).addContainerGap()));
	}

	// ///////////////////////////////////////////////////////////////////////////////////////
	// EVENT HANDLER METHODS
	// ///////////////////////////////////////////////////////////////////////////////////////
	private void newButtonActionPerformed(ActionEvent evt) {
		newButtonAction();
	}

	private void selectButtonActionPerformed(ActionEvent evt) {
		selectButtonAction();
	}

	private void nextButtonActionPerformed(ActionEvent evt) {
		nextButtonAction();

	}

	/**
	 * The highlight appears only on enabled buttons. The exit handler clears it unconditionally,
	 * so a button disabled while hovered still loses the highlight.
	 */
	private void newButtonMouseEntered(MouseEvent evt) {
		if (newButton.isEnabled()) {
			newButton.setBackground(Theme.PALEYELLOW);
			newButton.setOpaque(true);
		}
	}

	/**
	 * Making the button non-opaque first stops the background from painting at all. Resetting the
	 * colour keeps the next hover from starting with a stale value.
	 */
	private void newButtonMouseExited(MouseEvent evt) {
		newButton.setOpaque(false);
		newButton.setBackground(Theme.background);
	}

	private void selectButtonMouseEntered(MouseEvent evt) {

		if (selectButton.isEnabled()) {
			selectButton.setBackground(Theme.PALEYELLOW);
			selectButton.setOpaque(true);
		}
	}

	private void selectButtonMouseExited(MouseEvent evt) {
		selectButton.setOpaque(false);
		selectButton.setBackground(Theme.background);
	}

	private void nextButtonMouseEntered(MouseEvent evt) {
		if (nextButton.isEnabled()) {
			nextButton.setBackground(Theme.PALEYELLOW);
			nextButton.setOpaque(true);
		}
	}

	private void nextButtonMouseExited(MouseEvent evt) {
		nextButton.setOpaque(false);
		nextButton.setBackground(Theme.background);
	}

	private void advancedMouseEntered(MouseEvent evt) {
		if (advanced.isEnabled()) {
			advanced.setBackground(Theme.PALEYELLOW);
			advanced.setOpaque(true);
		}
	}

	private void advancedMouseExited(MouseEvent evt) {

		advanced.setOpaque(false);
		advanced.setBackground(Theme.background);
	}

	private void advancedActionPerformed(ActionEvent evt) {
		switchEditor();
	}

	private void selectedListMouseClicked(MouseEvent evt) {

		// Only a double-click reaches processListClicked. A single click is left to JList's own
		// selection handling.
		if (evt.getClickCount() == 2) {
			processListClicked();
		}

	}

	/**
	 * Subclass hooks, invoked on the Swing event thread when the matching button is pressed.
	 */
	abstract protected void newButtonAction();

	abstract protected void selectButtonAction();

	abstract protected void nextButtonAction();

	// switches to the advanced editor
	protected void switchEditor() {
		// The setting is stored before the wizard is notified, so it is already in Config when the
		// wizard switches editors.
		Config.setDefaultAppDesigner(1);
		notifier.switchEditor();
	}

	/**
	 * Called on a double-click in selectedList, usually with an item selected by the first click.
	 */
	abstract protected void processListClicked();

	/**
	 * Does nothing here, and subclasses may override it.
	 */
	protected void refresh() {

	}

	/**
	 * Appends name only if no equal string is already in the model, returning whether it was
	 * added. For example, adding "orders" twice returns true and then false, leaving one entry.
	 */
	protected boolean addToList(String name, boolean create) {
		if (listModel.contains(name)) {

			return false;
		} else {
			listModel.addElement(name);
			return true;
		}
	}

	/**
	 * Walks the component's widget parameter list in order and returns the value of the first
	 * entry whose name equals paramName, cast to String. It returns null when nothing matches. The
	 * list must be non-null, and a non-String value makes the cast throw. This reads the widget
	 * parameter list, not the map behind AppComponent.getParam.
	 */
	protected String getParam(AppComponent appComp, String paramName) {
		String value = null;
		Iterator itr = appComp.getWidgetParameters().iterator();
		while (itr.hasNext()) {
			WidgetParameter param = (WidgetParameter) itr.next();
			if (param.getName().equals(paramName))
				return (String) param.getValue();
		}
		return value;

	}
}
