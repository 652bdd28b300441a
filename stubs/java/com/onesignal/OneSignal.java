/*
 * Stand-in for the OneSignal push SDK: keeps the opened and received handlers that the app registers
 * at start-up and calls them, as the service does: the received handler when a notification arrives
 * (deliverReceived(..)), the opened handler when one is opened (deliverOpened(..)), after which the
 * app's launcher screen is started, as the service does on an open. Tags go nowhere.
 */
package com.onesignal;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

public class OneSignal {

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public static class Builder {
        private final Context context;
        private NotificationOpenedHandler handler;
        private NotificationReceivedHandler received;

        Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            this.received = handler;
            return this;
        }

        public void init() {
            appContext = context;
            openedHandler = handler;
            receivedHandler = received;
        }
    }

    private static Context appContext;
    private static NotificationOpenedHandler openedHandler;
    private static NotificationReceivedHandler receivedHandler;

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static void sendTag(String key, String value) {
    }

    /** Plays the service's part when a notification whose data is additionalData arrives. */
    public static void deliverReceived(JSONObject additionalData) {
        if (receivedHandler != null) {
            receivedHandler.notificationReceived(notification(additionalData));
        }
    }

    /** Plays the service's part when the user opens a notification whose data is additionalData. */
    public static void deliverOpened(JSONObject additionalData) {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = notification(additionalData);
        if (openedHandler != null) {
            openedHandler.notificationOpened(result);
        }
        Intent launch = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(launch);
    }

    private static OSNotification notification(JSONObject additionalData) {
        OSNotification notification = new OSNotification();
        notification.payload = new OSNotificationPayload();
        notification.payload.additionalData = additionalData;
        return notification;
    }
}
