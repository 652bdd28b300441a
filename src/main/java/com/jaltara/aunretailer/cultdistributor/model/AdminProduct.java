package com.jaltara.aunretailer.cultdistributor.model;

/**
 * One product in a retailer's inventory status: name, id, status, quantity and sold price (kept
 * as a String).
 */
public class AdminProduct {

    private String name;

    private String productId;

    private String status;

    private String price;

    private int quantity;

    public AdminProduct() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
