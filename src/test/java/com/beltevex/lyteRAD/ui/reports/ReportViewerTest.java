/*
 * Builds Sales_Report with Qty subtotalled and a Units expression over it, then opens it in
 * XReportDesigner2 and presses View Report. The viewer in the app frame must show fixture rows. It
 * then exports HTML and PDF through the viewer's buttons and checks both files for rows. The PDF
 * must also hold "Units = 10.0", the sum 3 + 2 + 5 of Qty.
 */
package com.beltevex.lyteRAD.ui.reports;

import static org.junit.Assert.assertTrue;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.TestUi;
import com.beltevex.lyteRAD.ui.Xlaunch;
import com.beltevex.lyteRAD.ui.application.XAppFrame;
import com.beltevex.lyteRAD.ui.widgets.XReportViewer;
import com.lowagie.text.pdf.PdfReader;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JEditorPane;

import org.junit.Test;

/** The designer's View Report opens the viewer, which saves the report, with its totals expression, as HTML and PDF. */
public class ReportViewerTest {

	@Test
	public void viewerShowsRowsAndExportsThemToHtmlAndPdf() throws Exception {
		Xlaunch xl = Gui.desktop();
		Config.pro = true; // what a verified licence would set: the export buttons are pro features
		Report rep = new Report("Sales", "Sales_Report", new ReportField[0]);
		// Field index 1 is Qty, the only column the expression sums.
		rep.getReportFields()[1].setAccumulate(true);
		ReportExpression units = new ReportExpression("Units = ");
		units.add('+', "Qty");
		rep.setExpression(units);
		XReportDesigner2[] designer = new XReportDesigner2[1];
		TestUi.edt(() -> designer[0] = new XReportDesigner2(xl, rep));
		TestUi.click(TestUi.button(designer[0], "View Report"));

		XReportViewer viewer = TestUi.find(TestUi.window(XAppFrame.class), XReportViewer.class);
		String page = TestUi.find(viewer, JEditorPane.class).getText();
		assertTrue(page, page.contains("Apple") && page.contains("Pear"));

		// A temporary directory keeps the exported files out of the test's LSHOME.
		File dir = Files.createTempDirectory("export").toFile();
		// The answerer approves this file in the file chooser, so the path is set before each
		// export click.
		Gui.answers.file = new File(dir, "sales.html");
		TestUi.click(TestUi.button(viewer, "Save As"));
		String html = new String(Files.readAllBytes(Gui.answers.file.toPath()), "UTF-8");
		assertTrue(html, html.contains("Apple") && html.contains("Plum") && html.contains("<style>@page"));

		Gui.answers.file = new File(dir, "sales.pdf");
		TestUi.click(TestUi.button(viewer, "Export to PDF"));
		// The raw content stream of page 1 is read as ISO-8859-1, one character per byte, and
		// searched for the text.
		String pdfText = new String(new PdfReader(Gui.answers.file.getPath()).getPageContent(1), "ISO-8859-1");
		assertTrue(pdfText, pdfText.contains("Apple") && pdfText.contains("Plum") && pdfText.contains("Units = 10.0"));
	}
}
