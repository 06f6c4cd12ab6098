/*
 * Provides named tables, each backed by a FileStore file named after the table with ".dat"
 * appended, with one cached instance per upper-cased name. open loads the MetaData from the start
 * of the file; getIterator then reads the records from the data offset into a RecordsIterator,
 * which save writes back from the same offset. Each file operation runs on a new thread that the
 * caller joins before returning. Record operations all go through that one iterator, and string
 * input is turned into typed key or column values by getIndexObject and the date helpers.
 */
package com.beltevex.lyteRAD.mobile.lytestore;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

public class Table
{
	public String tableName;
    public MetaData metaData;
    public FileStore fs = null;

    /**
     * Created by getIterator, or empty by shiftaddRecord; every record operation and save work on
     * this one instance.
     */
    private RecordsIterator recIter;

    /**
     * Upper-cased table name to its Table instance.
     */
    private static Hashtable handles = new Hashtable();

    private static String dataLocation = new String();

    //Class methods
    public static Table getHandle( String tableName )
    {
        Table table = null;

        // Names match regardless of case; the first request creates and opens the table, later
        // ones return the cached instance.
        table = (Table)handles.get( tableName.toUpperCase() );

        if( table == null )
        {
           table = new com.beltevex.lyteRAD.mobile.lytestore.Table( tableName );

            table.open();
            
            handles.put( tableName.toUpperCase(), table );
        }

        return table;
    }

    public Table ( String tableName )
    {
        this.tableName = tableName;
    }

    public void create( MetaData metaData ) throws MobileException
    {
        this.metaData = metaData;

        // The back link is set before metaData.create runs.
        this.metaData.table = this;

        metaData.create();
    }

    public void addRecord( Record record )throws MobileException
    {
        if( recIter == null )
        {
            // The iterator is created by loading the records already in the file.
            getIterator();
        }

        recIter.addRecord( record );
    }
    
    public void shiftaddRecord( Record record )throws MobileException
    {
        if( recIter == null )
        {
            // Unlike addRecord, a missing iterator is created empty without reading the file, so a
            // later save writes only records added after that.
            recIter = new RecordsIterator( metaData );
        }

        recIter.shiftaddRecord( record );
    }

    public void deleteRecord( String pKey ) throws MobileException 
    {
		// getRecord loads the iterator if needed and throws when the key is absent.
		Record delRec = getRecord( pKey );
		
		recIter.deleteRecord( delRec );
    }

    public void deleteRecord( Record delRec ) throws MobileException
    {
        // Needs the iterator to exist already; with none loaded recIter is null.
        recIter.deleteRecord( delRec );
    }
    
    public void updateRecord( String pkeyValue, Record newRec ) throws MobileException
    {
    	// The new record replaces the old one at its position in the iterator.
    	Record oldRec = getRecord( pkeyValue );
    	recIter.updateRecord( oldRec, newRec );
    }
    
    public void save()
    {
        // Nothing is written when no iterator was ever created.
        if( recIter != null )
        {
            final Exception[] err = new Exception[1];
            try
            {
                // The write runs on its own thread and is joined, so save returns after the
                // data is written. A write error is rethrown unchecked.
                Thread t = new Thread( new Runnable()
                    {
                        public void run()
                        {
                            try
                            {
                                fs.writeOpen( metaData.getDataOffset() );

                                recIter.saveRun();

                                fs.closeFile();
                            }
                            catch ( Exception e )
                            {
                                err[0] = e;
                            }
                        };
                    }
                );

                t.start();
                t.join();
            }
            catch ( Exception e )
            {
                // An interrupted join is only printed.
                System.out.println( e.toString() );
            }
            if( err[0] != null )
            {
                throw new RuntimeException( err[0].toString() );
            }
        }
    }

    public void open()
    {
        // Only runs while metadata has not been loaded; the metadata is read from file offset 0.
        if( metaData == null )
        {
        	final Table tab = this;
        	final String tName = this.tableName;
        	
        	try
            {
                Thread t = new Thread( new Runnable()
                    {
                        public void run()
                        {
                            try
                            {
                            	fs = new FileStore( tName.concat( ".dat" ) );
                                fs.readOpen( 0 );
                                
                                metaData = new MetaData();
                                metaData.table = tab;
                                
                                metaData.load();
                                
                                // RecordsIterator takes its FileStore from metaData.fs, so this
                                // shares the table's store with it.
                                metaData.fs = tab.fs;
                                
                                fs.closeFile();
                            }
                            catch ( Exception e )
                            {
                            }
                        };
                    }
                );

                t.start();
                t.join();
            }
            catch ( Exception e )
            {
                System.out.println( e.toString() );
            }
        }
    }

    public Record createEmptyRec()
    {
        return new Record( metaData );
    }

    public int getRecCount()
    {
        // Returns 0 until the records are loaded, whatever the file holds.
        if( recIter != null )
            return recIter.getRecordCount();
        else
            return 0;
    }

    public String getTableName()
    {
        return tableName;
    }

    public RecordsIterator getIterator()
    {
        // Records are read only once; later calls do not reread the file.
        if( recIter == null )
        {
            try
            {
                Thread t = new Thread( new Runnable()
                    {
                        public void run()
                        {
                            try
                            {
                                fs.readOpen( metaData.getDataOffset() );

                                recIter = new RecordsIterator( metaData );
                                recIter.loadRun();
                                fs.closeFile();
                            }
                            catch ( Exception e )
                            {
                            }
                        };
                    }
                );

                t.start();
                t.join();
            }
            catch ( Exception e )
            {
                System.out.println( e.toString() );
            }
        }

        // Every call resets the walk, so any iteration a caller was in the middle of starts over.
        recIter.reset();
        return recIter;
    }
    
    public Object getIndexObject( byte colType, String strValue, boolean keyField ) throws MobileException
    {
        Object obj = null;
               
        try
        {          
            switch ( colType )
            {
                case 1:
                case 8:
                {
                    obj = Integer.valueOf( strValue );
                    break;
                }
                case 2:
                {
                    obj = Float.valueOf( strValue );
                    break;
                }
                case 3:
                case 6:
                {
                	// Key strings are upper-cased to match the index; other values are trimmed
                	// instead.
                	if( keyField )
                    {
	                    obj = strValue.toUpperCase();
	                }
                    else
                    {
                    	obj = strValue.trim();
                    }
                    break;
                }
                case 4:
                {
                    // Strings other than true or false, ignoring case, leave the result null, as
                    // do column types not listed here such as 11.
                    if( strValue.equalsIgnoreCase( "true" ) )
                    {
                        obj = Boolean.TRUE;
                    }
                    else if( strValue.equalsIgnoreCase( "false" ) )
                    {
                        obj = Boolean.FALSE;
                    }
                    break;
                }
                case 5:
                {
                    obj = getDateFromString( strValue );
                    break;
                }
                default:
                {
                    break;
                }
            }
        }
        catch( Exception ex)
        {
            // Parse failures, including bad date text, become a MobileException.
            throw new MobileException( "Invalid Value :" + strValue );
        }
        
        return obj;
    }
    
    public Object getObject( int pos, String strValue ) throws MobileException
    { 
        Object obj = null;
        byte colType = metaData.getElement( pos ).getType();
        
        // A blank or whitespace-only string gives null.
        if( !strValue.trim().equals( "" ) )
	    {
	        obj = getIndexObject( colType, strValue, false );
	    }
        
        return obj;
    }

    public String getStringFromDate( java.util.Date date )
    {
        Calendar cal = Calendar.getInstance();

        cal.setTime( date );

        // The format is day/month/year without zero padding; Calendar months start at 0, hence the
        // added one.
        String value = new String( new Integer( cal.get( cal.DATE ) ).toString() );
        int month = cal.get( cal.MONTH ) + 1;
        value = value.concat( "/" + new Integer( month ).toString() );
        value = value.concat( "/" + new Integer( cal.get( cal.YEAR ) ).toString() );

        return value;
    }

    public java.util.Date getDateFromString( String dateStr )
    {
        // Parses the day/month/year form getStringFromDate builds; a missing slash makes indexOf
        // return -1 and substring throw.
        int loc = 0, nextLoc = dateStr.indexOf( "/" );
        int date = Integer.valueOf( dateStr.substring( loc, nextLoc ) ).intValue();
        loc = nextLoc + 1;
        nextLoc = dateStr.indexOf( "/", loc );
        int month = Integer.valueOf( dateStr.substring( loc, nextLoc ) ).intValue();
        loc = nextLoc + 1;
        nextLoc = dateStr.length();
        int year = Integer.valueOf( dateStr.substring( loc, nextLoc ) ).intValue();
        Calendar cal = Calendar.getInstance();
        cal.set( Calendar.DATE, date );
        cal.set( Calendar.MONTH, month - 1 );
        cal.set( Calendar.YEAR, year );
        // HOUR 0 with AM_PM AM puts the time at midnight.
        cal.set( Calendar.HOUR, 0 );
        cal.set( Calendar.MINUTE, 0 );
        cal.set( Calendar.SECOND, 0 );
        cal.set( Calendar.MILLISECOND, 0 );
        cal.set( Calendar.AM_PM, Calendar.AM );

        return cal.getTime();
    }
    
    public Record getRecord( String pkeyString ) throws MobileException
    {
    	// The key string is converted for the key column's type so it matches the form stored in
    	// the index.
    	byte colType = metaData.getElement( metaData.getKey() ).getType();
    	
    	Object indxObj = getIndexObject( colType, pkeyString, true );
    	
    	if( recIter == null )
    	{
    		 getIterator();
    	}
    		    	    	
    	return recIter.getRecord( indxObj );
    }
}
