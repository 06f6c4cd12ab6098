/*
 * Runs an embedded HTTP endpoint that receives one table record per POST and applies it to a local
 * lyteRAD table, replying "PASS" or "FAIL". start() binds the server, opens an XSyncStatus window
 * and routes requests to MyHandler, which reads the body and passes it through synRecord to
 * processRequest. processRequest parses the form-style body, builds a Record, checks it with
 * processAndValidateRecord, applies the requested operation and saves the table. The status window
 * reports progress through setStatus and can stop the server through notify.
 */
package com.beltevex.lyteRAD.pro.server;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.DatabaseException;
import com.beltevex.lyteRAD.Element;
import com.beltevex.lyteRAD.LinkElement;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.NULLOBJ;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.ui.ComponentNotifier;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.utils.Utils;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.Executors;

public class SyncServer implements ComponentNotifier {
    
    /**
     * Rebuilt in start() from the current port, so the value set by the constructor is only a
     * placeholder.
     */
    InetSocketAddress addr = null;
    String ipAddr = null;
    HttpServer server;
    /**
     * Read by start() and getIPAddress(), so a different port must be assigned before start() is
     * called.
     */
    public int port = 80;
    public String handle = "/";
    public boolean listening = false;
    /**
     * Stays null until show() runs; setStatus does nothing while it is null.
     */
    private XSyncStatus syncStatus = null;
    
    /**
     * Resolves the local host address for display, falling back to loopback when the host name
     * cannot be resolved.
     */
    public SyncServer() {
        
        InetAddress iaddr = null;
        
        try {
            iaddr = InetAddress.getLocalHost();
        } catch (UnknownHostException ex) {
            iaddr = InetAddress.getLoopbackAddress();
        }
        
        ipAddr = iaddr.getHostAddress();
        addr = new InetSocketAddress(iaddr, port);
    }
    
    public String getIPAddress() {
        return "http://" + ipAddr + ":" + (new Integer(port)).toString() + handle;
    }
    
    public void start() {
        try {
            // The local host is looked up again here without the loopback fallback, so a lookup
            // failure lands in the catch and leaves listening false.
            addr = new InetSocketAddress(InetAddress.getLocalHost(), port);
            server = HttpServer.create(addr, 0);
            server.createContext(handle, new MyHandler());
            // A cached pool can give each request its own thread, so processRequest may run for
            // several posts at the same time.
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            listening = true;
            // The window must exist before setStatus is called, otherwise the status update is
            // silently dropped.
            this.show();
            this.setStatus("Waiting For Data ...", "Cancel");
            Logger.debug(addr, "Http Server started!");
        } catch (IOException ex) {
            Logger.debug(addr, "Http Server NOT started!");
        }
    }
    
    /**
     * Can be called before start(): the null check skips shutdown, and stop(0) does not wait for
     * exchanges still in progress.
     */
    public void stop() {
        if (server != null) {
            server.removeContext(handle);
            server.stop(0);
        }
        
        server = null;
        listening = false;
    }
    
    class MyHandler implements HttpHandler {

        @Override
        public void handle(HttpExchange t) throws IOException {
            String requestMethod = t.getRequestMethod();
            
            if (requestMethod.equalsIgnoreCase("POST")) {
                Headers responseHeaders = t.getResponseHeaders();
                responseHeaders.set("Content-Type", "text/plain");
                
                // The length is fixed at 4 before the body is read because both replies, "PASS"
                // and "FAIL", are 4 bytes long. Every POST therefore gets status 200, and the
                // outcome appears only in the body.
                t.sendResponseHeaders(200, 4);
                OutputStream responseBody = t.getResponseBody();
                
                InputStream reqStream = t.getRequestBody();
                // Reads the entire request body into memory in 1024-byte chunks until the stream
                // ends.
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] bytes = new byte[1024]; // read the data into a buffer
                int numRead;
                while ((numRead = reqStream.read(bytes)) != -1) {
                    buffer.write(bytes, 0, numRead);
                }
                
                // Decodes with the platform default charset.
                String postData = new String(buffer.toByteArray());
                
                System.out.println(postData);
                
                if (synRecord(postData)) {
                    responseBody.write(new String("PASS").getBytes());
                } else {
                    responseBody.write(new String("FAIL").getBytes());
                }
                
                responseBody.flush();
                responseBody.close();
            } else {
                // A length of -1 sends the 405 with no body.
                t.sendResponseHeaders(405, -1);
                t.close();
            }
        }
    }
    
    /**
     * Any exception, including runtime errors from a malformed body, becomes false and is reported
     * to the client as "FAIL".
     */
    private boolean synRecord(String postData) {
        try {
            processRequest(postData);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
    
    /**
     * Expected body: "TABLE=Customers&OP=INSERT&id=5&name=Bob". The first token gives the table
     * name "Customers", "OP=INSERT" gives the operation, and the remaining tokens give the column
     * values. A body with no '&' throws at the first substring call.
     */
    private void processRequest(String postData) throws DatabaseException, ParseException {
        String tableTok = postData.substring(0, postData.indexOf('&'));
        String tablename = tableTok.substring(postData.indexOf('=') + 1);
        
        // A "CTRL=END&" body only marks the end of the sync in the window and changes no table.
        if (tableTok.toUpperCase().startsWith("CTRL=") && tablename.equalsIgnoreCase("END")) {
            this.setStatus("Syncing Done.", "Ok");
            return;
        }
        
        this.setStatus("Syncing Table " + tablename, "Cancel");
        
        Table table = Table.getHandle(tablename);
        if (table == null) {
            throw new DatabaseException("Cannot Find Table.");
        }
        
        String recordReq = postData.substring(postData.indexOf('&') + 1);
        
        // Values are matched to columns by position: columnToks[i + 1] feeds column i, and the
        // names before '=' are ignored.
        String[] columnToks = new String[table.metaData.getNumColumns() + 2];
        columnToks = recordReq.split("&");
        
        String[] nameValue = new String[2];
        nameValue = columnToks[0].split("=");
        
        String oper = "SKIP";
        
        // If the first token is not OP, the operation stays SKIP, so no add, update or delete
        // happens, but the record is still built and validated.
        if (nameValue[0].equalsIgnoreCase("OP")) {
            oper = nameValue[1];
        }
        
        Record record = null;
        
        record = new Record(table.metaData);
        
        Object keyObject = null;
        String keyString = null;
        
        String keyColName = table.metaData.getKeyColName();
        
        for (int i = 0; i < table.metaData.getNumColumns(); i++) {
            
            // A limit of 2 keeps any '=' inside the value. If there are fewer tokens than columns,
            // indexing throws and the request fails.
            nameValue = columnToks[i + 1].split("=", 2);
            
            Element element = table.metaData.getElement(i);
            
            byte type = element.getType();

            //-- Link column: use the type of the linked field
            if (type == 6) {
                Table linkTable = Table.getHandle(((LinkElement) element).getLinkTable());
                type = linkTable.metaData.getColumnType(((LinkElement) element).getLinkField());
            }

            //-- Date column: millis shifted by the raw time zone offset, formatted as a date string
            if (type == 5) {
                Calendar cal = Calendar.getInstance();
                TimeZone tz = cal.getTimeZone();
                
                long ldate = new Long(nameValue[1]);
                // The raw offset is subtracted, so in a zone at UTC+1, 86400000 becomes 82800000
                // before formatting. Daylight saving is not included in the raw offset.
                ldate = ldate - tz.getRawOffset();
                
                nameValue[1] = Config.lyteRADDF.format(new Date(ldate));
            }
            
            // The key is kept both as a typed object, used by updateRecord, and as its raw text,
            // used by deleteRecord and getRecord.
            if (element.getName().equalsIgnoreCase(keyColName)) {
                keyObject = Utils.getObjFromString(type, nameValue[1]);
                keyString = nameValue[1];
            }
            
            record.set(element.getName(), Utils.getObjFromString(element.getType(), nameValue[1]));
        }
        
        // Rejected when the key column has no value.
        if (processAndValidateRecord(table, record) == false) {
            throw new DatabaseException("Record doesnot belong to table" + tablename);
        }
        
        // These are separate if checks matched case-insensitively, and only one of the four names
        // can match a given oper.
        if (oper.equalsIgnoreCase("INSERT")) {
            table.addRecord(record);
        }
        if (oper.equalsIgnoreCase("UPDATE")) {
            table.updateRecord(keyObject, record);
        }
        if (oper.equalsIgnoreCase("DELETE")) {
            table.deleteRecord(keyString);
        }
        if (oper.equalsIgnoreCase("INSERTORUPDATE")) {
            // The existing row is looked up by the key text to choose between update and insert.
            Record oldrec = table.getRecord(keyString);
            if (oldrec != null) {
                table.updateRecord(keyObject, record);
            } else {
                table.addRecord(record);
            }
        }
        // Runs for every operation, including SKIP.
        table.save();
    }
    
    /**
     * Returns true only if the loop visits every column. A null key breaks the loop early and an
     * exception stops it, and both leave i short. Other null columns are filled with NULLOBJ, so
     * the record passed in is modified.
     */
    private boolean processAndValidateRecord(Table table, Record record) {
        boolean valid = false;
        MetaData metadata = table.metaData;
        
        String keyColName = metadata.getKeyColName();
        
        int i = 0;
        
        try {
            for (i = 0; i < metadata.getNumColumns(); i++) {
                Element element = metadata.getElement(i);
                String colName = element.getName();
                element.getType();
                
                if (keyColName.equalsIgnoreCase(colName)) {
                    
                    if (record.get(colName) == null) {
                        break;
                    }
                } else {
                    if (record.get(colName) == null) {
                        record.set(colName, new NULLOBJ());
                    }
                }
            }
        } catch (DatabaseException ex) {
        } catch (ParseException ex) {
        }
        
        if (i == metadata.getNumColumns()) {
            valid = true;
        }
        
        return valid;
    }
    
    /**
     * Each call creates a new window and replaces the reference to any earlier one.
     */
    public void show() {
        syncStatus = new XSyncStatus(this);
        syncStatus.setVisible(true);
    }
    
    @Override
    public void notify(NotifyEvent evt, HashMap args) {
        if (evt == NotifyEvent.STOPSYNCSERVER) {
            this.stop();
            syncStatus.setVisible(false);
        }
    }
    
    /**
     * Updates the message, sets the button label and refreshes the window, in that order.
     */
    private void setStatus(String Message, String buttonText) {
        if (syncStatus != null) {
            syncStatus.setMessage(Message);
            syncStatus.setButtonTitle(buttonText);
            syncStatus.refresh();
        }
    }
}
