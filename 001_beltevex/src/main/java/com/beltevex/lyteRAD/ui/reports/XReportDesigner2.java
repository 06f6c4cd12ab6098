/*
 * A Swing panel for designing a report over one table, with a live HTML preview of the report's
 * first page and of its header and footer. The report's parts (columns, header, footer,
 * background, derived fields, subtotal expression, filters, page settings) are held in fields or
 * in the Report object. Buttons open dialogs that edit them, and each dialog reports back through
 * notify(), which stores the result and then always calls preview() to rebuild the Report and
 * redraw it. Save and View Report copy the fields into the Report before saving it. There are
 * three constructors: a new report from a table's columns, a report loaded from a file, or an
 * existing Report handed over by another editor.
 */
package com.beltevex.lyteRAD.ui.reports;

import com.beltevex.lyteRAD.Element;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.ui.ComponentNotifier;
import com.beltevex.lyteRAD.ui.Logo;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.Theme;
import com.beltevex.lyteRAD.ui.UiUtils;
import com.beltevex.lyteRAD.ui.XQueryWizard;
import com.beltevex.lyteRAD.ui.Xlaunch;
import com.beltevex.lyteRAD.ui.application.XAppFrame;
import com.beltevex.lyteRAD.ui.hints.XHints;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

/**
 * Implements ComponentNotifier so the dialogs it opens can pass their results back to it through
 * notify().
 */
public class XReportDesigner2 extends javax.swing.JPanel implements
		ComponentNotifier {

	/**
	 * Header and footer being edited; they are copied into the report only by Save, View Report
	 * and the switch to the basic editor.
	 */
	private ReportHeader header;
	private ReportFooter footer;
	private String tablename;
	private String filename;
	/**
	 * One entry per column of the table, shared with the column editor and expression builder
	 * dialogs.
	 */
	private ReportField[] reportfields;
	/**
	 * The dialogs below are created on first use and then reused, so they keep their state between
	 * openings.
	 */
	private XColumnEditor xcol;
	private XReportsAdvHeaders advHeader;
	private XpressionBuilder xprBuilder;
	private ReportExpression reportExpression;
	private Report report;
	private XQueryWizard qWizard;
	/**
	 * An empty string means no background; preview() only pushes a non-empty value into the
	 * report.
	 */
	private String backgroundImage = "";
	private com.beltevex.lyteRAD.ui.reports.XReportCalculations mathCalculator;
	/**
	 * Vector of MathTrigger objects; the same object is handed to the derived-fields dialog, and
	 * createDerivedFields builds derivedFields from its contents.
	 */
	private java.util.Vector mathTriggers;
	/**
	 * Null until derived fields are loaded with a report or rebuilt after a DERIVEDFIELDSADDED
	 * event.
	 */
	private DerivedField[] derivedFields;
	private XReportGlobals reportGlobals = null;
	/**
	 * Set by backStepOnSave(); makes Save send a BACKSTEP status to the launcher, and is carried
	 * over to the basic wizard on a switch.
	 */
	private boolean backStepOnSave = false;
	private Xlaunch xl = null;
	/**
	 * Optional listener told about REPORT_OPEN or GOTOHOMEPAGE after a save, and passed on to the
	 * basic wizard on a switch.
	 */
	private ComponentNotifier notifier;	
	/**
	 * Designer kinds; the switch button stores BASICWIZARD as the default report designer.
	 */
	public static final int BASICWIZARD = 0;
	public static final int REPORTSDESIGNER = 1;
	/**
	 * True only when built by the file-name constructor; Save then sends GOTOHOMEPAGE and skips
	 * the rest of its handler.
	 */
	private boolean abiki=false;

	
	/** Creates new form XReportDesigner2 */
	public XReportDesigner2(Xlaunch xl, String fname, String tname) {
            // Builds a new report for table tname; no Report exists yet, so the preview() call at
            // the end creates one from the fields filled in here.
            this.xl = xl;
		tablename = tname;
		filename = fname;
		initComponents();
		showHints();
		headerPane.setEditable(false);
		headerPane.setContentType("text/html");
		header = new ReportHeader();
		// Default header text with the table name, to be replaced through the Header dialog.
		header.setHeaderText(tname + "<br></br>\n"
				+ "<small>Sub heading: $DATE<br></br>\n"
				+ "Click header button on right to edit this text</small><br></br>");

		footerPane.setEditable(false);
		footerPane.setContentType("text/html");
		footer = new ReportFooter();
		footer.setFooterText("$DATE Page:$PAGENO<br></br>\n"
				+ "<small>Click footer button on right to edit this text</small>");

		// One ReportField per column, in metadata order: a table with 3 columns gives an array of
		// length 3, where entry i is named and typed after column i.
		Table t = Table.getHandle(tname);
		int cols = t.metaData.getNumColumns();
		reportfields = new ReportField[cols];
		for (int i = 0; i < cols; i++) {
			Element col = t.metaData.getElement(i);
			reportfields[i] = new ReportField(col.getName(), col.getType());
		}
		reportPane.setEditable(false);
		reportPane.setContentType("text/html");

		// The filter dialog gets its Query when the preview creates the report.
		qWizard = new XQueryWizard(tablename, this);
		qWizard.setAlwaysOnTop(true);
		
		setBackground(Theme.background);
		mathTriggers = new java.util.Vector();
		// Overrides the label colour set in initComponents with the theme colour.
		jLabel1.setBackground(Theme.DARKBG);		

		preview();

	}
	
	/**
	 * Loads a saved report from filename. If loading fails, the error is logged and shown, and the
	 * constructor returns before any components are created.
	 */
	public XReportDesigner2(ComponentNotifier notifier, String filename) {
		this.notifier = notifier;
		abiki=true;
		this.filename = filename;
		Report rep = new Report();
		try {
			rep.load(filename);
		} catch (InvalidReportException ire) {
			Logger.error(this,
					"Invalid tablename used in report", ire);
			javax.swing.JOptionPane.showMessageDialog(this, filename
					+ " is not a valid report.");
			return;
		}
		
		tablename = rep.getTablename();
		
		loadReport(rep);
	}
	
	/**
	 * Sets the launcher used by Save for BACKSTEP and by the switch button to replace the tab.
	 */
	public void setParent(Xlaunch xl){
		this.xl=xl;
	}
	
	public void setNotifier(ComponentNotifier notifier) {
		this.notifier = notifier;
	}
	
	/**
	 * Takes over a Report already in memory, such as the one handed over when the basic wizard
	 * switches to this designer.
	 */
	public XReportDesigner2(Xlaunch xl, Report rep) {
		this.xl = xl;
		loadReport(rep);
	}

	/**
	 * Fills every field and control from rep and shows a preview. initComponents must run first
	 * because the later steps set the panes and checkboxes it creates.
	 */
	private void loadReport(Report rep) {
		filename = rep.getFilename();
		tablename = rep.getTablename();
		initComponents();
		showHints();

		headerPane.setEditable(false);
		headerPane.setContentType("text/html");
		header = rep.getHeader();

		footerPane.setEditable(false);
		footerPane.setContentType("text/html");
		footer = rep.getFooter();

		// The loaded header and footer now live in this panel's fields; the report carries empty
		// ones until Save, View Report or the switch copies the fields back.
		rep.setHeader(new ReportHeader());
		rep.setFooter(new ReportFooter());

		reportfields = rep.getReportFields();
		derivedFields = rep.getDerivedFields();
		mathTriggers = rep.getMathTriggers();
		report = rep;
		backgroundImage = rep.getBackground();
		reportPane.setEditable(false);
		reportPane.setContentType("text/html");

		qWizard = new XQueryWizard(tablename, this);
		qWizard.setAlwaysOnTop(true);

		// Gives the report a Query over its table when it has none, so the filter dialog always
		// receives a non-null one.
		if (report.query == null) {
			report.query = new com.beltevex.lyteRAD.query.Query(tablename);
		}

		qWizard.setQ(report.query);
		// Checkboxes start from the saved report flags; expandLinks and expandMulti are read back
		// into the report on every preview.
		allTables.setSelected(rep.isAllTables());
		summaryOnly.setSelected(rep.isSummaryOnly());
		expandLinks.setSelected(rep.expandLink);
		expandMulti.setSelected(rep.expandMulti);
		setBackground(Theme.background);
		jLabel1.setBackground(Theme.DARKBG);
		preview();
	}

	/**
	 * Called by the launcher before showing the panel so that a save also steps back in the
	 * launcher.
	 */
	public void backStepOnSave() {
		backStepOnSave = true;
	}

	private void showHints() {

		// With hints on, the Columns button is highlighted as the first step; Save and View Report
		// take the highlight later.
		if (com.beltevex.lyteRAD.Config.hints) {
			columnsButton.setOpaque(true);
			columnsButton.setBackground(Theme.PALEYELLOW);
		}
		if (com.beltevex.lyteRAD.Config.tips) {
			XHints.getInstance()
					.updateText(
							"Designing Reports",
							"* To include/exclude columns click on \"Columns\" button\n"
									+ "* Each column can have its own attributes like width or color\n"
									+ "* To selectively include records click on \"Filters\"");

		}
	}

	/**
	 * Regenerates the report from the current fields and shows its first page. A missing Report is
	 * created here from tablename, filename, reportfields and derivedFields, and then derived
	 * fields, expression and background are pushed in again on every call. Any exception is
	 * printed and the panes keep their previous text.
	 */
	private void preview() {

		try {

			if (report == null) {
				report = new Report(tablename, filename, reportfields,
						derivedFields);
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
			// Clears the report's previous output before the new run.
			report.reset();

			// The two expand checkboxes are copied on each run, which is why their handlers only
			// need to call preview().
			report.expandLink = expandLinks.isSelected();
			report.expandMulti = expandMulti.isSelected();

			report.generate();

			Logger.debug(this, "REPORT page0:" + report.getPage(0));
			// Only page 0 is shown; later pages are seen through View Report.
			reportPane.setText(report.getPage(0));

			// Moves both scroll bars back to the top left, so each new preview starts from the
			// start of the page.
			Runnable scroll = new Runnable() {

				@Override
				public void run() {
					jScrollPane3.getVerticalScrollBar().setValue(
							jScrollPane3.getVerticalScrollBar().getMinimum());
					jScrollPane3.getHorizontalScrollBar().setValue(
							jScrollPane3.getHorizontalScrollBar().getMinimum());

				}
			};

			// Queued on the event thread, so the scroll reset runs after the pane has taken in the
			// new text.
			javax.swing.SwingUtilities.invokeLater(scroll);

			// Redraws the header and footer panes from the current header and footer fields.
			previewHeaders();
		} catch (com.beltevex.lyteRAD.DatabaseException ex) {
			ex.printStackTrace();
		} catch (Exception ire) {
			ire.printStackTrace();
		}

	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {//GEN-BEGIN:initComponents
		// Creates the controls and lays them out: a title label, then the header, body and footer
		// panes stacked in a left column, the editing buttons in a right column, and a bottom row
		// of checkboxes with Switch, View Report and Save.
		jScrollPane1 = new javax.swing.JScrollPane();
		headerPane = new javax.swing.JEditorPane();
		headersButton = new javax.swing.JButton();
		columnsButton = new javax.swing.JButton();
		jScrollPane2 = new javax.swing.JScrollPane();
		footerPane = new javax.swing.JEditorPane();
		footersButton = new javax.swing.JButton();
		okButton = new javax.swing.JButton();
		jScrollPane3 = new javax.swing.JScrollPane();
		reportPane = new javax.swing.JEditorPane();
		exprButton = new javax.swing.JButton();
		filterButton = new javax.swing.JButton();
		summaryOnly = new javax.swing.JCheckBox();
		allTables = new javax.swing.JCheckBox();
		expandLinks = new javax.swing.JCheckBox();
		previewButton = new javax.swing.JButton();
		mathButton = new javax.swing.JButton();
		globalsButton = new javax.swing.JButton();
		expandMulti = new javax.swing.JCheckBox();
		switchEditor = new javax.swing.JButton();
		jLabel1 = new javax.swing.JLabel();

		// The three panes are read-only HTML editors; each constructor sets their editable flag
		// and content type after this method returns.
		jScrollPane1.setBorder(javax.swing.BorderFactory.createEtchedBorder());

		headerPane.setBorder(javax.swing.BorderFactory
				.createTitledBorder("Header"));
		jScrollPane1.setViewportView(headerPane);

		headersButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/com/beltevex/lyteRAD/ui/icons/Widget.png"))); // NOI18N
		headersButton.setText("Header");
		headersButton.setToolTipText("Headers");
		headersButton.setBorder(javax.swing.BorderFactory
				.createEtchedBorder());
		headersButton.setContentAreaFilled(false);
		headersButton
				.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		headersButton
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						headersButtonActionPerformed(evt);
					}
				});

		columnsButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/com/beltevex/lyteRAD/ui/icons/Widget.png"))); // NOI18N
		columnsButton.setText("Columns");
		columnsButton.setToolTipText("Columns");
		columnsButton.setBorder(javax.swing.BorderFactory
				.createEtchedBorder());
		columnsButton.setContentAreaFilled(false);
		columnsButton
				.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		columnsButton
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						columnsButtonActionPerformed(evt);
					}
				});

		jScrollPane2.setBorder(javax.swing.BorderFactory.createEtchedBorder());

		footerPane.setBorder(javax.swing.BorderFactory
				.createTitledBorder("Footer"));
		jScrollPane2.setViewportView(footerPane);

		footersButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/com/beltevex/lyteRAD/ui/icons/Widget.png"))); // NOI18N
		footersButton.setText("Footer");
		footersButton.setToolTipText("Footers");
		footersButton.setBorder(javax.swing.BorderFactory
				.createEtchedBorder());
		footersButton.setContentAreaFilled(false);
		footersButton
				.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		footersButton
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						footersButtonActionPerformed(evt);
					}
				});

		okButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/com/beltevex/lyteRAD/ui/icons/accept.png"))); // NOI18N
		okButton.setText("Save");
		okButton.setBorderPainted(false);
		okButton.setContentAreaFilled(false);
		okButton.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				okButtonActionPerformed(evt);
			}
		});

		jScrollPane3.setBorder(javax.swing.BorderFactory.createEtchedBorder());

		reportPane.setBorder(javax.swing.BorderFactory.createTitledBorder("Body"));
		jScrollPane3.setViewportView(reportPane);

		exprButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/com/beltevex/lyteRAD/ui/icons/Widget.png"))); // NOI18N
		exprButton.setText("SubTotals");
		exprButton.setToolTipText("SubTotals");
		exprButton.setBorder(javax.swing.BorderFactory
				.createEtchedBorder());
		exprButton.setContentAreaFilled(false);
		exprButton.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		exprButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				exprButtonActionPerformed(evt);
			}
		});

		filterButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/com/beltevex/lyteRAD/ui/icons/widgets/magnifier.png"))); // NOI18N
		filterButton.setText("Filters");
		filterButton.setToolTipText("Find and filter records");
		filterButton.setBorder(javax.swing.BorderFactory
				.createEtchedBorder());
		filterButton.setContentAreaFilled(false);
		filterButton.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		filterButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				filterButtonActionPerformed(evt);
			}
		});

		summaryOnly.setText("Summary Only");
		summaryOnly.setOpaque(false);
		summaryOnly.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				summaryOnlyActionPerformed(evt);
			}
		});

		allTables.setText("Use All Tables");
		allTables.setOpaque(false);
		allTables.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				allTablesActionPerformed(evt);
			}
		});

		expandLinks.setText("Expand links");
		expandLinks.setOpaque(false);
		expandLinks.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				expandLinksActionPerformed(evt);
			}
		});

		previewButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/com/beltevex/lyteRAD/ui/icons/tab_go.png"))); // NOI18N
		previewButton.setText("View Report");
		previewButton.setBorderPainted(false);
		previewButton.setContentAreaFilled(false);
		previewButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				previewButtonActionPerformed(evt);
			}
		});

		mathButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/com/beltevex/lyteRAD/ui/icons/Widget.png"))); // NOI18N
		mathButton.setText("Derived Fields");
		mathButton.setToolTipText("Fields calculated from other values");
		mathButton.setBorder(javax.swing.BorderFactory
				.createEtchedBorder());
		mathButton.setContentAreaFilled(false);
		mathButton.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		mathButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				mathButtonActionPerformed(evt);
			}
		});

		globalsButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/com/beltevex/lyteRAD/ui/icons/Widget.png"))); // NOI18N
		globalsButton.setText("Globals");
		globalsButton.setToolTipText("Page Properties");
		globalsButton.setBorder(javax.swing.BorderFactory
				.createEtchedBorder());
		globalsButton.setContentAreaFilled(false);
		globalsButton.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		globalsButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				globalsButtonActionPerformed(evt);
			}
		});

		expandMulti.setText("Expand MultiItems");
		expandMulti.setOpaque(false);
		expandMulti.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				expandMultiActionPerformed(evt);
			}
		});

		switchEditor.setBackground(new java.awt.Color(255, 255, 204));
		switchEditor.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/com/beltevex/lyteRAD/ui/icons/refresh.png"))); // NOI18N
		switchEditor.setText("Switch to basic editor");
		switchEditor.setBorderPainted(false);
		switchEditor.setContentAreaFilled(false);
		switchEditor.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				switchEditorActionPerformed(evt);
			}
		});

		jLabel1.setBackground(new java.awt.Color(102, 102, 102));
		jLabel1.setFont(new java.awt.Font("Georgia", 1, 14));
		jLabel1.setForeground(new java.awt.Color(255, 255, 255));
		jLabel1.setText("Live Preview");
		jLabel1.setOpaque(true);

		// Horizontally, the panes share a column at least 695 wide that takes extra space, and the
		// side buttons sit in a column to its right.
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
						.addComponent(summaryOnly)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(allTables)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(expandLinks)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(expandMulti)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(switchEditor)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(previewButton)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 28, Short.MAX_VALUE)
						.addComponent(okButton, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
						.addGap(13, 13, 13))
					.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 695, Short.MAX_VALUE)
							.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 695, Short.MAX_VALUE)
							.addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 695, Short.MAX_VALUE)
							.addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 695, Short.MAX_VALUE))
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addGroup(layout.createSequentialGroup()
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
									.addComponent(headersButton, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)
									.addComponent(globalsButton, GroupLayout.DEFAULT_SIZE, 110, Short.MAX_VALUE)))
							.addGroup(layout.createSequentialGroup()
								.addGap(6, 6, 6)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
									.addComponent(exprButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
									.addComponent(footersButton, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)
									.addComponent(filterButton)
									.addComponent(columnsButton, GroupLayout.DEFAULT_SIZE, 110, Short.MAX_VALUE)
									.addComponent(mathButton, GroupLayout.DEFAULT_SIZE, 110, Short.MAX_VALUE))))
						.addContainerGap())))
		);

		// Gives the side buttons and Save the same width.
		layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {columnsButton, exprButton, filterButton, footersButton, globalsButton, headersButton, mathButton, okButton});

		// Vertically, each pane sits beside its buttons: Globals by the title, Header by the
		// header pane, Columns, Filters, Derived Fields and SubTotals by the body, and Footer by
		// the footer pane. The body pane takes extra height.
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
					.addComponent(globalsButton))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE)
					.addComponent(headersButton, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
						.addComponent(columnsButton, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(filterButton)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 50, Short.MAX_VALUE)
						.addComponent(mathButton, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
						.addGap(18, 18, 18)
						.addComponent(exprButton))
					.addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 210, Short.MAX_VALUE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 78, GroupLayout.PREFERRED_SIZE)
					.addComponent(footersButton))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(summaryOnly)
					.addComponent(allTables)
					.addComponent(expandLinks)
					.addComponent(expandMulti)
					.addComponent(okButton)
					.addComponent(switchEditor)
					.addComponent(previewButton))
				.addContainerGap())
		);

		// Gives the side buttons one height, and Save, View Report and Switch another.
		layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {columnsButton, exprButton, filterButton, footersButton, globalsButton, headersButton, mathButton});

		layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {okButton, previewButton, switchEditor});

	}//GEN-END:initComponents

	/**
	 * Opens the column editor with a wait window shown while it is created and displayed. Its
	 * result comes back as COLUMNMODIFIED in notify().
	 */
	private void columnsButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_columnsButtonActionPerformed
		UiUtils
				.showWaitWindow("Loading Fonts...");
		if (xcol == null) {
			xcol = new XColumnEditor(reportfields, this, derivedFields);
			xcol.setAlwaysOnTop(true);
		}
		xcol.setVisible(true);
		UiUtils.hideWaitWindow();

	}//GEN-LAST:event_columnsButtonActionPerformed

	/**
	 * On first use the header dialog is seeded with the current header, footer and background when
	 * both header and footer exist, and is otherwise built empty. Later clicks reuse it with
	 * whatever it holds.
	 */
	private void headersButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_headersButtonActionPerformed
		if ((header != null) && (footer != null) && (advHeader == null)) {
			advHeader = new XReportsAdvHeaders(null, this, header, footer, backgroundImage);
		} else if(advHeader == null){
			advHeader = new XReportsAdvHeaders(null, this);
		}
		advHeader.setAlwaysOnTop(true);
		advHeader.setVisible(true);
	}//GEN-LAST:event_headersButtonActionPerformed

	/**
	 * The expression builder is created once with the fields and derived fields of that moment;
	 * its result returns as EXPRESSION.
	 */
	private void exprButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_exprButtonActionPerformed
		if (xprBuilder == null) {
			xprBuilder = new XpressionBuilder(
					reportfields, derivedFields, this);
		}
		xprBuilder.setVisible(true);

	}//GEN-LAST:event_exprButtonActionPerformed

	/**
	 * Opens the same dialog as the Header button, but also disables this panel until notify()
	 * receives HEADER or HEADERCANCELLED.
	 */
	private void footersButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_footersButtonActionPerformed
		if ((header != null) && (footer != null) && (advHeader == null)) {
			advHeader = new XReportsAdvHeaders(null, this, header, footer, backgroundImage);
			advHeader.setAlwaysOnTop(true);
		} else if(advHeader == null){
			advHeader = new XReportsAdvHeaders(null, this);
			advHeader.setAlwaysOnTop(true);
		}
		setEnabled(false);
		advHeader.setVisible(true);
	}//GEN-LAST:event_footersButtonActionPerformed

	/**
	 * Copies fields, header, footer and background into the report and saves it. Then, in order:
	 * the file-name case goes home and stops, hints move the highlight from Save to View Report, a
	 * requested back step is sent to the launcher, and the notifier hears REPORT_OPEN.
	 */
	private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
		report.setReportFields(reportfields);
		report.setHeader(header);
		report.setFooter(footer);
		report.setBackground(backgroundImage);
		if (report != null) {
			report.save();
			javax.swing.JOptionPane
					.showMessageDialog(
							this,
							"Report was saved succesfully, The report will be generated from the latest data whenever you view it.");
			
		}
		
		if(abiki){
			notifier.notify(NotifyEvent.GOTOHOMEPAGE, null);
			return;
		}

		if (com.beltevex.lyteRAD.Config.hints) {
			okButton.setBackground(Theme.background);
			okButton.setOpaque(false);
			previewButton.setBackground(Theme.PALEYELLOW);
			previewButton.setOpaque(true);
		}

		if (backStepOnSave && (xl != null)) {
			xl.updateStatus(NotifyEvent.BACKSTEP, null);
		}
			
		if(notifier != null)
			notifier.notify(NotifyEvent.REPORT_OPEN, null);
		

	}//GEN-LAST:event_okButtonActionPerformed

	/**
	 * Shows the query wizard; its OK or Cancel comes back as QUERYSTRINGOK or QUERYSTRINGCANCEL.
	 */
	private void filterButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_filterButtonActionPerformed

		if (qWizard != null) {
			qWizard.setVisible(true);
		}

	}//GEN-LAST:event_filterButtonActionPerformed

	/**
	 * Summary Only and Use All Tables write straight into the report, and then the preview is
	 * rebuilt.
	 */
	private void summaryOnlyActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_summaryOnlyActionPerformed
		report.setSummaryOnly(summaryOnly.isSelected());
		preview();
	}//GEN-LAST:event_summaryOnlyActionPerformed

	private void allTablesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_allTablesActionPerformed
		report.setAllTables(allTables.isSelected());
		preview();
	}//GEN-LAST:event_allTablesActionPerformed

	private void expandLinksActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_expandLinksActionPerformed
		preview();
	}//GEN-LAST:event_expandLinksActionPerformed

	/**
	 * Saves the report and opens it in an XReportViewer widget inside a new frame. The viewer is
	 * given only the file name through REPORTNAME, so the design is saved first.
	 */
	private void previewButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_previewButtonActionPerformed
		report.setReportFields(reportfields);
		report.setHeader(header);
		report.setFooter(footer);
		report.setBackground(backgroundImage);
		if (report != null) {
			report.save();
		}

		XAppFrame frame = new XAppFrame();
		// Option dialogs opened with no parent will use the new frame as their root.
		javax.swing.JOptionPane.setRootFrame(frame);

		com.beltevex.lyteRAD.ui.widgets.AbstractWidget widget = com.beltevex.lyteRAD.ui.widgets.WidgetFactory
				.createWidget("XReportViewer", false);

		// Widget parameters: a 640x480 size, a flag to dispose the form, the frame to dispose and
		// the report file name.
		java.util.ArrayList list = new java.util.ArrayList();
		java.awt.Dimension dim = new java.awt.Dimension(640, 480);

		if (list != null) {
			com.beltevex.lyteRAD.ui.widgets.WidgetParameter widgetParam = new com.beltevex.lyteRAD.ui.widgets.WidgetParameter(
					"DIMENSION", "DIMENSION",
					(byte) 2);

			widgetParam.setValue(dim);
			list.add(widgetParam);

			widgetParam = new com.beltevex.lyteRAD.ui.widgets.WidgetParameter(
					"FORMDISPOSE", "Dispose Form Parameter",
					(byte) 5);

			widgetParam.setValue(new Boolean(true));
			list.add(widgetParam);

			widgetParam = new com.beltevex.lyteRAD.ui.widgets.WidgetParameter(
					"PARENTFRAME", "Frame to be disposed",
					(byte) 5);

			widgetParam.setValue(frame);
			list.add(widgetParam);

			widgetParam = new com.beltevex.lyteRAD.ui.widgets.WidgetParameter(
					"REPORTNAME", "Choose report to be viewed",
					(byte) 3);

			widgetParam.setValue(filename);
			list.add(widgetParam);

			widget.setWidgetParameters(list);
		}

		widget.render();

		if (!widget.isHidden()) {
			// The frame takes this panel's size and is centred on the screen: on a 1920x1080
			// screen a 800x600 panel gives x=(1920-800)/2=560, y=(1080-600)/2=240.
			int fwidth = this.getWidth();
			int fheight = this.getHeight();

			Logger.debug(this, "acType="
					+ widget.getName());
			if (widget != null) {

				frame.init(widget);
				java.awt.Dimension dimension = java.awt.Toolkit
						.getDefaultToolkit().getScreenSize();

				frame.setBounds((dimension.width - fwidth) / 2,
						(dimension.height - fheight) / 2, fwidth, fheight);
				frame.setAlwaysOnTop(true);
				frame.setVisible(true);

				// With hints on, the View Report highlight is cleared once the viewer is shown.
				if (com.beltevex.lyteRAD.Config.hints) {
					previewButton.setBackground(Theme.background);
					previewButton.setOpaque(false);
				}
			}
		}

	}//GEN-LAST:event_previewButtonActionPerformed

	/**
	 * Derived-field dialog, created once with the shared mathTriggers vector; its result returns
	 * as DERIVEDFIELDSADDED.
	 */
	private void mathButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mathButtonActionPerformed
		if (mathCalculator == null) {
			mathCalculator = new com.beltevex.lyteRAD.ui.reports.XReportCalculations(
					tablename, mathTriggers, this);
		}

		mathCalculator.setVisible(true);
	}//GEN-LAST:event_mathButtonActionPerformed

	private void globalsButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_globalsButtonActionPerformed
		if(reportGlobals == null){
			reportGlobals = new XReportGlobals(this);
			reportGlobals.setAlwaysOnTop(true);
			
		} 
		// The dialog shows one line more than the report stores, and notify() subtracts it again:
		// a stored 39 shows as 40, and a kept 40 is stored as 39.
		reportGlobals.setLines(report.getLinesPerPage() + 1);
		reportGlobals.setGridLines(report.getGridLines());
		reportGlobals.setVisible(true);
		reportGlobals.setStyle(report.getRecordLayout());
		reportGlobals.setPageBreak(report.getPageBreak());
		
	}//GEN-LAST:event_globalsButtonActionPerformed

	private void expandMultiActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_expandMultiActionPerformed
		preview();
	}//GEN-LAST:event_expandMultiActionPerformed

	/**
	 * Only works with a launcher. Saves the basic wizard as the default designer, copies header
	 * and footer into the report, and puts an XBasicReportWizard for the same report in place of
	 * this tab, carrying over the back-step flag and notifier.
	 */
	private void switchEditorActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_switchEditorActionPerformed
		if(xl!=null){
			UiUtils.showWaitWindow();
			com.beltevex.lyteRAD.Config.setDefaultReportDesigner(XReportDesigner2.BASICWIZARD);
			report.setHeader(header);
			report.setFooter(footer);
			xl.clearTab();
			XBasicReportWizard pane = new XBasicReportWizard(xl, report);
			if(backStepOnSave) pane.backStepOnSave();			
			if(notifier != null)
				pane.setNotifier(notifier);
			xl.addTab("Reports Designer", pane);
			UiUtils.hideWaitWindow();
		}
	}//GEN-LAST:event_switchEditorActionPerformed

	/**
	 * Handles results from the dialogs this panel opened, storing each into a field or into the
	 * report. Every event, a cancel included, ends in a full preview().
	 */
	public void notify(NotifyEvent evt, java.util.HashMap args) {
		if (evt == NotifyEvent.COLUMNMODIFIED) {
			if (xcol != null) {
				xcol.setVisible(false);

				// Keeps the column editor's clear-on-close choice in the report; with hints on,
				// Save is highlighted as the next step.
				report.setClearTotalsOnClose(xcol.isClearOnClose());
				if (com.beltevex.lyteRAD.Config.hints) {
					okButton.setBackground(Theme.PALEYELLOW);
					okButton.setOpaque(true);

				}
			}

		} else if (evt == NotifyEvent.HEADER) {
			setEnabled(true);
			// Takes the edited header, footer and background from the dialog and re-enables the
			// panel disabled by the Footer button.
			header = advHeader.getHeader();
			footer = advHeader.getFooter();
			backgroundImage = advHeader.getBackgroundImage();

		} else if (evt == NotifyEvent.EXPRESSION) {
			// Only stored here; preview() at the end pushes it into the report.
			reportExpression = xprBuilder.getReportExpression();
			xprBuilder.setVisible(false);

		} else if (evt == NotifyEvent.QUERYSTRINGOK) {
			report.query = qWizard.getQ();
			qWizard.setVisible(false);
		} else if (evt == NotifyEvent.QUERYSTRINGCANCEL) {
			qWizard.setVisible(false);
		} else if (evt == NotifyEvent.HEADERCANCELLED) {
			setEnabled(true);
		} else if (evt == NotifyEvent.DERIVEDFIELDSADDED) {
			// Rebuilds derivedFields from the triggers and replaces the column editor, because the
			// Columns button reuses an existing editor and would otherwise keep the old derived
			// fields.
			createDerivedFields();
			xcol = new XColumnEditor(
					reportfields, this, derivedFields);
		}else if(evt==NotifyEvent.REPORTGLOBALS){
			// Turns the dialog's line count back into the stored value, undoing the +1 from the
			// Globals button.
			report.setLinesPerPage(reportGlobals.getLinesPerPage()-1);
			report.setGridLines(reportGlobals.getGridLines());
			report.setRecordLayout(reportGlobals.getStyle());
			report.setPageBreak(reportGlobals.getBreak());
		}
		preview();

	}

	/**
	 * Makes one DerivedField per trigger, in vector order: two triggers give an array of length 2.
	 * An empty vector gives an empty array, not null. Any element that is not a MathTrigger throws
	 * a ClassCastException.
	 */
	private void createDerivedFields() {
		derivedFields = new DerivedField[mathTriggers.size()];
		for (int i = 0; i < mathTriggers.size(); i++) {
			com.beltevex.lyteRAD.trigger.MathTrigger trig = (com.beltevex.lyteRAD.trigger.MathTrigger) mathTriggers
					.get(i);
			derivedFields[i] = new DerivedField(trig);
		}
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JCheckBox allTables;
	private javax.swing.JButton columnsButton;
	private javax.swing.JCheckBox expandLinks;
	private javax.swing.JCheckBox expandMulti;
	private javax.swing.JButton exprButton;
	private javax.swing.JButton filterButton;
	private javax.swing.JEditorPane footerPane;
	private javax.swing.JButton footersButton;
	private javax.swing.JButton globalsButton;
	private javax.swing.JEditorPane headerPane;
	private javax.swing.JButton headersButton;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JScrollPane jScrollPane2;
	private javax.swing.JScrollPane jScrollPane3;
	private javax.swing.JButton mathButton;
	private javax.swing.JButton okButton;
	private javax.swing.JButton previewButton;
	private javax.swing.JEditorPane reportPane;
	private javax.swing.JCheckBox summaryOnly;
	private javax.swing.JButton switchEditor;
	// End of variables declaration//GEN-END:variables

	private void previewHeaders() {
		// The header is rendered inside an H1 with no logo. The footer is rendered with page
		// number 0, since these panes only preview the layout.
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
}
