/*
 * Holds one order's header fields, its document paths and its list of AcceptInventoryItem lines,
 * and can be flattened into a Parcel. writeToParcel writes the scalar fields in declaration order
 * and then the item list. The protected Parcel constructor reads them back in the identical order
 * and rebuilds the items with AcceptInventoryItem.CREATOR, so the two methods must change
 * together. CREATOR lets Android rebuild single orders and arrays of them.
 */
package com.jaltara.aunretailer.cultdistributor.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One inventory order (transfer, request, rejection or return) with its items and documents.
 * Parcelable, since lists of orders go into fragment arguments.
 */
public class AcceptInventoryOrder implements Parcelable {

    private int orderId;

    /**
     * Set separately from the items; nothing in this class sums the item quantities into it.
     */
    private int totalQty;

    private String sender;

    private String receiver;

    private String address;

    private String reason;

    /**
     * Kept as the text it was given; nothing here parses or formats it.
     */
    private String date;

    /**
     * Both document paths are stored as received, and a null path is parcelled and restored as
     * null.
     */
    private String invoicePath;

    private String deliveryChallanPath;

    /**
     * The server's transfer type; the adapters compare it with "outbound".
     */
    private String transfer_type;

    /**
     * The getter and setter hand over this same list reference, so changes made by a caller show
     * up in the order.
     */
    private ArrayList<AcceptInventoryItem> acceptInventoryItems;

    public AcceptInventoryOrder() {
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected AcceptInventoryOrder(Parcel in) {
        orderId = in.readInt();
        totalQty = in.readInt();
        sender = in.readString();
        receiver = in.readString();
        address = in.readString();
        reason = in.readString();
        date = in.readString();
        invoicePath = in.readString();
        deliveryChallanPath = in.readString();
        transfer_type = in.readString();
        // Builds a new ArrayList from items rebuilt with AcceptInventoryItem.CREATOR. A list that
        // was written as null comes back as null, not as an empty list.
        acceptInventoryItems = in.createTypedArrayList(AcceptInventoryItem.CREATOR);
    }

    public static final Creator<AcceptInventoryOrder> CREATOR = new Creator<AcceptInventoryOrder>() {
        @Override
        public AcceptInventoryOrder createFromParcel(Parcel in) {
            return new AcceptInventoryOrder(in);
        }

        @Override
        public AcceptInventoryOrder[] newArray(int size) {
            return new AcceptInventoryOrder[size];
        }
    };

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setTotalQty(int totalQty) {
        this.totalQty = totalQty;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getInvoicePath() {
        return invoicePath;
    }

    public void setInvoicePath(String invoicePath) {
        this.invoicePath = invoicePath;
    }

    public String getDeliveryChallanPath() {
        return deliveryChallanPath;
    }

    public void setDeliveryChallanPath(String deliveryChallanPath) {
        this.deliveryChallanPath = deliveryChallanPath;
    }

    public String getTransfer_type() {
        return transfer_type;
    }

    public void setTransfer_type(String transfer_type) {
        this.transfer_type = transfer_type;
    }

    public ArrayList<AcceptInventoryItem> getAcceptInventoryItems() {
        return acceptInventoryItems;
    }

    public void setAcceptInventoryItems(ArrayList<AcceptInventoryItem> acceptInventoryItems) {
        this.acceptInventoryItems = acceptInventoryItems;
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
        // Writing follows the declaration order of the fields, and the constructor above mirrors
        // it line for line.
        parcel.writeInt(orderId);
        parcel.writeInt(totalQty);
        parcel.writeString(sender);
        parcel.writeString(receiver);
        parcel.writeString(address);
        parcel.writeString(reason);
        parcel.writeString(date);
        parcel.writeString(invoicePath);
        parcel.writeString(deliveryChallanPath);
        parcel.writeString(transfer_type);
        // The item list comes last, after the ten scalar fields, and each item is written by its
        // own writeToParcel.
        parcel.writeTypedList(acceptInventoryItems);
    }
}
