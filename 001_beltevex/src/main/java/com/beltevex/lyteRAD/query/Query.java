/*
 * Builds and runs a filtered search over one table's records. addQueryParameter checks each
 * criterion against the table metadata and stores it as a QueryCriteria. execute wraps the table's
 * RecordsIterator in one filter per criterion, in insertion order. An optional groupBy column adds
 * an outermost GroupFilter whose per-key records form the result; otherwise matching records are
 * collected and optionally sorted on sortOn. Column names are upper-cased unless Config.getType()
 * is LYTESTORE, and each step looks up the table again through Table.getHandle.
 */
package com.beltevex.lyteRAD.query;

import com.beltevex.lyteRAD.BadMetadataException;
import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Element;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.utils.EqualToFilter;
import com.beltevex.lyteRAD.utils.FilteredIterator;
import com.beltevex.lyteRAD.utils.GreaterThanFilter;
import com.beltevex.lyteRAD.utils.GroupFilter;
import com.beltevex.lyteRAD.utils.LessThanFilter;
import com.beltevex.lyteRAD.utils.MetaFilter;
import com.beltevex.lyteRAD.utils.NOTMetaFilter;
import com.beltevex.lyteRAD.utils.ORMetaFilter;
import com.beltevex.lyteRAD.utils.RecordsIterator;
import com.beltevex.lyteRAD.utils.SortComparator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Query implements Serializable {
    // modes
    public static byte AND_MODE = 0;
    /**
     * A criterion's mode says how it joins the criteria before it; addFilters and toString ignore
     * the mode of the first criterion.
     */
    public static byte OR_MODE  = 1;
    public static byte NOT_MODE = 2;
            
    String tablename;
    /**
     * The caller gets this live list from both getQueryCriteria and getCriterion, and setCriterion
     * replaces it without any validation.
     */
    List criterion; // QueryCriteria
    /**
     * The constructor's clear() immediately sets this to null; isGrouped treats null and "None"
     * alike.
     */
    private String groupBy = "None";
    /**
     * Both null and "None" mean unsorted; clear() does not reset this field.
     */
    private String sortOn = "None";
    /**
     * Passed to GroupFilter only when the group column's type code is 5; one of the GRPDATEBY
     * constants.
     */
    private byte groupDatePart = 0;
    public static byte GRPDATEBYMONTH = 0;
    public static byte GRPDATEBYDAY   = 1;
    public static byte GRPDATEBYYEAR  = 2;
    
    
    static final long serialVersionUID = -8181017402796570842L;
    
    /**
     * The table name is not checked here; a missing table makes later calls return early.
     */
    public Query(String tablename) {
        this.tablename = tablename;
        clear();
    }

    public void addQueryParameter(String colName, Object obj, char cond, byte type) 
            throws BadMetadataException {
        addQueryParameter(colName, obj, cond, type, AND_MODE, null);
    }
    public void addQueryParameter(String colName, Object obj, char cond, byte type, byte mode) 
            throws BadMetadataException {
        addQueryParameter(colName, obj, cond, type, mode, null);
    }

    /**
     * The name is normalized before the metadata check, so "name" is looked up as "NAME" outside
     * LYTESTORE mode.
     */
    public void addQueryParameter(String colName, Object obj, char cond, byte type, byte mode, String macro)
            throws BadMetadataException {
       if (Config.getType() != Config.LYTESTORE)
           colName = colName.toUpperCase();
        
       // With no table handle the criterion is silently dropped instead of rejected.
       if (Table.getHandle(tablename) == null)
           return;
        
       // A bad condition such as '!' also throws, with the column-error message, even when the
       // column is valid.
       if (Table.getHandle(tablename).metaData.contains(colName, type) && validCondition(cond)) {
            criterion.add(new QueryCriteria(colName, obj, cond, type, mode, macro));
       } else {
           throw new BadMetadataException("Invalid column ["+colName+", "+type+"]");
       }
    }

    public List getQueryCriteria() {
        return criterion;
    }

    /**
     * Returns null when the table cannot be found, so callers must handle a null result.
     */
    public QueryResult execute()  {
        RecordsIterator recIterator = null;
        if (Table.getHandle(tablename) == null)
            return null;
        
        recIterator = Table.getHandle(tablename).getRecordsIterator();
        
        return execute(recIterator);
    }
    /**
     * Any iterator can be passed; the filters are wrapped around it, and the original is consumed.
     */
    public QueryResult execute(RecordsIterator recIterator) {   
        QueryResult queryResult = new QueryResult();        
        
        // apply the filters
        recIterator = addFilters(recIterator);
            
        // perform the search   
        while (recIterator.hasNext()) {
            // In grouped mode the loop still drains the chain so the GroupFilter can collect its
            // records, which processGroups reads afterwards.
            Record rec = recIterator.next();
            // if grouped then we deal with stuff after searching
            if (!isGrouped()) {
                if (Logger.level == 3)
                    Logger.debug(this, "Adding result: " + rec.toString());
                queryResult.add(rec);
            }
        }

        // sort the results if a sort key is given.
        if (isGrouped()) {
            // Grouping takes precedence: sorting is then done inside each group by
            // GroupFilter.sort instead of over the whole result.
            processGroups(recIterator, queryResult);
        } else if (isSorted()) {
            queryResult = sortQueryResults(queryResult);

        }
        
        return queryResult;
    }

    /**
     * Collections.sort reorders the list from getResults in place, and the same QueryResult object
     * is returned.
     */
    private QueryResult sortQueryResults(QueryResult queryResult) {
        QueryResult sortedResult = queryResult;
        // sort in place with a comparator that knows the column's type
        MetaData md = Table.getHandle(tablename).metaData;
        // The element's type picks how SortComparator compares values.
        Element element = md.getElement(md.getColNum(sortOn));
        Collections.sort(queryResult.getResults(), new SortComparator(sortOn, element.getType()));
        
        return sortedResult;
    }

    /**
     * Each criterion wraps the current chain, so for A(=) then B(>) the chain is
     * GreaterThan(EqualTo(base)). For an OR or NOT criterion, a meta filter is built over the
     * chain before the new filter is added, then given the new chain and made the head.
     */
    private RecordsIterator addFilters(RecordsIterator iterator) {
        RecordsIterator recIterator = iterator;
        Iterator criterionIterator = criterion.listIterator();
        boolean first = true;
        while(criterionIterator.hasNext()) {
            MetaFilter metaFilter = null;
            
            QueryCriteria qc = (QueryCriteria)criterionIterator.next();
            if (!first) {
                // AND_MODE creates no meta filter, so the new filter simply narrows the chain.
                if (qc.getMode() == OR_MODE) {
                    metaFilter = new ORMetaFilter((FilteredIterator)recIterator);
                } else if (qc.getMode() == NOT_MODE) {
                    metaFilter = new NOTMetaFilter((FilteredIterator)recIterator);
                }
            }  else {
                first = false;
            }
            
            // Only '>', '<' and '=' pass validCondition. '=' takes the wildcard and ignore-case
            // flags in place of the column type.
            switch (qc.getCondition()) {
                case '>' : 
                    recIterator = new GreaterThanFilter(recIterator, 
                                                        qc.getColName(), 
                                                        qc.getValue(), 
                                                        qc.getType());
                    break;
                case '<' : 
                    recIterator = new LessThanFilter(recIterator, 
                                                        qc.getColName(), 
                                                        qc.getValue(), 
                                                        qc.getType());
                    break;
                case '=' : 
                     recIterator = new EqualToFilter(recIterator, 
                                                        qc.getColName(), 
                                                        qc.getValue(),
                                                        qc.isWildchar(),
                                                        qc.isIgnorecase());
                    break;                    
            }
            if (metaFilter != null) {
                metaFilter.setFilter((FilteredIterator)recIterator);
                recIterator = metaFilter;
            }
        }            

        // for group by types add the group filter 
        if (isGrouped()) {
            try {
                // Added last, so it only sees records that passed every criterion.
                recIterator = new GroupFilter(recIterator, groupBy, 
                                              Table.getHandle(tablename).metaData.getColumnType(groupBy));
                // if its a date type, set the grouping to the date part.
                MetaData md = Table.getHandle(tablename).metaData;
                Element groupByElement = md.getElement(md.getColNum(groupBy));
                // Type code 5 is the same test isGroupedByDate uses.
                if (groupByElement.getType() == 5)
                    ((GroupFilter)recIterator).setGroupDatePart(groupDatePart);
            } catch (BadMetadataException ex) {
                Logger.error(this, "Error setting group filter", ex);
            } 
        }
        return recIterator;
    }
    public void setGroupByPart(int n) {
        // The int is cast to a byte, so only small values such as the GRPDATEBY constants survive
        // intact.
        groupDatePart = (byte)n;
    }
    public byte getGroupByPart() {
        return groupDatePart;
    }
    
    /**
     * null leaves the setting unchanged, an exact "None" turns grouping off, and a missing table
     * also leaves it unchanged; otherwise the normalized column must exist.
     */
    public void setGroupBy(String groupBy) throws BadMetadataException{      
        if (groupBy == null) {
            return;        
        } else if (groupBy.equals("None")) {
            this.groupBy = null;
        } else {
            if (Config.getType() != Config.LYTESTORE)
                groupBy = groupBy.toUpperCase();
        
            if (Table.getHandle(tablename) == null)
                return;
            if (Table.getHandle(tablename).metaData.contains(groupBy)) {
                this.groupBy = groupBy;
            } else {
                throw new BadMetadataException("Invalid column " + groupBy);
            }
        }
    }

    public String getGroupBy() {
        return groupBy;
    }

    public List getCriterion() {
        return criterion;
    }

    public void setCriterion(List crit) {
        criterion = crit;
    }

    /**
     * Requires the table handle to exist whenever a group column is set.
     */
    public boolean isGroupedByDate() {
        boolean groupedByDate = false;
        if (isGrouped()) {
            MetaData md = Table.getHandle(tablename).metaData;
            Element element = md.getElement(md.getColNum(groupBy));
            if (element.getType() == 5) {
                groupedByDate = true;
            }
        }
        return groupedByDate;
    }
    
    
    public boolean isGrouped() {
         boolean grouped = true;
         // null or "None" in any letter case means not grouped.
         if (groupBy == null || groupBy.equalsIgnoreCase("None")) {
             grouped = false;
         }
         return grouped;
    }

    public boolean isSorted() {
         boolean sorted = true;
         if (sortOn == null || sortOn.equalsIgnoreCase("None")) {
             sorted = false;
         }
         return sorted;
    }

    /**
     * recIterator must be the GroupFilter that addFilters put at the head. Records are appended
     * group by group in the order of getKeysIterator, and sorted within each group first when
     * sortOn is set.
     */
    private void processGroups(RecordsIterator recIterator, QueryResult queryResult) {
        // The results are maintained by the group filter, so for each group
        // get the records and add them to the list.
        if (isSorted()) {
            MetaData md = Table.getHandle(tablename).metaData;
            Element element = md.getElement(md.getColNum(sortOn));
            ((GroupFilter)recIterator).sort(sortOn, element.getType());
        }
        Iterator keys = ((GroupFilter)recIterator).getKeysIterator();
        while (keys.hasNext()) {
            RecordsIterator records = ((GroupFilter)recIterator).getIterator(keys.next());
            while (records.hasNext()) {
                queryResult.add(records.next());
            }
        }
    }
    
    /**
     * Resets criteria and grouping only; sortOn and groupDatePart keep their values.
     */
    public void clear() {
        criterion = new ArrayList();
        groupBy = null;
    }
    /**
     * Same rules as setGroupBy: null is ignored, "None" clears, and otherwise the normalized name
     * must be a column of an existing table.
     */
    public void setSortOn(String sortOn) throws BadMetadataException {
        if (sortOn == null) {
            return;
        } else if (sortOn.equals("None")) {
            this.sortOn = null;
        } else {
            if (Config.getType() != Config.LYTESTORE)
                sortOn = sortOn.toUpperCase();

            if (Table.getHandle(tablename) == null)
                return;

            if (Table.getHandle(tablename).metaData.contains(sortOn)) {
                this.sortOn = sortOn;
            } else {
                throw new BadMetadataException("Invalid column " + sortOn);
            }
        }
    }

    public String getSortOn() {
        return sortOn;
    }

    private boolean validCondition(char cond) {
        if (cond == '=' || cond == '<' || cond == '>')
            return true;
        else 
            return false;
    }
    
    @Override
    public String toString() {
        // Criteria A, B(OR) and C(NOT) render as "A OR B NOT C", with the first criterion's mode
        // left out.
        StringBuffer txt = new StringBuffer();
        
        Iterator criterionIterator = criterion.listIterator();
        boolean first = true;
        while(criterionIterator.hasNext()) {
            
            QueryCriteria qc = (QueryCriteria)criterionIterator.next();
            if (!first) {
                if (qc.getMode() == AND_MODE) {
                    txt.append(" AND ");
                } else if (qc.getMode() == NOT_MODE) {
                    txt.append(" NOT ");
                } else if (qc.getMode() == OR_MODE) {
                    txt.append(" OR ");
                }
            }  else {
                first = false;
            }
            txt.append(qc.toString());
        }
        return txt.toString();
    }
}
