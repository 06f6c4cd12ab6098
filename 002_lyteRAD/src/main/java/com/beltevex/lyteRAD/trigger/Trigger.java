/*
 * Base class for triggers run against a source record. It holds the trigger's name, the source and
 * destination table names, an optional query and an ordered list of TriggerParameter entries.
 * Subclasses override execute and getType; the base execute only logs, and the base getType
 * reports UNDEFINED.
 */
package com.beltevex.lyteRAD.trigger;

import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.query.Query;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class Trigger implements Serializable{
    /**
     * Kept in insertion order; subclasses walk it by index and read each entry's srcField,
     * destField and operationType.
     */
    protected List _paramList;
    protected String sourceTablename;
    protected String destTablename;
    private Query query;
    
    private String _name;
    
    /**
     * Values returned by getType to tell the kinds of trigger apart.
     */
    public static final int ADDTRIGGER = 0;
    public static final int DELETETRIGGER = 1;
    public static final int UPDATETRIGGER = 2;
    public static final int CREATETRIGGER = 3;
    public static final int MATHTRIGGER = 4;
    public static final int UNDEFINED = -1;
    
    /**
     * Codes for TriggerParameter.operationType; AddRowTrigger and CreateTableTrigger copy a field
     * only for PARAMCOPY and skip other codes.
     */
    public static final int PARAMCOPY = 0;
    public static final int PARAMADD = 1;
    public static final int PARAMSUBTRACT = 2;
    public static final int PARAMSUMALL = 3;
    
    
    
    static final long serialVersionUID = -6628414220938385160L;
    public Trigger(String name){
       _name = name;
        _paramList = new LinkedList();
    }

    /**
     * This method is static, so it is hidden rather than overridden: a subclass's text is reached
     * only through that subclass's own class name.
     */
    public static String getPromptDescription(){
        return "-?-";
    }

    public void execute(Record srcRec) {
        Logger.debug(this, "Executing trigger");
    }


    public void addParameter(TriggerParameter tp){
        Logger.debug(this, "Adding TP");
        _paramList.add(tp);
    }

    public List getParamList(){
        return _paramList;
    }

    public int getType(){return UNDEFINED;}

        /**
     * @return the sourceTablename
     */
    public String getSourceTablename() {
        return sourceTablename;
    }

    /**
     * @param sourceTablename the sourceTablename to set
     */
    public void setSourceTablename(String sourceTablename) {
        this.sourceTablename = sourceTablename;
    }

    /**
     * @return the destTablename
     */
    public String getDestTablename() {
        return destTablename;
    }

    /**
     * @param destTablename the destTablename to set
     */
    public void setDestTablename(String destTablename) {
        this.destTablename = destTablename;
    }

    /**
     * @return the query
     */
    public Query getQuery() {
        return query;
    }

    /**
     * @param query the query to set
     */
    public void setQuery(Query query) {
        this.query = query;
    }

    
    public String getName() {
            return _name;
    }
    
    
}
