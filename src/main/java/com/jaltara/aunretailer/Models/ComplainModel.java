/*
 * Carries one complaint message between screens as a plain bean that setters fill. writeToParcel
 * and the Parcel constructor copy every field across an Intent. The two must keep the same field
 * order and types, or values land in the wrong fields on the receiving side.
 */
package com.jaltara.aunretailer.Models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One complaint message with its ticket, CIN and state flags. Parcelable, since it travels as the
 * "model" extra to the message screen.
 */
public class ComplainModel implements Parcelable {
    private String message;
    private String ticket_id;
    private String cin_number;
    private String type;
    private String image;
    private long timeStamp;
    /**
     * All three are false until set; in the parcel, each travels as one byte.
     */
    private boolean isResolved, isAccepted, isYmsTeam;

    public ComplainModel() {
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected ComplainModel(Parcel in) {
        message = in.readString();
        ticket_id = in.readString();
        cin_number = in.readString();
        type = in.readString();
        image = in.readString();
        timeStamp = in.readLong();
        // Any nonzero byte reads back as true; writeToParcel only ever writes 1 or 0.
        isResolved = in.readByte() != 0;
        isAccepted = in.readByte() != 0;
        isYmsTeam = in.readByte() != 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild the object from a
     * parcel.
     */
    public static final Creator<ComplainModel> CREATOR = new Creator<ComplainModel>() {
        @Override
        public ComplainModel createFromParcel(Parcel in) {
            return new ComplainModel(in);
        }

        // Used when an array of ComplainModel is read from a parcel; the slots start as null.
        @Override
        public ComplainModel[] newArray(int size) {
            return new ComplainModel[size];
        }
    };

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTicket_id() {
        return ticket_id;
    }

    public void setTicket_id(String ticket_id) {
        this.ticket_id = ticket_id;
    }

    public String getCin_number() {
        return cin_number;
    }

    public void setCin_number(String cin_number) {
        this.cin_number = cin_number;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public boolean isResolved() {
        return isResolved;
    }

    public void setResolved(boolean resolved) {
        isResolved = resolved;
    }

    public boolean isAccepted() {
        return isAccepted;
    }

    public void setAccepted(boolean accepted) {
        isAccepted = accepted;
    }

    public boolean isYmsTeam() {
        return isYmsTeam;
    }

    public void setYmsTeam(boolean ymsTeam) {
        isYmsTeam = ymsTeam;
    }

    /**
     * Zero, since the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order is message, ticket, CIN, type, image, timestamp, then the three flags. A new
        // field must go in at the same place in the Parcel constructor.
        parcel.writeString(message);
        parcel.writeString(ticket_id);
        parcel.writeString(cin_number);
        parcel.writeString(type);
        parcel.writeString(image);
        parcel.writeLong(timeStamp);
        parcel.writeByte((byte) (isResolved ? 1 : 0));
        parcel.writeByte((byte) (isAccepted ? 1 : 0));
        parcel.writeByte((byte) (isYmsTeam ? 1 : 0));
    }
}
