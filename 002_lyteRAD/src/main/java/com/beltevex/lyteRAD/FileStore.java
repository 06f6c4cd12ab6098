/*
 * Saves and loads a table as a single zip entry holding a Java serialization stream. The stream
 * holds an Integer count, then the version string, the MetaData, the record list and the sequence
 * number as an Integer, in that order. Each load method reads the whole file and picks one item by
 * its position, 0 to 3. The list read first is cached on the instance, so later loads on the same
 * FileStore return it without reopening any file, whatever name they are given.
 */
package com.beltevex.lyteRAD;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class FileStore implements Store {
    private List objList;

    public FileStore(){}
    /**
     * Builds its own local list of the four items; the objList cache used by loads is not touched.
     */
    public void save(String version,MetaData md, List list, int seqNo, String filename) {
        Logger.debug(this, "Saving Table [ver " + version + "]" + "to file " + filename);
        List objList = new LinkedList();
        objList.add(version);
        objList.add(md);
        objList.add(list);
        objList.add(new Integer(seqNo));
        saveObjects(objList, filename);
    }

    public LinkedList loadData(String filename) throws FileNotFoundException , IOException , ClassNotFoundException {
        List list = loadObjects(filename);
        return (LinkedList)list.get(2);
    }

    public MetaData loadMetaData(String filename) throws FileNotFoundException , IOException , ClassNotFoundException{
        List list = loadObjects(filename);
        return (MetaData)list.get(1);
    }
    public int loadSqeNo(String filename) throws FileNotFoundException , IOException , ClassNotFoundException{
        List list = loadObjects(filename);
        Integer seqNo = (Integer)list.get(3);
        return seqNo.intValue();
    }
    public String loadVersion(String filename) throws FileNotFoundException , IOException , ClassNotFoundException{
        List list = loadObjects(filename);
        return (String)list.get(0);
    }


    private List loadObjects(String filename) throws FileNotFoundException , IOException , ClassNotFoundException {
        if (objList == null) {
            ZipInputStream zistream = new ZipInputStream(new FileInputStream(filename));
            try {
            // Only the first zip entry is read; saveObjects writes just one.
            zistream.getNextEntry();
            ObjectInputStream istream = new ObjectInputStream(zistream);
            // The leading Integer gives how many objects follow.
            Integer numObjs = (Integer) istream.readObject();
            objList = new LinkedList();
            for (int i = 0; i < numObjs; i++) {
                objList.add(istream.readObject());
            }
            zistream.closeEntry();
            } finally {
            zistream.close();
            }
        }
        return objList;

    }

    private void saveObjects(List objs, String filename) {

        ZipOutputStream zstream = null;
        try {
            zstream = new ZipOutputStream(new FileOutputStream(filename));
            // The entry is named after the full file path passed in.
            ZipEntry ze = new ZipEntry(filename);
            zstream.putNextEntry(ze);
            ObjectOutputStream ostream = new ObjectOutputStream(zstream);
            ostream.writeObject(new Integer(objs.size()));
            for (int i = 0; i < objs.size(); i++) {
                ostream.writeObject(objs.get(i));
            }
            zstream.closeEntry();
            zstream.close();
        } catch (Exception e) {
            Logger.error(this, "File Write Error", e);
            // Failures are wrapped in an unchecked exception, so callers such as LyteStore.save
            // have no checked error to handle.
            throw new RuntimeException("File Write Error", e);
        } finally {
            if (zstream != null) {
                try {
                    zstream.close();
                } catch (IOException ce) {
                }
            }
        }

    }


}
