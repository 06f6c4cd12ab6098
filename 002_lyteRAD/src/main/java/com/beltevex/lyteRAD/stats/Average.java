/*
 * Keeps a running count and sum of data points, skipping zeroes when asked, and evaluates to their
 * arithmetic mean, or 0.0 before any point counts.
 */
package com.beltevex.lyteRAD.stats;

public class Average
extends BaseStatistic {
	double total = 0.0D;
	private int size = 0;
	
	public Average() {
		
	}
	
	public Average(boolean ignoreZeroes) {
		this.ignoreZeroes = ignoreZeroes;		
	}
	
	public void addDataPoint(double val) {
	
		if((ignoreZeroes) && (val == 0.0D)) {
			return;
		}
		
		this.size += 1;
		this.total += val;
	}
	
	public String getName() {
		return "Average";
	}
	
	public double evaluate() {
		double average = 0.0D;
		
		if (this.size > 0) {
			average = this.total / this.size;
		}
		return average;
	}
}
