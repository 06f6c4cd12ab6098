/*
 * Package-private checked exception carrying a parser error message.
 */
package com.beltevex.lyteRAD.utils;

@SuppressWarnings("serial")
class ParserException extends Exception {
  public ParserException(String message) {
    super(message);
  }
}
