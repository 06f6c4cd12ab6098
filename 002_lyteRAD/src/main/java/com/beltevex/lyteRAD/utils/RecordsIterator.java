/*
 * Minimal forward-only record cursor, extended by the filters and the list adapter here.
 */
package com.beltevex.lyteRAD.utils;

import com.beltevex.lyteRAD.Record;

public abstract class RecordsIterator {
  public abstract boolean hasNext();

  public abstract Record next();
}
