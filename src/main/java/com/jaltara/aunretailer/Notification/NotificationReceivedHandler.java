package com.jaltara.aunretailer.Notification;

import android.content.Context;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

import org.json.JSONObject;

/**
 * OneSignal calls this when a notification arrives. additionalData may be null, as the opened
 * handler also checks.
 */
public class NotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {
    private Context cx;

    public NotificationReceivedHandler(Context cx) {
        this.cx = cx;
    }

    @Override
    public void notificationReceived(OSNotification notification) {
        JSONObject data = notification.payload.additionalData;

    }
}
