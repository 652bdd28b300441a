/* Stand-in for the OneSignal push SDK: a notification's payload; the app reads its data only. */
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public JSONObject additionalData;
}
