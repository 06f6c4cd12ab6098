/*
 * Collects data points, optionally dropping zeroes, and evaluates to their median by sorting the
 * held list in place; setValues swaps in an outside list, which evaluate then sorts as well.
 */
package com.beltevex.lyteRAD.stats;

import java.util.ArrayList;
import java.util.Collections;

public class Median
extends BaseStatistic {
	
	
		ArrayList list = new ArrayList();
	
		public Median() {
	
			
		}

		public Median(boolean ignoreZeroes) {
			this.ignoreZeroes = ignoreZeroes;
		}
	
		public void addDataPoint(double val) {
		
			if((ignoreZeroes) && (val == 0.0D)) {
				return;
			}
			
			Double value = new Double(val);
			list.add(value);
		}
	
		public void setValues(ArrayList list)
		{
			this.list = list;
		}
	
		public String getName() {
			return "Median";
		}
	
	
		public double evaluate() {
			double median = 0.0D;
	
			if(list.size() > 0) {
				// Example: sorted 1,3,5,7 has size 4, so it takes index 2 (5) and index 1 (3) and
				// returns 4.
				Collections.sort(list);
				// An even count takes the mean of the two middle values.
				median = ((Double)list.get(list.size() / 2)).doubleValue();
				if(list.size() % 2 == 0) {
					median = (median + ((Double)list.get(list.size() / 2 - 1)).doubleValue()) / 2;
				}
			}
			return median;
		}	
}
