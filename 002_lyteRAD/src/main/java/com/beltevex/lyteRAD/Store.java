/*
 * Loads a table's metadata, sequence number and row list, each from its own named source, and save
 * writes all of them back for a table in one call.
 */
package com.beltevex.lyteRAD;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public interface Store
{
	public MetaData loadMetaData(String ddlName) throws FileNotFoundException, IOException, ClassNotFoundException  ;
	public int loadSqeNo(String sqeFile) throws FileNotFoundException, IOException, ClassNotFoundException ;
	public LinkedList loadData(String datafile) throws FileNotFoundException, IOException, ClassNotFoundException ;
	public void save(String tableName, MetaData metaData, List rows, int sqeNo, String sqeFile);
}
