/*
 * Swing window for editing the SQL connection settings as a two-column table of property names
 * (read-only) and values (editable). init loads values from the config property file, fills blanks
 * with defaults and shows a help page. OK copies the table back into the properties and rewrites
 * the file, then either signals the ComponentNotifier or closes the window. Cancel closes without
 * saving.
 */
package com.beltevex.lyteRAD.pro.jdbc;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.ui.ComponentNotifier;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.Theme;
import com.beltevex.lyteRAD.ui.UiUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

public class XSQLSettings extends JFrame {
    
    /**
     * Kept from init to OK, so any keys read from the file that are not in Config.sqlProperties
     * are written back unchanged by store.
     */
    Properties sqlProperties = new Properties();
    /**
     * Parallel to Config.sqlProperties by index; an entry stays null when the file lacks that key
     * or cannot be read.
     */
    String columnValues[] = new String[Config.sqlProperties.length];
    /**
     * When null, OK closes the window itself; when set, OK sends SQLSETTINGS instead and leaves
     * the window open.
     */
    ComponentNotifier comp = null;
    /**
     * Creates new form XSQLSettings
     */
    public XSQLSettings() {
    
        // initComponents must run first, because init reads the table model and helpPane that it
        // creates.
        initComponents();
        init();
    }
    
    public XSQLSettings(ComponentNotifier comp) {
        this.comp = comp;
        initComponents();
        init();
    }
    
    public void init() {
        
        getContentPane().setBackground(Theme.background);       
        DefaultTableModel sqlModel = (DefaultTableModel) jTableSQLOptions.getModel();
        int propCount = Config.sqlProperties.length;
        // The model starts with four rows; this resizes it to one row per property name, adding or
        // dropping rows.
        sqlModel.setNumRows(propCount);
        UiUtils.centerWindow(this);
        // A missing or unreadable file leaves columnValues null, so the defaults below take over.
        try (FileInputStream in = new FileInputStream(Config.getConfigPath()+Config.sqlPropertyFile)) {
            sqlProperties.load(in);
            for (int i =0; i < propCount; i++) {
                columnValues[i] = sqlProperties.getProperty(Config.sqlProperties[i]);
            }
        } catch (FileNotFoundException ex) {
            
        } catch (IOException ex) {
            
        }
        // Index 0 is used as the JDBC driver; a blank or whitespace-only value becomes SQLImpl's
        // default driver.
        if (columnValues[0] == null || columnValues[0].trim().equalsIgnoreCase("")) {
            columnValues[0] = SQLImpl.defaultJDBCDriver;
        }
        // Index 1 is used as the connection URL. When it is blank, derby.system.home (Derby's
        // system directory) is set to the config path with forward slashes, so C:\cfg\ becomes
        // C:/cfg/. The default URL is filled in.
        if (columnValues[1] == null || columnValues[1].trim().equalsIgnoreCase("")) {
            // Put the path for the data source
            System.setProperty("derby.system.home",new String(Config.getConfigPath()).replace('\\', '/'));
            columnValues[1] = SQLImpl.defaultconnectionURL;
            // Entries 2 and 3 are reset to empty along with the default URL, even if the file held
            // values for them; this needs at least four property names.
            columnValues[2] = "";
            columnValues[3] = "";
        }

        // Column 0 receives the property name and column 1 its value, in Config.sqlProperties
        // order.
        for (int i =0; i < propCount; i++) {
            sqlModel.setValueAt(Config.sqlProperties[i], i, 0);
            sqlModel.setValueAt(columnValues[i], i, 1);
        }
        helpPane.setEditable(false);
        try {
            // The help page comes from LSHOME/help; a failure is only printed, and the pane stays
            // empty.
            helpPane.setPage("file:///" + Config.LSHOME + "/help/sqlconn.html");
        } catch (IOException ie) {
            System.out.println("Exception:" + ie);
        }
    }
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        cancelButton = new JButton();
        okButton = new JButton();
        jScrollPane1 = new JScrollPane();
        helpPane = new JTextPane();
        jScrollPaneSQLOptions = new JScrollPane();
        jTableSQLOptions = new JTable();
        jLabel2 = new JLabel();
  
        // The window's close control does nothing; only the Cancel and Ok buttons act.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("SQL Settings");
        setAlwaysOnTop(true);
        setResizable(false);
  
        cancelButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/cancel.png"))); // NOI18N
        cancelButton.setText("Cancel");
        cancelButton.setBorderPainted(false);
        cancelButton.setContentAreaFilled(false);
        cancelButton.setDefaultCapable(false);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });
  
        okButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/accept.png"))); // NOI18N
        okButton.setText("Ok");
        okButton.setBorderPainted(false);
        okButton.setContentAreaFilled(false);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });
  
        helpPane.setEditable(false);
        jScrollPane1.setViewportView(helpPane);
  
        jScrollPaneSQLOptions.setPreferredSize(new Dimension(6, 40));
  
        jTableSQLOptions.setBorder(BorderFactory.createLineBorder(new Color(153, 0, 0)));
        // The four null rows are placeholders; init resizes and fills them.
        jTableSQLOptions.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null},
                {null, null},
                {null, null},
                {null, null}
            },
            new String [] {
                "", ""
            }
        ) {
            Class[] types = new Class [] {
                Object.class, String.class
            };
            // Only column 1, the values, can be edited.
            boolean[] canEdit = new boolean [] {
                false, true
            };
  
            // Column 1 reports String, so the table's default editor for String is used, and
            // stopCellEditing looks it up by this same class.
            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }
  
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jTableSQLOptions.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        jTableSQLOptions.setMinimumSize(new Dimension(6, 40));
        jTableSQLOptions.setRowHeight(21);
        jTableSQLOptions.getTableHeader().setReorderingAllowed(false);
        jScrollPaneSQLOptions.setViewportView(jTableSQLOptions);
        jTableSQLOptions.getColumnModel().getColumn(0).setResizable(false);
  
        jLabel2.setText("DataBase Settings");
  
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                    .addComponent(jScrollPaneSQLOptions, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(cancelButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 80, Short.MAX_VALUE)
                        .addComponent(okButton))
                    .addComponent(jLabel2, GroupLayout.Alignment.LEADING))
                .addContainerGap())
        );
  
        // Cancel and Ok get equal widths, and equal heights further down.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {cancelButton, okButton});
  
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(20, Short.MAX_VALUE)
                .addComponent(jLabel2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPaneSQLOptions, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(okButton)
                    .addComponent(cancelButton))
                .addContainerGap())
        );
  
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {cancelButton, okButton});
  
        pack();
    }// </editor-fold>//GEN-END:initComponents
    
    private void cancelButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        // Edits in the table are discarded; the file is left as it was.
        dispose();                   
    }//GEN-LAST:event_cancelButtonActionPerformed
    
    private void okButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
        // Make sure cell editing is stopped.
        stopCellEditing();
        // stopCellEditing runs first so a value still being typed is committed to the model before
        // it is read here.
        DefaultTableModel sqlModel = (DefaultTableModel) jTableSQLOptions.getModel();
        for (int i = 0; i < Config.sqlProperties.length;i++){
            String value = (String) sqlModel.getValueAt(i, 1);
            // Null cells are stored as empty strings, and other values are trimmed of surrounding
            // whitespace.
            sqlProperties.put(Config.sqlProperties[i], value == null ? "" : value.trim());
        }
        // Any existing file is deleted and an empty one created; store then writes every entry of
        // sqlProperties into it.
        File propFile  = new File(Config.getConfigPath() + Config.sqlPropertyFile);
        if (propFile.exists())
            propFile.delete();
        try {
            propFile.createNewFile();
        } catch (IOException ex) {
            
        }
        try (FileOutputStream out = new FileOutputStream(propFile)) {
            // A null comment means store writes only its timestamp header line before the entries.
            sqlProperties.store(out, null);
        } catch (FileNotFoundException ex) {
            
        } catch (IOException ex) {
            
        }
        // With a notifier present, closing the window is not done here.
        if (comp != null)
            comp.notify(NotifyEvent.SQLSETTINGS, null);
        else
          dispose();
    }//GEN-LAST:event_okButtonActionPerformed

       /**
     * If editing is in progress, stop it, otherwise return
     * @return true if editing was stopped successfully
     */
    public boolean stopCellEditing() {
        // getEditingColumn returns -1 when no cell is being edited, and the method then just
        // returns true. It returns true even if the editor rejects the value; only an exception
        // gives false.
        try {
            int column = jTableSQLOptions.getEditingColumn();
            if (column > -1) {

                TableCellEditor cellEditor = 
                        jTableSQLOptions.getColumnModel().getColumn(column).getCellEditor();
                
                // A column without its own editor falls back to the table's default editor for the
                // column class, a text editor for String.
                if (cellEditor == null) {
                    cellEditor = jTableSQLOptions.getDefaultEditor(
                            jTableSQLOptions.getColumnClass(column));
                }
                if (cellEditor != null) {
                        cellEditor.stopCellEditing();
                }
            }
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton cancelButton;
    private JTextPane helpPane;
    private JLabel jLabel2;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPaneSQLOptions;
    /**
     * Read by init and OK through its DefaultTableModel, and by stopCellEditing for its editor.
     */
    private JTable jTableSQLOptions;
    private JButton okButton;
    // End of variables declaration//GEN-END:variables
    
}
