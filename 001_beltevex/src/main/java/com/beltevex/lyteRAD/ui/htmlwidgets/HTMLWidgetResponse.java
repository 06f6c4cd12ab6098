/*
 * Carries a widget's rendered HTML in responseStr, with a status byte, WIDGETRENDERED or MESSAGE,
 * that getResponseStatus returns.
 */
package com.beltevex.lyteRAD.ui.htmlwidgets;

public class HTMLWidgetResponse
{
    public static final byte WIDGETRENDERED= 0;
    public static final byte MESSAGE = 1;
    public String responseStr;
    public byte response;

    @Override
    public String toString(){
        return responseStr;
    }

    public byte getResponseStatus(){
        return response;
    }

}
