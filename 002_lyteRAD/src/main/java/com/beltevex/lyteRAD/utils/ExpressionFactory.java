/*
 * Builds one arithmetic node that applies '+' or '-' with a constant to a source expression.
 */
package com.beltevex.lyteRAD.utils;

public class ExpressionFactory {
  public static AbstractExpression createExpression(char operator, AbstractExpression source, float value)
      throws BadExpressionException {

    AbstractExpression expr = null;

    switch (operator) {
      case '-':
        expr = new SubtractExpression(source, value);
        break;
      case '+':
        expr = new AddExpression(source, value);
        break;
      // Any other operator, such as '*', throws instead of returning null.
      default:
        throw new BadExpressionException("Invalid operator " + operator);
    }

    return expr;
  }
}
