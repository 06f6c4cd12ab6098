/*
 * Writes MP3 files with ID3 tags into a temporary folder, runs Id3Reader in a child JVM with that
 * folder as working directory, then opens the Mp3Mania workspace it wrote. The test checks the
 * songs table and the Artist, Genre and Album tables. Id3Reader uses fixed Windows-style folder
 * names, which resolve here as folders inside the temporary folder, so the test writes its music
 * and reads the workspace under those same names.
 */
package com.beltevex.lyteRAD.tools;

import static org.junit.Assert.assertEquals;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.query.Query;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;

/** Id3Reader runs as written (its folders are the author's, relative here) and builds Mp3Mania from tagged files. */
public class Id3ReaderTest {

	/**
	 * Builds a 128-byte ID3v1 tag: the TAG marker, then title, artist, album and year at offsets
	 * 3, 33, 63 and 93, padded with zeros, and the genre code in the last byte.
	 */
	private static byte[] v1Tag(String title, String artist, String album, String year, int genre) {
		byte[] tag = new byte[128];
		System.arraycopy("TAG".getBytes(), 0, tag, 0, 3);
		int[] offsets = { 3, 33, 63, 93 };
		String[] values = { title, artist, album, year };
		for (int i = 0; i < values.length; i++) {
			byte[] b = values[i].getBytes(StandardCharsets.ISO_8859_1);
			System.arraycopy(b, 0, tag, offsets[i], b.length);
		}
		tag[127] = (byte) genre;
		return tag;
	}

	/**
	 * Builds an ID3v2.3 tag from id and text pairs. Each frame is its four-letter id, a four-byte
	 * size holding text length + 1 in the low byte (room for the encoding byte), two flag bytes,
	 * the encoding byte 0 for ISO-8859-1, and then the text. Because only the low size byte is
	 * set, each text must be shorter than 255 bytes.
	 */
	private static byte[] v23Tag(String... frames) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int i = 0; i < frames.length; i += 2) {
			byte[] text = frames[i + 1].getBytes(StandardCharsets.ISO_8859_1);
			body.write(frames[i].getBytes());
			body.write(new byte[] { 0, 0, 0, (byte) (text.length + 1), 0, 0, 0 });
			body.write(text);
		}
		body.write(new byte[16]); // padding
		int size = body.size();
		ByteArrayOutputStream tag = new ByteArrayOutputStream();
		// The tag size is written as four 7-bit bytes, as the format requires; a size of 200, for
		// example, becomes 0, 0, 1, 72.
		tag.write(new byte[] { 'I', 'D', '3', 3, 0, 0, (byte) (size >> 21 & 0x7f), (byte) (size >> 14 & 0x7f), (byte) (size >> 7 & 0x7f),
				(byte) (size & 0x7f) });
		tag.write(body.toByteArray());
		return tag.toByteArray();
	}

	/**
	 * Joins the parts in order into one file, replacing any file already there.
	 */
	private static void write(File f, byte[]... parts) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] p : parts)
			out.write(p);
		Files.write(f.toPath(), out.toByteArray());
	}

	@Test
	public void buildsTheMp3ManiaWorkspaceFromTaggedFiles() throws Exception {
		File cwd = Files.createTempDirectory("id3").toFile();
		File music = new File(cwd, "C:\\Users\\jdoe\\Music\\");
		File sub = new File(music, "Jazz");
		sub.mkdirs();
		byte[] audio = new byte[400];
		// one.mp3 has a v2.3 tag before its audio and two.mp3, in a subfolder, has a v1 tag after
		// it; notes.txt must be skipped, since only two songs are expected.
		write(new File(music, "one.mp3"), v23Tag("TIT2", "Blue Train", "TPE1", "John Coltrane", "TALB", "Blue Train", "TCON", "Jazz", "TYER", "1957"), audio);
		write(new File(sub, "two.mp3"), audio, v1Tag("So What", "Miles Davis", "Kind of Blue", "1959", 8));
		write(new File(sub, "notes.txt"), "not music".getBytes());

		// Runs Id3Reader's main in a fresh JVM with this classpath and the temp folder as working
		// directory; exit code 0 means it ran to the end.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), Id3Reader.class.getName()).directory(cwd).inheritIO().start();
		assertEquals(0, p.waitFor());

		// Pointing LSHOME at the folder the reader wrote lets Table open the Mp3Mania workspace.
		Config.LSHOME = new File(cwd, "C:\\Users\\jdoe\\LS_ALPHA").getPath();
		Table.setWorkspace("Mp3Mania");
		Table songs = Table.getHandle("Mp3Collection");
		assertEquals(2, songs.getRecCount());
		com.beltevex.lyteRAD.utils.RecordsIterator it = new Query("Mp3Collection").execute().getResultsIterator();
		TreeSet<String> rows = new TreeSet<String>();
		while (it.hasNext()) {
			Record r = it.next();
			rows.add(r.get("Title") + "/" + r.get("Artist") + "/" + r.get("Album") + "/" + r.get("Genre") + "/" + r.get("Date"));
		}
		assertEquals(new TreeSet<String>(Arrays.asList("Blue Train/John Coltrane/Blue Train/Jazz/1957",
				"So What/Miles Davis/Kind of Blue/Jazz/1959")), rows);
		// There are two artists and two albums, but both songs are Jazz, so Genre holds one row;
		// for two.mp3 this genre comes only from its v1 genre byte.
		assertEquals(2, Table.getHandle("Artist").getRecCount());
		assertEquals(1, Table.getHandle("Genre").getRecCount());
		assertEquals(2, Table.getHandle("Album").getRecCount());
	}
}
