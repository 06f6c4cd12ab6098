/*
 * Builds a Swing panel where a user composes an arithmetic expression over table fields, then
 * checks it and passes it to a MathTrigger when Ok is pressed. A constructor first creates the
 * widgets, then fills the field list from table metadata, including the fields of each table
 * reached through a link column. The operator buttons and the Use button append text to the end of
 * the expression area through a shared StringBuilder. The user may also type directly into that
 * area. Ok scans the text for $-wrapped field names, equal counts of parentheses and paired
 * dollars, and shows a timed error message on the first problem it finds; otherwise it stores the
 * text in the trigger and reports SELECTED, while Cancel reports CANCELLED.
 */
package com.beltevex.lyteRAD.trigger;

import com.beltevex.lyteRAD.Element;
import com.beltevex.lyteRAD.LinkElement;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.ui.ComponentNotifier;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.Theme;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;
import javax.swing.Timer;

/**
 * Expression editor panel. The caller supplies a ComponentNotifier that receives SELECTED or
 * CANCELLED, and may attach a MathTrigger through setTrigger so that the checked text is stored
 * when Ok is pressed.
 */
public class MathXpressionBuilder extends javax.swing.JPanel {

	/**
	 * Prefix for every own-table entry in the field list, as in Employee.BaseSalary. With the
	 * second constructor it also prefixes the fields of the supplied metadata, whichever table
	 * that metadata describes.
	 */
	String tablename;
	/**
	 * Scratch buffer reused by every append handler. Each handler clears it, copies the current
	 * text area content into it, appends one token and writes the result back through refresh. It
	 * carries nothing between clicks, so text the user typed is kept.
	 */
	StringBuilder strBuf = new StringBuilder();
	/**
	 * Receives NotifyEvent.SELECTED after a successful Ok and NotifyEvent.CANCELLED on Cancel,
	 * both with a null payload. It is dereferenced without a check, so it must be set before
	 * either button is used.
	 */
	ComponentNotifier notifier;
	/**
	 * Receives the checked expression. When it is left null, Ok still checks the text and notifies
	 * SELECTED, but stores the text nowhere.
	 */
	MathTrigger trigger;

	/**
	 * Status codes for updateStatus. Only a value equal to SUCCESS selects the success colours;
	 * any other byte, ERROR included, selects the failure colours.
	 */
	private static byte SUCCESS=1;
	private static byte ERROR=-1;

	/**
	 * Timer that clears the status label 3500 ms after a message; it is null when no clear is
	 * pending. updateStatus stops an earlier timer so that a new message gets its full display
	 * time and the old timer cannot blank it early.
	 */
	private Timer statusTimer;

	/**
	 * Looks up the named table through Table.getHandle and lists its fields. initComponents must
	 * run before initUI, because initUI writes into the combo box and panels that initComponents
	 * creates; swapping the two calls would dereference null fields.
	 */
	public MathXpressionBuilder(String tablename,ComponentNotifier notifier) {
		this.tablename=tablename;
		this.notifier=notifier;
		initComponents();
		Table table = Table.getHandle(tablename);
		MetaData md=table.metaData;
		initUI(md);
	}

	/**
	 * Works like the first constructor but takes the metadata directly instead of looking it up by
	 * tablename. Linked tables are still resolved by name through Table.getHandle.
	 */
	public MathXpressionBuilder(String tablename,MetaData srcMetaData ,ComponentNotifier notifier) {
		this.tablename=tablename;
		this.notifier=notifier;
		initComponents();
		initUI(srcMetaData);
	}

	/**
	 * May be called at any time after construction. The field is read only when Ok is pressed, so
	 * the trigger set at that moment receives the expression.
	 */
	public void setTrigger(MathTrigger trigger){
		this.trigger=trigger;
	}

	/**
	 * Applies theme colours and fills the field combo box in two passes. The first pass adds every
	 * column of md as tablename.column and collects link targets on the way. The second pass adds
	 * every column of each linked table as linkname.column. Example: table Products has column Id
	 * and link column Inv pointing to Inventory, which holds Count; the list becomes Products.Id,
	 * Products.Inv, Inventory.Count. A table reached through two link columns has its fields
	 * listed twice.
	 */
	private void initUI(MetaData md){
		setBackground(Theme.layer1);
		operatorsPanel.setBackground(Theme.background);
		examplePanel.setBackground(Theme.background);
		expressionPanel.setBackground(Theme.background);
		tablePanel.setBackground(Theme.background);
		// Link target names gathered during the first pass. Resolving them only after that pass
		// keeps all own fields ahead of linked fields in the list.
		Vector links = new Vector<>();
		for(int i=0;i<md.getNumColumns();i++){
			Element element =md.getElement(i);
			variables.addItem(tablename+"."+element.getName());
			// type 6 marks a link column; its target table's fields are offered too
			if(element.getType()==6){
				links.add(((LinkElement)element).getLinkTable());
			}
		}
		// Each linked table is looked up by the name its LinkElement returns, and its entries use
		// that linked name as prefix, not tablename.
		for(int i=0;i<links.size();i++){
			String lntabname=links.get(i).toString();
			Table lntable =Table.getHandle(lntabname);
			MetaData lnmd = lntable.metaData;
			for(int j=0;j<lnmd.getNumColumns(); j++){
				Element element =lnmd.getElement(j);
				variables.addItem(lntabname+"."+element.getName());
			}
		}
		// The status label starts in the panel's own background colour; the status timer restores
		// this same colour after each message.
		statusPane.setBackground(Theme.layer1);
	}

	@SuppressWarnings("unchecked")
	private void initComponents() {
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        operatorsPanel = new javax.swing.JPanel();
        addOpenBrace = new javax.swing.JButton();
        addCloseBrace = new javax.swing.JButton();
        addCloseBrace1 = new javax.swing.JButton();
        addCloseBrace2 = new javax.swing.JButton();
        addCloseBrace3 = new javax.swing.JButton();
        addCloseBrace4 = new javax.swing.JButton();
        addCloseBrace5 = new javax.swing.JButton();
        addOpenBrace1 = new javax.swing.JButton();
        addOpenBrace2 = new javax.swing.JButton();
        addCloseBrace6 = new javax.swing.JButton();
        addOpenBrace3 = new javax.swing.JButton();
        addOpenBrace4 = new javax.swing.JButton();
        addCloseBrace7 = new javax.swing.JButton();
        addCloseBrace8 = new javax.swing.JButton();
        addCloseBrace9 = new javax.swing.JButton();
        examplePanel = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        expressionPanel = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        expression = new javax.swing.JTextArea();
        tablePanel = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        variables = new javax.swing.JComboBox();
        addVariable = new javax.swing.JButton();
        statusPane = new javax.swing.JLabel();

        // Grey titled border around the whole builder; Font style 1 is bold.
        setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Math Expression Builder", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Arial", 1, 12), new java.awt.Color(153, 153, 153))); // NOI18N

        // Ok and Cancel show only an icon and text, with no painted border or filled background.
        // Each one forwards its click to a private handler.
        okButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/accept.png"))); // NOI18N
        okButton.setText("Ok");
        okButton.setBorderPainted(false);
        okButton.setContentAreaFilled(false);
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        cancelButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/cancel.png"))); // NOI18N
        cancelButton.setText("Cancel");
        cancelButton.setBorderPainted(false);
        cancelButton.setContentAreaFilled(false);
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        operatorsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Operators", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Arial", 0, 10))); // NOI18N

        // All operator buttons share one setup: an etched border and no filled background. They
        // are not default-capable, so none of them can become the root pane's default button for
        // the Enter key.
        addOpenBrace.setText("(");
        addOpenBrace.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        addOpenBrace.setContentAreaFilled(false);
        addOpenBrace.setDefaultCapable(false);
        addOpenBrace.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addOpenBraceActionPerformed(evt);
            }
        });

        // The parenthesis buttons only add characters and keep no count of their own. Balance is
        // judged later by Ok from the text alone.
        addCloseBrace.setText(")");
        addCloseBrace.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        addCloseBrace.setContentAreaFilled(false);
        addCloseBrace.setDefaultCapable(false);
        addCloseBrace.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addCloseBraceActionPerformed(evt);
            }
        });

        // Each arithmetic button appends its symbol with no surrounding spaces; for example,
        // clicking + after the text 2 gives 2+.
        addCloseBrace1.setText("+");
        addCloseBrace1.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        addCloseBrace1.setContentAreaFilled(false);
        addCloseBrace1.setDefaultCapable(false);
        addCloseBrace1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addCloseBrace1ActionPerformed(evt);
            }
        });

        addCloseBrace2.setText("-");
        addCloseBrace2.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        addCloseBrace2.setContentAreaFilled(false);
        addCloseBrace2.setDefaultCapable(false);
        addCloseBrace2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addCloseBrace2ActionPerformed(evt);
            }
        });

        addCloseBrace3.setText("*");
        addCloseBrace3.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        addCloseBrace3.setContentAreaFilled(false);
        addCloseBrace3.setDefaultCapable(false);
        addCloseBrace3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addCloseBrace3ActionPerformed(evt);
            }
        });

        addCloseBrace4.setText("/");
        addCloseBrace4.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        addCloseBrace4.setContentAreaFilled(false);
        addCloseBrace4.setDefaultCapable(false);
        addCloseBrace4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addCloseBrace4ActionPerformed(evt);
            }
        });

        addCloseBrace5.setText("%");
        addCloseBrace5.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        addCloseBrace5.setContentAreaFilled(false);
        addCloseBrace5.setDefaultCapable(false);
        addCloseBrace5.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addCloseBrace5ActionPerformed(evt);
            }
        });

        addOpenBrace1.setText("Round");
        addOpenBrace1.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        addOpenBrace1.setContentAreaFilled(false);
        addOpenBrace1.setDefaultCapable(false);
        addOpenBrace1.setEnabled(false);
        addOpenBrace1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addOpenBrace1ActionPerformed(evt);
            }
        });

        addOpenBrace2.setText("Floor");
        addOpenBrace2.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        addOpenBrace2.setContentAreaFilled(false);
        addOpenBrace2.setDefaultCapable(false);
        addOpenBrace2.setEnabled(false);
        addOpenBrace2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addOpenBrace2ActionPerformed(evt);
            }
        });

        addCloseBrace6.setText("Abs");
        addCloseBrace6.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        addCloseBrace6.setContentAreaFilled(false);
        addCloseBrace6.setDefaultCapable(false);
        addCloseBrace6.setEnabled(false);
        addCloseBrace6.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addCloseBrace6ActionPerformed(evt);
            }
        });

        addOpenBrace3.setText("Mean");
        addOpenBrace3.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        addOpenBrace3.setContentAreaFilled(false);
        addOpenBrace3.setDefaultCapable(false);
        addOpenBrace3.setEnabled(false);
        addOpenBrace3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addOpenBrace3ActionPerformed(evt);
            }
        });

        addOpenBrace4.setText("Median");
        addOpenBrace4.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        addOpenBrace4.setContentAreaFilled(false);
        addOpenBrace4.setDefaultCapable(false);
        addOpenBrace4.setEnabled(false);
        addOpenBrace4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addOpenBrace4ActionPerformed(evt);
            }
        });

        addCloseBrace7.setText("SD");
        addCloseBrace7.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        addCloseBrace7.setContentAreaFilled(false);
        addCloseBrace7.setDefaultCapable(false);
        addCloseBrace7.setEnabled(false);
        addCloseBrace7.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addCloseBrace7ActionPerformed(evt);
            }
        });

        addCloseBrace8.setText("Min");
        addCloseBrace8.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        addCloseBrace8.setContentAreaFilled(false);
        addCloseBrace8.setDefaultCapable(false);
        addCloseBrace8.setEnabled(false);
        addCloseBrace8.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addCloseBrace8ActionPerformed(evt);
            }
        });

        addCloseBrace9.setText("Max");
        addCloseBrace9.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        addCloseBrace9.setContentAreaFilled(false);
        addCloseBrace9.setDefaultCapable(false);
        addCloseBrace9.setEnabled(false);
        addCloseBrace9.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addCloseBrace9ActionPerformed(evt);
            }
        });

        // Three rows of five buttons. The first row holds the two parentheses and + - *. The
        // second row holds Round, Floor, %, / and Abs. The third row holds Mean, Median, SD, Max
        // and Min.
        GroupLayout operatorsPanelLayout = new GroupLayout(operatorsPanel);
        operatorsPanel.setLayout(operatorsPanelLayout);
        operatorsPanelLayout.setHorizontalGroup(
            operatorsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(operatorsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(operatorsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(operatorsPanelLayout.createSequentialGroup()
                        .addComponent(addOpenBrace, GroupLayout.PREFERRED_SIZE, 61, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(addCloseBrace, GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(addCloseBrace1, GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(addCloseBrace2, GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(addCloseBrace3, GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE))
                    .addGroup(operatorsPanelLayout.createSequentialGroup()
                        .addComponent(addOpenBrace1, GroupLayout.PREFERRED_SIZE, 61, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(addOpenBrace2, GroupLayout.PREFERRED_SIZE, 61, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(addCloseBrace5, GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(addCloseBrace4, GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(addCloseBrace6, GroupLayout.PREFERRED_SIZE, 61, GroupLayout.PREFERRED_SIZE))
                    .addGroup(operatorsPanelLayout.createSequentialGroup()
                        .addComponent(addOpenBrace3, GroupLayout.PREFERRED_SIZE, 61, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(addOpenBrace4, GroupLayout.PREFERRED_SIZE, 61, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(addCloseBrace7, GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(addCloseBrace9, GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(addCloseBrace8, GroupLayout.PREFERRED_SIZE, 61, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Linking the sizes gives all fifteen operator buttons the width of the widest one. This
        // overrides the mix of 46 and 61 pixel preferred widths above, so the columns of the grid
        // line up.
        operatorsPanelLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {addCloseBrace, addCloseBrace1, addCloseBrace2, addCloseBrace3, addCloseBrace4, addCloseBrace5, addCloseBrace6, addCloseBrace7, addCloseBrace8, addCloseBrace9, addOpenBrace, addOpenBrace1, addOpenBrace2, addOpenBrace3, addOpenBrace4});

        operatorsPanelLayout.setVerticalGroup(
            operatorsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(operatorsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(operatorsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(addOpenBrace)
                    .addComponent(addCloseBrace)
                    .addComponent(addCloseBrace1)
                    .addComponent(addCloseBrace2)
                    .addComponent(addCloseBrace3))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(operatorsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(addOpenBrace1)
                    .addComponent(addOpenBrace2)
                    .addComponent(addCloseBrace5)
                    .addComponent(addCloseBrace4)
                    .addComponent(addCloseBrace6, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(operatorsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(addOpenBrace3)
                    .addComponent(addOpenBrace4)
                    .addComponent(addCloseBrace7)
                    .addComponent(addCloseBrace9)
                    .addComponent(addCloseBrace8, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Vertical linking likewise gives every operator button the same height. This also
        // overrides the 17 pixel heights given to Abs and Min.
        operatorsPanelLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {addCloseBrace, addCloseBrace1, addCloseBrace2, addCloseBrace3, addCloseBrace4, addCloseBrace5, addCloseBrace6, addCloseBrace7, addCloseBrace8, addCloseBrace9, addOpenBrace, addOpenBrace1, addOpenBrace2, addOpenBrace3, addOpenBrace4});

        examplePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Examples", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Arial", 0, 10))); // NOI18N

        // The examples are plain labels and contain no dollar signs. Ok checks field names only
        // between '$' signs, so text written like these examples passes the name check; for
        // example, the Payroll line has one '(' and one ')' and no '$' at all.
        jLabel2.setFont(new java.awt.Font("Arial", 0, 10));
        jLabel2.setForeground(new java.awt.Color(102, 102, 102));
        jLabel2.setText("Payroll.Salary=(Employee.BaseSalary*30)+Employee.HRA");

        jLabel3.setFont(new java.awt.Font("Arial", 0, 10));
        jLabel3.setForeground(new java.awt.Color(102, 102, 102));
        jLabel3.setText("2+3*4");

        jLabel4.setFont(new java.awt.Font("Arial", 0, 10));
        jLabel4.setForeground(new java.awt.Color(102, 102, 102));
        jLabel4.setText("Products.Inventory=Inventory.Count-1");

        GroupLayout examplePanelLayout = new GroupLayout(examplePanel);
        examplePanel.setLayout(examplePanelLayout);
        examplePanelLayout.setHorizontalGroup(
            examplePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(examplePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(examplePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, 329, Short.MAX_VALUE)
                    .addComponent(jLabel4, GroupLayout.DEFAULT_SIZE, 329, Short.MAX_VALUE)
                    .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, 329, Short.MAX_VALUE))
                .addContainerGap())
        );
        examplePanelLayout.setVerticalGroup(
            examplePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(examplePanelLayout.createSequentialGroup()
                .addComponent(jLabel3)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel4)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel2))
        );

        expressionPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Type your expression here", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Arial", 0, 10))); // NOI18N

        // Five rows by twenty columns, with line wrap, so a long expression wraps instead of
        // scrolling sideways. This text area is the only store of the expression: each append
        // handler and Ok read it.
        expression.setColumns(20);
        expression.setFont(new java.awt.Font("Arial", 0, 12));
        expression.setLineWrap(true);
        expression.setRows(5);
        jScrollPane1.setViewportView(expression);

        GroupLayout expressionPanelLayout = new GroupLayout(expressionPanel);
        expressionPanel.setLayout(expressionPanelLayout);
        expressionPanelLayout.setHorizontalGroup(
            expressionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(expressionPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 329, Short.MAX_VALUE)
                .addContainerGap())
        );
        // The scroll area is at least 32 pixels tall and takes any extra height the expression
        // panel receives.
        expressionPanelLayout.setVerticalGroup(
            expressionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(expressionPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 32, Short.MAX_VALUE)
                .addContainerGap())
        );

        tablePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Table Data", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Arial", 0, 10))); // NOI18N

        jLabel1.setFont(new java.awt.Font("Arial", 0, 10));
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel1.setText("Accessable Fields");

        // Use appends the selected field name, wrapped in dollar signs, to the end of the
        // expression.
        addVariable.setFont(new java.awt.Font("Arial", 0, 10));
        addVariable.setText("Use");
        addVariable.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addVariableActionPerformed(evt);
            }
        });

        GroupLayout tablePanelLayout = new GroupLayout(tablePanel);
        tablePanel.setLayout(tablePanelLayout);
        // The combo box starts at 173 pixels and stretches, while the label and the 51 pixel Use
        // button keep their sizes.
        tablePanelLayout.setHorizontalGroup(
            tablePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(tablePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(variables, 0, 173, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(addVariable, GroupLayout.PREFERRED_SIZE, 51, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        tablePanelLayout.setVerticalGroup(
            tablePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(tablePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(tablePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(variables, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(addVariable))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // JLabel is not opaque by default. Making it opaque is what lets the success and failure
        // background colours set by updateStatus show.
        statusPane.setOpaque(true);

        // Outer layout: the four panels stack at full width. A final row places the stretching
        // status label to the left of Cancel and Ok.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(operatorsPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(expressionPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(tablePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(examplePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(statusPane, GroupLayout.DEFAULT_SIZE, 175, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(cancelButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(okButton)))
                .addContainerGap())
        );

        // Cancel and Ok share one width, and further down one height, so the pair stays even
        // whatever their text and icons.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {cancelButton, okButton});

        // Top to bottom: expression, operators, field list, examples, then the button row. Only
        // the expression panel grows vertically; the others keep their preferred heights. The
        // status label is fixed at 25 pixels and aligned with the trailing edge of the buttons.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(expressionPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(operatorsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(tablePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(examplePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(okButton)
                        .addComponent(cancelButton))
                    .addComponent(statusPane, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {cancelButton, okButton});

    }

	/**
	 * Replaces the whole content of the text area with the buffer. Each caller must first copy the
	 * current text into strBuf, or text the user typed would be lost.
	 */
	private void refresh(){
		expression.setText(strBuf.toString());
	}


	/**
	 * Appends the selected combo entry, wrapped in dollars, at the end of the text rather than at
	 * the caret. With the text 2* and Employee.HRA selected, the area becomes 2*$Employee.HRA$,
	 * which Ok later matches against the list.
	 */
	private void addVariableActionPerformed(ActionEvent evt){
		// Clearing first matters because strBuf is shared; without it, the text from the previous
		// click would be written out a second time.
		strBuf.delete(0, strBuf.length());
		strBuf.append(expression.getText());
		strBuf.append("$").append(variables.getSelectedItem().toString()).append("$");
		refresh();
	}

	/**
	 * Appends '(' using the same clear, copy, append and refresh steps as every other append
	 * handler.
	 */
	private void addOpenBraceActionPerformed(ActionEvent evt){
		strBuf.delete(0, strBuf.length());
		strBuf.append(expression.getText());
		strBuf.append("(");
		refresh();
	}

	private void addCloseBraceActionPerformed(ActionEvent evt){
		strBuf.delete(0, strBuf.length());
		strBuf.append(expression.getText());
		strBuf.append(")");
		refresh();
	}

	/**
	 * Shows a message for 3.5 seconds, coloured by status. Any pending timer is stopped first;
	 * otherwise it would still fire and blank the new message early. The leading space keeps the
	 * text off the label's left edge.
	 */
	private void updateStatus(byte status ,String text){
		if(statusTimer!=null){statusTimer.stop();}
		if(status == SUCCESS){
			statusPane.setBackground(Theme.statusSuccessBackground);
			statusPane.setForeground(Theme.statusSuccessText);
		}else{
			statusPane.setBackground(Theme.statusFailureBackground);
			statusPane.setForeground(Theme.statusFailureText);
		}
		statusPane.setText(" "+text);
		// A Swing Timer repeats by default, so the listener stops it on its first firing before
		// clearing the label and restoring the layer1 background. The listener runs on the event
		// dispatch thread, so it may update statusPane directly.
		statusTimer = new Timer(3500,new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				if(statusTimer!=null){statusTimer.stop();}
				statusTimer=null;
				statusPane.setText("");
				statusPane.setBackground(Theme.layer1);
			}
		});
		statusTimer.start();
	}

	/**
	 * Checks the text in one pass and stops at the first problem, in this order: an unknown
	 * $-wrapped name, then unequal counts of '(' and ')', then an odd number of '$'. On success it
	 * passes the unchanged text to the trigger, if one is set, and notifies SELECTED. On failure
	 * it only shows a status message, and the notifier is not called.
	 */
	private void okButtonActionPerformed(ActionEvent evt){
		String xpr= expression.getText();
		int open=0;
		int close=0;
		int dollar=0;
		// readingVar is true between an opening and a closing '$'. token collects the characters
		// read while it is true, including the closing '$'.
		boolean readingVar=false;
		StringBuilder token=new StringBuilder();
		for(int i =0 ;i<xpr.length();i++){
			// saved holds the state from before this character. So the closing '$' is still
			// appended to token (saved is true), and the opening '$' is not (saved is false).
			boolean saved =readingVar;
			if(readingVar){
				token.append(xpr.charAt(i));
			}
			// Parentheses and dollars are counted wherever they occur, even inside a $-wrapped
			// name; for example, $T.(x$ adds one to open.
			if(xpr.charAt(i) == '('){
				open++;
			}else if(xpr.charAt(i) == ')'){
				close++;
			}else if(xpr.charAt(i) == '$'){
				readingVar=!readingVar;
				dollar++;
			}if((saved) && (!readingVar)){
				// Reached only when this character just closed a name, because the state flipped
				// from reading to not reading. This if stands apart from the else-if chain, so it
				// runs after the counting above. Trace for $Employee.HRA$: token becomes
				// Employee.HRA$, the trailing '$' is cut off, and Employee.HRA is looked up.
				String strToken=token.toString();
				boolean found=false;
				// Here the closing '$' is always the last character, so this check strips it.
				// token cannot be empty at this point, because the closing character was just
				// appended.
				if(token.charAt(token.length()-1) == '$'){
					strToken = token.substring(0, token.length()-1);
				}
				// Linear, case-insensitive search of the combo items that stops at the first
				// match, so $employee.hra$ is accepted when Employee.HRA is listed.
				for(int j =0;j<variables.getItemCount()&&(!found);j++){
					if(variables.getItemAt(j).toString().equalsIgnoreCase(strToken)){
						found=true;
					}
				}
				// The first unknown name ends the check before the parenthesis and dollar checks
				// run.
				if(!found){
					updateStatus(ERROR,"invalid variable");
					return;
				}
				// Cleared so that the next name starts from an empty token.
				token.delete(0, token.length());
			}
		}
		// Only the totals are compared, not the order of the parentheses. For example, (a)(b has
		// two '(' and one ')' and is rejected.
		if(open != close){
			updateStatus(ERROR,"missing parantheses");
			return;
		}
		// An odd count means a name was opened and never closed; for example, 2*$Employee.HRA has
		// one '$'. Such a trailing name is never looked up in the loop, so this check is what
		// rejects it.
		if((dollar%2) != 0){
			updateStatus(ERROR,"missing '$'");
			return;
		}
		// The expression is stored exactly as written, dollar signs included.
		if(trigger!=null){
			trigger.setMathExpr(xpr);
		}
		// The event carries no payload, so the expression reaches other code only through the
		// trigger.
		notifier.notify(NotifyEvent.SELECTED, null);
	}

	/**
	 * Leaves the text area and the trigger unchanged and only reports CANCELLED.
	 */
	private void cancelButtonActionPerformed(ActionEvent evt){
		notifier.notify(NotifyEvent.CANCELLED, null);
	}
	/**
	 * Appends '+'. The handlers for '-', '*', '/' and '%' below repeat the same steps with their
	 * own symbol.
	 */
	private void addCloseBrace1ActionPerformed(ActionEvent evt){// GEN-FIRST:event_addCloseBrace1ActionPerformed
		strBuf.delete(0, strBuf.length());
		strBuf.append(expression.getText());
		strBuf.append("+");
		refresh();
	}// GEN-LAST:event_addCloseBrace1ActionPerformed

	private void addCloseBrace2ActionPerformed(ActionEvent evt){// GEN-FIRST:event_addCloseBrace2ActionPerformed
		strBuf.delete(0, strBuf.length());
		strBuf.append(expression.getText());
		strBuf.append("-");
		refresh();
	}// GEN-LAST:event_addCloseBrace2ActionPerformed

	private void addCloseBrace3ActionPerformed(ActionEvent evt){// GEN-FIRST:event_addCloseBrace3ActionPerformed
		strBuf.delete(0, strBuf.length());
		strBuf.append(expression.getText());
		strBuf.append("*");
		refresh();
	}// GEN-LAST:event_addCloseBrace3ActionPerformed

	private void addCloseBrace4ActionPerformed(ActionEvent evt){// GEN-FIRST:event_addCloseBrace4ActionPerformed
		strBuf.delete(0, strBuf.length());
		strBuf.append(expression.getText());
		strBuf.append("/");
		refresh();
	}// GEN-LAST:event_addCloseBrace4ActionPerformed

	/**
	 * '%' is appended like any other symbol. Ok checks only names, parentheses and dollars, so it
	 * does not judge where operators are placed.
	 */
	private void addCloseBrace5ActionPerformed(ActionEvent evt){// GEN-FIRST:event_addCloseBrace5ActionPerformed
		strBuf.delete(0, strBuf.length());
		strBuf.append(expression.getText());
		strBuf.append("%");
		refresh();
	}// GEN-LAST:event_addCloseBrace5ActionPerformed

	private void addOpenBrace1ActionPerformed(ActionEvent evt){// GEN-FIRST:event_addOpenBrace1ActionPerformed
	}// GEN-LAST:event_addOpenBrace1ActionPerformed

	private void addOpenBrace2ActionPerformed(ActionEvent evt){// GEN-FIRST:event_addOpenBrace2ActionPerformed
	}// GEN-LAST:event_addOpenBrace2ActionPerformed

	private void addCloseBrace6ActionPerformed(ActionEvent evt){// GEN-FIRST:event_addCloseBrace6ActionPerformed
	}// GEN-LAST:event_addCloseBrace6ActionPerformed

	private void addOpenBrace3ActionPerformed(ActionEvent evt){// GEN-FIRST:event_addOpenBrace3ActionPerformed
	}// GEN-LAST:event_addOpenBrace3ActionPerformed

	private void addOpenBrace4ActionPerformed(ActionEvent evt){// GEN-FIRST:event_addOpenBrace4ActionPerformed
	}// GEN-LAST:event_addOpenBrace4ActionPerformed

	private void addCloseBrace7ActionPerformed(ActionEvent evt){// GEN-FIRST:event_addCloseBrace7ActionPerformed
	}// GEN-LAST:event_addCloseBrace7ActionPerformed

	private void addCloseBrace8ActionPerformed(ActionEvent evt){// GEN-FIRST:event_addCloseBrace8ActionPerformed
	}// GEN-LAST:event_addCloseBrace8ActionPerformed

	private void addCloseBrace9ActionPerformed(ActionEvent evt){// GEN-FIRST:event_addCloseBrace9ActionPerformed
	}// GEN-LAST:event_addCloseBrace9ActionPerformed
	// GEN-BEGIN:variables
// Variables declaration - do not modify
	private javax.swing.JButton addCloseBrace;
	private javax.swing.JButton addCloseBrace1;
	private javax.swing.JButton addCloseBrace2;
	private javax.swing.JButton addCloseBrace3;
	private javax.swing.JButton addCloseBrace4;
	private javax.swing.JButton addCloseBrace5;
	private javax.swing.JButton addCloseBrace6;
	private javax.swing.JButton addCloseBrace7;
	private javax.swing.JButton addCloseBrace8;
	private javax.swing.JButton addCloseBrace9;
	private javax.swing.JButton addOpenBrace;
	private javax.swing.JButton addOpenBrace1;
	private javax.swing.JButton addOpenBrace2;
	private javax.swing.JButton addOpenBrace3;
	private javax.swing.JButton addOpenBrace4;
	/**
	 * Button that appends the selected field name, wrapped in dollars.
	 */
	private javax.swing.JButton addVariable;
	private javax.swing.JButton cancelButton;
	private javax.swing.JPanel examplePanel;
	/**
	 * Holds the whole expression. Handlers append to its end, and Ok reads it in full.
	 */
	private javax.swing.JTextArea expression;
	private javax.swing.JPanel expressionPanel;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JLabel jLabel4;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JButton okButton;
	/**
	 * Panel holding the fifteen operator buttons, all linked to one size.
	 */
	private javax.swing.JPanel operatorsPanel;
	/**
	 * Label whose text and colours updateStatus sets and whose timer clears.
	 */
	private javax.swing.JLabel statusPane;
	private javax.swing.JPanel tablePanel;
	/**
	 * Lists qualified names such as Employee.HRA. initUI fills it, and Ok checks each $-wrapped
	 * name against its items, so it defines which field names are accepted.
	 */
	private javax.swing.JComboBox variables;
	// End of variables declaration//GEN-END:variables
}
