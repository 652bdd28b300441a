package com.jaltara.aunretailer.Models;

import io.realm.RealmObject;

/**
 * Realm-stored state name. Realm needs the public no-argument constructor.
 */
public class StateRealmModel extends RealmObject {
    private String state;

    public StateRealmModel() {
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
