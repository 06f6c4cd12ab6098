/*
 * Applies configured field updates to records of a destination table whenever execute receives a
 * source record. For each trigger parameter, execute rebuilds the stored query against the
 * destination table and resolves each criterion value against the source record through evalExpr.
 * It then rewrites every matching record by copying it into a fresh record, applying the
 * parameter's copy, add, subtract or sum operation, and updating and saving it. evalExpr leaves
 * the last resolved field name in srcKeyField, and the sum operation reuses that name, so criteria
 * must be resolved before the operation runs.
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

@SuppressWarnings("serial")
public class UpdateFieldTrigger extends Trigger implements Serializable {

	/**
	 * Source field name set by the most recent evalExpr call on a String value; operation type 3
	 * uses it as the key for its source-table query.
	 */
	private String srcKeyField;

	public UpdateFieldTrigger(String fname) {
		super(fname);

	}
	
	public static String getPromptDescription() {
		return "Update a field";
	}

	static final long serialVersionUID = -2728869283521133635L;

	/**
	 * A String wrapped in dollar signs names a field, optionally table-qualified, so
	 * "$orders.qty$" becomes "qty" and the result is srcRec.get("qty"). Any other String is itself
	 * taken as a field name and replaced by that field's value. Non-String values pass through
	 * unchanged and leave srcKeyField as it was.
	 */
	private Object evalExpr(Object value, Record srcRec) throws DatabaseException {
		if(value instanceof String) {
			if(((String)value).startsWith("$") && ((String)value).endsWith("$")) {
				String valStr = (String)value;
				String fieldName = valStr.substring(1,valStr.length()-1);
				if(fieldName.contains(".")) {
					fieldName = fieldName.substring(fieldName.indexOf(".")+1);
				}
				srcKeyField = fieldName;
				return srcRec.get(fieldName);
			} else {
				srcKeyField = value.toString();
				value = srcRec.get(srcKeyField);
			}
		}
		return value;
	}
	
	@Override
	public void execute(Record srcRec) {
		Logger.debug(this,"Executed UpdateFieldTrigger");

		Logger.debug(this,"Num params="+_paramList.size());

		// Without a stored query there is nothing to match in the destination table, so no
		// parameter is applied.
		if (getQuery() == null) {
			Logger.debug(this,"UpdateFieldTrigger: Query is NOT defined");		
			return;
		}

		Logger.debug(this,"UpdateFieldTrigger: Query is defined");		

		for (int i = 0; i < _paramList.size(); i++) {
			TriggerParameter param = (TriggerParameter) _paramList.get(i);
			
			Logger.debug(this,"UpdateFieldTrigger: srcTable=" + sourceTablename);
			Logger.debug(this,"UpdateFieldTrigger: destTable=" + destTablename);
			Logger.debug(this,"UpdateFieldTrigger: srcField=" + param.srcField);
			Logger.debug(this,"UpdateFieldTrigger: opType=" + param.operationType);
			Logger.debug(this,"UpdateFieldTrigger: destField=" + param.destField);

			// Exceptions are caught per parameter: the error is logged and the loop moves on to
			// the next parameter, and records already saved stay saved.
			try {
				Table destTable = Table.getHandle(destTablename);

				Query q = getQuery();
				Query newQuery = new Query(destTablename);
				Logger.debug(this,"UpdateFieldTrigger: executing queryButton");	
				for(int j=0; j<q.getCriterion().size(); j++) {
					QueryCriteria qc = (QueryCriteria) q.getCriterion().get(j);
					// evalExpr runs once per criterion, so srcKeyField ends up naming the field
					// from the last String-valued criterion.
					newQuery.addQueryParameter(qc.getColName(), evalExpr(qc.getValue(),srcRec), qc.getCondition(), qc.getType());
				}

				QueryResult qr = newQuery.execute();

				if(qr.getResults().size()>0) {
					for (int j=0; j<qr.getResults().size(); j++) {
						Logger.debug(this,"UpdateFieldTrigger: fetching record");					
						Record rec = (Record) qr.getResults().get(j);
						Logger.debug(this,"UpdateFieldTrigger: successfully found record");					
						Logger.debug(this,rec.toString());
						// The match is copied column by column into an empty record; columns whose
						// value is null in the match keep the empty record's value.
						Record destRec = destTable.createEmptyRec();
						String keyColName = destTable.metaData.getKeyColName();
						for (int k=0; k<destTable.metaData.getNumColumns(); k++) {
							Object valObj = rec.get(destTable.metaData.getElement(k).getName()); 
							if(valObj!=null)
								destRec.set(destTable.metaData.getElement(k).getName(), valObj);
						}
						// The key is read before the operation changes destRec, and updateRecord
						// uses it to locate the row.
						Object keyVal = destRec.get(keyColName);

						// Copy the source field into the destination record or
						// combine it with the destination field, depending on the
						// operation type (column type 1 = integer, 2 = float)
						TriggerParameter tp = param;
						Object srcObj = srcRec.get(tp.srcField);

						// copy
						if (tp.operationType == 0) {
							destRec.set(tp.destField,srcObj); 
						} 
						// add the source value to the destination value
						else if (tp.operationType == 1) {
							// Values are widened to float, and a column type other than 1 or 2
							// contributes 0. Example: an integer destination of 10 plus a float
							// source of 2.5 gives 12.5, which is stored as Integer 12 after
							// truncation.
							float srcField = 0;
							Table srcTab = Table.getHandle(sourceTablename);
							if(srcTab.metaData.getColumnType(tp.srcField)==1){
								srcField+=((Integer)srcRec.get(tp.srcField)).intValue();
							}
							else if (srcTab.metaData.getColumnType(tp.srcField)==2){
								srcField+=((Float)srcRec.get(tp.srcField)).floatValue();
							}
							float destField = 0;
							if(destTable.metaData.getColumnType(tp.destField)==1){
								destField+=((Integer)rec.get(tp.destField)).intValue();
							}
							else if (destTable.metaData.getColumnType(tp.destField)==2){
								destField+=((Float)rec.get(tp.destField)).floatValue();
							}
							destField+=srcField;
							if(destTable.metaData.getColumnType(tp.destField)==1){
								destRec.set(tp.destField, new Integer((int)destField));
							}
							else if (destTable.metaData.getColumnType(tp.destField)==2){
								destRec.set(tp.destField, new Float(destField));
							}
						} 
						// subtract the source value from the destination value
						else if (tp.operationType == 2) {

							// Same conversion as addition, but the source is subtracted: an
							// integer destination of 10 minus a source of 3 stores 7.
							float srcField = 0;
							Table srcTab = Table.getHandle(sourceTablename);
							if(srcTab.metaData.getColumnType(tp.srcField)==1){
								srcField = ((Integer)srcRec.get(tp.srcField)).intValue();
							}
							else if (srcTab.metaData.getColumnType(tp.srcField)==2){
								srcField =((Float)srcRec.get(tp.srcField)).floatValue();
							}
							float destField = 0;
							if(destTable.metaData.getColumnType(tp.destField)==1){
								destField =((Integer)rec.get(tp.destField)).intValue();
							}
							else if (destTable.metaData.getColumnType(tp.destField)==2){
								destField =((Float)rec.get(tp.destField)).floatValue();
							}
							destField-=srcField;
							if(destTable.metaData.getColumnType(tp.destField)==1){
								destRec.set(tp.destField, new Integer((int)destField));
							}
							else if (destTable.metaData.getColumnType(tp.destField)==2){
								destRec.set(tp.destField, new Float(destField));
							}
						}
						// sum the source field over all matching source records
						else if (tp.operationType == 3) {
							// Sums srcField over every source record that shares the source
							// record's srcKeyField value. The total replaces the destination field
							// instead of being added to it: three matching rows holding 2, 3 and 5
							// store 10.
							Table srcTab = Table.getHandle(sourceTablename);
							Query srcQuery = new Query(sourceTablename);
							srcQuery.addQueryParameter(srcKeyField, srcRec.get(srcKeyField), '=', srcTab.metaData.getColumnType(srcKeyField));
							RecordsIterator itr = srcQuery.execute().getResultsIterator();
							float srcField = 0;
							while(itr.hasNext()) {		
								Record temp = itr.next();
								Table sourcetable = Table.getHandle(sourceTablename);
								if(sourcetable.metaData.getColumnType(tp.srcField)==1){
									srcField +=((Integer)temp.get(tp.srcField)).intValue();
								}
								else if (srcTab.metaData.getColumnType(tp.srcField)==2){
									srcField +=((Float)temp.get(tp.srcField)).floatValue();
								}
							}
							if(destTable.metaData.getColumnType(tp.destField)==1){
								destRec.set(tp.destField, new Integer((int)srcField));
							}
							else if (destTable.metaData.getColumnType(tp.destField)==2){
								destRec.set(tp.destField, new Float(srcField));
							}
						}

						// The table is updated and saved separately for each matching record of
						// each parameter.
						destTable.updateRecord(keyVal, destRec);
						destTable.save();
					}
				}
			} catch(Exception pe) {
				Logger.error(this,"UpdateFieldTrigger: ",pe);
			}
		}
	}
}
