/*
 * Edits a saved report inside a Swing panel and shows a live HTML preview of its first page, with
 * the header and footer previewed separately. A Report is loaded once. Its header, footer, fields,
 * derived fields, math triggers, background and query are then held in fields of the panel.
 * Buttons open side dialogs for columns, header and footer, filters and page globals. Each dialog
 * reports back through notify(), which copies its result into the fields or the Report and then
 * regenerates the preview. Done writes the held parts back onto the Report, saves it, and tells
 * the notifier or the launcher to move on.
 */
package com.beltevex.abiki;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.DatabaseException;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.query.Query;
import com.beltevex.lyteRAD.trigger.MathTrigger;
import com.beltevex.lyteRAD.ui.ComponentNotifier;
import com.beltevex.lyteRAD.ui.Logo;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.Theme;
import com.beltevex.lyteRAD.ui.UiUtils;
import com.beltevex.lyteRAD.ui.XQueryWizard;
import com.beltevex.lyteRAD.ui.Xlaunch;
import com.beltevex.lyteRAD.ui.hints.XHints;
import com.beltevex.lyteRAD.ui.reports.DerivedField;
import com.beltevex.lyteRAD.ui.reports.HtmlRenderer;
import com.beltevex.lyteRAD.ui.reports.InvalidReportException;
import com.beltevex.lyteRAD.ui.reports.Report;
import com.beltevex.lyteRAD.ui.reports.ReportExpression;
import com.beltevex.lyteRAD.ui.reports.ReportField;
import com.beltevex.lyteRAD.ui.reports.ReportFooter;
import com.beltevex.lyteRAD.ui.reports.ReportHeader;
import com.beltevex.lyteRAD.ui.reports.XColumnEditor;
import com.beltevex.lyteRAD.ui.reports.XReportCalculations;
import com.beltevex.lyteRAD.ui.reports.XReportGlobals;
import com.beltevex.lyteRAD.ui.reports.XReportsAdvHeaders;
import com.beltevex.lyteRAD.ui.reports.XpressionBuilder;

import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Both constructors run initComponents before loadReport, because loadReport configures panes that
 * initComponents creates.
 */
public class ReportEditor extends javax.swing.JPanel implements ComponentNotifier {

	/**
	 * The real header and footer live here, not on the Report. loadReport swaps blank ones into
	 * the Report, and Done puts these back before saving.
	 */
	private ReportHeader header;
	private ReportFooter footer;
	private String tablename;
	private String filename;
	/**
	 * This array is handed to the column editor and written back to the report by Done.
	 */
	private ReportField[] reportfields;
	/**
	 * The column editor is created lazily on the first Columns click and reused, except that
	 * DERIVEDFIELDSADDED replaces it.
	 */
	private XColumnEditor xcol;
	/**
	 * One header/footer dialog is shared by both the Header and the Footer buttons, and it is
	 * created on the first click of either.
	 */
	private XReportsAdvHeaders advHeader;
	private XpressionBuilder xprBuilder;
	private ReportExpression reportExpression;
	private Report report;
	private XQueryWizard qWizard;
	/**
	 * Starts empty and is set from the report. preview only pushes it to the report when it is
	 * non-empty.
	 */
	private String backgroundImage = "";
	private XReportCalculations mathCalculator;
	/**
	 * This is a raw Vector whose elements createDerivedFields casts to MathTrigger, so it must
	 * hold only MathTrigger instances.
	 */
	private Vector mathTriggers;
	private DerivedField[] derivedFields;
	/**
	 * The globals dialog is created on the first Globals click and reused afterwards.
	 */
	private XReportGlobals reportGlobals = null;
	/**
	 * Set only by backStepOnSave(). Done reads it together with xl to decide whether to send
	 * BACKSTEP.
	 */
	private boolean backStepOnSave = false;
	private Xlaunch xl = null;
	private ComponentNotifier notifier;
	public static final int BASICWIZARD = 0;
	public static final int REPORTSDESIGNER = 1;
	/**
	 * True only for the file-name constructor. Done then sends GOTOHOMEPAGE and returns, skipping
	 * the hint reset, the back-step and REPORT_OPEN.
	 */
	private boolean abiki = false;
////////////////////////////////////////////////////////////////////////////////

	public ReportEditor(ComponentNotifier notifier, String fileName) {
		// The notifier is stored first because Done uses it to send GOTOHOMEPAGE even if loading
		// fails below.
		this.notifier = notifier;
		abiki = true;
		filename = fileName;
		initComponents();

		Report rep = new Report();
		try {
			// If the file is not a valid report, an error is logged, a dialog is shown and the
			// constructor returns. report, qWizard and the header and footer then stay null, so
			// the panel shows only its empty layout.
			rep.load(fileName);
		} catch (InvalidReportException ire){
			Logger.error(this,"Invalid tablename used in report",ire);
			JOptionPane.showMessageDialog(this, fileName +" is not a valid report.");
			return;
		}
		// The title label is set here so it names the edited file instead of the default "Table
		// Wizard".
		tablename=rep.getTablename();
		tableText.setText("Editing Report "+fileName);

		loadReport(rep);
	}

	/**
	 * xl is only used by Done, to send BACKSTEP when backStepOnSave() was called.
	 */
	public void setParent(Xlaunch xl) {
		this.xl = xl;
	}

	public void setNotifier(ComponentNotifier notifier) {
		this.notifier = notifier;
	}

////////////////////////////////////////////////////////////////////////////////

	public ReportEditor(Xlaunch xl, Report rep) {
		// Takes an already built Report. abiki stays false and notifier stays null until
		// setNotifier is called, so Done follows the hints, back-step and REPORT_OPEN path.
		this.xl = xl;
		initComponents();
		loadReport(rep);
	}
	
	/**
	 * Copies the report's parts into fields, prepares the read-only HTML panes and the query
	 * wizard, then renders the first preview. The panes must exist already, so initComponents has
	 * to run first.
	 */
	private void loadReport(Report rep) {
		filename = rep.getFilename();
		tablename = rep.getTablename();

		showHints();
		headerPane.setEditable(false);
		headerPane.setContentType("text/html");
		header = rep.getHeader();

		footerPane.setEditable(false);
		footerPane.setContentType("text/html");
		footer = rep.getFooter();

		// While editing, the Report holds blank header and footer objects. The real ones are shown
		// by previewHeaders and restored onto the report only by Done.
		rep.setHeader(new ReportHeader());
		rep.setFooter(new ReportFooter());

		reportfields = rep.getReportFields();
		derivedFields = rep.getDerivedFields();
		mathTriggers = rep.getMathTriggers();
		// report must be set before the query wizard is built below, because report.query is read
		// and filled in next.
		report = rep;

		backgroundImage = rep.getBackground();

		reportPane.setEditable(false);
		reportPane.setContentType("text/html");

		// The wizard is created eagerly for the table and kept always on top; the Filters button
		// only shows it.
		qWizard = new XQueryWizard(tablename, this);
		qWizard.setAlwaysOnTop(true);

		// A report without a query gets a new Query on its table, so the wizard always has a query
		// to edit.
		if (report.query == null) {
			report.query = new Query(tablename);
		}
		qWizard.setQ(report.query);

		preview();
	}

	public void backStepOnSave() {
		backStepOnSave = true;
	}

	/**
	 * The hint text is pushed only when Config.tips is on.
	 */
	private void showHints() {
		if (Config.tips) {
			XHints.getInstance().updateText("Designing Reports", "* To include/exclude columns click on \"Columns\" button\n" +
					"* Each column can have its own attributes like width or color\n" +
					"* To selectively include records click on \"Filters\"");
		}
	}

	/**
	 * Rebuilds the preview from the current state. A report is created from the held parts if none
	 * exists; then derived fields, any expression and a non-empty background are pushed in before
	 * generating. Any exception is printed and leaves the previous preview text in place.
	 */
	private void preview() {
		try {
			if (report == null) {
				report = new Report(tablename, filename, reportfields, derivedFields);
				// Math triggers are only attached to a newly built report; an existing report
				// keeps the ones it already has.
				if (mathTriggers != null) {
					report.setMathTriggers(mathTriggers);
				}
			}

			if (derivedFields != null) {
				report.setDerivedFields(derivedFields);
			}

			if (reportExpression != null) {
				report.setExpression(reportExpression);
			}

			if (!backgroundImage.isEmpty()) {
				report.setBackground(backgroundImage);
			}
			// reset and generate run on every call, so each dialog change rebuilds the body, and
			// only page 0 is shown.
			report.reset();
			report.generate();
			Logger.debug(this, "REPORT page0:" + report.getPage(0));
			reportPane.setText(report.getPage(0));

			//position at top-left
			Runnable scroll = new Runnable() {

				@Override
				public void run() {
					// Scrolling is queued with invokeLater so it runs after the pending layout
					// caused by setText. Both scrollbars are moved to their minimum, which puts
					// the view at the top-left.
					jScrollPane3.getVerticalScrollBar().setValue(jScrollPane3.getVerticalScrollBar().getMinimum());
					jScrollPane3.getHorizontalScrollBar().setValue(jScrollPane3.getHorizontalScrollBar().getMinimum());
				}
			};
			SwingUtilities.invokeLater(scroll);

			// The header and footer are rendered after the body, from the held fields rather than
			// from the report.
			previewHeaders();

		}catch (DatabaseException ex) {
			// Database errors are handled the same way as any other failure: they are printed and
			// the preview is left as it was.
			ex.printStackTrace();
		} catch (Exception ire) {
			ire.printStackTrace();
		}
	}

	/**
	 * Builds the screen. The header, body and footer panes are stacked in jPanel1, the action
	 * buttons sit in jPanel2, and the logo and title sit in jPanel3; the "Live Preview" label and
	 * these panels are then placed in this panel.
	 */
	private void initComponents()//GEN-BEGIN:initComponents
	{
		jLabel1 = new javax.swing.JLabel();
		jPanel1 = new javax.swing.JPanel();
		jScrollPane1 = new javax.swing.JScrollPane();
		headerPane = new javax.swing.JEditorPane();
		jScrollPane3 = new javax.swing.JScrollPane();
		reportPane = new javax.swing.JEditorPane();
		jScrollPane2 = new javax.swing.JScrollPane();
		footerPane = new javax.swing.JEditorPane();
		jPanel2 = new javax.swing.JPanel();
		globalsButton = new javax.swing.JButton();
		columnsButton = new javax.swing.JButton();
		filterButton = new javax.swing.JButton();
		footersButton = new javax.swing.JButton();
		headersButton = new javax.swing.JButton();
		okButton = new javax.swing.JButton();
		jPanel3 = new javax.swing.JPanel();
		logo1 = new javax.swing.JLabel();
		tableText = new javax.swing.JLabel();

		setBackground(new java.awt.Color(76, 76, 76));

		jLabel1.setBackground(new java.awt.Color(102, 102, 102));
		jLabel1.setFont(new java.awt.Font("Georgia", 1, 14));
		jLabel1.setForeground(new java.awt.Color(255, 255, 255));
		jLabel1.setText("Live Preview");
		jLabel1.setOpaque(true);

		jPanel1.setOpaque(false);

		jScrollPane1.setBorder(BorderFactory.createEtchedBorder());

		headerPane.setBorder(BorderFactory.createTitledBorder("Header"));
		jScrollPane1.setViewportView(headerPane);

		jScrollPane3.setBorder(BorderFactory.createEtchedBorder());

		reportPane.setBorder(BorderFactory.createTitledBorder("Body"));
		jScrollPane3.setViewportView(reportPane);

		jScrollPane2.setBorder(BorderFactory.createEtchedBorder());

		footerPane.setBorder(BorderFactory.createTitledBorder("Footer"));
		jScrollPane2.setViewportView(footerPane);

		javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		// All three panes share one width, with a preferred 530 that can grow without limit.
		jPanel1Layout.setHorizontalGroup(
				jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup().addContainerGap().addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING).addComponent(jScrollPane3, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 530, Short.MAX_VALUE).addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 530, Short.MAX_VALUE).addComponent(jScrollPane2, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 530, Short.MAX_VALUE)).addContainerGap()));
		// The header (72) and footer (78) keep fixed heights, while the body (231 preferred) takes
		// any extra vertical space.
		jPanel1Layout.setVerticalGroup(
				jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addContainerGap().addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 72, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(jScrollPane3, javax.swing.GroupLayout.DEFAULT_SIZE, 231, Short.MAX_VALUE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(jScrollPane2, javax.swing.GroupLayout.PREFERRED_SIZE, 78, javax.swing.GroupLayout.PREFERRED_SIZE).addContainerGap()));

		jPanel2.setOpaque(false);

		globalsButton.setForeground(new java.awt.Color(255, 255, 255));
		globalsButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/Widget.png")));
		globalsButton.setText("Globals");
		globalsButton.setToolTipText("Page Properties");
		globalsButton.setBorder(BorderFactory.createEtchedBorder());
		globalsButton.setContentAreaFilled(false);
		globalsButton.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		globalsButton.addActionListener(new java.awt.event.ActionListener() {

			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				globalsButtonActionPerformed(evt);
			}
		});

		columnsButton.setForeground(new java.awt.Color(255, 255, 255));
		columnsButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/Widget.png")));
		columnsButton.setText("Columns");
		columnsButton.setToolTipText("Columns");
		columnsButton.setBorder(BorderFactory.createEtchedBorder());
		columnsButton.setContentAreaFilled(false);
		columnsButton.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		columnsButton.addActionListener(new java.awt.event.ActionListener() {

			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				columnsButtonActionPerformed(evt);
			}
		});

		filterButton.setForeground(new java.awt.Color(255, 255, 255));
		filterButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/magnifier.png")));
		filterButton.setText("Filters");
		filterButton.setToolTipText("Find and filter records");
		filterButton.setBorder(BorderFactory.createEtchedBorder());
		filterButton.setContentAreaFilled(false);
		filterButton.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		filterButton.addActionListener(new java.awt.event.ActionListener() {

			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				filterButtonActionPerformed(evt);
			}
		});

		footersButton.setForeground(new java.awt.Color(255, 255, 255));
		footersButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/Widget.png")));
		footersButton.setText("Footer");
		footersButton.setToolTipText("Footers");
		footersButton.setBorder(BorderFactory.createEtchedBorder());
		footersButton.setContentAreaFilled(false);
		footersButton.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		footersButton.addActionListener(new java.awt.event.ActionListener() {

			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				footersButtonActionPerformed(evt);
			}
		});

		headersButton.setForeground(new java.awt.Color(255, 255, 255));
		headersButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/Widget.png")));
		headersButton.setText("Header");
		headersButton.setToolTipText("Headers");
		headersButton.setBorder(BorderFactory.createEtchedBorder());
		headersButton.setContentAreaFilled(false);
		headersButton.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		headersButton.addActionListener(new java.awt.event.ActionListener() {

			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				headersButtonActionPerformed(evt);
			}
		});

		okButton.setForeground(new java.awt.Color(255, 255, 255));
		okButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/accept.png")));
		okButton.setText("Done");
		okButton.setBorder(BorderFactory.createEtchedBorder());
		okButton.setContentAreaFilled(false);
		okButton.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		okButton.addActionListener(new java.awt.event.ActionListener() {

			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				okButtonActionPerformed(evt);
			}
		});

		javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
		jPanel2.setLayout(jPanel2Layout);
		jPanel2Layout.setHorizontalGroup(
				jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup().addContainerGap().addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING).addComponent(okButton, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 77, Short.MAX_VALUE).addComponent(filterButton, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 77, Short.MAX_VALUE).addComponent(columnsButton, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 77, Short.MAX_VALUE).addComponent(globalsButton, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 77, Short.MAX_VALUE).addComponent(headersButton, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 77, Short.MAX_VALUE).addComponent(footersButton, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 77, Short.MAX_VALUE)).addContainerGap()));
		jPanel2Layout.setVerticalGroup(
				jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(jPanel2Layout.createSequentialGroup().addContainerGap().addComponent(globalsButton).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(headersButton, javax.swing.GroupLayout.PREFERRED_SIZE, 29, javax.swing.GroupLayout.PREFERRED_SIZE).addGap(24, 24, 24).addComponent(columnsButton, javax.swing.GroupLayout.PREFERRED_SIZE, 32, javax.swing.GroupLayout.PREFERRED_SIZE).addGap(18, 18, 18).addComponent(filterButton).addGap(123, 123, 123).addComponent(footersButton).addGap(18, 18, 18).addComponent(okButton, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE).addContainerGap(25, Short.MAX_VALUE)));

		// Five buttons are linked to one height. okButton is left out and keeps its own preferred
		// height of 30.
		jPanel2Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[]{columnsButton, filterButton, footersButton, globalsButton, headersButton});

		jPanel3.setBackground(new java.awt.Color(76, 76, 76));
		jPanel3.setOpaque(false);

		logo1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/abiki/icons/abiki_off_small.png"))); // NOI18N

		tableText.setFont(new java.awt.Font("Arial", 1, 18));
		tableText.setForeground(new java.awt.Color(255, 255, 255));
		// This default title is replaced when the report is opened by file name.
		tableText.setText("Table Wizard");

		javax.swing.GroupLayout jPanel3Layout = new javax.swing.GroupLayout(jPanel3);
		jPanel3.setLayout(jPanel3Layout);
		jPanel3Layout.setHorizontalGroup(
				jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(jPanel3Layout.createSequentialGroup().addContainerGap().addComponent(logo1).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addComponent(tableText, javax.swing.GroupLayout.DEFAULT_SIZE, 537, Short.MAX_VALUE).addContainerGap()));
		jPanel3Layout.setVerticalGroup(
				jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(jPanel3Layout.createSequentialGroup().addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(logo1).addGroup(jPanel3Layout.createSequentialGroup().addGap(11, 11, 11).addComponent(tableText, javax.swing.GroupLayout.DEFAULT_SIZE, 43, Short.MAX_VALUE))).addContainerGap()));

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)).addComponent(jPanel3, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(jLabel1, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 657, Short.MAX_VALUE)).addContainerGap()));
		layout.setVerticalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(jPanel3, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
	}//GEN-END:initComponents

	/**
	 * A wait window covers the building of the editor. The editor is built once from the current
	 * fields and derived fields, and later clicks only show it again.
	 */
	private void columnsButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_columnsButtonActionPerformed
		UiUtils.showWaitWindow("Loading Fonts...");
		if (xcol == null) {
			xcol = new XColumnEditor(reportfields, this, derivedFields);
			xcol.setAlwaysOnTop(true);
		}
		xcol.setVisible(true);
		UiUtils.hideWaitWindow();
	}//GEN-LAST:event_columnsButtonActionPerformed

	private void headersButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_headersButtonActionPerformed
		// On first use, with both header and footer present, the dialog is seeded with them and
		// the background. Otherwise it starts empty. Later clicks reuse it as it is.
		if (header != null && footer != null && advHeader == null) {
			advHeader = new XReportsAdvHeaders(null, this, header, footer, backgroundImage);
		} else {
			if (advHeader == null) {
				advHeader = new XReportsAdvHeaders(null, this);
			}
		}
		advHeader.setAlwaysOnTop(true);
		advHeader.setVisible(true);
	}//GEN-LAST:event_headersButtonActionPerformed

	/**
	 * Uses the same dialog as the Header button. Unlike that handler, it disables this panel until
	 * notify receives HEADER or HEADERCANCELLED.
	 */
	private void footersButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_footersButtonActionPerformed
		if (header != null && footer != null && advHeader == null) {
			advHeader = new XReportsAdvHeaders(null, this, header, footer, backgroundImage);
			advHeader.setAlwaysOnTop(true);
		} else {
			if (advHeader == null) {
				advHeader = new XReportsAdvHeaders(null, this);
				advHeader.setAlwaysOnTop(true);
			}
		}
		// The panel is disabled so its buttons cannot be used while the footer is being edited.
		setEnabled(false);
		advHeader.setVisible(true);
	}//GEN-LAST:event_footersButtonActionPerformed

	/**
	 * Writes the held fields, header, footer and background back onto the report and saves it.
	 * This restores the real header and footer that loadReport had replaced with blank ones.
	 */
	private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
		if (report != null) {
			report.setReportFields(reportfields);
			report.setHeader(header);
			report.setFooter(footer);
			report.setBackground(backgroundImage);
			report.save();
		}

		// The file-name flow ends here by returning to the home page through the notifier.
		if (abiki) {
			notifier.notify(NotifyEvent.GOTOHOMEPAGE,null);
			return;
		}

		// Clears the pale-yellow highlight that COLUMNMODIFIED puts on this button when hints are
		// on.
		if (Config.hints) {
			this.okButton.setBackground(Theme.background);
			this.okButton.setOpaque(false);
		}

		// A back step is only requested when backStepOnSave() was called and a launcher is set.
		if (backStepOnSave && xl != null) {
			xl.updateStatus(NotifyEvent.BACKSTEP, null);
		}

		// notifier may be null for the Report constructor if setNotifier was never called, so it
		// is checked here.
		if (notifier != null) {
			notifier.notify(NotifyEvent.REPORT_OPEN, null);
		}
	}//GEN-LAST:event_okButtonActionPerformed

	private void filterButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_filterButtonActionPerformed
		// qWizard is null if loadReport never ran, in which case Filters does nothing.
		if (qWizard != null) {
			qWizard.setVisible(true);
		}
	}//GEN-LAST:event_filterButtonActionPerformed

	/**
	 * The dialog shows one more line than the report stores, and REPORTGLOBALS subtracts one
	 * again. For example, 24 lines per page is shown as 25, and entering 25 stores 24.
	 */
	private void globalsButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_globalsButtonActionPerformed
		if (report == null) {
			return;
		}
		if (reportGlobals == null) {
			reportGlobals = new XReportGlobals(this);
			reportGlobals.setAlwaysOnTop(true);
		}
		reportGlobals.setLines(report.getLinesPerPage() + 1);
		reportGlobals.setGridLines(report.getGridLines());
		reportGlobals.setVisible(true);
		reportGlobals.setStyle(report.getRecordLayout());
		reportGlobals.setPageBreak(report.getPageBreak());
	}//GEN-LAST:event_globalsButtonActionPerformed
	
	/**
	 * Handles the result of each side dialog. The changes go into the held fields or into the
	 * report, and every event, including ones not listed, ends with a call to preview.
	 */
	public void notify(NotifyEvent evt, HashMap args) {
		if (evt == NotifyEvent.COLUMNMODIFIED) {
			if (xcol != null) {
				xcol.setVisible(false);
				// The column editor's clear-on-close choice is copied onto the report when it
				// reports a change.
				report.setClearTotalsOnClose(xcol.isClearOnClose());
				if (Config.hints) {
					okButton.setBackground(Theme.PALEYELLOW);
					okButton.setOpaque(true);
				}
			}
		}else if (evt == NotifyEvent.HEADER) {
			// The panel is enabled again because the Footer button disabled it. The dialog's
			// header, footer and background replace the held ones, and the report only receives
			// them when Done is pressed.
			setEnabled(true);
			header = advHeader.getHeader();
			footer = advHeader.getFooter();
			backgroundImage = advHeader.getBackgroundImage();
		} else if (evt == NotifyEvent.EXPRESSION) {
			// The expression is held here, and preview applies it to the report.
			reportExpression = xprBuilder.getReportExpression();
			xprBuilder.setVisible(false);

		} else if (evt == NotifyEvent.QUERYSTRINGOK) {
			// The query edited in the wizard replaces the report's query only on OK. Cancel just
			// hides the wizard.
			report.query = qWizard.getQ();
			qWizard.setVisible(false);

		} else if (evt == NotifyEvent.QUERYSTRINGCANCEL) {
			qWizard.setVisible(false);

		} else if (evt == NotifyEvent.HEADERCANCELLED) {
			setEnabled(true);

		} else if (evt == NotifyEvent.DERIVEDFIELDSADDED) {
			// Derived fields are rebuilt from the math triggers. The column editor is then
			// replaced so that it lists them, but it is not shown here or set always on top.
			createDerivedFields();
			xcol = new XColumnEditor(reportfields, this, derivedFields);

		} else if (evt == NotifyEvent.REPORTGLOBALS) {
			// Undoes the +1 applied when the dialog was filled: 25 shown lines becomes 24 stored.
			report.setLinesPerPage(reportGlobals.getLinesPerPage() - 1);
			report.setGridLines(reportGlobals.getGridLines());
			report.setRecordLayout(reportGlobals.getStyle());
			report.setPageBreak(reportGlobals.getBreak());
		}

		preview();
	}
	/**
	 * Builds one DerivedField for each math trigger, in Vector order. An empty Vector gives an
	 * empty array. mathTriggers must not be null here, because size() is called on it.
	 */
	private void createDerivedFields() {
		derivedFields = new DerivedField[mathTriggers.size()];
		for (int i = 0; i < mathTriggers.size(); i++) {
			MathTrigger trig = (MathTrigger) mathTriggers.get(i);
			derivedFields[i] = new DerivedField(trig);
		}
	}

	private void previewHeaders() {
		// The header is wrapped in an H1 and rendered with a null logo. The footer is rendered
		// with a fixed 0 argument. Both panes get complete HTML documents because they use the
		// text/html content type.
		StringBuffer buf = new StringBuffer("<HTML><HEAD></HEAD><BODY><H1>");
		Logo logo = null;
		HtmlRenderer.renderHeader(buf, header, logo);
		buf.append("</H1></BODY></HTML>");
		headerPane.setText(buf.toString());

		buf = new StringBuffer("<HTML><HEAD></HEAD><BODY>");
		HtmlRenderer.renderFooter(buf, footer, 0);
		buf.append("</BODY></HTML>");
		footerPane.setText(buf.toString());
	}
	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JButton columnsButton;
	private javax.swing.JButton filterButton;
	private javax.swing.JEditorPane footerPane;
	private javax.swing.JButton footersButton;
	private javax.swing.JButton globalsButton;
	private javax.swing.JEditorPane headerPane;
	private javax.swing.JButton headersButton;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel jPanel2;
	private javax.swing.JPanel jPanel3;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JScrollPane jScrollPane2;
	private javax.swing.JScrollPane jScrollPane3;
	private javax.swing.JLabel logo1;
	private javax.swing.JButton okButton;
	private javax.swing.JEditorPane reportPane;
	private javax.swing.JLabel tableText;
	// End of variables declaration//GEN-END:variables
}
