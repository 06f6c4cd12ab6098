/*
 * Routes Table creation and connection-status queries to SQLImpl, so callers get a Table without
 * referring to the JDBC implementation.
 */
package com.beltevex.lyteRAD;

import com.beltevex.lyteRAD.pro.jdbc.SQLImpl;

public class SQLProxy {

	public static Table getImpl(){
		Table table = null;
		table = new SQLImpl();
		return table;
	}
	
	public static Table getImpl(String fname, MetaData md){
		Table table = null;
		table = new SQLImpl(fname,md);
		return table;
	}
	
	public static boolean checkConnection(){
		return SQLImpl.checkConnection();
	}
	
	public static String getConnectionStatusMsg(){
		return SQLImpl.connectionStatusMsg ;
	}

}
