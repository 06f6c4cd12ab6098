/*
 * A source of float values read one at a time, with hasMore checking for another.
 */
package com.beltevex.lyteRAD.ui.graphs;

public interface DataPoint {

    public float getValue();
    
    public void setValue(float value);
    
    public boolean hasMore();

}
