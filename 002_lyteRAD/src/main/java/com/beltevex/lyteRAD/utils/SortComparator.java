/*
 * Compares two records by one column, choosing the value class from the column type code. Types 1
 * and 8 compare as Integer, 2 as Float, 5 as Date, and 3, 6 and 9 as String. Unknown types give 0,
 * leaving order unchanged under a stable sort.
 */
package com.beltevex.lyteRAD.utils;

import com.beltevex.lyteRAD.DatabaseException;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Record;

import java.util.Comparator;
import java.util.Date;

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
          compareValue = compareTyped(val1, val2, Integer.class);
          break;
        case 5:
          compareValue = compareTyped(val1, val2, Date.class);
          break;
        case 2:
          compareValue = compareTyped(val1, val2, Float.class);
          break;
        case 3:
        case 6:
        case 9:
          compareValue = compareTyped(val1, val2, String.class);
          break;
        default:
          break;
      }

    } catch (DatabaseException ex) {
      Logger.error(this, "Error comparing objects", ex);
    }

    return compareValue;
  }

  // Values not of the expected class (such as null placeholders) sort before real values.
  @SuppressWarnings("unchecked")
  private static int compareTyped(Object a, Object b, Class<?> cls) {
    boolean aOk = cls.isInstance(a);
    boolean bOk = cls.isInstance(b);
    if (aOk && bOk) {
      return ((Comparable<Object>) a).compareTo(b);
    }
    // For example, Integer 3 against a NULLOBJ gives 1, and two values that are both of the wrong
    // class compare as equal.
    return aOk ? 1 : (bOk ? -1 : 0);
  }
}
