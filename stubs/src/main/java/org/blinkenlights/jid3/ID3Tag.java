package org.blinkenlights.jid3;

/** Replacement for the jid3 tag library (not served by any registry): the common type of the ID3 tags a file holds. */
public abstract class ID3Tag {
}
