/*
 * Opens the app's Realm database with one fixed configuration and answers state and PIN code
 * lookups from it. Each lookup opens a Realm, copies the query results into a plain list, and
 * closes the Realm, so the lists stay usable after close.
 */
package com.jaltara.aunretailer.Utilities;

import android.content.Context;

import com.jaltara.aunretailer.Models.PinCodeRealmModel;
import com.jaltara.aunretailer.Models.StateRealmModel;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RealmInstance {

    public static RealmInstance instance;

    private RealmInstance() {

    }

    public static RealmInstance getInstance() {
        if (instance == null) {
            instance = new RealmInstance();
        }
        return instance;
    }

    /**
     * Builds the configuration again on each call and returns an open Realm that the caller must
     * close. With deleteRealmIfMigrationNeeded, a schema change wipes the stored data instead of
     * migrating it.
     */
    public Realm getRealmInstance(Context context) {
        RealmConfiguration myConfig = new RealmConfiguration.Builder(context)
                .name("aun_claim.realm")
                .schemaVersion(1)
                .deleteRealmIfMigrationNeeded()
                .build();
        Realm myOtherRealm = Realm.getInstance(myConfig);
        return myOtherRealm;
    }

    /**
     * State names are copied out before close, because results become invalid once the Realm
     * closes. The list is then sorted case-insensitively.
     */
    public ArrayList<String> getStateList(Context context) {
        ArrayList<String> stateList = new ArrayList<>();
        Realm realm = getRealmInstance(context);
        RealmResults<StateRealmModel> stateRealmModels = realm.where(StateRealmModel.class).findAll();
        for (StateRealmModel stateRealmModel : stateRealmModels) {
            stateList.add(stateRealmModel.getState());
        }
        realm.close();
        Collections.sort(stateList, new Comparator<String>() {
            @Override
            public int compare(final String object1, final String object2) {
                return object1.toLowerCase().compareTo(object2.toLowerCase());
            }
        });
        return stateList;
    }

    public ArrayList<String> getPinList(Context context, String stateName) {
        ArrayList<String> pinList = new ArrayList<>();
        Realm realm = getRealmInstance(context);
        // Matches the "state" field exactly. An unknown state gives an empty list, and the results
        // keep query order without sorting.
        RealmResults<PinCodeRealmModel> pinCodeRealmModels = realm.where(PinCodeRealmModel.class).equalTo("state", stateName).findAll();
        for (PinCodeRealmModel pinCodeRealmModel : pinCodeRealmModels) {
            pinList.add(pinCodeRealmModel.getPinCode());
        }
        realm.close();
        return pinList;
    }
}
