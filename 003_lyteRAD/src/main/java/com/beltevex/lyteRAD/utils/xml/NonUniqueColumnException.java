package com.beltevex.lyteRAD.utils.xml;

/**
 * A record holds the same field name twice (a repeated or nested tag).
 */
public class NonUniqueColumnException extends Exception {

    public NonUniqueColumnException(String message) {
        super(message);
    }
}
