/*
 * Groups DataPoint objects under string names and keeps one graph type code. Within a group,
 * points stay in the order they were added.
 */
package com.beltevex.lyteRAD.ui.graphs;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Stores the actual Graph: data points grouped by name.
 */
public class XGraph {
    public static final byte BAR =   0;
    public static final byte LINE =  1;
    public static final byte PIE =   2;
    
    
    
    private HashMap dataGroups;
    /**
     * Starts as 0, which equals BAR, until setGraphType is called.
     */
    private byte graphType;
    
    public XGraph(){
        this.dataGroups = new HashMap();
    }
    
    /**
     * Creates the group's Vector on first use; later points join it.
     */
    public void addDataPoint(String group,DataPoint dataPoint){
        Vector dataPoints =null;
        if(this.dataGroups.get(group) != null){
         dataPoints = (Vector) this.dataGroups.get(group);
        }else{
         dataPoints = new Vector();
         this.dataGroups.put(group,dataPoints);
        }
        dataPoints.add(dataPoint);
    }
    
    /**
     * Group names come back in HashMap order, not the order they were added.
     */
    public Iterator getDataGroupsIterator(){
        return this.dataGroups.keySet().iterator();
    }
    
    /**
     * Returns null for a group that was never given a point.
     */
    public Vector getDataPoints(String group){
        return (Vector) this.dataGroups.get(group);
    }

    public byte getGraphType() {
        return this.graphType;
    }

    public void setGraphType(byte graphType) {
        this.graphType = graphType;
    }
    
}
