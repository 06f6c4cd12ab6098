/*
 * Numeric token wrapping a Double: createOperand parses text into one, and getValue unwraps it for
 * the operators.
 */
package com.beltevex.lyteRAD.math;

public class Operand implements MathObject {
    
    Object operand;
    
    public Operand(Double oper) {
        operand = oper;
    }
    
    public double getValue() {
    	double val = 0;
    	// A null or non-Double payload reads as 0.
    	if ( operand != null && operand instanceof Double ) {
    		val = ((Double)operand).doubleValue();    		
    	}
    	return val;
    }
    
    public static Operand createOperand(String operand)
            throws InvalidOperandException {
        operand = operand.trim();
        Operand op = null;
        // Text must start with a digit, so ".5" or "-2" is rejected; parse failures leave op null
        // and also end in InvalidOperandException.
        if (operand.length()>0 && Character.isDigit(operand.charAt(0))) {
            try {
                op = new Operand(Double.valueOf(operand));
            } catch (Exception e) {
            }    
        }
        if (op == null)
            throw new InvalidOperandException();
        return op;
    }
    
    @Override
	public byte getType() {
        return MathObject.OPERAND;
    }
    
    @Override
	public String toString() {
    	return operand.toString();
    }    
}
