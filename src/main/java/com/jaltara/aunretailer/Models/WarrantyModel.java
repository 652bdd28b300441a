/*
 * Carries one warranty record, mostly strings plus an int id, between screens. Setters fill it,
 * and writeToParcel and the Parcel constructor copy all ten fields in one fixed order, id first,
 * so the two must be changed together. The invoice date, amount and activation date are kept as
 * text and never parsed here.
 */
package com.jaltara.aunretailer.Models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One warranty record: customer, IRN, IMEI and invoice details. Parcelable, since it travels as
 * the "model" extra to the edit screen.
 */
public class WarrantyModel implements Parcelable {
    /**
     * A primitive, so it reads as 0 until set; it is written first to the parcel, with writeInt.
     */
    private int id;
    private String name;
    private String mobile;
    private String email;
    private String irn;
    private String imei;
    private String invoice_no;
    private String invoice_date;
    private String amount;
    private String activation_date;

    public WarrantyModel() {
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected WarrantyModel(Parcel in) {
        // Must mirror writeToParcel exactly: one int, then nine strings in the same order. Any
        // mismatch shifts values into the wrong fields.
        id = in.readInt();
        name = in.readString();
        mobile = in.readString();
        email = in.readString();
        irn = in.readString();
        imei = in.readString();
        invoice_no = in.readString();
        invoice_date = in.readString();
        amount = in.readString();
        activation_date = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR to build a WarrantyModel back from an Intent
     * extra.
     */
    public static final Creator<WarrantyModel> CREATOR = new Creator<WarrantyModel>() {
        @Override
        public WarrantyModel createFromParcel(Parcel in) {
            return new WarrantyModel(in);
        }

        // Returns an array of the requested size with null slots, used when typed arrays are read.
        @Override
        public WarrantyModel[] newArray(int size) {
            return new WarrantyModel[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIrn() {
        return irn;
    }

    public void setIrn(String irn) {
        this.irn = irn;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getInvoice_no() {
        return invoice_no;
    }

    public void setInvoice_no(String invoice_no) {
        this.invoice_no = invoice_no;
    }

    public String getInvoice_date() {
        return invoice_date;
    }

    public void setInvoice_date(String invoice_date) {
        this.invoice_date = invoice_date;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getActivation_date() {
        return activation_date;
    }

    public void setActivation_date(String activation_date) {
        this.activation_date = activation_date;
    }

    /**
     * Zero, since no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeString accepts null, and the reader then gets null back for that field.
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeString(mobile);
        parcel.writeString(email);
        parcel.writeString(irn);
        parcel.writeString(imei);
        parcel.writeString(invoice_no);
        parcel.writeString(invoice_date);
        parcel.writeString(amount);
        parcel.writeString(activation_date);
    }
}
