package com.beltevex.lyteRAD.utils;

import com.beltevex.lyteRAD.DatabaseException;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Record;

import java.util.Comparator;
import java.util.Date;

/**
 * Orders Records by one column, read as Integer for types 1 and 8, Float for 2, Date for 5 and
 * String for 3, 6 and 9.
 */
public class SortComparator implements Comparator {
  private String column;
  private byte type;

  public SortComparator(String col, byte type) {
    this.column = col;
    this.type = type;
  }

  @Override
  public int compare(Object o1, Object o2) {

    int compareValue = 0;
    Object val1;
    Object val2;

    try {
      val1 = ((Record) o1).get(column);
      val2 = ((Record) o2).get(column);

      switch (type) {
        case 1:
        case 8:
          compareValue = ((Integer) val1).compareTo((Integer) val2);
          break;
        case 5:
          compareValue = ((Date) val1).compareTo((Date) val2);
          break;
        case 2:
          compareValue = ((Float) val1).compareTo((Float) val2);
          break;
        case 3:
        case 6:
        case 9:
          compareValue = ((String) val1).compareTo((String) val2);
          break;
        // Unknown types and failed column reads compare as equal, so a stable sort keeps their
        // existing order.
        default:
          break;
      }

    } catch (DatabaseException ex) {
      Logger.error(this, "Error comparing objects", ex);
    }

    return compareValue;
  }
}
