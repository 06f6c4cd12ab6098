/*
 * Keeps records whose column equals a match value. With wildChar set, it keeps records whose text
 * contains the match value, optionally ignoring case. A match value written as $name$ is replaced
 * for each record by that record's own name column.
 */
package com.beltevex.lyteRAD.utils;

import com.beltevex.lyteRAD.DatabaseException;
import com.beltevex.lyteRAD.Record;

public class EqualToFilter extends FilteredIterator {

  private boolean wildChar;
  private boolean ignorecase = false;

  public EqualToFilter(RecordsIterator itr, String column, Object matchValue, boolean wildChar, boolean ignorecase) {
    super(itr, column, matchValue);
    this.wildChar = wildChar;
    this.ignorecase = ignorecase;
  }

  @Override
  protected boolean matchesFilterCriteria(Record peek) throws DatabaseException {

    boolean matches = false;
    Object matchValue = this.matchValue;
    if (columnReference) {
      matchValue = peek.get(columnReferenceName);
    }

    // Substring mode needs both values to be Strings; for example, match "ab" keeps "cabin".
    if (wildChar) {
      String matchVal = (String) matchValue;
      String recVal = (String) peek.get(column);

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
        // String match values are compared with the record value's toString, so an Integer 42
        // matches "42"; a null value matches none.
        matches = peek.get(column) != null && ((peek.get(column).toString()).equals((String) matchValue));
      } else {
        // Non-string match values use equals, so an Integer 42 does not match a Long 42.
        matches = peek.get(column) != null && peek.get(column).equals(matchValue);
      }
    }

    return matches;
  }

}
