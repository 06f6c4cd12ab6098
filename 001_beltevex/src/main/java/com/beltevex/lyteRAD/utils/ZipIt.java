/*
 * Moves a workspace folder in and out of a zip archive. zipWorkspace walks the folder recursively
 * through zipDir, writing each folder as its own entry before its contents, so the first entry is
 * always the workspace folder itself, which getWorkSpaceNameFromZipfile reads back. unZipWorkspace
 * strips that first folder from every entry name and writes the rest under destRoot/workspaceName,
 * so an archive can be restored under a new name. Both zipWorkspace and unZipWorkspace set the
 * workspace field that getWorkspace returns, so it reflects whichever of them ran last on this
 * object.
 */
package com.beltevex.lyteRAD.utils;

import com.beltevex.lyteRAD.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Packs a workspace folder into a zip whose entries all start with the workspace name, and unpacks
 * such a zip into a root folder, under the same or another workspace name.
 */
public class ZipIt {

    /**
     * Null until zipWorkspace or unZipWorkspace has run.
     */
    private String workspace;

    /**
     * Zips the folder workspaceDir (e.g. LSHOME/applications/ws) into zipFile, entries "ws/...".
     */
    public void zipWorkspace(String workspaceDir, String zipFile) throws IOException {
        File dir = new File(workspaceDir);
        workspace = dir.getName();
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
        try {
            // The trailing slash makes the root entry a directory entry, for example "ws/".
            zipDir(dir, workspace + "/", zos);
        } finally {
            zos.close();
        }
        Logger.info(this, "Workspace " + workspaceDir + " zipped to " + zipFile);
    }

    private void zipDir(File dir, String prefix, ZipOutputStream zos) throws IOException {
        zos.putNextEntry(new ZipEntry(prefix));
        zos.closeEntry();
        File[] files = dir.listFiles();
        // listFiles gives null when dir is not a readable folder; its directory entry has still
        // been written above.
        if (files == null) return;
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                zipDir(files[i], prefix + files[i].getName() + "/", zos);
            } else {
                zos.putNextEntry(new ZipEntry(prefix + files[i].getName()));
                InputStream in = new FileInputStream(files[i]);
                try {
                    copy(in, zos);
                } finally {
                    in.close();
                }
                zos.closeEntry();
            }
        }
    }

    /**
     * The workspace name is the first folder of the zip's first entry.
     */
    public String getWorkSpaceNameFromZipfile(String zipFile) throws IOException {
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
        try {
            ZipEntry entry = zis.getNextEntry();
            // An archive with no entries has no workspace to name, so it fails rather than
            // returning null.
            if (entry == null) throw new IOException("Empty zip file " + zipFile);
            String name = entry.getName().replace('\\', '/');
            // For "ws/" or "ws/tables/a.xml" this gives "ws"; a name without a slash, or starting
            // with one, is returned whole.
            return name.indexOf('/') > 0 ? name.substring(0, name.indexOf('/')) : name;
        } finally {
            zis.close();
        }
    }

    /**
     * Unpacks zipFile into destRoot/workspaceName, dropping the workspace folder the entries carry.
     */
    public void unZipWorkspace(String zipFile, String destRoot, String workspaceName) throws IOException {
        workspace = workspaceName;
        File root = new File(destRoot, workspaceName);
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
        try {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                String name = entry.getName().replace('\\', '/');
                // Drops everything up to the first slash: "ws/tables/a.xml" becomes
                // "tables/a.xml", and the root entry "ws/" becomes empty, which resolves to root
                // itself.
                name = name.indexOf('/') >= 0 ? name.substring(name.indexOf('/') + 1) : name;
                File out = new File(root, name);
                String rootPath = root.getCanonicalPath();
                String outPath = out.getCanonicalPath();
                // Canonical paths resolve ".." and links, so an entry that lands outside root
                // stops the extraction with an IOException; entries already written stay on disk.
                if (!outPath.equals(rootPath) && !outPath.startsWith(rootPath + File.separator)) {
                    throw new IOException("Zip entry outside workspace folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    // Parents are created here too, since a file entry may come before, or
                    // without, its folder's entry.
                    out.getParentFile().mkdirs();
                    OutputStream os = new FileOutputStream(out);
                    try {
                        copy(zis, os);
                    } finally {
                        os.close();
                    }
                }
            }
        } finally {
            zis.close();
        }
        Logger.info(this, "Workspace " + workspaceName + " extracted to " + root);
    }

    public String getWorkspace() {
        return workspace;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
    }
}
