package com.beltevex.lyteRAD.ui.license;

/**
 * Exception thrown when a valid license is not found for the given user
 */
public class InvalidLicenseException extends Exception {

    /**
     * Thrown by LicenseClient.verify with no message.
     */
    public InvalidLicenseException() {
        super();
    }

    public InvalidLicenseException(String msg) {
        super(msg);
    }
}
