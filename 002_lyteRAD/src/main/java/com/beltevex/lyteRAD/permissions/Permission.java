package com.beltevex.lyteRAD.permissions;

/**
 * One permission row of LRPermissions: its id, its type (Menu, Widget, Table), its sub type and the
 * menu, widget, table or field it applies to.
 */
public class Permission {

    private int id;
    private String type;
    private String subType;
    private String instance;

    public Permission(int id, String type, String subType, String instance) {
        this.id = id;
        this.type = type;
        this.subType = subType;
        this.instance = instance;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getSubType() {
        return subType;
    }

    public String getInstance() {
        return instance;
    }
}
