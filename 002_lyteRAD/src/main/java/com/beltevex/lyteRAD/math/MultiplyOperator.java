/*
 * Binary multiplication with precedence 2, above + and -, so 2+3*4 gives 14.
 */
package com.beltevex.lyteRAD.math;

class MultiplyOperator extends Operator {
    
    public MultiplyOperator() {
        super("*");
    }
    
    @Override
	public double getValue(Operand left, Operand right) throws InvalidNumberOfOperandsException {
        return left.getValue() * right.getValue();
    }
    
    @Override
	public byte precedence() {
        return 2;
    }
}
