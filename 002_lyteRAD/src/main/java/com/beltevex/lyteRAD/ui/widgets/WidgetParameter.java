package com.beltevex.lyteRAD.ui.widgets;

import java.io.Serializable;

/**
 * One named parameter of a widget (table name, report name, dimension ...). The list of them is
 * stored with each AppComponent inside the .app file. The type tells the property editor which
 * choices to offer: 0 column, 1 table, 2 free text, 3 report, 4 graph, 5 run-time object,
 * 6 image, 7 html file.
 */
public class WidgetParameter implements Serializable {

    static final long serialVersionUID = 1L;

    private String name;

    private String description;

    private byte type;

    private Object value;

    public WidgetParameter(String name, String description, byte type) {
        this.name = name;
        this.description = description;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public byte getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String toString() {
        return name + "=" + value;
    }
}
