/*
 * Data holder for one order line that can travel through a Parcel. writeToParcel writes the four
 * fields, the Parcel constructor reads them back in the same order, and CREATOR is what Android
 * uses to rebuild single instances and arrays.
 */
package com.jaltara.aunretailer.cultdistributor.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One product line of an inventory order: name, serial number, quantity and price. Parcelable,
 * since it is parcelled inside AcceptInventoryOrder.
 */
public class AcceptInventoryItem implements Parcelable {

    private String productName;

    /**
     * Has a setter but no getter in this class; it is still parcelled with the other fields.
     */
    private String serialNo;

    private int productQty;

    /**
     * Stored as a double; the class never combines it with productQty.
     */
    private double price;

    public AcceptInventoryItem() {
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected AcceptInventoryItem(Parcel in) {
        // Reads go strings, then int, then double. Swapping any two reads shifts every later field
        // and misreads the data.
        productName = in.readString();
        serialNo = in.readString();
        productQty = in.readInt();
        price = in.readDouble();
    }

    /**
     * The Parcelable machinery looks up this public static field by its name, including when it
     * rebuilds typed lists of these items.
     */
    public static final Creator<AcceptInventoryItem> CREATOR = new Creator<AcceptInventoryItem>() {
        @Override
        public AcceptInventoryItem createFromParcel(Parcel in) {
            return new AcceptInventoryItem(in);
        }

        @Override
        public AcceptInventoryItem[] newArray(int size) {
            return new AcceptInventoryItem[size];
        }
    };

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public int getProductQty() {
        return productQty;
    }

    public void setProductQty(int productQty) {
        this.productQty = productQty;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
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
        // A new field must be written here and read at the same position in the Parcel
        // constructor.
        parcel.writeString(productName);
        parcel.writeString(serialNo);
        parcel.writeInt(productQty);
        parcel.writeDouble(price);
    }
}
