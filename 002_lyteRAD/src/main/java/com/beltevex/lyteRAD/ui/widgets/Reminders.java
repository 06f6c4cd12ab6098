/*
 * Scans a table and pops up a modal message for each record whose date column falls on today's day
 * and month, ignoring the year. The three-name constructor runs the scan at once; the preview
 * constructor only adds a placeholder label; render reads the table and column names from the
 * widget parameters and then scans. Today's day and month are read once in a static block and
 * shared by every instance.
 */
package com.beltevex.lyteRAD.ui.widgets;

import com.beltevex.lyteRAD.DatabaseException;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;

import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 *Reminders.java
 *Reminder service runs at application startup to provide date based reminders.
 *The reminder text is also picked up from a column.
 *Typically this is used to implement birthday reminders or restock reminders
 */
public class Reminders extends AbstractWidget {
    private String tablename;
    private String dateCol;
    private String textCol;
    private static java.text.DateFormat df = new java.text.SimpleDateFormat("dd.mm.yyyy",new Locale("en","IN"));
    /**
     * Day of month and 1-based month are taken when the class is loaded, so a session running past
     * midnight keeps comparing against the load date.
     */
    private static int day;
    private static int month;
    

    static{
        java.util.Calendar cal = java.util.Calendar.getInstance();
        day = cal.get(java.util.Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, so March gives 2 + 1 = 3.
        month = cal.get(java.util.Calendar.MONTH) + 1;
    }

    public Reminders(boolean preview){
        super(preview);
        add(new JLabel("No Preview Available"));
    }

    public Reminders(String tablename,String dateCol,String textCol) {
        super(false);
        this.tablename = tablename;
        this.dateCol = dateCol;
        this.textCol  = textCol;
        process();
    }

    private void process(){
        try{
            Logger.debug(this,"Processing Reminders");
            Table table = Table.getHandle(tablename);
            // Every record is visited; those whose date column does not hold a java.util.Date are
            // skipped.
            com.beltevex.lyteRAD.utils.RecordsIterator recordsIterator = table.getRecordsIterator();
            while(recordsIterator.hasNext()){
                Record rec = recordsIterator.next();
                Object obj = rec.get(dateCol);
                java.util.Date date = null;
                
                if(obj instanceof Date){
                    date = (Date)rec.get(dateCol);
                    Logger.debug(this,"date="+date);
                    // Day and month are cut from the formatted text: the day before the first dot,
                    // the month between the first and last dot; e.g. "07.03.1990" gives nDay "07"
                    // and nMonth "03", which parseInt turns into 7 and 3.
                    String dateStr = com.beltevex.lyteRAD.Config.lyteRADDF.format(date);
                    String nDay = dateStr.substring(0,dateStr.indexOf("."));
                    dateStr = dateStr.substring(dateStr.indexOf(".")+1);
                    String nMonth = dateStr.substring(0,dateStr.lastIndexOf("."));

                    Logger.info(this,"month="+month+", nMonth="+nMonth+", day="+day+", nDay="+nDay);
                    // Only day and month are compared, so a record matches on every anniversary of
                    // its date.
                    if((Integer.parseInt(nDay) == day) && (Integer.parseInt(nMonth) == month)){
                        // Each match opens its own modal dialog, so the scan waits until it is
                        // dismissed before moving on.
                        String text = (String)rec.get(textCol);
                        //show notification
                        JOptionPane.showMessageDialog(null,"Reminder: "+text,"Reminder",JOptionPane.INFORMATION_MESSAGE);
                    }
                }
            }
        }
        catch(DatabaseException ex){
            // A database failure ends the scan and is reported in an error dialog.
            ex.printStackTrace();
            JOptionPane.showMessageDialog(null,"Reminders could not be loaded: "+ex.getMessage(),"Reminder",JOptionPane.ERROR_MESSAGE);
        }
    }
    public String getDescription(){
        return "Reminder service runs at application startup to provide time and date based reminders. The reminder text is also picked up from a column.\nTypically use cases for this widget are birthday or material restock reminders";
    }
    public String getName(){
        return "Reminder Service";
    }
    public javax.swing.ImageIcon getIcon(){
        return new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/bell.png"));
    }
    public void render(){
        // Names are matched ignoring case; unknown names are skipped, and a later duplicate
        // overwrites an earlier one.
        Iterator itr = widgetParameters.listIterator();
        while(itr.hasNext()){
            WidgetParameter param = (WidgetParameter)itr.next();
            Logger.debug(this,param.toString());
            if(param.getName().equalsIgnoreCase("TABLENAME")){
                tablename = param.getValue().toString();
            }
            //date column to search
            else if(param.getName().equalsIgnoreCase("DATE")) {
                dateCol = param.getValue().toString();
            }
            //text to be displayed in the message
            else if(param.getName().equalsIgnoreCase("DISPLAYTEXTCOL")){
                textCol = param.getValue().toString();
            }
         }
            // Scans with whatever values the fields hold after the loop.
            process();
    }

    public boolean isHidden(){
        return true;
    }
}
