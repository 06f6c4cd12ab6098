package com.beltevex.lyteRAD.utils;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Element;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.TableFactory;
import com.beltevex.lyteRAD.ui.ComponentNotifier;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.wizards.ImportStep;
import com.beltevex.lyteRAD.ui.wizards.XMLMetadataEditor;
import com.beltevex.lyteRAD.utils.xml.InvalidXMLTagException;
import com.beltevex.lyteRAD.utils.xml.XMLRecord;
import com.beltevex.lyteRAD.utils.xml.XMLTag;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 *
 * Importer - A class that facilitates
 * the import of information from a XML or CSV data source
 * into a relational database.
 * The Importer sets up parsers to parse the data file and
 * display console messages allowing the import to be
 * monitored.
 * 
 */
public class Importer implements ComponentNotifier {

    private String xmlfile;
    private XMLMetadataEditor ed;
    private String workspace;
    private String tablename;
    private Table table;
    private String oldwSpace;
    private XMLParser p;
    private CSVParser cp;
    private MetaData metaData;
    private byte importType;
    /**
     * Row cap for the real import. The preview parses use 1.
     */
    private static int MAXRECORDS=10000;
    private HashMap columnMap;
    private boolean fetchColumnNames=false;
    private String[] csvColNames=null;
    private String srcDateFormat;
    private String srcDateDelimiter;

    /**
     *
     * @param filename the path and name of the file to import
     * @param type the import type
     */
    public Importer(String filename, byte type) {
        this.xmlfile = filename;
        importType = type;
    }

    /**
     * XML import method. Get a table to import the data into and
     * start the import process.
     * @throws java.lang.Exception
     */
    public void importXML() throws Exception {
        Logger.info(this, "Importing XMl file " + xmlfile);

        // 1. check if file exists
        File file = new File(xmlfile);
        if (!file.exists()){
            throw new Exception("XML file not found");
        }

        // 1.1 load xml file and setup table name and metadata
        p = new XMLParser(xmlfile, 1);
        p.parseDocument();
        p.print();
        Vector records = p.getRecords();
        if(records==null || records.size()==0){
           throw new Exception("Could not import XML file "+xmlfile);
        }

        if(tablename==null){
            tablename=p.getTablename();
        }
        if(workspace==null){
            workspace=p.getWorkspace();
        }
        XMLRecord rec = (XMLRecord) records.get(0);
        MetaData md=new MetaData();

        Iterator itr=rec.getFields().iterator();
        while (itr.hasNext())
        {
            XMLTag tag=(XMLTag)itr.next();
            md.add(tag.getName(), (byte)3);
        }
        Logger.debug(this, md.toString());

        // 2. editor
        ed = new XMLMetadataEditor(md, this);
        ed.setVisible(true);

    }
    public void importCSV() throws Exception {
        Logger.info(this, "Importing CSV file " + xmlfile);

        // 1. check if file exists
        File file = new File(xmlfile);
        if (!file.exists()){
            throw new Exception("CSV file not found");
        }

        // 1.1 load csv file and setup table name and metadata
        cp=new CSVParser(xmlfile, 1);
        // The answer must be known before parse, since it decides whether the first row is read as
        // names.
        int answer=JOptionPane.showConfirmDialog(null, "Do you want to use the first row as column names?","Fetch Column Names",JOptionPane.YES_NO_OPTION);
        if (answer==JOptionPane.YES_OPTION)
            fetchColumnNames=true;
        cp.setFetchColumnNames(fetchColumnNames);
        cp.parse();
        Vector records = cp.getRecords();
        if(records==null || records.size()==0){
           throw new Exception("Could not import CSV file "+xmlfile);
        }

        if(tablename==null){
            // The table name is the file name between the last separator and ".csv", so
            // "/data/sales.csv" gives "sales". A name without a lower-case ".csv" throws.
            tablename=xmlfile.substring(xmlfile.lastIndexOf(File.separatorChar)+1,xmlfile.indexOf(".csv"));
        }
        if(workspace==null){
                workspace="default"; //csv files have no workspaces
        }
        XMLRecord rec = (XMLRecord) records.get(0);
        MetaData md=new MetaData();

        // Consumed only in the new-table branch below.
        Iterator itr=rec.getFields().iterator();
        if(Utils.tableExists(tablename)){
            int info= JOptionPane.showConfirmDialog(null, "A table with that name already exists, do you want to continue?", "Table Import", JOptionPane.YES_NO_OPTION);
            if(info!=JOptionPane.YES_OPTION){
                return;
            }
            table=Table.getHandle(tablename);
            if(table.getRecCount()>0){
                int appendAnswer= JOptionPane.showConfirmDialog(null, "Do you want to append new records to the table?", "Table Import", JOptionPane.YES_NO_OPTION);
                // Only an explicit No empties the table. Closing the dialog keeps the existing
                // rows.
                if(appendAnswer==JOptionPane.NO_OPTION){
                    table.zap();
                }
            }
            // The existing table's columns are matched to CSV fields by position, under the
            // "column" + i names the editor maps them to when it reuses the table.
            csvColNames=new String[table.metaData.getNumColumns()];
            for(int i=0;i<table.metaData.getNumColumns();i++){
                csvColNames[i]="column"+i;
            }
            md=table.metaData;
            ed = new XMLMetadataEditor(md, this);
            ed.noMDEdits();// no editing of md
            ed.reuseExistingMD(); // setup for reuse of existing table
        } else{
            csvColNames=new String[rec.getFields().size()];
            int i=0;
            while (itr.hasNext()){
                XMLTag tag=(XMLTag)itr.next();
                md.add(tag.getName(), (byte)3);
                csvColNames[i++]=tag.getName();
            }
            ed = new XMLMetadataEditor(md, this);
        }
        Logger.debug(this, md.toString());

        // 2. editor

        ed.setVisible(true);

    }

    /**
     * Set the workspace to import to
     * @param workspace
     */
    public void setWorkspace(String workspace) {
        this.workspace = workspace;
    }

    /**
     * Set the table to import data in
     *
     * @param tablename
     */
    public void setTablename(String tablename) {
        this.tablename = tablename;
    }

    /**
     * Events from the editor and the parsers are propagated here
     * @param evt
     * @param args
     */
    public void notify(NotifyEvent evt, HashMap args) {
        if (evt==NotifyEvent.CANCELLED){
            if(ed!=null){
                ed.dispose();
            }
        }else if (evt==NotifyEvent.NEWMETADATA){
            try{
                metaData = ed.getNewMetaData();
                srcDateFormat=ed.getSrcDateFormat();
                srcDateDelimiter=ed.getSrcDateDelimiter();
                columnMap=ed.getColumnMap();
                ed.dispose();
                // The switch of workspace is undone only on IMPORTCOMPLETE.
                oldwSpace=Table.getWorkspace();
                Table.setWorkspace(workspace);
                Config.getDbType();
                if (!Utils.tableExists(tablename))
                    table=TableFactory.createTableImpl(tablename, metaData);
                else{
                    table=Table.getHandle(tablename);
                }
                 // 3. use the parser to read file
                if (importType==ImportStep.XML) //XML parser
                {
                    // parseDocument calls back into this method with NEWRECORD for every record,
                    // so table, metaData and columnMap must be set before it runs.
                    p = new XMLParser(xmlfile, this,Importer.MAXRECORDS);
                    p.parseDocument();
                }else if (importType==ImportStep.CSV){ //CSV parser
                    cp=new CSVParser(xmlfile, this, Importer.MAXRECORDS);
                    // Column names are passed only with a header row. Otherwise records keep the
                    // column0, column1 names and the first row is imported as data.
                    if(this.fetchColumnNames==true){
                        cp.setIgnoreFirstRow(true);//If the first row has column names, ignore it
                        if(csvColNames!=null)
                            cp.setColNames(csvColNames);//use the old table's colnames or the first row
                    }
                    cp.parse();
                }
            }catch(Exception ex){
                Logger.error(this,"error in importing",ex);
                if(oldwSpace!=null)
                    Table.setWorkspace(oldwSpace);
                JOptionPane.showMessageDialog(null, "Data import failed", "Table Import", JOptionPane.ERROR_MESSAGE);
            }
        }else if (evt==NotifyEvent.NEWRECORD){
            XMLRecord xmlRec=null;
            try{
                Record rec=table.createEmptyRec();
                rec.fillDefaults();
                if (importType==ImportStep.XML)
                {
                    // The record just finished by the parser, removed from its list by getNext.
                    xmlRec=p.getNext();
                }else if (importType==ImportStep.CSV)
                {
                    xmlRec=cp.getNext();
                }
                Logger.debug(this,xmlRec.toString());
                for(int i=0;i<metaData.getNumColumns();i++){
                    Element element=metaData.getElement(i);
                    String mappedColumn=null;
                    mappedColumn=(String)columnMap.get(element.getName());
                    if(mappedColumn==null){
                        Logger.debug(this,"null column");
                    }
                    XMLTag xmltag=null;
                   try{
                    xmltag=xmlRec.getField(mappedColumn);
                   }catch(InvalidXMLTagException ixte){
                       Logger.info(this, "Using default value for missing column: " + mappedColumn);
            }
                    // With no tag the column keeps the value set by fillDefaults.
                    if(xmltag!=null){
                        String value=xmltag.getValue();
                        if(element.getType()==5){ // date column
                            Logger.debug(this, "date ="+value);
                            value=Utils.convertDate(value, srcDateFormat, srcDateDelimiter);
                            Logger.debug(this, "converteddate ="+value);
                        }
                        rec.set(element.getName(),Utils.getObjFromString(element.getType(),value));
                    }

                }
                table.addRecord(rec);
            }catch(Exception ex){
                // A failure skips only this record, and the import goes on with the next one.
                Logger.error(this,"Error importing record ",ex);
                if(xmlRec!=null)
                    Logger.info(this,"Record skipped: "+xmlRec.toString());
            }
        }else if (evt==NotifyEvent.IMPORTCOMPLETE){
                // Sent once by the parser after the last record. Saves the table and restores the
                // previous workspace.
                table.save();
                Table.setWorkspace(oldwSpace);
                Logger.info (this,"Import of " + xmlfile + " complete");
                JOptionPane.showMessageDialog(null, "Data import succesfull");
                Logger.debug(this, "wspace "+Table.getWorkspace());
        }
    }

}
