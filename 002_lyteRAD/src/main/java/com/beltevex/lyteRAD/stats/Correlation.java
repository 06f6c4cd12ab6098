/*
 * Contract for a two-variable statistic fed paired points and evaluated to one number.
 */
package com.beltevex.lyteRAD.stats;

public interface Correlation
{
	public void addDataPoint(double x, double y);
	public String getName();
	public double evaluate();
}
