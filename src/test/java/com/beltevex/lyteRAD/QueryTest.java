/*
 * Runs Query over a five-record table named Fruit, which is rebuilt before each test, and collects
 * the Name of each result in the order the QueryResult iterator gives them. A Query names its
 * table and gets parameters, each made of a column, a value, a comparison character, a MetaData
 * type and an optional mode; sort and grouping are set before execute. Each case builds a new
 * Query. The expected lists show that unsorted results keep the order of insertion: Plum, Apple,
 * Grape, Banana, Mango.
 */
package com.beltevex.lyteRAD;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import com.beltevex.lyteRAD.query.Query;
import com.beltevex.lyteRAD.query.QueryResult;
import com.beltevex.lyteRAD.utils.RecordsIterator;

import org.junit.Before;
import org.junit.Test;

/** Queries over a table — =, <, > with wildcards and ignore-case, AND/OR/NOT, grouping (also by date part), sorting. */
public class QueryTest {

	@Before
	public void table() throws Exception {
		TestHome.make("ws");
		MetaData md = new MetaData();
		md.add("Name", MetaData.STRING);
		md.add("Qty", MetaData.INTEGER);
		md.add("Price", MetaData.FLOAT);
		md.add("Day", MetaData.DATE);
		// Column 0, Name, is the key.
		md.setKey(0);
		Table t = TableFactory.createTableImpl("Fruit", md);
		// the record without a date comes first: a date filter must go on past it
		add(t, "Plum", 9, 0.5f, "");
		add(t, "Apple", 5, 1.5f, "03.02.2024");
		add(t, "Grape", 20, 3.0f, "17.11.2024");
		add(t, "Banana", 12, 0.8f, "20.02.2024");
		add(t, "Mango", 2, 2.5f, "05.11.2023");
		t.save();
	}

	private static void add(Table t, String name, int qty, float price, String day) throws Exception {
		Record rec = t.createEmptyRec();
		rec.set("Name", name);
		rec.set("Qty", qty);
		rec.set("Price", price);
		rec.set("Day", day);
		t.addRecord(rec);
	}

	/**
	 * Runs the query and keeps the result's order, so each assertion below also checks ordering.
	 */
	private static List<String> names(Query q) throws Exception {
		QueryResult result = q.execute();
		List<String> names = new ArrayList<String>();
		RecordsIterator itr = result.getResultsIterator();
		while (itr.hasNext())
			names.add((String) itr.next().get("Name"));
		return names;
	}

	@Test
	public void filtersWithWildcardsAndModes() throws Exception {
		Query q = new Query("Fruit");
		// "AP*" gives Apple and Grape: case is ignored, and the pattern also matches the "ap"
		// inside Grape.
		q.addQueryParameter("Name", "AP*", '=', MetaData.STRING);
		assertEquals(List.of("Apple", "Grape"), names(q));

		q = new Query("Fruit");
		q.addQueryParameter("Name", "Apple", '=', MetaData.STRING);
		assertEquals(List.of("Apple"), names(q));

		q = new Query("Fruit");
		q.addQueryParameter("Qty", 4, '>', MetaData.INTEGER);
		// Parameters with no mode must all hold: Plum (9, 0.5), Apple (5, 1.5) and Banana (12,
		// 0.8) pass; Grape fails on price 3.0 and Mango on quantity 2.
		q.addQueryParameter("Price", 2.0f, '<', MetaData.FLOAT);
		assertEquals(List.of("Plum", "Apple", "Banana"), names(q));

		q = new Query("Fruit");
		q.addQueryParameter("Qty", 3, '<', MetaData.INTEGER);
		// OR_MODE lets either condition pass, so Mango (2) and Grape (20) come back, still in
		// table order.
		q.addQueryParameter("Qty", 15, '>', MetaData.INTEGER, Query.OR_MODE);
		assertEquals(List.of("Grape", "Mango"), names(q));

		q = new Query("Fruit");
		q.addQueryParameter("Qty", 4, '>', MetaData.INTEGER);
		// NOT_MODE drops names matching "an*", which rules out Banana; Mango already fails Qty >
		// 4.
		q.addQueryParameter("Name", "an*", '=', MetaData.STRING, Query.NOT_MODE);
		assertEquals(List.of("Plum", "Apple", "Grape"), names(q));

		q = new Query("Fruit");
		// Dates compare as dates, so only Mango's 05.11.2023 lies before 2024, and Plum's empty
		// date matches neither comparison.
		q.addQueryParameter("Day", "01.01.2024", '<', MetaData.DATE);
		assertEquals(List.of("Mango"), names(q));
		q = new Query("Fruit");
		q.addQueryParameter("Day", "01.01.2024", '>', MetaData.DATE);
		assertEquals(List.of("Apple", "Grape", "Banana"), names(q));
	}

	@Test
	public void groupingAndSorting() throws Exception {
		Query q = new Query("Fruit");
		// Ascending quantity: 2, 5, 9, 12, 20.
		q.setSortOn("Qty");
		assertEquals(List.of("Mango", "Apple", "Plum", "Banana", "Grape"), names(q));

		// by month, the keys run 2023_11, 2024_2, 2024_11 (numbers compared as numbers)
		q = new Query("Fruit");
		q.addQueryParameter("Qty", 0, '>', MetaData.INTEGER);
		// Grouping comes before the sort: Plum, with no date, leads; Mango is in 2023_11, Apple
		// and Banana in 2024_2 sorted by name, and Grape in 2024_11.
		q.setGroupBy("Day");
		q.setGroupByPart(Query.GRPDATEBYMONTH);
		q.setSortOn("Name");
		assertEquals(List.of("Plum", "Mango", "Apple", "Banana", "Grape"), names(q));

		q = new Query("Fruit");
		q.addQueryParameter("Day", "01.01.2000", '>', MetaData.DATE);
		q.setGroupBy("Day");
		// Year groups 2023 (Mango) and 2024 (Apple 5, Banana 12, Grape 20 by quantity); the date
		// filter leaves Plum out.
		q.setGroupByPart(Query.GRPDATEBYYEAR);
		q.setSortOn("Qty");
		assertEquals(List.of("Mango", "Apple", "Banana", "Grape"), names(q));

		q = new Query("Fruit");
		q.addQueryParameter("Day", "01.01.2000", '>', MetaData.DATE);
		q.setGroupBy("Day");
		// With no sort set, day groups put the records in date order.
		q.setGroupByPart(Query.GRPDATEBYDAY);
		assertEquals(List.of("Mango", "Apple", "Banana", "Grape"), names(q));
	}
}
