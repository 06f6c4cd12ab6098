package com.beltevex.lyteRAD.ui.htmlwidgets;

public class HTML {

	public static String genTag(String tag, String textToBeWrapped) {
		String result = "<" + tag + ">" + textToBeWrapped + "</" + tag + ">";
		return result;
	}

	public static String genDiv(String classname, String textToBeWrapped) {
		String result = "<div class=\"" + classname + "\">" + textToBeWrapped + "</div>\n";
		return result;
	}
}
