/*
 * For each source record, looks up the first record of a linked table whose linkedField equals the
 * source record's column value, and holds it as linkedRec. After each hasNext/next step, callers
 * read that match through getNext or append its values to a row with explodeNext. Every step
 * replaces linkedRec, and every source record passes whether matched or not.
 */
package com.beltevex.lyteRAD.utils;

import com.beltevex.lyteRAD.DatabaseException;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.query.Query;
import com.beltevex.lyteRAD.query.QueryResult;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class LinkExploder extends FilteredIterator {

  String linkedTable;
  String linkedField;
  Table linkDb;
  /**
   * Replaced for each accepted record, and null when the lookup found nothing.
   */
  Record linkedRec = null;
  boolean ignoreKeyCol = false;

  public LinkExploder(RecordsIterator recordsIterator, String colName, String linkedField, String linkedTable) {
    super(recordsIterator, colName, "");
    this.linkedField = linkedField;
    this.linkedTable = linkedTable;
    this.linkDb = Table.getHandle(linkedTable);
  }

  @Override
  protected boolean matchesFilterCriteria(Record peek) throws DatabaseException {
    // peek is the record to link to

    Query q = new Query(linkedTable);

    Object value = peek.get(column);

    try {

      // Text values are converted to the linked column's type unless that type is 3. On a parse
      // failure the error is printed and the raw String is queried.
      if (linkDb.metaData.getColumnType(linkedField) != 3 && (value instanceof String)) {
        value = Utils.getObjFromString(linkDb.metaData.getColumnType(linkedField), (String) value);
      }

    } catch (ParseException ex) {
      ex.printStackTrace();
    }

    q.addQueryParameter(linkedField, value, '=', linkDb.metaData.getColumnType(linkedField));
    QueryResult qres = q.execute();

    if (qres.getResultsIterator().hasNext()) {
      linkedRec = qres.getResultsIterator().next();
    } else {
      linkedRec = null;
      Logger.debug(this, "record is null");
    }

    // Returns true in all cases, so a missing link never drops the source record.
    return true;
  }

  public List getColumnNames() {

    ArrayList aList = new ArrayList();

    for (int i = 0; i < linkDb.metaData.getNumColumns(); i++) {
      // With ignoreKeyColumn set, the link column is left out.
      if (ignoreKeyCol) {
        if (!linkDb.metaData.getElement(i).getName().equals(linkedField)) {
          aList.add(linkDb.metaData.getElement(i).getName());
        }
      } else {
        aList.add(linkDb.metaData.getElement(i).getName());
      }
    }

    return aList;

  }

  public void explodeNext(ArrayList row) {

    if (ignoreKeyCol) {
      // Passes linkedField only when the key column is ignored, in step with getColumnNames.
      Utils.record3Vector(linkDb.metaData, linkedRec, row, this.linkedField);
    } else {
      Utils.record3Vector(linkDb.metaData, linkedRec, row, null);
    }

  }

  public Record getNext() {
    return linkedRec;
  }

  /**
   * Call this before getColumnNames and explodeNext so that both agree.
   */
  public void ignoreKeyColumn() {
    ignoreKeyCol = true;
  }

}
