/*
 * Keeps records whose column value is strictly greater than a fixed value or, for a $name$ match
 * value, than the same record's name column. The comparison rules follow the column type code
 * through FilterUtils.
 */
package com.beltevex.lyteRAD.utils;

import com.beltevex.lyteRAD.DatabaseException;
import com.beltevex.lyteRAD.Record;

public class GreaterThanFilter extends FilteredIterator {
  byte type;

  public GreaterThanFilter(RecordsIterator itr, String column, Object matchValue, byte type) {
    super(itr, column, matchValue);
    this.type = type;
  }

  @Override
  protected boolean matchesFilterCriteria(Record peek) throws DatabaseException {
    if (columnReference) {
      return greaterThan(peek.get(column), peek.get(columnReferenceName));
    } else {
      return greaterThan(peek.get(column), matchValue);
    }
  }

  private boolean greaterThan(Object recItem, Object matchValue) {

    return FilterUtils.greaterThan(recItem, matchValue, type);
  }

}
