/*
 * Saves and reloads a table layout, its name and MetaData, as a reusable template under the
 * templates path. save passes a category, the name and the metadata to Utils.saveObjects; load
 * opens the first entry of the zip file, discards two objects, then reads the name and the
 * metadata. The category is not read back, so a loaded template keeps "default".
 */
package com.beltevex.lyteRAD;

import com.beltevex.lyteRAD.utils.Utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.LinkedList;
import java.util.zip.ZipInputStream;

public class TableTemplate {

    private MetaData metaData;
    private String tablename;
    private String category = "default";

    public TableTemplate(String tablename, MetaData metaData) {
        this.tablename = tablename;
        this.metaData = metaData;
    }

    public void save() {
        LinkedList list = new LinkedList();


        list.add(category);
        list.add(tablename);
        list.add(metaData);

        Utils.saveObjects(list, tablename, Config.getTemplatesPath());


    }

    public static TableTemplate load(String template) throws InvalidTemplateException {
        TableTemplate temp = null;

        ZipInputStream zistream = null;
        try {
            Logger.debug(TableTemplate.class, "Template: " + template);
            zistream = new ZipInputStream(new FileInputStream(Config.getTemplatesPath() + template));
            zistream.getNextEntry();
            ObjectInputStream istream = new ObjectInputStream(zistream);


            istream.readObject();
            istream.readObject();
            String tablname = (String) istream.readObject();
            MetaData md = (MetaData) istream.readObject();
            temp = new TableTemplate(tablname, md);

            return temp;

        } catch (Exception e) {
            throw new InvalidTemplateException(e.getMessage());
        } finally {
            // Closing the zip stream also closes the object stream over it; close errors are
            // ignored.
            if (zistream != null) {
                try {
                    zistream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public MetaData getMetaData() {
        return metaData;
    }

    public String getTablename() {
        return tablename;
    }

    public String getCategory() {
        return category;
    }
}
