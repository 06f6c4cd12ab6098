package org.blinkenlights.jid3.v2;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.blinkenlights.jid3.ID3Exception;
import org.blinkenlights.jid3.ID3Tag;

/**
 * Replacement for the jid3 tag library (not served by any registry): the text frames of an
 * ID3v2.3 tag (TIT2 title, TPE1 artist, TALB album, TCON genre, TYER year).
 */
public class ID3V2_3_0Tag extends ID3Tag {

	private final Map<String, String> frames = new HashMap<String, String>();

	/** Reads the frames from the tag's body (what follows the 10-byte header). */
	public ID3V2_3_0Tag(byte[] body) {
		int pos = 0;
		while (pos + 10 <= body.length && body[pos] != 0) {
			String id = new String(body, pos, 4, StandardCharsets.ISO_8859_1);
			int size = (body[pos + 4] & 0xff) << 24 | (body[pos + 5] & 0xff) << 16 | (body[pos + 6] & 0xff) << 8 | (body[pos + 7] & 0xff);
			pos += 10;
			if (size < 0 || pos + size > body.length)
				break;
			if (id.charAt(0) == 'T' && size > 0)
				frames.put(id, text(body, pos, size));
			pos += size;
		}
	}

	/** A text frame: an encoding byte (0 ISO-8859-1, 1 UTF-16 with a byte order mark), then the text. */
	private static String text(byte[] body, int pos, int size) {
		Charset cs = body[pos] == 1 ? StandardCharsets.UTF_16 : StandardCharsets.ISO_8859_1;
		String s = new String(body, pos + 1, size - 1, cs);
		int nul = s.indexOf('\0');
		return nul >= 0 ? s.substring(0, nul) : s;
	}

	public TIT2TextInformationFrame getTIT2TextInformationFrame() {
		String title = frames.get("TIT2");
		return title == null ? null : new TIT2TextInformationFrame(title);
	}

	public String getArtist() {
		return frames.get("TPE1");
	}

	public String getAlbum() {
		return frames.get("TALB");
	}

	public String getGenre() {
		return frames.get("TCON");
	}

	public int getYear() throws ID3Exception {
		String year = frames.get("TYER");
		try {
			return Integer.parseInt(year.trim());
		} catch (RuntimeException ex) {
			throw new ID3Exception("no year in tag: " + year);
		}
	}
}
