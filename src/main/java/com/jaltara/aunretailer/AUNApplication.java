package com.jaltara.aunretailer;

import android.app.Application;

import com.onesignal.OneSignal;
import com.jaltara.aunretailer.Notification.NotificationOPenHandler;

@SuppressWarnings("javadoc")
public class AUNApplication extends Application {

	public void onCreate() {
		super.onCreate();
		OneSignal.startInit(this)
				.setNotificationOpenedHandler(new NotificationOPenHandler(AUNApplication.this)).init();
	}

}
