/*
 * Holds the application's global settings as static state: folder paths relative to the install,
 * date and number formats, edition flags, data store type and user preferences. initialize() must
 * run first. It reads config.properties under LSHOME into the preference fields, probes for the
 * optional license class to set the pro, personal-edition and ad flags, and fixes the version
 * label. Each preference setter updates its field and then rewrites the whole file through
 * saveGlobalConfig. Path getters join LSHOME, the current workspace from Table and a fixed
 * subfolder, so their results change whenever LSHOME or the workspace changes.
 */
package com.beltevex.lyteRAD;

import com.beltevex.lyteRAD.permissions.PermissionSettings;
import com.beltevex.lyteRAD.permissions.Role;
import com.beltevex.lyteRAD.pro.LicenseManager;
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

/**
 * <p>Title: Configuration file</p>
 * <p>Description: References to the global settings like path to the root
 * storage etc are retrieved using a reference to this object.</p>
 */
public class Config {
	//need to move all strings used in any GUI to external file
	//so that GUI can be internationalized easily
	public static String sqlProperties[] = {"JDBC Driver","Connection URL", "User Name", "Password"};
	/**
	 * File whose presence in the config folder makes getDbType report SQLDB instead of LYTESTORE.
	 */
	public static String sqlPropertyFile = "SQL.Properties";

	public static DateFormat lyteRADDF = new SimpleDateFormat("dd.MM.yyyy", new Locale("en", "IN")); //need to be configurable
	public static NumberFormat lyteRADNF = NumberFormat.getInstance();
	public static String mobilePath = "mobile";
	public static boolean pro = false;
	public static boolean pe = false;
	public static String OS = "Windows";
	public static String version_no = "3.4";
	/**
	 * Community label, e.g. "CE 3.4"; initialize() replaces it when a valid pro license is found.
	 */
	public static String version = "CE "+version_no;
	public static byte LYTESTORE = 0;
	public static byte SQLDB = 1;
	public static byte UNDEFINED = 9;
	/**
	 * Cached store type; UNDEFINED means getType has not probed the file system yet.
	 */
	public static byte type = UNDEFINED;
	public static String dtStr;
	public static boolean tips = true;
	public static boolean hints = true;
	public static int defaultAppEditor = 1;
	public static int defaultReportsEditor = 1;
	public static String lastOpenWorkspace = "default";

	static {
		Calendar cal = Calendar.getInstance();
		// Calendar months start at zero, hence the +1. The parts are not zero-padded, so day 5 of
		// the third month gives "5.3.<year>", unlike the dd.MM.yyyy pattern of lyteRADDF.
		dtStr = ""+cal.get(Calendar.DATE)+"."+(cal.get(Calendar.MONTH)+1)+"."+cal.get(Calendar.YEAR);
	}
	
	public static int HTTPSERVERSOCKET = 63630 ;
	
	private static byte dbtype = LYTESTORE;
	
	public static String JAVAHOME = "C:\\JAVA";
		
	public static String LSHOME = ".";
	
	public final static String templatesPath;
	public final static String applicationPath;
	private final static String graphsPath;
	private final static String storePath;
	private final static String reportsPath;
	private final static String resourcesPath;
	private static final String cmsRoot;
	private static final String imagesRoot;
	public static PermissionSettings permissions = null;
	public static Role role = null;
	private static String licensee ="";
	public static NULLOBJ NULLOBJ = new NULLOBJ();
	private static boolean checkForUpdates = true;
	private static Properties configProperties = new Properties();
	private static String configFile;
	
	public static final String AbikiVer = "1.0 beta";
	
	private static boolean adModel=false;
	
	static {
		LSHOME = "C:\\DELL_VOSTRO_BACKUP\\LS_ALPHA";
		// Each relative folder ends with a separator so composePath and the getters can append a
		// workspace, table or file name directly.
		templatesPath = "templates"+File.separator;
		applicationPath = "applications"+File.separator;
		graphsPath = "graphs"+File.separator;
		storePath = "store"+File.separator;
		reportsPath = "reports"+File.separator;
		resourcesPath = "resources"+File.separator;
		cmsRoot = "cmsfiles"+File.separator;
		imagesRoot = "images"+File.separator;
	}
	
	public static void initialize() {
		OS = System.getProperty("os.name");

		try {
			configFile = LSHOME + File.separator + "config.properties";
			FileInputStream in = new FileInputStream(configFile);
			try {
				configProperties.load(in);
			} finally {
				in.close();
			}
			// CheckUpdates has no default, so a missing key gives parseBoolean(null), which is
			// false. Tips and Hints default to true, and parseBoolean ignores case, so "True" and
			// "true" both count.
			checkForUpdates = Boolean.parseBoolean(configProperties.getProperty("CheckUpdates"));
			tips = Boolean.parseBoolean(configProperties.getProperty("Tips", "True"));
			hints = Boolean.parseBoolean(configProperties.getProperty("Hints", "True"));
			// A non-numeric editor value throws NumberFormatException and lands in the catch
			// below, keeping the fields already assigned above.
			defaultAppEditor = Integer.parseInt(configProperties.getProperty("DefaultAppEditor", "0"));
			defaultReportsEditor = Integer.parseInt(configProperties.getProperty("DefaultReportsEditor", "0"));
			lastOpenWorkspace = configProperties.getProperty("LastOpenWorkspace", "default");
		} catch (Exception ex) {
			Logger.error(Config.class, "error reading global config", ex);
			// On any read failure the properties start over, and setCheckForUpdates writes the
			// current field values back, recreating the file at configFile.
			configProperties = new Properties();
			configProperties.setProperty("CheckUpdates", "true");
			configProperties.setProperty("Hints", "true");
			setCheckForUpdates(checkForUpdates);
		}

		File serveads = new File(LSHOME+File.separatorChar+"serveads");
		try {
			// The class is loaded by name, so a build without it fails here with an exception and
			// stays in community mode with pro false.
			Object licMgr = Class.forName("com.beltevex.lyteRAD.pro.LicenseManager").newInstance();
			adModel=false; //reset ad model
			if(((com.beltevex.lyteRAD.pro.LicenseManager)licMgr).isValidProLicense()) {
				pro = true;
				if(((com.beltevex.lyteRAD.pro.LicenseManager)licMgr).isPE())
					pe=true;
				// Ads are served only for a valid pro license when a file named serveads exists
				// under LSHOME.
				if(serveads.exists()) {
					adModel=true;
				}
			}
		}
		catch(Exception ex) { //not available in ce
			Logger.debug(Config.class,"Pro features not enabled");
		}
		
		
		if(pro) {
			// With version_no 3.4 this yields "3.4 +" for the personal edition and "3.4 pro"
			// otherwise.
			if(pe)
				version = version_no+" +";
			else
				version = version_no+" pro";
			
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

	public static void setCheckForUpdates(boolean checkForUpdates) {
		Config.checkForUpdates = checkForUpdates;	
		saveGlobalConfig();
	}
	
	public static void setHelpTips(boolean tips){
		Config.tips = tips;
		saveGlobalConfig();
	}
	
	public static void setHints(boolean hints) {
		Config.hints = hints;		
		saveGlobalConfig();
	}
	
	public static void setLastOpenWorkspace(String ws){
		Config.lastOpenWorkspace = ws;
		saveGlobalConfig();
	}
	
	public static void setDefaultAppDesigner(int choice) {
		Config.defaultAppEditor = choice;		
		saveGlobalConfig();
	}
	
	public static void setDefaultReportDesigner(int choice) {
		Config.defaultReportsEditor = choice;		
		saveGlobalConfig();
	}
	
	/**
	 * Rewrites all six preference keys from the static fields, so every setter persists the full
	 * state. configFile is only set by initialize, so a save before it fails and is only logged.
	 */
	private static void saveGlobalConfig() {
		try {
			//generate global config file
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
		} catch (Exception ex) {
			Logger.error(Config.class, "error saving global config file", ex);
			ex.printStackTrace();
		}
	}
	
	public static byte getType(){ //get data store type
		// Probes once and caches the result; later calls return the cached value until getDbType
		// runs again.
		if(type == UNDEFINED)
			type = getDbType();
		
		return	type;
	}
	
	public static byte getDbType(){ //get data store type
		// Always re-probes the file system and overwrites the cached type, so creating or deleting
		// SQL.Properties takes effect on the next call here.
		type = LYTESTORE;
		File propFile = new File(composePath("")+sqlPropertyFile);
		if(propFile.exists())
			type = SQLDB;
		
		return	type;
	}
	
	public static void setDbType(byte type){
		dbtype = type;
	}
	
	public static String getStorePath(){
		return composePath(storePath);
	}
	
	public static String getGraphPath(){
		return composePath(graphsPath);
	}

	public static String getReportsPath(){
		return composePath(reportsPath);
	}
	
	public static String getApplicationPath(){
		return composePath(applicationPath);
	}
	
	public static String getResourcesPath() {
		return composePath(resourcesPath);
	}	
	
	public static String getConfigPath(){
		return composePath("");
	}
	
	public static String getLicensee() {
		return licensee;
	}
	
	public static String getTemplatesPath() {
		// Unlike the other path getters, this ignores the workspace and always resolves directly
		// under LSHOME.
		return LSHOME+File.separator+templatesPath;
	}
	
	public static String getCMSRoot(String tablename){
		// A null or empty table name returns the CMS root itself rather than a per-table folder.
		if (tablename == null || tablename.isEmpty())
			return composePath(cmsRoot);
		else
			return composePath(cmsRoot + File.separator + tablename);
	}
	
	public static String getImagesRoot(String tablename){
		return composePath(imagesRoot+File.separatorChar+tablename+File.separatorChar);
	}	

	
	public static void setLicensee(String newLicensee) {
		// Keeps everything after the first "CN=", so "CN=Name, O=Org" becomes "Name, O=Org". A
		// null argument throws NullPointerException.
		if(newLicensee.contains("CN=")) {
			newLicensee = newLicensee.substring(newLicensee.indexOf("CN=")+3);
		}
		licensee = newLicensee;
	}
	
	/**
	 * With a workspace the path is LSHOME/applications/<workspace>/<subPath>. Without one, the path
	 * is LSHOME/<subPath>.
	 */
	private static String composePath(String subPath) {
		// With LSHOME "home" and workspace "ws", "store/" becomes "home/applications/ws/store/";
		// with no workspace it becomes "home/store/".
		String workspace = Table.getWorkspace();
		if(workspace != null)
			return LSHOME+File.separator+applicationPath+workspace+File.separator+subPath;
		return LSHOME+File.separator+subPath;
	}
	
	/** 
	 * Gallery is always available to non-evaluation pro users; otherwise
	 * it is available until the gallery limit is exceeded
	 */
	public static boolean isGalleryEnabled(){
		// A licensee containing "Eval" and the personal edition fall through to the gallery-limit
		// check instead of being always entitled.
		if (Config.pro && !Config.getLicensee().contains("Eval") && !isPersonalEdition()) { //entitled ...
			return true;
		}
		else{
			if(!Utils.galleryLimitExceeded()) //Abiki Enable Gallery Usage
				return true;
		}
		
		return false;
	}
}
