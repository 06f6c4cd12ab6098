/*
 * Root of a small float expression tree, where each node computes its value in evaluate.
 */
package com.beltevex.lyteRAD.utils;

public abstract class AbstractExpression {

  public abstract float evaluate();

}
