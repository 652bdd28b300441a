/*
 * Holds one set of answers about a retailer's business and premises, such as location,
 * relationship and business figures, stress and competition notes, employee counts and daily
 * visitor averages, and passes them between Android components as a Parcelable. Code in this
 * package creates it with the no-argument constructor and fills it through setters. The framework
 * recreates it through CREATOR and the private Parcel constructor. The Parcel constructor must
 * read the fifteen fields in the same order and with the same types that writeToParcel writes
 * them, or values shift into the wrong fields.
 */
package com.jaltara.aunretailer.EzCred;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Package-private, so only classes in this package can name the type.
 */
class EzCredIAModel implements Parcelable {

    private String location;
    private int monthsWithYMS;
    private String ymsRelationship;
    /**
     * A long rather than an int, so it must be written and read with writeLong and readLong to
     * keep the Parcel aligned.
     */
    private long avgMonthlyYMSBusiness;
    private String claimPercent;
    /**
     * Both flags default to false until set.
     */
    private boolean isShowingStressLast6;
    private String reasonOfStress;
    private String competitionLevel;
    private boolean isReadyForFuturePipeline;
    private int expectedLoginsPerMonth;
    private String totalTurnoverPerMonth;
    private int offRollEmployess;
    private int onRollEmployess;
    private int avgDailyVisitorWeekend;
    private int avgDailyVisitorWeekday;

    /**
     * Private, so a Parcel is turned into an instance only through CREATOR.
     */
    private EzCredIAModel(Parcel in) {
        location = in.readString();
        monthsWithYMS = in.readInt();
        ymsRelationship = in.readString();
        avgMonthlyYMSBusiness = in.readLong();
        claimPercent = in.readString();
        // The two booleans travel as one byte each; any non-zero byte reads back as true.
        isShowingStressLast6 = in.readByte() != 0;
        reasonOfStress = in.readString();
        competitionLevel = in.readString();
        isReadyForFuturePipeline = in.readByte() != 0;
        expectedLoginsPerMonth = in.readInt();
        totalTurnoverPerMonth = in.readString();
        offRollEmployess = in.readInt();
        onRollEmployess = in.readInt();
        avgDailyVisitorWeekend = in.readInt();
        avgDailyVisitorWeekday = in.readInt();
    }

    /**
     * Package-private, and so are all setters except setLocation, so outside this package an
     * instance can be read but mostly not changed.
     */
    EzCredIAModel() {
    }

    /**
     * Write order here is the contract the Parcel constructor relies on: location, an int, a
     * string, the long, a string, a flag byte, two strings, a flag byte, an int, a string, then
     * four ints.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(location);
        dest.writeInt(monthsWithYMS);
        dest.writeString(ymsRelationship);
        dest.writeLong(avgMonthlyYMSBusiness);
        dest.writeString(claimPercent);
        // Stores 1 for true and 0 for false.
        dest.writeByte((byte) (isShowingStressLast6 ? 1 : 0));
        dest.writeString(reasonOfStress);
        dest.writeString(competitionLevel);
        dest.writeByte((byte) (isReadyForFuturePipeline ? 1 : 0));
        dest.writeInt(expectedLoginsPerMonth);
        dest.writeString(totalTurnoverPerMonth);
        dest.writeInt(offRollEmployess);
        dest.writeInt(onRollEmployess);
        dest.writeInt(avgDailyVisitorWeekend);
        dest.writeInt(avgDailyVisitorWeekday);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    /**
     * Parcelable reconstruction looks up a public static field named CREATOR, so this name and
     * modifier must stay as they are.
     */
    public static final Creator<EzCredIAModel> CREATOR = new Creator<EzCredIAModel>() {
        @Override
        public EzCredIAModel createFromParcel(Parcel in) {
            return new EzCredIAModel(in);
        }

        @Override
        public EzCredIAModel[] newArray(int size) {
            return new EzCredIAModel[size];
        }
    };

    public String getLocation() {
        return location;
    }

    /**
     * The only public setter, so code outside the package can change this field alone.
     */
    public void setLocation(String location) {
        this.location = location;
    }

    public int getMonthsWithYMS() {
        return monthsWithYMS;
    }

    void setMonthsWithYMS(int monthsWithYMS) {
        this.monthsWithYMS = monthsWithYMS;
    }

    public String getYmsRelationship() {
        return ymsRelationship;
    }

    void setYmsRelationship(String ymsRelationship) {
        this.ymsRelationship = ymsRelationship;
    }

    public long getAvgMonthlyYMSBusiness() {
        return avgMonthlyYMSBusiness;
    }

    void setAvgMonthlyYMSBusiness(long avgMonthlyYMSBusiness) {
        this.avgMonthlyYMSBusiness = avgMonthlyYMSBusiness;
    }

    public String getClaimPercent() {
        return claimPercent;
    }

    void setClaimPercent(String claimPercent) {
        this.claimPercent = claimPercent;
    }

    public boolean isShowingStressLast6() {
        return isShowingStressLast6;
    }

    void setShowingStressLast6(boolean showingStressLast6) {
        isShowingStressLast6 = showingStressLast6;
    }

    public String getReasonOfStress() {
        return reasonOfStress;
    }

    void setReasonOfStress(String reasonOfStress) {
        this.reasonOfStress = reasonOfStress;
    }

    public String getCompetitionLevel() {
        return competitionLevel;
    }

    void setCompetitionLevel(String competitionLevel) {
        this.competitionLevel = competitionLevel;
    }

    public boolean isReadyForFuturePipeline() {
        return isReadyForFuturePipeline;
    }

    void setReadyForFuturePipeline(boolean readyForFuturePipeline) {
        isReadyForFuturePipeline = readyForFuturePipeline;
    }

    public int getExpectedLoginsPerMonth() {
        return expectedLoginsPerMonth;
    }

    void setExpectedLoginsPerMonth(int expectedLoginsPerMonth) {
        this.expectedLoginsPerMonth = expectedLoginsPerMonth;
    }

    public String getTotalTurnoverPerMonth() {
        return totalTurnoverPerMonth;
    }

    void setTotalTurnoverPerMonth(String totalTurnoverPerMonth) {
        this.totalTurnoverPerMonth = totalTurnoverPerMonth;
    }

    public int getOffRollEmployess() {
        return offRollEmployess;
    }

    void setOffRollEmployess(int offRollEmployess) {
        this.offRollEmployess = offRollEmployess;
    }

    public int getOnRollEmployess() {
        return onRollEmployess;
    }

    void setOnRollEmployess(int onRollEmployess) {
        this.onRollEmployess = onRollEmployess;
    }

    public int getAvgDailyVisitorWeekend() {
        return avgDailyVisitorWeekend;
    }

    void setAvgDailyVisitorWeekend(int avgDailyVisitorWeekend) {
        this.avgDailyVisitorWeekend = avgDailyVisitorWeekend;
    }

    public int getAvgDailyVisitorWeekday() {
        return avgDailyVisitorWeekday;
    }

    void setAvgDailyVisitorWeekday(int avgDailyVisitorWeekday) {
        this.avgDailyVisitorWeekday = avgDailyVisitorWeekday;
    }

}
