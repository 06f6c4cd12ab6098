package org.blinkenlights.jid3.v2;

/** Replacement for the jid3 tag library (not served by any registry): the ID3v2.3 title frame. */
public class TIT2TextInformationFrame {

	private final String title;

	TIT2TextInformationFrame(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
