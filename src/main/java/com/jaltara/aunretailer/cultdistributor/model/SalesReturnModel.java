/*
 * Carries a sales return (its invoice, parties, addresses, totals and product lines) between
 * Android components as a Parcelable. writeToParcel flattens the nine string fields and then the
 * product list in a fixed order. The Parcel constructor, reached through CREATOR, reads them back
 * in that same order. All totals are kept as strings, so no arithmetic or number formatting
 * happens here.
 */
package com.jaltara.aunretailer.cultdistributor.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SalesReturnModel implements Parcelable {
    private String invoiceId;
    private String retailers;
    private String senderUser;
    private String senderAddress;
    private String receiverAddress;
    private String grandTotal;
    private String totalPrice;
    private String totalCultCash;
    private String totalUserTax;

    /**
     * The no-argument constructor does not create this list, so it is null until set; after
     * unparceling it is always a list.
     */
    private ArrayList<SalesReturnProduct> salesReturnProducts;

    /**
     * Leaves every field null; callers fill it through the setters.
     */
    public SalesReturnModel(){

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; moving or adding a field on one
     * side without the other shifts every later value into the wrong field.
     */
    protected SalesReturnModel(Parcel in) {
        invoiceId = in.readString();
        retailers = in.readString();
        senderUser = in.readString();
        senderAddress = in.readString();
        receiverAddress = in.readString();
        grandTotal = in.readString();
        totalPrice = in.readString();
        totalCultCash = in.readString();
        totalUserTax = in.readString();
        // The list must exist before readList fills it; this class's own class loader resolves the
        // element classes as they are read.
        salesReturnProducts = new ArrayList<>();
        in.readList(salesReturnProducts,getClass().getClassLoader());
    }

    /**
     * Required by the Parcelable contract; the framework calls it to rebuild single instances and
     * arrays of them from a parcel.
     */
    public static final Creator<SalesReturnModel> CREATOR = new Creator<SalesReturnModel>() {
        @Override
        public SalesReturnModel createFromParcel(Parcel in) {
            return new SalesReturnModel(in);
        }

        @Override
        public SalesReturnModel[] newArray(int size) {
            return new SalesReturnModel[size];
        }
    };

    public String getRetailers() {
        return retailers;
    }

    public void setRetailers(String retailers) {
        this.retailers = retailers;
    }

    public String getSenderUser() {
        return senderUser;
    }

    public void setSenderUser(String senderUser) {
        this.senderUser = senderUser;
    }

    public String getSenderAddress() {
        return senderAddress;
    }

    public void setSenderAddress(String senderAddress) {
        this.senderAddress = senderAddress;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    public String getGrandTotal() {
        return grandTotal;
    }

    public void setGrandTotal(String grandTotal) {
        this.grandTotal = grandTotal;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getTotalCultCash() {
        return totalCultCash;
    }

    public void setTotalCultCash(String totalCultCash) {
        this.totalCultCash = totalCultCash;
    }

    public String getTotalUserTax() {
        return totalUserTax;
    }

    public void setTotalUserTax(String totalUserTax) {
        this.totalUserTax = totalUserTax;
    }

    public ArrayList<SalesReturnProduct> getSalesReturnProducts() {
        return salesReturnProducts;
    }

    public void setSalesReturnProducts(ArrayList<SalesReturnProduct> salesReturnProducts) {
        this.salesReturnProducts = salesReturnProducts;
    }

    /**
     * Zero means the parcelled data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is ignored; invoiceId is written first even though its accessors sit at
     * the end of the class, and the constructor reads it first to match.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(invoiceId);
        parcel.writeString(retailers);
        parcel.writeString(senderUser);
        parcel.writeString(senderAddress);
        parcel.writeString(receiverAddress);
        parcel.writeString(grandTotal);
        parcel.writeString(totalPrice);
        parcel.writeString(totalCultCash);
        parcel.writeString(totalUserTax);
        // Written last, after the nine strings, which matches the final readList in the
        // constructor.
        parcel.writeList(salesReturnProducts);
    }

    public String getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }
}
