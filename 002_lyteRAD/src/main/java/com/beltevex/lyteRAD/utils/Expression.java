/*
 * Leaf expression holding a constant float; subclasses reuse invalue as their operand.
 */
package com.beltevex.lyteRAD.utils;

public class Expression extends AbstractExpression {

  protected float invalue;

  public Expression(float invalue) {
    this.invalue = invalue;
  }

  @Override
  public float evaluate() {
    return invalue;
  }
}
