/*
 * Mutable bean for one address record, filled field by field through setters and read back through
 * getters. It does no validation or formatting.
 */
package com.jaltara.aunretailer.cultdistributor.model;

/**
 * One saved address of a retailer: id, name, address, city, state, pin, mobile and TIN number.
 */
public class AddressModel {

    /**
     * Stays 0 until setAddressId is called.
     */
    private int addressId;

    private String addName;

    private String address;

    private String city;

    private String state;

    /**
     * pin and mobile are Strings, so leading zeros and any non-digit characters are kept exactly
     * as given.
     */
    private String pin;

    private String mobile;

    /**
     * Kept as text like the other fields, and no format is checked.
     */
    private String tinNo;

    public AddressModel() {
    }

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public String getAddName() {
        return addName;
    }

    public void setAddName(String addName) {
        this.addName = addName;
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

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTinNo() {
        return tinNo;
    }

    public void setTinNo(String tinNo) {
        this.tinNo = tinNo;
    }
}
