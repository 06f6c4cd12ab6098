/*
 * Base for all operator tokens. It holds the symbol, the MathObject type (OPERATOR unless a
 * subclass switches it to PARENTHESIS) and an operand count, which defaults to 2. createOperator
 * maps a symbol to a concrete subclass. Expression orders operators by precedence() and calls
 * getValue with as many operands as getNumOperands reports.
 */
package com.beltevex.lyteRAD.math;

public abstract class Operator implements MathObject {
    
    String operator;
    protected byte type = MathObject.OPERATOR;
    protected byte numOperands = 2 ;
    
    protected Operator(String operatorStr) {
        operator = operatorStr;
    }
    
    public String getOperator() {
        return operator;
    }
    
    public byte getNumOperands() {
        return numOperands;
    }
    
    public static Operator createOperator(String operatorStr)
            throws InvalidOperatorException {
        operatorStr = operatorStr.trim();
        if (operatorStr.isEmpty())
            throw new InvalidOperatorException();
        Operator operator = null;
        // Only the first character after trimming is read, so "*-" yields a MultiplyOperator; any
        // character other than + - * / ( ) % leaves operator null and throws.
        char ch = operatorStr.charAt(0);
        switch (ch) {
        case '+':
            operator = new PlusOperator();
            break;
        case '-':
            operator = new SubtractionOperator();
            break;
        case '*':
            operator = new MultiplyOperator();
            break;
        case '/':
            operator = new DivideOperator();
            break;
        case '(':
            operator = new OpenBraceOperator();
            break;
        case ')':
            operator = new CloseBraceOperator();
            break;
        case '%':
            operator = new PercentageOperator();
            break;

        }
        if (operator == null)
            throw new InvalidOperatorException();
        return operator;
    }
    
    public abstract byte precedence();
    
    @Override
	public byte getType() {
        return type;
    }
    
    @Override
	public String toString() {
    	return operator;
    }
    
    /**
     * These default overloads throw, so a subclass supports only the operand counts it overrides.
     */
    public double getValue() throws InvalidNumberOfOperandsException {
        throw new InvalidNumberOfOperandsException();
    }
    
    public double getValue(Operand left) throws InvalidNumberOfOperandsException {
        throw new InvalidNumberOfOperandsException();
    }
    
    public abstract double getValue(Operand left, Operand right)
            throws InvalidNumberOfOperandsException;
}
