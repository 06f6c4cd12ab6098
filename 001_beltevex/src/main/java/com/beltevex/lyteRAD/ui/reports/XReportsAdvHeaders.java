/*
 * Edits a ReportHeader, a ReportFooter and a background image name in a modeless dialog and
 * reports the outcome through the ComponentNotifier. The constructor stores the three values and
 * builds two identical text, font and color panels with createPanel. It then fills the background
 * list from the images folder and copies the stored values into the inputs with showValues. Ok
 * writes every input back into the very header and footer objects the caller passed in, hides the
 * dialog and sends HEADER. Cancel restores the inputs from those objects, hides the dialog and
 * sends HEADERCANCELLED, and the listener reads results through the getters.
 */
package com.beltevex.lyteRAD.ui.reports;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.ui.ComponentNotifier;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.UiUtils;
import com.beltevex.lyteRAD.utils.Utils;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

/**
 * Dialog that edits the report header and footer (text, font, color) and the background image.
 * The text may hold HTML and the $DATE and $PAGENO variables. Ok sends HEADER and Cancel sends
 * HEADERCANCELLED to the notifier.
 */
public class XReportsAdvHeaders extends javax.swing.JDialog {

	/**
	 * Suggestions only: both font boxes are editable, so any typed font name is accepted and
	 * stored as text.
	 */
	private static final String[] FONTS = { "Arial", "Verdana", "Georgia", "Times New Roman", "Courier New", "Tahoma" };
	/**
	 * Color names are kept as plain text and passed on as typed; the color boxes are editable too.
	 */
	private static final String[] COLORS = { "black", "gray", "blue", "navy", "red", "maroon", "green", "white" };

	private ComponentNotifier notifier;
	/**
	 * Kept by reference and changed in place by Ok, so the object handed to the constructor itself
	 * receives the new text, font and color.
	 */
	private ReportHeader header;
	private ReportFooter footer;
	/**
	 * Never null: the constructor maps a null argument to the empty string, and Ok maps a null
	 * selection to it as well.
	 */
	private String backgroundImage;

	public XReportsAdvHeaders(Frame parent, ComponentNotifier notifier) {
		// Starts from fresh header and footer objects and no background image.
		this(parent, notifier, new ReportHeader(), new ReportFooter(), "");
	}

	public XReportsAdvHeaders(Frame parent, ComponentNotifier notifier, ReportHeader header,
			ReportFooter footer, String backgroundImage) {
		// false makes the dialog modeless, so setVisible(true) returns at once and the result
		// arrives only through the notifier.
		super(parent, false);
		this.notifier = notifier;
		this.header = header;
		this.footer = footer;
		this.backgroundImage = backgroundImage == null ? "" : backgroundImage;
		// initComponents must run first, because it creates the combo boxes that the image listing
		// and showValues fill.
		initComponents();
		// background images are picked from the workspace's resources/images folder
		String[] images = Utils.getDirListing(Config.getResourcesPath() + "images" + File.separatorChar);
		// The empty first entry stands for no background image and matches the default given by
		// the two-argument constructor.
		background.addItem("");
		// A null listing leaves only the empty entry in the list.
		for (int i = 0; images != null && i < images.length; i++) {
			background.addItem(images[i]);
		}
		// Runs after the list is filled so a stored image name can match an entry. Because the box
		// is editable, a name that is not in the list is still shown.
		showValues();
		UiUtils.centerWindow(this);
	}

	/** Fills the inputs from the header, footer and background last accepted. */
	private void showValues() {
		// The font and color boxes are editable, so setSelectedItem shows the stored value even
		// when it is not one of the preset names.
		headerText.setText(header.getHeaderText());
		headerFont.setSelectedItem(header.getHeaderFont());
		headerColor.setSelectedItem(header.getHeaderColor());
		footerText.setText(footer.getFooterText());
		footerFont.setSelectedItem(footer.getFooterFont());
		footerColor.setSelectedItem(footer.getFooterColor());
		background.setSelectedItem(backgroundImage);
	}

	/**
	 * Shared builder for the header and footer panels, so both look and behave alike. Each call
	 * gives the two boxes new models, since a shared DefaultComboBoxModel would also share the
	 * selected item between panels.
	 */
	private JPanel createPanel(String title, JTextArea text, JComboBox font, JComboBox color) {
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder(title));
		// The text area sits in a scroll pane, so its 4 rows by 40 columns set the preferred view
		// size and longer text scrolls.
		JScrollPane scroll = new JScrollPane(text);
		text.setRows(4);
		text.setColumns(40);
		font.setModel(new DefaultComboBoxModel(FONTS));
		font.setEditable(true);
		color.setModel(new DefaultComboBoxModel(COLORS));
		color.setEditable(true);
		JLabel fontLabel = new JLabel("Font");
		JLabel colorLabel = new JLabel("Color");

		GroupLayout layout = new GroupLayout(panel);
		panel.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(scroll, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
					.addGroup(layout.createSequentialGroup()
						.addComponent(fontLabel)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(font, 0, 150, Short.MAX_VALUE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(colorLabel)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(color, 0, 120, Short.MAX_VALUE)))
				.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addComponent(scroll, GroupLayout.DEFAULT_SIZE, 80, Short.MAX_VALUE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(fontLabel)
					.addComponent(font, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(colorLabel)
					.addComponent(color, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addContainerGap())
		);
		return panel;
	}

	private void initComponents() {
		headerText = new JTextArea();
		headerFont = new JComboBox();
		headerColor = new JComboBox();
		footerText = new JTextArea();
		footerFont = new JComboBox();
		footerColor = new JComboBox();
		background = new JComboBox();
		JLabel bgLabel = new JLabel("Background image");
		JLabel hint = new JLabel("$DATE and $PAGENO are replaced by the date and page number");
		okButton = new JButton();
		cancelButton = new JButton();

		// The close box does nothing here, so the dialog is left only through Ok or Cancel, and
		// each of those sends an event.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setTitle("Report Header & Footer");
		JPanel headerPanel = createPanel("Header", headerText, headerFont, headerColor);
		JPanel footerPanel = createPanel("Footer", footerText, footerFont, footerColor);
		background.setEditable(true);
		hint.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 10));

		okButton.setIcon(new ImageIcon(getClass().getResource(
				"/com/beltevex/lyteRAD/ui/icons/accept.png")));
		okButton.setText("Ok");
		okButton.setContentAreaFilled(false);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				okButtonActionPerformed(evt);
			}
		});

		cancelButton.setIcon(new ImageIcon(getClass().getResource(
				"/com/beltevex/lyteRAD/ui/icons/cross.png")));
		cancelButton.setText("Cancel");
		cancelButton.setContentAreaFilled(false);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cancelButtonActionPerformed(evt);
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(headerPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(footerPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(hint)
					.addGroup(layout.createSequentialGroup()
						.addComponent(bgLabel)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(background, 0, 200, Short.MAX_VALUE))
					.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
						.addComponent(cancelButton)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(okButton)))
				.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(headerPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(footerPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(hint)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(bgLabel)
					.addComponent(background, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(okButton)
					.addComponent(cancelButton))
				.addContainerGap())
		);
		pack();
	}

	private void okButtonActionPerformed(ActionEvent evt) {
		// Writes each input into the header and footer objects in place. toString turns the
		// selected item, a preset or a typed name, into the stored text.
		header.setHeaderText(headerText.getText());
		header.setHeaderFont(headerFont.getSelectedItem().toString());
		header.setHeaderColor(headerColor.getSelectedItem().toString());
		footer.setFooterText(footerText.getText());
		footer.setFooterFont(footerFont.getSelectedItem().toString());
		footer.setFooterColor(footerColor.getSelectedItem().toString());
		Object bg = background.getSelectedItem();
		// A null selection becomes the empty string and a typed name loses surrounding blanks, so
		// " logo.png " is stored as "logo.png".
		backgroundImage = bg == null ? "" : bg.toString().trim();
		// The values are stored before the dialog hides and the notification goes out, so a
		// listener calling the getters sees the new values.
		setVisible(false);
		notifier.notify(NotifyEvent.HEADER, null);
	}

	private void cancelButtonActionPerformed(ActionEvent evt) {
		// Resetting the inputs from the stored objects drops any edits that were not accepted, so
		// the next showing starts from the last accepted values.
		showValues();
		setVisible(false);
		notifier.notify(NotifyEvent.HEADERCANCELLED, null);
	}

	/**
	 * Returns the same object that was given to the constructor, as changed by the last Ok.
	 */
	public ReportHeader getHeader() {
		return header;
	}

	public ReportFooter getFooter() {
		return footer;
	}

	public String getBackgroundImage() {
		return backgroundImage;
	}

	private JComboBox background;
	private JButton cancelButton;
	private JComboBox footerColor;
	private JComboBox footerFont;
	private JTextArea footerText;
	private JComboBox headerColor;
	private JComboBox headerFont;
	private JTextArea headerText;
	private JButton okButton;
}
