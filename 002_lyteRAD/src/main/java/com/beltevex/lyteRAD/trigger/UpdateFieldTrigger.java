/*
 * Pushes values from a source record into matching records of a destination table. For each
 * trigger parameter, execute rebuilds the stored query against destTablename, replacing any
 * "$name$" criterion value with that field of the source record, then edits every match and writes
 * it back with updateRecord and save. A parameter either sets, increments or decrements destField
 * by srcField, or replaces it with srcField summed over all source records sharing the key that
 * evalExpr last resolved. A failure is logged for its own parameter only, so later parameters
 * still run.
 */
package com.beltevex.lyteRAD.trigger;

import com.beltevex.lyteRAD.DatabaseException;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.query.Query;
import com.beltevex.lyteRAD.query.QueryCriteria;
import com.beltevex.lyteRAD.query.QueryResult;
import com.beltevex.lyteRAD.utils.RecordsIterator;

import java.io.Serializable;

public class UpdateFieldTrigger extends Trigger implements Serializable {
	/**
	 * Source field named by the last "$name$" criterion that evalExpr resolved. The sum-all branch
	 * filters the source table on it, so the criteria loop must run before that branch. As an
	 * instance field it keeps its value between execute calls.
	 */
	private String srcKeyField;
	static final long serialVersionUID = -2728869283521133635L;
	
	public UpdateFieldTrigger(String fname) {
		super(fname);
	}
	
	public static String getPromptDescription() {
		return "Update a field" ;
	}
	
	/**
	 * A string wrapped in dollar signs, such as "$custId$", yields srcRec's custId value and
	 * records custId in srcKeyField; every other value is returned unchanged.
	 */
	private Object evalExpr(Object value, Record srcRec) throws DatabaseException {
		if(value instanceof String) {
			if( ((String)value).startsWith("$") && ((String)value).endsWith("$") ){
				String valStr = (String) value;
				
				String fieldName = valStr.substring(1, (valStr.length() - 1));
				srcKeyField = fieldName;
				return srcRec.get(fieldName);
			}
		} 
		
		return value;
	}
	
	public void execute(Record srcRec) {
		Table srcTable;
		Table destTable;
		Logger.debug(this, "Executed UpdateFieldTrigger");
		Logger.debug(this, "Num params=" + _paramList.size());
		
		// Without a query no destination record can be matched, so nothing is updated.
		if(getQuery() != null){
			Logger.debug(this, "UpdateFieldTrigger: Query is defined");
			
			for(int i=0; i<_paramList.size(); i++){
				TriggerParameter param = (TriggerParameter) _paramList.get(i);
				Logger.debug(this, "UpdateFieldTrigger: srcTable=" + this.sourceTablename);
				Logger.debug(this, "UpdateFieldTrigger: destTable=" + this.destTablename);
				Logger.debug(this, "UpdateFieldTrigger: srcField=" + param.srcField);
				Logger.debug(this, "UpdateFieldTrigger: opType=" + param.operationType);
				Logger.debug(this, "UpdateFieldTrigger: destField=" + param.destField);
				try {
					destTable = Table.getHandle(this.destTablename);
					
					Query q = this.getQuery();
					
					Query newQuery = new Query(this.destTablename);
					Logger.debug(this, "UpdateFieldTrigger: executing queryButton");
					// Every criterion keeps its column, condition and type; only its value passes
					// through evalExpr, which may also set srcKeyField.
					for(int j=0; j<q.getCriterion().size(); j++){
						QueryCriteria qc = (QueryCriteria) q.getCriterion().get(j);
	
						newQuery.addQueryParameter(qc.getColName(), evalExpr(qc.getValue(), srcRec),
								qc.getCondition(), qc.getType());
					}
					
					
					QueryResult qr = newQuery.execute();	
					if(qr.getResults().size() > 0) {
						
						for(int j=0; j<qr.getResults().size(); j++){
							Logger.debug(this, "UpdateFieldTrigger: fetching record");
							Record rec = (Record) (Record) qr.getResults().get(j);
							Logger.debug(this, "UpdateFieldTrigger: successfully found record");
	
							Logger.debug(this, rec.toString());
							// destRec starts as a column-by-column copy of the match, so columns
							// other than destField are written back as they were; keyVal is read
							// before destField changes.
							Record destRec = destTable.createEmptyRec();
							String keyColName = destTable.metaData.getKeyColName();
							
							for(int k=0; k<destTable.metaData.getNumColumns(); k++){
								destRec.set(destTable.metaData.getElement(k).getName(), rec.get(destTable.metaData.getElement(k).getName()));
							}
	
							Object keyVal = destRec.get(keyColName);
							TriggerParameter tp = param;
							Object srcObj = srcRec.get(tp.srcField);
							
							// operation types: 0 = set, 1 = increment, 2 = decrement, 3 = sum all
							// column types: 1 = integer, 2 = real
							if(tp.operationType == 0) {
								destRec.set(tp.destField, srcObj);		
								
							}else if(tp.operationType == 1){
								// Both values become floats, are added, then are converted back
								// for the destination type: an integer destination of 10 plus a
								// source of 3 gives 13.0f, stored as Integer 13. A type code other
								// than 1 or 2 counts as 0, and such a destination keeps its copied
								// value.
								float srcField = 0;
								Table srcTab = Table.getHandle(this.sourceTablename);
								if(srcTab.metaData.getColumnType(tp.srcField) == 1)
									srcField += 
											((Integer)srcRec.get(tp.srcField)).intValue();
								else if(srcTab.metaData.getColumnType(tp.srcField) == 2)
									srcField += 
											((Float)srcRec.get(tp.srcField)).floatValue();
								
								float destField = 0;
								if(destTable.metaData.getColumnType(tp.destField) == 1) {
									destField+= 
											((Integer)rec.get(tp.destField)).intValue();
								}
								else if(destTable.metaData.getColumnType(tp.destField) == 2)
									destField+= 
											((Float)rec.get(tp.destField)).floatValue();
								
								destField = destField + srcField;
								
								if(destTable.metaData.getColumnType(tp.destField) == 1)
									destRec.set(tp.destField, new Integer((int)destField));
								else if(destTable.metaData.getColumnType(tp.destField) == 2)
									destRec.set(tp.destField, new Float(destField));
								
							}else if(tp.operationType == 2){
								// Same as increment but subtracting: a real destination of 5.5
								// minus an integer source of 2 stores Float 3.5, and the int cast
								// on integer columns truncates toward zero.
								float srcField = 0;
								Table srcTab = Table.getHandle(this.sourceTablename);
								if(srcTab.metaData.getColumnType(tp.srcField) == 1) {
									srcField = ((Integer)srcRec.get(tp.srcField)).intValue();
								}
								else if(srcTab.metaData.getColumnType(tp.srcField) == 2)
									srcField = ((Float)srcRec.get(tp.srcField)).floatValue();
								
								float destField = 0;
								if(destTable.metaData.getColumnType(tp.destField) == 1) {
									destField = ((Integer)rec.get(tp.destField)).intValue();
								}
								else if(destTable.metaData.getColumnType(tp.destField) == 2)
									destField = 
										((Float)rec.get(tp.destField)).floatValue();
								
								destField = destField - srcField;
								
								if(destTable.metaData.getColumnType(tp.destField) == 1)
									destRec.set(tp.destField, new Integer((int)destField));
								else if(destTable.metaData.getColumnType(tp.destField) == 2)
									destRec.set(tp.destField, new Float(destField));
								
							}else if(tp.operationType == 3){
								// Totals srcField over every source record whose srcKeyField
								// equals the firing record's, and the total replaces destField
								// instead of adding to it: three records holding 2, 3 and 5 store
								// 10.
								srcTable = Table.getHandle(this.sourceTablename);
								
								Query srcQuery = new Query(this.sourceTablename);
								srcQuery.addQueryParameter(this.srcKeyField, srcRec.get(this.srcKeyField),
										'=', srcTable.metaData.getColumnType(this.srcKeyField));
								RecordsIterator itr = srcQuery.execute().getResultsIterator();
								
								float srcField = 0;
								while(itr.hasNext()) {
									Record temp =  itr.next();
									Table sourcetable = Table.getHandle(this.sourceTablename);
									if(sourcetable.metaData.getColumnType(tp.srcField) ==
										1)
										srcField += ((Integer)temp.get(tp.srcField)).intValue();
									else if(srcTable.metaData.getColumnType(tp.srcField) ==
										2)
										srcField += ((Float)temp.get(tp.srcField)).floatValue();
								}

								if(destTable.metaData.getColumnType(tp.destField) == 1)
									destRec.set(tp.destField, new Integer((int)srcField));
								else if(destTable.metaData.getColumnType(tp.destField) == 2)
									destRec.set(tp.destField, new Float(srcField));
							}
							
							destTable.updateRecord(keyVal, destRec);
							destTable.save();
						}
					}
				}catch(Exception pe){
					// Any exception, such as a ClassCastException when a stored value is not the
					// Integer or Float its type code implies, stops only this parameter's work.
					Logger.error(this, "UpdateFieldTrigger: ", pe);
				}
			}
		}else{
			Logger.debug(this, "UpdateFieldTrigger: Query is NOT defined");
		}
	}
}
