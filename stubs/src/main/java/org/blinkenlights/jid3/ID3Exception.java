package org.blinkenlights.jid3;

/** Replacement for the jid3 tag library (not served by any registry): a tag that can't be read. */
public class ID3Exception extends Exception {

	public ID3Exception(String message) {
		super(message);
	}
}
