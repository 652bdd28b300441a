/*
 * Holds the profile of one retail shop as plain values and moves it between Android components as
 * a Parcel. Each field has a getter and a setter. The Parcel constructor reads back, one by one,
 * what writeToParcel wrote, so both methods must list the fields in the same order, with matching
 * read and write calls. Text, counts and percentages are all kept as strings, the one scalar that
 * is not a string is a boolean, and the address is a nested Parcelable. CREATOR is how the
 * platform rebuilds an instance, and it simply calls the Parcel constructor.
 */
package com.jaltara.aunretailer.EzCred;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class EzCredShopModel implements Parcelable {

    /**
     * The platform looks this field up by its exact name CREATOR when unparcelling, for example
     * when the model is read back from an Intent extra, so renaming it or making it non-public
     * breaks that lookup.
     */
    public static final Creator<EzCredShopModel> CREATOR = new Creator<EzCredShopModel>() {
        @Override
        public EzCredShopModel createFromParcel(Parcel in) {
            return new EzCredShopModel(in);
        }

        @Override
        public EzCredShopModel[] newArray(int size) {
            // Only allocates the array with null slots; the caller fills them.
            return new EzCredShopModel[size];
        }
    };
    private String shopName;
    private EzCredAddressModel shopAddress;
    private String outletCategory;
    private ArrayList<String> brandsSold;
    private ArrayList<String> productsSold;
    private String outletType;
    private String promoterName;
    private String promoterMobile;
    private String retRepName;
    private String retRepMobile;
    private String retRepEmail;
    private String yearOfIncorporation;
    private String constitutionType;
    private String shopType;
    private String landlordName;
    private String durationAtCurrentAddress;
    private String storeArea;
    private String godownArea;
    private String avgHoldingStock;
    private String TIN;
    private ArrayList<String> otherEMIProviders;
    private String emiSoldPhonePercent;
    private String zeroEMISoldPhoneNo;

    /**
     * Each value and lender pair is written and read back to back, value first, so keep each pair
     * together in both parcel methods.
     */
    private String T2YTAT;
    private String T2YTATLender;

    private String T2CTAT;
    private String T2CTATLender;

    private String dealerSubventionPercent;
    private String subsidyPayoutPercent;
    private String customerType;
    private String customerIncomeLevel;
    private String studentPercent;
    private String browseOrBuy;
    private String comeWithParents;
    /**
     * The only primitive field: it starts false in the no-arg constructor and travels through the
     * parcel as a single byte.
     */
    private boolean emiToStudents;
    private ArrayList<String> schemesForStudents;

    /**
     * The three manager fields are the last entries in the parcel, in email, mobile, name order,
     * which differs from the order of their accessors below.
     */
    private String manager_email;
    private String manager_mobile;
    private String manager_name;

    public String getManager_name() {
        return manager_name;
    }

    public void setManager_name(String manager_name) {
        this.manager_name = manager_name;
    }

    public String getManager_email() {
        return manager_email;
    }

    public void setManager_email(String manager_email) {
        this.manager_email = manager_email;
    }

    public String getManager_mobile() {
        return manager_mobile;
    }

    public void setManager_mobile(String manager_mobile) {
        this.manager_mobile = manager_mobile;
    }

    public String getT2YTATLender() {
        return T2YTATLender;
    }

    public void setT2YTATLender(String t2YTATLender) {
        T2YTATLender = t2YTATLender;
    }

    public String getT2CTATLender() {
        return T2CTATLender;
    }

    public void setT2CTATLender(String t2CTATLender) {
        T2CTATLender = t2CTATLender;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel stores no field names,
     * so a skipped or swapped read shifts every later value into the wrong field, and reading a
     * string where a list was written misreads the data. Adding a field means adding a read here
     * and a write there at the same position.
     */
    protected EzCredShopModel(Parcel in) {
        shopName = in.readString();
        // The address class's loader is passed so the nested object's CREATOR can be found; the
        // nested object's own layout is decided by that class.
        shopAddress = in.readParcelable(EzCredAddressModel.class.getClassLoader());
        outletCategory = in.readString();
        // createStringArrayList returns null when writeStringList was given null, so list fields
        // can come back null as well as empty.
        brandsSold = in.createStringArrayList();
        productsSold = in.createStringArrayList();
        outletType = in.readString();
        promoterName = in.readString();
        promoterMobile = in.readString();
        retRepName = in.readString();
        retRepMobile = in.readString();
        retRepEmail = in.readString();
        yearOfIncorporation = in.readString();
        constitutionType = in.readString();
        shopType = in.readString();
        landlordName = in.readString();
        durationAtCurrentAddress = in.readString();
        storeArea = in.readString();
        godownArea = in.readString();
        avgHoldingStock = in.readString();
        TIN = in.readString();
        otherEMIProviders = in.createStringArrayList();
        emiSoldPhonePercent = in.readString();
        zeroEMISoldPhoneNo = in.readString();
        T2YTAT = in.readString();
        T2YTATLender = in.readString();
        T2CTAT = in.readString();
        T2CTATLender = in.readString();
        dealerSubventionPercent = in.readString();
        subsidyPayoutPercent = in.readString();
        customerType = in.readString();
        customerIncomeLevel = in.readString();
        studentPercent = in.readString();
        browseOrBuy = in.readString();
        comeWithParents = in.readString();
        // Any non-zero byte maps to true; writeToParcel writes 1 for true and 0 for false.
        emiToStudents = in.readByte() != 0;
        // Must stay right after the boolean byte, matching the order in writeToParcel.
        schemesForStudents = in.createStringArrayList();
        manager_email = in.readString();
        manager_mobile = in.readString();
        manager_name = in.readString();
    }

    public String getEmiSoldPhonePercent() {
        return emiSoldPhonePercent;
    }

    public void setEmiSoldPhonePercent(String emiSoldPhonePercent) {
        this.emiSoldPhonePercent = emiSoldPhonePercent;
    }

    public String getZeroEMISoldPhoneNo() {
        return zeroEMISoldPhoneNo;
    }

    public void setZeroEMISoldPhoneNo(String zeroEMISoldPhoneNo) {
        this.zeroEMISoldPhoneNo = zeroEMISoldPhoneNo;
    }

    public String getT2YTAT() {
        return T2YTAT;
    }

    public void setT2YTAT(String t2YTAT) {
        T2YTAT = t2YTAT;
    }

    public String getT2CTAT() {
        return T2CTAT;
    }

    public void setT2CTAT(String t2CTAT) {
        T2CTAT = t2CTAT;
    }

    public String getDealerSubventionPercent() {
        return dealerSubventionPercent;
    }

    public void setDealerSubventionPercent(String dealerSubventionPercent) {
        this.dealerSubventionPercent = dealerSubventionPercent;
    }

    public String getSubsidyPayoutPercent() {
        return subsidyPayoutPercent;
    }

    public void setSubsidyPayoutPercent(String subsidyPayoutPercent) {
        this.subsidyPayoutPercent = subsidyPayoutPercent;
    }

    public String getCustomerType() {
        return customerType;
    }

    public void setCustomerType(String customerType) {
        this.customerType = customerType;
    }

    public String getCustomerIncomeLevel() {
        return customerIncomeLevel;
    }

    public void setCustomerIncomeLevel(String customerIncomeLevel) {
        this.customerIncomeLevel = customerIncomeLevel;
    }

    public String getStudentPercent() {
        return studentPercent;
    }

    public void setStudentPercent(String studentPercent) {
        this.studentPercent = studentPercent;
    }

    public String getBrowseOrBuy() {
        return browseOrBuy;
    }

    public void setBrowseOrBuy(String browseOrBuy) {
        this.browseOrBuy = browseOrBuy;
    }

    public String getComeWithParents() {
        return comeWithParents;
    }

    public void setComeWithParents(String comeWithParents) {
        this.comeWithParents = comeWithParents;
    }

    public boolean isEmiToStudents() {
        return emiToStudents;
    }

    public void setEmiToStudents(boolean emiToStudents) {
        this.emiToStudents = emiToStudents;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it also change this model.
     */
    public ArrayList<String> getSchemesForStudents() {
        return schemesForStudents;
    }

    /**
     * Keeps the caller's list reference rather than a copy; every list setter here works the same
     * way.
     */
    public void setSchemesForStudents(ArrayList<String> schemesForStudents) {
        this.schemesForStudents = schemesForStudents;
    }

    public ArrayList<String> getOtherEMIProviders() {
        return otherEMIProviders;
    }

    public void setOtherEMIProviders(ArrayList<String> otherEMIProviders) {
        this.otherEMIProviders = otherEMIProviders;
    }

    /**
     * Package-private, so only code in this package can build an empty model; all references start
     * null and emiToStudents starts false.
     */
    EzCredShopModel() {
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public EzCredAddressModel getShopAddress() {
        return shopAddress;
    }

    public void setShopAddress(EzCredAddressModel shopAddress) {
        this.shopAddress = shopAddress;
    }

    public String getOutletCategory() {
        return outletCategory;
    }

    public void setOutletCategory(String outletCategory) {
        this.outletCategory = outletCategory;
    }

    public ArrayList<String> getBrandsSold() {
        return brandsSold;
    }

    public void setBrandsSold(ArrayList<String> brandsSold) {
        this.brandsSold = brandsSold;
    }

    public ArrayList<String> getProductsSold() {
        return productsSold;
    }

    public void setProductsSold(ArrayList<String> productsSold) {
        this.productsSold = productsSold;
    }

    public String getOutletType() {
        return outletType;
    }

    public void setOutletType(String outletType) {
        this.outletType = outletType;
    }

    public String getPromoterName() {
        return promoterName;
    }

    public void setPromoterName(String promoterName) {
        this.promoterName = promoterName;
    }

    public String getPromoterMobile() {
        return promoterMobile;
    }

    public void setPromoterMobile(String promoterMobile) {
        this.promoterMobile = promoterMobile;
    }

    public String getRetRepName() {
        return retRepName;
    }

    public void setRetRepName(String retRepName) {
        this.retRepName = retRepName;
    }

    public String getRetRepMobile() {
        return retRepMobile;
    }

    public void setRetRepMobile(String retRepMobile) {
        this.retRepMobile = retRepMobile;
    }

    public String getRetRepEmail() {
        return retRepEmail;
    }

    public void setRetRepEmail(String retRepEmail) {
        this.retRepEmail = retRepEmail;
    }

    public String getYearOfIncorporation() {
        return yearOfIncorporation;
    }

    public void setYearOfIncorporation(String yearOfIncorporation) {
        this.yearOfIncorporation = yearOfIncorporation;
    }

    public String getConstitutionType() {
        return constitutionType;
    }

    public void setConstitutionType(String constitutionType) {
        this.constitutionType = constitutionType;
    }

    public String getShopType() {
        return shopType;
    }

    public void setShopType(String shopType) {
        this.shopType = shopType;
    }

    public String getLandlordName() {
        return landlordName;
    }

    public void setLandlordName(String landlordName) {
        this.landlordName = landlordName;
    }

    public String getDurationAtCurrentAddress() {
        return durationAtCurrentAddress;
    }

    public void setDurationAtCurrentAddress(String durationAtCurrentAddress) {
        this.durationAtCurrentAddress = durationAtCurrentAddress;
    }

    public String getStoreArea() {
        return storeArea;
    }

    public void setStoreArea(String storeArea) {
        this.storeArea = storeArea;
    }

    public String getGodownArea() {
        return godownArea;
    }

    public void setGodownArea(String godownArea) {
        this.godownArea = godownArea;
    }

    public String getAvgHoldingStock() {
        return avgHoldingStock;
    }

    public void setAvgHoldingStock(String avgHoldingStock) {
        this.avgHoldingStock = avgHoldingStock;
    }

    public String getTIN() {
        return TIN;
    }

    public void setTIN(String TIN) {
        this.TIN = TIN;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shopName);
        // flags is passed on so the nested address is written in the same context as this object.
        dest.writeParcelable(shopAddress, flags);
        dest.writeString(outletCategory);
        // writeStringList accepts null and marks it, so the reading side rebuilds null rather than
        // an empty list.
        dest.writeStringList(brandsSold);
        dest.writeStringList(productsSold);
        dest.writeString(outletType);
        dest.writeString(promoterName);
        dest.writeString(promoterMobile);
        dest.writeString(retRepName);
        dest.writeString(retRepMobile);
        dest.writeString(retRepEmail);
        dest.writeString(yearOfIncorporation);
        dest.writeString(constitutionType);
        dest.writeString(shopType);
        dest.writeString(landlordName);
        dest.writeString(durationAtCurrentAddress);
        dest.writeString(storeArea);
        dest.writeString(godownArea);
        dest.writeString(avgHoldingStock);
        dest.writeString(TIN);
        dest.writeStringList(otherEMIProviders);
        dest.writeString(emiSoldPhonePercent);
        dest.writeString(zeroEMISoldPhoneNo);
        dest.writeString(T2YTAT);
        dest.writeString(T2YTATLender);
        dest.writeString(T2CTAT);
        dest.writeString(T2CTATLender);
        dest.writeString(dealerSubventionPercent);
        dest.writeString(subsidyPayoutPercent);
        dest.writeString(customerType);
        dest.writeString(customerIncomeLevel);
        dest.writeString(studentPercent);
        dest.writeString(browseOrBuy);
        dest.writeString(comeWithParents);
        // Encoded as one byte, 1 for true and 0 for false, to match the readByte() != 0 check in
        // the Parcel constructor.
        dest.writeByte((byte) (emiToStudents ? 1 : 0));
        dest.writeStringList(schemesForStudents);
        // These are the last three writes; any field appended after them must also be read after
        // manager_name in the constructor.
        dest.writeString(manager_email);
        dest.writeString(manager_mobile);
        dest.writeString(manager_name);
    }
}
