package org.blinkenlights.jid3;

import java.io.File;

/** Replacement for the jid3 tag library (not served by any registry): a file whose ID3 tags can be read. */
public abstract class MediaFile {

	protected final File file;

	protected MediaFile(File file) {
		this.file = file;
	}

	/** The tags found in the file, ID3v1 first, then ID3v2.3; none gives an empty array. */
	public abstract ID3Tag[] getTags() throws ID3Exception;
}
