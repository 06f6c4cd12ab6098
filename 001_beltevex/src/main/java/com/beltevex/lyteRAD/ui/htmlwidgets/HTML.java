/*
 * Static helpers that wrap text in an HTML element as given, without escaping; genDiv also adds a
 * class attribute and a trailing newline.
 */
package com.beltevex.lyteRAD.ui.htmlwidgets;

public class HTML {

	public static String genTag(String tag, String textToBeWrapped) {
		return "<" + tag + ">" + textToBeWrapped + "</" + tag + ">";
	}

	public static String genDiv(String classname, String textToBeWrapped) {
		return "<div class=\"" + classname + "\">" + textToBeWrapped + "</div>\n";
	}
}
