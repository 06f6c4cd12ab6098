package com.beltevex.lyteRAD.trigger;

import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.TableFactory;
import com.beltevex.lyteRAD.ui.UiUtils;
import com.beltevex.lyteRAD.utils.Utils;

import java.io.Serializable;

import javax.swing.JOptionPane;

/**
 * This trigger creates a table named from a field of the source record, if it does not exist yet,
 * and adds a row to it
 */
public class CreateTableTrigger extends Trigger implements Serializable{

    private String templateName;
    private String tablenameFromField;
    
	/**
	 * The template defaults to the source table, so a new table gets the source table's columns.
	 */
	public CreateTableTrigger(String srcTablename, String fname){
		super (fname);
                setSourceTablename(srcTablename);
                setTemplateName(srcTablename);
	}
        
        @Override
	public int getType(){return CREATETRIGGER;}

        
     
        
	public static String getPromptDescription(){
		return "Create a new DataStore";
	}
	/**
	 * First destTable is checked to see if it exists
	 * If not, it is created from the template specified
	 *
	 * Next fields are copied from the source table to the named column in
	 * the dest table.
	 *
	 * Defaults are filled in after the copy,
	 * ie if a field is not mapped to a source record field
	 * defaults for the destination table will be used
	 */
        @Override
	public void execute(Record srcRec){
		
            Logger.debug(this,"Executingr");
		try{
			String newTableName = null;
			
			Table.getHandle(getSourceTablename());
			
			// A value such as "x:EMPTY:Orders" names the table literally: the text after the
			// seven-character marker is used, here "Orders". Otherwise the value is a field name,
			// and that field of the source record gives the table name.
			if (getTablenameFromField().indexOf(":EMPTY:") >= 0) {
				//rule to create an empty table from a simple string in the trigger
				newTableName = getTablenameFromField().substring(getTablenameFromField().indexOf(":EMPTY:") + 7);
			}
			
			if (newTableName == null) {
				newTableName = srcRec.get(getTablenameFromField()).toString();
			}
			
			Logger.debug(this,"New Table: " + newTableName);
                        Table newTable;
		
                        if (Utils.tableExists(newTableName) == false) {

                            UiUtils.hideWaitWindow();
                            // 0 is JOptionPane.YES_OPTION. Any other answer, including closing the
                            // dialog, returns without creating a table or adding a row.
                            if (javax.swing.JOptionPane.showConfirmDialog(null, "Do you want to create a table for " + newTableName + "?", "Create Table", JOptionPane.YES_NO_OPTION) == 0) {


                                    Logger.debug(this,"workspace="+Table.getWorkspace());
                                    Logger.debug(this,"template="+ templateName);
                                    Table templateTable = Table.getHandle(templateName);

                                    newTable = TableFactory.createTableImpl(newTableName, templateTable.metaData);
                                    newTable.save();
                            }else{
                                return;
                            }
                        }
                        else{
                            // An existing table is reused as it is; its columns need not match the
                            // template.
                            newTable =  Table.getHandle(newTableName);
                        }
                        
                        // With no parameters, the table may be created, but no row is added.
                        if(_paramList!=null && _paramList.size()>0){
                            // destTablename is overwritten on every run with the table just
                            // written to.
                            setDestTablename(newTableName);
                            Logger.debug(this,"Table created succesfully, processing params");


                            int i = 0;
                            for(i=0;i<_paramList.size();i++){
                                    TriggerParameter param =(TriggerParameter)_paramList.get(i);
                                    Logger.debug(this,"srcTable="+sourceTablename);
                                    Logger.debug(this,"destTable="+newTableName);
                                    Logger.debug(this,"srcField="+param.srcField);
                                    Logger.debug(this,"opType="+param.operationType);
                                    Logger.debug(this,"destField="+param.destField);
                            }
                            Table destTable = newTable;
                            Record destRec = destTable.createEmptyRec();
                            //now enumate through the param list and add the fields to
                            //the destTable
                            for(i=0;i<_paramList.size();i++){
                                    TriggerParameter tp =(TriggerParameter)_paramList.get(i);
                                    Object srcObj = null;

                                    // A srcField starting with a double quote is not looked up.
                                    // The source table name is copied instead, whatever the rest
                                    // of the literal says.
                                    if(tp.srcField.indexOf('"') == 0){
                                            //srcField is a literal, the source table name is used
                                            srcObj = new String(getSourceTablename());
                                    }else{
                                            srcObj = srcRec.get(tp.srcField);
                                    }

                                    if(tp.operationType == PARAMCOPY){
                                            destRec.set(tp.destField, srcObj);
                                    }
                            }
                            destRec.fillDefaults();
                            destTable.addRecord(destRec, false);
                            destTable.save();
                            
                        }
		}
		catch(Exception pe){
                    Logger.error(this, "error executing trigger", pe);
		}
	}

    /**
     * @return the templateName
     */
    public String getTemplateName() {
        return templateName;
    }

    /**
     * @param templateName the templateName to set
     */
    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    /**
     * @return the tablenameFromField
     */
    public String getTablenameFromField() {
        return tablenameFromField;
    }

    /**
     * @param tablenameFromField the tablenameFromField to set
     */
    public void setTablenameFromField(String tablenameFromField) {
        this.tablenameFromField = tablenameFromField;
    }

}
