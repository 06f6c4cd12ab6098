/*
 * Loads a form's colours and label font from a shared Properties object and writes them back into
 * it. The constructor stores the Properties, installs the default bold 13-point label font, then
 * calls load, which overrides a field only when its key is present. Callers change the public
 * fields or the setters afterwards and call updateProperties before the Properties are stored
 * elsewhere.
 */
package com.beltevex.lyteRAD.ui.forms;

import com.beltevex.lyteRAD.ui.Theme;

import java.awt.Color;
import java.awt.Font;
import java.util.Properties;

public class FormGlobals
{
	public Color bgColor = Theme.background;
	public Color labelColor = Color.BLACK;
	public Color valueColor = Color.BLACK;
	public Color valueBg = Color.WHITE;
	String tablename;
	private Properties prop;

	public Font labelFont;
	public int labelFontSize = 13;

	/**
	 * Shared default; every instance starts with this font until load finds a FORMLABELFONT key.
	 */
	private static Font defaultLabelFont = new Font("Verdana" , Font.BOLD , 13);
	
	public FormGlobals(Properties prop)
	{
		this.prop = prop;
		this.labelFont = defaultLabelFont;
		load();
	}

	public Color getBackgroundColor()
	{
		return bgColor;
	}

	public void setBackgroundColor(Color backColor)
	{
		this.bgColor = backColor;
	}

	void setFont(String fontName, int size)
	{
		labelFontSize = size;
		labelFont = new Font(fontName, Font.BOLD, size);
	}

	private void load()
	{
		if (prop.containsKey("FORMBGCOLOR"))
		{
			// Color.decode takes strings such as "#004284"; a malformed value throws
			// NumberFormatException out of the constructor.
			bgColor = Color.decode(prop.getProperty("FORMBGCOLOR"));
		}
		if (prop.containsKey("FORMLABELCOLOR"))
		{
			labelColor = Color.decode(prop.getProperty("FORMLABELCOLOR"));
		}
		if (prop.containsKey("FORMVALUECOLOR"))
		{
			valueColor = Color.decode(prop.getProperty("FORMVALUECOLOR"));
		}
		if (prop.containsKey("FORMVALUEBGCOLOR"))
		{
			valueBg = Color.decode(prop.getProperty("FORMVALUEBGCOLOR"));
		}

		// The size is resolved first because only the font key calls setFont, so a
		// FORMLABELFONTSIZE with no FORMLABELFONT changes neither labelFont nor labelFontSize.
		int sz = labelFontSize;
		if (prop.containsKey("FORMLABELFONTSIZE"))
		{
			sz = Integer.parseInt(prop.getProperty("FORMLABELFONTSIZE"));
		}
		if (prop.containsKey("FORMLABELFONT"))
		{
			setFont(prop.getProperty("FORMLABELFONT"), sz);
		}
	}

	public void updateProperties()
	{
		prop.setProperty("FORMBGCOLOR" , getColorString(bgColor));
		prop.setProperty("FORMLABELCOLOR" , getColorString(labelColor));
		prop.setProperty("FORMVALUECOLOR" , getColorString(valueColor));
		prop.setProperty("FORMVALUEBGCOLOR" , getColorString(valueBg));
		// The font's face name is written here, and load later passes it back to new Font as the
		// name.
		prop.setProperty("FORMLABELFONT", labelFont.getFontName());
		prop.setProperty("FORMLABELFONTSIZE", String.valueOf(labelFontSize));
	}

	private String getColorString(Color clr)
	{
		// Alpha is dropped; for example Color(0, 66, 132) gives "#" + "00" + "42" + "84" =
		// "#004284".
		return "#" + toHex(clr.getRed()) + toHex(clr.getGreen()) + toHex(clr.getBlue());
	}

	private static String toHex(int num)
	{
		String hex = Integer.toHexString(num);
		// Pads single hex digits so each channel is two characters; for example 10 becomes "0a".
		if (hex.length() == 1)
		{
			return "0" + hex;
		}
		else
		{
			return hex;
		}
	}
}
