/*
 * A Realm-stored pair of a pin code string and a state string. Realm needs the public no-argument
 * constructor, and no field here is marked as a key or index.
 */
package com.jaltara.aunretailer.Models;

import io.realm.RealmObject;

public class PinCodeRealmModel extends RealmObject {
    private String pinCode;
    private String state;

    public PinCodeRealmModel() {
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPinCode() {
        return pinCode;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }
}
