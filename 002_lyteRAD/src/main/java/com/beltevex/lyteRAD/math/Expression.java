/*
 * Evaluates an infix arithmetic expression as soon as it is constructed. parseStr splits a string
 * into a Vector of Operand and Operator tokens, and parseVector runs them through an
 * operator-precedence pass. In that pass operands go onto operandStack, and each operator goes
 * through evaluateOperator, which first applies stacked operators of equal or higher precedence
 * via evaluate. Both stacks are instance state that parseVector resets, and the final operand is
 * stored for getResult.
 */
package com.beltevex.lyteRAD.math;

import com.beltevex.lyteRAD.Logger;

import java.util.Stack;
import java.util.Vector;

public class Expression {
    /**
     * Operators wait here until an operator of lower or equal precedence, or the end of input,
     * forces evaluate to apply them to the top of operandStack.
     */
    private Stack operatorStack = new Stack();
    private Stack operandStack = new Stack();
    /**
     * Set only by the last step of parseVector.
     */
    private double result;

    /**
     * A malformed string throws InvalidExpressionException, so a constructed Expression already
     * holds its result.
     */
    public Expression(String infixExpr) throws InvalidExpressionException {
        parseStr(infixExpr);
    }

    public Expression(Vector infixExpr) throws InvalidExpressionException {
        parseVector(infixExpr);
    }

    /**
     * Parses a Vector representation of an expression to evaluate the
     * corresponding
     * Expression.
     * 
     */
    private void parseVector(Vector infixExpr)
            throws InvalidExpressionException {
        // An empty token list has no value to compute, so it is rejected before the stacks are
        // touched.
        if (infixExpr.size() == 0)
            throw new InvalidExpressionException();
        MathObject lastToken = null;
        MathObject currentToken = null;
        operatorStack = new Stack();
        operandStack = new Stack();

        for (int i = 0; i < infixExpr.size(); i++) {
            currentToken = (MathObject) infixExpr.get(i);

            // A token with the same type as the one before it is dropped, unless it is a
            // parenthesis, so "((" is kept; operands 2 then 3 in a row keep only 2.
            if (lastToken == null
                    || (currentToken.getType() != lastToken.getType())
                    || (currentToken.getType() == MathObject.PARENTHESIS)) {
                if (currentToken instanceof Operand)
                    operandStack.push(currentToken);
                else if (currentToken instanceof Operator) {
                    Operator oper = (Operator) currentToken;
                    // Parentheses reach this branch too, since both brace classes extend Operator.
                    evaluateOperator(oper);
                }
            }
            lastToken = currentToken;
        }
        // Whatever is still stacked is applied top first: for 2+3*4 the * gives 12, then + gives
        // 14.
        while (!operatorStack.empty()) {
            Operator oper = (Operator) operatorStack.pop();
            evaluate(oper);
        }
        // The top operand is the value; a missing operand, as in "2+", makes Stack.pop throw
        // EmptyStackException, which is not caught here.
        result = ((Operand) operandStack.pop()).getValue();
    }

    /**
     * Parses a String representation of an expression to evaluate the
     * corresponding Expression.
     *
     * @param infixExpr
     *            string of infix expression
     */
    private void parseStr(String infixExpr)
            throws InvalidExpressionException {
        Vector expression = new Vector();
        byte type = 0;
        // Starts as OPERAND (0), so a leading digit extends the token instead of flushing an empty
        // one.
        byte currentlyParsing = type;
        StringBuilder token = new StringBuilder();
        Operator operator = null;
        // Net count of '(' minus ')'; only a nonzero total is rejected at the end.
        int openBraces = 0;
        for (int i = 0; i < infixExpr.length(); i++) {
            char ch = infixExpr.charAt(i);
            if (ch != ' ') {
                if (ch == '+' || ch == '-' || ch == '/' || ch == '*'
                        || ch == '%')
                    type = MathObject.OPERATOR;
                else if ((ch == '(') || (ch == ')')) {
                    if (ch == '(')
                        openBraces++;
                    else
                        openBraces--;
                    type = MathObject.PARENTHESIS;
                } else
                    type = MathObject.OPERAND;
                // A token ends when the character class changes, and every parenthesis also ends
                // it, so each brace is its own token. A run of operator characters such as "*-"
                // stays a single token.
                if ((currentlyParsing != type)
                        || (type == MathObject.PARENTHESIS)) {
                    try {
                        // The pending text is tried as a number first and, on
                        // InvalidOperandException, as an operator.
                        Operand operand = Operand
                                .createOperand(token.toString());
                        expression.add(operand);
                    } catch (InvalidOperandException ioe) {

                        /*
                         * a leading open brace starts the first token
                         * instead of closing an empty one
                         */
                        try {
                            // The stacks are still empty while tokenizing and token is empty only
                            // before the first non-space character, so this holds only for a
                            // leading '('. Marking it OPERATOR makes the next digit flush "(" as
                            // its own token.
                            if (operatorStack.empty() && operandStack.empty()
                                    && (ch == '(') && (token.length() == 0)) {
                                currentlyParsing = MathObject.OPERATOR;
                                token.append(ch);
                                continue;
                            }
                            expression.add(Operator.createOperator(token
                                    .toString()));
                        } catch (InvalidOperatorException ioe2) {
                            // Any other failed flush, such as an expression starting with an
                            // operator, logs and throws without evaluating.
                            Logger.error(this,"Error parsing expression",ioe2);
                            throw new InvalidExpressionException();
                        }
                    }
                    currentlyParsing = type;
                    token.delete(0, token.length());
                }
                token.append(ch);
            }
        }
        // The last token is never flushed inside the loop; its kind comes from type, the class of
        // the final character.
        if (token.length() > 0) {
            try {
                if (type == MathObject.OPERAND) {
                    Operand operand = Operand.createOperand(token.toString());
                    expression.add(operand);
                } else {
                    operator = Operator.createOperator(token.toString());
                    expression.add(operator);
                }
            } catch (Exception e) {
                Logger.error(this,"Invalid expression",e);
                throw new InvalidExpressionException();
            }
        }
        // All-space input yields no tokens, and "(2+3" leaves openBraces at 1; only the net count
        // is checked, so ")(" passes here.
        if ((expression.size() == 0) || (openBraces != 0)) {
            throw new InvalidExpressionException();
        } else
            parseVector(expression);

    }

    /**
     * Pushes an operator, first evaluating stacked operators whose
     * precedence is not lower.
     */
    private void evaluateOperator(Operator operator) {
        boolean done = false;

        while (!done) {
            // '(' skips the comparison and is pushed, since its precedence 0 would otherwise pop
            // every stacked operator.
            if ((!operatorStack.empty())
                    && (!operator.getOperator().equals("("))) {
                // Only strictly higher precedence is pushed on top; equal precedence pops first,
                // so 8-3-2 evaluates 8-3=5, then 5-2=3.
                if (operator.precedence() > ((Operator) operatorStack.peek())
                        .precedence()) {
                    operatorStack.push(operator);
                    done = true;
                } else {
                    Operator popped = (Operator) operatorStack.pop();
                    // An operator ordinary enough to beat '(' is pushed before reaching this
                    // point, so only a ')' pops the '('. Popping it ends the loop without pushing
                    // the ')', and both braces vanish.
                    if (popped.getOperator().equals("(")) {
                        done = true;
                        continue;
                    }
                    evaluate(popped);
                }
            } else {
                if (operator.getOperator().equals("=")) {
                    result = ((Double) operandStack.pop()).doubleValue();
                    return;
                }
                operatorStack.push(operator);
                done = true;
            }
        }
    }

    /**
     * Evaluates the Operator and pushes the result (Operand) to operandStack
     */
    private double evaluate(Operator operator) {
        // This local shadows the result field, so evaluate never changes what getResult returns.
        double result = 0;
        try {
            Operand right = null, left = null;
            if (operator.getNumOperands() == 2) {
                // The right operand is on top and is popped first; reversing these pops would turn
                // 8-3 into 3-8.
                right = (Operand) operandStack.pop();
                left = (Operand) operandStack.pop();
                result = operator.getValue(left, right);
            } else if (operator.getNumOperands() == 1) {
                left = (Operand) operandStack.pop();
                // Unary operators such as % take one operand; with any other count neither branch
                // runs and 0 is pushed.
                result = operator.getValue(left);
            }
            // The value goes back as an Operand so it can feed the next operator.
            operandStack.push(new Operand(result));
        } catch (InvalidNumberOfOperandsException ex) {
            // On an operand-count mismatch the error is logged, nothing is pushed and 0 is
            // returned.
            Logger.error(this,"error evaluating expression",ex);
        }
        return result;
    }

    /**
     * Returns the value computed at construction without re-evaluating.
     */
    public double getResult() {
        return result;
    }
}
