/*
 * Shows a dialog for each record whose date column falls on today's day and month, ignoring the
 * year. Today's day and month are computed once, in a static block, when the class loads. The
 * three-argument constructor sets the table and column names and scans at once. render reads those
 * names from widget parameters, with later duplicates overwriting earlier ones, and then scans.
 */
package com.beltevex.lyteRAD.ui.widgets;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.DatabaseException;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.utils.RecordsIterator;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class Reminders extends AbstractWidget {

	private String tablename;
	private String dateCol;
	private String textCol;

	private static DateFormat df = new SimpleDateFormat("dd.mm.yyyy", new Locale(
			"en", "IN"));

	/**
	 * month is stored 1-based by adding 1 to Calendar.MONTH, which counts from 0, so it matches
	 * the month number in the formatted date. Both values stay fixed for the life of the class, so
	 * a session running past midnight still compares against the load day.
	 */
	private static int day;
	private static int month;

	static {
		Calendar cal = Calendar.getInstance();
		day = cal.get(Calendar.DATE);
		month = cal.get(Calendar.MONTH) + 1;
	}

	public ImageIcon getLargeIcon() {
		return new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/tab_go.png"));
	}

	public Reminders(boolean preview) {
		super(preview);
		add(new JLabel("No Preview Available"));
	}

	public Reminders(String tablename, String dateCol, String textCol) {
		super(false);
		this.tablename = tablename;
		this.dateCol = dateCol;
		this.textCol = textCol;

		process();

	}

	private void process() {
		try {
			Logger.debug(this, "Processing Reminders");
			Table table = Table.getHandle(tablename);
			RecordsIterator recordsIterator = table.getRecordsIterator();

			while (recordsIterator.hasNext()) {
				Record rec = recordsIterator.next();
				Object obj = rec.get(dateCol);
				Date date = null;
				// Values that are not java.util.Date instances, including null, are skipped.
				if (obj instanceof java.util.Date) {

					date = (Date) rec.get(dateCol);
					Logger.debug(this, "date=" + date);

					// The date text is split on dots: the part before the first dot is taken as
					// the day, and the part between the first and last dot as the month. A text
					// with no dot makes substring throw, and non-numeric parts make parseInt
					// throw; neither exception is caught here.
					String dateStr = Config.lyteRADDF.format(date);
					String nDay = dateStr.substring(0, dateStr.indexOf("."));
					dateStr = dateStr.substring(dateStr.indexOf(".") + 1);
					String nMonth = dateStr.substring(0,
							dateStr.lastIndexOf("."));
					Logger.info(this, "month=" + month + ", nMonth=" + nMonth
							+ ", day=" + day + ", nDay=" + nDay);
					if (Integer.parseInt(nDay) == day
							&& Integer.parseInt(nMonth) == month) {
						String text = (String) rec.get(textCol);
						// Each match opens its own modal dialog, so the scan pauses until the user
						// closes it.
						JOptionPane.showMessageDialog(null, "Reminder: "
								+ text, "Reminder", JOptionPane.INFORMATION_MESSAGE);
					}
				}
			}
		} catch (DatabaseException ex) {
			// A database error is printed, ends the scan and is reported in a dialog.
			ex.printStackTrace();
			JOptionPane.showMessageDialog(null, "Reminders could not be loaded: "
					+ ex.getMessage(), "Reminder", JOptionPane.ERROR_MESSAGE);
		}

	}

	@Override
	public String getDescription() {
		return "Reminder service runs at application startup to provide time and date based reminders. The reminder text is also picked up from a column.\nTypically use cases for this widget are birthday or material restock reminders";
	}

	@Override
	public String getName() {
		return "Reminder Service";
	}

	public ImageIcon getIcon() {
	  return new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/bell.png"));
	}

	@Override
	public void render() {
		Iterator itr = widgetParameters.listIterator();
		while(itr.hasNext())
		{
			WidgetParameter param = (WidgetParameter)itr.next();
			Logger.debug(this, param.toString());
			if (param.getName().equalsIgnoreCase("TABLENAME"))
			{
				tablename = param.getValue().toString();
			}else if (param.getName().equalsIgnoreCase("DATE"))
			{
				dateCol = param.getValue().toString();
			}else if (param.getName().equalsIgnoreCase("DISPLAYTEXTCOL"))
			{
				textCol = param.getValue().toString();
			}
		}
		process();

	}

	@Override
	public boolean isHidden() {
		return true;
	}
}
