/*
 * Checked exception a modifier throws when a value breaks its rule.
 */
package com.beltevex.lyteRAD.modifiers;

public class ConstraintsException extends Exception
{
	public ConstraintsException(String msg)
	{
		super(msg);
	}
}
