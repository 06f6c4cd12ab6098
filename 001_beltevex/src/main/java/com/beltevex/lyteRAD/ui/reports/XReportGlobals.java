/*
 * Holds the report-wide page settings in four Swing inputs and hands them back by notification
 * rather than by return value. The owner fills the inputs through the setters, then shows the
 * frame. Ok hides the frame and notifies the ComponentNotifier with REPORTGLOBALS and a null
 * payload, so the listener has to call the getters to read the choices. Cancel and the close box
 * only hide the frame and send no event. Any edits made before cancelling stay in the inputs until
 * the setters are called again.
 */
package com.beltevex.lyteRAD.ui.reports;

import com.beltevex.lyteRAD.ui.ComponentNotifier;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.UiUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;

/**
 * Window for the settings that apply to a whole report: lines per page, grid lines, record layout
 * and a page break on each new group. Ok sends REPORTGLOBALS; the notifier then reads the values
 * back through the getters.
 */
public class XReportGlobals extends javax.swing.JFrame {

	/**
	 * Set once by the constructor and used only when Ok is pressed.
	 */
	private ComponentNotifier notifier;

	/**
	 * initComponents ends with pack(), so the frame already has its preferred size when
	 * UiUtils.centerWindow is called.
	 */
	public XReportGlobals(ComponentNotifier notifier) {
		this.notifier = notifier;
		initComponents();
		UiUtils.centerWindow(this);
	}

	private void initComponents() {
		jLabel1 = new JLabel();
		lines = new JSpinner();
		gridLines = new JCheckBox();
		jLabel2 = new JLabel();
		style = new JComboBox();
		pageBreak = new JCheckBox();
		okButton = new JButton();
		cancelButton = new JButton();

		// Hiding instead of disposing keeps the components and their values, so the same frame can
		// be shown again with the last choices.
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		setTitle("Report Globals");

		jLabel1.setText("Lines per page");
		// Starts at 80 lines, and the spin arrows stop at 1 and 100000 in steps of 1.
		lines.setModel(new SpinnerNumberModel(80, 1, 100000, 1));

		gridLines.setText("Show grid lines");
		gridLines.setOpaque(false);

		jLabel2.setText("Layout");
		// the item index is the Report layout: SPREADSHEET, ROLODEX, DASHBOARD
		style.setModel(new DefaultComboBoxModel(new String[] { "Spreadsheet", "Rolodex", "Dashboard" }));

		pageBreak.setText("New page for each group");
		pageBreak.setOpaque(false);

		// The icon is read from the classpath while the frame is built, so accept.png must be
		// packaged under this path.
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
				setVisible(false);
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(jLabel1)
							.addComponent(jLabel2))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(lines, GroupLayout.DEFAULT_SIZE, 140, Short.MAX_VALUE)
							.addComponent(style, 0, 140, Short.MAX_VALUE)))
					.addComponent(gridLines)
					.addComponent(pageBreak)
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
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel1)
					.addComponent(lines, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel2)
					.addComponent(style, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(gridLines)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(pageBreak)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(okButton)
					.addComponent(cancelButton))
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		pack();
	}

	/**
	 * The frame is hidden first and the listener told second. The null argument means the values
	 * travel only through the getters below.
	 */
	private void okButtonActionPerformed(ActionEvent evt) {
		setVisible(false);
		notifier.notify(NotifyEvent.REPORTGLOBALS, null);
	}

	/**
	 * SpinnerNumberModel.setValue does not apply the 1..100000 bounds, so callers are expected to
	 * pass an in-range count.
	 */
	public void setLines(int num) {
		lines.setValue(new Integer(num));
	}

	/**
	 * The model starts with an int and setLines stores an Integer, so the value read back is an
	 * Integer and the cast holds.
	 */
	public int getLinesPerPage() {
		return ((Integer) lines.getValue()).intValue();
	}

	public void setGridLines(boolean show) {
		gridLines.setSelected(show);
	}

	public boolean getGridLines() {
		return gridLines.isSelected();
	}

	/**
	 * Takes the layout as an item index: 0 is Spreadsheet, 1 is Rolodex and 2 is Dashboard. -1
	 * clears the selection, and any other index makes JComboBox throw IllegalArgumentException.
	 */
	public void setStyle(int layout) {
		style.setSelectedIndex(layout);
	}

	/**
	 * Returns -1 when nothing is selected, otherwise 0 to 2 in the order the items were added.
	 */
	public int getStyle() {
		return style.getSelectedIndex();
	}

	public void setPageBreak(boolean aBreak) {
		pageBreak.setSelected(aBreak);
	}

	/**
	 * The counterpart of setPageBreak despite its shorter name; it reports the "New page for each
	 * group" box.
	 */
	public boolean getBreak() {
		return pageBreak.isSelected();
	}

	private JButton cancelButton;
	private JCheckBox gridLines;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JSpinner lines;
	private JButton okButton;
	private JCheckBox pageBreak;
	private JComboBox style;
}
