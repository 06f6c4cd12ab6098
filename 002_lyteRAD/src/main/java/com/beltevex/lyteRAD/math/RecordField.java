/*
 * Operand whose value comes from a Record field: Float, Double and Integer values are converted to
 * Double, and any other type leaves the initial 0.
 */
package com.beltevex.lyteRAD.math;

import com.beltevex.lyteRAD.DatabaseException;
import com.beltevex.lyteRAD.Record;

public class RecordField extends Operand {
    public RecordField(Record rec, String field) throws DatabaseException {
            super(new Double(0));
            Object obj = rec.get(field);
            if (obj instanceof Float)
                    operand = new Double(((Float) obj).floatValue());
            else if (obj instanceof Double)
                    operand = (Double) obj;
            else if (obj instanceof Integer)
                    operand = new Double(((Integer) obj).intValue());
    }
}
