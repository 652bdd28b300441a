/*
 * Holds a name and a retailer_id string, each with a getter and setter. Both are null until set,
 * and nothing is checked.
 */
package com.jaltara.aunretailer.Models;

public class DistributorModel {
    String name;
    String retailer_id;

    public DistributorModel() {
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
}
