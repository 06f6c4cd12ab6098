/*
 * Checked DatabaseException subtype that carries only a message and adds no state.
 */
package com.beltevex.lyteRAD;

public class MaxRecordsException extends DatabaseException{
    public MaxRecordsException(String message) {
        super(message);
    }
}
