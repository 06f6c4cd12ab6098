/*
 * Builds a music catalogue from mp3 tags. main creates the Artist, Genre and Album link tables and
 * then the Mp3Collection table, and walks a folder tree through discoverData. For each tagged mp3
 * file, discoverData reads its ID3 v1.0 and v2.3.0 tags into a record of the shared static table.
 * It then calls addLink to add any new artist, genre or album row. The link tables must exist, and
 * the static table must point at Mp3Collection, before the walk starts, since both methods rely on
 * them.
 */
package com.beltevex.lyteRAD.tools;

import com.beltevex.lyteRAD.BadMetadataException;
import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.DatabaseException;
import com.beltevex.lyteRAD.LyteStore;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.query.Query;
import com.beltevex.lyteRAD.query.QueryResult;

import java.io.File;
import java.text.ParseException;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.blinkenlights.jid3.ID3Exception;
import org.blinkenlights.jid3.ID3Tag;
import org.blinkenlights.jid3.MP3File;
import org.blinkenlights.jid3.MediaFile;
import org.blinkenlights.jid3.v1.ID3V1_0Tag;
import org.blinkenlights.jid3.v2.ID3V2_3_0Tag;

public class Id3Reader {

    /**
     * Reassigned after each table is created; after main's setup it holds Mp3Collection, the table
     * discoverData fills.
     */
    public static Table table;       //the table currently being created and filled


    public static void main(String[] args) throws Exception {

        Config.LSHOME = "C:\\Users\\jdoe\\LS_ALPHA";
        Table.setWorkspace("Mp3Mania");
        // Artist Table

        MetaData artistMd = new MetaData();
        artistMd.add("No.", (byte) 8);
        artistMd.add("Artist", (byte) 3);
        // Column 0, "No.", is the key; each record gets its value from getNextSeqNo.
        artistMd.setKey(0);
        table = new LyteStore("Artist", artistMd);
        
        table.save();
       
        //Genre Table

        MetaData genreMd = new MetaData();
        genreMd.add("No.", (byte) 8);
        genreMd.add("Genre", (byte) 3);
        genreMd.setKey(0);
        table = new LyteStore("Genre", genreMd);
        table.save();
       
        //Album Table

        MetaData albumMd = new MetaData();
        albumMd.add("No.", (byte) 8);
        albumMd.add("Album", (byte) 3);
        // Album rows link to the Artist table's Artist field; addLink fills this column with the
        // track's artist.
        albumMd.addLink("Artist", (byte) 6, "Artist", "Artist");
        albumMd.setKey(0);
        table = new LyteStore("Album", albumMd);
        table.save();
        

        //  Mp3Collection

        MetaData md = new MetaData();
        md.add("No.", (byte) 8);
        md.add("Title", (byte) 3);
        md.addLink("Artist", (byte) 6, "Artist", "Artist");
        md.addLink("Genre", (byte) 6, "Genre", "Genre");
        md.addLink("Album", (byte) 6, "Album", "Album");
        md.setKey(0);
        md.add("Date", (byte) 3);
        table = new LyteStore("Mp3Collection", md);
        table.save();

        // Used as a stack: each pass takes and removes the last path, so subfolders are scanned
        // depth-first, and the loop ends when no folder is left.
        Vector dirList = new Vector();
        dirList.add("C:\\Users\\jdoe\\Music\\");
        while (dirList.size() > 0) {
            String srcPath = (String) dirList.get(dirList.size() - 1);
            dirList.remove(dirList.size() - 1);

            Vector moredirs = discoverData(srcPath);
            if (moredirs.size() > 0) {
                dirList.addAll(moredirs);
            }
        }

    }

    /**
     * Scans a folder, adds a record for each tagged mp3 file found in it
     * and returns the paths of its subfolders.
     */
    private static Vector discoverData(String srcPath) {
        Vector newPaths = new Vector();

        File srcDir = new File(srcPath);
        // listFiles returns null when the path is not a readable directory, which gives an empty
        // subfolder list.
        File[] files = srcDir.listFiles();
        if (files == null) {
            return newPaths;
        }

        for (int j = 0; j < files.length; j++) {
            try {
                if (files[j].isDirectory()) {
                    System.out.println("Dir found: " + files[j].getAbsolutePath());
                    newPaths.add(files[j].getAbsolutePath());
                    continue;
                }
                // Retrieve Mp3 Tags (Title, Artist, Year, Album, Genre)
                else if(files[j].getAbsolutePath().indexOf(".mp3") > 0){
                	File oSourceFile = files[j];
                

					// Stays true until a tag yields a non-blank title; a record without one is not
					// stored.
					boolean empty = true;
					Record rec = table.createEmptyRec();
					// Defaults are filled first, so any column that no tag sets keeps its default
					// value.
					rec.fillDefaults();
					rec.set("No.", table.getNextSeqNo());
					MediaFile oMediaFile = new MP3File(oSourceFile);

					ID3Tag[] aoID3Tag = oMediaFile.getTags();
					 
					// Tags are read in array order, and a later tag overwrites the fields set by
					// an earlier one; for example, a v2.3.0 title replaces a v1.0 title.
					for (int i = 0; i < aoID3Tag.length; i++) {

						if (aoID3Tag[i] instanceof ID3V1_0Tag) {

							ID3V1_0Tag oID3V1_0Tag = (ID3V1_0Tag) aoID3Tag[i];

							if (oID3V1_0Tag.getTitle() != null) {

								String title = oID3V1_0Tag.getTitle();
								title = title.trim();
								// A blank title leaves the whole tag loop, so no later tag of this
								// file is read.
								if (title == null || title.length() == 0)
									break;

								empty = false;
								rec.set("Title", title);

								String art = oID3V1_0Tag.getArtist();
								if (art != null)
									art = art.trim();
								// Null values become "", so the length checks before addLink work
								// on every stored record.
								rec.set("Artist", (art == null) ? "" : art);

								// getGenre's result is turned into text here, while the v2.3.0 tag
								// returns a String directly.
								String genre = oID3V1_0Tag.getGenre()
										.toString();
								if (genre != null)
									genre = genre.trim();
								rec.set("Genre", (genre == null) ? "" : genre);

								String date = oID3V1_0Tag.getYear();
								rec.set("Date", (date == null) ? "" : date);

								String album = oID3V1_0Tag.getAlbum();
								if (album != null)
									album = album.trim();
								rec.set("Album", (album == null) ? "" : album);
							}
						} else if (aoID3Tag[i] instanceof ID3V2_3_0Tag) {

							ID3V2_3_0Tag oID3V2_3_0Tag = (ID3V2_3_0Tag) aoID3Tag[i];

							if (oID3V2_3_0Tag.getTIT2TextInformationFrame() != null) {

								String title = oID3V2_3_0Tag
										.getTIT2TextInformationFrame()
										.getTitle();
								if (title == null || title.trim().length() == 0)
									break;
								empty = false;
								title = title.trim();
								rec.set("Title", title);

								String art = oID3V2_3_0Tag.getArtist();
								if (art != null)
									art = art.trim();
								rec.set("Artist", (art == null) ? "" : art);

								String genre = oID3V2_3_0Tag.getGenre();
								if (genre != null)
									genre = genre.trim();
								rec.set("Genre", (genre == null) ? "" : genre);

								String album = oID3V2_3_0Tag.getAlbum();
								if (album != null)
									album = album.trim();
								rec.set("Album", (album == null) ? "" : album);
							}

							// Date is taken from the v2.3.0 tag even without a title frame; if
							// getYear throws, Date keeps its earlier value.
							try {
								rec.set(
										"Date",
										String.valueOf(oID3V2_3_0Tag.getYear()));
							} catch (ID3Exception ex) {
							}

						}
					}

					// Link rows are added only for non-empty values; an album row is given the
					// track's artist, which may be "".
					if (!empty) {
						table.addRecord(rec);
						if (((String)rec.get("Artist")).length()>0){
						addLink("Artist","Artist",rec.get("Artist"),null);
						}
						if (((String)rec.get("Genre")).length()>0){
						addLink("Genre","Genre",rec.get("Genre"),null);
						}
						if (((String)rec.get("Album")).length()>0){
						addLink("Album","Album",rec.get("Album"),rec.get("Artist"));
						}
					}
                }
            } catch (ID3Exception ex) {
                // A failing file is logged, and the loop goes on with the next entry.
                Logger.getLogger(Id3Reader.class.getName()).log(Level.SEVERE, null, ex);
            } catch (ParseException ex) {
                Logger.getLogger(Id3Reader.class.getName()).log(Level.SEVERE, null, ex);
            } catch (DatabaseException ex) {
                Logger.getLogger(Id3Reader.class.getName()).log(Level.SEVERE, null, ex);
            }

        }
        // The table is saved once per folder, after all its files, even when no record was added.
        table.save();
        return newPaths;
    }

    /**
     * Adds a row holding the given value to the named link table
     * (Artist, Genre or Album) if no such row exists yet.
     */
    public static void addLink(String linktable, String linkfield, Object value, Object artist) {
        // Looks up rows whose linkfield equals value, using that column's type, and adds a row
        // with the next sequence number only when none is found. For example, ten tracks by one
        // artist give a single Artist row. Album rows match on the album name alone, so the first
        // artist seen for a name is the one stored.
        try {
            Table linkedDb = Table.getHandle(linktable);
            Query q = new Query(linkedDb.getTableName());
            q.addQueryParameter(linkfield, value, '=', linkedDb.metaData.getColumnType(linkfield));
            QueryResult qr = q.execute();
            if (qr.getResultsIterator().hasNext() == false) {  //no existing entry for this value
                Record linkedRec = linkedDb.createEmptyRec();
                linkedRec.fillDefaults();
                linkedRec.set("No.", linkedDb.getNextSeqNo());
                linkedRec.set(linkfield, value);
                if (artist != null) {
                    linkedRec.set("Artist", artist);
                }
                linkedDb.addRecord(linkedRec);
            }
            linkedDb.save();
        } catch (BadMetadataException ex) {
            Logger.getLogger(Id3Reader.class.getName()).log(Level.SEVERE, null, ex);
        } catch (ParseException ex) {
            Logger.getLogger(Id3Reader.class.getName()).log(Level.SEVERE, null, ex);
        } catch (DatabaseException ex) {
            Logger.getLogger(Id3Reader.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
