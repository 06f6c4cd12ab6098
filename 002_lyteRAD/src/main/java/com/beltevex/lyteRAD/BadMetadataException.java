/*
 * Checked DatabaseException subtype that carries only a message and adds no state.
 */
package com.beltevex.lyteRAD;

public class BadMetadataException extends DatabaseException{
    public BadMetadataException(String message) {
        super(message);
    }
}
