/*
 * Describes one image slot for a document, with its sample path, name, id, document name, the
 * user's chosen image path, an upload progress value and a required flag. It is passed between
 * Android components as a Parcelable. The Parcel constructor reads the seven fields in the order
 * writeToParcel writes them, so both must change together.
 */
package com.jaltara.aunretailer.EzCred;

import android.os.Parcel;
import android.os.Parcelable;

public class EzCredImageModel implements Parcelable {

    private String sample_path, img_name, imageId, document_name, userImagePath;
    private int uploadProgress;
    private boolean id_required;

    /**
     * Sets only the sample path and progress; the other strings stay null and id_required stays
     * false.
     */
    public EzCredImageModel(String sample_path, int uploadProgress) {
        this.sample_path = sample_path;
        this.uploadProgress = uploadProgress;
    }

    /**
     * Like the two-argument constructor but also sets imageId.
     */
    public EzCredImageModel(String sample_path, String imageId, int uploadProgress) {
        this.sample_path = sample_path;
        this.imageId = imageId;
        this.uploadProgress = uploadProgress;
    }

    /**
     * Leaves every field at its default: null strings, zero progress and false.
     */
    public EzCredImageModel() {
        super();
    }

    public String getSample_path() {
        return sample_path;
    }

    public void setSample_path(String sample_path) {
        this.sample_path = sample_path;
    }

    public int getUploadProgress() {
        return uploadProgress;
    }

    public void setUploadProgress(int uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    /**
     * Order must match writeToParcel: the five strings, the progress int, then the flag byte.
     */
    protected EzCredImageModel(Parcel in) {
        sample_path = in.readString();
        img_name = in.readString();
        imageId = in.readString();
        document_name = in.readString();
        userImagePath = in.readString();
        uploadProgress = in.readInt();
        // Non-zero reads back as true, matching the 1 or 0 written below.
        id_required = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sample_path);
        dest.writeString(img_name);
        dest.writeString(imageId);
        dest.writeString(document_name);
        dest.writeString(userImagePath);
        dest.writeInt(uploadProgress);
        dest.writeByte((byte) (id_required ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable reconstruction looks up this public static CREATOR field by name.
     */
    public static final Creator<EzCredImageModel> CREATOR = new Creator<EzCredImageModel>() {
        @Override
        public EzCredImageModel createFromParcel(Parcel in) {
            return new EzCredImageModel(in);
        }

        @Override
        public EzCredImageModel[] newArray(int size) {
            return new EzCredImageModel[size];
        }
    };

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getImg_name() {
        return img_name;
    }

    public void setImg_name(String img_name) {
        this.img_name = img_name;
    }

    public String getDocument_name() {
        return document_name;
    }

    public void setDocument_name(String document_name) {
        this.document_name = document_name;
    }

    public String getUserImagePath() {
        return userImagePath;
    }

    public void setUserImagePath(String userImagePath) {
        this.userImagePath = userImagePath;
    }

    public boolean isId_required() {
        return id_required;
    }

    public void setId_required(boolean id_required) {
        this.id_required = id_required;
    }
}
