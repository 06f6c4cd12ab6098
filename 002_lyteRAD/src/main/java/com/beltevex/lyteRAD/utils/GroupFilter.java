/*
 * Buckets records from a source iterator into lists keyed by a column's value. For date grouping,
 * the key can be coarsened to year-month or year. It then exposes the keys in sorted order and an
 * iterator over each bucket. Its criterion accepts every record it files, so each record is both
 * stored in its bucket and returned by next. Empty values are replaced by Utils.getNullValue for
 * the column type, so they share one bucket.
 */
package com.beltevex.lyteRAD.utils;

import com.beltevex.lyteRAD.DatabaseException;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.NULLOBJ;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.query.Query;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Files every record whose group key can be read in a list per group key; processAll must drain the source
 * before groups are read or sorted.
 */
public class GroupFilter extends FilteredIterator {

  /**
   * Maps each group key to the ArrayList of its records, kept in source order until sort is
   * called.
   */
  private Map groups;
  private String groupBy;
  /**
   * Read only when groupByDate is set; the day setting keeps the raw Date as the key.
   */
  private byte groupDatePart = Query.GRPDATEBYDAY;
  private boolean groupByDate = false;
  /**
   * One Calendar shared by all instances; setTime is called on it before each read.
   */
  private static Calendar calendar = Calendar.getInstance();
  private byte colType;

  public GroupFilter(RecordsIterator recordsIterator, String groupBy, byte colType) {
    // The empty match value only satisfies the base constructor, and the grouping column doubles
    // as the filter column.
    super(recordsIterator, groupBy, "");
    this.groupBy = groupBy;
    this.colType = colType;
    this.groups = new HashMap();

  }

  /**
   * Returns null for an unknown key; each call gives a fresh iterator over the live bucket list.
   */
  public RecordsIterator getIterator(Object groupKey) {
    RecordsIterator recordsIterator = null;
    if (groups.containsKey(groupKey)) {
      recordsIterator = new SimpleRecordsIterator(((List) groups.get(groupKey)).listIterator());
    }
    return recordsIterator;
  }

  public Iterator getKeysIterator() {

    // Keys are copied so sorting leaves the map alone. Only the first key's class picks the
    // comparator.
    Vector v = new Vector(groups.keySet());

    if (v.size() > 0 && v.get(0) instanceof String) {
      Collections.sort(v, new NumericStringComparator());
    } else {
      try {
        // Natural ordering applies to Integer, Date and other Comparable keys. An exception from
        // mixed key types is printed, and the keys are returned as they stand.
        Collections.sort(v);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return v.iterator();
  }

  /**
   * Returns 0 for an unknown key.
   */
  public int size(Object groupKey) {
    int size = 0;
    if (groups.containsKey(groupKey)) {
      size = ((List) groups.get(groupKey)).size();
    }
    return size;

  }

  @Override
  protected boolean matchesFilterCriteria(Record peek) throws DatabaseException {

    Object groupKey = null;

    try {
      groupKey = peek.get(groupBy);

      if (groupByDate) {

        if (!(groupKey instanceof NULLOBJ)) {

          if (groupDatePart != Query.GRPDATEBYDAY) {

            // Expects a Date key here. By month, a date in March of year Y becomes "Y_3", since
            // Calendar months are 0-based and get +1. By year, it becomes the Integer Y.
            calendar.setTime((Date) groupKey);

            if (groupDatePart == Query.GRPDATEBYMONTH) {
              groupKey = "" + calendar.get(Calendar.YEAR) + "_" + (calendar.get(Calendar.MONTH) + 1) + "";
            } else if (groupDatePart == Query.GRPDATEBYYEAR) {
              groupKey = calendar.get(Calendar.YEAR);
            }
          }

        }
      }

    } catch (DatabaseException ex) {
      ex.printStackTrace();
      // Rethrown after printing, so FilteredIterator prints it again and skips the record.
      throw ex;
    }

    // Runs after the date step, so empty dates land in the shared null bucket too.
    if (groupKey instanceof NULLOBJ) {
      groupKey = Utils.getNullValue(colType);
    }

    List groupedRecords;
    if (groups.containsKey(groupKey)) {
      groupedRecords = (List) groups.get(groupKey);
    } else {
      groupedRecords = new ArrayList();
      groups.put(groupKey, groupedRecords);

      Logger.debug(this, "Grouper: +" + groupKey);
    }

    groupedRecords.add(peek);

    // True for every record filed; a record whose group key cannot be read throws, and FilteredIterator skips it.
    return true;
  }

  private int testing = 0;

  /**
   * Sorts each bucket in place by one column through SortComparator; call it after processAll has
   * filled the buckets.
   */
  public void sort(String sortOn, byte type) {
    Iterator groupKeys = groups.keySet().iterator();

    while (groupKeys.hasNext()) {
      Object key = groupKeys.next();
      ArrayList records = (ArrayList) groups.get(key);
      Collections.sort(records, new SortComparator(sortOn, type));
    }

  }

  /**
   * Any call switches to date grouping, even with the day setting. Call it before processAll,
   * because keys are computed as records are filed.
   */
  public void setGroupDatePart(Byte groupDatePart) {
    this.groupByDate = true;
    this.groupDatePart = groupDatePart;
  }

  /**
   * Each hasNext pulls and files source records; next then releases the held record.
   */
  public void processAll() {

    while (hasNext()) {
      next();
    }

  }

}
