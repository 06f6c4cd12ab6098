/*
 * Common type for expression tokens; getType classifies each as OPERAND, OPERATOR or PARENTHESIS.
 */
package com.beltevex.lyteRAD.math;

public interface MathObject {
    static final byte OPERAND = 0;
    static final byte OPERATOR = 1;
    static final byte PARENTHESIS = 2;

    byte getType();

    double getValue() throws InvalidNumberOfOperandsException;
}
