/*
 * Edits a form's look. The constructor seeds the font combo, size spinner and four color buttons
 * from the current FormGlobals. The theme combo lists "No Theme", then each FormTheme in array
 * order. Each color button keeps its picked color as its own background, so the buttons are the
 * only store of pending colors. apply copies either the selected theme or those controls into
 * FormGlobals, hides the window and sends XFGREFRESH. Cancel only hides, leaving FormGlobals and
 * the controls as they were.
 */
package com.beltevex.lyteRAD.ui.forms;

import com.beltevex.lyteRAD.ui.ComponentNotifier;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.Theme;
import com.beltevex.lyteRAD.ui.UiUtils;
import com.beltevex.lyteRAD.utils.Utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Colors and label font of a whole form, set one by one or from a FormTheme. Apply writes them into
 * the FormGlobals and notifies the designer with XFGREFRESH.
 */
public class XFormGlobals extends JFrame {

    /**
     * Occupies combo index 0, so FormTheme.themes[i] sits at combo index i + 1.
     */
    private static final String NOTHEME = "No Theme";
    private FormGlobals formGlobals;
    private ComponentNotifier notifier;
    /**
     * Written only by apply, so it stays null until Apply is first pressed and becomes null again
     * when No Theme is applied.
     */
    private FormTheme selectedTheme = null;
    private JComboBox themes = new JComboBox();
    private JComboBox fonts = new JComboBox();
    private JSpinner fontSize;
    private JButton bgColor = new JButton("Form Background");
    private JButton labelColor = new JButton("Label Color");
    private JButton valueColor = new JButton("Value Color");
    private JButton valueBg = new JButton("Value Background");

    public XFormGlobals(FormGlobals formGlobals, ComponentNotifier notifier) {
        super("Colors & Fonts");
        this.formGlobals = formGlobals;
        this.notifier = notifier;
        themes.addItem(NOTHEME);
        for (int i = 0; i < FormTheme.themes.length; i++) {
            themes.addItem(FormTheme.themes[i].themeName);
        }
        Font[] fontList = Utils.getFontList();
        for (int i = 0; i < fontList.length; i++) {
            fonts.addItem(fontList[i].getFontName());
        }
        // A font name not in the list leaves the combo on its first entry.
        fonts.setSelectedItem(formGlobals.labelFont.getFontName());
        // Range 6 to 48 in steps of 1, starting at the current size; SpinnerNumberModel throws
        // IllegalArgumentException if the current size lies outside that range.
        fontSize = new JSpinner(new SpinnerNumberModel(formGlobals.labelFontSize, 6, 48, 1));
        setColor(bgColor, formGlobals.bgColor);
        setColor(labelColor, formGlobals.labelColor);
        setColor(valueColor, formGlobals.valueColor);
        setColor(valueBg, formGlobals.valueBg);
        initComponents();
        UiUtils.centerWindow(this);
    }

    /**
     * Gives the theme chosen at the last Apply, or null.
     */
    public FormTheme getSelectectedTheme() {
        return selectedTheme;
    }

    /**
     * The chosen theme, if any, sets every color and the font; otherwise the single settings are
     * taken.
     */
    void apply() {
        // The combo index is shifted by one past the No Theme entry: index 2 gives themes[1], and
        // index 0 gives null.
        selectedTheme = themes.getSelectedIndex() > 0 ? FormTheme.themes[themes.getSelectedIndex() - 1] : null;
        if (selectedTheme != null) {
            selectedTheme.resetColors();
            formGlobals.bgColor = selectedTheme.bgColor;
            formGlobals.labelColor = selectedTheme.labelColor;
            formGlobals.valueColor = selectedTheme.valueColor;
            formGlobals.valueBg = selectedTheme.valueBgColor;
            formGlobals.setFont(selectedTheme.labelFont, selectedTheme.labelFontSize);
        } else {
            // Without a theme, each color is read back from the button that shows it.
            formGlobals.bgColor = bgColor.getBackground();
            formGlobals.labelColor = labelColor.getBackground();
            formGlobals.valueColor = valueColor.getBackground();
            formGlobals.valueBg = valueBg.getBackground();
            formGlobals.setFont(fonts.getSelectedItem().toString(), ((Integer) fontSize.getValue()).intValue());
        }
        // The window hides first; then the designer is told to refresh from the updated
        // FormGlobals.
        setVisible(false);
        notifier.notify(NotifyEvent.XFGREFRESH, null);
    }

    /**
     * The button shows the color, with its text in white on dark colors.
     */
    private static void setColor(JButton button, Color c) {
        button.setBackground(c);
        // The sum of the channels runs from 0 to 765, and 384 splits it roughly in half: navy
        // (0,0,128) sums to 128 and gets white text, while light gray (192,192,192) sums to 576
        // and gets black.
        button.setForeground(c.getRed() + c.getGreen() + c.getBlue() < 384 ? Color.WHITE : Color.BLACK);
    }

    private void addColorButton(JPanel panel, final JButton button) {
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The chooser opens on the button's current color and returns null when dismissed,
                // so in that case the button keeps its color.
                Color c = JColorChooser.showDialog(XFormGlobals.this, button.getText(), button.getBackground());
                if (c != null) {
                    setColor(button, c);
                }
            }
        });
        panel.add(button);
    }

    private void initComponents() {
        // Zero rows with two columns lets the grid grow by rows, pairing each label with its
        // control and placing the four color buttons two per row.
        JPanel settings = new JPanel(new GridLayout(0, 2, 5, 5));
        settings.setBackground(Theme.background);
        settings.add(new JLabel("Theme"));
        settings.add(themes);
        addColorButton(settings, bgColor);
        addColorButton(settings, labelColor);
        addColorButton(settings, valueColor);
        addColorButton(settings, valueBg);
        settings.add(new JLabel("Label Font"));
        settings.add(fonts);
        settings.add(new JLabel("Label Font Size"));
        settings.add(fontSize);

        JButton ok = new JButton("Apply");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                apply();
            }
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                setVisible(false);
            }
        });
        JPanel buttons = new JPanel();
        buttons.setBackground(Theme.layer1);
        buttons.add(ok);
        buttons.add(cancel);

        getContentPane().add(settings, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Packing sizes the window before the constructor centers it.
        pack();
    }
}
