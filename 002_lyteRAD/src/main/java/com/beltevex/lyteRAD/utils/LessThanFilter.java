/*
 * Keeps records whose column value is strictly less than a fixed value or, for a $name$ match
 * value, than the same record's name column. Type-based comparison is delegated to
 * FilterUtils.lessThan.
 */
package com.beltevex.lyteRAD.utils;

import com.beltevex.lyteRAD.DatabaseException;
import com.beltevex.lyteRAD.Record;

public class LessThanFilter extends FilteredIterator {
  byte type;

  public LessThanFilter(RecordsIterator itr, String column, Object matchValue, byte type) {
    super(itr, column, matchValue);
    this.type = type;
  }

  @Override
  protected boolean matchesFilterCriteria(Record peek) throws DatabaseException {
    if (this.columnReference) {
      return lessThan(peek.get(column), peek.get(this.columnReferenceName));
    } else {
      return lessThan(peek.get(column), matchValue);
    }
  }

  private boolean lessThan(Object recItem, Object matchValue) {

    return FilterUtils.lessThan(recItem, matchValue, this.type);

  }
}
