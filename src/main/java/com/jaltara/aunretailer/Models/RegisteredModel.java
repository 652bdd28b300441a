/*
 * Plain bean for one registered user, filled through setters with no checks. Every string field is
 * null until it is set.
 */
package com.jaltara.aunretailer.Models;

/**
 * One already registered user: name, contact, username, role, date and whether the declaration is
 * in (false until set).
 */
public class RegisteredModel {
    private String name;
    private String email;
    private String mobile;
    private String username;
    /**
     * The date is kept as text and never parsed here.
     */
    private String date;
    private String role;
    /**
     * Exposed as is_declaration() and setIs_declaration(), keeping the field's underscore name; it
     * is a primitive, so it cannot be null.
     */
    private boolean is_declaration;

    public RegisteredModel() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public boolean is_declaration() {
        return is_declaration;
    }

    public void setIs_declaration(boolean is_declaration) {
        this.is_declaration = is_declaration;
    }
}
