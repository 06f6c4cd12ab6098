/*
 * Holds one field mapping of a trigger: the source field, the destination field and one of
 * Trigger's PARAM operation codes.
 */
package com.beltevex.lyteRAD.trigger;

import java.io.Serializable;

/**
 * This holds a paramter to a trigger
 */
public class TriggerParameter implements Serializable {
    public String srcField;
    public String destField;
    public int operationType;

    public TriggerParameter(String src, String dest, int opType){
        srcField = src;
        destField = dest;
        operationType = opType;
    }
}
