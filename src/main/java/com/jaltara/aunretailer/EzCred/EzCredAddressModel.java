package com.jaltara.aunretailer.EzCred;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One address of the retailer (permanent, correspondence or shop). Gson turns the field names
 * into JSON keys; the registered-users list reads "addressType" back by that key.
 */
public class EzCredAddressModel implements Parcelable {

    private AddressType addressType;
    private String address;
    private String city;
    private String state;
    private String pincode;
    private String landmark;

    /**
     * Every field starts as null.
     */
    public EzCredAddressModel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. The type travels as a
     * Serializable enum, so a null type comes back as null.
     */
    protected EzCredAddressModel(Parcel in) {
        addressType = (AddressType) in.readSerializable();
        address = in.readString();
        city = in.readString();
        state = in.readString();
        pincode = in.readString();
        landmark = in.readString();
    }

    public static final Creator<EzCredAddressModel> CREATOR = new Creator<EzCredAddressModel>() {
        @Override
        public EzCredAddressModel createFromParcel(Parcel in) {
            return new EzCredAddressModel(in);
        }

        @Override
        public EzCredAddressModel[] newArray(int size) {
            return new EzCredAddressModel[size];
        }
    };

    void setAddressType(AddressType addressType) {
        this.addressType = addressType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(addressType);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(pincode);
        dest.writeString(landmark);
    }
}
