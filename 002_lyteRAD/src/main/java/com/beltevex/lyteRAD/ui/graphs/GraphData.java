package com.beltevex.lyteRAD.ui.graphs;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.utils.Utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.zip.ZipInputStream;

/**
 * This is a value object. It encapsulates the information needed to be plotted
 * on a chart.
 */
public class GraphData implements Serializable {
	// Legend for X axis and Y axis.
	private String legendX;
	private String legendY;
	// Column names. - tbname:colname
	private String colX;
	private String colY;
	// Chart Type - Bar, Line, Pie etc.
	private int chartType;
	// Title of the chart
	private String chartTitle;
	// Sub title of the chart.
	private String description;
	// Count the value of the Xcolumn ?
	private boolean countXColumn;
	// Count the value of the Ycolumn ?
	private boolean countYColumn;

	public GraphData() {
	}

	/**
	 * @param tabname
	 * @param colx
	 * @param coly
	 */
	public GraphData(String tabname, String colx, String coly) {
		this.colX = colx.indexOf(':') < 0 ? tabname + ":" + colx : colx;
		this.colY = coly.indexOf(':') < 0 ? tabname + ":" + coly : coly;
		this.legendX = "NULL";
		this.legendY = "NULL";
	}

	/**
	 * X Axis Legend.
	 * 
	 * @return
	 */
	public String getLegendX() {
		return this.legendX;
	}

	/**
	 * @param legendX
	 * 
	 */
	public void setLegendX(String legendX) {
		this.legendX = legendX;
	}

	/**
	 * Y Axis Legend.
	 * 
	 * @return
	 */
	public String getLegendY() {
		return this.legendY;
	}

	/**
	 * @param legendY
	 * 
	 */
	public void setLegendY(String legendY) {
		this.legendY = legendY;
	}

	/**
	 * Retuns the tablename that is associated the column X
	 * 
	 * @return
	 */
	public String getXTablename() {
		// Returns the text before the first ':', e.g. "sales:amount" gives "sales". Without a ':'
		// indexOf returns -1 and substring throws StringIndexOutOfBoundsException.
		return this.colX.substring(0, this.colX.indexOf(':'));
	}

	/**
	 * Retuns the tablename that is associated the column Y
	 * 
	 * @return
	 */
	public String getYTablename() {
		return this.colY.substring(0, this.colY.indexOf(':'));
	}

	public String getColumnNameX() {
		// Returns the text after the first ':', e.g. "sales:amount" gives "amount". With no ':'
		// the whole string is returned.
		return this.colX.substring(colX.indexOf(':') + 1);
	}

	public String getColX() {
		return colX;
	}

	public void setColX(String colX) {
		this.colX = colX;
	}

	public String getColumnNameY() {
		return this.colY.substring(colY.indexOf(':') + 1);
	}

	public String getColY() {
		return colY;
	}

	public void setColY(String colY) {
		this.colY = colY;
	}

	/**
	 * Saves the Graph Data into the .grf file.
	 * 
	 * @param filename
	 */
	public void save(String filename) {
		// Values go in a fixed order that load reads back by position, so adding or reordering a
		// field must change both methods. Primitives are boxed because the list holds objects.
		LinkedList list = new LinkedList();

		list.add(getLegendX());
		list.add(getLegendY());
		list.add(getColX());
		list.add(getColY());
		list.add(new Integer(getChartType()));
		list.add(this.chartTitle);
		list.add(this.description);
		list.add(new Boolean(this.countXColumn));
		list.add(new Boolean(this.countYColumn));

		// ".grf" is appended only when missing, matching the name load opens.
		if (filename.endsWith(".grf")) {
			Utils.saveObjects(list, filename, Config.getGraphPath());
		}
		else {
			Utils.saveObjects(list, filename + ".grf", Config.getGraphPath());
		}
	}

	public static GraphData load(String filename) {
		GraphData gd = null;
		ZipInputStream zistream = null;
		try {
			Logger.debug(Config.NULLOBJ, Config.getGraphPath() + filename);
			if (filename.endsWith(".grf")) {
				zistream = new ZipInputStream(new FileInputStream(Config
						.getGraphPath()
						+ filename));
			}
			else {
				zistream = new ZipInputStream(new FileInputStream(Config
						.getGraphPath()
						+ filename + ".grf"));
			}
			zistream.getNextEntry();
			Logger.debug(Config.NULLOBJ, "1");
			// Only classes under java.lang and java.util resolve. That covers the String, Integer,
			// Boolean and list types written by save; any other class in the stream throws
			// InvalidClassException.
			ObjectInputStream istream = new ObjectInputStream(zistream) {
				protected Class resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					String name = desc.getName();
					if (!name.startsWith("java.lang.")
							&& !name.startsWith("java.util.")) {
						throw new InvalidClassException(name,
								"Unexpected class in graph file");
					}
					return super.resolveClass(desc);
				}
			};
			// Created before the reads, so a failure partway returns an object with only the
			// earlier fields set. A failure before this point, such as a missing file, returns
			// null.
			gd = new GraphData();
			Object temp = null;
			int i = 0;
			// the first object is skipped
			temp = istream.readObject();
			temp = istream.readObject();
			// A null entry leaves the field at its default.
			if (temp != null) {
				gd.setLegendX((String) temp);
			}

			temp = istream.readObject();
			if (temp != null) {
				gd.setLegendY((String) temp);
			}
			temp = istream.readObject();
			if (temp != null) {
				gd.setColX((String) temp);
			}
			temp = istream.readObject();
			if (temp != null) {
				gd.setColY((String) temp);
			}
			temp = istream.readObject();
			if (temp != null) {
				gd.setChartType(((Integer) temp).intValue());
			}
			temp = istream.readObject();
			if (temp != null) {
				gd.setChartTitle((String) temp);
			}

			temp = istream.readObject();
			if (temp != null) {
				gd.setDescription((String) temp);
			}

			temp = istream.readObject();
			if (temp != null) {
				gd.setCountXColumn(((Boolean) temp).booleanValue());
			}

			temp = istream.readObject();
			if (temp != null) {
				gd.setCountYColumn(((Boolean) temp).booleanValue());
			}

			istream.close();

		}
		catch (Exception ioe) {
			Logger.error(Config.NULLOBJ, "", ioe);
			ioe.printStackTrace();
		}
		finally {
			if (zistream != null) {
				try {
					zistream.close();
				}
				catch (IOException e) {
				}
			}
		}

		return gd;
	}

	public int getChartType() {
		return this.chartType;
	}

	/**
	 * @param chartType
	 * @see GraphPane#PIE
	 * @see GraphPane#BAR
	 * @see GraphPane#LINE
	 */
	public void setChartType(int chartType) {
		this.chartType = chartType;
	}

	public String getChartTitle() {
		return this.chartTitle;
	}

	public void setChartTitle(String chartTitle) {
		this.chartTitle = chartTitle;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setCountXColumn(boolean countXColumn) {
		this.countXColumn = countXColumn;
	}

	public void setCountYColumn(boolean countYColumn) {
		this.countYColumn = countYColumn;
	}

	public boolean countXColumn() {
		return this.countXColumn;
	}

	public boolean countYColumn() {
		return this.countYColumn;
	}
}
