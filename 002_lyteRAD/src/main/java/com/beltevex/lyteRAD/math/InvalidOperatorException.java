/*
 * Thrown by Operator.createOperator for empty text or unknown symbols.
 */
package com.beltevex.lyteRAD.math;

class InvalidOperatorException extends Exception {
    public InvalidOperatorException() {
        super();
    }
}
