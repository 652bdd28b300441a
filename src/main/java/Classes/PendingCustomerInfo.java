/*
 * Mutable holder for a customer whose details are still pending, grouping basic contact data, the
 * device, its invoice and an address. Each field has a plain getter and setter, nothing is checked
 * or converted, and every field stays null until it is set. Because every field is a String,
 * default Java serialization carries the whole object when it is passed between screens.
 */
package Classes;

import java.io.Serializable;

/**
 * A customer whose details are still pending: basic details, device, invoice and address, all as
 * Strings. Serializable, since it travels as the "object" extra and is read with
 * getSerializableExtra.
 */
public class PendingCustomerInfo implements Serializable {

    /**
     * Identifies the user the pending record belongs to, kept as text like every other field.
     */
    private String userId;
    private String customerName;
    private String emailId;
    private String mobileNo;
    private String brand;
    private String model;
    /**
     * Device identifier stored exactly as given; no length or digit check is made here.
     */
    private String imei;
    private String invoiceNo;
    private String invoiceDate;
    /**
     * The amount is kept as text, so a caller must parse it before any arithmetic and must handle
     * a value that is not a number.
     */
    private String invoiceAmount;
    private String address;
    private String landmark;
    private String city;
    private String state;
    /**
     * Kept as text, so a leading zero in a postal code is not lost.
     */
    private String pincode;
    /**
     * Stored as given; nothing in this class computes it from a date.
     */
    private String timeAgo;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(String invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public String getInvoiceAmount() {
        return invoiceAmount;
    }

    public void setInvoiceAmount(String invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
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

    public String getTimeAgo() {
        return timeAgo;
    }

    public void setTimeAgo(String timeAgo) {
        this.timeAgo = timeAgo;
    }
}
