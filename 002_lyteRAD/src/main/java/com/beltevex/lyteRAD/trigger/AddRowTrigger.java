package com.beltevex.lyteRAD.trigger;

import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;

import java.io.Serializable;

/**
 * This trigger adds a row to the specified destination table
 */
public class AddRowTrigger extends Trigger implements Serializable{
	/**
	 * fname is the trigger's name.
	 */
	public AddRowTrigger(String fname){
	super (fname);
	}
	
	public static String getPromptDescription(){
		return "Add a new entry";
	}

	@Override
	public int getType(){return ADDTRIGGER;}

	/**
	 * Fields are copied from the source record to the named column in
	 * the dest table.
	 *
	 * Defaults are filled in after the copy,
	 * ie if a field is not mapped to a source record field
	 * defaults for the destination table will be used
	 */
        @Override
	public void execute(Record srcRec){
		Logger.debug(this,"Executing");
		Logger.debug(this,"Num params="+_paramList.size());
		int i = 0;
		for(i=0;i<_paramList.size();i++){
			TriggerParameter param =(TriggerParameter)_paramList.get(i);
                        Logger.debug(this,"srcTable="+sourceTablename);
                        Logger.debug(this,"destTable="+destTablename);
			Logger.debug(this,"srcField="+param.srcField);
			Logger.debug(this,"opType="+param.operationType);
			Logger.debug(this,"destField="+param.destField);
		}
		try{
			//get the destination table
			
			Table destTable = Table.getHandle(destTablename);
			Record destRec = destTable.createEmptyRec();
			//now enumate through the param list and add the fields to
			//the destTable
			for(i=0;i<_paramList.size();i++){
				TriggerParameter tp =(TriggerParameter)_paramList.get(i);
				// Every parameter's source field is read, even ones not copied. An error here
				// abandons the whole row.
				Object srcObj = srcRec.get(tp.srcField);

				// Only PARAMCOPY writes to the destination; other operation types are ignored.
				if(tp.operationType == PARAMCOPY){
					destRec.set(tp.destField, srcObj);
				}
			}
			destRec.fillDefaults();
			destTable.addRecord(destRec);
                        destTable.save();
		}
		catch(Exception pe){
                    Logger.error(this,"error executing trigger",pe);
		}
	}

}
