package com.beltevex.lyteRAD.stats;

/**
 * Subclasses implement only the double form of addDataPoint.
 */
public abstract class BaseStatistic implements Statistic {

    /* this basically implements all the floats,doubles and int functions 
     * so that they are abstracted out from all the implementations of this
     */

    protected boolean ignoreZeroes = false;

    public abstract void addDataPoint(double val);

    /**
     * Float and int points are widened to double and passed to that form.
     */
    public void addDataPoint(float val) {
        addDataPoint((double) val);
    }

    public void addDataPoint(int val) {
        addDataPoint((double) val);
    }
}
