/* Stand-in for the OneSignal push SDK: what the opened handler is given. */
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;
}
