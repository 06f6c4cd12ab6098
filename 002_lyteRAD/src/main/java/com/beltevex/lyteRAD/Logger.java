/*
 * Writes timestamped log lines to standard output and, while debug is on, to a log file under
 * LSHOME. The static level decides what is printed: 1 for errors only, 2 for info as well, and 3
 * for debug too; it starts at 2 and can be set directly. enableDebug opens a fresh file, remembers
 * the level it replaced and switches to 3, and disableDebug restores that level and closes the
 * file, so the two calls work as a pair. Write errors to the file are swallowed, so logging does
 * not throw to the caller.
 */
package com.beltevex.lyteRAD;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Logger {
    public static final int DEBUG=3;
    public static final int INFO=2;
    public static final int ERROR=1;
    private static final int UNDEFINED=-1;
    public static int level=2;
    private static String PREFIX = " lyteRAD [";
    
    private static DateFormat df;
    
    //local variables which hold stuff between enabling and disabling debug
    private static int prevLogLevel = UNDEFINED;
    private static Writer logFile;
    public static String LOGFILELOCATION;

    static{
      try{
        df = new SimpleDateFormat("dd.MM.yy HH:mm:ss", new Locale("en","IN"));
        // The log file path is fixed when the class loads, from Config.LSHOME and version_no;
        // later changes to LSHOME do not move it.
        LOGFILELOCATION = Config.LSHOME + File.separator + "lr_" +com.beltevex.lyteRAD.Config.version_no +".log";
          
      }catch(Exception e){
         e.printStackTrace();
         System.out.println("ERROR: Date Format Error");
         }
    }

    /**
     * Closes the shared static log file when a Logger instance is finalized.
     */
    protected void finalize() { closeLogFile(); }

    public static void debug(Object obj, String msg) {
        if(level >= DEBUG) {
                try {
                    String message = df.format(new Date(System.currentTimeMillis())) + PREFIX + "DEBUG, "+ obj.getClass().getCanonicalName() + "]" + ": "
                             + msg;
                    System.out.println(message);
                    if(logFile != null)
                      logFile.write(message+"\n");
                } catch (IOException ex) {}                        
        }        
    }

    public static void info(Object obj, String msg) {
        try {
            // At exactly INFO the line carries an INFO tag and no class name; at DEBUG level and
            // above it carries the caller's class name instead.
            if(level == INFO) {
                String message = df.format(new Date(System.currentTimeMillis()))+PREFIX+"INFO]"+": " + msg;
                System.out.println(message);
                if(logFile != null)
                  logFile.write(message+"\n");
            } else if(level >= INFO) {
                String message = df.format(new Date(System.currentTimeMillis()))+PREFIX+obj.getClass().getCanonicalName()
                         + "]"+": "+msg;
                System.out.println(message);
                if(logFile != null)
                  logFile.write(message+"\n");
            }
        } catch(IOException ex) {} 
        
    }

    public static void error(Object obj, String msg, Exception e) {
        try {
            if(level >= ERROR) {
                // Calls e.getMessage(), so e must not be null; at DEBUG level the stack trace also
                // goes to standard error and, frame by frame, to the log file.
                String message = df.format(new Date(System.currentTimeMillis()))+PREFIX+"ERROR, "+obj.getClass().getCanonicalName()+ "]"+": "+msg+", "+ e.getMessage();
                System.out.println(message);
                if(logFile != null)
                  logFile.write(message+"\n");
            }
            if(level >= DEBUG) {
                e.printStackTrace();
                if(logFile != null)
                  for(StackTraceElement el : e.getStackTrace())
                    logFile.write("\tat " + el + "\n");
            }
        } catch(IOException ex) {}  
    }

    public static boolean isDebugEnabled() {
        return level == DEBUG; 
    }
    
    public static void enableDebug() {
        try {
            //create a new file for this debug session
            closeLogFile();
            logFile = null;
            // A FileWriter without append truncates any earlier log at this path, and buffered
            // output may stay in memory until the writer is closed.
            logFile = new BufferedWriter( new FileWriter(new File(LOGFILELOCATION)) );
            // Records the pre-debug level only once, so calling enableDebug twice still lets
            // disableDebug return to the level from before the first call.
            if(prevLogLevel == UNDEFINED)
              prevLogLevel = level;
            level = DEBUG;
        } catch (IOException ex) { 
            System.out.println("[ERROR] Cannot create log file "+LOGFILELOCATION);
        }
    }
    
    public static void disableDebug() { 
        if(prevLogLevel != UNDEFINED)
           level = prevLogLevel;
        closeLogFile();
        prevLogLevel = UNDEFINED;
        logFile = null;
    }
    
    private static void closeLogFile() {
        if(logFile != null) {
            try {
                logFile.close();
            } catch (IOException ex) {
                System.out.println("[ERROR] could not close log file "+LOGFILELOCATION);
            }
        }
    }
    
}
