package com.beltevex.lyteRAD.utils;

import com.beltevex.lyteRAD.DatabaseException;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.query.Query;

/**
 * Wraps another RecordsIterator and yields only the records accepted by matchesFilterCriteria;
 * filters nest by wrapping each other.
 */
public abstract class FilteredIterator extends RecordsIterator {
  RecordsIterator iterator; // the super iterator
  Record peek = null; // used to hold successfull peek
  String column;
  Object matchValue;
  byte mode;

  boolean columnReference = false;
  String columnReferenceName = null;

  public FilteredIterator(RecordsIterator itr, String column, Object matchValue) {
    this.iterator = itr;
    this.column = column;
    this.matchValue = matchValue;
    this.mode = Query.AND_MODE;
    // A match value written as $name$ refers to a column of the same record, e.g. "$price$" gives
    // columnReferenceName "price".
    if ((matchValue instanceof String) && ((String) matchValue).startsWith("$") && ((String) matchValue).endsWith("$")) {
      this.columnReference = true;
      this.columnReferenceName = ((String) matchValue).substring(1, ((String) matchValue).length() - 1);
    }
  }

  @Override
  public boolean hasNext() {

    boolean hasNext = false;
    // A matching record already held for next() is not skipped by a second call.
    if (peek != null) {
      return true;
    }

    try {
      // Skips source records until one matches and holds it in peek for next(); a record whose
      // criteria check throws is treated as not matching.
      Record rec;
      do {
        if (!iterator.hasNext()) {
          return hasNext;
        }
        rec = iterator.next();
      } while (!(matchesCriteriaOrSkip(rec)));
      peek = rec;
      hasNext = true;

    } catch (Exception ex) {
      ex.printStackTrace();
    }

    return hasNext;
  }

  @Override
  public Record next() {
    // Without a preceding successful hasNext, the source's next record is returned unfiltered.
    Record nextRec = null;
    if (peek != null) {
      nextRec = peek;
      peek = null;
    } else {
      nextRec = iterator.next();
    }
    return nextRec;
  }

  protected abstract boolean matchesFilterCriteria(Record peek) throws DatabaseException;

  private boolean matchesCriteriaOrSkip(Record rec) {
    try {
      return matchesFilterCriteria(rec);
    } catch (Exception ex) {
      ex.printStackTrace();
      return false;
    }
  }

  /**
   * AND_MODE, OR_MODE or NOT_MODE.
   */
  public void setMode(byte mode) {
    this.mode = mode;
  }

  public byte getMode() {
    return this.mode;
  }

  public RecordsIterator getSuperIterator() {
    return this.iterator;
  }
}
