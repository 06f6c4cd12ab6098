/*
 * Plain holder for one user's nickname, role, names, email, phone and password, with a getter and
 * setter per field and no checks on any value.
 */
package com.beltevex.lyteRAD.permissions;

/**
 * One user of an application, as kept in the LRUsers table.
 */
public class User {

    private String nickName;
    private String role;
    private String firstName;
    private String lastName;
    private String email;
    private String phone;
    /**
     * Kept exactly as given; nothing here hashes or compares it.
     */
    private String password;

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public User() {
    }

    /**
     * Arguments follow the field order; any may be null.
     */
    public User(String nickName, String role, String firstName, String lastName, String email, String phone, String password) {
        this.nickName = nickName;
        this.role = role;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.phone = phone;
        this.password = password;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * Setters accept any value, including null or empty, and change only this object.
     */
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
