/*
 * Thrown by Expression when a string or token list cannot be evaluated.
 */
package com.beltevex.lyteRAD.math;

public class InvalidExpressionException extends Exception {
    public InvalidExpressionException() {
        super();
    }
}
