package com.beltevex.lyteRAD.stats;

import com.beltevex.lyteRAD.Logger;

import java.util.Iterator;

public class FrequencyDistribution {

	private StandardDeviation standardDeviation = null;
	
	private int numIntervals = 6; //default number of intervals
	
	private double classSize; //computed size of the class

	private int[]  classFrequencies = null;
	
	public FrequencyDistribution(StandardDeviation sd) {
		this.standardDeviation = sd;
	}
	
	public void evaluate() {
		//allocate n+1 bins and evaluate the class size
		classFrequencies = new int[numIntervals+1];
		// Bins are measured from the lowest value. With highest 12, lowest 0 and 6 intervals,
		// classSize is 2, and 12 lands in bin 6, the extra n+1th bin.
		classSize = (standardDeviation.getHighest() - 
						standardDeviation.getLowest()) / (numIntervals);
	
		//now we have the class sizes, lets start filling up the bins
		Iterator i = standardDeviation.getValuesIterator();
		
		while(i.hasNext()) {
			Double value = (Double)i.next();
			int classNum = (int)Math.floor((value - standardDeviation.getLowest())/classSize);
			
			// Values whose index falls past the last bin are logged and left uncounted.
			if (classNum < classFrequencies.length) {
				classFrequencies[classNum] ++;
			} else {
				//the value falls beyond the allocated bins
				Logger.error(this,"Error evaluating FD cf.length="+classFrequencies.length+", classNum="+classNum,new ArrayIndexOutOfBoundsException());
			}
		}
	}
	
	public int getNumIntervals() {
		return numIntervals;
	}
	
	public void setNumIntervals(int intervals) {
		this.numIntervals = intervals;
		// evaluate allocates the bins again, so this array only matters until then.
		this.classFrequencies = new int[numIntervals+1];
    }
	
	public double getLowest() {
		return standardDeviation.getLowest();
	}
	
	public double getClassSize() {
		return classSize;
	}
	
	public int[] getFrequencies() {
		return classFrequencies;
	}
	
	public String toString() {
		StringBuffer buf = new StringBuffer();
		for (int i=0; i < classFrequencies.length; i++) {
			// Bounds are printed as multiples of classSize starting at the lowest value, matching the
			// binning above.
			buf.append("Class ["+(getLowest() + classSize * i)+" - "+(getLowest() + classSize*i + classSize)+"], "+classFrequencies[i]+"\n");
		}
		
		Logger.debug(this,"ClassSize--------->"+classSize);
		return buf.toString();
	}
	
}
