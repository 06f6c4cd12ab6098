/*
 * Provides a Table that keeps records only in memory. Its constructor sets up an empty record list
 * and key index from the metadata and registers itself under the upper-cased file name. save and
 * load only clear the dirty flag, and it never reports any tables.
 */
package com.beltevex.lyteRAD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.TreeMap;

/**
 * DummyStore is a {@link Table} that neither saves nor loads any data.
 *
 */
class DummyStore extends Table  {
    static {
        handles = new HashMap();
        reuse = 0;
    }

    public DummyStore() {}

    public DummyStore(String fname, MetaData md) {
        Logger.debug(this, "Creating dummy store");
        metaData = md;
        filename = fname;
        records = new LinkedList();
        index = new TreeMap();
        key = md.key;
        // Unlike the first LyteStore constructor, this store starts numbering at 1.
        seqNo = 1;
        handles.put(filename.toUpperCase(), this);
        keyTypeIsString = isKeyTypeString(key);
    }

    public void save() {
        dirty = false;
    }

    public void load(String fname) throws DatabaseException {
        dirty = false;
    }

    public boolean tableExists(String name) throws Exception {
        return false;
    }

    public ArrayList getTableList() {
        return new ArrayList();
    }
}
