/*
 * Stores the "en" object from a tapped OneSignal notification's additional data in the static
 * Utils.jsonObject and sets Utils.is_notification; without additional data both are left as they
 * were.
 */
package com.jaltara.aunretailer.Notification;

import android.content.Context;
import android.util.Log;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.jaltara.aunretailer.Utils;

import org.json.JSONObject;

public class NotificationOPenHandler implements OneSignal.NotificationOpenedHandler {
    private Context cx;

    public NotificationOPenHandler(Context cx) {
        this.cx = cx;
    }

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {

        JSONObject data = result.notification.payload.additionalData;
        if (data != null) {
            Log.v("JSON", "" + data.toString());
            Utils.is_notification = true;
            // optJSONObject gives null if "en" is absent or not an object, so Utils.jsonObject can
            // be null while is_notification is true.
            JSONObject jsonObject = data.optJSONObject("en");
            Utils.jsonObject = jsonObject;
        }

    }

}
