/*
 * Defines a fixed set of nine named form themes. Each theme holds background, label, value and
 * value-background colours, a label font name and size, and a list of accent colours. The static
 * block builds the array once when the class loads. Callers take an entry from themes and draw
 * accent colours in rotation with getNextColor or getNextColorStr. Both methods advance one shared
 * cursor, and resetColors rewinds it to the first accent.
 */
package com.beltevex.lyteRAD.ui.forms;

import com.beltevex.lyteRAD.Logger;

import java.awt.Color;
import java.util.ArrayList;

public class FormTheme
{
	/**
	 * Public and mutable; indices 0 to 8 are filled by the static block below.
	 */
	public static FormTheme[] themes;
	
	static 
	{
		// The length must match the number of entries assigned below; any unassigned slot would
		// stay null.
		themes = new FormTheme[9];
		// Argument order is name, background, label colour, value colour, value background, font
		// name, size; the accents are appended afterwards.
		themes[0] = new FormTheme("IceCrystals" , Color.WHITE , Color.decode("#004284") , Color.decode("#8c8c8c") ,
		Color.WHITE, "SansSerif.bold", 13);
		themes[0].addThemeColor(Color.decode("#e7f7ff"));
		themes[0].addThemeColor(Color.decode("#deeff7"));
		themes[0].addThemeColor(Color.decode("#d6e7ef"));
		
		themes[1] = new FormTheme("LazyBlue" , Color.decode("#a5d6e7") , Color.WHITE , Color.decode("#636363") ,
		Color.WHITE, "Sans Serif", 15);
		themes[1].addThemeColor(Color.decode("#bddee7"));
		themes[1].addThemeColor(Color.decode("#9ccede"));
		themes[1].addThemeColor(Color.decode("#8cb5ce"));
		
		themes[2] = new FormTheme("SteelBlue" , Color.decode("#d6dede") , Color.BLACK , Color.decode("#636363") ,
		Color.WHITE, "Arial", 13);
		themes[2].addThemeColor(Color.decode("#eef3f3"));
		themes[2].addThemeColor(Color.decode("#d0d2d2"));
		themes[2].addThemeColor(Color.decode("#b9cfcf"));
		
		themes[3] = new FormTheme("EnvyGreen" , Color.decode("#55820d") , Color.decode("#cefca2") , 
		Color.decode("#55820d") , Color.WHITE,  "Gill Sans MT", 13);
		themes[3].addThemeColor(Color.decode("#87be2c"));
		themes[3].addThemeColor(Color.decode("#7bb223"));
		themes[3].addThemeColor(Color.decode("#6c9f1c"));
		
		themes[4] = new FormTheme("PaperTiger" , Color.decode("#e5c096") , Color.decode("#7f4a42") , 
		Color.BLACK , Color.decode("#fdfadb"),  "Bookman Old Style", 14);
		themes[4].addThemeColor(Color.decode("#f1daae"));
		themes[4].addThemeColor(Color.decode("#e5cda0"));
		themes[4].addThemeColor(Color.decode("#e0c694"));
		
		themes[5] = new FormTheme("Peaches" , Color.decode("#e4c6b4") , Color.BLACK , 
		Color.WHITE , Color.decode("#dcaa8c"),  "Lucida Sans Demibold", 13);
		themes[5].addThemeColor(Color.decode("#eadbd1"));
		themes[5].addThemeColor(Color.decode("#e5d4ca"));
		themes[5].addThemeColor(Color.decode("#e3ccbf"));
		
		themes[6] = new FormTheme("Poster" , Color.decode("#eae8dc") , Color.decode("#555146") , 
		Color.decode("#646d8c") , Color.decode("#cecbb8"),  "Bookman Old Style", 15);
		themes[6].addThemeColor(Color.decode("#eceadd"));
		themes[6].addThemeColor(Color.decode("#dcdacd"));
		themes[6].addThemeColor(Color.decode("#d9d7ca"));
		
		// This theme and the next get two accents rather than three, so their rotation repeats
		// every two calls.
		themes[7] = new FormTheme("Clean Look" , Color.WHITE , Color.decode("#708099") , 
		Color.decode("#708099") , Color.decode("#ecf5fb"),  "Verdana Bold", 13);
		themes[7].addThemeColor(Color.decode("#f9fbfd"));
		themes[7].addThemeColor(Color.decode("#f8f8f8"));
		
		themes[8] = new FormTheme("Recipe Red" , Color.decode("#b53220") , Color.decode("#fcfcea") , 
		Color.BLACK , Color.decode("#fef7db"),  "Times New Roman", 16);
		themes[8].addThemeColor(Color.decode("#b1675d"));
		themes[8].addThemeColor(Color.decode("#b3594d"));
	}

	public Color bgColor , labelColor , valueColor , valueBgColor;
	public String themeName;
	/**
	 * Raw list of Color, read in order by the cursor in current.
	 */
	private ArrayList themeColors;

	public String labelFont;
	public int labelFontSize;
	
	/**
	 * Index of the next accent to return; after each call it is taken modulo the list size, so it
	 * stays in range.
	 */
	private int current = 0;

	/**
	 * The accent list starts empty, and addThemeColor must be called at least once before
	 * getNextColor, which otherwise throws IndexOutOfBoundsException on get.
	 */
	public FormTheme(String name , Color bgcol , Color labelColor , Color valueColor , 
	Color valueBgColor, String font, int size)
	{
		this.labelFont = font;
		this.labelFontSize = size;
		this.themeName = name;
		this.bgColor = bgcol;
		this.valueBgColor = valueBgColor;
		this.labelColor = labelColor;
		this.valueColor = valueColor;
		this.themeColors = new ArrayList();
	}

	public void addThemeColor(Color themeColor)
	{
		this.themeColors.add(themeColor);
	}

	public void resetColors()
	{
		current = 0;
	}

	/**
	 * With three accents, successive calls return indices 0, 1, 2, 0, 1 and so on.
	 */
	public Color getNextColor()
	{
		Color next = (Color) themeColors.get(current);
		current++;
		current = current % themeColors.size();
		return next;
	}

	/**
	 * Advances the same cursor as getNextColor, so mixing the two calls continues one sequence
	 * rather than two separate ones.
	 */
	public String getNextColorStr()
	{
		Color next = (Color) themeColors.get(current);
		current++;
		current = current % themeColors.size();
		// Formats the colour like FormGlobals does, with alpha dropped; for example Color(231,
		// 247, 255) gives "#e7f7ff".
		String nextStr = "#" + toHex(next.getRed()) + toHex(next.getGreen()) + toHex(next.getBlue());
		
		Logger.info(this , nextStr);
		
		return nextStr;
	}

	/**
	 * Pads to two digits per channel; for example 5 becomes "05".
	 */
	private static String toHex(int num)
	{
		String hex = Integer.toHexString(num);
		if (hex.length() == 1) return "0" + hex;
		else return hex;
	}
}
