/*
 * Gathers data points into a list while tracking lowest, highest and the most frequent value, and
 * feeds the same points to an Average; evaluate then derives the sample variance and standard
 * deviation once and caches the result. Zeroes are dropped from every measure when ignoreZeroes is
 * set. Call evaluate before getVariance, which otherwise reads 0.0.
 */
package com.beltevex.lyteRAD.stats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class StandardDeviation extends BaseStatistic {

	private ArrayList list = new ArrayList();

	private Average mean;
	private double average;
	
	private double variance;
	
	private double highest, lowest,mode;
	private int modeCount;
	private HashMap modeMap;
	
	private Median median;

	private boolean  firstrun = true;
	
	boolean   evaluated = false;
	private double  evaluatedSD = 0.0D;
	
	
	public StandardDeviation() {
		mean = new Average();
		median = new Median();
		modeMap = new HashMap();
	}
	
	public StandardDeviation(boolean ignoreZeroes) {
		mean = new Average(ignoreZeroes);
		median = new Median(ignoreZeroes);
		modeMap = new HashMap();
		this.ignoreZeroes = ignoreZeroes;
	}
	
	public void addDataPoint(double val) {
		
		// Only the first kept point seeds lowest and highest; until then both stay 0.0, which is
		// what an empty set reports.
		if(firstrun && !((ignoreZeroes) && (val == 0.0D))) {
			firstrun = false;
			lowest = val;
			highest = val;
		}
		
		if((ignoreZeroes) && (val == 0.0D)) {
			return;
		}
		
		Double doubleValue = new Double(val);
		mean.addDataPoint(val);
		list.add(doubleValue);
		
		//first lets deal with the max and the min first...
		if(this.highest < val) {
			this.highest = val;
		}
		if(this.lowest > val) {
			this.lowest = val;
		}
		
		int count = 1;
		//now addressing the mode
		if(modeMap.containsKey(doubleValue)) {
			count = ((Integer)modeMap.get(doubleValue)).intValue() + 1;
			modeMap.put(doubleValue, new Integer(count));
		}
		else {
			modeMap.put(doubleValue, new Integer(count));
		}
		
		// The strict comparison keeps the earliest value to reach a count, so for 3,5,3,5 the mode
		// is 3.
		if(modeCount < count) {
			modeCount = count;
			mode = val;
		}
	
	}
	

	public String getName() {
		return "StandardDeviation";
	}
	
	/**
	 * Compute the standard deviation; the result is cached after the first call
	 */
	public double evaluate() {
		double sd = 0.0D;
		
		if(evaluated)
			return evaluatedSD;	
			
		// With fewer than two points the result is 0.0 and variance keeps its prior value.
		if (list.size() > 1) {
			average = mean.evaluate();

			double squaredSum = 0.0D;
			for (int i = 0; i < list.size(); i++) {
				
				Double value = (Double)list.get(i);
				double square =  (value - average) ;
				square = square * square;
				squaredSum += square;
			}
			
			// Dividing by n-1 gives the sample variance: for 2,4,4,4,5,5,7,9 the mean is 5, the
			// squared sum 32, variance 32/7 ≈ 4.571 and the deviation ≈ 2.138.
			variance =  (squaredSum/(list.size()-1));
				sd = Math.sqrt(variance);

			median.setValues(list);
		}
		
		evaluatedSD = sd;
		evaluated = true;
		return sd;
	}
	/**
	 * Get the Mean of the set
	 */
	public double getMean() {
		double meanVal = 0.0D;
		
		if( mean != null) {
			meanVal = mean.evaluate();
		}
		return meanVal;
	}
	
	public double getVariance() {
		
		return variance;
	}
	
	public double getHighest() {
		 return highest;
	}
  
	public double getLowest() {
		return lowest;
	}
  
	public double getRange() {
		return (highest - lowest);
	}
  
	public double getMode() {
		return this.mode;
	}
  
	public double getMedian() {
		if( median != null) {
			// The median shares this list and sorts it in place, so the values iterator then runs
			// in sorted order. Duplicates count.
			median.setValues(list);
			return median.evaluate();
		}
		return -1.0D;
	}

	public Iterator getValuesIterator() {
		if(list != null) {
			return list.iterator();
		}
	  
		return null;
	}	

}
