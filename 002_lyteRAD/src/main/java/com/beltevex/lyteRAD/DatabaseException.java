/*
 * Checked base exception for storage errors, created with or without a message.
 */
package com.beltevex.lyteRAD;

public class DatabaseException extends Exception {
    public DatabaseException(String msg) {
        super(msg);
    }
    public DatabaseException(){}
}
