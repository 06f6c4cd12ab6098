/*
 * Holds one graph definition: the "table:column" strings that feed the X and Y axes, their legend
 * texts, a chart type code, title, description, two count flags and a plot orientation. Callers
 * fill it through setters or the table-qualifying constructor. save then hands the fields, in a
 * fixed order, to Utils.saveObjects for a .grf file under Config.getGraphPath(). The static load
 * reads them back from the first zip entry of that file in the same order. The getters that split
 * names depend on the ':' inside colX and colY.
 */
package com.beltevex.lyteRAD.ui.graphs;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.utils.Utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.zip.ZipInputStream;

import org.jfree.chart.plot.PlotOrientation;

/**
 * The GraphData allows the user to create a set of definitions used to generate a graph from a particular Datasource.
 * Graphs can be loaded after they have been saved to disk.
 * @see XGraphDesigner
 * @see XGraphPane
 */
public class GraphData implements Serializable {
    private String legendX;
    private String legendY;
    private String colX;
    private String colY;
    private int chartType;
    private String chartTitle;
    private String description;
    private boolean countXColumn;
    private boolean countYColumn;
    /**
     * Defaults to vertical, and load only replaces it with a non-null stored value.
     */
    private PlotOrientation orientation = PlotOrientation.VERTICAL;
    
    public GraphData(){
        
    }
    
    /**
     * Qualifies bare column names with the table: tabname "orders" and colx "total" give colX
     * "orders:total", while coly "sales:amount" already holds a ':' and is kept as is. colx and
     * coly must be non-null because indexOf is called on them.
     */
    public GraphData(String tabname, String colx, String coly){
        this.colX = colx.indexOf(':') < 0 ? tabname + ":" + colx : colx;
        this.colY = coly.indexOf(':') < 0 ? tabname + ":" + coly : coly;
        // Legends start as the literal text "NULL" rather than a null reference.
        this.legendX = "NULL";
        this.legendY = "NULL";
    }
    
    public String getLegendX(){
        return this.legendX;
    }
    
    public void setLegendX(String legendX){
        this.legendX = legendX;
    }

    /**
     * @return the legendY
     */
    public String getLegendY() {
        return legendY;
    }

    /**
     * @param legendY the legendY to set
     */
    public void setLegendY(String legendY) {
        this.legendY = legendY;
    }

    /**
     * @return the table name part of colX (before the ':')
     */
    public String getXTablename() {
        // Requires colX to contain ':'. With none, indexOf gives -1 and substring(0,-1) throws
        // StringIndexOutOfBoundsException; getYTablename below has the same rule for colY.
        return colX.substring(0,colX.indexOf(':'));
    }
    
    public String getYTablename(){
        return colY.substring(0,colY.indexOf(':'));
    }

    /**
     * @return the column name part of colX (after the ':')
     */
    public String getColumnNameX() {
        // For "orders:total" indexOf gives 6, so the substring starts at 7 and is "total". With no
        // ':', indexOf+1 is 0 and the whole string is returned.
        return colX.substring(colX.indexOf(':') + 1);
    }
    
    /**
     * @return the colX
     */
    public String getColX() {
        return colX;
    }
    
    public void setColX(String colX){
        this.colX = colX;
    }

    /**
     * @return the column name part of colY (after the ':')
     */
    public String getColumnNameY() {
        return colY.substring(colY.indexOf(':') + 1);
    }
    
    /**
     * @return the colY
     */
    public String getColY() {
        return colY;
    }
    
    public void setColY(String colY){
        this.colY = colY;
    }
    
    public void save(String filename){
        // The order of these ten adds is the file format, because load reads the values back by
        // position. Adding, removing or reordering an entry here must be mirrored there.
        LinkedList list = new LinkedList();
        list.add(this.getLegendX());
        list.add(this.getLegendY());
        list.add(this.getColX());
        list.add(this.getColY());
        list.add(new Integer(this.getChartType()));
        list.add(this.chartTitle);
        list.add(this.description);
        list.add(new Boolean(this.countXColumn));
        list.add(new Boolean(this.countYColumn));
        list.add(this.orientation);
        // The .grf extension is added only when missing, so "sales" and "sales.grf" name the same
        // file; load applies the same rule.
        if(filename.endsWith(".grf")){
            Utils.saveObjects(list,filename, Config.getGraphPath());
        }else{
            Utils.saveObjects(list, filename+".grf", Config.getGraphPath());
        }
    }
    
    /**
     * Returns null if the file cannot be opened, because gd is created only after the streams are
     * set up. Returns a partly filled instance if a read fails midway. Errors are logged and
     * printed, never thrown to the caller.
     */
    public static GraphData load(String filename){
            ZipInputStream zistream = null ;
            ObjectInputStream istream ;
            GraphData gd=null;
            try{
                Logger.debug(Config.NULLOBJ, Config.getGraphPath()+filename);
                if(filename.endsWith(".grf")){
                    zistream = new ZipInputStream(new FileInputStream(Config.getGraphPath()+filename));
                }else{
                    zistream = new ZipInputStream(new FileInputStream(Config.getGraphPath()+filename+".grf"));
                }
                zistream.getNextEntry();
                Logger.debug(Config.NULLOBJ, "1");
                istream = new ObjectInputStream(zistream);
                gd = new GraphData();
                Object temp;
                
                 int i=0;
                 // the first stored object is skipped
                 temp = istream.readObject();
                 temp = istream.readObject();
                 // Each value is applied only when non-null, so a stored null leaves the field at
                 // the no-argument constructor's default: null text, 0, false or vertical.
                 if(temp!=null){
                    gd.setLegendX((String)temp);
                 }
                 temp = istream.readObject();
                 if(temp!=null){
                    gd.setLegendY((String)temp);
                 }
                 temp = istream.readObject();
                 if(temp!=null){
                    gd.setColX((String)temp);
                 }
                 temp = istream.readObject();
                 if(temp!=null){
                    gd.setColY((String)temp);
                 }
                temp = istream.readObject();
                if(temp!=null){
                    gd.setChartType((Integer)temp);
                 }
                temp = istream.readObject();
                if(temp!=null){
                    gd.setChartTitle((String)temp);
                }
                temp = istream.readObject();
                if(temp!=null){
                    gd.setDescription((String)temp);
                }
                temp = istream.readObject();
                if(temp!=null){
                    gd.setCountXColumn((Boolean)temp);
                }
                temp = istream.readObject();
                if(temp!=null){
                    gd.setCountYColumn((Boolean)temp);
                }
                temp = istream.readObject();
                if(temp!=null){
                    gd.orientation=(PlotOrientation)temp;
                }
                istream.close();
            } catch(Exception ioe){
                Logger.error(Config.NULLOBJ, "",ioe);
                ioe.printStackTrace();
            } finally {
                // Closing the zip stream here also covers the failure paths where istream was
                // never created.
                if(zistream != null){
                    try{
                        zistream.close();
                    } catch(IOException e){
                        Logger.error(Config.NULLOBJ, "",e);
                    }
                }
            }
        return gd;
    }

    public int getChartType() {
        return chartType;
    }

    public void setChartType(int chartType) {
        this.chartType = chartType;
    }

    public String getChartTitle() {
        return chartTitle;
    }

    public void setChartTitle(String chartTitle) {
        this.chartTitle = chartTitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCountXColumn(boolean countXColumn){
        this.countXColumn = countXColumn;
    }
    
    public void setCountYColumn(boolean countYColumn){
        this.countYColumn = countYColumn;
    }
    
    public boolean countXColumn(){
        return this.countXColumn;
    }
    
    public boolean countYColumn(){
        return this.countYColumn;
    }
    
    /**
     * Package-private, so only classes in this package, such as XGraphDesigner, can change the
     * orientation through it; load assigns the field directly.
     */
    void setOrientation(PlotOrientation or){
        orientation = or;
    }
    
    public PlotOrientation getPlotOrientation(){
        return orientation;
    }
}
