/*
 * Passes records that match either of two filters. It reads from the first filter's own source, so
 * records are not narrowed by that filter first. The first filter comes from the constructor and
 * the second from setFilter, which must be called before iterating.
 */
package com.beltevex.lyteRAD.utils;

import com.beltevex.lyteRAD.DatabaseException;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.query.Query;

public class ORMetaFilter extends MetaFilter {

  public ORMetaFilter(FilteredIterator filteredIterator) {
    super(filteredIterator.getSuperIterator());
    filteredIterator.setMode(Query.OR_MODE);
    filters = new FilteredIterator[2];
    filters[0] = filteredIterator;
  }

  @Override
  public void setFilter(FilteredIterator filteredIterator) {
    filteredIterator.setMode(Query.OR_MODE);
    filters[1] = filteredIterator;
  }

  @Override
  protected boolean matchesFilterCriteria(Record peek) throws DatabaseException {
    boolean matches = false;

    // Short-circuits, so the second filter is not consulted when the first matches.
    if (filters[0].matchesFilterCriteria(peek) || filters[1].matchesFilterCriteria(peek)) {
      matches = true;
    }

    return matches;
  }

}
