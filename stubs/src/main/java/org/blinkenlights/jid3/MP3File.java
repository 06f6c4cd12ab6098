package org.blinkenlights.jid3;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.blinkenlights.jid3.v1.ID3V1_0Tag;
import org.blinkenlights.jid3.v2.ID3V2_3_0Tag;

/**
 * Replacement for the jid3 tag library (not served by any registry): reads the ID3v1 tag (the
 * last 128 bytes, "TAG") and the ID3v2.3 tag (at the start, "ID3" version 3) of an mp3 file.
 */
public class MP3File extends MediaFile {

	public MP3File(java.io.File file) {
		super(file);
	}

	@Override
	public ID3Tag[] getTags() throws ID3Exception {
		List<ID3Tag> tags = new ArrayList<ID3Tag>();
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			if (in.length() >= 128) {
				byte[] v1 = new byte[128];
				in.seek(in.length() - 128);
				in.readFully(v1);
				if (v1[0] == 'T' && v1[1] == 'A' && v1[2] == 'G')
					tags.add(new ID3V1_0Tag(v1));
			}
			byte[] header = new byte[10];
			in.seek(0);
			if (in.length() >= 10) {
				in.readFully(header);
				if (header[0] == 'I' && header[1] == 'D' && header[2] == '3' && header[3] == 3) {
					int size = (header[6] & 0x7f) << 21 | (header[7] & 0x7f) << 14 | (header[8] & 0x7f) << 7 | (header[9] & 0x7f);
					if (size > in.length() - 10)
						throw new ID3Exception("ID3v2.3 tag larger than " + file);
					byte[] body = new byte[size];
					in.readFully(body);
					tags.add(new ID3V2_3_0Tag(body));
				}
			}
		} catch (IOException ex) {
			throw new ID3Exception("cannot read " + file + ": " + ex.getMessage());
		}
		return tags.toArray(new ID3Tag[tags.size()]);
	}
}
