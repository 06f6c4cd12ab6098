/*
 * Holds application-wide colours and look-and-feel settings as mutable static fields. The defaults
 * can be overridden once, by loadTheme, from a theme.props file in the resources path. loadTheme
 * reads the BACKGROUND, LAYER1, BACKGROUNDIMG, TABS and LOOKNFEEL keys. After loadTheme has run,
 * or after lock has been called, later loadTheme calls return at once, so the file only takes
 * effect if loadTheme runs before lock.
 */
package com.beltevex.lyteRAD.ui;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.UIManager;

public class Theme {

    /**
     * Only "NATIVE" makes loadTheme switch to the system look and feel; any other value leaves the
     * current one in place.
     */
    public static String lookNFeel = "JAVA";

    public static Color hoverColor = Color.WHITE;
    public static Color background = Color.decode("#5d99cd");
    public static Color layer1 = Color.decode("#c8dbea");
    public static Color statusSuccessBackground = new Color(40, 200, 55);
    public static Color statusSuccessText = Color.WHITE;

    public static Color statusFailureBackground = new Color(222, 72, 20);
    public static Color statusFailureText = Color.WHITE;
    
    public static Color TABLECOLOR1 = new Color(0xffffff);
    public static Color TABLECOLOR2 = new Color(0xededed);
    public static Color TABLECOLOR3 = new Color(0xAAAAAA);
    
    public static Color FRAMEACCENT = new Color(0x000000);
    public static Color PALEYELLOW = Color.decode("0xFFFF99");
    public static Color HEADERTEXTCOLOR = Color.decode("#000000");
    public static Color HEADERBACKGROUND = Color.decode("#dee6e9");
    public static Color DARKBG = Color.decode("#b1c7d5");
  
	/**
	 * Set by lock and at the end of loadTheme; once it is true, loadTheme does nothing, so the
	 * file is applied at most once.
	 */
	private static boolean locked = false;
	public static String backgroundImage = null;
	public static String tabsPosition = null;

	public static void lock(){
		locked = true;
	}
	
    public static void loadTheme(){
    	if (locked) return;
    	// The file name is appended with no separator, so the resources path must already end with
    	// one.
    	File themeFile = new File(Config.getResourcesPath()+"theme.props");
    	if (themeFile.exists()){
    		Properties prop = new Properties();
			try (FileInputStream in = new FileInputStream(themeFile)) {
				prop.load(in);
			} catch (IOException e) {
				// If reading fails, the error is logged and whatever entries were read before the
				// failure are still applied below.
				Logger.error(Theme.class, "error reading theme file", e);
			}
	    	String background = prop.getProperty("BACKGROUND");
	    	String layer1 = prop.getProperty("LAYER1");
	    	// These two are assigned even when the key is absent, which resets them to null.
	    	backgroundImage = prop.getProperty("BACKGROUNDIMG");
	    	tabsPosition = prop.getProperty("TABS");
	    	if (prop.getProperty("LOOKNFEEL") != null)
	    		lookNFeel  = prop.getProperty("LOOKNFEEL"); 
	    	// Colour values go through Color.decode, so both "#5d99cd" and "0x5d99cd" forms are
	    	// accepted.
	    	if (background != null)
	    		Theme.background = Color.decode(background);
	    	if (layer1 != null)
	    		Theme.layer1 = Color.decode(layer1);
	    	// This checks lookNFeel after the possible override above, so a file without LOOKNFEEL
	    	// keeps the default "JAVA" and no switch happens.
	    	if (lookNFeel.equals("NATIVE"))
	    		try {
	    			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	    		} 
	    		catch (Exception e) { }
    	}
    	// This is reached even when no file exists, which freezes the built-in defaults against
    	// later loadTheme calls.
    	locked = true;
    }
  
}
