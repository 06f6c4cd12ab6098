package com.beltevex.lyteRAD.mobile.lytestore;

/**
 * Thrown when the mobile store cannot create, read, write or find a table or record.
 */
public class MobileException extends Exception {

    public MobileException(String message) {
        super(message);
    }
}
