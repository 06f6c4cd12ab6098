/*
 * Passes the records for which the filter given to setFilter does not match. The records
 * themselves are drawn from the filter given to the constructor.
 */
package com.beltevex.lyteRAD.utils;

import com.beltevex.lyteRAD.DatabaseException;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.query.Query;

public class NOTMetaFilter extends MetaFilter {

  public NOTMetaFilter(FilteredIterator filteredIterator) {
    super(filteredIterator);
    // The slot stays null until setFilter is called, and matching reads it.
    filters = new FilteredIterator[1];
  }

  @Override
  public void setFilter(FilteredIterator filteredIterator) {
    filteredIterator.setMode(Query.NOT_MODE);
    filters[0] = filteredIterator;
  }

  @Override
  protected boolean matchesFilterCriteria(Record peek) throws DatabaseException {
    boolean matches = false;

    // Calls the wrapped criterion directly, so its exceptions reach the outer hasNext, which skips
    // the record.
    if (!filters[0].matchesFilterCriteria(peek)) {
      matches = true;
    }

    return matches;
  }

}
