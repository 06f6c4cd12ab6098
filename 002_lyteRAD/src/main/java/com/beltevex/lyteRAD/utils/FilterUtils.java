/*
 * Static comparison helpers shared by the record filters. lessThan and greaterThan compare by a
 * column type code, and equalTo does exact or substring matching. Types 1 and 8 compare as
 * Integer, type 2 as Float and type 5 as Date. A String match date is parsed with the shared date
 * format. Unknown types yield false, and a date parse failure is logged and treated as no match.
 */
package com.beltevex.lyteRAD.utils;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.NULLOBJ;

import java.text.ParseException;
import java.util.Date;

public class FilterUtils {

  /**
   * True only when recItem is strictly below matchValue, for types 1 and 8 as Integer, 2 as Float
   * and 5 as Date; any other type, and a NULLOBJ record date, gives false.
   */
  public static boolean lessThan(Object recItem, Object matchValue, byte type) {
    Object searchItem = matchValue;

    Logger.debug(FilterUtils.class,
        "Table: lessThan, type=" + type + ",searchItem=" + searchItem + ",recItem=" + recItem);

    if ((type == 1) || (type == 8)) {
      if (((Integer) recItem) < ((Integer) searchItem)) {
        return true;
      }
    }

    if (type == 2) {
      if (((Float) recItem) < ((Float) searchItem)) {
        return true;
      }
    }

    if (type == 5) {
      Date searchDate;

      try {
        if (searchItem instanceof String) {
          searchDate = Config.lyteRADDF.parse((String) searchItem);
        } else {
          searchDate = (Date) searchItem;
        }
      } catch (ParseException pe) {
        Logger.error(FilterUtils.class, "Table: greaterThan - ", pe);
        return false;
      }

      // The record's NULLOBJ is checked only after the match value is parsed, so a bad match
      // string is logged even for empty record dates.
      if (recItem instanceof NULLOBJ) {
        return false;
      }

      if (((Date) recItem).before(searchDate)) {
        return true;
      }

    }

    return false;
  }

  /**
   * Mirrors lessThan, but true only when recItem is strictly greater, so 5 against 5 gives false.
   */
  public static boolean greaterThan(Object recItem, Object matchValue, byte type) {

    Object searchItem = matchValue;

    Logger.debug(FilterUtils.class,
        "Table: greaterThan, type=" + type + ",searchItem=" + searchItem + ",recItem=" + recItem);

    if ((type == 1) || (type == 8)) {
      if (((Integer) recItem) > ((Integer) searchItem)) {
        return true;
      }
    }

    if (type == 2) {
      if (((Float) recItem) > ((Float) searchItem)) {
        return true;
      }
    }

    if (type == 5) {
      Date searchDate;

      try {
        if (searchItem instanceof String) {
          searchDate = Config.lyteRADDF.parse((String) searchItem);
        } else {
          searchDate = (Date) searchItem;
        }
      } catch (ParseException pe) {
        Logger.error(FilterUtils.class, "Table: greaterThan - ", pe);
        return false;
      }

      if (recItem instanceof NULLOBJ) {
        return false;
      }

      // Date.after is strict, so a record date equal to the parsed match date is not greater.
      if (((Date) recItem).after(searchDate)) {
        return true;
      }

    }

    return false;
  }

  /**
   * Works on raw values with no $column$ handling. In exact mode, equals is called on recItem, so
   * it must not be null.
   */
  public static boolean equalTo(Object recItem, Object matchValue, boolean wildChar, boolean ignorecase) {
    boolean matches = false;
    if (wildChar) {
      String matchVal = (String) matchValue;
      String recVal = (String) recItem;

      if (ignorecase) {
        matchVal = matchVal.toLowerCase();
        recVal = recVal.toLowerCase();
      }

      if (recVal.indexOf(matchVal) >= 0) {
        matches = true;
      }
    } else {
      // this is for number==number and letter==letter
      if (matchValue instanceof String) {
        // Both branches use equals, so String and non-String values compare alike; "42" does not
        // equal Integer 42.
        matches = (recItem.equals(matchValue));
      } else {
        matches = (recItem.equals(matchValue));
      }
    }
    return matches;
  }

}
