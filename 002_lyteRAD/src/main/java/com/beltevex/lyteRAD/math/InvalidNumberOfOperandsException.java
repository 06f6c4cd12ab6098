/*
 * Signals an operator asked to evaluate an unsupported operand count.
 */
package com.beltevex.lyteRAD.math;

class InvalidNumberOfOperandsException extends Exception {
    public InvalidNumberOfOperandsException() {
        super();
    }
}
