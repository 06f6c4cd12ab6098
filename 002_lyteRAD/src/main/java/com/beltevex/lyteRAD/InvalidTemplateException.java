/*
 * Checked DatabaseException subtype that carries only a message and adds no state.
 */
package com.beltevex.lyteRAD;

public class InvalidTemplateException extends DatabaseException{
    public InvalidTemplateException(String message) {
        super(message);
    }
}
