package com.beltevex.lyteRAD.ui;

import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.ui.forms.RichFormView;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

/**
 * Window showing one record of a table as HTML, laid out by the table's rich view (or the
 * generic record layout when the table has none).
 */
public class XRichRecordViewer extends JFrame {

    private JTextPane recordPane;

    public XRichRecordViewer(RichFormView rfv, Table db, String keyObj) {
        setTitle(db.getTableName() + " - " + keyObj);
        recordPane = new JTextPane();
        recordPane.setEditable(false);
        recordPane.setContentType("text/html");
        recordPane.setText(rfv.getRichView(db.getRecord(keyObj), true).toString());
        recordPane.setCaretPosition(0);
        getContentPane().add(new JScrollPane(recordPane));
        setSize(500, 400);
    }
}
