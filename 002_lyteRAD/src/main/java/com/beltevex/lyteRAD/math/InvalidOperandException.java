/*
 * Thrown by Operand.createOperand when text does not parse as a number.
 */
package com.beltevex.lyteRAD.math;

public class InvalidOperandException extends Exception {
    public InvalidOperandException() {
        super();
    }
}
