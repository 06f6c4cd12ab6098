/*
 * Checked exception raised when an expression cannot be built; it carries a message.
 */
package com.beltevex.lyteRAD.utils;

@SuppressWarnings("serial")
public class BadExpressionException extends Exception {
  public BadExpressionException(String message) {
    super(message);
  }
}
