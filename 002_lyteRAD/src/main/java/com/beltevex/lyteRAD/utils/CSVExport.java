/*
 * Writes each record of a named table to a CSV file in a given folder, named after the table, with
 * one line per record and columns in metadata order. Type 5 values are formatted with the shared
 * date format. Type 9 text can have its HTML stripped after a one-time yes/no prompt. Other values
 * are written through toString. Text and other values are quoted when they hold commas, quotes or
 * line breaks.
 */
package com.beltevex.lyteRAD.utils;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.NULLOBJ;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;

import java.io.File;
import java.io.FileWriter;
import java.util.Date;

import javax.swing.JOptionPane;

public class CSVExport {

  String tablename;
  String location;
  /**
   * Set after the first HTML prompt and never reset, so that answer covers every later type-9
   * value, including later exports on this instance.
   */
  boolean choiceMade = false;
  boolean retainFormatting = true;

  public CSVExport(String tablename, String location) {
    this.tablename = tablename;
    this.location = location;
  }

  public void export() throws Exception {

    // The writer is opened before the try, so a failure to open leaves nothing to close; an
    // existing file with the same name is overwritten.
    FileWriter ostream = new FileWriter(new File(location + File.separator + tablename + ".csv"));
    try {
    Table db = Table.getHandle(tablename);
    RecordsIterator recordsIterator = db.getRecordsIterator();

    while (recordsIterator.hasNext()) {

      Record rec = recordsIterator.next();
      for (int j = 0; j < db.metaData.getNumColumns(); j++) {
        String columnName = db.metaData.getElement(j).getName();
        Object obj = rec.get(columnName);
        if (db.metaData.getElement(j).getType() == 5) {
          String dt = "";
          // A NULLOBJ or String in a date column, like null, becomes an empty cell.
          if (obj instanceof NULLOBJ || obj instanceof String) {
            dt = "";
          } else if (obj != null) {
            dt = Config.lyteRADDF.format((Date) obj);
          }
          ostream.write(dt);
        } else if (db.metaData.getElement(j).getType() == 9) {
          String str = (obj == null || obj instanceof NULLOBJ) ? "" : (String) obj;
          // Asks at most once per instance, on the first value containing an html tag in lower or
          // upper case.
          if (!choiceMade && (str.contains("<html>") || str.contains("<HTML>"))) {
            int resp = JOptionPane.showConfirmDialog(null,
                "Do you want to retain HTML formating in " + db.metaData.getElement(j).getName() + "?",
                "Retain HTML Formating", JOptionPane.YES_NO_OPTION);
            if (resp == JOptionPane.YES_OPTION) {
              retainFormatting = true;
            } else {
              retainFormatting = false;
            }
            choiceMade = true;
          }

          if (!retainFormatting) {
            str = Utils.stripHTML(str);
            str = str.trim();
          }

          ostream.write(quote(str));
        } else {
          // Other types are written from toString and quoted only when needed.
          ostream.write(quote(obj.toString()));
        }
        // Commas go only between columns, so no comma comes before the newline.
        if ((j + 1) < db.metaData.getNumColumns()) {
          ostream.write(",");
        }
      }
      ostream.write("\n");
    }

    ostream.flush();
    } finally {
      ostream.close();
    }

  }

  private static String quote(String s) {
    // A field holding a comma, quote, CR or LF is wrapped in quotes with inner quotes doubled, so
    // a"b becomes "a""b".
    if (s.contains(",") || s.contains("\"") || s.contains("\n") || s.contains("\r")) {
      return "\"" + s.replace("\"", "\"\"") + "\"";
    }
    return s;
  }

}
