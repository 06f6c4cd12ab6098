package com.beltevex.lyteRAD.stats;

/**
 * Pairs a column name with the statistic gathered over that column's values.
 */
public class Collector {

	private String name;
	private Statistic stat;

	public Collector(String name, Statistic stat) {
		this.name = name;
		this.stat = stat;
	}

	public String getName() {
		return name;
	}

	public Statistic getStat() {
		return stat;
	}
}
