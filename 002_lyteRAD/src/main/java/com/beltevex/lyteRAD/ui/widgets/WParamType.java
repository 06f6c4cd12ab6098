/*
 * Adapts a WidgetParameter for table editors: the type is copied once, and setParam stores the
 * string and forwards it to setValue; getParam returns "" until then.
 */
package com.beltevex.lyteRAD.ui.widgets;

public class WParamType {

    WidgetParameter wParam;

    String param = "";

    private byte type;

    public WParamType(WidgetParameter param) {
        type = param.getType();
        wParam = param;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
        wParam.setValue(param);
    }

    public byte getType() {
        return type;
    }
}
