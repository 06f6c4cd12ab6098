package com.beltevex.lyteRAD.mobile.lytestore;

import com.beltevex.lyteRAD.Config;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File storage for a mobile table. Holds a DataOutputStream (dos) and a
 * DataInputStream (dis) on the table file, with access methods to add to
 * the file within a session.
 * 
 */
public class FileStore {

    String fileName;
    public File f = null;
    public DataInputStream dis = null;
    public DataOutputStream dos = null;
    public String mobileAppPath = null;

    /**
     * Only stores the name. mobileAppPath must be set before open is called.
     */
    public FileStore(String fileName) {
        this.fileName = fileName;
    }

    /**
     * For an existing file the output stream is in append mode, so writes go to its end; a new
     * file is written from offset 0.
     */
    public void open() {
        try {

            // set up directory and create the file if it does not exist
            String fileURL = setUpDir(fileName);
            f = new File(fileURL);
            // if the file exist open it sinply open with read and write
            if (f.exists()) {
                dis = new DataInputStream(new FileInputStream(f));
                dos = new DataOutputStream(new FileOutputStream(f, true));
            } else {// open and create
                // If createNewFile returns false, dos stays null.
                if (f.createNewFile()) {
                    dos = new DataOutputStream(new FileOutputStream(f));
                }
            }
        } catch (IOException ex) {
            // IOExceptions are only printed. Callers then find dis or dos still null.
            ex.printStackTrace();
        }
    }

    /**
     * With create true, any existing file is deleted first, so the table starts from an empty
     * file.
     */
    public void open(boolean create) {
        if (!create) {
            open();
        } else {
            // set up directory and create the file if it does not exist
            String fileURL = setUpDir(fileName);
            f = new File(fileURL);
            // if that file exists when asked to create overwrite it
            if (f.exists()) {
                f.delete();
            }
            open();
        }
    }

    public void readOpen(long offset) {
        // no-op
    }

    public void writeOpen(long offset) {
        // no-op
    }

    public void closeFile() {
        // no-op
    }

    public long getFilesize() {
        return f.length();
    }

    /**
     * The path is the application path, then mobileAppPath, then a separator and the file name. A
     * null mobileAppPath is appended by StringBuffer as the text "null".
     */
    public String setUpDir(String fileName) {
        StringBuffer fileURL = new StringBuffer(Config.getApplicationPath());
        fileURL.append(mobileAppPath);
        if (!new File(fileURL.toString()).exists()) {
            new File(fileURL.toString()).mkdirs();
        }
        fileURL.append(File.separator + fileName);
        return fileURL.toString();
    }

    /**
     * offset is not used. This closes the current stream and reopens the file in append mode, so
     * later writes go to its end.
     */
    public DataOutputStream appendToFile(int offset) {

        try {
            dos.flush();
            dos.close();
            FileOutputStream fos = new FileOutputStream(f, true);
            dos = new DataOutputStream(fos);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return dos;
    }
}
