/*
 * Holds a role's name, its admin flag and, for non-admin roles, a permission map keyed "Menu",
 * "Widgets" and "Tables". PermissionSettings writes that map out in addRole and rebuilds it in
 * getRole.
 */
package com.beltevex.lyteRAD.permissions;

import java.util.HashMap;

public class Role {
    private String role;
    private boolean admin;
    HashMap permissionMap;

    public Role() {
    }

    
    public Role(String role,boolean admin) {
        this.role = role;
        this.admin = admin;
    }
    
    
    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public HashMap getPermissionMap() {
        return permissionMap;
    }

    public void setPermissionMap(HashMap permissionMap) {
        this.permissionMap = permissionMap;
    }
   
    
    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }


}
