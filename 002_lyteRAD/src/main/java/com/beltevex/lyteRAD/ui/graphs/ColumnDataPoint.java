/*
 * Supplies numeric values from one table column, one record per getValue call. The first call
 * opens the table handle and record iterator, and each later call moves on to the next record.
 * Column type codes 1 and 8 are read as Integer and code 2 as Float. Any other code, an exhausted
 * iterator or a DatabaseException yields 0.
 */
package com.beltevex.lyteRAD.ui.graphs;

import com.beltevex.lyteRAD.DatabaseException;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.utils.RecordsIterator;

/**
 * This is a data point which keeps track of a single column in a table. 
 */
public class ColumnDataPoint implements DataPoint {

    String tablename;
    String column;
    RecordsIterator iterator;
    Table table=null;

    public ColumnDataPoint(String tablename, String column) {
        this.tablename = tablename;
        this.column = column;

    }

    public float getValue() {
        float value = 0; 
        Record record = null;
        try {
            // The handle and iterator are opened only on the first call, which is why repeated
            // calls walk through the table instead of restarting.
            if (iterator == null) {
                table = Table.getHandle(tablename);
                iterator = table.getRecordsIterator();
            }

            if (iterator.hasNext()) {
                record = iterator.next();
            }
            if (record != null) {
                // Looked up again on each call; when no record remained, this is skipped and 0 is
                // returned.
                byte type = table.metaData.getColumnType(column);

                // column type codes: 1 and 8 hold Integer values, 2 holds Float values
                switch (type) {
                case 1:
                case 8: {
                    Logger.info(this, "value=" + (Integer) record.get(this.column));
                    value=(Integer) record.get(this.column);
                } 
                break;
                case 2: {
                    value=(Float) record.get(this.column);
                }
                break;
                default:
                    break;

                }
            }

        } catch (DatabaseException ex) {
            Logger.error(this,"error parsing datapoint",ex);
        } 
        return value;
    }

    public void setValue(float value) {
        throw new UnsupportedOperationException("Not supported.");
    }

    /**
     * Uses the iterator that the first getValue call creates.
     */
    public boolean hasMore() {
        return iterator.hasNext();
    }
}
