/*
 * Implements a Table whose records, metadata, sequence number and version live in one zipped
 * serialized file per table, written and read through FileStore. By default the files sit in
 * Config's store path for the current workspace; the overloads that take a path use that directory
 * instead. load fills records, metadata, key and seqNo from the file and then rebuilds the index.
 * save writes only when the table is marked dirty.
 */
package com.beltevex.lyteRAD;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.TreeMap;

/**
 * LyteStore is a file-based {@link Table}, persisted through {@link FileStore}.
 *
 */
public class LyteStore extends Table  {
    static {
        // handles and reuse are static fields inherited from Table, so this block gives them a
        // fresh map and zero when LyteStore is first initialized, replacing whatever another
        // subclass had put there.
        handles = new HashMap();
        reuse = 0;
    }

    public LyteStore() {}

    public LyteStore(String fname, MetaData md) {
        metaData = md;
        filename = fname;
        records = new LinkedList();
        index = new TreeMap();
        key = md.key;
        seqNo = 0;
        // Handles are keyed by the upper-cased file name, so names that differ only in case map to
        // the same entry.
        handles.put(filename.toUpperCase(), this);
        keyTypeIsString = isKeyTypeString(key);
    }

    public LyteStore(String fname, MetaData md,boolean listhandle) {
        metaData = md;
        filename = fname;
        records = new LinkedList();
        index = new TreeMap();
        key = md.key;
        // This variant starts the sequence at 1 rather than 0 and registers the handle only when
        // listhandle is true.
        seqNo = 1;
        if(listhandle) handles.put(filename.toUpperCase(), this);
        keyTypeIsString = isKeyTypeString(key);
    }

    public void save() {
        if(dirty) {
               Logger.info(this, "Saving "+filename+"[version "+version+"]");
               // A fresh FileStore for each save means no list cached by an earlier load is
               // reused.
               store = new FileStore();
               store.save(version, metaData, records, seqNo, Config.getStorePath()+filename);
        }
    }

    public void save(String path) {
        if(dirty) {
               Logger.info(this, "Saving "+filename+"[version "+version+"]");
               store = new FileStore();
               store.save(version, metaData, records, seqNo, path+filename);
        }
    }

    public void load(String fname) throws DatabaseException {
        try {
                  
               filename = fname;
               Logger.info(this, "loading table " + filename);
               store = new FileStore();
               // These three reads share one FileStore, which reads the file once and serves the
               // later calls from its cache.
               records = store.loadData(Config.getStorePath()+filename);
               metaData = store.loadMetaData(Config.getStorePath()+filename);
               key = metaData.key;
               seqNo = store.loadSqeNo(Config.getStorePath()+filename);
               // The index can only be rebuilt once key has been taken from the loaded metadata.
               reindex(key);
        } catch(Exception e) {
            Logger.error(this, "error loading table", e);
            // Any failure, from a missing file to a wrong class in the stream, becomes a
            // DatabaseException, and dirty is then left unchanged.
            throw new DatabaseException("Invalid File");
        }
        dirty = false;
    }

    public void load(String path, String fname) throws DatabaseException {
        try {
               filename = fname;
               Logger.info(this, "loading table " + filename);
               store = new FileStore();
               records = store.loadData(path +filename);
               metaData = store.loadMetaData(path +filename);
               key = metaData.key;
               seqNo = store.loadSqeNo(path +filename);
               reindex(key);
        } catch(Exception e) {
            Logger.error(this, "error loading table", e);
            throw new DatabaseException("Invalid File");
        }
        dirty = false;
    }

    public boolean tableExists(String name) throws Exception{
        return new File(Config.getStorePath()+name).exists();
    }

    public ArrayList getTableList(){
      ArrayList files = new ArrayList();
      File root = new File(Config.getStorePath());
     Logger.debug(Config.NULLOBJ, "Listing dir:" + Config.getStorePath());
      String[] list = root.list();
      // root.list() returns null when the store folder is missing or unreadable, which gives an
      // empty list.
      if (list == null) return files;
      for (int i=0; i<list.length; i++) {
        File table = new File(Config.getStorePath()+list[i]);
        if(!table.isDirectory()) files.add(list[i]);
      }
      return files;
    }
}
