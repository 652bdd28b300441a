/*
 * Mutable bean for one product line of a transfer, with a quantity and a per-unit price and VAT.
 * It stores values only and derives no totals.
 */
package com.jaltara.aunretailer.cultdistributor.model;

/**
 * One product to transfer (or in the transfer cart): name, id, serial number, quantity, unit
 * price and VAT per unit.
 */
public class TransferInventoryItem {

    private String productName;

    private String productId;

    private String serialNo;

    /**
     * Defaults to 0, and the setter places no bound on it.
     */
    private int quantity;

    /**
     * price and vat are floats, so they carry binary rounding, and nothing here combines them with
     * each other or with quantity.
     */
    private float price;

    private float vat;

    public TransferInventoryItem() {
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getVat() {
        return vat;
    }

    public void setVat(float vat) {
        this.vat = vat;
    }
}
