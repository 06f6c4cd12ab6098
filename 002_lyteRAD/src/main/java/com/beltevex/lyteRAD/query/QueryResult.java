package com.beltevex.lyteRAD.query;

import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.utils.RecordsIterator;
import com.beltevex.lyteRAD.utils.SimpleRecordsIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Class to hold query results
 *
 */
public class QueryResult {
	/**
	 * List of results
	 */
	private List results;
	
	/**
	 * Constructor
	 */
	public QueryResult(){
		results = new ArrayList();
	}
	/**
	 * Function to add a record to the results.
	 * @param obj
	 */
	public void add(Object obj){
		results.add(obj);
	}
	
	/**
	 * Function to get the results iterator
	 * @return
	 */
	public RecordsIterator getResultsIterator(){
		// At debug level 3, every call logs all results.
		printResults();
		// The iterator reads the live list, not a copy.
		return new SimpleRecordsIterator(results.listIterator());
	}
	
	public void setResults(List rslts){
		results = rslts;
	}
	
	public List getResults(){
		// Live list; sortQueryResults sorts it in place.
		return results;
	}
	
	private void printResults(){
		if(Logger.level != 3) return;
		
		Iterator itr = results.listIterator();
		Record rec;
		while(itr.hasNext()){
			rec = (Record) itr.next();
			Logger.debug(this,rec.toString());
		}
	}
}
