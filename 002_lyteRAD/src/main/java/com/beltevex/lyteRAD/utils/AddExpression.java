/*
 * Adds a fixed float to the wrapped expression's value, so nodes chain into running sums.
 */
package com.beltevex.lyteRAD.utils;

public class AddExpression extends Expression {

  AbstractExpression expression;

  public AddExpression(AbstractExpression expression, float invalue) {
    super(invalue);
    this.expression = expression;
  }

  @Override
  public float evaluate() {
    // For example, an Expression(2) wrapped with 3 evaluates to 5.
    return expression.evaluate() + invalue;
  }
}
