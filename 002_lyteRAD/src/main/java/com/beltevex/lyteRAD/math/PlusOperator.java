/*
 * Binary addition with precedence 1, equal to subtraction, so mixed + and - evaluate left to
 * right.
 */
package com.beltevex.lyteRAD.math;

/*
 * this operator evaluates a plus expression
 */
public class PlusOperator extends Operator {
    
    public PlusOperator() {
        super("+");
    }
    
    @Override
	public double getValue(Operand left, Operand right)
            throws InvalidNumberOfOperandsException {
        return left.getValue() + right.getValue();
    }
    
    @Override
	public byte precedence() {
        return 1;
    }
}
