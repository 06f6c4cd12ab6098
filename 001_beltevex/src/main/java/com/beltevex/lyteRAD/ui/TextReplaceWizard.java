/*
 * A find-and-replace dialog that rewrites text cells of one Table. The user enters the text to
 * find and its replacement, chooses whole-cell or substring matching, and chooses a scope: every
 * text column except the key, or one column picked from a list. On Ok, every record is scanned and
 * matching cells are rewritten. The changed records are then written back with updateRecord, the
 * table is saved once, and the ComponentNotifier is asked to refresh. The checkbox and radio
 * listeners only enable or disable the controls that depend on them.
 */
package com.beltevex.lyteRAD.ui;

import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.utils.RecordsIterator;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TextReplaceWizard extends JFrame {

    /** Creates new form TextReplaceWizard */
    public TextReplaceWizard(Table db,ComponentNotifier notifier) {
    
        // The notifier receives REFRESH when Ok closes the dialog.
        this.notifier = notifier;
        this.table = db;
        initComponents();
        setTitle("Find & Replace");
        // Grouping makes the two scopes exclusive; replaceAll starts selected.
        this.buttonGroup1.add(this.replaceAll);
        this.buttonGroup1.add(this.replaceinColumn);
        // Column names are listed in metadata order, and only here, so the list reflects the
        // columns the table had when the dialog was built.
        for(int i=0;i < db.metaData.getNumColumns(); i++)
        {

            columnList.addItem(db.metaData.getElement(i).getName());
        }
        getContentPane().setBackground(Theme.layer1);        
        jPanel1.setBackground(Theme.background);
        UiUtils.centerWindow(this);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        // Builds and lays out the controls. ignorecase and columnList start disabled, and only the
        // listeners below enable them.
        buttonGroup1 = new ButtonGroup();
        okButton = new JButton();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        findtext = new JTextField();
        jLabel2 = new JLabel();
        replacetext = new JTextField();
        ignorecase = new JCheckBox();
        wholewords = new JCheckBox();
        replaceAll = new JRadioButton();
        replaceinColumn = new JRadioButton();
        jPanel2 = new JPanel();
        columnList = new JComboBox<>();
        cancelButton = new JButton();

        okButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/tick 2.png"))); // NOI18N
        okButton.setText("Ok");
        okButton.setBorderPainted(false);
        okButton.setContentAreaFilled(false);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        jPanel1.setBorder(BorderFactory.createTitledBorder("Text find & replace"));

        jLabel1.setText("Find text");

        jLabel2.setText("Replace With");

        ignorecase.setText("Ignore case");
        // Disabled until whole-word matching is chosen, since only that branch of the Ok handler
        // reads it.
        ignorecase.setEnabled(false);
        ignorecase.setOpaque(false);

        wholewords.setText("Match whole words");
        wholewords.setOpaque(false);
        // A ChangeListener also fires on rollover and press. That is harmless, because the handler
        // derives the enabled state from isSelected each time.
        wholewords.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                wholewordsStateChanged(evt);
            }
        });

        replaceAll.setSelected(true);
        replaceAll.setText("Replace in all columns");
        replaceAll.setOpaque(false);

        replaceinColumn.setText("Replace in selected column");
        replaceinColumn.setOpaque(false);
        // Only this radio needs a listener: selecting replaceAll deselects it through the group,
        // which fires a DESELECTED event here as well.
        replaceinColumn.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                replaceinColumnItemStateChanged(evt);
            }
        });

        jPanel2.setBorder(BorderFactory.createTitledBorder("Select Column"));
        jPanel2.setOpaque(false);

        columnList.setEnabled(false);

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // The column list stretches horizontally from a 160-pixel preferred width.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(columnList, 0, 160, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(columnList, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Labels form one column, and the text fields and checkboxes a second one 12 pixels to its
        // right; the scope radios and the column panel span the full width.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.TRAILING)
                    .addComponent(jPanel2, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(replaceinColumn, Alignment.LEADING)
                    .addComponent(replaceAll, Alignment.LEADING)
                    .addGroup(Alignment.LEADING, jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jLabel2)
                            .addComponent(jLabel1))
                        .addGap(12, 12, 12)
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(ignorecase)
                            .addComponent(wholewords)
                            .addComponent(findtext, GroupLayout.DEFAULT_SIZE, 117, Short.MAX_VALUE)
                            .addComponent(replacetext, GroupLayout.DEFAULT_SIZE, 117, Short.MAX_VALUE))))
                .addContainerGap())
        );
        // Top to bottom: find row, replace row, whole words, ignore case, the two scope radios,
        // then the column panel; spare height goes to the trailing gap.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(findtext, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(replacetext, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(wholewords)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(ignorecase)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(replaceAll)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(replaceinColumn)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        cancelButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/error 2.png"))); // NOI18N
        cancelButton.setText("Cancel");
        cancelButton.setBorderPainted(false);
        cancelButton.setContentAreaFilled(false);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Cancel is left-aligned, and Ok is pushed right by a stretchable gap with a preferred 54
        // pixels.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(cancelButton)
                        .addPreferredGap(ComponentPlacement.RELATED, 54, Short.MAX_VALUE)
                        .addComponent(okButton))
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // Gives Cancel and Ok the same width.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {cancelButton, okButton});

        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(okButton)
                    .addComponent(cancelButton))
                .addContainerGap())
        );

        // Sizes the frame to the preferred size of this layout.
        pack();
    }

    /**
     * Only hides the frame: no data changes and no notification is sent, and the fields keep their
     * text if the dialog is shown again.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {
        
        this.setVisible(false);
    }

    /**
     * Puts a backslash before each occurrence of every character in escapechars, with one pass
     * over the whole string per character. "a*b$" becomes "a\*b$" after the '*' pass and "a\*b\$"
     * after the '$' pass.
     */
    private String createEscapedString(String findstr) {
    
        StringBuffer escapedStr = new StringBuffer(findstr);
           
        for(int i=0; i < escapechars.length;i++) {

            char ch = escapechars[i];
            findstr = escapedStr.toString();
            escapedStr = new StringBuffer();
            int chIndex = -1;    
            // Each match appends the text before it plus the escaped character and continues on
            // the rest; the text after the last match is appended below.
            while((chIndex=findstr.indexOf(ch)) >=0) {
                
                escapedStr.append(findstr.substring(0,chIndex));
                escapedStr.append("\\"+ch);
                if(chIndex  < findstr.length())
                    findstr = findstr.substring(chIndex+1);
            }
            if(findstr.length() > 0)
                    escapedStr.append(findstr);
        }
        
        if(escapedStr.length() < findstr.length())
            escapedStr.append(findstr);
    
        Logger.debug(this,escapedStr.toString());
        
        return escapedStr.toString();
    }



    /**
     * An empty find text does nothing, not even close the dialog. Otherwise the dialog closes and
     * REFRESH is sent whether or not the user confirms.
     */
    private void okButtonActionPerformed(ActionEvent evt) {
        
        String findstr = findtext.getText();
        String replacestr = replacetext.getText();
                
        if( findstr != null && !findstr.isEmpty() ) {
    
            if(JOptionPane.showConfirmDialog(this,"Do you want to replace all occurances of "+findstr+"?","Search & Replace", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
                
                // The wait window is hidden again below even when an Exception was thrown and
                // logged.
                UiUtils.showWaitWindow("Searching ...");
                RecordsIterator recItr = table.getRecordsIterator();
                MetaData md = table.metaData;
                String pkey = md.getKeyColName();
                // Position of the key column, used to keep it out of the all-columns scope.
                int keyIndex = md.getColNum(pkey);
                Vector textElements = new Vector();
                
                if(replaceAll.isSelected()) {
                    
                    for(int i=0;i<md.getNumColumns();i++) {
                    
                        // only the text-like column types, never the key column
                        if( (md.getElement(i).getType() == 3 ||
                             md.getElement(i).getType() == 6 ||
                             md.getElement(i).getType() == 9 ) && i !=keyIndex ) {
                            textElements.add(md.getElement(i).getName());
                       }
                    }
                } else if( columnList.getItemCount() > 0 ) {
                    
                    // The column is taken by name from the list. With an empty list no column is
                    // targeted, so the scan reads every record but changes nothing.
                    textElements.add(columnList.getSelectedItem().toString() );
                }
                
                try {

                    Record rec = null;
                    boolean changes = false;
                    boolean contains = false;
                    Vector changedRecs = new Vector();
                    // Each record is checked against every target column and collected once,
                    // however many of its columns change.
                    while( recItr.hasNext() ) {

                        rec = recItr.next();
                        boolean recChanged = false;
                        for(int i=0;i < textElements.size(); i++ ) {
                            
                            // A null or non-String cell has no text to replace and is skipped.
                            Object cell = rec.get(textElements.get(i).toString());
                            if( !(cell instanceof String) )
                                continue;
                            String findText = (String)cell;
                            // Whole-word mode compares the whole cell: find "cat" matches a cell
                            // "cat" but not "the cat". Substring mode is case-sensitive, and
                            // ignorecase has no effect there.
                            if(wholewords.isSelected() ) {
                                
                                if(ignorecase.isSelected()) {
                                
                                    contains = findText.equalsIgnoreCase(findstr);
                                } else {
                                    
                                    contains = findText.equals(findstr);
                                }
                            } else
                                contains = findText.contains(findstr);
                            
                            if(contains ){

                                // Pattern.quote makes the find text literal, and
                                // Matcher.quoteReplacement keeps $ and backslash in the
                                // replacement literal. The (?iu) flag is added only for
                                // case-insensitive whole-cell matches; without it, a cell "Cat"
                                // accepted by equalsIgnoreCase for "cat" would not be rewritten.
                                // In substring mode every occurrence is replaced: "a" to "o" turns
                                // "banana" into "bonono".
                                findText =findText.replaceAll( (wholewords.isSelected() && ignorecase.isSelected() ? "(?iu)" : "") + Pattern.quote(findstr),Matcher.quoteReplacement(replacestr));
                                // The table receives the new value through updateRecord after the
                                // scan.
                                rec.set(textElements.get(i).toString(), findText);
                                changes = true;
                                recChanged = true;
                            }
                        }
                        if( recChanged )
                            changedRecs.add(rec);
                    }
                    // Updated after the pass, as updateRecord reorders the records being iterated.
                    for(int i=0;i < changedRecs.size(); i++ ) {
                        rec = (Record)changedRecs.get(i);
                        // Each record is written back under its own primary-key value.
                        table.updateRecord(rec.get(pkey), rec);
                    }

                    // save runs once for the whole batch, and only if some cell matched.
                    if( changes && rec != null ) {

                    
                        table.save();

                    }
                } catch(Exception ex) {
                    
                    // An Exception stops the remaining scan or updates and is only logged; save is
                    // then skipped.
                    Logger.error(this,"error in find and replace",ex);
                }

                UiUtils.hideWaitWindow();
            }
        
            this.setVisible(false);
            notifier.notify(NotifyEvent.REFRESH, null);
        }
    }

    private void wholewordsStateChanged(ChangeEvent evt) {
        
        // Unchecking whole words disables ignorecase but keeps its checked state, which substring
        // matching never reads.
        if(wholewords.isSelected() )
            ignorecase.setEnabled(true);
        else
            ignorecase.setEnabled(false);
    }

    private void replaceinColumnItemStateChanged(ItemEvent evt) {
        
        // The list is usable only in the single-column scope; the all-columns scope ignores its
        // selection.
        if(replaceinColumn.isSelected() )
            columnList.setEnabled(true);
        else
            columnList.setEnabled(false);
    }

    // Variables declaration
    private ButtonGroup buttonGroup1;
    private JButton cancelButton;
    /**
     * Holds the column names added in the constructor; the Ok handler uses the selected name as
     * the column key.
     */
    private JComboBox columnList;
    private JTextField findtext;
    private JCheckBox ignorecase;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JButton okButton;
    private JRadioButton replaceAll;
    private JRadioButton replaceinColumn;
    private JTextField replacetext;
    private JCheckBox wholewords;
    // End of variables declaration

    private ComponentNotifier notifier;
    private Table table;
    
    /**
     * Characters that createEscapedString prefixes with a backslash, in this order.
     */
    private static char[] escapechars ={'*','$'};
}
