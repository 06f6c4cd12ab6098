/*
 * Reads the fixed fields of a 128-byte ID3v1 tag. Each text field ends at its first zero byte and
 * is trimmed, and a genre byte beyond the name table gives an empty string.
 */
package org.blinkenlights.jid3.v1;

import java.nio.charset.StandardCharsets;

import org.blinkenlights.jid3.ID3Tag;

/** Replacement for the jid3 tag library (not served by any registry): an ID3v1 tag's fixed fields. */
public class ID3V1_0Tag extends ID3Tag {

	/** The genre names of the ID3v1 standard, by the genre byte. */
	private static final String[] GENRES = ("Blues,Classic Rock,Country,Dance,Disco,Funk,Grunge,Hip-Hop,Jazz,Metal,New Age,Oldies,"
			+ "Other,Pop,R&B,Rap,Reggae,Rock,Techno,Industrial,Alternative,Ska,Death Metal,Pranks,Soundtrack,Euro-Techno,Ambient,"
			+ "Trip-Hop,Vocal,Jazz+Funk,Fusion,Trance,Classical,Instrumental,Acid,House,Game,Sound Clip,Gospel,Noise,AlternRock,Bass,"
			+ "Soul,Punk,Space,Meditative,Instrumental Pop,Instrumental Rock,Ethnic,Gothic,Darkwave,Techno-Industrial,Electronic,"
			+ "Pop-Folk,Eurodance,Dream,Southern Rock,Comedy,Cult,Gangsta,Top 40,Christian Rap,Pop/Funk,Jungle,Native American,"
			+ "Cabaret,New Wave,Psychadelic,Rave,Showtunes,Trailer,Lo-Fi,Tribal,Acid Punk,Acid Jazz,Polka,Retro,Musical,Rock & Roll,"
			+ "Hard Rock").split(",");

	private final String title, artist, album, year, genre;

	public ID3V1_0Tag(byte[] tag) {
		title = field(tag, 3, 30);
		artist = field(tag, 33, 30);
		album = field(tag, 63, 30);
		year = field(tag, 93, 4);
		int g = tag[127] & 0xff;
		genre = g < GENRES.length ? GENRES[g] : "";
	}

	private static String field(byte[] tag, int offset, int length) {
		int end = offset;
		while (end < offset + length && tag[end] != 0)
			end++;
		return new String(tag, offset, end - offset, StandardCharsets.ISO_8859_1).trim();
	}

	public String getTitle() {
		return title;
	}

	public String getArtist() {
		return artist;
	}

	public String getAlbum() {
		return album;
	}

	public String getYear() {
		return year;
	}

	public Object getGenre() {
		return genre;
	}
}
