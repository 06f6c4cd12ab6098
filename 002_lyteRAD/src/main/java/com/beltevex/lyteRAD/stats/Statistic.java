/*
 * Contract for a one-variable statistic fed int, float or double points and evaluated to one
 * number.
 */
package com.beltevex.lyteRAD.stats;

public interface Statistic
{
	public void addDataPoint(double val);

	public String getName();
	public void addDataPoint(float val);
	public void addDataPoint(int val);
	public double evaluate();
	
}
