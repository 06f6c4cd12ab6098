package com.beltevex.lyteRAD.math;

/*
 * this operator evaluates a divide expression
 */
class DivideOperator extends Operator {
    
    public DivideOperator() {
        super("/");
    }
    
    /**
     * A zero dividend returns 0.0 before dividing, so 0/0 gives 0 instead of NaN.
     */
    @Override
	public double getValue(Operand left, Operand right) throws InvalidNumberOfOperandsException {
        // handle the '0' divided by operand
        if (left.getValue() == 0)
            return 0.0;
        else    	
            return left.getValue()/right.getValue();
    }
    
    @Override
	public byte precedence() {
        return 2;
    }
}
