/*
 * Holds one transaction as strings and two flags, filled through setters and copied into fragment
 * arguments by writeToParcel and the Parcel constructor. Both go through the same nine fields in
 * the same order: seven strings, then two bytes. A new field must go in at the same place in both,
 * or later values shift into the wrong fields.
 */
package com.jaltara.aunretailer.Models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One wallet transaction with the promotional and transactional balances after it. Parcelable,
 * since the lists go into fragment arguments. Balances are kept as the server's strings.
 */
public class TransactionDetails implements Parcelable {
    private String transactionId;
    /**
     * Kept as text, so no rounding or number format is applied here; callers parse it if they need
     * to do arithmetic.
     */
    private String changeAmount;
    private String remark;
    private String detail;
    private String date;
    private String promoFinalBalance;
    private String trancFinalBalance;
    /**
     * Both are false until set; each goes into the parcel as a single byte, 1 for true.
     */
    private boolean debit;
    private boolean promo;

    public TransactionDetails() {
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected TransactionDetails(Parcel in) {
        transactionId = in.readString();
        changeAmount = in.readString();
        remark = in.readString();
        detail = in.readString();
        date = in.readString();
        promoFinalBalance = in.readString();
        trancFinalBalance = in.readString();
        // A nonzero byte reads as true, matching the 1 or 0 that writeToParcel writes.
        debit = in.readByte() != 0;
        promo = in.readByte() != 0;
    }

    /**
     * Android finds this field by the name CREATOR when it rebuilds one object, or a list of them,
     * from a parcel.
     */
    public static final Creator<TransactionDetails> CREATOR = new Creator<TransactionDetails>() {
        @Override
        public TransactionDetails createFromParcel(Parcel in) {
            return new TransactionDetails(in);
        }

        @Override
        public TransactionDetails[] newArray(int size) {
            return new TransactionDetails[size];
        }
    };

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getChangeAmount() {
        return changeAmount;
    }

    public void setChangeAmount(String changeAmount) {
        this.changeAmount = changeAmount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPromoFinalBalance() {
        return promoFinalBalance;
    }

    public void setPromoFinalBalance(String promoFinalBalance) {
        this.promoFinalBalance = promoFinalBalance;
    }

    public String getTrancFinalBalance() {
        return trancFinalBalance;
    }

    public void setTrancFinalBalance(String trancFinalBalance) {
        this.trancFinalBalance = trancFinalBalance;
    }

    public boolean isDebit() {
        return debit;
    }

    public void setDebit(boolean debit) {
        this.debit = debit;
    }

    public boolean isPromo() {
        return promo;
    }

    public void setPromo(boolean promo) {
        this.promo = promo;
    }

    /**
     * Zero, since nothing here is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The strings go first in declaration order, then debit and promo; the Parcel constructor
        // reads them back in exactly this sequence.
        parcel.writeString(transactionId);
        parcel.writeString(changeAmount);
        parcel.writeString(remark);
        parcel.writeString(detail);
        parcel.writeString(date);
        parcel.writeString(promoFinalBalance);
        parcel.writeString(trancFinalBalance);
        parcel.writeByte((byte) (debit ? 1 : 0));
        parcel.writeByte((byte) (promo ? 1 : 0));
    }
}
