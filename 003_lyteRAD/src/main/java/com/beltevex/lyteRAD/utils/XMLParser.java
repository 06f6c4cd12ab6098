/*
 * A SAX handler that reads a document shaped as workspace, then table, then records. The root
 * element's name becomes the workspace, and the next element's name becomes the table name. Each
 * element with that name, matched case-insensitively, opens an XMLRecord, and each other element
 * closing inside a record adds its text as a field. After MAXRECORDS records have closed, every
 * later callback returns at once. With a notifier, each closed record is announced for getNext to
 * take, and IMPORTCOMPLETE follows a normal end of parsing. A duplicate field in one record
 * surfaces as NonUniqueColumnException.
 */
package com.beltevex.lyteRAD.utils;

import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.ui.ComponentNotifier;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.utils.xml.NonUniqueColumnException;
import com.beltevex.lyteRAD.utils.xml.XMLRecord;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XMLParser - A sax parser for an xml file.
 * The parser eliminates the need to write exhaustive code
 * to parse the xml file and instead can run standalone
 * or use an observer to notify a calling module as each
 * record from the xml document is created.
 * 
 */
public class XMLParser extends DefaultHandler {

    private String xmlfile;

    /**
     * 1 for the root tag and 2 for the first tag below it; after that it stays at 3.
     */
    private int tagCount=1;
    /**
     * Text gathered since the last start tag; SAX may deliver one text run in several characters
     * calls, so pieces are appended.
     */
    private String tempVal;

    private String workspace;
    private String tablename;
    private XMLRecord currRecord;
    private String currField;
    private Vector records;
    private boolean stopped=false;
    private int recCount=0;

    private int MAXRECORDS;

    ComponentNotifier notifier;
    /**
     * The 1-based position of the record just announced; getNext resets it to -1.
     */
    private int recPtr=-1;
   

    public XMLParser(String xmlfile,int maxrecords) {
        this.xmlfile = xmlfile;
        records=new Vector();
        MAXRECORDS=maxrecords;
    }

    public XMLParser(String xmlfile, ComponentNotifier notifier, int maxrecords) {
        this.xmlfile = xmlfile;
        records=new Vector();
        MAXRECORDS=maxrecords;
        this.notifier=notifier;
    }

    public void parseDocument()throws Exception {
	//get a factory
	SAXParserFactory spf = SAXParserFactory.newInstance();
	try {
	    //do not resolve external entities or DTDs
	    spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    // A parser that does not recognise one of these features throws from setFeature, and that
	    // exception reaches the handlers below.
	    spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

	    //get a new instance of parser
	    SAXParser sp =spf.newSAXParser();

	    //parse the file and also register this class for call backs
	    sp.parse(xmlfile, this);
            // Reached only when the parse returns without an exception.
            if (notifier!=null)
                 notifier.notify(NotifyEvent.IMPORTCOMPLETE,null);
	}catch(SAXException se) {
            // endElement can only throw SAXException, so the marker text it puts in the message is
            // how a duplicate field is recognised here.
            if (se.getMessage().contains("NonUniqueColumnException")){
                Logger.error(this, "Non unique column name, check if the xml file is well formed and there are no nested records.", se);
                throw new NonUniqueColumnException("XML parsing failed, Check well formedness and ensure that no nested records exist.");
            } else{
	        Logger.error(this,"error parsing XML",se);
                throw se;
            }
	}catch(ParserConfigurationException pce) {
		// Configuration and IO errors are printed and rethrown to the caller.
		pce.printStackTrace();
		throw pce;
	}catch(IOException ie) {
		ie.printStackTrace();
		throw ie;
	}
    }
    //Event Handlers
    public void startElement(String uri, String localName,String qName, Attributes attributes) throws SAXException {
        if(stopped) return;
	//reset
	tempVal = "";
        switch(tagCount){
            case 1: workspace=qName;
                    tagCount++;
                    break;
            // No break here, so the first record's start tag both sets the table name and opens a
            // record. Example: in ws/people/name, ws is the workspace, people is the table and a
            // record, and name is a field.
            case 2: tablename=qName;
                    tagCount++;
            default:
                    if(qName.equalsIgnoreCase(tablename)){
                        currRecord=new XMLRecord(tablename);
                        currField=null;
                        records.add(currRecord);
                    }else{
                        currField=qName;
                    }
                    break;
        }
    }
    public void characters(char[] ch, int start, int length) throws SAXException {
        if(stopped) return;
        tempVal = tempVal + new String(ch, start, length);
    }
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if(stopped) return;
        if(qName.equalsIgnoreCase(tablename)){  // END OF A RECORD
            if (notifier!=null)
            {
                recPtr=records.size();
                notifier.notify(NotifyEvent.NEWRECORD,null);
            }
            currRecord=null;
            currField=null;
            // Example: with a limit of 1, the first record is announced, and the rest of the
            // document is still read but ignored.
            if(++recCount>=MAXRECORDS){
                stopped=true;
            }
	}else{
            try{
                // Closings outside a record, such as the root's end tag, find currRecord null and
                // add nothing.
                if(currRecord!=null){
                    currRecord.addTag(currField, tempVal);
                }
            } catch (NonUniqueColumnException ex) {
                Logger.error(this,currField+" already exists in XMLRecord",ex);
                throw new org.xml.sax.SAXException ("NonUniqueColumnException: "+ ex.getMessage());
            }
        }
    }
    public XMLRecord getNext(){
        XMLRecord rec=null;
        if(recPtr>0){
            rec=(XMLRecord)records.remove(recPtr-1);
            recPtr=-1;
        }
        return rec;
    }

    //Print the contents of the document
    public void print(){
        System.out.println("Workspace: "+workspace);
        System.out.println("Tablename: "+tablename);
        Iterator itr=records.iterator();
        while (itr.hasNext()){
            XMLRecord rec=(XMLRecord)itr.next();
            System.out.println(rec.toString());
        }
    }

    /**
     * Returns the live vector; with a notifier, records are removed from it as getNext takes them.
     */
    public Vector getRecords(){
        return records;
    }

    public String getWorkspace() {
        return workspace;
    }

    public String getTablename() {
        return tablename;
    }

}
