package com.beltevex.lyteRAD.ui.widgets;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a widget parameter cell (WParamType) by the value chosen in the editor, or else by the
 * value the parameter already holds.
 */
public class WParamRenderer extends DefaultTableCellRenderer {

    protected void setValue(Object value) {
        if (value instanceof WParamType) {
            WParamType param = (WParamType) value;
            Object current = param.getParam().length() > 0 ? param.getParam() : param.wParam.getValue();
            setText(current == null ? "" : current.toString());
        } else {
            super.setValue(value);
        }
    }
}
