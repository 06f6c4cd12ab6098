/*
 * A frame that wraps an Ekit HTML editor to edit the text of a given text component and reports
 * the result to a ComponentNotifier. The constructor builds EkitCore and then lays out its format
 * and style toolbars, the editor itself, and Cancel and Done buttons in UI rows. It packs and
 * shows the frame before loading the component's current text. Done sends HTMLEDITED and Cancel
 * sends CANCELLED; neither closes the frame or copies text. Copying the HTML back is done by
 * updateTextComponent, which is package-private and not called within this class.
 */
package com.beltevex.lyteRAD.ui.widgets;

import com.hexidec.ekit.EkitCore;
import com.beltevex.lyteRAD.ui.ComponentNotifier;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.UI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

public class XEkitEditor extends JFrame {

    private EkitCore ekitCore;
    private ComponentNotifier comp;
    private JTextComponent textComponent;

    public XEkitEditor(ComponentNotifier comp, JTextComponent textComponent) {
        this.comp = comp;
        this.textComponent = textComponent;

        String sDocument = null;
        String sStyleSheet = null;
        String sRawDocument = null;
        URL urlStyleSheet = null;
        // includeToolBar is also passed to getToolBarFormat and getToolBarStyles when the rows are
        // laid out.
        boolean includeToolBar = true;
        boolean								multiBar = true;
        boolean showViewSource = false;
        boolean									showMenuIcons = true;
        boolean									editModeExclusive = true;
        String sLanguage = null;
        String sCountry = null;
        boolean									base64 = false;
        boolean									debug = false;
        boolean spellCheck = false;




        // multiBar is always true here, so the first button string of the conditional is the one
        // in effect.
        ekitCore = new EkitCore(sDocument, sStyleSheet, sRawDocument, null,
                urlStyleSheet, includeToolBar, showViewSource, showMenuIcons,
                editModeExclusive, sLanguage, sCountry, base64, debug, false,
                multiBar, multiBar ?
                	"NW|OP|SV|SP|CT|CP|PS|SP|UN|RE|SP|FN|SP|UC|UM|SP|SR|*|BL|IT|UD|SP|SK|SU|SB|SP|AL|AC|AR|AJ|SP|UL|OL|SP|LK|*|ST|SP|FO"
                	:"NW|OP|SV|SP|CT|CP|PS|SP|UN|RE|SP|BL|IT|UD|SP|FN|SP|UC|SP|LK|SP|SR|SP|ST");

        // Each newRow starts a new row in the content pane, so the two toolbars, the editor and
        // the button row are stacked from top to bottom.
        UI ui = new UI(this.getContentPane());
        ui.newRow();
        ui.add(ekitCore.getToolBarFormat(includeToolBar), 5, 1);
        ui.newRow();
        ui.add(ekitCore.getToolBarStyles(includeToolBar), 5, 1);
        ui.newRow();
        ui.add(ekitCore, 5, 1);
        ui.newRow();
        ui.addBlank(3, 1);
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        JButton doneButton = new JButton("Done");
        doneButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                doneButtonActionPerformed(evt);
            }
        });
        ui.addButton(cancelButton, 1, 1);
        ui.addButton(doneButton, 1, 1);

        pack();
        setVisible(true);
        // The text is loaded after the frame is shown, and textComponent must be non-null at this
        // point.
        setText(textComponent.getText());
    }

    private void cancelButtonActionPerformed(ActionEvent evt) {
        comp.notify(NotifyEvent.CANCELLED, null);
    }

    private void doneButtonActionPerformed(ActionEvent evt) {
        comp.notify(NotifyEvent.HTMLEDITED, null);
    }

    public String getHtml() {
        return ekitCore.getDocumentText();
    }

    void setText(String str) {
        ekitCore.setDocumentText(str);
    }
    
    void updateTextComponent(){
        // The component's text is replaced with the editor's HTML, and the component is then made
        // read-only.
        textComponent.setText(getHtml());
        textComponent.setEditable(false);
        
    }

    /**
     * Opens the editor on an empty text area with no notifier.
     */
    public static void main(String[] args) {
        new XEkitEditor(null, new JTextArea());
    }
}
