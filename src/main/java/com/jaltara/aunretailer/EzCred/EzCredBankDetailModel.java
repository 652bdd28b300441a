/*
 * Holds one applicant's bank account details plus a second group of bank name, int, amount and
 * limit values, and carries them between Android components as a Parcelable. Callers fill it
 * through the setters after the no-argument constructor. The system rebuilds it through CREATOR,
 * which calls the Parcel constructor. writeToParcel and that constructor share one field order, so
 * adding, removing or reordering a field means changing both together, or every later value is
 * read into the wrong field.
 */
package com.jaltara.aunretailer.EzCred;

import android.os.Parcel;
import android.os.Parcelable;

public class EzCredBankDetailModel implements Parcelable {

    /**
     * Any of these strings may stay null, because Parcel string writes and reads carry null
     * through unchanged.
     */
    private String bankAccountNo,bankAccountType , accountDuration, accountHolderName, bankNEFT, PAN;
    private boolean accessToIForBD;
    private String bankNameIForBD;
    private int tenorROIIForBD;
    private long amountIForBD;
    /**
     * Fields that are never set keep their defaults (0 for the numbers, false for the flag), and
     * those defaults are what get written to the Parcel.
     */
    private long odLimit;

    public String getBankNameIForBD() {
        return bankNameIForBD;
    }

    public void setBankNameIForBD(String bankNameIForBD) {
        this.bankNameIForBD = bankNameIForBD;
    }

    public int getTenorROIIForBD() {
        return tenorROIIForBD;
    }

    public void setTenorROIIForBD(int tenorROIIForBD) {
        this.tenorROIIForBD = tenorROIIForBD;
    }

    public long getAmountIForBD() {
        return amountIForBD;
    }

    public void setAmountIForBD(long amountIForBD) {
        this.amountIForBD = amountIForBD;
    }

    public long getOdLimit() {
        return odLimit;
    }

    public void setOdLimit(long odLimit) {
        this.odLimit = odLimit;
    }

    public boolean isAccessToIForBD() {
        return accessToIForBD;
    }

    public void setAccessToIForBD(boolean accessToIForBD) {
        this.accessToIForBD = accessToIForBD;
    }

    /**
     * Leaves every field at its default; callers are expected to fill values through the setters.
     */
    public EzCredBankDetailModel() {
    }

    public String getBankAccountNo() {
        return bankAccountNo;
    }

    public void setBankAccountNo(String bankAccountNo) {
        this.bankAccountNo = bankAccountNo;
    }

    public String getBankAccountType() {
        return bankAccountType;
    }

    public void setBankAccountType(String bankAccountType) {
        this.bankAccountType = bankAccountType;
    }

    public String getAccountDuration() {
        return accountDuration;
    }

    public void setAccountDuration(String accountDuration) {
        this.accountDuration = accountDuration;
    }

    public String getAccountHolderName() {
        return accountHolderName;
    }

    public void setAccountHolderName(String accountHolderName) {
        this.accountHolderName = accountHolderName;
    }

    public String getBankNEFT() {
        return bankNEFT;
    }

    public void setBankNEFT(String bankNEFT) {
        this.bankNEFT = bankNEFT;
    }

    public String getPAN() {
        return PAN;
    }

    public void setPAN(String PAN) {
        this.PAN = PAN;
    }

    /**
     * Reads in exactly the order writeToParcel writes: the six account strings, the flag byte, the
     * bank name, the int, then the two longs.
     */
    protected EzCredBankDetailModel(Parcel in) {
        bankAccountNo = in.readString();
        bankAccountType = in.readString();
        accountDuration = in.readString();
        accountHolderName = in.readString();
        bankNEFT = in.readString();
        PAN = in.readString();
        // Any non-zero byte counts as true, which matches the 1 or 0 that writeToParcel stores for
        // the flag.
        accessToIForBD = in.readByte() != 0;
        bankNameIForBD = in.readString();
        tenorROIIForBD = in.readInt();
        amountIForBD = in.readLong();
        odLimit = in.readLong();
    }

    public static final Creator<EzCredBankDetailModel> CREATOR = new Creator<EzCredBankDetailModel>() {
        @Override
        public EzCredBankDetailModel createFromParcel(Parcel in) {
            return new EzCredBankDetailModel(in);
        }

        @Override
        public EzCredBankDetailModel[] newArray(int size) {
            return new EzCredBankDetailModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor, so no special content bit
        // needs reporting.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bankAccountNo);
        dest.writeString(bankAccountType);
        dest.writeString(accountDuration);
        dest.writeString(accountHolderName);
        dest.writeString(bankNEFT);
        dest.writeString(PAN);
        // A boolean is sent as a single byte, 1 for true and 0 for false.
        dest.writeByte((byte) (accessToIForBD ? 1 : 0));
        dest.writeString(bankNameIForBD);
        dest.writeInt(tenorROIIForBD);
        dest.writeLong(amountIForBD);
        dest.writeLong(odLimit);
    }
}
