/*
 * Declares an empty class with no fields or methods.
 */
package com.beltevex.lyteRAD;

public class TriggerAction {
}
