/*
 * Saves a report named Old on Sales with no fields, selects Old.rpt in the refreshed Reports menu
 * and presses Delete Report. The dialog answerer confirms, and the recorded message must mention
 * "delete Old.rpt". Afterwards both the file and the list entry must be gone.
 */
package com.beltevex.lyteRAD.ui.reports;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.TestUi;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.Xlaunch;
import com.beltevex.lyteRAD.ui.tabs.XReportsMenu;

import java.io.File;

import javax.swing.JList;

import org.junit.Test;

/** A report is deleted from the Reports menu after the confirmation. */
public class DeleteReportTest {

	@Test
	public void confirmedDeleteRemovesReportFileAndListEntry() throws Exception {
		Xlaunch xl = Gui.desktop();
		// Saved before the menu refresh, so the list includes Old.rpt.
		new Report("Sales", "Old", new ReportField[0]).save();
		File rpt = new File(Config.getReportsPath(), "Old.rpt");
		assertTrue(rpt.isFile());
		TestUi.edt(() -> xl.updateStatus(NotifyEvent.MENU_REPORTS, null));
		XReportsMenu menu = TestUi.find(xl.getContentPane(), XReportsMenu.class);
		JList list = TestUi.find(menu, JList.class);
		TestUi.edt(() -> list.setSelectedValue("Old.rpt", false));
		TestUi.click(TestUi.button(menu, "Delete Report"));

		assertFalse(rpt.exists());
		assertTrue(Gui.answers.messages.toString().contains("delete Old.rpt"));
		// The cast relies on the menu's list using a DefaultListModel.
		assertFalse(((javax.swing.DefaultListModel) list.getModel()).contains("Old.rpt"));
	}
}
