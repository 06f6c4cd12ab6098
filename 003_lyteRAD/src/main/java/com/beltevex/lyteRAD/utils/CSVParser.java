/*
 * Turns a comma-separated text file into XMLRecord objects, one per line, and stops after
 * MAXRECORDS records. Quoted fields may contain commas and doubled quotes. Without a notifier,
 * every record stays in the vector returned by getRecords. With a notifier, each record is
 * announced with NEWRECORD and the listener takes it through getNext, which removes it;
 * IMPORTCOMPLETE follows once parsing ends without error. The setters must be called before parse,
 * because parse reads the flags and names as it goes.
 */
package com.beltevex.lyteRAD.utils;

import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.ui.ComponentNotifier;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.utils.xml.XMLRecord;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A Comma seperated file parser, based on the XMLRecord class
 */
public class CSVParser {
    private String filename;

    /**
     * Counts the lines turned into records; a header line skipped by ignoreFirstRow is not
     * counted.
     */
    private int MAXRECORDS;
    private XMLRecord currRecord;
    private Vector records;
    ComponentNotifier notifier;
    /**
     * The 1-based position of the record just announced. getNext resets it to -1, so each
     * announced record can be taken only once.
     */
    private int recPtr=-1;
    /**
     * Reset to false after the first line is skipped, so a second parse on the same object does
     * not skip again.
     */
    private boolean ignoreFirstRow=false;
    private boolean fetchColumnNames=false;
    private String[] colNames=null;


    public CSVParser(String filename, int maxrecords) {
        this.filename = filename;
        this.MAXRECORDS=maxrecords;
        records=new Vector();
    }
    public CSVParser(String filename,ComponentNotifier notifier, int maxrecords){
        this.filename = filename;
        records=new Vector();
        this.MAXRECORDS=maxrecords;
        records=new Vector();
        this.notifier=notifier;
    }
    public void parse() throws ParserException{

        BufferedReader bufRdr = null;
        try {
            File file = new File(filename);
            bufRdr  = new BufferedReader(new FileReader(file));
            String line = null;
            int row = 0;
            while((line = bufRdr.readLine()) != null && row < MAXRECORDS){
                if(ignoreFirstRow==true){
                    ignoreFirstRow=false;
                    continue;
                }
                currRecord=new XMLRecord("tablename");
                Logger.debug(this, "Line: " + line);
                // A line without any comma, including an empty line, aborts the whole parse;
                // records added before it remain in the vector.
                if(line.indexOf(',')==-1){
                    throw new ParserException("Not a valid CSV file");
                }
                // Commas are returned as tokens, so two commas in a row can be recognised as an
                // empty field.
                StringTokenizer st = new StringTokenizer(line,",",true);
                int col = 0;
                // Starting with "," means a leading comma is read as an empty first field.
                // Example: ",a" gives "" and "a", while "a,,b" gives "a", "" and "b".
                String prevElement=",";
                while(st.hasMoreTokens())
                {
                    String element=st.nextToken();
                    // A comma that follows a value is only a separator and is skipped; a comma
                    // that follows another comma is kept and stands for an empty field.
                    if (element.equals(",") && st.hasMoreTokens() && !prevElement.equals(",")){
                        element=st.nextToken();
                    }
                    prevElement=element;
                    if(element.startsWith("\"")){
                        StringBuilder quotedText=new StringBuilder();
                        quotedText.append(element.substring(1));
                        // Tokens are joined until the text ends in a quote that is not one of a
                        // doubled pair. Commas between them are copied into the value, and each
                        // doubled quote becomes one.
                        while(!quotedText.toString().replace("\"\"", "").endsWith("\"")&&st.hasMoreTokens()){//find matching quote
                            element=st.nextToken();
                            quotedText.append(element);
                        }
                        if(quotedText.toString().replace("\"\"", "").endsWith("\"")){
                             // Drops the closing quote and turns each doubled quote into one.
                             // Example: the tokens "x , y" with a quote at each end are joined
                             // into the value x,y.
                             element=quotedText.substring(0,quotedText.length()-1).replace("\"\"", "\"");
                        }else{
                             // With no closing quote, the rest of the line, commas included,
                             // becomes the value without its opening quote.
                             element=quotedText.toString();
                        }
                    }
                    if(element.equals(",")){
                        element="";
                    }
                    // In header mode, each cell becomes a tag named by its trimmed text. Empty
                    // cells add no tag, so there can be fewer tags than columns.
                    if(MAXRECORDS==1&&fetchColumnNames==true){ // only one record specifically for fetching the colnames
                        if(!element.isEmpty()){
                            currRecord.addTag(element.trim(),element);// the first row to contain column names
                        }
                    }else if(colNames!=null && col<colNames.length && colNames[col]!=null && !colNames[col].isEmpty()){
                        currRecord.addTag(this.colNames[col],element);
                    }else {// only numerical columns
                        currRecord.addTag("column"+col,element);
                    }
                    // Empty fields still advance col, which keeps later fields aligned with their
                    // names.
                    col++;
                }
                row++;
                records.add(currRecord);
                if (notifier!=null)
                {
                    // After the add, the vector size equals the position of the record just added,
                    // which getNext reads back.
                    recPtr=records.size();
                    notifier.notify(NotifyEvent.NEWRECORD, null);
                }
                currRecord=null;
            }
            bufRdr.close();
        } catch(Exception ex) {
            Logger.error(this,"error reading CSV file",ex);
            // Every failure, including the ParserException thrown above, is rethrown with only its
            // message. The throw skips the IMPORTCOMPLETE notice at the end of the method.
            throw new ParserException(ex.getMessage());
        }finally{
            try {
                if (bufRdr != null) {
                    bufRdr.close();
                }
            } catch (IOException ex) {
                Logger.error(this,"error reading CSV file",ex);
            }
        }
        if (notifier!=null)
             notifier.notify(NotifyEvent.IMPORTCOMPLETE,null);
    }
    /**
     * Returns null when no announced record is waiting.
     */
    public XMLRecord getNext(){
        XMLRecord rec=null;
        if(recPtr>0){
            rec=(XMLRecord)records.remove(recPtr-1);
            recPtr=-1;
        }
        return rec;
    }
    /**
     * Returns the live vector, not a copy.
     */
    public Vector getRecords(){
        return records;
    }
    public void print(){
        Iterator itr=records.iterator();
        while (itr.hasNext()){
            XMLRecord rec=(XMLRecord)itr.next();
            System.out.println(rec.toString());
        }
    }
    /**
     * If the first row contains column names, then ignore it
     * @param ignoreFirstRow
     */
    public void setIgnoreFirstRow(boolean ignoreFirstRow) {
        this.ignoreFirstRow = ignoreFirstRow;
    }
    /**
     * If the first row contains column names, then fetch it
     * @param fetchColumnNames
     */
    public void setFetchColumnNames(boolean fetchColumnNames) {
        this.fetchColumnNames = fetchColumnNames;
    }

    /**
     * Set the column names in order
     * @param names
     */
    public void setColNames(String[] names) {
        this.colNames = names;
    }
}
