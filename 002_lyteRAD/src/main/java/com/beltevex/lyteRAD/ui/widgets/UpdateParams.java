/*
 * Checks a remote, line-based update descriptor for a newer version and downloads the files it
 * lists next to their local targets. The descriptor is read once into updateFileTextVector.
 * getTagContents finds tag blocks such as <version>...</version> for the version, features,
 * location and size readers. updateAvailable() must run first: it loads the text and sets the flag
 * that upDateInfo() and performUpdate() check. setFilesLocalLocation() must also precede
 * performUpdate(), which returns temp/target pairs for the caller to apply.
 */
package com.beltevex.lyteRAD.ui.widgets;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

public class UpdateParams implements Serializable {

    private String urlString = "";

    private String curVersion;

    private boolean updateAvailable = false;

    /**
     * One entry per descriptor line; null means not loaded yet or the last read failed, so the
     * next updateAvailable() call reads again.
     */
    private Vector updateFileTextVector = null;

    /**
     * Start tags; the matching end tag is built by inserting "/" after "<", and a block's values
     * are the lines between the two tag lines.
     */
    private String versionTag = "<version>";

    private String fileLocationTag = "<location>";

    private String featuresTag = "<features>";

    private String fileSizeTag = "<filesize>";

    /**
     * Local target paths, paired by index with the descriptor's location lines.
     */
    private String[] filesLocalLocation;

    public UpdateParams(String urlstr, String curVer) {
        this.urlString = urlstr;
        this.curVersion = curVer;
    }

    /**
     * Appends every line read from urlString to a vector the caller must already have created; any
     * failure discards the partial text by resetting the vector to null.
     */
    private void readUpdateInfo() {
        URLConnection urlCon = null;
        InputStreamReader isr = null;
        BufferedReader buf = null;
        URL url = null;
        try {
            url = new URL(this.urlString);
            urlCon = url.openConnection();
            isr = new InputStreamReader(urlCon.getInputStream());
            buf = new BufferedReader(isr);
            String cv = buf.readLine();
            updateFileTextVector.add(cv);
            String nextLine = "";
            while ((nextLine = buf.readLine()) != null) {
                updateFileTextVector.add(nextLine);
            }
        } catch (Exception ex) {
            updateFileTextVector = null;
        } finally {
            try {
                if (buf != null) buf.close();
            } catch (IOException ioe) {
            }
        }
    }

    /**
     * Loads the descriptor on first use, then compares the line after the <version> start tag with
     * curVersion as floats; "1.2" against a web "1.10" compares 1.2 < 1.1, which is false, so no
     * update is reported.
     */
    public boolean updateAvailable() {
        if (updateFileTextVector == null) {
            updateFileTextVector = new Vector();
            readUpdateInfo();
        }
        updateAvailable = false;
        if (updateFileTextVector != null) {
            int[] contents = getTagContents(versionTag);
            String webVersion = (String) updateFileTextVector.elementAt(contents[0] + 1);
            if (Float.parseFloat(curVersion) < Float.parseFloat(webVersion)) updateAvailable = true;
        }
        return updateAvailable;
    }

    /**
     * Returns the lines strictly between the features tags, e.g. tags on entries 4 and 7 give
     * entries 5 and 6; null when no update was flagged or the block is empty.
     */
    public String[] upDateInfo() {
        String[] updText = null;
        if (updateAvailable) {
            int[] contents = getTagContents(featuresTag);
            if (contents[1] > (contents[0] + 1)) {
                updText = new String[contents[1] - contents[0] - 1];
                int j = 0;
                for (int i = contents[0] + 1; i < contents[1]; i++) updText[j++] = (String) updateFileTextVector.elementAt(i);
            }
        }
        return updText;
    }

    /**
     * Keeps the last line starting with the tag and the last starting with its end tag, or -1 for
     * either if absent; "<features>" gives "</features>". startsWith lets text follow a tag on the
     * same line.
     */
    private int[] getTagContents(String tag) {
        int contents[] = new int[] { -1, -1 };
        String endTag = new StringBuffer(tag).insert(tag.indexOf("<") + 1, "/").toString();
        int start = -1;
        int end = -1;
        for (int i = 0; i < updateFileTextVector.size(); i++) {
            if (((String) updateFileTextVector.elementAt(i)).startsWith(tag)) start = i;
            if (((String) updateFileTextVector.elementAt(i)).startsWith(endTag)) end = i;
        }
        contents[0] = start;
        contents[1] = end;
        return contents;
    }

    public String[] getFilesLocalLocation() {
        return filesLocalLocation;
    }

    public void setFilesLocalLocation(String[] filesLocalLocation) {
        this.filesLocalLocation = filesLocalLocation;
    }

    /**
     * Pairs the i-th location line with the i-th local path and streams each file in 1 KB chunks
     * to a temp file; the first failure is rethrown, leaving earlier temp files on disk. Returns
     * rows of {tempFile, localTarget}; nothing is moved into place here.
     */
    public String[][] performUpdate() throws Exception {
        String filesToBeUpdated[][] = new String[filesLocalLocation.length][2];
        String fileloc[] = null;
        if (updateAvailable) {
            int[] contents = getTagContents(fileLocationTag);
            if (contents[1] > (contents[0] + 1)) {
                fileloc = new String[contents[1] - contents[0] - 1];
                int j = 0;
                for (int i = contents[0] + 1; i < contents[1]; i++) fileloc[j++] = (String) updateFileTextVector.elementAt(i);
            }
        }
        if (fileloc != null && fileloc.length == filesLocalLocation.length) {
            for (int i = 0; i < fileloc.length; i++) {
                String tempfileName = filesLocalLocation[i] + "__temp__" + fileloc[i].substring(fileloc[i].lastIndexOf("/") + 1, fileloc[i].length());
                URL url;
                URLConnection urlCon;
                InputStream in = null;
                BufferedOutputStream out = null;
                try {
                    url = new URL(fileloc[i]);
                    // Checked before any connection is opened, so a location on another host never
                    // gets downloaded.
                    if (!validateURL(fileloc[i])) throw new Exception("Security Exception. URL host changed.");
                    urlCon = url.openConnection();
                    out = new BufferedOutputStream(new FileOutputStream(tempfileName));
                    in = urlCon.getInputStream();
                    getUpdateFileSize();
                    int numRead = 0;
                    byte[] buffer = new byte[1024];
                    while ((numRead = in.read(buffer)) != -1) {
                        out.write(buffer, 0, numRead);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    throw exception;
                } finally {
                    try {
                        if (in != null) in.close();
                        if (out != null) out.close();
                    } catch (IOException ioe) {
                    }
                }
                filesToBeUpdated[i][0] = tempfileName;
                filesToBeUpdated[i][1] = filesLocalLocation[i];
            }
            return filesToBeUpdated;
        }
        // Reached when no update was flagged, the location block is empty, or its line count
        // differs from the local paths.
        throw new Exception("Cannot apply updates, missing files.");
    }

    /**
     * True only for a non-empty host equal, ignoring case, to the descriptor URL's host; malformed
     * URLs give false.
     */
    private boolean validateURL(String url) {
        boolean valid = false;
        try {
            String urlhost = new URL(url).getHost();
            String updhost = new URL(this.urlString).getHost();
            if (urlhost != null && urlhost.length() > 0 && urlhost.equalsIgnoreCase(updhost)) valid = true;
        } catch (MalformedURLException e) {
            valid = false;
        }
        return valid;
    }

    /**
     * Parses the line after the <filesize> start tag as a long; 0 when nothing is loaded or both
     * tags are missing (-1, -1).
     */
    public long getUpdateFileSize() {
        long filesize = 0;
        if (updateFileTextVector == null) return filesize;
        int[] contents = getTagContents(fileSizeTag);
        if (contents[1] > contents[0]) {
            String fileSizestr = (String) updateFileTextVector.elementAt(contents[0] + 1);
            filesize = Long.parseLong(fileSizestr);
        }
        return filesize;
    }
}
