/*
 * Mutable record of one shop: its code, contact numbers, email, address parts, owner dates,
 * location, a verification flag and an id. Every field has a plain getter and setter with no
 * validation, so values come back exactly as they were set. Dates and pincode are kept as text.
 */
package Classes;

public class ShopData {

    private String shopCode;
    private String emailId;
    private String mobileNo;
    private String alternateMobNo;
    /**
     * Held as a String, so any leading zeros stay exactly as given.
     */
    private String pincode;
    private String shopName;
    private String retailerName;
    private String addressLine1;
    private String addressLine2;
    private String landmark;
    /**
     * Kept as free text; no date format is checked here.
     */
    private String ownerDateOfBirth;
    private String aniversaryDate;
    /**
     * Defaults to false until setVarified is called.
     */
    private boolean varified;
    /**
     * City and state share one declaration but are set and read separately.
     */
    private String city,state;
    /**
     * Stays null until setUniqueId is called; this class never generates it.
     */
    private String uniqueId;

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getUniqueId() {

        return uniqueId;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {

        return city;
    }

    public String getState() {
        return state;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setRetailerName(String retailerName) {
        this.retailerName = retailerName;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public void setOwnerDateOfBirth(String ownerDateOfBirth) {
        this.ownerDateOfBirth = ownerDateOfBirth;
    }

    public void setAniversaryDate(String aniversaryDate) {
        this.aniversaryDate = aniversaryDate;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setAlternateMobNo(String alternateMobNo) {
        this.alternateMobNo = alternateMobNo;
    }

    public void setVarified(boolean varified) {
        this.varified = varified;
    }

    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public String getLandmark() {
        return landmark;
    }

    public String getOwnerDateOfBirth() {
        return ownerDateOfBirth;
    }

    public String getAniversaryDate() {
        return aniversaryDate;
    }

    public boolean isVarified() {
        return varified;
    }

    public String getShopCode() {
        return shopCode;
    }

    public String getShopName() {
        return shopName;
    }

    public String getRetailerName() {
        return retailerName;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public String getPincode() {
        return pincode;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getAlternateMobNo() {
        return alternateMobNo;
    }
}
