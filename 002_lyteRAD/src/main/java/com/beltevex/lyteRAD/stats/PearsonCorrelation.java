/*
 * Accumulates running sums of x, y, xy, x squared and y squared over paired points and turns them
 * into Pearson's correlation coefficient in one pass, without storing the points.
 */
package com.beltevex.lyteRAD.stats;

public class PearsonCorrelation implements Correlation {
	
	private String xName, yName;
	private double coefficient;
	
	private double sigmaX;
	private double sigmaY;
	private double sigmaX2;
	private double sigmaY2;
	private double sigmaXY;
	private int N;
	
	public PearsonCorrelation(String xName, String yName) { 
		this.xName = xName;
		this.yName = yName;
	}
		
	public void addDataPoint(double x,double y) {
		sigmaX += x;
		sigmaY += y;
		sigmaXY += (x*y);
		sigmaX2 += (x*x);
		sigmaY2 += (y*y);
		N++;
	}

	
	public String getXName() {
		return xName;
	}
	
	public String getYName() {
		return yName;
	}
	
	public double evaluate() {
		// When all x or all y are equal the denominator is zero, so the double division gives NaN
		// or an infinity.
		coefficient = (((N * sigmaXY) - (sigmaX *sigmaY))/
					    Math.sqrt((N*sigmaX2 - sigmaX*sigmaX)*(N*sigmaY2 - sigmaY*sigmaY)));
		return coefficient;
	}
	
	
	public String getName() {
		return "PearsonCorrelation";
	}		
}
