package com.beltevex.lyteRAD.utils.xml;

/**
 * A record holds no field of the name asked for.
 */
public class InvalidXMLTagException extends Exception {

    public InvalidXMLTagException(String message) {
        super(message);
    }
}
