/*
 * A named group of document image models that can be passed in a Parcel. writeToParcel writes the
 * name and then the typed list, and the private Parcel constructor reads them back in that same
 * order; the two must stay matched. CREATOR is the hook Android uses to rebuild instances.
 */
package com.jaltara.aunretailer.EzCred;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

class DocumentCollectionModel implements Parcelable {
    private String name;
    private ArrayList<EzCredImageModel> documents;

    DocumentCollectionModel(String name, ArrayList<EzCredImageModel> documents) {
        this.name = name;
        this.documents = documents;
    }

    private DocumentCollectionModel(Parcel in) {
        name = in.readString();
        // Rebuilds each element through EzCredImageModel.CREATOR, matching writeTypedList in
        // writeToParcel.
        documents = in.createTypedArrayList(EzCredImageModel.CREATOR);
    }

    public static final Creator<DocumentCollectionModel> CREATOR = new Creator<DocumentCollectionModel>() {
        @Override
        public DocumentCollectionModel createFromParcel(Parcel in) {
            return new DocumentCollectionModel(in);
        }

        @Override
        public DocumentCollectionModel[] newArray(int size) {
            return new DocumentCollectionModel[size];
        }
    };

    /**
     * Returns the stored list itself, so the adapters read, and can change, the same list the
     * model holds.
     */
    public ArrayList<EzCredImageModel> getDocuments() {
        return documents;
    }

    public void setDocuments(ArrayList<EzCredImageModel> documents) {
        this.documents = documents;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeTypedList(documents);
    }
}
