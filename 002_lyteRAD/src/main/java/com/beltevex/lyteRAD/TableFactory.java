package com.beltevex.lyteRAD;

/**
 * Procedure for instantiating the correct Table Implementation based on DbType.
 * 
 */
public class TableFactory {

	/**
	 * Creates an Implementation of Table class .
	 * 
	 * @return 	an object implementing Table class
	 */
	public static Table createTableImpl() {

		Table table = null;

		byte dbtype = Config.getDbType();
		if (dbtype == Config.SQLDB) {
			table = SQLProxy.getImpl();
		} else if (dbtype == Config.LYTESTORE) {
			table = new LyteStore();
		}
		return table;

	}
	
	public static Table createTableImpl(String fname, MetaData md) {

		Table table = null;

		byte dbtype = Config.getDbType();
		if (dbtype == Config.SQLDB) {
			table = SQLProxy.getImpl(fname,md);
		} else if (dbtype == Config.LYTESTORE) {
			table = new LyteStore(fname, md);
		}
		return table;

	}
	

}
