/*
 * Keeps a lyteRAD Table's records mirrored in a JDBC database, which is embedded Derby unless the
 * SQL property file names another driver. One static Connection is shared by every instance and is
 * reopened by checkAndConnect whenever the Table workspace changes. The metadata constructor
 * creates or migrates the database table, and load reads rows back while rebuilding the MetaData
 * from the database's own column, foreign-key and primary-key metadata. addRecord, deleteRecord
 * and updateRecord write through to the database with cached prepared statements and update the
 * in-memory list through the superclass. Schema changes null the cached statements so they are
 * rebuilt against the new column list.
 */
package com.beltevex.lyteRAD.pro.jdbc;

import com.beltevex.lyteRAD.BadMetadataException;
import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.DatabaseException;
import com.beltevex.lyteRAD.Element;
import com.beltevex.lyteRAD.LinkElement;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.NULLOBJ;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Properties;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.ImageIcon;

public class SQLImpl extends Table {

	/**
	 * The name of the default JDBC Driver
	 */
	public static String defaultJDBCDriver = "org.apache.derby.jdbc.EmbeddedDriver";
	/**
	 * Used when the property file gives no "Connection URL"; with create=true Derby creates the
	 * database if it is missing, resolved under the derby.system.home that connect sets.
	 */
	public static String defaultconnectionURL = "jdbc:derby:derby;create=true";

	/**
	 * Config directory with backslashes turned into forward slashes.
	 */
	static private String storagePath = new String(Config.getConfigPath())
			.replace('\\', '/');

	/**
	 * One connection shared by all instances; checkAndConnect closes it and opens a new one when
	 * the workspace no longer matches sqlWorkSpace.
	 */
	static Connection conn = null;

	/**
	 * Workspace the current connection was opened for, compared case-insensitively with
	 * Table.getWorkspace().
	 */
	static String sqlWorkSpace = "";

	static int timeOutInSecs = 10;

	/**
	 * Set by connect to the success text or to the message of the last exception met while reading
	 * properties, loading the driver or connecting.
	 */
	public static String connectionStatusMsg = "Not Connected!";

	private String keyColumn = "";

	static SimpleDateFormat sqldf = new SimpleDateFormat("yyyy-MM-dd",
			new Locale("en", "US"));

	boolean sqlDirty = false;

	/**
	 * Insert, delete and update statements are built lazily from the metadata's column list and
	 * reused across calls; every schema change sets them back to null so the next call rebuilds
	 * them.
	 */
	PreparedStatement preparedInsStmt = null;

	PreparedStatement preparedDelStmt = null;

	PreparedStatement preparedUpdStmt = null;

	/**
	 * Only makes sure the shared connection exists; no metadata, records or table are set up.
	 */
	public SQLImpl() {
		checkAndConnect();
	}

	/**
	 * Instance fields are filled from the metadata first, and the connection is checked before
	 * createTable because createTable issues SQL through conn.
	 */
	public SQLImpl(String fname, MetaData md) {
		metaData = md;
		filename = fname;
		records = new LinkedList();
		index = new TreeMap();
		key = md.key;
		keyColumn = md.getKeyColName();
		seqNo = 1;
		keyTypeIsString = isKeyTypeString(key);
		checkAndConnect();
		createTable(fname, md);
	}

	/**
	 * checks to see that we are connected to the correct database. The
	 * database changes with at least every change in working directory.
	 * 
	 * @return boolean
	 */
	public static boolean checkConnection() {
		// A SQLException from isClosed counts as not connected, so callers only ever get a plain
		// true or false.
		boolean connected = false;
		checkAndConnect();
		try {
			if ((conn != null) && (!conn.isClosed()))
				connected = true;
		} catch (SQLException ex) {
			connected = false;
		}
		return connected;
	} // checkConnection

	/**
	 * Check if a connection to the database exists and connect if it does
	 * not
	 */
	private static void checkAndConnect() {
		// When the workspace has changed the old connection is closed, so the null-or-closed test
		// below opens a new one; an error from close is ignored.
		if (conn != null)
			if (!sqlWorkSpace.equalsIgnoreCase(Table.getWorkspace()))
				try {
					conn.close();
				} catch (SQLException ex) {
				}
		try {
			// The workspace is recorded before connecting, so a later call with the same workspace
			// skips the reconnect.
			if ((conn == null) || (conn.isClosed())) {
				sqlWorkSpace = Table.getWorkspace();
				connect();
			} // if
		} catch (SQLException ex) {

		}
	}

	/**
	 * Connect to the database configured in the SQL property file, or with the default driver and
	 * URL where that file cannot be read.
	 */
	private static void connect() {
		String driver = defaultJDBCDriver;
		String connectionURL = defaultconnectionURL;

		String userName = "";
		String passWord = "";

		// Relative Derby database names such as the default "derby" resolve against
		// derby.system.home, so the database lives under the config path.
		System.setProperty("derby.system.home", new String(Config
				.getConfigPath()).replace('\\', '/'));

		// If the property file cannot be read its message is stored and the defaults below stay in
		// force, because getProperty falls back to them for every key.
		Properties sqlProp = new Properties();
		try {
			FileInputStream propIn = new FileInputStream(Config.getConfigPath()
					+ Config.sqlPropertyFile);
			try {
				sqlProp.load(propIn);
			} finally {
				propIn.close();
			}
		} catch (IOException ex) {
			connectionStatusMsg = ex.getMessage();
		}
		driver = sqlProp.getProperty("JDBC Driver", driver);
		connectionURL = sqlProp.getProperty("Connection URL", connectionURL);
		userName = sqlProp.getProperty("User Name", userName);
		passWord = sqlProp.getProperty("Password", passWord);
		// Whitespace around the stored user name and password is removed before they are passed to
		// DriverManager.
		userName = userName.trim();
		passWord = passWord.trim();

		try {
			// Loading the driver class lets DriverManager find it; a missing class ends the
			// attempt with its message in connectionStatusMsg and conn unchanged.
			Class.forName(driver);
			try {
				conn = DriverManager.getConnection(connectionURL,
						userName, passWord);
				// With auto-commit on, each statement is committed at once, which is why save has
				// nothing to do.
				conn.setAutoCommit(true);
				conn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
				connectionStatusMsg = "Connected to DataBase.";
			} catch (SQLException ex) {
				connectionStatusMsg = ex.getMessage();
			}
		} catch (ClassNotFoundException e) {
			connectionStatusMsg = e.getMessage();
		}
	} // connect

	/**
	 * Get a list of tables in the system.
	 * 
	 * @return ArrayList
	 */
	public ArrayList getTableList() {
		// Returns the names of tables of type "TABLE" only; on a SQLException the names gathered
		// so far are returned.
		ArrayList tableNames = new ArrayList();
		try {
			DatabaseMetaData dbMetaData = conn.getMetaData();

			ResultSet rsTables = dbMetaData.getTables(null, null, null,
					new String[] { "TABLE" });
			while (rsTables.next())
				tableNames.add(rsTables.getString("TABLE_NAME"));
			rsTables.close();
		} catch (SQLException ex) {
		}

		return tableNames;
	} // getTableList

	/**
	 * Close the connection to the database.
	 */
	public static void close() {
		try {
			if (conn != null) {
				conn.close();
			}
		} catch (SQLException ex) {
		}
	} // close

	/**
	 * Execute a SQL String.
	 * 
	 * @param sqlString
	 *            The SQL String to executed.
	 * @throws SQLException
	 */
	public void executeSQL(String sqlString) throws SQLException {
		// The statement is closed even when execution fails, and the SQLException reaches the
		// caller, unlike executeQuery.
		Logger.debug(this, sqlString);
		Statement s = conn.createStatement();
		try {
			s.execute(sqlString);
		} finally {
			s.close();
		}
	} // executeSQL

	/**
	 * Execute a SQL Query.
	 * 
	 * @param sqlString
	 *            The SQL query String to executed.
	 * @return ResultSet the result of the Query.
	 */
	public ResultSet executeQuery(String sqlString) {
		// On any error this logs and returns null; on success the Statement is left open, since
		// closing it would also close the returned ResultSet.
		Logger.debug(this, sqlString);
		ResultSet result = null;
		try {
			Statement s = conn.createStatement();
			result = s.executeQuery(sqlString);
		} catch (Throwable e) {
			Logger.error(this, "error executing query " + sqlString, new Exception(e));
		}
		return result;
	} // executeQuery

	/**
	 * Create a Database Table, or bring an existing one in line with the
	 * given metadata.
	 * 
	 * @param tablename
	 *            the name to be used for the Table.
	 */
	public void createTable(String tablename, MetaData lsMetaData) {

		// Either creates the table from the metadata DDL or reconciles an existing table: adds
		// missing columns, drops extra ones, changes mismatched types and resets the primary key.
		// Any exception is logged, not thrown.
		try {

			Vector alterTable = new Vector();
			Vector newColumns = new Vector();
			Vector existingColumns = new Vector();
			Vector droppedColumns = new Vector();
			filename = tablename;
			metaData = lsMetaData;

			if (!tableExists(tablename)) {

				executeSQL("CREATE TABLE " + tablename + " "
						+ lsMetaData.getDDL(tablename));
				dirty = false;

			} else {
				// Existing table: every metadata column is matched against the database columns by
				// case-insensitive name, and the outcome drives the ADD, DROP and ALTER steps
				// below.
				DatabaseMetaData dbm = conn.getMetaData();
				// Foreign keys are read before any ALTER runs, so the drop and alter steps know
				// which columns carry a constraint.
				ResultSet colLinks = dbm.getImportedKeys(null, null, tablename);
				// The SELECT is run only for its ResultSetMetaData, which gives the database's
				// column names and JDBC types.
				ResultSet result = executeQuery("SELECT * FROM " + tablename);
				ResultSetMetaData sqlMetaData = result.getMetaData();

				// Each metadata column either matches a database column, and goes into
				// existingColumns (and also alterTable if the type differs), or goes into
				// newColumns. Example: metadata NAME string, AGE integer; database NAME VARCHAR,
				// AGE VARCHAR, OLD. AGE then goes to alterTable and OLD, below, to droppedColumns.
				for (int i = 0; i < lsMetaData.getNumColumns(); i++) {
					String lsColumnName = lsMetaData.getElement(i).getName();
					boolean newColumn = true;
					for (int j = 1; j <= sqlMetaData.getColumnCount(); j++) {
						String sqlColName = sqlMetaData.getColumnName(j);

						if (lsColumnName.equalsIgnoreCase(sqlColName)) {
							byte ctype = lsMetaData.getElement(i).getType();
							// link columns take the type of the linked field
							if (ctype == 6) {
								Table linkTbl = Table.getHandle(((LinkElement) lsMetaData
										.getElement(i)).getLinkTable());

								ctype = linkTbl.metaData
										.getColumnType(((LinkElement) lsMetaData
												.getElement(i)).getLinkField());

							}
							// Utils.matchingDataType compares the database's JDBC type code with
							// the lyteRAD type, which for link columns is the resolved type of the
							// linked field.
							if (Utils.matchingDataType(
									sqlMetaData.getColumnType(j), ctype)) {
								newColumn = false;
								// Names are stored in upper case because the drop check below uses
								// a case-sensitive contains against names reported by the
								// database, which Derby gives in upper case for unquoted
								// identifiers.
								existingColumns.add(lsColumnName
										.toUpperCase());
							} else {
								alterTable.add(new Integer(i));
								newColumn = false;
								existingColumns.add(lsColumnName
										.toUpperCase());
							}
							break;
						}
					}
					if (newColumn)
						newColumns.add(new Integer(i));
				}
				// Any database column that no metadata column matched is scheduled to be dropped.
				for (int j = 1; j <= sqlMetaData.getColumnCount(); j++) {
					if (!existingColumns.contains(sqlMetaData.getColumnName(j)))
						droppedColumns.add(sqlMetaData.getColumnName(j));
				}
				StringBuffer alterString = new StringBuffer();
				// The probing result set is closed before the schema-changing statements run.
				result.close();
				// Each new column gets its own ADD COLUMN. Plain columns get a DEFAULT from
				// Utils.getDefaultValue for their type. Link columns get no default; they get a
				// foreign key named fk_<table>_<column> that references the linked table's field.
				if (newColumns.size() > 0) {
					for (int i = 0; i < newColumns.size(); i++) {
						alterString.append("ALTER TABLE " + tablename + " ");
						int colNum = ((Integer) newColumns
								.get(i)).intValue();
						Element element = lsMetaData.getElement(colNum);
						/*ADD COLUMN section
						 *
						 Columns in ADD COLUMN:
								
								<data-type>
								
								
								<column-constraint>
								<column-definition>
								
								[NOT] NULL
								
								[NOT] NULL
								
								[WITH DEFAULT default-value]
								
								[WITH DEFAULT default-value]
								
								[<unique-constraint>]
								
								[<unique-constraint>]
								
								
								<column-constraint>
								[constraint-name]
								<referential-constraint>
								 
								[constraint-name]
								<referential-constraint>
								
								
								<check-constraint>
								[constraint-name]
								<check-constraint>
								
								[constraint-name]
								<check-constraint>
								
								[{<generated-column-spec>}]

						 */
						String colName = element.getName();
						alterString.append("ADD COLUMN "+Utils.SQLString(element));
						byte ctype = element.getType();
						if (element.getType() == 6) {
							Table linkTbl = Table.getHandle(((LinkElement) element)
									.getLinkTable());

							ctype = linkTbl.metaData
									.getColumnType(((LinkElement) element)
											.getLinkField());

						}else{
							alterString.append(" DEFAULT "+Utils.getDefaultValue(ctype));
						}
						Logger.debug(this, "alterString=" + alterString.toString());
						executeSQL(alterString.toString());
						// The buffer is emptied after every executed statement, so the next
						// statement is built from scratch.
						alterString.delete(0, alterString.length());
						if (element.getType() == 6) {
							alterString.append("ALTER TABLE "
									+ tablename + " ADD CONSTRAINT fk_"
									+ tablename + "_"
									+ colName
									+ " FOREIGN KEY (" + colName + ") "
									+ "REFERENCES ");
							alterString
									.append(((LinkElement) element).getLinkTable()
											+ "("
											+ ((LinkElement) element)
													.getLinkField() + ")");
							executeSQL(alterString.toString());
							alterString.delete(0, alterString.length());
						}
					}
				}
				// Upper-cased names of columns that carry foreign keys; a column in this list must
				// lose its fk_ constraint before it can be dropped or retyped.
				LinkedList colNamesLL = new LinkedList();
				while (colLinks.next()) {
					colNamesLL.add(colLinks.getString("FKCOLUMN_NAME")
							.toUpperCase());
				}
				// For each extra column, its fk_<table>_<column> constraint, the name this class
				// gives foreign keys, is dropped first when one exists, then the column itself.
				if (droppedColumns.size() > 0) {
					for (int i = 0; i < droppedColumns.size(); i++) {
						String colName = (String) droppedColumns
								.get(i);
						boolean found = false;
						if (colNamesLL.contains(colName.toUpperCase()))
							found = true;
						if (found) {
							alterString
									.append("ALTER TABLE " + tablename
											+ " DROP CONSTRAINT fk_"
											+ tablename + "_"
											+ colName);
							executeSQL(alterString.toString());
							alterString.delete(0, alterString.length());
						}
						alterString.append("ALTER TABLE " + tablename
								+ " ");
						alterString.append("DROP COLUMN " + colName);
						Logger.debug(this, "alterString=" + alterString.toString());
						executeSQL(alterString.toString());
						alterString.delete(0, alterString.length());

					}
				}
				// Columns whose type differs lose any foreign key, are retyped with SET DATA TYPE,
				// and link columns get the constraint added back.
				if (alterTable.size() > 0) {
					for (int i = 0; i < alterTable.size(); i++) {
						int colNum = ((Integer) alterTable
								.get(i)).intValue();
						Element element = lsMetaData.getElement(colNum);
						String colName = element.getName();
						boolean found = false;
						if (colNamesLL.contains(colName.toUpperCase()))
							found = true;
						if (found) {
							alterString
									.append("ALTER TABLE " + tablename
											+ " DROP CONSTRAINT fk_"
											+ tablename + "_"
											+ colName);
							executeSQL(alterString.toString());
							alterString.delete(0, alterString.length());
						}
						alterString.append("ALTER TABLE " + tablename
								+ " ");
						String sql = Utils.SQLString(element);
						// The type is taken as the text between the first and last space of
						// Utils.SQLString. For "COL TYPE X" that is indexes 3 to 8, giving "
						// TYPE"; with only one space the result is empty.
						String type = sql.substring(sql.indexOf(' '), sql.lastIndexOf(' '));
						alterString.append("ALTER COLUMN " + colName
								+ " SET DATA TYPE " + type);
						Logger.debug(this, "alterString=" + alterString.toString());
						executeSQL(alterString.toString());
						alterString.delete(0, alterString.length());
						if (element.getType() == 6) {
							alterString.append("ALTER TABLE "
									+ tablename + " ADD CONSTRAINT fk_"
									+ tablename + "_"
									+ colName
									+ " FOREIGN KEY (" + colName + ") "
									+ "REFERENCES ");
							alterString
									.append(((LinkElement) element).getLinkTable()
											+ "("
											+ ((LinkElement) element)
													.getLinkField() + ")");
							executeSQL(alterString.toString());
							alterString.delete(0, alterString.length());
						}
					}
				}
				// The last primary-key column reported is kept. If it differs from the metadata
				// key, including when there is none (null never equals a name), the old
				// pk_<table>_<column> constraint is dropped and a new one is added.
				ResultSet pKeyCols = dbm.getPrimaryKeys(null, null, tablename);
				String pKeyColName = null;
				while (pKeyCols.next()) {
					pKeyColName = pKeyCols.getString("COLUMN_NAME");
				}
				if (!lsMetaData.getKeyColName().equalsIgnoreCase(pKeyColName)) {
					//Drop Primary Key
					alterString.delete(0, alterString.length());
					if (pKeyColName != null) {
						alterString.append("ALTER TABLE " + tablename
								+ " DROP CONSTRAINT pk_" + tablename + "_"
								+ pKeyColName);
						executeSQL(alterString.toString());
						alterString.delete(0, alterString.length());
					}
					//Create New Primary Key
					alterString.append("ALTER TABLE " + tablename
							+ " ADD CONSTRAINT pk_" + tablename + "_"
							+ lsMetaData.getKeyColName() + " PRIMARY KEY ("
							+ lsMetaData.getKeyColName() + ")");
					executeSQL(alterString.toString());
					alterString.delete(0, alterString.length());
				}

			}
			// The cached statements are cleared on success and on failure alike, so later inserts,
			// deletes and updates use the current column list.
			preparedInsStmt = null;
			preparedDelStmt = null;
			preparedUpdStmt = null;
		} catch (Exception ex) {
			Logger.error(this, "error creating table " + tablename, ex);
			preparedInsStmt = null;
			preparedDelStmt = null;
			preparedUpdStmt = null;
		}
	} // createTable

	/**
	 * Existence is tested by running a SELECT on the table and reading the SQLState of any
	 * failure.
	 */
	public boolean tableExists(String table) throws Exception {
		boolean chk = true;
		boolean doCreate = false;

		try {
			Statement s = conn.createStatement();
			try {
				s.execute("select * from " + table);
			} finally {
				s.close();
			}
		} catch (SQLException sqle) {
			// "42X05" is reported as a missing table, as noted; "42X14" and "42821" are rethrown
			// to the caller; every other SQLState also yields false.
			String theError = sqle.getSQLState();
			if (theError.equals("42X05")) // Table does not exist
			{
				return false;
			}
			else if (theError.equals("42X14") || theError.equals("42821")) {
				throw sqle;
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * Drop a Database Table.
	 * 
	 * @param tableName
	 *            the name of the Table.
	 */
	public void dropTable(String tableName) {
		try {

			// Removes each imported foreign key, then the primary key, then the table; the first
			// SQLException stops the sequence and is logged.
			DatabaseMetaData dbm = conn.getMetaData();

			ResultSet colLinks = dbm.getImportedKeys(null, null, tableName);

			while (colLinks.next()) {

				String fkcolName = colLinks.getString("FKCOLUMN_NAME");
				String sqlStatment = "ALTER TABLE " + tableName + " DROP FOREIGN KEY fk_" + tableName +"_" + fkcolName;
				executeSQL(sqlStatment);

			}

			ResultSet pKeyCols = dbm.getPrimaryKeys(null, null, tableName);
			String pKeyColName = null;
			while (pKeyCols.next()) {
				pKeyColName = pKeyCols.getString("COLUMN_NAME");
			}

			String sqlStatment = "ALTER TABLE " + tableName + " DROP PRIMARY KEY";
			executeSQL(sqlStatment);

			Statement s = conn.createStatement();

			s.execute("DROP TABLE " + tableName);

		} catch (SQLException sqle) {
			Logger.error(this, "error dropping table " + tableName, sqle);
			return;
		}

		Logger.debug(this, "dropped table " + tableName);
	}

	/**
	 * Delete a row from a Database Table.
	 * 
	 * @param colName
	 *            the name of the column to match.
	 */
	public void deleteRow(String tablename, String colName, byte type, Object object) {
		// Deletes every row whose colName equals the bound value; the statement is prepared per
		// call, closed in finally, and errors are only logged.
		try {
			String sql = "DELETE FROM " + tablename + " WHERE " + colName + "=?";
			Logger.debug(this, "deleteRow: " + sql);
			PreparedStatement ps = conn.prepareStatement(sql);
			try {
				setParameter(1, type, object, ps);
				ps.execute();
			} finally {
				ps.close();
			}
		} catch (DatabaseException ex) {
			Logger.error(this, "error deleting row from " + tablename, ex);
		} catch (SQLException ex) {
			Logger.error(this, "error deleting row from " + tablename, ex);
		}
	}

	/**
	 * Delete all rows from a Database Table.
	 * 
	 */
	public void deleteAllRows() {
		// Clears the database side of the current table; a SQLException is ignored.
		try {
			Statement s = conn.createStatement();
			Logger.debug(this, "deleteRow: DELETE FROM " + filename);
			s.execute("DELETE FROM " + filename);
		} catch (SQLException ex) {
		}
	}

	/**
	 * Bulk insert using one placeholder per metadata column, in metadata order. The statement is
	 * closed and cleared after the batch, and dirty is cleared only if every record was inserted.
	 */
	public void insertAllRows(String tablename, MetaData lsMetaData, LinkedList records) {
		try {

			// A statement closed by an earlier insertAllRows is rebuilt, not reused.
			if (preparedInsStmt == null || preparedInsStmt.isClosed()) {

				StringBuffer sql = new StringBuffer();
				StringBuffer sqlValues = new StringBuffer();

				sql.append("INSERT INTO " + tablename + "(");
				sqlValues.append("VALUES(");
				for (int i = 0; i < lsMetaData.getNumColumns(); i++) {

					sql.append(lsMetaData.getElement(i).getName());
					sqlValues.append("?");
					if (i + 1 < lsMetaData.getNumColumns()) {
						sql.append(", ");
						sqlValues.append(",");
					}

				}
				// Example: columns ID and NAME on table T give "INSERT INTO T(ID,
				// NAME)VALUES(?,?)".
				sql.append(")" + sqlValues + ")");

				preparedInsStmt = conn.prepareStatement(sql.toString());
			}

			Iterator itr = records.iterator();
			while (itr.hasNext()) {
				Record rec = (Record) itr.next();

				for (int i = 0; i < lsMetaData.getNumColumns(); i++) {
					Element element = lsMetaData.getElement(i);
					Object colValue = rec.get(element.getName());

					byte type = element.getType();

					// Link values are held as strings in records. An empty string becomes SQL
					// NULL; any other string is converted to the linked field's type, e.g. "42"
					// becomes a value of that field's integer type.
					if (type == 6) {
						Table linkTable = Table
								.getHandle(((LinkElement) element)
										.getLinkTable());

						type = linkTable.metaData
								.getColumnType(((LinkElement) element)
										.getLinkField());
						if (!(colValue instanceof NULLOBJ))
							if (((String) colValue).equals(""))
								colValue = new NULLOBJ();
							else
								colValue = Utils.getObjFromString(type,
										(String) colValue);

					}
					// A missing value is turned into NULLOBJ so setParameter binds SQL NULL
					// instead of casting null.
					if (colValue == null)
						colValue = new NULLOBJ();

					setParameter(i + 1, type, colValue, preparedInsStmt);
				}
				preparedInsStmt.execute();

				// Parameters are cleared after each row so no value carries over into the next
				// record.
				preparedInsStmt.clearParameters();
			}

			preparedInsStmt.close();
			preparedInsStmt = null;
		} catch (Exception sqle) {
			Logger.error(this, "error inserting rows into " + tablename, sqle);
			return;
		}
		dirty = false;
	}

	/**
	 * Update one column of a Database Table.
	 * 
	 */
	private void updateTable(String tablename, Object lsValue, byte type, String colName, String whereStr)
			throws SQLException {
		// whereStr is appended as given, so the caller must supply the full "WHERE ..." text. A
		// DatabaseException from binding is rethrown as a SQLException.
		String sql = "UPDATE " + tablename + " SET " + colName + "=? " + whereStr;
		Logger.debug(this, "updateTable: " + sql);
		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			setParameter(1, type, lsValue, ps);
		} catch (DatabaseException ex) {
			throw new SQLException(ex.getMessage());
		}
		ps.execute();
	}

	/**
	 * The row is inserted into the database before super.addRecord, so a rejected insert never
	 * reaches the in-memory list. Every failure is rethrown as a DatabaseException carrying the
	 * original message.
	 */
	@Override
	public void addRecord(Record record) throws DatabaseException{

		MetaData lsMetaData;
		String tableName;
		lsMetaData = metaData;
		tableName = filename;
		try {

			// Reused across calls until a schema change or insertAllRows sets it to null.
			if (preparedInsStmt == null) {

				StringBuffer sql = new StringBuffer();
				StringBuffer sqlValues = new StringBuffer();

				sql.append("INSERT INTO " + tableName + "(");
				sqlValues.append("VALUES(");
				for (int i = 0; i < lsMetaData.getNumColumns(); i++) {

					sql.append(lsMetaData.getElement(i).getName());
					sqlValues.append("?");
					if (i + 1 < lsMetaData.getNumColumns()) {
						sql.append(", ");
						sqlValues.append(",");
					}

				}
				sql.append(")" + sqlValues + ")");
				Logger.debug(this, sql.toString());
				preparedInsStmt = conn.prepareStatement(sql.toString());
			}

			for (int i = 0; i < lsMetaData.getNumColumns(); i++) {
				Element element = lsMetaData.getElement(i);
				byte type = element.getType();
				Object colValue = record.get(element.getName());

				if (type == 6) {

					Table linkTable = Table.getHandle(((LinkElement) element)
							.getLinkTable());

					type = linkTable.metaData
							.getColumnType(((LinkElement) element)
									.getLinkField());
					if (!(colValue instanceof NULLOBJ))
						if (((String) colValue).equals(""))
							colValue = new NULLOBJ();
						else
							colValue = Utils.getObjFromString(type,
									(String) colValue);

				}
				if (colValue == null)
					colValue = new NULLOBJ();

				setParameter(i + 1, type, colValue, preparedInsStmt);
			}
			preparedInsStmt.execute();
			preparedInsStmt.clearParameters();
			super.addRecord(record);
		} catch (Exception sqle) {
			throw new DatabaseException(sqle.getMessage());
		}
		dirty = false;
	}

	@Override
	public void deleteRecord(String pKey) throws DatabaseException {
		String tableName;

		tableName = filename;
		try {

			String pkeyColName = metaData
					.getKeyColName();
			if (preparedDelStmt == null) {
				StringBuffer sql = new StringBuffer();
				StringBuffer sqlValues = new StringBuffer();
				sql.append("DELETE FROM " + tableName + " WHERE " + pkeyColName
						+ " = ? ");
				preparedDelStmt = conn.prepareStatement(sql.toString());
			}

			byte type = metaData.getColumnType(pkeyColName);

			// A link key column is bound with the type of the field it references.
			if (type == 6) {
				Element element = metaData.getElement(metaData.getColNum(pkeyColName));
				Table linkTable = Table.getHandle(((LinkElement) element).getLinkTable());

				type = linkTable.metaData.getColumnType(((LinkElement) element).getLinkField());
			}
			Record rec = super.getRecord(pKey);
			Object colValue = rec.get(pkeyColName);

			setParameter(1, type, colValue, preparedDelStmt);

			preparedDelStmt.execute();

			preparedDelStmt.clearParameters();
		} catch (SQLException ex) {
			throw new DatabaseException(ex.getMessage());
		}
		super.deleteRecord(pKey);
		dirty = false;
	}

	@Override
	public void updateRecord(Object keyObject, Record rec) {
		super.updateRecord(keyObject, rec);
		String tableName = filename;
		MetaData lsMetaData = metaData;
		String pkeyColName = metaData
				.getKeyColName();
		try {
			// Builds SET for every non-key column and WHERE on the key. Example: ID (key), NAME,
			// AGE give "UPDATE T SET NAME = ?,AGE = ? WHERE ID = ?"; deleteCharAt removes the
			// trailing comma.
			if (preparedUpdStmt == null) {
				StringBuffer sql = new StringBuffer();
				sql.append("UPDATE " + tableName + " SET ");
				for (int i = 0; i < lsMetaData.getNumColumns(); i++) {
					String colName = lsMetaData.getElement(i).getName();
					if (!colName.equalsIgnoreCase(pkeyColName)) {
						sql.append(colName + " = ?,");
					}
				}
				sql.deleteCharAt(sql.length() - 1);
				sql.append(" WHERE " + pkeyColName + " = ?");

				preparedUpdStmt = conn.prepareStatement(sql.toString());
			}

			// the key column is bound last, so later columns shift down by one
			int colShift = 0;
			for (int colCount = 0; colCount < lsMetaData
					.getNumColumns(); colCount++) {
				Element element = lsMetaData.getElement(colCount);
				String colName = element.getName();
				byte type = element.getType();
				Object colValue = rec.get(colName);

				if (type == 6) {
					Table linkTable = Table.getHandle(((LinkElement) element)
							.getLinkTable());

					type = linkTable.metaData
							.getColumnType(((LinkElement) element)
									.getLinkField());

					if (!(colValue instanceof NULLOBJ))
						if (((String) colValue).trim()
								.equalsIgnoreCase(""))
							colValue = new NULLOBJ();
						else
							colValue = Utils.getObjFromString(type,
									(String) colValue);

				}

				// The key goes in the last slot, getNumColumns(), which equals the n-1 SET
				// placeholders plus the WHERE one, and keyObject is bound to find the row. Columns
				// after the key shift down by one: with the key at index 0, NAME at index 1 goes
				// to parameter 1 and AGE at index 2 to parameter 2.
				if (colName.equalsIgnoreCase(pkeyColName)) {

					setParameter(lsMetaData.getNumColumns(), type, keyObject,
							preparedUpdStmt);
					colShift = 1;
				} else {

					setParameter(colCount + 1 - colShift, type, colValue,
							preparedUpdStmt);
				}

			}
			preparedUpdStmt.execute();
			preparedUpdStmt.clearParameters();
		} catch (Exception sqle) {
			Logger.error(this, "error updating record in " + tableName, sqle);
			return;
		}
		dirty = false;

	}

	@Override
	public void zap() {
		// The database rows are deleted before the in-memory records are cleared.
		deleteAllRows();
		super.zap();

	}

	/**
	 * NULLOBJ values, detected by class name, are bound as SQL NULL of the type
	 * Utils.LSType2SQLType gives. Otherwise the value is cast to the Java type for its code:
	 * booleans are stored as 0 or 1, dates by their millisecond time, large text through a Clob
	 * reader, and images as Java-serialized bytes.
	 */
	private void setParameter(int paramNo, byte type, Object value,
			PreparedStatement prepStmt) throws DatabaseException {
		try {

			if (value.getClass().getName().endsWith("NULLOBJ"))
				prepStmt.setNull(paramNo, Utils.LSType2SQLType(type));
			else

				switch (type) {
				case 1: // integer
					prepStmt.setInt(paramNo, ((Integer) value).intValue());
					break;
				case 2: // float
					prepStmt.setFloat(paramNo, ((Float) value).floatValue());
					break;
				case 3: // string
					prepStmt.setString(paramNo, (String) value);
					break;
				case 4: // boolean
					// boolToShort maps true to 1 and false to 0, the form the column stores.
					short bool = boolToShort(((Boolean) value).booleanValue());
					prepStmt.setShort(paramNo, bool);
					break;
				case 5: // date
					java.sql.Date sqlDate = new java.sql.Date(
							((java.util.Date) value).getTime());
					prepStmt.setDate(paramNo, sqlDate);
					break;
				case 8: // child key
					prepStmt.setInt(paramNo, ((Integer) value).intValue());
					break;
				case 9: // large text
					String lrText = (String) value;

					StringReader strReader = new StringReader(
							lrText);
					prepStmt.setClob(paramNo, strReader);

					break;

				case 11: // image
					ImageIcon image = (ImageIcon) value;

					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					// The ObjectOutputStream is closed before toByteArray so its buffered bytes
					// reach bos.
					ObjectOutputStream oos = new ObjectOutputStream(bos);
					oos.writeObject(image);
					oos.close();

					byte[] b = bos.toByteArray();
					prepStmt.setBytes(paramNo, b);

					break;
				}
		} catch (SQLException ex) {
			throw new DatabaseException(ex.getMessage());
		} catch (IOException ex) {
			throw new DatabaseException(ex.getMessage());
		}

	}

	/**
	 * Changes are written to the database as they happen, so there is
	 * nothing left to save.
	 */
	@Override
	public void save() {
	} // save

	/**
	 * Load the data from the database.
	 * 
	 * @param fname
	 *            The name of the table to load.
	 */
	public void load(String fname) throws DatabaseException {

		// loadData supplies both records and metadata; the key and key column come from that
		// metadata and reindex rebuilds the lookup index. Any failure is logged and reported as
		// "Invalid File".
		try {
			filename = fname;
			Logger.info(this, "loading table " + filename);

			Object[] obj = loadData(filename);
			records = (LinkedList) obj[0];
			metaData = (MetaData) obj[1];
			key = metaData.key;
			keyColumn = metaData.getKeyColName();
			reindex(key);
		} catch (Exception e) {
			Logger.error(this, "error loading table", e);

			throw new DatabaseException("Invalid File");
		}
		dirty = false;

	} // load

	/**
	 * Rebuilds MetaData from the database and reads every row. Foreign-key columns become link
	 * columns (type 6) naming the referenced table and column, the remaining columns are typed
	 * from their JDBC type and display size, and the key is set from the primary-key column.
	 * Returns records at index 0 and metadata at index 1.
	 */
	public Object[] loadData(String tablename) throws DatabaseException {

		Object[] data = new Object[2];
		MetaData md = new MetaData();

		ResultSetMetaData rsmd = null;
		String colName;
		LinkedList tableRecords = new LinkedList();
		ResultSet rs = null;
		Statement s = null;

		try {
		try {
			s = conn.createStatement();
			rs = s.executeQuery("SELECT * FROM " + tablename);
			if (rs != null) {
				rsmd = rs.getMetaData();
				md = new MetaData();

				DatabaseMetaData dbm = conn.getMetaData();
				// The table name is upper-cased for the metadata lookups, matching how Derby
				// stores unquoted identifiers.
				ResultSet colLinks = dbm.getImportedKeys(null, null,
						tablename.toUpperCase());

				while (colLinks.next()) {

					String refTableName = colLinks.getString("PKTABLE_NAME");
					String refTableColName = colLinks
							.getString("PKCOLUMN_NAME");
					String fkColName = colLinks.getString("FKCOLUMN_NAME");
					md.addLink(fkColName, (byte) 6, refTableName,
							refTableColName);

				}
				colLinks.close();

				// foreign key columns were added above; the rest get their
				// type from the result set
				for (int i = 1; i <= rsmd.getColumnCount(); i++) {

					colName = rsmd.getColumnName(i);

					Logger.debug(this, "loadData: " + rsmd.getColumnType(i) + ",  "
							+ rsmd.getColumnDisplaySize(i));
					// A column already added as a link is skipped. A type of -1 from
					// Utils.SQLType2LSType marks a column this code cannot map, which fails the
					// whole load.
					if (md.getColNum(colName) == -1) {
						byte type = Utils.SQLType2LSType(rsmd.getColumnType(i),
								rsmd.getColumnDisplaySize(i));
						if (type == -1)
							throw new DatabaseException(
									"Table not compatable with lyteRAD.");
						md.add(colName, type);

					}
				}
				ResultSet pKeyCols = dbm.getPrimaryKeys(null, null,
						tablename.toUpperCase());
				String pKeyColName = null;
				while (pKeyCols.next()) {
					pKeyColName = pKeyCols.getString("COLUMN_NAME");
				}
				pKeyCols.close();
				md.setKey(md.getColNum(pKeyColName));

			}

		} catch (SQLException ex) {
			throw new DatabaseException(ex.getMessage());
		} catch (BadMetadataException bme) {
			throw new DatabaseException(bme.getMessage());
		}

		try {
			// For each row, every metadata column is read with the getter for its type, with link
			// columns read as their linked field's type. A SQL NULL becomes NULLOBJ.
			while (rs != null && rs.next()) {

				Record rec = new Record(md);

				for (int i = 0; i < md.getNumColumns(); i++) {

					Element element = md.getElement(i);
					colName = element.getName();
					byte type = element.getType();
					Object value = null;
					byte lnType = -1;

					if (type == 6) {
						Table linkTable = Table.getHandle(((LinkElement) element)
								.getLinkTable());

						type = linkTable.metaData
								.getColumnType(((LinkElement) element)
										.getLinkField());
						lnType = 6;
					}

					switch (type) {
					case 1: // integer
					case 8: // child key
						// getInt returns 0 for SQL NULL, so wasNull is what tells an actual 0 from
						// a missing value; the same holds for the float and boolean getters.
						Integer iVal = rs.getInt(colName);
						if (rs.wasNull())
							value = new NULLOBJ();
						else
							value = iVal;
						break;
					case 2: // float
						Float fVal = rs.getFloat(colName);
						if (rs.wasNull())
							value = new NULLOBJ();
						else
							value = fVal;
						break;
					case 3: // string
						String sVal = rs.getString(colName);
						if (rs.wasNull())
							value = new NULLOBJ();
						else
							value = sVal;
						break;
					case 4: // boolean
						Boolean bVal = rs.getBoolean(colName);
						if (rs.wasNull())
							value = new NULLOBJ();
						else
							value = bVal;
						break;
					case 5: // date
						Logger.debug(this, "SQL Date=" + rs.getDate(colName));
						java.sql.Date sqldate = rs.getDate(colName);
						if (rs.wasNull())
							value = new NULLOBJ();
						else
							value = Config.lyteRADDF.format(new java.util.Date(
									sqldate.getTime()));
						break;

					case 9: // large text
						Clob largeTxt = rs.getClob(colName);
						if (!rs.wasNull()) {
							// The whole Clob is read into one String, from position 1 and with its
							// length narrowed to int.
							value = largeTxt.getSubString(1,
									(int) largeTxt.length());
						} else
							value = new NULLOBJ();

						break;

					case 11: // image
						Blob blob = rs.getBlob(colName);
						if (!rs.wasNull())
							value = blob.getBytes(1, (int) blob.length());
						else
							value = new NULLOBJ();
						break;
					}
					// Link values are turned into strings, the form addRecord and updateRecord
					// expect: SQL NULL becomes "", and any other value is rendered by
					// Utils.SQLValue with every single quote removed.
					if (lnType == 6) {
						if (value instanceof NULLOBJ)
							value = new String("");
						else {
							String strValue = Utils.SQLValue(type, value);
							strValue = strValue.replaceAll("'", "");
							value = strValue;
						}
					}
					rec.set(colName, value);

				}
				tableRecords.add(rec);
			}
		} catch (SQLException ex) {
			throw new DatabaseException(ex.getMessage());

		} catch (ParseException ex) {
			throw new DatabaseException(ex.getMessage());
		}
		} finally {
			// Closing the statement in finally also closes its result set, whether loading
			// succeeded or threw.
			if (s != null)
				try {
					s.close();
				} catch (SQLException ex) {
				}
		}

		data[0] = tableRecords;
		data[1] = md;

		return data;
	}

	@Override
	protected void finalize() throws Throwable {
	}

	/**
	 * Gives the 0/1 form that setParameter stores for boolean columns.
	 */
	public short boolToShort(boolean bool) {
		if (bool == true) {
			return 1;
		}
		return 0;
	}

	/**
	 * Any nonzero value reads as true; only 0 is false.
	 */
	public boolean shortToBool(short shrtVal) {
		if (shrtVal == 0)
			return false;
		return true;

	}

	/**
	 * The key column cannot be removed. The cached statements are cleared, any fk_<table>_<COLUMN>
	 * foreign key is dropped, then the column, and the in-memory metadata changes only after the
	 * database accepts the drop.
	 */
	@Override
	public void deleteColumn(String colName) throws DatabaseException {
		if (metaData.getColNum(colName) == metaData.key)
			throw new BadMetadataException("Please change your primary key before you delete " + colName);

		preparedInsStmt = null;
		preparedDelStmt = null;
		preparedUpdStmt = null;
		try {

			DatabaseMetaData dbm = conn.getMetaData();
			ResultSet colLinks = dbm.getImportedKeys(null, null, filename);
			LinkedList colNamesLL = new LinkedList();
			while (colLinks.next()) {
				colNamesLL.add(colLinks.getString("FKCOLUMN_NAME")
						.toUpperCase());
			}
			boolean found = false;
			if (colNamesLL.contains(colName.toUpperCase()))
				found = true;
			StringBuffer alterString = new StringBuffer();
			if (found) {
				alterString
						.append("ALTER TABLE " + filename
								+ " DROP FOREIGN KEY fk_"
								+ filename + "_"
								+ colName.toUpperCase());
				executeSQL(alterString.toString());
				alterString.delete(0, alterString.length());
			}
			alterString.append("ALTER TABLE " + filename
					+ " ");
			alterString.append("DROP COLUMN " + colName.toUpperCase());
			Logger.debug(this, "alterString=" + alterString.toString());
			executeSQL(alterString.toString());
			alterString.delete(0, alterString.length());

			super.deleteColumn(colName);
		} catch (SQLException ex) {
			throw new DatabaseException("Delete Column Failed " + ex.getMessage());
		}
	}

	/**
	 * The column definition comes from the current metadata through getColNum(colName). The cached
	 * statements are cleared, the column is added without a DEFAULT, link columns get an fk_
	 * constraint, and super.addColumn runs only after the database changes succeed.
	 */
	@Override
	public void addColumn(String colName, byte colType)  throws DatabaseException {
		preparedInsStmt = null;
		preparedDelStmt = null;
		preparedUpdStmt = null;
		StringBuffer alterString = new StringBuffer();
		try {
		
				alterString.append("ALTER TABLE " + filename
							+ " ");
	int colNum = metaData.getColNum(colName);
	Element element = metaData.getElement(colNum);
	/*ADD COLUMN section
	 *
	 Columns in ADD COLUMN:
			
			<data-type>
			
			
			<column-constraint>
			<column-definition>
			
			[NOT] NULL
			
			[NOT] NULL
			
			[WITH DEFAULT default-value]
			
			[WITH DEFAULT default-value]
			
			[<unique-constraint>]
			
			[<unique-constraint>]
			
			
			<column-constraint>
			[constraint-name]
			<referential-constraint>
			 
			[constraint-name]
			<referential-constraint>
			
			
			<check-constraint>
			[constraint-name]
			<check-constraint>
			
			[constraint-name]
			<check-constraint>
			
			[{<generated-column-spec>}]

	 */
	alterString.append("ADD COLUMN "+Utils.SQLString(element));
	byte ctype = element.getType();
	if (element.getType() == 6) {
		Table linkTbl = Table.getHandle(((LinkElement) element)
				.getLinkTable());

		ctype = linkTbl.metaData
				.getColumnType(((LinkElement) element)
						.getLinkField());

	}
	Logger.debug(this, "alterString=" + alterString.toString());
	executeSQL(alterString.toString());
	alterString.delete(0, alterString.length());
	// Link columns are constrained to the linked table's field, named fk_<table>_<COLUMN> to match
	// what deleteColumn drops.
	if (element.getType() == 6) {
		alterString.append("ALTER TABLE "
				+ filename + " ADD CONSTRAINT fk_"
				+ filename + "_"
				+ colName.toUpperCase()
				+ " FOREIGN KEY (" + colName.toUpperCase() + ") "
				+ "REFERENCES ");
		alterString
				.append(((LinkElement) element).getLinkTable()
						+ "("
						+ ((LinkElement) element)
								.getLinkField() + ")");
		executeSQL(alterString.toString());
		alterString.delete(0, alterString.length());
	}
			
			super.addColumn(colName, colType);
		} catch (SQLException ex) {
			throw new DatabaseException("Add Column Failed " + ex.getMessage());
		}
	}

}
