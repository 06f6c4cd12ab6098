/*
 * Final step of the table wizard. It gathers parameters from this step and each earlier one and
 * reads tableName, metaData and workSpace. It then creates the table through TableFactory with the
 * name and metadata, and saves it. The match uses case-sensitive equals, so earlier steps must use
 * exactly these spellings.
 */
package com.beltevex.lyteRAD.ui.wizards;

import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.TableFactory;

import java.util.Iterator;
import java.util.Vector;

/**
 * Last step of the table wizard; creates and saves the new table.
 */
public class CreateTableStep extends Step {
    public CreateTableStep(String message,String title)
    {
        super(message,title);
    }

     /**
      * Collects this step's parameters first, then those of each previous step in turn.
      */
     private Vector getAllParams()
    {
        Vector allparams = new Vector();
        allparams.addAll(this.getAllParameters());
        Step currentStep = this;
        while (currentStep.getPrevStep() != null)
        {
            currentStep = currentStep.getPrevStep();
            allparams.addAll(currentStep.getAllParameters());
        }
        return allparams;
    }

    @Override
    public void action()
    {
        String tableName = null;
        String workspace = null;
        MetaData metaData = null;
        Vector allParams = this.getAllParams();
        Iterator itr = allParams.iterator();
        while (itr.hasNext())
        {
           WizardParameter wParam = (WizardParameter)itr.next();
           // A name that no step supplies leaves its variable null.
           if(wParam.getName().equals("tableName"))
           {
              tableName = (String)wParam.getValue();
           }

           if(wParam.getName().equals("metaData"))
           {
               metaData = (MetaData)wParam.getValue();
           }

           if(wParam.getName().equals("workSpace"))
           {
               workspace = (String)wParam.getValue();
           }
        }
        // Only the table name and the metadata are passed to the factory.
        Table newTable = TableFactory.createTableImpl (tableName, metaData);
        newTable.save();
    }

}
