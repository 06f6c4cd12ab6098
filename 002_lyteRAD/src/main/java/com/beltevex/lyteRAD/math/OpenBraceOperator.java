/*
 * Token for '(' typed PARENTHESIS with no operands; Expression uses it as a stack marker, and its
 * two-operand getValue throws.
 */
package com.beltevex.lyteRAD.math;

class OpenBraceOperator extends Operator {
    
    public OpenBraceOperator() {
        super("(");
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
