/*
 * Holds an id and an access flag behind getters and setters. A new instance has a null id and the
 * flag false.
 */
package com.jaltara.aunretailer.Models;

public class AccessModel {
    String id;
    boolean is_access;

    public AccessModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean is_access() {
        return is_access;
    }

    public void setIs_access(boolean is_access) {
        this.is_access = is_access;
    }
}
