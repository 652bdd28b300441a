/*
 * Describes one wallet cash transaction: its initial, changed and final amounts, a description,
 * date, type labels and document paths. It travels between components as a Parcelable.
 * writeToParcel writes the eleven fields in declaration order, and the Parcel constructor, called
 * through CREATOR, reads them back in that order. The wallet fragment lower-cases the order type
 * stored here and compares it with "debit" and "credit" to split transactions into tabs.
 */
package com.jaltara.aunretailer.cultdistributor.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Distributor Cult Cash Transaction Item Model
 */
public class TransactionItem implements Parcelable {

    private int transactionId;

    /**
     * Amounts are stored and parcelled as float, so a value such as 0.1 is held only to about
     * seven significant digits.
     */
    private float initialAmount;

    private String description;

    private float changedAmount;

    private float finalAmount;

    private String date;

    private String cashType;

    private String orderType;

    /**
     * Parcelled as a single byte, since the write and read sides convert it explicitly.
     */
    private boolean inventory_transaction;

    private String invoicePath;

    private String deliveryChallanPath;


    public TransactionItem() {
    }

    /**
     * Mirrors writeToParcel field for field; any change to the order on one side must be made on
     * the other.
     */
    protected TransactionItem(Parcel in) {
        transactionId = in.readInt();
        initialAmount = in.readFloat();
        description = in.readString();
        changedAmount = in.readFloat();
        finalAmount = in.readFloat();
        date = in.readString();
        cashType = in.readString();
        orderType = in.readString();
        // The flag travels as one byte, 1 for true and 0 for false; any nonzero byte reads back as
        // true.
        inventory_transaction = (in.readByte() != 0);
        invoicePath = in.readString();
        deliveryChallanPath = in.readString();
    }

    /**
     * Used by the framework, for example by getParcelableArrayList in the wallet fragment, to
     * rebuild items from a parcel.
     */
    public static final Creator<TransactionItem> CREATOR = new Creator<TransactionItem>() {
        @Override
        public TransactionItem createFromParcel(Parcel in) {
            return new TransactionItem(in);
        }

        @Override
        public TransactionItem[] newArray(int size) {
            return new TransactionItem[size];
        }
    };

    public int getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(int transactionId) {
        this.transactionId = transactionId;
    }

    public float getInitialAmount() {
        return initialAmount;
    }

    public void setInitialAmount(float initialAmount) {
        this.initialAmount = initialAmount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public float getChangedAmount() {
        return changedAmount;
    }

    public void setChangedAmount(float changedAmount) {
        this.changedAmount = changedAmount;
    }

    public float getFinalAmount() {
        return finalAmount;
    }

    public void setFinalAmount(float finalAmount) {
        this.finalAmount = finalAmount;
    }

    /**
     * Zero signals that the parcelled data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not used; every field is written in declaration order whether or not
     * its string is null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(transactionId);
        parcel.writeFloat(initialAmount);
        parcel.writeString(description);
        parcel.writeFloat(changedAmount);
        parcel.writeFloat(finalAmount);
        parcel.writeString(date);
        parcel.writeString(cashType);
        parcel.writeString(orderType);
        parcel.writeByte((byte) (inventory_transaction ? 1 : 0));
        parcel.writeString(invoicePath);
        parcel.writeString(deliveryChallanPath);
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCashType() {
        return cashType;
    }

    public void setCashType(String cash_type) {
        this.cashType = cash_type;
    }

    /**
     * Must be non-null for items shown under DEBIT or CREDIT, since that filter calls toLowerCase
     * on it.
     */
    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public boolean isInventory_transaction() {
        return inventory_transaction;
    }

    public void setInventory_transaction(boolean inventory_transaction) {
        this.inventory_transaction = inventory_transaction;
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
}
