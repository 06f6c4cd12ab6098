/*
 * Builds, from the record metadata, one StandardDeviation per numeric column and one
 * PearsonCorrelation per pair of numeric columns, then feeds each processed record's values into
 * them. Values are read by column name and converted to double, and toString evaluates everything
 * into a text report with a frequency distribution per column. The collectors and correlations
 * exist only once the constructor has run createAllStats, so process relies on it.
 */
package com.beltevex.lyteRAD.stats;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.DatabaseException;
import com.beltevex.lyteRAD.Element;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.Record;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Statistics is used to determine the different statistics
 * on the elements of a record that are numeric in nature,
 * along with the Pearson correlations between each pair of them.
 */
public class Statistics {

	public byte MEAN = 0x00;
	public byte MEDIAN = 0x01;

	private MetaData metadata;
	
	private ArrayList statsCollection = new ArrayList();
	private ArrayList correlations = new ArrayList();
	
	private boolean ignoreZero = false;
	
	public Statistics(MetaData metadata) {
		this.metadata = metadata;
		createAllStats();
	}
	
	public Statistics(MetaData metadata,boolean ignoreZeroes) {
		// ignoreZero is set before createAllStats so every StandardDeviation is built with it.
		this.ignoreZero = ignoreZeroes;
		this.metadata = metadata;
		createAllStats();
	}

	public void evaluateAll() {
		for(int i=0;i < statsCollection.size(); i++) {
			Collector collector = (Collector)statsCollection.get(i);
			collector.getStat().evaluate();
		}
	}
	
	//create all the stats
	private void createAllStats() {
		// Pairs are only formed with later columns, so each pair appears once and n numeric
		// columns give n(n-1)/2 correlations: 4 numeric columns give 6.
		for(int i=0; i < metadata.getNumColumns(); i++) {
			Element element = metadata.getElement(i);
			if(isNumericType(element.getType())) {				
				StandardDeviation sd = new StandardDeviation(this.ignoreZero); //create the sd object				
				statsCollection.add(new Collector(element.getName(),sd));			

				//do correlation stuff here...
				for(int j=i+1; j < metadata.getNumColumns(); j++) {
					Element yElement = metadata.getElement(j);
					if(isNumericType(yElement.getType())) {								
						
						correlations.add(new PearsonCorrelation(element.getName(),yElement.getName()));
						Logger.debug(this, "PE: "+element.getName() +"-"+yElement.getName());
					}
				}
			}
		}
	}
	
	private boolean isNumericType(byte type) {
		boolean numericType = false;
		
		if( (type == 8) || 
				(type == 2) ||
				(type == 1) ) {
			numericType = true;
		}
		
		return numericType;
	}
	
	public static double getDoubleFromObj(Object obj)
	{
		// Any other type, null included, yields 0.0, which the StandardDeviations drop when zeroes
		// are ignored, while the correlations still take it.
		double dbl = 0.0D;
		if(obj instanceof Integer)
		{
			dbl = ((Integer) obj).intValue();
			
		}else if(obj instanceof Float)
		{
			dbl = ((Float) obj).floatValue();
		}else if(obj instanceof Double)
		{
			dbl = ((Double) obj).doubleValue();
		}
		
		return dbl;
	}
	
	/**
	 * Process a record to generate the statistics
	 */
	public void process(Record rec) {
		for(int i =0 ; i < statsCollection.size();i++) {
			// A failed lookup only skips this column; the remaining columns and the correlations
			// still get the record.
			try {
				Collector collector = (Collector)statsCollection.get(i);
				Object obj = rec.get(collector.getName());
				collector.getStat().addDataPoint(getDoubleFromObj(obj));
			
			} catch (DatabaseException ex) {
				Logger.error(this,"error processing statistics", ex);
			}			
		}
		
		for(int i = 0; i < correlations.size();i++) {
			
			try {
				PearsonCorrelation corr = (PearsonCorrelation)correlations.get(i);
				
				// If either lookup fails, the pair gets no point for this record, so a correlation
				// can count fewer points than its columns' statistics.
				double x = getDoubleFromObj(rec.get(corr.getXName()));
				double y = getDoubleFromObj(rec.get(corr.getYName()));
				
				corr.addDataPoint(x,y);
			}
			catch (DatabaseException ex) {
				Logger.error(this,"error fetching statistics data", ex);
			}
		}
	}
	
	public String toString() {
		StringBuffer buf = new StringBuffer();
		
		for(int i =0; i < statsCollection.size();i++) {
			
			Collector collector = (Collector)statsCollection.get(i);
			buf.append(collector.getName()+" ");
			buf.append(collector.getStat().getName()).append("=");
			// Calling evaluate first fills in the variance read below.
			buf.append(collector.getStat().evaluate());
			
			if(collector.getStat() instanceof StandardDeviation) {
				StandardDeviation sd = (StandardDeviation)collector.getStat();
				
				buf.append(", Variance=").append(sd.getVariance()).append(", ");
				buf.append("Highest="+sd.getHighest()).append(", ");
				buf.append("Lowest="+sd.getLowest()).append(", ");
				buf.append("Range="+sd.getRange()).append(" ,");
				buf.append("Mode="+sd.getMode()+" (Most Frequently Occuring)\n");

				// A new FrequencyDistribution is built on each call and bins the column's current
				// values.
				FrequencyDistribution fd = new FrequencyDistribution(sd);
				fd.evaluate();
				buf.append(fd.toString());				
			}				
			buf.append("\n");
		}
		
		for(int i = 0; i < correlations.size();i++) {
			PearsonCorrelation corr = (PearsonCorrelation)correlations.get(i);
			
			buf.append(corr.getName() +" for ");
			buf.append(corr.getXName()).append("-").append(corr.getYName());
			buf.append("=").append(Config.lyteRADNF.format(corr.evaluate())).append("\n");
		}
		
		return buf.toString();
	}
	
	public Iterator getStatCollectors() {
		return statsCollection.iterator();
	}
	
	public Iterator getCorrelations() {
		return correlations.iterator();
		
	}

}
