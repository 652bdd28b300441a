/*
 * Holder for one owner's personal and contact details, with a getter and setter per field. It
 * implements Parcelable so it can travel between screens inside an Intent or Bundle: writeToParcel
 * writes the eight Strings in a fixed order, and the Parcel constructor, reached through CREATOR,
 * reads them back in that same order. Gson serialises it by field name for the request body.
 */
package com.jaltara.aunretailer.EzCred;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One owner of the retailer: name parts, sex ("M" or "F"), date of birth and contact details.
 * Gson turns the field names into the JSON keys under owner1 and owner2.
 */
public class EzCredOwnerModel implements Parcelable {

    /**
     * Renaming a field changes the JSON key Gson writes for it.
     */
    private String firstName;
    private String middleName;
    private String lastName;
    private String sex;
    /**
     * Held as free text; no date format is checked here.
     */
    private String dob;
    private String mobile;
    /**
     * Optional second number; it may stay null.
     */
    private String alternateMobile;
    private String email;

    /**
     * Every field starts as null.
     */
    public EzCredOwnerModel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    protected EzCredOwnerModel(Parcel in) {
        firstName = in.readString();
        middleName = in.readString();
        lastName = in.readString();
        sex = in.readString();
        dob = in.readString();
        mobile = in.readString();
        alternateMobile = in.readString();
        email = in.readString();
    }

    /**
     * Android finds this field by name to rebuild objects from a Parcel, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<EzCredOwnerModel> CREATOR = new Creator<EzCredOwnerModel>() {
        @Override
        public EzCredOwnerModel createFromParcel(Parcel in) {
            return new EzCredOwnerModel(in);
        }

        @Override
        public EzCredOwnerModel[] newArray(int size) {
            // Gives an array of nulls of the requested size, as Parcelable arrays need.
            return new EzCredOwnerModel[size];
        }
    };

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAlternateMobile() {
        return alternateMobile;
    }

    public void setAlternateMobile(String alternateMobile) {
        this.alternateMobile = alternateMobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns it, so unset fields come back as null;
        // adding a field needs matching lines here and in the constructor, in the same position.
        dest.writeString(firstName);
        dest.writeString(middleName);
        dest.writeString(lastName);
        dest.writeString(sex);
        dest.writeString(dob);
        dest.writeString(mobile);
        dest.writeString(alternateMobile);
        dest.writeString(email);
    }
}
