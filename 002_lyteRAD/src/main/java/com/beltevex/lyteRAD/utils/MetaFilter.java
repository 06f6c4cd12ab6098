/*
 * Base for filters that combine other filters held in filters; subclasses fill it through
 * setFilter.
 */
package com.beltevex.lyteRAD.utils;

public abstract class MetaFilter extends FilteredIterator {

  FilteredIterator[] filters;

  public MetaFilter(RecordsIterator recordsIterator) {
    super(recordsIterator, "", "");
  }

  public abstract void setFilter(FilteredIterator filteredIterator);

}
