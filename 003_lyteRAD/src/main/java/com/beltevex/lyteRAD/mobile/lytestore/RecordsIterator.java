/*
 * Keeps a table's records in memory as a Vector in file order, with a Hashtable mapping each live
 * record's key value (upper-cased when it is a String) to its position in that Vector. loadRun
 * fills both from the table's open input stream and saveRun writes every record back, deleted and
 * superseded ones included, each preceded by a next-record offset and its flags. Adding, updating
 * and deleting change the Vector, the index and record flags together, so positions in the index
 * must stay in step with the Vector. reset, hasNext and getNext walk the Vector, skipping records
 * flagged deleted or superseded.
 */
package com.beltevex.lyteRAD.mobile.lytestore;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class RecordsIterator
{
	/**
	 * All loaded and added records in file order, including those flagged deleted or superseded;
	 * index values are positions in this Vector.
	 */
	private Vector records;
	/**
	 * Key value to Integer position in records; only live records are entered, so its size is the
	 * live record count.
	 */
	private Hashtable index;
	/**
	 * Position in records of the first record added since loading, or -1 when none was added;
	 * saveRun picks the header word from it.
	 */
	private int newRecPos;

	/**
	 * Number of live records returned by getNext so far, minus one; hasNext compares it with the
	 * index size.
	 */
	private int curRecord = -1;
	/**
	 * Position in records of the last record getNext examined, live or not.
	 */
	private int recPos = -1;
	
	/**
	 * Upper bound on the number of records one loadRun call reads.
	 */
	private int recordsPerRun = 1000;
	private MetaData metaData = null;
	
	private int EXTENDED_HEADER = 0;

	public FileStore fs = null;
	
	/**
	 * Deleted records met by getNext while initdeletedRecs is true; created on first use and not
	 * cleared by reset.
	 */
	public Vector deletedRecords = null;
	
	/**
	 * When true, getNext also collects deleted records into deletedRecords; reset switches it off.
	 */
	public  boolean initdeletedRecs = false;
	
	public RecordsIterator( MetaData metaData )
	{
		this.metaData = metaData;
		this.fs = metaData.fs;
		
		records = new Vector();
		index = new Hashtable();
	}

	public boolean hasNext()
	{
		// With 3 indexed records curRecord goes -1, 0, 1 before the third getNext, so this stays
		// true until curRecord reaches 2.
		if ( curRecord < index.size()-1 )
		{
			return true;
		}
		
		return false;
	}

	public void reset()
	{	
		curRecord = -1;
		recPos = -1;
		
		initdeletedRecs = false;
	}

	public Record getNext()
	{
		// Callers must check hasNext first: past the last record, elementAt throws.
		boolean found = false;
		Record rec = null;
		
		while( !found )
		{
			recPos++;
			rec = (Record)records.elementAt( recPos );
			
			if(  (rec.getFlags() & metaData.DELETEFLAG) != metaData.DELETEFLAG
			  && (rec.getFlags() & metaData.UPDATEOLDFLAG) != metaData.UPDATEOLDFLAG  )
			{
				found = true;
				curRecord++;
			}
			
			// Only records walked so far are collected, so the list is complete only after the
			// iteration reaches the end.
			if( initdeletedRecs )
			{
				if( deletedRecords == null )
				{
					deletedRecords = new Vector();
				}
				
				if( (rec.getFlags() & metaData.DELETEFLAG) == metaData.DELETEFLAG )
				{
					deletedRecords.addElement( rec );
				}
			}
		}

		return rec;
	}

	public void loadRun() throws MobileException
	{
		// The stream must already be positioned at the table's data offset, as Table.getIterator
		// does with readOpen before calling this.
		DataInputStream dis = metaData.table.fs.dis;	
		int recordOffset = metaData.MAGICNUMBER;
		int recCount = 0;
		int recFlags = 0;

		while( recCount < recordsPerRun )
		{
			try
			{
				// If a read fails, loading stops with an exception.
				recordOffset = dis.readInt();
			}
			catch ( IOException ex )
			{
				ex.printStackTrace();
				throw new MobileException( "Unable to Read Table." );
			}
			
			// Each entry starts with an int that is either the end marker or the stored
			// next-record offset; the offset itself is discarded and readRecord reads the flags
			// and columns that follow.
			if( recordOffset == metaData.MAGICNUMBER )
			{
				break;
			}
			else
			{
				Record rec = readRecord( dis );
				records.addElement( rec );
				
				recFlags = rec.getFlags();
				
				if( ( recFlags & metaData.DELETEFLAG )  == metaData.DELETEFLAG
				  || (rec.getFlags() & metaData.UPDATEOLDFLAG) == metaData.UPDATEOLDFLAG )
				{
					//deleted or superseded records are not indexed
				}
				else
				{
					Object keyValue= rec.get( metaData.getKey() );
					
					// String keys are upper-cased so lookups ignore case, matching the form
					// Table.getIndexObject builds for key fields.
					if( keyValue.getClass().getName().endsWith( "String" ) )
					{
						keyValue = ((String)keyValue).toUpperCase();
					}
					
					// If two live records share a key, the later position overwrites the earlier
					// one.
					index.put( keyValue, new Integer( records.size()-1 ) );
				}
			}

			recCount++;
		}

		// Cleared so the first addRecord after loading records where new records begin.
		newRecPos = -1;
	}

	public void saveRun() throws MobileException
	{
		// Writing starts at the table's data offset, and every record in the Vector is written, so
		// soft-deleted records stay in the file with their flags.
		int recOffset = metaData.getDataOffset();

		metaData.table.fs.appendToFile( recOffset );
		DataOutputStream dos = metaData.table.fs.dos;

		int recCount = records.size();
		int recFlags = 0;

		try
		{
			for( int i=0; i<recCount; i++ )
			{
				Record rec = (Record)records.elementAt( i );
				recFlags = rec.getFlags();
				// Each stored offset is the previous one plus two ints (offset and flags) plus the
				// record length, so it points at the next record. For example, a data offset of
				// 100, INTSIZE 4 and a 20-byte record give 128.
				recOffset += 2*metaData.INTSIZE; //Adding recOffset and flags size on to the total record size
				recOffset +=  rec.lengthInBytes;
				dos.writeInt( recOffset );
				dos.writeInt( recFlags );
				
				writeRec( dos, rec );
			}
			
			dos.writeInt( metaData.MAGICNUMBER ); //Writing the EOF
			
			// The header word keeps its top bit clear only when newRecPos is 0; it is set both
			// after appends past position 0 and when nothing was added (-1).
			if( newRecPos == 0 )
			{
				dos.writeInt( EXTENDED_HEADER );
			}
			else
			{
				dos.writeInt( EXTENDED_HEADER | 0x80000000 );
			}
			
			dos.flush();
			
			// The two extra ints are the end marker and the header word. Following the example
			// above, 128 + 8 gives 136.
			metaData.setTableSize( recOffset + 2*metaData.INTSIZE );
		}
		catch ( IOException ex )
		{
			ex.printStackTrace();
			throw new MobileException( "Unable to Save Table." );
		}
	}
	
	public void addRecord( Record rec )throws MobileException
	{
		// Flags and newRecPos change before the duplicate check, so a record rejected as a
		// duplicate has still had its flags altered.
		if( newRecPos == -1 )
		{
			newRecPos = records.size();
		}
		
		Object indexValue = rec.get( metaData.getKey() );
		
		if( indexValue.getClass().getName().endsWith( "String" ) )
		{
			indexValue = ((String)indexValue).toUpperCase();
		}
		
		// Records not marked exactly FRESHFLAG get NEWRECORDFLAG and SYNCFLAG added to their
		// existing flags.
		if( rec.getFlags() != metaData.FRESHFLAG )
		{
			rec.upDateFlags( rec.getFlags() | metaData.NEWRECORDFLAG | metaData.SYNCFLAG );
		}
		
		if( !index.containsKey( indexValue ) )
		{
			// records.size() before the append is the position the record is about to take.
			index.put( indexValue, new Integer(records.size() ) );
			records.addElement( rec );
		}
		else
		{
			throw new MobileException( "Duplicate Record." );
		}
	}
	
	public void shiftaddRecord( Record rec )throws MobileException
	{
		if( newRecPos == -1 )
		{
			newRecPos = records.size();
		}
		
		Object indexValue = rec.get( metaData.getKey() );
		
		if( indexValue.getClass().getName().endsWith( "String" ) )
		{
			indexValue = ((String)indexValue).toUpperCase();
		}
		
		// Unlike addRecord, the flags are replaced by FRESHFLAG alone, dropping any others.
		if( rec.getFlags() != metaData.FRESHFLAG )
		{
			rec.upDateFlags( metaData.FRESHFLAG );
		}
		
		if( !index.containsKey( indexValue ) )
		{
			index.put( indexValue, new Integer(records.size() ) );
			records.addElement( rec );
		}
		else
		{
			throw new MobileException( "Duplicate Record." );
		}
	}

	public void updateRecord( Record oldRec, Record newRec )
	{	
		oldRec.getFlags();
		
		// newRec takes oldRec's slot, so the index entry for oldRec's key now finds newRec; the
		// index itself is not changed.
		newRec.upDateFlags( newRec.getFlags() | metaData.UPDATENEWFLAG | metaData.SYNCFLAG );

		// If oldRec is not in records, pos is -1 and setElementAt throws.
		int pos = records.indexOf( oldRec );

		records.setElementAt( newRec, pos );
	
	}
	
	public void deleteRecord( Record rec )
	{
		// Soft delete: the record stays in records and is saved with DELETEFLAG, but leaving the
		// index removes it from lookups and the count.
		Object indexValue = rec.get( metaData.getKey() );
		
		if( indexValue.getClass().getName().endsWith( "String" ) )
		{
			indexValue = ((String)indexValue).toUpperCase();
		}
		
		index.remove( indexValue );
		
		rec.upDateFlags( rec.getFlags() | metaData.DELETEFLAG | metaData.SYNCFLAG );
	}
	
	public void shiftDeleteRecord( Record rec )
	{
		Object indexValue = rec.get( metaData.getKey() );
		
		if( indexValue.getClass().getName().endsWith( "String" ) )
		{
			indexValue = ((String)indexValue).toUpperCase();
		}
		
		// Hard delete: the record leaves the Vector, so every indexed position above it moves down
		// by one; deleting position 2 of 5 turns stored positions 3 and 4 into 2 and 3.
		int pos = records.indexOf( rec );
		records.removeElement( rec );
		
		index.remove( indexValue );
		
		// pos is -1 when the record was not in records, and the loop is skipped.
		for( Enumeration e = index.keys(); pos >= 0 && e.hasMoreElements(); )
		{
			Object key = e.nextElement();
			int p = ((Integer)index.get( key )).intValue();
			
			if( p > pos )
			{
				index.put( key, new Integer( p - 1 ) );
			}
		}
	}
	
	public Record getRecord( Object keyValue ) throws MobileException
	{
		// keyValue must already be in index form, upper-cased for String keys; Table.getRecord
		// builds it with getIndexObject.
		Integer pos = (Integer)index.get( keyValue );
		
		if( pos != null && pos.intValue() >=0 && pos.intValue() < records.size() )
		{
			return getRecord( pos.intValue() );
		}
		else
		{
			throw new MobileException( "Record Doesnot Exist." );
		}
	}

	private Record getRecord( int pos )
	{
		return (Record)records.elementAt( pos );
	}

	public int getRecordCount()
	{
		// Deleted and superseded records are never indexed, so they are not counted.
		return index.size();
	}

	private void writeRec( DataOutputStream dos, Record rec )throws MobileException
	{
		// Columns are written in metaData order with the same encodings readRecord expects, so the
		// two methods must change together; column types not listed here write nothing.
		for( int j = 0; j < metaData.getNumCols(); j++ )
		{
			byte colType = metaData.getElement( j ).getType();
			String colName = metaData.getElement( j ).getName();
			try
			{
				switch ( colType )
				{
					case 1:
					case 8:
					{
						dos.writeInt( (Integer)rec.get( colName ) );
						break;
					}
					case 2:
					{
						dos.writeFloat( (Float)rec.get( colName ) );
						break;
					}
					case 3:
					case 6:
					case 11:
					{
						String colValue = (String)rec.get( colName );
						
						// The length written is the character count, which equals the byte count
						// of the US-ASCII bytes that follow.
						dos.writeShort( colValue.length() );
						
						byte[] ba = colValue.getBytes("US-ASCII");
						dos.write( ba, 0, ba.length );

						break;
					}
					case 4:
					{
						dos.writeBoolean( (Boolean)rec.get( colName ) );
						break;
					}
					case 5:
					{
						// Dates are stored as a long of milliseconds.
						dos.writeLong( ( (java.util.Date)rec.get( colName ) ).getTime() );
						
						break;
					}
					default:
					{
						break;
					}
				}
			}
			catch ( IOException ex )
			{
				ex.printStackTrace();
				throw new MobileException( "Unable to Save Table." );
			}
		}
	}
	
	public Record readRecord( DataInputStream dis )throws MobileException
	{
		Record rec = new Record( metaData );
		//Read the record flags
		int recFlags = metaData.CLEARFLAG;
		try
		{
			// Flags come first, right after the offset int that loadRun already consumed.
			recFlags = dis.readInt();
		}
		catch ( IOException ex1 )
		{
			ex1.printStackTrace();
			throw new MobileException( "Unable to Read Table." );
		}
		
		rec.upDateFlags( recFlags );
		
		metaData.getKey();
		
		Object keyValue = null;                                                    
		
		for( int j = 0; j < metaData.getNumCols(); j++ )
		{
			byte colType = metaData.getElement( j ).getType();
			String colName = metaData.getElement( j ).getName();
			
			// For type 6 columns the linked table is opened and its records loaded through
			// getHandle and getIterator before the column is read.
			if( colType == 6 )
			{
				Table lnTable = Table.getHandle( ( (LinkElement)metaData.getElement( j ) ).getLinkTable() );
				lnTable.getIterator();
			}
			
			try
			{
				switch ( colType )
				{
					case 1:
					case 8:
					{
						Integer i = new Integer( dis.readInt() );
						rec.set( colName, i );
						keyValue = i;
						break;
					}
					case 2:
					{
						Float f = new Float( dis.readFloat() );
						rec.set( colName, f );
						keyValue = f;
						break;
					}
					case 3:
					case 6:
					case 11:
					{
						//Getting the length of the String
						short strLength = dis.readShort();
						byte[] b = new byte[strLength];
						
						dis.readFully( b, 0, strLength );

						// The bytes are decoded with the platform default charset.
						String str = new String( b );

						rec.set( colName, str );
						keyValue = str;
						break;
					}
					case 4:
					{
						Boolean bool = new Boolean( dis.readBoolean() );
						rec.set( colName, bool );
						keyValue = bool;
						break;
					}
					case 5:
					{
						Long l = new Long( dis.readLong() );
						
						java.util.Date dt = new java.util.Date( l.longValue() );
						
						rec.set( colName, dt );
						
						break;
					}
					default:
					{
						break;
					}
				}
			}
			catch ( IOException ex )
			{
				ex.printStackTrace();
				throw new MobileException( "Unable to Read Table." );
			}
		}
		
		return rec;
	}
	
	private byte[] getASCII( byte[] ba )
	{
		// Keeps every second byte starting at index 1, halving the length; bytes {0, 65, 0, 66}
		// give {65, 66}.
		int newLen = ba.length/2;
		
		byte[] asciiBa = new byte[ newLen ];
		
		for ( int i = 0; i < newLen; i++ )
		{
			asciiBa[ i ] = ba[ i*2 + 1 ];
		}
		
		return asciiBa;
	}
}
