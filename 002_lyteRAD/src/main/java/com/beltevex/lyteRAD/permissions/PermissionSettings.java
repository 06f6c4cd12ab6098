/*
 * Keeps an application's users, roles and permissions in five LyteStore tables, saved in a folder
 * named after appName under Config.getApplicationPath(). createTables builds the tables and fills
 * in a default admin role, admin user and permission type, and loadTables reopens tables that
 * already exist. appName must be set before either call, because every table path is built from
 * it. Each add, update or delete method changes one table in memory and then saves that table back
 * to the folder. A role that is not an admin carries a permission map with "Menu", "Widgets" and
 * "Tables" entries: addRole turns it into rows of the map table, and getRole rebuilds it from
 * those rows.
 */
package com.beltevex.lyteRAD.permissions;

import com.beltevex.lyteRAD.BadMetadataException;
import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.DatabaseException;
import com.beltevex.lyteRAD.LyteStore;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.utils.RecordsIterator;

import java.io.File;
import java.security.MessageDigest;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.Vector;

public class PermissionSettings {

    /**
     * Table handles are set by createTables or loadTables; the public methods use them directly,
     * so one of those two must run first.
     */
    private Table usersTab;
    private Table rolesTab;
    private Table permissionsTab;
    private Table permissionTypesTab;
    private Table permissionMapTab;
    static int permid = 0;
    /**
     * Name of the folder under the application path where all five tables are saved and loaded.
     */
    String appName;

    /**
     * Builds an empty store with the given layout and saves it at once, so the table exists on
     * disk before any record is added.
     */
    private Table createTable(String tableName, MetaData md) {
        Table t = new LyteStore(tableName, md,false);
        ((LyteStore) t).save(Config.getApplicationPath() + File.separator + appName + File.separator);
        return t;
    }

    /**
     * Returns null instead of throwing when the load fails, so loadTables can tell that a table is
     * missing.
     */
    private Table loadTable(String tableName) {
        LyteStore t = new LyteStore();
        try {
            t.load(Config.getApplicationPath() + File.separator + appName + File.separator, tableName);
        } catch (DatabaseException ex) {
            t = null;
        }
        return t;
    }

    /**
     * Writes the whole table back to the application folder; the methods below call it after each
     * change so that the disk matches memory.
     */
    private void saveTable(Table t) {
        ((LyteStore) t).save(Config.getApplicationPath() + File.separator + appName + File.separator);
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    private void deleteTable(Table t) {
    }

    public void deleteAllTables() {
        deleteTable(this.permissionMapTab);
    }

    /**
     * Returns true only if the folder exists and all five tables load. On false, the table fields
     * may hold a mix of loaded tables and nulls.
     */
    public boolean loadTables() {
        boolean loaded = false;
        File file = new File(Config.getApplicationPath() + File.separator + appName + File.separator);
        if (file.exists()) {
            this.usersTab = loadTable("LRUsers");
            this.rolesTab = loadTable("LRRoles");
            this.permissionsTab = loadTable("LRPermissions");
            this.permissionTypesTab = loadTable("LRPermissionTypes");
            this.permissionMapTab = loadTable("LRPermissionMap");
            if ((this.usersTab != null) && (this.rolesTab != null) && (this.permissionsTab != null) && (this.permissionTypesTab != null) && (this.permissionMapTab != null)) {
                loaded = true;
            }

        }
        return loaded;
    }

    /**
     * Column 0, the role name, is the key, so getRecord and deleteRecord on this table take a role
     * name.
     */
    private void createRolesTable() throws BadMetadataException, DatabaseException {
        MetaData md = new MetaData();
        md.add("Role", (byte) 3);
        md.add("Admin", (byte) 4);
        md.setKey(0);
        this.rolesTab = createTable("LRRoles", md);
    }

    /**
     * The nickname is the key. The Role column links to LRRoles.Role, and createTables creates
     * LRRoles before this table. The Picture column is declared but no method here sets it.
     */
    private void createUsersTable() throws BadMetadataException, DatabaseException {
        MetaData md = new MetaData();
        md.add("NickName", (byte) 3);
        md.addLink("Role", (byte) 6, "LRRoles", "Role");
        md.add("FirstName", (byte) 3);
        md.add("LastName", (byte) 3);
        md.add("Email", (byte) 3);
        md.add("Phone", (byte) 3);
        md.add("Password", (byte) 3);
        md.add("Picture", (byte) 11);
        md.setKey(0);
        this.usersTab = createTable("LRUsers", md);

    }

    private void createPermissionTypesTable() throws BadMetadataException, DatabaseException {
        MetaData md = new MetaData();
        md.add("Type", (byte) 3);
        md.setKey(0);
        this.permissionTypesTab = createTable("LRPermissionTypes", md);
    }

    /**
     * The integer Id is the key, and Type links to LRPermissionTypes.Type. getRole looks records
     * up by the Id as a string.
     */
    private void createPermissionsTables() throws BadMetadataException, DatabaseException {
        MetaData md = new MetaData();
        md.add("Id", (byte) 1);
        md.addLink("Type", (byte) 6, "LRPermissionTypes", "Type");
        md.add("SubType", (byte) 3);
        md.add("Instance", (byte) 3);
        md.setKey(0);
        this.permissionsTab = createTable("LRPermissions", md);

    }

    /**
     * The string Id key is built by addPermissionMap from the role name and the permission id, so
     * one role can map to many permissions.
     */
    private void createRolePermissionMapTable() throws BadMetadataException, DatabaseException {
        MetaData md = new MetaData();
        md.add("Id", (byte) 3);
        md.addLink("Role", (byte) 6, "LRRoles", "Role");
        md.addLink("Permission", (byte) 6, "LRPermissions", "Id");
        md.setKey(0);
        this.permissionMapTab = createTable("LRPermissionMap", md);

    }

    /**
     * Stores the MD5 digest of the password, never the plain text, and saves the users table right
     * away.
     */
    public void addUser(User user) throws DatabaseException, ParseException {
        Record rec = new Record(usersTab.metaData);

        rec.set("NickName", user.getNickName());
        rec.set("Role", user.getRole());
        rec.set("FirstName", user.getFirstName());
        rec.set("LastName", user.getLastName());
        rec.set("Email", user.getEmail());
        rec.set("Phone", user.getPhone());
        rec.set("Password", getMd5Hash(user.getPassword()));
        usersTab.addRecord(rec);
        saveTable(usersTab);
    }

    /**
     * Acts as an insert-or-update keyed by nickname: if no such user exists it calls addUser. An
     * empty password keeps the stored digest as it is; any other value is hashed again.
     */
    public void upDateUser(User user) throws DatabaseException, ParseException {
        User usr = getUser(user.getNickName());
        if (usr != null) {
            Record rec = new Record(usersTab.metaData);

            rec.set("NickName", user.getNickName());
            rec.set("Role", user.getRole());
            rec.set("FirstName", user.getFirstName());
            rec.set("LastName", user.getLastName());
            rec.set("Email", user.getEmail());
            rec.set("Phone", user.getPhone());
            // matches("") is true only for the empty string; a password made only of spaces is
            // hashed.
            if (user.getPassword().matches("")) {
                rec.set("Password", usr.getPassword());
            } else {
                rec.set("Password", getMd5Hash(user.getPassword()));
            }
            usersTab.updateRecord(user.getNickName(), rec);
            saveTable(usersTab);
        } else {
            addUser(user);
        }
    }

    public void addPermissionTypes(String type) throws DatabaseException, ParseException {
        Record rec = new Record(permissionTypesTab.metaData);
        rec.set("Type", new String(type));
        permissionTypesTab.addRecord(rec);
        saveTable(permissionTypesTab);

    }

    /**
     * The permission's id becomes the record key, and the table is saved after each single add.
     */
    public void addPermissions(Permission perm) throws DatabaseException, ParseException {
        Record rec = new Record(permissionsTab.metaData);
        rec.set("Id", perm.getId());
        rec.set("Type", perm.getType());
        rec.set("SubType", perm.getSubType());
        rec.set("Instance", perm.getInstance());
        permissionsTab.addRecord(rec);
        saveTable(permissionsTab);

    }

    /**
     * Example: role "Clerk" with permission id 7 gives the key "Clerk_7" and Permission "7". The
     * id is kept as a string here, and getRole parses it back to an Integer.
     */
    private void addPermissionMap(String roleName, Permission pers) throws DatabaseException, ParseException {
        Record rec = new Record(this.permissionMapTab.metaData);
        rec.set("Id", roleName + "_" + Integer.toString(pers.getId()));
        rec.set("Role", roleName);
        rec.set("Permission", Integer.toString(pers.getId()));
        this.permissionMapTab.addRecord(rec);
        this.saveTable(permissionMapTab);
    }

    /**
     * A null or blank name or password is replaced by a built-in default. The user gets
     * "AdminRole", which populateRoles creates first.
     */
    private void populateUsers(String userName, String password) throws DatabaseException, ParseException {
        if ((userName == null) || (userName.trim().equalsIgnoreCase(""))) {
            userName = "admin";
        }
        if ((password == null) || password.trim().equalsIgnoreCase("")) {
            password = "adminadmin";
        }
        addUser(new User(userName, "AdminRole", "FirstName", "LastName", "me@mycompany.com", "+0987654321", password));
    }

    private void populateRoles() throws DatabaseException, ParseException {
        addRole(new Role("AdminRole", true));
    }

    private void populatePermissionTypes() throws DatabaseException, ParseException {
        addPermissionTypes("Super");
    }

    /**
     * Replaces permissionsTab with a new, empty table of the same layout saved to the same folder,
     * then numbers permissions one after another across all three groups. Example: two menus, one
     * widget and one table get ids 0 and 1, then 2, then 3. The menu and widget lists are emptied
     * by poll. Any failure is rethrown as a RuntimeException.
     */
    public void populatePermissions(LinkedList menuList, LinkedList widgetList, HashMap tableMap) {
        // Reads the layout from the current permissionsTab, so the tables must already be created
        // or loaded.
        permissionsTab = createTable("LRPermissions", permissionsTab.metaData);
        int i = 0;
        try {
            while (!menuList.isEmpty()) {
                Permission perm = new Permission(i++, "Menu", "Menu", ((String) menuList.poll()));
                addPermissions(perm);
            }
            while (!widgetList.isEmpty()) {
                Permission perm = new Permission(i++, "Widget", "Widget", ((String) widgetList.poll()));
                addPermissions(perm);
            }
            if (!tableMap.isEmpty()) {
                Set tableset = tableMap.keySet();
                Object tableNames[] = tableset.toArray();
                for (int j = 0; j < tableNames.length; j++) {
                    // Table entries get SubType "Table", which getRole and getAllPermissions treat
                    // as a permission on the whole table rather than on a field.
                    Permission perm = new Permission(i++, "Table", "Table", (tableNames[j].toString()));
                    addPermissions(perm);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }

    /**
     * Roles go in first, so that the default user's "AdminRole" value refers to a role that
     * already exists.
     */
    private void populateDefault(String userName, String password) {
        try {
            populateRoles();
            populateUsers(userName, password);
            populatePermissionTypes();
        } catch (DatabaseException ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        } catch (ParseException ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }

    /**
     * Creates the folder if it is missing, then the five tables in this order (roles before users,
     * permission types before permissions), then the default records. A DatabaseException is only
     * printed, so a caller cannot tell from the return that the setup stopped partway.
     */
    public void createTables(String userName, String password) {
        try {
            File file = new File(Config.getApplicationPath() + File.separator + appName + File.separator);
            if (!file.exists()) {
                file.mkdirs();
            }
            createRolesTable();
            createUsersTable();
            createPermissionTypesTable();
            createPermissionsTables();
            createRolePermissionMapTable();
            populateDefault(userName, password);
        } catch (DatabaseException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns nicknames in the order the iterator gives them. A record whose field cannot be read
     * is printed and skipped.
     */
    public LinkedList getUsers() {
        LinkedList userList = new LinkedList();
        RecordsIterator recIter = usersTab.getRecordsIterator();
        while (recIter.hasNext()) {
            Record rec = recIter.next();
            try {
                userList.add((String) rec.get("NickName"));
            } catch (DatabaseException ex) {
                ex.printStackTrace();
            }
        }
        return userList;

    }

    public LinkedList getRoles() {
        LinkedList roleList = new LinkedList();
        RecordsIterator recIter = rolesTab.getRecordsIterator();
        while (recIter.hasNext()) {
            Record rec = recIter.next();
            try {
                roleList.add((String) rec.get("Role"));
            } catch (DatabaseException ex) {
                ex.printStackTrace();
            }
        }
        return roleList;
    }

    /**
     * Returns null when the nickname is not a key or when any field read fails. The password set
     * on the returned User is the stored digest, not the plain text.
     */
    public User getUser(String userName) {
        User user;
        try {
            Record rec = usersTab.getRecord(userName);
            if (rec != null) {
                user = new User();
                user.setNickName(((String) rec.get("NickName")));
                user.setFirstName(((String) rec.get("FirstName")));
                user.setLastName(((String) rec.get("LastName")));
                user.setEmail(((String) rec.get("Email")));
                user.setPhone(((String) rec.get("Phone")));
                user.setRole(((String) rec.get("Role")));
                user.setPassword(((String) rec.get("Password")));
            } else {
                user = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            user = null;
        }

        return user;
    }

    /**
     * Hashes the given password and compares it with the stored digest. Returns null if the user
     * is missing or the digests differ.
     */
    public User getUser(String userName, String password) {
        User user = this.getUser(userName);
        if (user != null) {
            if (!user.getPassword().equals(this.getMd5Hash(password))) {
                user = null;
            }
        }
        return user;
    }

    //The permission map keys are Menu, Widgets and Tables
    public void addRole(Role role) throws DatabaseException, ParseException {
        // Admin roles get only the roles record. For other roles, every Permission in the "Menu"
        // and "Widgets" lists, and in each list under "Tables", becomes one map row. poll empties
        // those lists, so the Role's map is drained afterwards. "Menu" and "Widgets" must be
        // present, while "Tables" may be absent.
        Record rec = new Record(rolesTab.metaData);
        rec.set("Role", role.getRole());
        rec.set("Admin", role.isAdmin());
        rolesTab.addRecord(rec);
        saveTable(rolesTab);
        if (!role.isAdmin()) {
            HashMap permMap = role.getPermissionMap();

            LinkedList menuList = (LinkedList) permMap.get("Menu");
            LinkedList widgetList = (LinkedList) permMap.get("Widgets");
            HashMap tableMap = (HashMap) permMap.get("Tables");
            while (!menuList.isEmpty()) {
                Permission pers = (Permission) menuList.poll();
                addPermissionMap(role.getRole(), pers);
            }


            while (!widgetList.isEmpty()) {
                Permission pers = (Permission) widgetList.poll();
                addPermissionMap(role.getRole(), pers);
            }

            if (tableMap != null) {
                Set keySet = tableMap.keySet();
                Iterator<String> keySetIterator = keySet.iterator();
                while (keySetIterator.hasNext()) {
                    LinkedList fieldList = (LinkedList) tableMap.get(keySetIterator.next());
                    // A whole-table entry holds null instead of a list and adds no map row.
                    while (fieldList != null && !fieldList.isEmpty()) {
                        Permission pers = (Permission) fieldList.poll();
                        addPermissionMap(role.getRole(), pers);
                    }
                }
            }
        }
    }

    /**
     * The deletion and the save are wrapped together; any failure comes back as a
     * RuntimeException.
     */
    public void deleteUser(String userName) {
        try {
            usersTab.deleteRecord(userName);
            saveTable(usersTab);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Compares each user's role ignoring case and checks every user without stopping early.
     */
    public boolean roleUsed(String roleName) {
        boolean used = false;
        RecordsIterator recIter = usersTab.getRecordsIterator();
        while (recIter.hasNext()) {
            Record rec = recIter.next();
            try {
                if (roleName.equalsIgnoreCase(((String) rec.get("Role")))) {
                    used = true;
                }
            } catch (DatabaseException ex) {
                ex.printStackTrace();
            }
        }
        return used;
    }

    /**
     * Map ids are collected first and deleted only after the scan, so the map table is not changed
     * while it is being iterated. The role match ignores case. The tables are saved only after
     * every step succeeds; an error is printed and not thrown.
     */
    public void deleteRole(String roleName) {
        try {
            rolesTab.deleteRecord(roleName);
            RecordsIterator recIter = permissionMapTab.getRecordsIterator();
            LinkedList mapIds = new LinkedList();
            while (recIter.hasNext()) {
                Record permMaprec = recIter.next();
                if (((String) permMaprec.get("Role")).equalsIgnoreCase(roleName)) {
                    mapIds.add(permMaprec.get("Id"));
                }
            }
            for (int i = 0; i < mapIds.size(); i++) {
                permissionMapTab.deleteRecord((String) mapIds.get(i));
            }
            saveTable(rolesTab);

            saveTable(permissionMapTab);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The role's old map rows are dropped and new ones are rebuilt from the given Role's map, so
     * permissions missing from it are removed.
     */
    public void updateRole(Role role) throws DatabaseException, ParseException {
        deleteRole(role.getRole());
        addRole(role);
    }

    /**
     * Rebuilds the same map shape that addRole takes apart. Permission ids come from the role's
     * map rows and are looked up in permissionsTab by their string form. Any exception, such as a
     * missing permission record, makes the method return null.
     */
    public Role getRole(String roleName) {
        Role role;
        try {
            Record rec = rolesTab.getRecord(roleName);
            if (rec != null) {
                role = new Role();
                role.setRole(roleName);
                role.setAdmin(((Boolean) rec.get("Admin")).booleanValue());
                if (!role.isAdmin()) {
                    ArrayList permList = new ArrayList();
                    RecordsIterator recIter = permissionMapTab.getRecordsIterator();
                    while (recIter.hasNext()) {
                        Record permMaprec = recIter.next();
                        if (((String) permMaprec.get("Role")).equalsIgnoreCase(roleName)) {
                            // The Permission column holds the id as a string (see
                            // addPermissionMap), so it is parsed here.
                            permList.add(new Integer((String) permMaprec.get("Permission")));
                        }
                    }
                    HashMap permMap = new HashMap();
                    LinkedList menuList = new LinkedList();
                    LinkedList widgetList = new LinkedList();
                    HashMap tableMap = new HashMap();
                    for (int i = 0; i < permList.size(); i++) {
                        int permsid = ((Integer) permList.get(i)).intValue();
                        Record permRec = permissionsTab.getRecord(String.valueOf(permsid));
                        Permission pers = new Permission(((Integer) permRec.get("Id")).intValue(),
                                ((String) permRec.get("Type")), ((String) permRec.get("SubType")),
                                ((String) permRec.get("Instance")));
                        // Type is compared ignoring case, so "Widget" as written by
                        // populatePermissions matches.
                        if (((String) permRec.get("Type")).equalsIgnoreCase("widget")) {
                            widgetList.add(pers);
                        }
                        if (((String) permRec.get("Type")).equalsIgnoreCase("Menu")) {
                            menuList.add(pers);
                        }
                        if (((String) permRec.get("Type")).equalsIgnoreCase("Table")) {
                            if (((String) permRec.get("SubType")).equalsIgnoreCase("Table")) {
                                //tablemap.put Key is table name value is null
                                tableMap.put(new String(((String) permRec.get("Instance")).toUpperCase()), null);
                            } else {
                                // else add to a linked list and the linked list will be the value
                                LinkedList fieldList = (LinkedList) tableMap.get(new String(((String) permRec.get("Instance")).toUpperCase()));
                                if (fieldList == null) {
                                    fieldList = new LinkedList();
                                    tableMap.put(new String(((String) permRec.get("Instance")).toUpperCase()), fieldList);
                                }
                                fieldList.add(pers);
                            }

                        }
                    }
                    permMap.put("Menu", menuList);
                    permMap.put("Widgets", widgetList);
                    permMap.put("Tables", tableMap);

                    role.setPermissionMap(permMap);
                }
            } else {
                role = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            role = null;
        }

        return role;
    }

    /**
     * Returns a Vector of [menu list, widget list, table map]. Unlike getRole, a whole-table entry
     * maps to its Permission instead of null. If reading fails, the lists gathered so far are
     * still returned.
     */
    public Vector getAllPermissions() {
        Vector permissionVector = new Vector();
        RecordsIterator recIter = permissionsTab.getRecordsIterator();
        LinkedList menuList = new LinkedList();
        LinkedList widgetList = new LinkedList();
        HashMap tableMap = new HashMap();
        try {

            while (recIter.hasNext()) {
                Record permRec = recIter.next();
                Permission pers = new Permission(((Integer) permRec.get("Id")).intValue(), ((String) permRec.get("Type")),
                        ((String) permRec.get("SubType")), ((String) permRec.get("Instance")));
                if (((String) permRec.get("Type")).equalsIgnoreCase("widget")) {
                    widgetList.add(pers);
                }
                if (((String) permRec.get("Type")).equalsIgnoreCase("Menu")) {
                    menuList.add(pers);
                }
                if (((String) permRec.get("Type")).equalsIgnoreCase("Table")) {
                    if (((String) permRec.get("SubType")).equalsIgnoreCase("Table")) {
                        tableMap.put(new String(((String) permRec.get("Instance")).toUpperCase()), pers);
                    } else {
                        LinkedList fieldList = (LinkedList) tableMap.get(new String(((String) permRec.get("Instance")).toUpperCase()));
                        if (fieldList == null) {
                            fieldList = new LinkedList();
                            tableMap.put(new String(((String) permRec.get("Instance")).toUpperCase()), fieldList);
                        }
                        fieldList.add(pers);
                    }

                }
            }



        } catch (Exception ex) {
            ex.printStackTrace();
        }

        permissionVector.add(menuList);
        permissionVector.add(widgetList);
        permissionVector.add(tableMap);

        return permissionVector;
    }

    /**
     * The MD5 digest bytes are turned into a String using the platform's default charset. Stored
     * passwords and the login check both pass through this method, so they are compared in the
     * same form.
     */
    private String getMd5Hash(String data) {
        byte[] md5hash = new byte[32];
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data.getBytes(), 0, data.length());
            md5hash = md.digest();
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return new String(md5hash);
    }
}
