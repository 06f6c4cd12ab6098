package com.beltevex.lyteRAD.utils;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.NULLOBJ;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Date;

/**
 * Writes every record of one table to location/tablename.xml in the layout XMLParser reads back:
 * the root tag is the workspace, each record is a tag named after the table, and each column a tag
 * inside it.
 */
public class XMLExport {

	String tablename;
	String location;

	public XMLExport(String tablename, String location){
		this.tablename = tablename;
		this.location = location;
	}

	public void export() throws Exception{

		Writer ostream = new OutputStreamWriter(new FileOutputStream(new File(location+File.separator+tablename+".xml")), "UTF-8");
		try{
		Table db = Table.getHandle(tablename);
		String workspace = Table.getWorkspace();

		ostream.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		ostream.write("<"+workspace+">\n");
		RecordsIterator recordsIterator = db.getRecordsIterator();
		while(recordsIterator.hasNext()){
			Record rec = recordsIterator.next();
			ostream.write("  <"+tablename+">\n");
			for(int j=0;j<db.metaData.getNumColumns();j++){
				String columnName = db.metaData.getElement(j).getName();
				Object obj = rec.get(columnName);
				String value = "";
				if(obj instanceof Date){
					value = Config.lyteRADDF.format((Date)obj);
				}else if(obj != null && !(obj instanceof NULLOBJ)){
					value = obj.toString();
				}
				ostream.write("    <"+columnName+">"+escape(value)+"</"+columnName+">\n");
			}
			ostream.write("  </"+tablename+">\n");
		}
		ostream.write("</"+workspace+">\n");
		ostream.flush();
		}finally{
			ostream.close();
		}
	}

	private static String escape(String value){
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
