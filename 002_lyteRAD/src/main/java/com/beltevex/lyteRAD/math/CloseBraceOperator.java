/*
 * Token for ')' typed PARENTHESIS with no operands; its precedence 0 makes Expression pop and
 * evaluate stacked operators down to the matching '('.
 */
package com.beltevex.lyteRAD.math;

/**
 * @see Operator
 */
class CloseBraceOperator extends Operator {
    
    public CloseBraceOperator() {
        super(")");
        this.type = MathObject.PARENTHESIS;
        this.numOperands = 0;
    }
    
    @Override
	public double getValue(Operand left, Operand right) throws InvalidNumberOfOperandsException {
        throw new InvalidNumberOfOperandsException();
    }
    @Override
	public byte precedence() {
        return 0;
    }
}
