/*
 * Registers OneSignal push handling once, when the process starts: onCreate sets up the SDK and
 * passes this Application to the handlers for received and opened notifications.
 */
package com.jaltara.aunretailer;

import android.app.Application;

import com.onesignal.OneSignal;
import com.jaltara.aunretailer.Notification.NotificationOPenHandler;
import com.jaltara.aunretailer.Notification.NotificationReceivedHandler;

@SuppressWarnings("javadoc")
public class AUNApplication extends Application {

	public void onCreate() {
		super.onCreate();
		OneSignal.startInit(this)
				.setNotificationReceivedHandler(new NotificationReceivedHandler(AUNApplication.this))
				.setNotificationOpenedHandler(new NotificationOPenHandler(AUNApplication.this)).init();
	}

}
