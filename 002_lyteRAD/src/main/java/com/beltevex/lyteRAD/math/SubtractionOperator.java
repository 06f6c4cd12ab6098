/*
 * Binary subtraction, left minus right, with precedence 1 shared with addition, so 8-3-2 gives 3.
 */
package com.beltevex.lyteRAD.math;

class SubtractionOperator extends Operator {
    
    public SubtractionOperator() {
        super("-");
    }
    
    @Override
	public double getValue(Operand left, Operand right)
            throws InvalidNumberOfOperandsException {
        return left.getValue() - right.getValue();
    }
    
    @Override
	public byte precedence() {
        return 1;
    }
}
