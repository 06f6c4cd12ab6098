package com.beltevex.lyteRAD.utils;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.DatabaseException;
import com.beltevex.lyteRAD.Element;
import com.beltevex.lyteRAD.LinkElement;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.MultiItemData;
import com.beltevex.lyteRAD.NULLOBJ;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.TableFactory;
import com.beltevex.lyteRAD.mobile.RADToMobile;
import com.beltevex.lyteRAD.query.Query;
import com.beltevex.lyteRAD.ui.UiUtils;
import com.beltevex.lyteRAD.ui.application.AppComponent;
import com.beltevex.lyteRAD.ui.application.XAppFrame;
import com.beltevex.lyteRAD.ui.widgets.WidgetParameter;
import com.beltevex.lyteRAD.ui.widgets.XQueryPane;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.RepaintManager;

/**
 * <p>Title: Utils</p>
 * <p>Description: Static helpers shared by the data store, the desktop, the app runner and the
 * web service: type conversions, date macros, SQL text, files and images.</p>
 */
public class Utils {

	/** Free downloads from the gallery without a pro licence, counted in LSHOME/gallery */
	private static final int GALLERYLIMIT = 5;
	private static final String GALLERYFILE = "gallery";
	private static Font[] fonts = null;

	private Utils() {
	}

	/**
	 * Removes the markup of an HTML text and decodes the common entities. Head, script and style
	 * contents are dropped and block tags become spaces.
	 */
	public static String stripHTML(String html) {
		if (html == null)
			return "";
		String text = html.replaceAll("(?is)<(head|script|style)[^>]*>.*?</\\1\\s*>", "");
		text = text.replaceAll("(?i)</?(b|i|u|em|strong|font|span|a|sub|sup)(\\s[^>]*)?>", "");
		text = text.replaceAll("<[^>]*>", " ");
		text = text.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
		return text.replaceAll("[ \\t\\x0B\\f\\r\\n]+", " ");
	}

	/**
	 * The value a new column or an unfilled field starts with: 0 for numbers, false, empty text,
	 * and no value for dates and images.
	 */
	public static Object getDefaultValue(byte type) {
		switch (type) {
		case MetaData.INTEGER:
		case MetaData.AUTOINC:
			return new Integer(0);
		case MetaData.FLOAT:
			return new Float(0);
		case MetaData.BOOLEAN:
			return Boolean.FALSE;
		case MetaData.DATE:
		case MetaData.SMALLIMAGE:
			return Config.NULLOBJ;
		default:
			return "";
		}
	}

	/**
	 * The text that stands for a missing value of any type: empty, so an empty form field reads
	 * back as no value and all missing values fall in one group.
	 */
	public static Object getNullValue(byte type) {
		return "";
	}

	/**
	 * Converts text to the object a column of the type holds. Empty text gives NULLOBJ for
	 * numbers and dates. An integer text with a fraction keeps the integer part.
	 * @throws ParseException when the text is not a number or a date as the type needs
	 */
	public static Object getObjFromString(byte type, String str) throws ParseException {
		if (str == null)
			str = "";
		String value = str.trim();
		try {
			switch (type) {
			case MetaData.INTEGER:
			case MetaData.AUTOINC:
				if (value.length() == 0)
					return new NULLOBJ();
				if (value.indexOf('.') >= 0)
					value = value.substring(0, value.indexOf('.'));
				return new Integer(value);
			case MetaData.FLOAT:
				if (value.length() == 0)
					return new NULLOBJ();
				return new Float(value);
			case MetaData.BOOLEAN:
				return Boolean.valueOf(value);
			case MetaData.DATE:
				if (value.length() == 0)
					return Config.NULLOBJ;
				return Config.lyteRADDF.parse(value);
			default:
				return str;
			}
		} catch (NumberFormatException nfe) {
			throw new ParseException("not a number: " + str, 0);
		}
	}

	/**
	 * Rewrites a date given in a source format such as "dd-mm-yyyy" (parts dd, mm, yy and yyyy
	 * joined by the delimiter, mm being the month) in the program's date format. Empty text stays
	 * empty; text that does not match the format is returned unchanged.
	 */
	public static String convertDate(String value, String srcFormat, String delimiter) {
		if (value == null || value.trim().length() == 0)
			return "";
		try {
			String[] parts = srcFormat.split(Pattern.quote(delimiter));
			StringBuffer pattern = new StringBuffer();
			for (int i = 0; i < parts.length; i++) {
				if (i > 0)
					pattern.append("'").append(delimiter.replace("'", "''")).append("'");
				pattern.append(parts[i].equals("mm") ? "MM" : parts[i]);
			}
			SimpleDateFormat sdf = new SimpleDateFormat(pattern.toString());
			sdf.setLenient(false);
			return Config.lyteRADDF.format(sdf.parse(value.trim()));
		} catch (Exception ex) {
			Logger.debug(Config.NULLOBJ, "date " + value + " does not match " + srcFormat);
			return value;
		}
	}

	/**
	 * Evaluates a date macro to a date at midnight: $TODAY$, $TOMORROW$, $STARTOFTHISMONTH$,
	 * $ENDOFPREVIOUSMONTH$, $ENDOFPREVIOUSYEAR$ and $STARTOFPAST<n>MONTHS$ (the first day of the
	 * month n months back). Anything else gives null.
	 */
	public static Object evaluateDateMacro(String macro) {
		if (macro == null)
			return null;
		String m = macro.trim().toUpperCase();
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		if (m.equals("$TODAY$")) {
			// today
		} else if (m.equals("$TOMORROW$")) {
			cal.add(Calendar.DATE, 1);
		} else if (m.equals("$STARTOFTHISMONTH$")) {
			cal.set(Calendar.DATE, 1);
		} else if (m.equals("$ENDOFPREVIOUSMONTH$")) {
			cal.set(Calendar.DATE, 1);
			cal.add(Calendar.DATE, -1);
		} else if (m.equals("$ENDOFPREVIOUSYEAR$")) {
			cal.set(Calendar.DAY_OF_YEAR, 1);
			cal.add(Calendar.DATE, -1);
		} else if (m.startsWith("$STARTOFPAST") && m.endsWith("MONTHS$")) {
			try {
				int n = Integer.parseInt(m.substring("$STARTOFPAST".length(), m.length() - "MONTHS$".length()).trim());
				cal.set(Calendar.DATE, 1);
				cal.add(Calendar.MONTH, -n);
			} catch (NumberFormatException nfe) {
				return null;
			}
		} else {
			return null;
		}
		return cal.getTime();
	}

	/**
	 * Checks that a text can be stored in a column of the type. Empty text is valid for every type.
	 */
	public static boolean validateField(byte type, String value, String colName) {
		boolean valid = true;
		if (value == null || value.trim().length() == 0)
			return true;
		String str = value.trim();
		switch (type) {
		case MetaData.INTEGER:
		case MetaData.AUTOINC:
			valid = str.matches("[+-]?\\d+(\\.\\d*)?");
			break;
		case MetaData.FLOAT:
			try {
				Float.parseFloat(str);
			} catch (NumberFormatException nfe) {
				valid = false;
			}
			break;
		case MetaData.BOOLEAN:
			valid = str.equalsIgnoreCase("true") || str.equalsIgnoreCase("false");
			break;
		case MetaData.DATE:
			SimpleDateFormat df = (SimpleDateFormat) Config.lyteRADDF.clone();
			df.setLenient(false);
			try {
				df.parse(str);
			} catch (ParseException pe) {
				valid = false;
			}
			break;
		default:
			break;
		}
		if (!valid)
			Logger.info(Config.NULLOBJ, "invalid value \"" + value + "\" for column " + colName);
		return valid;
	}

	/**
	 * True when the open workspace holds a table of this name.
	 */
	public static boolean tableExists(String tableName) {
		try {
			return TableFactory.createTableImpl().tableExists(tableName);
		} catch (Exception ex) {
			Logger.error(Config.NULLOBJ, "cannot check table " + tableName, ex);
			return false;
		}
	}

	/**
	 * Makes the folders of a workspace that are missing:
	 * LSHOME/applications/&lt;workspace&gt;/{store,reports,graphs,resources,applications,cmsfiles,images}.
	 * A new workspace also gets a copy of the shipped default resources (LSHOME/resources).
	 */
	public static void createWorkSpaceIfEmpty(String workspace) {
		createWorkSpaceIfEmpty(workspace, false);
	}

	/**
	 * @param fill also copies the default resources that are missing into a workspace that
	 * exists already, such as one just unpacked
	 */
	public static void createWorkSpaceIfEmpty(String workspace, boolean fill) {
		if (workspace == null)
			return;
		File root = new File(Config.LSHOME + File.separator + Config.applicationPath + workspace);
		boolean isNew = !root.exists();
		String[] dirs = { "store", "reports", "graphs", "resources", "applications", "cmsfiles", "images" };
		for (int i = 0; i < dirs.length; i++)
			createDirs(root.getPath() + File.separator + dirs[i]);
		File defaults = new File(Config.LSHOME + File.separator + "resources");
		if ((isNew || fill) && defaults.isDirectory())
			copyTree(defaults, new File(root, "resources"));
	}

	/**
	 * Writes the objects to dir/fileName in the store's format: one zip entry holding the count
	 * followed by each object, all in one object stream. The folder is made if missing.
	 */
	public static void saveObjects(LinkedList objs, String fileName, String dir) {
		createDirs(dir);
		String path = dir.endsWith(File.separator) ? dir + fileName : dir + File.separator + fileName;
		try (ZipOutputStream zstream = new ZipOutputStream(new FileOutputStream(path))) {
			zstream.putNextEntry(new ZipEntry(fileName));
			ObjectOutputStream ostream = new ObjectOutputStream(zstream);
			ostream.writeObject(new Integer(objs.size()));
			for (int i = 0; i < objs.size(); i++)
				ostream.writeObject(objs.get(i));
			ostream.flush();
			zstream.closeEntry();
			zstream.close();
		} catch (IOException ex) {
			Logger.error(Config.NULLOBJ, "cannot save " + path, ex);
			if (!(ex instanceof java.io.FileNotFoundException)) // not opened: the old file is kept
				new File(path).delete();
		}
	}

	/**
	 * Appends the record's values to a table row as text, dates in the program's format and missing
	 * values as empty text; stored images stay icons. A null record appends empty cells.
	 * @param skipCol a column left out, or null
	 */
	public static void record3Vector(MetaData md, Record rec, ArrayList row, String skipCol) {
		for (int i = 0; i < md.getNumColumns(); i++) {
			String colName = md.getElement(i).getName();
			if (skipCol != null && colName.equals(skipCol))
				continue;
			Object obj = null;
			try {
				if (rec != null)
					obj = rec.get(colName);
			} catch (DatabaseException de) {
				Logger.error(Config.NULLOBJ, "cannot read " + colName, de);
			}
			if (obj == null || obj instanceof NULLOBJ)
				row.add("");
			else if (obj instanceof Date)
				row.add(Config.lyteRADDF.format((Date) obj));
			else if (obj instanceof ImageIcon)
				row.add(obj);
			else
				row.add(obj.toString());
		}
	}

	/**
	 * A value as an SQL literal: quoted text with quotes doubled, dates as 'yyyy-MM-dd', booleans
	 * as '1'/'0', and NULL for a missing value.
	 */
	public static String SQLValue(byte type, Object value) {
		if (value == null || value instanceof NULLOBJ)
			return "NULL";
		String str;
		if (value instanceof Date)
			str = new SimpleDateFormat("yyyy-MM-dd").format((Date) value);
		else if (value instanceof Boolean)
			str = ((Boolean) value).booleanValue() ? "1" : "0";
		else
			str = value.toString();
		return "'" + str.replace("'", "''") + "'";
	}

	/**
	 * A column definition for DDL: "NAME TYPE " (the trailing space ends the type). A link column
	 * takes the type of the column it links to.
	 */
	public static String SQLString(Element element) {
		byte type = element.getType();
		if (type == MetaData.LINK) {
			type = MetaData.STRING;
			try {
				LinkElement link = (LinkElement) element;
				Table linkTable = Table.getHandle(link.getLinkTable());
				if (linkTable != null)
					type = linkTable.metaData.getColumnType(link.getLinkField());
			} catch (Exception ex) {
				Logger.error(Config.NULLOBJ, "cannot resolve link type of " + element.getName(), ex);
			}
		}
		return element.getName() + " " + SQLTypeName(type) + " ";
	}

	private static String SQLTypeName(byte type) {
		switch (type) {
		case MetaData.INTEGER:
		case MetaData.AUTOINC:
			return "INTEGER";
		case MetaData.FLOAT:
			return "REAL";
		case MetaData.BOOLEAN:
			return "SMALLINT";
		case MetaData.DATE:
			return "DATE";
		case MetaData.LARGETEXT:
			return "CLOB";
		case MetaData.SMALLIMAGE:
			return "BLOB";
		default:
			return "VARCHAR(255)";
		}
	}

	/**
	 * The java.sql.Types code of a column type.
	 */
	public static int LSType2SQLType(byte type) {
		switch (type) {
		case MetaData.INTEGER:
		case MetaData.AUTOINC:
			return Types.INTEGER;
		case MetaData.FLOAT:
			return Types.REAL;
		case MetaData.BOOLEAN:
			return Types.SMALLINT;
		case MetaData.DATE:
			return Types.DATE;
		case MetaData.LARGETEXT:
			return Types.CLOB;
		case MetaData.SMALLIMAGE:
			return Types.BLOB;
		default:
			return Types.VARCHAR;
		}
	}

	/**
	 * The column type for a java.sql.Types code, or -1 when lyteRAD has none. Text longer than 255
	 * characters is large text.
	 */
	public static byte SQLType2LSType(int sqlType, int size) {
		switch (sqlType) {
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.TINYINT:
			return MetaData.INTEGER;
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
		case Types.DECIMAL:
		case Types.NUMERIC:
			return MetaData.FLOAT;
		case Types.SMALLINT:
		case Types.BOOLEAN:
		case Types.BIT:
			return MetaData.BOOLEAN;
		case Types.DATE:
		case Types.TIMESTAMP:
			return MetaData.DATE;
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.NCHAR:
		case Types.NVARCHAR:
			return size > 255 ? MetaData.LARGETEXT : MetaData.STRING;
		case Types.CLOB:
		case Types.NCLOB:
		case Types.LONGVARCHAR:
		case Types.LONGNVARCHAR:
			return MetaData.LARGETEXT;
		case Types.BLOB:
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
			return MetaData.SMALLIMAGE;
		default:
			return -1;
		}
	}

	/**
	 * True when a database column of the java.sql.Types code holds the column type as is.
	 */
	public static boolean matchingDataType(int sqlType, byte type) {
		byte sqlLsType = SQLType2LSType(sqlType, 0);
		if (type == MetaData.AUTOINC)
			type = MetaData.INTEGER;
		else if (type == MetaData.FILE || type == MetaData.LINK)
			type = MetaData.STRING;
		return sqlLsType == type;
	}

	/**
	 * The group a date belongs to under the query's date grouping: the date itself by day,
	 * "year_month" by month, the year as an Integer by year. Other values are returned as they are.
	 */
	public static Object getGroupKeyForDate(Object value, Query query) {
		if (!(value instanceof Date))
			return value;
		byte part = query.getGroupByPart();
		if (part == Query.GRPDATEBYDAY)
			return value;
		Calendar cal = Calendar.getInstance();
		cal.setTime((Date) value);
		if (part == Query.GRPDATEBYMONTH)
			return "" + cal.get(Calendar.YEAR) + "_" + (cal.get(Calendar.MONTH) + 1);
		return new Integer(cal.get(Calendar.YEAR));
	}

	/**
	 * The names of the table's multi item (child table) columns.
	 */
	public static Vector getMultiCols(Table table) {
		Vector cols = new Vector();
		List data = table.metaData.getComplexData();
		if (data != null) {
			for (int i = 0; i < data.size(); i++)
				cols.add(((MultiItemData) data.get(i)).getName());
		}
		return cols;
	}

	/**
	 * The values of a column in a table, for pick lists; null when the table cannot be loaded. When
	 * the display column differs from the column, each entry reads "display [value]" (see
	 * parseMappedLinkText).
	 * @param sorted sorted and without repeats when true, in record order otherwise
	 */
	public static Iterator getAllValuesForColumn(String tableName, String colName, boolean sorted, String displayCol) {
		Table table = Table.getHandle(tableName);
		if (table == null)
			return null;
		boolean mapped = displayCol != null && !displayCol.equalsIgnoreCase(colName);
		java.util.Collection values = sorted ? (java.util.Collection) new TreeSet() : new ArrayList();
		RecordsIterator itr = table.getRecordsIterator();
		while (itr.hasNext()) {
			Record rec = itr.next();
			try {
				Object value = rec.get(colName);
				if (value == null || value instanceof NULLOBJ)
					continue;
				String str = value instanceof Date ? Config.lyteRADDF.format((Date) value) : value.toString();
				if (mapped) {
					Object display = rec.get(displayCol);
					str = (display == null ? "" : display.toString()) + " [" + str + "]";
				}
				values.add(str);
			} catch (DatabaseException de) {
				Logger.error(Config.NULLOBJ, "cannot read " + colName + " of " + tableName, de);
				return null;
			}
		}
		return values.iterator();
	}

	/**
	 * The link value in a pick list entry "display [value]"; other text is returned as it is.
	 */
	public static String parseMappedLinkText(String text) {
		if (text != null && text.endsWith("]") && text.lastIndexOf(" [") >= 0)
			return text.substring(text.lastIndexOf(" [") + 2, text.length() - 1);
		return text;
	}

	/**
	 * The name of the table's first image column, or "" when it has none.
	 */
	public static String getImageCol(Table table) {
		for (int i = 0; i < table.metaData.getNumColumns(); i++) {
			Element element = table.metaData.getElement(i);
			if (element.getType() == MetaData.SMALLIMAGE)
				return element.getName();
		}
		return "";
	}

	/**
	 * The names of the files (not folders) in a folder, sorted; empty when the folder is missing.
	 */
	public static String[] getDirListing(String path) {
		File[] files = new File(path).listFiles();
		if (files == null)
			return new String[0];
		ArrayList names = new ArrayList();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile())
				names.add(files[i].getName());
		}
		String[] result = (String[]) names.toArray(new String[names.size()]);
		Arrays.sort(result);
		return result;
	}

	/**
	 * The names of the folders in a folder, sorted; empty when the folder is missing.
	 */
	public static Vector getDirsOnly(String path) {
		Vector dirs = new Vector();
		File[] files = new File(path).listFiles();
		if (files == null)
			return dirs;
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory())
				dirs.add(files[i].getName());
		}
		java.util.Collections.sort(dirs);
		return dirs;
	}

	public static boolean fileExists(String dir, String fileName) {
		return new File(dir, fileName).exists();
	}

	/**
	 * Copies a file, replacing the destination and making its folder if missing; failures are
	 * logged.
	 */
	public static void copyFile(String src, String dest) {
		try {
			File target = new File(dest);
			if (target.getParentFile() != null)
				target.getParentFile().mkdirs();
			Files.copy(new File(src).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException ex) {
			Logger.error(Config.NULLOBJ, "cannot copy " + src + " to " + dest, ex);
		}
	}

	/**
	 * Copies a folder with its subfolders; files already at the destination are kept.
	 */
	private static void copyTree(File src, File dest) {
		File[] files = src.listFiles();
		if (files == null)
			return;
		dest.mkdirs();
		for (int i = 0; i < files.length; i++) {
			File target = new File(dest, files[i].getName());
			if (files[i].isDirectory())
				copyTree(files[i], target);
			else if (!target.exists())
				copyFile(files[i].getPath(), target.getPath());
		}
	}

	public static void createDirs(String path) {
		File dir = new File(path);
		if (!dir.exists() && !dir.mkdirs())
			Logger.info(Config.NULLOBJ, "cannot create folder " + path);
	}

	/**
	 * The fonts of the system, read once.
	 */
	public static synchronized Font[] getFontList() {
		if (fonts == null)
			fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
		return fonts;
	}

	/**
	 * Loads an image file and waits until it is ready, tracked for the component; null when the
	 * file is missing.
	 */
	public static Image getImageFromFile(String path, Component comp) {
		if (!new File(path).isFile()) {
			Logger.debug(Config.NULLOBJ, "no image " + path);
			return null;
		}
		Image img = Toolkit.getDefaultToolkit().getImage(path);
		if (comp != null) {
			MediaTracker tracker = new MediaTracker(comp);
			tracker.addImage(img, 0);
			try {
				tracker.waitForID(0);
			} catch (InterruptedException ie) {
				Logger.debug(Config.NULLOBJ, "interrupted loading " + path);
			}
			if (tracker.isErrorID(0))
				Logger.debug(Config.NULLOBJ, "cannot load image " + path);
		}
		return img;
	}

	/**
	 * An icon of an image file, repainting the component as it changes (animations); a missing
	 * file gives an icon of no size.
	 */
	public static ImageIcon loadIcon(String path, Component comp) {
		ImageIcon icon = new ImageIcon(path);
		icon.setImageObserver(comp);
		return icon;
	}

	/**
	 * An image drawn into a BufferedImage; a missing or broken image gives a 1x1 blank.
	 */
	public static BufferedImage getBIFromImage(Image img) {
		if (img instanceof BufferedImage)
			return (BufferedImage) img;
		if (img == null)
			return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		ImageIcon icon = new ImageIcon(img);
		int w = Math.max(icon.getIconWidth(), 1);
		int h = Math.max(icon.getIconHeight(), 1);
		BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = bi.createGraphics();
		g.drawImage(icon.getImage(), 0, 0, null);
		g.dispose();
		return bi;
	}

	/**
	 * Scales an image to the size given. With higherQuality a shrink is done in halving steps,
	 * which keeps detail that a single bilinear or bicubic step loses.
	 */
	public static BufferedImage getScaledInstance(BufferedImage img, int targetWidth, int targetHeight, Object hint, boolean higherQuality) {
		int type = img.getTransparency() == java.awt.Transparency.OPAQUE ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB;
		BufferedImage ret = img;
		int w = higherQuality ? img.getWidth() : targetWidth;
		int h = higherQuality ? img.getHeight() : targetHeight;
		targetWidth = Math.max(targetWidth, 1);
		targetHeight = Math.max(targetHeight, 1);
		do {
			if (higherQuality && w > targetWidth)
				w = Math.max(w / 2, targetWidth);
			else
				w = targetWidth;
			if (higherQuality && h > targetHeight)
				h = Math.max(h / 2, targetHeight);
			else
				h = targetHeight;
			BufferedImage tmp = new BufferedImage(w, h, type);
			Graphics2D g2 = tmp.createGraphics();
			g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, hint);
			g2.drawImage(ret, 0, 0, w, h, null);
			g2.dispose();
			ret = tmp;
		} while (w != targetWidth || h != targetHeight);
		return ret;
	}

	/**
	 * The factor that fits the image into the component, or 1 when it fits already.
	 */
	public static double computeScalingFactor(BufferedImage img, JComponent comp) {
		double factor = 1.0;
		int w = comp.getWidth();
		int h = comp.getHeight();
		if (w <= 0 || h <= 0)
			return factor;
		if (img.getWidth() > w || img.getHeight() > h)
			factor = Math.min((double) w / img.getWidth(), (double) h / img.getHeight());
		return factor;
	}

	/**
	 * Saves a picture of the component as a JPEG in the workspace's resources/images folder.
	 */
	public static void saveScreenShot(JComponent comp, String fileName) {
		if (comp == null)
			return;
		BufferedImage img = new BufferedImage(Math.max(comp.getWidth(), 1), Math.max(comp.getHeight(), 1), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		comp.paint(g);
		g.dispose();
		String dir = Config.getResourcesPath() + "images";
		createDirs(dir);
		File file = new File(dir, fileName);
		try {
			ImageIO.write(img, "jpg", file);
			javax.swing.JOptionPane.showMessageDialog(comp, "Screenshot saved as " + file.getPath());
		} catch (IOException ex) {
			Logger.error(Config.NULLOBJ, "cannot save screenshot " + file, ex);
		}
	}

	/**
	 * Turns a column or table name into a label: underscores become spaces.
	 */
	public static String constructLabel(String name) {
		if (name == null)
			return "";
		return name.replace('_', ' ');
	}

	/**
	 * A label cut to at most maxLength characters.
	 */
	public static String constructLabel(String name, int maxLength) {
		String label = constructLabel(name);
		if (maxLength > 0 && label.length() > maxLength)
			label = label.substring(0, maxLength);
		return label;
	}

	/**
	 * Opens a web address in the system browser; an address without a scheme is taken as http.
	 */
	public static void openURL(String url) {
		if (url == null)
			return;
		if (!url.contains("://") && !url.startsWith("mailto:"))
			url = "http://" + url;
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
				Desktop.getDesktop().browse(new URI(url));
			else if (Config.OS != null && Config.OS.startsWith("Windows"))
				Runtime.getRuntime().exec(new String[] { "rundll32", "url.dll,FileProtocolHandler", url });
			else
				Runtime.getRuntime().exec(new String[] { "xdg-open", url });
		} catch (Exception ex) {
			Logger.error(Config.NULLOBJ, "cannot open " + url, ex);
		}
	}

	/**
	 * The record as an HTML table of label and value rows.
	 */
	public static StringBuffer record2HTML(Record rec, MetaData md) throws DatabaseException {
		return record2HTML(rec, md, true);
	}

	public static StringBuffer record2HTML(Record rec, MetaData md, boolean htmlHeaders) throws DatabaseException {
		StringBuffer buf = new StringBuffer();
		if (htmlHeaders)
			buf.append("<html><body>");
		buf.append("<table>");
		for (int i = 0; i < md.getNumColumns(); i++) {
			Element element = md.getElement(i);
			if (element.getType() == MetaData.SMALLIMAGE)
				continue;
			Object obj = rec.get(element.getName());
			String value;
			if (obj == null || obj instanceof NULLOBJ)
				value = "";
			else if (obj instanceof Date)
				value = Config.lyteRADDF.format((Date) obj);
			else if (element.getType() == MetaData.LARGETEXT)
				value = htmlBody(obj.toString());
			else
				value = escapeHTML(obj.toString());
			buf.append("<tr><td valign=\"top\"><b>").append(escapeHTML(constructLabel(element.getName())))
					.append("</b></td><td>").append(value).append("</td></tr>");
		}
		buf.append("</table>");
		if (htmlHeaders)
			buf.append("</body></html>");
		return buf;
	}

	/**
	 * The inside of the body of an HTML text (large text is kept as HTML); plain text is escaped
	 * with its line breaks kept.
	 */
	private static String htmlBody(String text) {
		String lower = text.toLowerCase();
		int start = lower.indexOf("<body");
		if (start < 0)
			return escapeHTML(text).replace("\n", "<br>");
		start = lower.indexOf('>', start) + 1;
		int end = lower.indexOf("</body>", start);
		return text.substring(start, end < 0 ? text.length() : end);
	}

	private static String escapeHTML(String str) {
		return str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * HTML help on what each column of the form takes.
	 */
	public static String getColumnHelp(MetaData md) {
		StringBuffer help = new StringBuffer("<ul>");
		for (int i = 0; i < md.getNumColumns(); i++) {
			Element element = md.getElement(i);
			help.append("<li><b>").append(escapeHTML(constructLabel(element.getName()))).append("</b>: ");
			help.append(typeHelp(element));
			if (i == md.key)
				help.append(" (key, must be unique)");
			help.append("</li>");
		}
		help.append("</ul>");
		return help.toString();
	}

	private static String typeHelp(Element element) {
		switch (element.getType()) {
		case MetaData.INTEGER:
			return "a whole number";
		case MetaData.FLOAT:
			return "a number";
		case MetaData.BOOLEAN:
			return "yes or no";
		case MetaData.DATE:
			return "a date (dd.mm.yyyy)";
		case MetaData.LINK:
			return "a value of " + ((LinkElement) element).getLinkField() + " in table " + ((LinkElement) element).getLinkTable();
		case MetaData.AUTOINC:
			return "numbered automatically";
		case MetaData.LARGETEXT:
			return "text of any length";
		case MetaData.SMALLIMAGE:
			return "an image";
		case MetaData.FILE:
			return "a file";
		default:
			return "text";
		}
	}

	/**
	 * Opens, in a window of the size given, the records of the multi item (child) table colName
	 * that belong to the record with the key.
	 */
	public static void showMultiItemData(Table table, String key, String colName, int width, int height) {
		MultiItemData mid = table.metaData.getMultiItemData(colName);
		Record rec = table.getRecord(key);
		if (mid == null || rec == null) {
			Logger.info(Config.NULLOBJ, "no " + colName + " data for " + key);
			return;
		}
		try {
			Table child = Table.getHandle(mid.getTablename());
			byte keyType = child.metaData.getColumnType(mid.getKeyField());
			Object keyValue = rec.get(mid.getSrcKey());
			if (keyType == MetaData.LINK)
				keyValue = keyValue.toString();
			Query q = new Query(mid.getTablename());
			q.addQueryParameter(mid.getKeyField(), keyValue, '=', keyType);
			XQueryPane pane = new XQueryPane(mid.getTablename());
			pane.setQuery(q);
			XAppFrame frame = new XAppFrame(pane);
			frame.setTitle(colName);
			frame.setSize(width, height);
			UiUtils.centerWindow(frame);
			frame.setVisible(true);
		} catch (Exception ex) {
			Logger.error(Config.NULLOBJ, "cannot show " + colName + " of " + key, ex);
		}
	}

	/**
	 * Printing a component double buffered gives a coarse result; these switch buffering off
	 * around printing.
	 */
	public static void disableDoubleBuffering(JComponent comp) {
		RepaintManager.currentManager(comp).setDoubleBufferingEnabled(false);
	}

	public static void enableDoubleBuffering(JComponent comp) {
		RepaintManager.currentManager(comp).setDoubleBufferingEnabled(true);
	}

	/**
	 * True when this installation has used all its free downloads from the gallery.
	 */
	public static boolean galleryLimitExceeded() {
		return getGalleryCount() >= GALLERYLIMIT;
	}

	/**
	 * Counts one more download from the gallery.
	 */
	public static void updateGalleryLimit() {
		try {
			Files.write(new File(Config.LSHOME, GALLERYFILE).toPath(), String.valueOf(getGalleryCount() + 1).getBytes());
		} catch (IOException ex) {
			Logger.error(Config.NULLOBJ, "cannot save gallery usage", ex);
		}
	}

	private static int getGalleryCount() {
		File file = new File(Config.LSHOME, GALLERYFILE);
		if (!file.exists())
			return 0;
		try {
			return Integer.parseInt(new String(Files.readAllBytes(file.toPath())).trim());
		} catch (Exception ex) {
			// an unreadable count counts as used up
			Logger.error(Config.NULLOBJ, "cannot read gallery usage", ex);
			return GALLERYLIMIT;
		}
	}

	/**
	 * Downloads an application (a zipped workspace) from the gallery into
	 * LSHOME/applications/fileName, from where it is installed.
	 * @throws IOException when the download fails; nothing is kept then
	 */
	public static void downloadApp(String url, String fileName) throws IOException {
		File dest = new File(Config.LSHOME + File.separator + Config.applicationPath + fileName);
		createDirs(dest.getParent());
		try {
			URLConnection conn = new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(60000);
			InputStream in = conn.getInputStream();
			try {
				Files.copy(in, dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} finally {
				in.close();
			}
		} catch (IOException ex) {
			dest.delete();
			UiUtils.hideWaitWindow();
			javax.swing.JOptionPane.showMessageDialog(null, "Could not download " + fileName + " from the gallery.");
			throw ex;
		}
	}

	/**
	 * Copies the shipped web service files (LSHOME/web: stylesheet, scripts, images) into the
	 * workspace's resources folder, from where the web service serves them. Files already there are
	 * kept, so local changes stay.
	 */
	public static void copyWebSvcDefaults() {
		File src = new File(Config.LSHOME + File.separator + "web");
		if (!src.isDirectory()) {
			Logger.info(Config.NULLOBJ, "no web service files in " + src);
			return;
		}
		copyTree(src, new File(Config.getResourcesPath()));
	}

	/**
	 * The file name of the desktop's own launcher (see createLauncher).
	 */
	public static String getLauncherName() {
		return "LyteRAD" + launcherExtension();
	}

	private static String launcherExtension() {
		return isWindows() ? ".bat" : ".sh";
	}

	private static boolean isWindows() {
		return System.getProperty("os.name", "").startsWith("Windows");
	}

	/**
	 * Creates the launcher of an application of the open workspace and tells the user.
	 */
	public static void createLauncher(String appName) {
		createLauncher(appName, true);
	}

	public static void createLauncher(String appName, boolean showMessage) {
		createLauncher("\"" + appName + "\" \"" + Table.getWorkspace() + "\"",
				"com.beltevex.lyteRAD.ui.application.XAppContainer", Config.LSHOME + File.separator, appName, showMessage);
	}

	/**
	 * Writes a script dir/name.bat (Windows) or dir/name.sh that starts the main class with the
	 * arguments, with this installation's LSHOME, JAVAHOME and class path.
	 */
	public static void createLauncher(String args, String mainClass, String dir, String name, boolean showMessage) {
		String java = Config.JAVAHOME + File.separator + "bin" + File.separator + "java";
		String[] entries = System.getProperty("java.class.path").split(File.pathSeparator);
		StringBuffer classPath = new StringBuffer();
		for (int i = 0; i < entries.length; i++) {
			if (i > 0)
				classPath.append(File.pathSeparator);
			classPath.append(new File(entries[i]).getAbsolutePath());
		}
		// the JDBC driver jars InstallDriverWizard copies to LSHOME/lib
		String lib = new File(Config.LSHOME, "lib").getAbsolutePath() + File.separator + "*";
		if (classPath.indexOf(lib) < 0)
			classPath.append(File.pathSeparator).append(lib);
		StringBuffer cmd = new StringBuffer();
		cmd.append("\"").append(java).append("\" -DLSHOME=\"").append(Config.LSHOME).append("\" -DJAVAHOME=\"")
				.append(Config.JAVAHOME).append("\" -cp \"").append(classPath).append("\" ").append(mainClass);
		if (args != null && args.length() > 0)
			cmd.append(" ").append(args);
		File file = new File(dir, name + launcherExtension());
		try {
			String script = isWindows() ? "@echo off\r\nstart \"" + name + "\" " + cmd.toString().replaceFirst("java\"", "javaw\"") + "\r\n"
					: "#!/bin/sh\n" + cmd + " \"$@\"\n";
			Files.write(file.toPath(), script.getBytes());
			file.setExecutable(true);
			Logger.info(Config.NULLOBJ, "launcher created: " + file);
			if (showMessage)
				javax.swing.JOptionPane.showMessageDialog(null, "Start " + name + " with " + file.getPath());
		} catch (IOException ex) {
			Logger.error(Config.NULLOBJ, "cannot create launcher " + file, ex);
		}
	}

	/**
	 * Makes the folders the desktop needs that are missing: templates, lib (JDBC driver jars) and the
	 * open workspace.
	 */
	public static void sanityCheck() {
		createDirs(Config.getTemplatesPath());
		createDirs(Config.LSHOME + File.separator + "lib");
		createWorkSpaceIfEmpty(Table.getWorkspace());
	}

	/**
	 * Makes the folders an application run needs that are missing, and logs when the application
	 * file itself is missing.
	 */
	public static void sanityCheck(String appName, String workspace) {
		createWorkSpaceIfEmpty(workspace);
		if (!fileExists(Config.getApplicationPath(), appName + ".app"))
			Logger.info(Config.NULLOBJ, "application " + appName + " not found in workspace " + workspace);
	}

	/**
	 * Builds a mobile application: the tables its components name (TABLENAME parameters, with the
	 * tables they link to) are exported to mobile/mobiledata, and the components are saved as
	 * mobile/&lt;appName&gt;.app in the workspace's applications folder.
	 */
	public static void createMobileApp(String appName, Vector components) {
		ArrayList tables = new ArrayList();
		for (int i = 0; i < components.size(); i++) {
			List params = ((AppComponent) components.get(i)).getWidgetParameters();
			for (int j = 0; params != null && j < params.size(); j++) {
				WidgetParameter param = (WidgetParameter) params.get(j);
				if (param.getName().equalsIgnoreCase("TABLENAME") && param.getValue() != null
						&& !tables.contains(param.getValue().toString()))
					tables.add(param.getValue().toString());
			}
		}
		for (int i = 0; i < tables.size(); i++) {
			Table table = Table.getHandle((String) tables.get(i));
			if (table != null)
				new RADToMobile(table);
		}
		String dir = Config.getApplicationPath() + Config.mobilePath + File.separator;
		createDirs(dir);
		saveObjects(new LinkedList(components), appName + ".app", dir);
	}
}
