/*
 * Mutable bean for one requestable product with its two prices and a requested quantity. It holds
 * values only and computes nothing from them.
 */
package com.jaltara.aunretailer.cultdistributor.model;

/**
 * One product that can be requested (or is in the request cart): name, id, category and
 * subcategory, MOP and MRP, and the quantity asked for.
 */
public class RequestInventoryItem {

    private String name;

    private String productId;

    private String category;

    private String subCategory;

    /**
     * mop and mrp are floats, so amounts are held in binary floating point and no rounding is
     * applied here.
     */
    private float mop;

    private float mrp;

    /**
     * Starts at 0 until it is set, and the setter places no bound on the value.
     */
    private int quantity;

    public RequestInventoryItem() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public float getMop() {
        return mop;
    }

    public void setMop(float mop) {
        this.mop = mop;
    }

    public float getMrp() {
        return mrp;
    }

    public void setMrp(float mrp) {
        this.mrp = mrp;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
