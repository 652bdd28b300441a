package com.jaltara.aunretailer.Notification;

import android.content.Context;

import com.jaltara.aunretailer.CSATarget.RealmObjects.NotificationObject;
import com.jaltara.aunretailer.Utilities.RealmInstance;
import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

import io.realm.Realm;

import org.json.JSONObject;

/**
 * OneSignal calls this when a notification arrives. It stores the data's title and content for the
 * Daily Booster screen. additionalData may be null, as the opened handler also checks.
 */
public class NotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {
    private Context cx;

    public NotificationReceivedHandler(Context cx) {
        this.cx = cx;
    }

    @Override
    public void notificationReceived(OSNotification notification) {
        JSONObject data = notification.payload.additionalData;
        if (data != null) {
            Realm realm = RealmInstance.getInstance().getRealmInstance(cx);
            realm.beginTransaction();
            NotificationObject notificationObject = realm.createObject(NotificationObject.class);
            notificationObject.setTitle(data.optString("title"));
            notificationObject.setContant(data.optString("content"));
            realm.commitTransaction();
            realm.close();
        }
    }
}
