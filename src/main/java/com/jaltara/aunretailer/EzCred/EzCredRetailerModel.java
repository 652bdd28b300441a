/*
 * Holds one registered retailer for transfer between Android components. It carries three strings,
 * a pending flag and nested owner, shop, address, bank and IA models. Gson plus the setters fill
 * it in the activity, and Parcel serialises it. writeToParcel and the private Parcel constructor
 * must handle the fields in one identical order; CREATOR is the hook the framework uses to rebuild
 * instances.
 */
package com.jaltara.aunretailer.EzCred;

import android.os.Parcel;
import android.os.Parcelable;

public class EzCredRetailerModel implements Parcelable {

    private String retailerUsername;
    private String crossParent;
    private String parent;
    /**
     * Set through setPending from the response's "is_pending" key rather than by Gson.
     */
    private boolean isPending;
    private EzCredOwnerModel owner1;
    private EzCredOwnerModel owner2;
    private EzCredShopModel shopModel;
    private EzCredAddressModel permanentAddress;
    private EzCredAddressModel correspondenceAddress;
    private EzCredBankDetailModel ezCredBankDetailModel;

    boolean isPending() {
        return isPending;
    }

    void setPending(boolean pending) {
        isPending = pending;
    }

    /**
     * Declared after the accessors but written and read last in the parcel, after the bank model.
     */
    private EzCredIAModel ezCredIAModel;

    /**
     * Reads must mirror writeToParcel field for field; a new field has to go in at the same
     * position in both, or every later value is misread.
     */
    private EzCredRetailerModel(Parcel in) {
        retailerUsername = in.readString();
        crossParent = in.readString();
        parent = in.readString();
        // Any non-zero byte reads as true; writeToParcel only writes 1 or 0.
        isPending = in.readByte() != 0;
        // The nested class's loader is passed so the framework can find that class's CREATOR. A
        // null written for an absent owner2 reads back as null.
        owner1 = in.readParcelable(EzCredOwnerModel.class.getClassLoader());
        owner2 = in.readParcelable(EzCredOwnerModel.class.getClassLoader());
        shopModel = in.readParcelable(EzCredShopModel.class.getClassLoader());
        permanentAddress = in.readParcelable(EzCredAddressModel.class.getClassLoader());
        correspondenceAddress = in.readParcelable(EzCredAddressModel.class.getClassLoader());
        ezCredBankDetailModel = in.readParcelable(EzCredBankDetailModel.class.getClassLoader());
        ezCredIAModel = in.readParcelable(EzCredIAModel.class.getClassLoader());
    }

    /**
     * Package-private no-argument constructor, used by the activity through Gson.
     */
    EzCredRetailerModel() {
    }

    String getRetailerUsername() {
        return retailerUsername;
    }

    void setRetailerUsername(String retailerUsername) {
        this.retailerUsername = retailerUsername;
    }

    public String getCrossParent() {
        return crossParent;
    }

    void setCrossParent(String crossParent) {
        this.crossParent = crossParent;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    EzCredShopModel getShopModel() {
        return shopModel;
    }

    void setShopModel(EzCredShopModel shopModel) {
        this.shopModel = shopModel;
    }

    EzCredAddressModel getPermanentAddress() {
        return permanentAddress;
    }

    void setPermanentAddress(EzCredAddressModel permanentAddress) {
        this.permanentAddress = permanentAddress;
    }

    EzCredAddressModel getCorrespondenceAddress() {
        return correspondenceAddress;
    }

    void setCorrespondenceAddress(EzCredAddressModel correspondenceAddress) {
        this.correspondenceAddress = correspondenceAddress;
    }

    EzCredIAModel getEzCredIAModel() {
        return ezCredIAModel;
    }

    void setEzCredIAModel(EzCredIAModel ezCredIAModel) {
        this.ezCredIAModel = ezCredIAModel;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(retailerUsername);
        dest.writeString(crossParent);
        dest.writeString(parent);
        // A boolean goes into a parcel as a byte: 1 for true, 0 for false.
        dest.writeByte((byte) (isPending ? 1 : 0));
        // Nested models are written with their class name, so readParcelable can rebuild each one,
        // including a null owner2.
        dest.writeParcelable(owner1, flags);
        dest.writeParcelable(owner2, flags);
        dest.writeParcelable(shopModel, flags);
        dest.writeParcelable(permanentAddress, flags);
        dest.writeParcelable(correspondenceAddress, flags);
        dest.writeParcelable(ezCredBankDetailModel, flags);
        dest.writeParcelable(ezCredIAModel, flags);
    }

    /**
     * The Parcelable contract requires a public static field named CREATOR; createFromParcel
     * delegates to the private Parcel constructor.
     */
    public static final Creator<EzCredRetailerModel> CREATOR = new Creator<EzCredRetailerModel>() {
        @Override
        public EzCredRetailerModel createFromParcel(Parcel in) {
            return new EzCredRetailerModel(in);
        }

        @Override
        public EzCredRetailerModel[] newArray(int size) {
            // Supplies typed arrays when the framework unparcels arrays of this model.
            return new EzCredRetailerModel[size];
        }
    };

    EzCredOwnerModel getOwner1() {
        return owner1;
    }

    void setOwner1(EzCredOwnerModel owner1) {
        this.owner1 = owner1;
    }

    EzCredOwnerModel getOwner2() {
        return owner2;
    }

    void setOwner2(EzCredOwnerModel owner2) {
        this.owner2 = owner2;
    }

    EzCredBankDetailModel getEzCredBankDetailModel() {
        return ezCredBankDetailModel;
    }

    void setEzCredBankDetailModel(EzCredBankDetailModel ezCredBankDetailModel) {
        this.ezCredBankDetailModel = ezCredBankDetailModel;
    }
}
