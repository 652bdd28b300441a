/*
 * Holds a name, a retailer_id, a userType string and an assign flag, each with a getter and setter
 * and no other logic.
 */
package com.jaltara.aunretailer.Models;

public class PromoterModel {
    String name;
    String retailer_id;
    boolean is_assign;

    public PromoterModel() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRetailer_id() {
        return retailer_id;
    }

    public void setRetailer_id(String retailer_id) {
        this.retailer_id = retailer_id;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    /**
     * Package-private like the other fields, and null until setUserType is called.
     */
    String userType;

    public boolean is_assign() {
        return is_assign;
    }

    public void setIs_assign(boolean is_assign) {
        this.is_assign = is_assign;
    }
}
