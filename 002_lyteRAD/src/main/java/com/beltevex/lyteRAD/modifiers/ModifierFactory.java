/*
 * Maps a byte type code to a new Modifier, passing the parameter as a String to the kinds that
 * take one. NUMMODIFIERS counts the codes 0 to 6.
 */
package com.beltevex.lyteRAD.modifiers;

public class ModifierFactory 
{
	public final static byte TOUPPER = 0;
	public final static byte TOLOWER = 1;
	public final static byte PREFIX = 2;
	public final static byte POSTFIX = 3;
	public final static byte RANGELIMITER = 4;
	public final static byte DATERANGE = 5;
	public final static byte NONEMPTY = 6;
	public final static int NUMMODIFIERS = 7;
	
	public static Modifier createModifier(byte type, Object param)
	{
		Modifier modifier = null;
		// A code with no case returns null. A non-String param for the kinds that take a parameter
		// fails the cast with ClassCastException.
		switch (type)
		{
			case TOUPPER:
				modifier = new ToUpper();
				break;
			case TOLOWER:
				modifier = new ToLower();
				break;
			case PREFIX:
				modifier = new Prefix((String)param);
				break;
			case POSTFIX:
				modifier = new Postfix((String)param);
				break;
			case RANGELIMITER:
				modifier = new RangeLimiter((String)param);
				break;
			case DATERANGE:
				modifier = new DateRange((String)param);
				break;
			case NONEMPTY:
				modifier = new NonEmpty();
				break;
		}
		
		return modifier;
	}
}
