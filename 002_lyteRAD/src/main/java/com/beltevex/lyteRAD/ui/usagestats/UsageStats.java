/*
 * Keeps usage counters and high-water marks in static fields, saves them to a file named ustats
 * under Config.LSHOME, and turns them into text. load() restores the values in a fixed order and
 * records the session start time. Callers then raise counters through updateMenuUsage and the
 * maxima through the updateMax methods. save() works out the session length in seconds, keeps the
 * longest one seen, and writes all values in the same order that load() reads them.
 */
package com.beltevex.lyteRAD.ui.usagestats;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.LinkedList;
import java.util.UUID;
import java.util.zip.ZipInputStream;

/**
 * This class stores the usage statics in ustats zip file
 * Information stored is
 * Menu Usage
 * Max Tables, Max Records, Max Reports, Max Apps, Workspaces
 * Longest duration of use
 *
 */
public class UsageStats {
    /**
     * Every int counter and maximum below starts at this value, and longestDuration and starttime
     * also start at -1.
     */
    public static final int UNDEFINED=-1;
    
    private static int numWorkspaces=-1;

    private static int maxTables=-1;
    private static int maxReports=-1;

    private static int menuTables=-1;
    private static int menuSupport=-1;
    private static int menuBackup=-1;
    private static int menuGallery=-1;
    private static int menuVisualizers=-1;
    private static int menuTools=-1;
    private static int menuForm=-1;
    private static int menuPackager=-1;
    private static int menuHelp=-1;
    private static int menuGraphs=-1;
    private static int menuReports=-1;

    private static int maxRecords=-1;
    private static int maxApps=-1;

    private static long longestDuration=-1l;
    /**
     * Stays empty until load() reads a stored id or save() generates one.
     */
    private static String uuid="";
    private static long starttime=-1;
    
    public static int getNumWorkspaces() {
        return numWorkspaces;
    }

    public static void setNumWorkspaces(int numWorkspaces) {
        UsageStats.numWorkspaces = numWorkspaces;
    }

    /**
     * Each updateMax method keeps only the largest value: 5 then 3 leaves 5, and any value of 0 or
     * more replaces the initial -1.
     */
    public static void updateMaxTable(int max){
        if (UsageStats.maxTables<max){
            UsageStats.maxTables=max;
        }
    }

    public static void updateMaxRecords(int max){
        if (UsageStats.maxRecords<max){
            UsageStats.maxRecords=max;
        }
    }    

    public static void updateMaxApps(int max){
        if (UsageStats.maxApps<max){
            UsageStats.maxApps=max;
        }
    }

    public static void updateMaxReports(int max){
        if (UsageStats.maxReports<max){
            UsageStats.maxReports=max;
        }
    }

    /**
     * Each menu event adds one to exactly one counter, and unlisted events are ignored; a counter
     * still at -1 becomes 0 on its first increment.
     */
    public static void updateMenuUsage(NotifyEvent status){
        if (status==NotifyEvent.MENU_TABLES){
            menuTables++;
        }else if (status==NotifyEvent.MENU_REPORTS){
            menuReports++;
        }else if (status==NotifyEvent.MENU_GRAPHS){
            menuGraphs++;
        }else if (status==NotifyEvent.MENU_HELP){
            menuHelp++;
        }else if (status==NotifyEvent.MENU_PACKAGER){
            menuPackager++;
        }else if (status==NotifyEvent.MENU_FORM){
            menuForm++;
        }else if (status==NotifyEvent.MENU_TOOLS){
            menuTools++;
        }else if (status==NotifyEvent.MENU_VISUALIZERS){
            menuVisualizers++;
        }else if (status==NotifyEvent.MENU_GALLERY){
            menuGallery++;
        }else if (status==NotifyEvent.MENU_BACKUP){
            menuBackup++;
        }else if (status==NotifyEvent.MENU_SUPPORT){
            menuSupport++;
        }
    }

    /**
     * The order here is 11 menu counters, then maxReports, maxTables, numWorkspaces, maxRecords,
     * maxApps, uuid and longestDuration, 18 values in all, and load() reads them back in this
     * exact order.
     */
    public static void save(){
        LinkedList list=new LinkedList();
        list.add(new Integer(menuTables));
        list.add(new Integer(menuReports));
        list.add(new Integer(menuGraphs));
        list.add(new Integer(menuHelp));
        list.add(new Integer(menuPackager));
        list.add(new Integer(menuForm));
        list.add(new Integer(menuTools));
        list.add(new Integer(menuVisualizers));
        list.add(new Integer(menuGallery));
        list.add(new Integer(menuBackup));
        list.add(new Integer(menuSupport));

        list.add(new Integer(maxReports));
        list.add(new Integer(maxTables));
        list.add(new Integer(numWorkspaces));
        list.add(new Integer(maxRecords));
        list.add(new Integer(maxApps));
        // An id is created once and saved, so it carries over to later runs through load().
        if (uuid.isEmpty()) uuid=UUID.randomUUID().toString();
        list.add(uuid);
        long currtime=System.currentTimeMillis();
        // For example, starttime 1,000,000 and currtime 1,125,500 give 125,500 ms, which becomes
        // 125 s after integer division; it is kept only if it beats longestDuration.
        if (currtime>starttime){
            long duration = currtime - starttime; //in ms
            duration = duration/1000; //in seconds
            if (duration>longestDuration)
                longestDuration=duration;
        }
        list.add(new Long(longestDuration));
        Utils.saveObjects(list, "ustats", Config.LSHOME+File.separatorChar);
        
    }

    public static void load(){

        ZipInputStream zistream=null;
        try {
            // Only the first zip entry is read.
            zistream=new ZipInputStream(new FileInputStream(Config.LSHOME+File.separatorChar+"ustats"));
            zistream.getNextEntry();
            ObjectInputStream istream=new ObjectInputStream(zistream);
            // A leading Integer is read into numObjs ahead of the values; each read after it must
            // match the order in save(), otherwise a cast fails and the catch below handles it.
            Integer numObjs = (Integer)istream.readObject();
            Integer temp;

            temp=(Integer)istream.readObject();
            menuTables=temp;

            temp=(Integer)istream.readObject();
            menuReports=temp;

            temp=(Integer)istream.readObject();
            menuGraphs=temp;

            temp=(Integer)istream.readObject();
            menuHelp=temp;

            temp=(Integer)istream.readObject();
            menuPackager=temp;

            temp=(Integer)istream.readObject();
            menuForm=temp;

            temp=(Integer)istream.readObject();
            menuTools=temp;

            temp=(Integer)istream.readObject();
            menuVisualizers=temp;

            temp=(Integer)istream.readObject();
            menuGallery=temp;

            temp=(Integer)istream.readObject();
            menuBackup=temp;

            temp=(Integer)istream.readObject();
            menuSupport=temp;

            temp=(Integer)istream.readObject();
            maxReports=temp;

            temp=(Integer)istream.readObject();
            maxTables=temp;

            temp=(Integer)istream.readObject();
            numWorkspaces=temp;

            temp=(Integer)istream.readObject();
            maxRecords=temp;

            temp=(Integer)istream.readObject();
            maxApps=temp;

            String temps=(String) istream.readObject();
            // A stored empty id is replaced with a fresh random one.
            if (temps.isEmpty()) uuid=UUID.randomUUID().toString();
            else uuid=temps;

            Long templ=(Long) istream.readObject();
            longestDuration=templ;

            istream.close();
            zistream.close();
        } catch (Exception e) {
            Logger.error(UsageStats.class, "missing ustats file", e);
        } finally {
            if (zistream!=null) try { zistream.close(); } catch (Exception e) { }
        }
        // The session start is recorded even when loading failed, because it comes after the try
        // block.
        starttime=System.currentTimeMillis();

    }

    //print stats
    public static String dispStats(){
        StringBuilder sb=new StringBuilder();
        sb.append("Your ID: ").append(uuid).append("\n");
        sb.append("Number of workspaces created: ").append(numWorkspaces).append("\n");
        sb.append("Maximum records stored in a table: ").append(maxRecords).append("\n");
        sb.append("Maximum number of reports created: ").append(maxReports).append("\n");
        sb.append("Maximum number of apps created: ").append(maxApps).append("\n");
        // Whole minutes by integer division, so 125 s shows as 2 mins.
        sb.append("Maximum duration of use: ").append((longestDuration/60l)).append(" mins");
        return sb.toString();
    }

    private static String getSeparator(){
        return "|";
    }

    /**
     * The order here differs from save(): uuid first, then the menu counters, maxima and
     * longestDuration, then the two editor settings from Config; every value, the last included,
     * is followed by "|".
     */
    public static String getStatString(){
        StringBuilder sb=new StringBuilder();
        sb.append(uuid).append(getSeparator());
        sb.append(menuTables).append(getSeparator());
        sb.append(menuReports).append(getSeparator());
        sb.append(menuGraphs).append(getSeparator());
        sb.append(menuHelp).append(getSeparator());
        sb.append(menuPackager).append(getSeparator());
        sb.append(menuForm).append(getSeparator());
        sb.append(menuTools).append(getSeparator());
        sb.append(menuVisualizers).append(getSeparator());
        sb.append(menuGallery).append(getSeparator());
        sb.append(menuBackup).append(getSeparator());
        sb.append(menuSupport).append(getSeparator());
        sb.append(maxReports).append(getSeparator());
        sb.append(maxTables).append(getSeparator());
        sb.append(numWorkspaces).append(getSeparator());
        sb.append(maxRecords).append(getSeparator());
        sb.append(maxApps).append(getSeparator());
        sb.append(longestDuration).append(getSeparator());
        sb.append(Config.defaultReportsEditor).append(getSeparator());
        sb.append(Config.defaultAppEditor).append(getSeparator());
        return sb.toString();
    }
}
