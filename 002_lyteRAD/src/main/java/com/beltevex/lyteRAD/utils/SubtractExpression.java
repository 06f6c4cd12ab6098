/*
 * Subtracts a fixed float from the wrapped expression's value; for example, Expression(10) minus 4
 * evaluates to 6.
 */
package com.beltevex.lyteRAD.utils;

public class SubtractExpression extends Expression {

  AbstractExpression expression;

  public SubtractExpression(AbstractExpression expression, float invalue) {
    super(invalue);
    this.expression = expression;
  }

  @Override
  public float evaluate() {
    return expression.evaluate() - invalue;
  }

}
