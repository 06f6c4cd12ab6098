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

/**
 * This class focuses on the query functionality provider for LyteRAD.
 * 
 */
public class Query implements Serializable{

	/**
	 * Execution modes for querying
	 */
	public static byte AND_MODE = 0, OR_MODE = 1, NOT_MODE = 2;
	
	/**
	 * Name of the table to be queried
	 */
	String tablename;

	
	/**
	 * List of query criterions
	 */
	List criterion;
	
	/**
	 * Grouping column
	 */
	private String groupBy = "None";

	/**
	 * Column to be used for sorting
	 */
	private String sortOn = "None";
	
	/**
	 * 0 - Month
	 * 1- Day
	 * 2- Year
	 */
	private byte groupDatePart = 0;
	
	/**
	 * Values for groupDatePart, passed to the group filter only for date columns.
	 */
	public static byte GRPDATEBYMONTH = 0;
	public static byte GRPDATEBYDAY = 1;
	public static byte GRPDATEBYYEAR = 2;
	
	/**
	 * Changing this breaks deserializing previously serialized queries.
	 */
	static final long serialVersionUID = -8181017402796570842L;
	
	/**
	 * Constructor
	 * @param tablename
	 */
	public Query(String tablename) {
		this.tablename = tablename;
		// clear() also replaces the "None" default of groupBy with null. Both mean ungrouped.
		clear();
	}
	
	/**
	 * Function to add query parameters
	 * @param colName
	 * @param obj
	 * @param cond
	 * @param type
	 * @throws BadMetadataException 
	 */
	public void addQueryParameter(String colName, Object obj, char cond, byte type) throws BadMetadataException {
		addQueryParameter(colName, obj, cond, type,AND_MODE);
	}
	
	/**
	 * Function to add query parameters with a mode(AND, OR, NOT)
	 * @param colName
	 * @param obj
	 * @param cond
	 * @param type
	 * @param mode
	 * @throws BadMetadataException 
	 */
	public void addQueryParameter(String colName, Object obj, char cond, byte type, byte mode) throws BadMetadataException {
		addQueryParameter(colName,obj,cond,type,mode,null);
	}
	
	/**
	 * Function to add query parameters
	 * @param colName
	 * @param obj
	 * @param cond
	 * @param type
	 * @param mode
	 * @param macro
	 * @throws BadMetadataException
	 */
	public void addQueryParameter(String colName, Object obj, char cond, byte type, byte mode, String macro) throws BadMetadataException {
	
		
		// Names are upper-cased to match stored metadata, except for the LyteStore configuration.
		if (Config.getType() != Config.LYTESTORE) {
			colName = colName.toUpperCase();
		}
		// check if this coloumn actually exists
		if (Table.getHandle(tablename) == null)
			return;
		// Both the column with its type and the condition must be valid; either failure reports
		// the column.
		if (!Table.getHandle(tablename).metaData.contains(colName, type)
				|| !validCondition(cond)) {
			throw new BadMetadataException("Invalid column ["
					+ colName + ", " + type + "]");
		}

		criterion.add(new QueryCriteria(colName, obj, cond, type, mode,macro));

	}
	
	/**
	 * Function to execute the query and return matching records
	 */
	public QueryResult execute(){
		RecordsIterator recIterator = null;
		// Callers get null, not an empty result, when the table is absent.
		if (Table.getHandle(tablename) == null)
			return null;
		recIterator = Table.getHandle(tablename).getRecordsIterator();
		return execute(recIterator);
	}
	
	/**
	 * Function to execute the query and return matching records
	 */
	public QueryResult execute(RecordsIterator recIterator){
		Record rec;
		QueryResult queryResult= new QueryResult();
		
		recIterator = addFilters(recIterator);

		// When grouped, this loop only drains the iterator. Records are added afterwards, group by
		// group, in processGroups.
		while (recIterator.hasNext()) {
			rec = (Record) recIterator.next();
			if(!this.isGrouped()){
				if(Logger.level == 3){
					Logger.debug(this, "Adding result: " + rec.toString());
				}
				queryResult.add(rec);
			}

		}
		
		if(this.isGrouped()){
			processGroups(recIterator, queryResult);
		}
		else{
			// Grouped results are sorted inside processGroups instead.
			if(isSorted()){
				queryResult = sortQueryResults(queryResult);
			}
		}
		
		return queryResult;
	}

	
	/**
	 * Function to sort all the query results on the specified column
	 * @param queryResult
	 * @return
	 */
	private QueryResult sortQueryResults(QueryResult queryResult){
		QueryResult sortedResult= queryResult;
		MetaData md = Table.getHandle(tablename).metaData;
		Element element = md.getElement(md.getColNum(sortOn));
		
		// Sorts the result's list in place; the same QueryResult is returned.
		Collections.sort(queryResult.getResults(), new SortComparator(sortOn,element.getType()));
				
		return sortedResult;
	}
	
	/**
	 * Function to add the necessary filters
	 * @param iterator
	 * @return
	 */
	private RecordsIterator addFilters(RecordsIterator iterator){
		RecordsIterator recIterator = iterator;
		QueryCriteria qc;
		
		MetaFilter metaFilter = null;
		// Filters are chained in list order, each wrapping the chain built so far, so modes
		// combine left to right: A OR B AND C runs as ((A OR B) AND C). The first criterion's mode
		// is never used.
		Iterator criterionIterator = criterion.listIterator();
		boolean first = true;
		while(criterionIterator.hasNext()){
			metaFilter = null;
			qc = (QueryCriteria)criterionIterator.next();
			if(!first){
				// The cast needs the chain so far to be a FilteredIterator. This holds once the
				// first criterion has added a filter; a list passed to setCriterion can break
				// that.
				if(qc.getMode() == OR_MODE){
					//create a meta filter and associate the current rec iterator 
					metaFilter = new ORMetaFilter((FilteredIterator)recIterator);
				}else if(qc.getMode() == NOT_MODE){
					//create a meta filter and associate the current rec iterator
					metaFilter = new NOTMetaFilter((FilteredIterator)recIterator);
				}
			}else{
				first = false;
			}
			//add the relavent filters
			switch (qc.getCondition()) {
			case '<':
				recIterator = new LessThanFilter(recIterator, qc.getColName(), qc.getValue(), qc.getType());
				break;
			case '=':
				recIterator = new EqualToFilter(recIterator, qc.getColName(), qc.getValue(), qc.isWildchar(), qc.isIgnorecase());
				break;
			case '>':
				recIterator = new GreaterThanFilter(recIterator, qc.getColName(), qc.getValue(), qc.getType());
				break;
			// A condition other than '<', '=' or '>' adds no filter, and any OR/NOT meta filter
			// then wraps the unchanged chain.
			default:
				break;
			}
			//see if we need to set a filter
			if(metaFilter != null){
				// The meta filter holds the chain from before this criterion, plus the new filter,
				// which already wraps that same chain.
				metaFilter.setFilter((FilteredIterator)recIterator);
				//recIterator is the filtered iterator set to the mixed mode filter 
				recIterator = metaFilter;
			}
		}
		//if query has been grouped, set the group filter
		if(this.isGrouped()){
			try {
				// The group filter wraps the whole chain, so only matching records are grouped.
				recIterator = new GroupFilter(recIterator, groupBy, Table.getHandle(tablename).metaData.getColumnType(groupBy));
				MetaData md = Table.getHandle(tablename).metaData;
				Element groupByElement = md.getElement(md.getColNum(groupBy));
				// type 5 is a date column
				if(groupByElement.getType() == 5){
					((GroupFilter)recIterator).setGroupDatePart(this.groupDatePart);
				}
			} catch (BadMetadataException ex) {
				// On failure the ungrouped chain is returned, but execute still treats the query
				// as grouped.
				Logger.error(this,"Error setting group filter", ex);
			}
		}
		return recIterator;
	}

	
	/**
	 * Expected values are GRPDATEBYMONTH, GRPDATEBYDAY or GRPDATEBYYEAR. Larger ints are truncated
	 * to a byte.
	 */
	public void setGroupByPart(int n){
		this.groupDatePart = (byte)n;
	}
	
	public byte getGroupByPart(){
		return this.groupDatePart;
	}
	
	/** 
	 * Function to set the grouping column used to normally group the records
	 * @param string
	 * @throws BadMetadataException
	 */
	public void setGroupBy(String string) throws BadMetadataException {
		// Null leaves the current column unchanged; "None" turns grouping off.
		if(string == null) return;
		if(string.equals("None")){
			this.groupBy = null;
			return;
		}
		if(Config.getType() != Config.LYTESTORE) 
			string = string.toUpperCase();
		if(Table.getHandle(tablename) == null) return;
		// Only the name is checked here, not the type.
		if(!Table.getHandle(tablename).metaData.contains(string)){
			throw new BadMetadataException("Invalid column " + string);
		}
		this.groupBy  = string;
	}
	/**
	 * Function to get the grouping column used to normally group the records
	 * @return
	 */
	public String getGroupBy(){
		return this.groupBy;
	}
	/**
	 * Function to retrieve the criterion in the query
	 * @return
	 */
	public List getCriterion() {
		// The live list is returned, so changes alter this query.
		return criterion;
	}
	/**
	 * Function to set the list of criterions
	 * @param crit
	 */
	public void setCriterion(List crit) {
		// Criteria set this way skip column and condition validation.
		this.criterion = crit;
	}
	
	/**
	 * Function to determine if the records have been grouped on a date column
	 */
	public boolean isGroupedByDate(){
		boolean groupedByDate = false;
		MetaData md;
		if(this.isGrouped()){
			// No null check on the table handle here, unlike setGroupBy.
			md= Table.getHandle(tablename).metaData;
			Element element = md.getElement(md.getColNum(this.groupBy));
			if(element.getType() == 5){
				groupedByDate = true;
			}
		}
		return groupedByDate;
	}
	
	/**
	 * Function to determine if the records have been grouped
	 * @return
	 */
	public boolean isGrouped(){
		boolean grouped = true;
		// Null and "None" (any case) both mean no grouping.
		if(groupBy == null || groupBy.equalsIgnoreCase("None"))
			grouped = false;
		return grouped;
	}
	
	/**
	 * Function to determine if the records have to be sorted
	 * @return
	 */
	public boolean isSorted(){
		boolean sorted = true;
		if(this.sortOn == null || this.sortOn.equalsIgnoreCase("None"))
			sorted = false;
		return sorted;
	}

	/**
	 * Function to go through the group the records into groups
	 * @param recIterator
	 * @param queryResult
	 */
	private void processGroups(RecordsIterator recIterator,	QueryResult queryResult) {
		Object key;
		RecordsIterator records;
		
		// Output order is group key order, then record order within each group, after the group
		// filter's own sort.
		if(this.isSorted()){
			MetaData md = Table.getHandle(tablename).metaData;
			Element element = md.getElement(md.getColNum(sortOn));
			((GroupFilter)recIterator).sort(sortOn,element.getType());
		}
		
		Iterator keys = ((GroupFilter)recIterator).getKeysIterator(); 
		while(keys.hasNext()){
			key = keys.next();
			records = ((GroupFilter)recIterator).getIterator(key);
			while(records.hasNext()){
				queryResult.add((Record)records.next());
			}
		}
	}
	
	/**
	 * Function used to clear a query. Used to call as needed after execute 
	 * so as to be able to set up another query using the same object
	 */
	public void clear(){
		// sortOn and groupDatePart survive a clear.
		criterion = new ArrayList();
		groupBy = null;
	}  
	
	/**
	 * Function to set the sorting column for the records 
	 * @param sortOn
	 * @throws BadMetadataException
	 */
	public void setSortOn(String sortOn) throws BadMetadataException {
		if(sortOn == null) return;
		if(sortOn.equals("None")){
			this.sortOn = null;
			return;
		}
		if(Config.getType() != Config.LYTESTORE) 
			sortOn = sortOn.toUpperCase();
		if(Table.getHandle(tablename) == null) return;
		if(!Table.getHandle(tablename).metaData.contains(sortOn)){
			throw new BadMetadataException("Invalid column " + sortOn);
		}
		this.sortOn = sortOn;
	}
	
	/**
	 * Function to retrieve the currently set sorting column
	 * @return
	 */
	public String getSortOn(){
		return this.sortOn;
	}
	
	/**
	 * Helper function to ensure that a valid condition is used
	 * @param cond
	 * @return
	 */
	private boolean validCondition(char cond) {
		if (cond == '=' || cond == '<' || cond == '>')
			return true;

		return false;
	}
	
	@Override
	public String toString(){
		
		StringBuffer text = new StringBuffer();
		QueryCriteria qc;
		
		Iterator criterionIterator = criterion.listIterator();
		boolean first = true;
		while(criterionIterator.hasNext()){
			qc = (QueryCriteria)criterionIterator.next();
			// The first criterion's mode is not printed, matching addFilters, which ignores it.
			if(!first){
				if(qc.getMode() == AND_MODE){
					text.append(" AND ");
				}else if(qc.getMode() == NOT_MODE){
					text.append(" NOT ");
				 }else if(qc.getMode() == OR_MODE){
					 text.append(" OR ");
				 }
			}else{
				first = false;
			}
			text.append(qc.toString());
			
		}
		return text.toString();
	}


}
