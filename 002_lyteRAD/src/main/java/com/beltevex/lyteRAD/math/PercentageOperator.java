/*
 * Unary percent operator: it divides its one operand by 100, so 50% gives 0.5; precedence 5 makes
 * it apply before any binary operator.
 */
package com.beltevex.lyteRAD.math;

public class PercentageOperator extends Operator {
    
    public PercentageOperator() {
        super("%");
        numOperands = 1;
    }
    
    @Override
	public byte precedence() {
        return 5;
    }
    
    @Override
	public double getValue(Operand left, Operand right)
            throws InvalidNumberOfOperandsException {
        throw new InvalidNumberOfOperandsException();
    }
    
    @Override
	public double getValue(Operand left) throws InvalidNumberOfOperandsException {
        return left.getValue()/100;
    }
}
