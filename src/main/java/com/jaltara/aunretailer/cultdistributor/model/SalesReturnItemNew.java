package com.jaltara.aunretailer.cultdistributor.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One serial number of a product that can be returned, with its status. Parcelable, since it is
 * parcelled inside SalesReturnProduct.
 */
public class SalesReturnItemNew implements Parcelable {

    private String serial;

    private String status;

    public SalesReturnItemNew() {
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected SalesReturnItemNew(Parcel in) {
        serial = in.readString();
        status = in.readString();
    }

    public static final Creator<SalesReturnItemNew> CREATOR = new Creator<SalesReturnItemNew>() {
        @Override
        public SalesReturnItemNew createFromParcel(Parcel in) {
            return new SalesReturnItemNew(in);
        }

        @Override
        public SalesReturnItemNew[] newArray(int size) {
            return new SalesReturnItemNew[size];
        }
    };

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setStatus(String status) {
        this.status = status;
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
        parcel.writeString(serial);
        parcel.writeString(status);
    }
}
