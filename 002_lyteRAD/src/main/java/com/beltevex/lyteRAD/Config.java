/*
 * Holds the program's global settings as static state: install and workspace paths, date and
 * number formats, storage type, edition flags and user preferences. initialize() is meant to run
 * once at start-up. It reads the OS name, probes for the licence class by reflection to set the
 * edition flags and version label, then loads config.properties from LSHOME into the preference
 * fields. Each preference setter changes its field and then rewrites the whole properties file
 * through saveGlobalConfig, which relies on configFile being set by initialize. Every path getter
 * except getTemplatesPath goes through composePath, so its result depends on the workspace that
 * Table reports at call time.
 */
package com.beltevex.lyteRAD;

import com.beltevex.lyteRAD.permissions.PermissionSettings;
import com.beltevex.lyteRAD.permissions.Role;
import com.beltevex.lyteRAD.pro.LicenseManager;
import com.beltevex.lyteRAD.ui.hints.XHints;
import com.beltevex.lyteRAD.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JOptionPane;

public class Config {

    /*
     * Names of the properties required for establishing connection to the
     * database. sqlProperties[0] : The JDBC Driver Name sqlProperties[1] : The
     * JDBC URL sqlProperties[2]: The database login user name
     * sqlProperties[3] : The database login password
     */
    public static String[] sqlProperties = {"JDBC Driver", "Connection URL", "User Name", "Password"};
    /**
     * The presence of this file in the config path is what getDbType uses to choose SQLDB over
     * LYTESTORE.
     */
    public static String sqlPropertyFile = "SQL.Properties";
    public static DateFormat lyteRADDF = new SimpleDateFormat("dd.MM.yyyy", new Locale("en", "IN"));
    public static NumberFormat lyteRADNF = NumberFormat.getInstance();
    public static String mobilePath = "mobile";
    /**
     * Set only by initialize: pro when the licence class loads and reports a valid pro licence,
     * and pe as well when it also reports a personal edition.
     */
    public static boolean pro = false;
    public static boolean pe = false;
    public static String OS = "Windows";
    public static String version_no = "3.18";
    /**
     * Label for the community build; initialize replaces it with version_no followed by " +" or "
     * pro" when pro is set.
     */
    public static String version = "CE " + version_no;
    /**
     * type starts as UNDEFINED so that getType can tell the storage kind has not been worked out
     * yet.
     */
    public static byte LYTESTORE = 0, SQLDB = 1, UNDEFINED = 9;
    public static byte type = UNDEFINED;
    public static String dtStr;

    public static boolean tips = true, hints = true;
    public static int defaultAppEditor = 1, defaultReportsEditor = 1;
    public static String lastOpenWorkspace = "default";

    static {
        Calendar cal = Calendar.getInstance();
        // Built once at class load as day.month.year, with the zero-based Calendar month shifted
        // by one and no zero padding, unlike the dd.MM.yyyy pattern of lyteRADDF.
        dtStr = "" + cal.get(Calendar.DAY_OF_MONTH)
                + "." + (cal.get(Calendar.MONTH) + 1)
                + "." + cal.get(Calendar.YEAR);
    }
    public static int HTTPSERVERSOCKET = 63630;
    private static byte dbtype = LYTESTORE;
    public static String JAVAHOME = "C:\\JAVA";
    public static String LSHOME = "C:\\DELL_VOSTRO_BACKUP\\LS_ALPHA";
    public static final String templatesPath = "templates" + File.separator;
    public static final String applicationPath = "applications" + File.separator;
    private static final String graphsPath = "graphs" + File.separator;
    private static final String storePath = "store" + File.separator;
    private static final String reportsPath = "reports" + File.separator;
    private static final String resourcesPath = "resources" + File.separator;
    public static PermissionSettings permissions = null;
    public static Role role = null;
    private static String licensee = "";
    public static NULLOBJ NULLOBJ = new NULLOBJ();
    private static boolean checkForUpdates = true;
    private static Properties configProperties = new Properties();
    private static String configFile;
    /**
     * True only when a pro licence is valid and a serveads file exists under LSHOME.
     */
    private static boolean adModel = false;

    public static void initialize() {
        OS = System.getProperty("os.name");

        // On Vista and Windows 7 the hints window is hidden before the modal warning about
        // administrator rights is shown.
        if (OS.contains("Vista") || OS.contains("Windows 7")) {
            XHints.getInstance().setVisible(false);
            JOptionPane.showMessageDialog(Utils.nullpane,
                    "Vista & Windows 7 Users: Please ensure that this application is started with Administrator permissions");
        }


        File serveads = new File(Config.LSHOME + File.separatorChar + "serveads");        
        try {
            // The licence manager is loaded by name, so an install without that class throws here;
            // the catch logs it and pro, pe and adModel stay false.
            Object licMgr = Class.forName("com.beltevex.lyteRAD.pro.LicenseManager").newInstance();
            adModel = false;
            if (((LicenseManager) licMgr).isValidProLicense()) {
                pro = true;
                if (((LicenseManager) licMgr).isPE()) {
                    pe = true;
                }
                if (serveads.exists()) {
                    adModel = true;
                }
            }
        } catch(Exception ex) {
            Logger.debug(com.beltevex.lyteRAD.Config.class, "Pro features not enabled");
        }

        // With version_no 3.18, pe gives "3.18 +", any other pro licence gives "3.18 pro", and
        // without pro the label stays "CE 3.18".
        if (pro){
            if (pe)
                version = version_no + " +";
            else
                version = version_no + " pro";
        }

        try {
            // configFile is assigned before the read, so even when the file is missing the catch
            // below can still write a fresh one at this path.
            configFile = Config.LSHOME + File.separator + "config.properties";
            FileInputStream in = new FileInputStream(configFile);
            try {
                configProperties.load(in);
            } finally {
                in.close();
            }
            // CheckUpdates has no default, so a file lacking that key yields false; Tips and Hints
            // default to "True", which parseBoolean accepts because it ignores case; the editor
            // choices default to 0 here although the fields start at 1.
            checkForUpdates = Boolean.parseBoolean(configProperties.getProperty("CheckUpdates"));
            tips = Boolean.parseBoolean(configProperties.getProperty("Tips", "True"));
            hints = Boolean.parseBoolean(configProperties.getProperty("Hints", "True"));
            defaultAppEditor = Integer.parseInt(configProperties.getProperty("DefaultAppEditor", "0"));
            defaultReportsEditor = Integer.parseInt(configProperties.getProperty("DefaultReportsEditor", "0"));
            lastOpenWorkspace = configProperties.getProperty("LastOpenWorkspace", "default");
        } catch(Exception ex) {
            // A missing file or a non-numeric editor value lands here; values parsed before the
            // failure are kept, the loaded properties are replaced by a minimal set, and
            // setCheckForUpdates writes every current field back, creating the file.
            Logger.error(com.beltevex.lyteRAD.Config.class, "error reading global config", ex);
            configProperties = new Properties();
            configProperties.setProperty("CheckUpdates", "true");
            configProperties.setProperty("Hints", "true");
            setCheckForUpdates(checkForUpdates);
        }
    }

    public static boolean isPersonalEdition() {
        return pe;
    }

    public static boolean isAdDriven() {
        return adModel;
    }

    public static boolean isCheckForUpdates() {
        return checkForUpdates;
    }

    /**
     * This setter and those below update one field and then rewrite the whole file, so each call
     * costs one file write.
     */
    public static void setCheckForUpdates(boolean checkForUpdates) {
        Config.checkForUpdates = checkForUpdates;
        saveGlobalConfig();
    }

    public static void setHelpTips(boolean tips) {
        Config.tips = tips;
        saveGlobalConfig();
    }

    public static void setHints(boolean hints) {
        Config.hints = hints;
        saveGlobalConfig();
    }

    public static void setLastOpenWorkspace(String ws) {
        Config.lastOpenWorkspace = ws;
        saveGlobalConfig();
    }
    public static void setDefaultAppDesigner(int choice){
        defaultAppEditor = choice;
        saveGlobalConfig();
    }
    public static void setDefaultReportDesigner(int choice){
        defaultReportsEditor = choice;
        saveGlobalConfig();
    }

    /**
     * Copies all six preference fields into configProperties, keeping any other keys loaded from
     * the file, and stores the result to configFile; errors are logged and printed but never
     * thrown, so callers cannot tell a save failed, and configFile is null until initialize runs.
     */
    private static void saveGlobalConfig() {
        try {
            configProperties.setProperty("CheckUpdates", Boolean.toString(checkForUpdates));
            configProperties.setProperty("Hints", Boolean.toString(hints));
            configProperties.setProperty("Tips", Boolean.toString(tips));
            configProperties.setProperty("DefaultAppEditor", Integer.toString(defaultAppEditor));
            configProperties.setProperty("DefaultReportsEditor", Integer.toString(defaultReportsEditor));
            configProperties.setProperty("LastOpenWorkspace", lastOpenWorkspace);
            FileOutputStream out = new FileOutputStream(configFile);
            try {
                configProperties.store(out, "");
            } finally {
                out.close();
            }
        } catch(Exception ex) {
            Logger.error(com.beltevex.lyteRAD.Config.class, "error saving global config file", ex);
            ex.printStackTrace();
        }
    }

    /**
     * Works out the storage kind on first use and caches it in type; a direct call to getDbType
     * recomputes it and overwrites that cache.
     */
    public static byte getType() {
        if (type == UNDEFINED)
            type = getDbType();
        return type;
    }

    public static byte getDbType() {
        type = LYTESTORE;
        // Looks in the workspace folder, or in LSHOME when no workspace is set; an SQL.Properties
        // file there means SQL storage, otherwise LYTESTORE.
        File propFile = new File(Config.composePath("") + sqlPropertyFile);
        if (propFile.exists()) {
            type = SQLDB;
        }
        return type;
    }

    public static void setDbType(byte type) {
        dbtype = type;
    }

    public static String getStorePath() {
        return Config.composePath(storePath);
    }

    public static String getGraphPath() {
        return Config.composePath(graphsPath);
    }

    public static String getReportsPath() {
        return Config.composePath(reportsPath);
    }

    public static String getApplicationPath() {
        return Config.composePath(applicationPath);
    }

    public static String getResourcesPath() {
        return Config.composePath(resourcesPath);
    } 

    public static String getConfigPath() {
        return Config.composePath("");
    }

    public static String getLicensee() {
        return licensee;
    }

    public static String getTemplatesPath() {
        // Unlike the other path getters it ignores the workspace and always points under LSHOME.
        return LSHOME + File.separator + templatesPath;
    }

    public static void setLicensee(String newLicensee) {
        // Keeps everything after the first "CN=": "O=Org, CN=Name" becomes "Name", while "CN=Name,
        // O=Org" becomes "Name, O=Org".
        if (newLicensee.contains("CN=")) {
            newLicensee = newLicensee.substring(newLicensee.indexOf("CN=") + 3);
        }
        licensee = newLicensee;
    }

    /**
     * With workspace "demo", getStorePath gives LSHOME/applications/demo/store/ using the platform
     * separator; with no workspace it gives LSHOME/store/.
     */
    private static String composePath(String subPath) {
        String workspace = com.beltevex.lyteRAD.Table.getWorkspace();
        if (workspace != null){
            return LSHOME + File.separator + applicationPath + workspace + File.separator + subPath;
        } else {
            return LSHOME + File.separator + subPath;
        }
    }

    // Full pro licences always have the gallery; others only while under the gallery limit
    public static boolean isGalleryEnabled() {
        // "Eval" is matched case-sensitively anywhere in the licensee string; in every other case
        // the answer comes from Utils.galleryLimitExceeded.
        if (pro && !licensee.contains("Eval") && !pe) {
            return true;
        } else {
            if (!Utils.galleryLimitExceeded()) {
                return true;
            }
        }
        return false;
    }
}
