/*
 * Checked exception with no fields or message, thrown when license verification fails.
 */
package com.beltevex.lyteRAD.pro;

@SuppressWarnings("serial")
public class InvalidLicenseException extends Exception {

}
