/*
 * Broadcast receiver that posts a reminder to enter the day's sales. Each broadcast reads the
 * user_shared preferences and formats the current date. It then picks the tap target: the login
 * screen without a session, day-end reporting with one. It posts only if is_today_sales_updated is
 * true and sale_date differs from today's formatted string.
 */
package com.jaltara.aunretailer.Notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.jaltara.aunretailer.CompititionSalesZone.DayEndReporting;
import com.jaltara.aunretailer.LoginActivity;
import com.jaltara.aunretailer.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class NotificationPublisher extends BroadcastReceiver {
    SharedPreferences sharedPreferences;
    boolean isTodaysales;
    String savedDate;
    SimpleDateFormat formatter;

    public NotificationPublisher() {
        // No Locale is given, so month abbreviations follow the device's default locale; sale_date
        // must be written with the same pattern and locale for the comparison below to match.
        formatter = new SimpleDateFormat("dd MMM, yyyy");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        sharedPreferences = context.getSharedPreferences("user_shared", Context.MODE_PRIVATE);
        isTodaysales = sharedPreferences.getBoolean("is_today_sales_updated", false);
        savedDate = sharedPreferences.getString("sale_date", "");
        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        String stringDatetoday = formatter.format(date);
        Log.i("date 2", stringDatetoday);

        Intent resultIntent;
        if (!sharedPreferences.getBoolean("hasSession", false)) {
            resultIntent = new Intent(context, LoginActivity.class);
        } else {
            resultIntent = new Intent(context, DayEndReporting.class);
        }

        // FLAG_UPDATE_CURRENT makes a matching PendingIntent already held by the system take this
        // intent's extras instead of being created anew.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentTitle("AUN Partner Alert");
        builder.setContentText("You have not entered LeEco sales today. Enter ASAP !");
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setContentIntent(resultPendingIntent);
        builder.setAutoCancel(true);
        {
            Notification notification = builder.build();
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notification.defaults |= Notification.DEFAULT_SOUND;
            // With the defaults false and "", nothing is posted. Id 0 with no tag means a newer
            // post replaces the one on screen.
            if (isTodaysales && !savedDate.equals(stringDatetoday))
                notificationManager.notify(0, notification);
        }
    }
}
