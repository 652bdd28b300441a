package com.jaltara.aunretailer.CSATarget.RealmObjects;

import io.realm.RealmObject;

/**
 * Realm-stored notification with its title and content. Realm needs the public no-argument
 * constructor.
 */
public class NotificationObject extends RealmObject {
    private String title;
    private String contant;

    public NotificationObject() {
    }

    public String getTitle() {
        return title;
    }

    public String getContant() {
        return contant;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContant(String contant) {
        this.contant = contant;
    }
}
