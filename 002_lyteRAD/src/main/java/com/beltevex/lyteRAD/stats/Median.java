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
			// Equal values are stored once, so adding 1, 1, 5 keeps 1 and 5 and yields 5.
			if(!list.contains(value)) {
				list.add(value);
			}
		}
	
		public void setValues(ArrayList list)
		{
			// Keeps the caller's list itself, and evaluate sorts that list in place.
			this.list = list;
		}
	
		public String getName() {
			return "Median";
		}
	
	
		public double evaluate() {
			double median = 0.0D;
	
			if(list.size() > 0) {
				Collections.sort(list);
				// An even count takes the upper middle value; of four values, that is the third
				// smallest.
				median = ((Double)list.get(list.size() / 2)).doubleValue();
			}
			return median;
		}	
}
