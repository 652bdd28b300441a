/*
 * Holds one returned product's descriptive and money fields, all as Strings, plus its list of
 * SalesReturnItemNew serial entries, and can be flattened into a Parcel. writeToParcel writes the
 * eleven strings and then the serial list. The protected Parcel constructor reads them back in
 * that same order and rebuilds the serials with SalesReturnItemNew.CREATOR. CREATOR rebuilds
 * single products and arrays of them.
 */
package com.jaltara.aunretailer.cultdistributor.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One product of a sales return with its prices and taxes (kept as the server's Strings) and its
 * serial numbers. Parcelable, since SalesReturnModel parcels its products.
 */
public class SalesReturnProduct implements Parcelable {

    private String productId;

    private String name;

    private String subcategory;

    private String color;

    /**
     * The money and tax values stay Strings and are never parsed here. Any arithmetic on them has
     * to parse them first and deal with null or non-numeric text.
     */
    private String price;

    private String tax;

    private String taxPercent;

    private String unitTax;

    private String priceWithTax;

    /**
     * quantity and availableQuantity are text as well; the class never compares them or checks one
     * against the other.
     */
    private String quantity;

    private String availableQuantity;

    /**
     * The getter and setter hand over this same list reference rather than a copy.
     */
    private ArrayList<SalesReturnItemNew> salesReturnItemNews;

    public SalesReturnProduct() {
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected SalesReturnProduct(Parcel in) {
        productId = in.readString();
        name = in.readString();
        subcategory = in.readString();
        color = in.readString();
        price = in.readString();
        tax = in.readString();
        taxPercent = in.readString();
        unitTax = in.readString();
        priceWithTax = in.readString();
        quantity = in.readString();
        availableQuantity = in.readString();
        // A serial list that was written as null comes back as null rather than empty, so code
        // reading getSalesReturnItemNews after unparcelling sees the same null.
        salesReturnItemNews = in.createTypedArrayList(SalesReturnItemNew.CREATOR);
    }

    /**
     * The Parcelable machinery finds this field by its name, including when a parent parcels lists
     * of these products.
     */
    public static final Creator<SalesReturnProduct> CREATOR = new Creator<SalesReturnProduct>() {
        @Override
        public SalesReturnProduct createFromParcel(Parcel in) {
            return new SalesReturnProduct(in);
        }

        @Override
        public SalesReturnProduct[] newArray(int size) {
            return new SalesReturnProduct[size];
        }
    };

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubcategory(String subcategory) {
        this.subcategory = subcategory;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public void setTaxPercent(String taxPercent) {
        this.taxPercent = taxPercent;
    }

    public void setUnitTax(String unitTax) {
        this.unitTax = unitTax;
    }

    public void setPriceWithTax(String priceWithTax) {
        this.priceWithTax = priceWithTax;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setAvailableQuantity(String availableQuantity) {
        this.availableQuantity = availableQuantity;
    }

    public ArrayList<SalesReturnItemNew> getSalesReturnItemNews() {
        return salesReturnItemNews;
    }

    public void setSalesReturnItemNews(ArrayList<SalesReturnItemNew> salesReturnItemNews) {
        this.salesReturnItemNews = salesReturnItemNews;
    }

    /**
     * 0 means no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order of these writes is the parcel format. Inserting or moving one write without
        // the matching read in the constructor misaligns every later field.
        parcel.writeString(productId);
        parcel.writeString(name);
        parcel.writeString(subcategory);
        parcel.writeString(color);
        parcel.writeString(price);
        parcel.writeString(tax);
        parcel.writeString(taxPercent);
        parcel.writeString(unitTax);
        parcel.writeString(priceWithTax);
        parcel.writeString(quantity);
        parcel.writeString(availableQuantity);
        // Each serial entry is written by SalesReturnItemNew's own writeToParcel.
        parcel.writeTypedList(salesReturnItemNews);
    }
}
