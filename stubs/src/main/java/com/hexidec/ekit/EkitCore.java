package com.hexidec.ekit;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.net.URL;

import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Small replacement for the Ekit HTML editor component (not served by any registry): an HTML
 * editing pane on Swing's own HTMLEditorKit with a format and a style toolbar. Only the members
 * lyteRAD calls are here; the toolbar sequence, stylesheet, language and spell-check arguments
 * are accepted and not used.
 */
public class EkitCore extends JPanel {

	private final JEditorPane editor = new JEditorPane();
	private final JToolBar formatBar = new JToolBar();
	private final JToolBar stylesBar = new JToolBar();

	public EkitCore(String sDocument, String sStyleSheet, String sRawDocument, StyledDocument sdocSource,
			URL urlStyleSheet, boolean includeToolBar, boolean showViewSource, boolean showMenuIcons,
			boolean editModeExclusive, String sLanguage, String sCountry, boolean base64, boolean debug,
			boolean spellCheck, boolean multiBar, String toolbarSeq) {
		super(new BorderLayout());
		editor.setEditorKit(new HTMLEditorKit());
		if (sRawDocument != null)
			editor.setText(sRawDocument);
		add(new JScrollPane(editor), BorderLayout.CENTER);
		setPreferredSize(new Dimension(600, 400));
		formatBar.setFloatable(false);
		stylesBar.setFloatable(false);
		addAction(formatBar, new StyledEditorKit.BoldAction(), "B");
		addAction(formatBar, new StyledEditorKit.ItalicAction(), "I");
		addAction(formatBar, new StyledEditorKit.UnderlineAction(), "U");
		addAction(stylesBar, new StyledEditorKit.AlignmentAction("Left", 0), "Left");
		addAction(stylesBar, new StyledEditorKit.AlignmentAction("Center", 1), "Center");
		addAction(stylesBar, new StyledEditorKit.AlignmentAction("Right", 2), "Right");
		for (int size : new int[] { 10, 14, 18, 24 })
			addAction(stylesBar, new StyledEditorKit.FontSizeAction(size + "pt", size), size + "pt");
	}

	private static void addAction(JToolBar bar, Action action, String label) {
		action.putValue(Action.NAME, label);
		bar.add(action);
	}

	public JToolBar getToolBarFormat(boolean isShowing) {
		formatBar.setVisible(isShowing);
		return formatBar;
	}

	public JToolBar getToolBarStyles(boolean isShowing) {
		stylesBar.setVisible(isShowing);
		return stylesBar;
	}

	public String getDocumentText() {
		return editor.getText();
	}

	public void setDocumentText(String text) {
		editor.setText(text);
	}
}
