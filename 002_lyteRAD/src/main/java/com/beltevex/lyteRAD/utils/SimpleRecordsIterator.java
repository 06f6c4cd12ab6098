/*
 * Adapts a plain Iterator of Records to RecordsIterator.
 */
package com.beltevex.lyteRAD.utils;

import com.beltevex.lyteRAD.Record;

import java.util.Iterator;

public class SimpleRecordsIterator extends RecordsIterator {
  Iterator iterator;

  public SimpleRecordsIterator(Iterator itr) {
    this.iterator = itr;
  }

  @Override
  public Record next() {
    Record record = null;
    // Returns null instead of throwing once the underlying iterator is exhausted.
    if (iterator.hasNext()) {
      record = (Record) iterator.next();
    }
    return record;
  }

  @Override
  public boolean hasNext() {
    return iterator.hasNext();
  }
}
