/*
 * Holds a ready-made script block that marks the parent of the focused form field with the CSS
 * class "curFocus" and removes the class again on blur.
 */
package com.beltevex.lyteRAD.ui.htmlwidgets;

public class JQuery {

    /**
     * The string carries its own script tags, so it can be appended straight into a page. It runs
     * through `$(document).ready`, so jQuery must already be loaded on that page. The same focus
     * and blur pair is repeated for input, textarea and select elements.
     */
    static final String fieldHighlightJS = "<script type=\"text/javascript\">$(document).ready(function(){\n"
            + "$(\"input\").focus(function() {\n"
            + "$(this).parent().addClass(\"curFocus\")\n"
            + "});\n"
            + "$(\"input\").blur(function() {\n"
            + "$(this).parent().removeClass(\"curFocus\")\n"
            + "});"
            + "$(\"textarea\").focus(function() {\n"
            + "$(this).parent().addClass(\"curFocus\")\n"
            + "});\n"
            + "$(\"textarea\").blur(function() {\n"
            + "$(this).parent().removeClass(\"curFocus\")\n"
            + "});"
            + "$(\"select\").focus(function() {\n"
            + "$(this).parent().addClass(\"curFocus\")\n"
            + "});\n"
            + "$(\"select\").blur(function() {\n"
            + "$(this).parent().removeClass(\"curFocus\")\n"
            + "});"
            + "});</script>\n";
}
