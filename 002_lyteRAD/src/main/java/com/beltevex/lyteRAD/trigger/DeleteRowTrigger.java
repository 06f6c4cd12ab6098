package com.beltevex.lyteRAD.trigger;

import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Record;

import java.io.Serializable;

/**
 * Trigger for deleted entries; executing it only logs the call
 */
public class DeleteRowTrigger extends Trigger implements Serializable{
	public DeleteRowTrigger(String fname){
	super (fname);
	}

	public static String getPromptDescription(){
		return "Delete an entry";
	}
        /**
         * Nothing is deleted. getType is not overridden, so this trigger reports UNDEFINED.
         */
        @Override
	public void execute(Record srcRec){
            Logger.debug(this, "Executed DeleteRowTrigger");
	}

}
